/*
 * Refines the matched token positions of a candidate according to its data match category.
 * DataMatcher passes it to TreeUtil.updateProbableDictEntries during candidate grouping.
 */
package com.zoho.nlp.matchfinder.data;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.AbstractMisc;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataMiscImpl extends AbstractMisc {

    private static final Logger LOGGER = Logger.getLogger(DataMiscImpl.class.getName());

    @Override
    public ArrayList<Byte> getRefinedMetaTokensList(byte matchCategory, ArrayList<Byte> metaTokensList,
            Map<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>> idHolderVSTokenPositions, DBDetails dbDetails,
            AbstractIDHolder abstractIDHolder) {

        try {

            // Decodes the leaf byte with DataMatchUtil, so codes 0 to 3 reach the refining
            // branches.
            DataMatchCategory dbMetaMatchCategory = DataMatchUtil.getDataMatchCategory(matchCategory);

            // All four non-fuzzy categories share the inherited getRefinedMetaIndeces refinement.
            // Fuzzy categories match no case and fall through.
            switch (dbMetaMatchCategory) {
                case DATA:
                case DATA_STEMMED:
                    return getRefinedMetaIndeces(abstractIDHolder, metaTokensList, idHolderVSTokenPositions);

                case DATA_SYNONYM:
                case DATA_SYNONYM_STEMMED:
                    return getRefinedMetaIndeces(abstractIDHolder, metaTokensList, idHolderVSTokenPositions);

            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured in Trie dictionary", e);
        }
        // Reached for fuzzy categories and after a logged exception, and returns the input list as
        // given.
        return metaTokensList;
    }
}
