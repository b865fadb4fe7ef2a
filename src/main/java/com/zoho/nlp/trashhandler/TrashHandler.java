/*
 * Contract for one callback that takes NLPDetails plus database, cluster and table IDs.
 */
package com.zoho.nlp.trashhandler;

import com.zoho.nlp.NLPDetails;

public interface TrashHandler {
    
    public void updateThrashedEntities(NLPDetails razDetails,Long dbID, Long clusterID, Long tableID);
    
}
