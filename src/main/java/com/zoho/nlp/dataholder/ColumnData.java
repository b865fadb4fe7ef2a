/*
 * Serializable abstract holder for a column's distinct values, whether that list is complete, and
 * an approximate memory size. A fresh instance has an empty array, marked complete.
 */
package com.zoho.nlp.dataholder;

import java.io.Serializable;

public abstract class ColumnData implements Serializable{
    
    private long approxMemBytes;
    private String[] distinctData=new String[0];
    private Boolean completeDistinctData= true;
    
    public ColumnData() {
        // Stays -1 until setApproxMemBytes is called.
        approxMemBytes=-1l;
    }
    
    public void setDistinctData(String[] distinctData){
        this.distinctData=distinctData;
    }

    public void setCompleteDistinctData(Boolean completeDistinctData){
        this.completeDistinctData=completeDistinctData;
    }

    public void setApproxMemBytes(long approxMemBytes) {
        this.approxMemBytes = approxMemBytes;
    }

    public String[] getDistinctData(){
        return distinctData;
    }
    
    
    public Boolean containsCompleteDistinctData(){
        return completeDistinctData;
    }
    
    public long getApproxMemBytes() {
        return approxMemBytes;
    }
    
    
}
