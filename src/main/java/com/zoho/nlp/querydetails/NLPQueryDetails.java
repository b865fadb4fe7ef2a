/*
 * Compares two query-detail objects by their entity-info entries, position by position.
 */
package com.zoho.nlp.querydetails;

import java.util.Objects;

public class NLPQueryDetails extends QueryDetails 
{

    /**
     * Returns false for null or for a different entry count. It then walks both arrays in order
     * and returns false at the first pair whose equals call yields false, so the same entries in a
     * different order compare unequal.
     */
    @Override
    public Boolean equals(QueryDetails queryDetails) 
    {
        if(queryDetails != null)
        {
            if(this.qdEntityInfoList.size() != queryDetails.getQDEntityInfo().length)
            {
                return false;
            }
            QDEntityInfo[] thisQDEntityInfoArr = this.getQDEntityInfo();
            QDEntityInfo[] comparedQDEntityInfoArr = queryDetails.getQDEntityInfo();
            for(int itr = 0; itr < thisQDEntityInfoArr.length; ++itr)
            {
                if(Objects.equals(thisQDEntityInfoArr[itr].equals(comparedQDEntityInfoArr[itr]),false))
                {
                    return false;
                }
                
            }
            return true;
        }
        else
        {
            return false;
        }
    }
    
}
