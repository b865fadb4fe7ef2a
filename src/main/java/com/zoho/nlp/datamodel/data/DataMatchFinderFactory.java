/*
 * Picks the column data match finder for a source type and may return null, so callers must check
 * the result.
 */
package com.zoho.nlp.datamodel.data;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.util.NLPUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DataMatchFinderFactory {
	
	private static final Logger LOGGER = Logger.getLogger(DataMatchFinderFactory.class.getName());

	public static ColumnDataAPIInterface getInstanceForMatchFinder(SourceType sourceType, DBDetails dbDetails) {
		ColumnDataAPIInterface dataMatchFinderImpl = null;
		// A null source type gives null. SECONDARY returns the wrapper only when it is enabled for
		// this database. Any other type gets PrimaryColumnDataAPI unless the primary finder is
		// disabled; in that case it logs at INFO and returns null.
		if (sourceType != null){
			switch (sourceType) {
			
				case SECONDARY:
					if (NLPUtil.isSecondaryMatchFinderImplEnabled(dbDetails)) {
						dataMatchFinderImpl = NLPUtil.getDataMatchFinderWrapperImpl();
					}
					break;
				default:
					if (!NLPUtil.isPrimaryMatchFinderImplDisabled(dbDetails)) {
						dataMatchFinderImpl = new PrimaryColumnDataAPI();
					}
					else {
						LOGGER.log(Level.INFO, "Primary Data Match Finder(Trie) Implementation is not enabled");
					}
					break;
			}
		}
		return dataMatchFinderImpl;
	}

}
