/*
 * Holds an array of MetaSet entries and reports, by scanning them in order, whether any equals a
 * given set under MetaSet's order-free comparison.
 */
package com.zoho.nlp.narration.xml;

public class MetaSets implements Cloneable{
    
    private MetaSet[] metaSetArr;
    
    public void setMetaSet(MetaSet[] metaSet) {
        this.metaSetArr= metaSet;
    }
    
    public MetaSet[] getMetaSet() {
        return metaSetArr;
    }

    /**
     * Returns FALSE for a null or empty array and for a null argument, since MetaSet.equals
     * rejects null.
     */
    public Boolean containsMeta(MetaSet metaSet) {
        if(this.metaSetArr!=null){
            for(MetaSet indvMetaSet:this.metaSetArr){
                if(indvMetaSet.equals(metaSet))
                    return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }
}
