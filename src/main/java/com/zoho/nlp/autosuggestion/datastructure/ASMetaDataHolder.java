/*
 * Holds a request's database details together with its auto-suggestion query details. The query
 * details start null, so getASQueryDetails returns null until setASQueryDetails has been called.
 */
package com.zoho.nlp.autosuggestion.datastructure;

import com.zoho.nlp.dbdetails.DBDetails;

public class ASMetaDataHolder {

    private DBDetails dBDetails;
    private ASQueryDetails asQueryDetails;
    

    public ASMetaDataHolder(DBDetails dBDetails) {
        this.dBDetails = dBDetails;
        this.asQueryDetails = null;
        
    }
    
     public void setASQueryDetails(ASQueryDetails asQueryDetails) {
        this.asQueryDetails = asQueryDetails;
    }
    
    public ASQueryDetails getASQueryDetails() {
        return this.asQueryDetails;
    }
    
   
    public DBDetails getdBDetails() {
        return dBDetails;
    }

    public void setdBDetails(DBDetails dBDetails) {
        this.dBDetails = dBDetails;
    }

}
