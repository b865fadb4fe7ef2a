package com.zoho.nlp.analytics.permission;

import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

/**
 * 
 * 
 * This <code>NLPTableWithProp</code> class contains all the properties related to the tables 
 *
 */
public class NLPTableWithProp {

    private IDHolder tableID;
}
