/*
 * Decodes a byte match category and, for plain or stemmed column names, column synonyms and table
 * names, hands the token list to the inherited getRefinedMetaIndeces. Every other category gets
 * the list back unchanged. If anything throws, the exception is logged and the unrefined list is
 * returned instead.
 */
package com.zoho.nlp.matchfinder.dbmeta;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.AbstractMisc;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.treedatastructure.TreeUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DBMetaMiscImpl extends AbstractMisc {

    private static final Logger LOGGER = Logger.getLogger(TreeUtil.class.getName());

    @Override
    public ArrayList<Byte> getRefinedMetaTokensList(byte matchCategory, ArrayList<Byte> metaTokensList, Map<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>> idHolderVSTokenPositions, DBDetails dbDetails, AbstractIDHolder idHolder) {
        try {
            // If this lookup yields null, the switch throws a NullPointerException, which the
            // catch below turns into a logged error and an unrefined result.
            DBMetaMatchCategory dbMetaMatchCategory = DBMetaMatchUtil.getDBMetaMatchCategory(matchCategory);
            switch (dbMetaMatchCategory) {
                case COLUMN_NAME:
                case COLUMN_NAME_STEMMED:
                    return getRefinedMetaIndeces(idHolder, metaTokensList, idHolderVSTokenPositions);

                case COLUMN_SYNONYM:
                case COLUMN_SYNONYM_STEMMED:
                    return getRefinedMetaIndeces(idHolder, metaTokensList, idHolderVSTokenPositions);

                case TABLE_NAME:
                case TABLE_NAME_STEMMED:
                    return getRefinedMetaIndeces(idHolder, metaTokensList, idHolderVSTokenPositions);

                // Split, table-synonym, table-column and all fuzzy categories skip refinement.
                default:
                    return metaTokensList;
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured in Trie dictionary", e);
        }
        return metaTokensList;
    }

}
