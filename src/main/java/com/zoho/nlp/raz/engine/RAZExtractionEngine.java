package com.zoho.nlp.raz.engine;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.querydetails.QueryDetails;

/**
 * Base for the engines that extract query details for RAZ.
 */

public abstract class RAZExtractionEngine {
    /**
     * Extracts query details from a single query with no earlier conversation.
     */
    public abstract QueryDetails getNLPQueryDetails(String userQuery, DBDetails dbDetails, Object serviceContext);
    /**
     * Extracts query details using the previous query details as conversation context.
     */
    public abstract QueryDetails getNLPQueryDetails(String userQuery, QueryDetails previousQueryDetails, DBDetails dbDetails, Object serviceContext);
}
