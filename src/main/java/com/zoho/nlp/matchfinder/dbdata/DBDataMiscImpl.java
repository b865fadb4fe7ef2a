/*
 * Refines the token positions a match may use, based on the match category decoded from a leaf's
 * byte code.
 */
package com.zoho.nlp.matchfinder.dbdata;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.AbstractMisc;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.treedatastructure.TreeUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DBDataMiscImpl extends AbstractMisc{

	private static final Logger LOGGER = Logger.getLogger(TreeUtil.class.getName());

	@Override
	public ArrayList<Byte> getRefinedMetaTokensList(byte matchCategory, ArrayList<Byte> metaTokensList, Map<AbstractIDHolder, Map<String, LinkedHashSet<Byte>>> idHolderVSTokenPositions, DBDetails dbDetails, AbstractIDHolder abstractIDHolder){
		try{
			DBDataMatchCategory dbMetaMatchCategory = DBDataMatchUtil.getDBDataMatchCategory(matchCategory);
			// Plain, stemmed and synonym categories, in both their stemmed and unstemmed forms, go
			// through the inherited getRefinedMetaIndeces with the ID holder and its token
			// positions.
			switch(dbMetaMatchCategory){
			case DATA:
			case DATA_STEMMED:
				return getRefinedMetaIndeces(abstractIDHolder, metaTokensList, idHolderVSTokenPositions);
			case DATA_SYNONYM:
			case DATA_SYNONYM_STEMMED:
				return getRefinedMetaIndeces(abstractIDHolder, metaTokensList, idHolderVSTokenPositions);
			// Split and fuzzy categories return the input list unchanged.
			default:
				return metaTokensList;
			}
		}
		catch(Exception e){
			// Any exception is logged, and the method falls through to return the unrefined list,
			// so callers always get a list back.
			LOGGER.log(Level.SEVERE, "Exception occured in Trie dictionary", e);
		}
		return metaTokensList;
	}
}
