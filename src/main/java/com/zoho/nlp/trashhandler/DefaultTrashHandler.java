/*
 * Supplies a TrashHandler whose only method always throws UnsupportedOperationException, whatever
 * arguments it is given.
 */
package com.zoho.nlp.trashhandler;

import com.zoho.nlp.NLPDetails;

public class DefaultTrashHandler implements TrashHandler {

    @Override
    public void updateThrashedEntities(NLPDetails razDetails,Long dbID, Long clusterID, Long tableID) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
