/*
 * Holds an array of Meta entries and compares sets by content. equals and hashCode both work on
 * the set of each entry's toString text, so the order of entries and any repeats do not matter.
 * MetaSets relies on this equality to check whether a given set is among its own.
 */
package com.zoho.nlp.narration.xml;

import java.util.HashSet;
import java.util.Set;

public class MetaSet implements Cloneable{

    private Meta[] meta;

    public void setMeta(Meta[] meta) {
        this.meta= meta;
    }
    
     public Meta[] getMeta() {
        return this.meta;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj!=null && obj instanceof MetaSet){
            Set<String> parentMetaStr = toStringSet(this.meta);
            Set<String> targetMetaStr = toStringSet(((MetaSet)obj).getMeta());
            // Each set containing the other means the two sets are equal; for example entries a,
            // b, a match entries b, a.
            if(parentMetaStr.containsAll(targetMetaStr) && targetMetaStr.containsAll(parentMetaStr))
                return Boolean.TRUE;
            else
                return Boolean.FALSE;
        }
        return Boolean.FALSE;
    }
    

    /**
     * Hashes the set of toString forms, so order and duplicates do not change the hash.
     */
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 47 * hash + toStringSet(this.meta).hashCode();
        return hash;
    }

    private static Set<String> toStringSet(Meta[] metas) {
        Set<String> metaStr = new HashSet<String>();
        // A null array gives an empty set, so a MetaSet with no array equals one with an empty
        // array; a null element throws when toString is called on it.
        if(metas != null)
            for(Meta indvMeta:metas)
                metaStr.add(indvMeta.toString());
        return metaStr;
    }
    
}
