/*
 * Supplies a user's NLP data model tables by zuid, and reports whether that model changed since a
 * given sync time.
 */
package com.zoho.nlp.raz;

import com.zoho.nlp.datamodel.meta.DMTable;

import javax.servlet.http.HttpServletRequest;

public interface DataModelRequestInterface {

    public DMTable[] getNLPDataModel(Long zuid) throws Exception;

    public Boolean isNLPDataModelModified(Long zuid, HttpServletRequest request, Long lastSyncedTime) throws Exception;

}
