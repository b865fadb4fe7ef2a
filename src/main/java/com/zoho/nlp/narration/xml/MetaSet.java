package com.zoho.nlp.narration.xml;

import java.util.HashSet;
import java.util.Set;

/**
 * A group of Metas compared as a set, so order and duplicates do not matter.
 */
public class MetaSet implements Cloneable{

    private Meta[] meta;

    public void setMeta(Meta[] meta) {
        this.meta= meta;
    }
    
     public Meta[] getMeta() {
        return this.meta;
    }

    /**
     * Compares the toString forms: [A, A, B] equals [B, A], and a null array equals an empty one.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj!=null && obj instanceof MetaSet){
            Meta[] targetMeta = ((MetaSet)obj).getMeta();
            Set<String> parentMetaStr = new HashSet<String>();
            if(this.meta != null)
                for(Meta indvMeta:this.meta)
                    parentMetaStr.add(indvMeta.toString());
            Set<String> targetMetaStr = new HashSet<String>();
            if(targetMeta != null)
                for(Meta indvMeta:targetMeta)
                    targetMetaStr.add(indvMeta.toString());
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
        Set<String> metaStr = new HashSet<String>();
        if(this.meta != null)
            for(Meta indvMeta:this.meta)
                metaStr.add(indvMeta.toString());
        hash = 47 * hash + metaStr.hashCode();
        return hash;
    }
    
}
