/*
 * Groups the lookup structures built from a data model's tables and columns: three
 * case-insensitive OpenNLP dictionaries for dimensions, measures and tables, a match finder model,
 * and maps from column, scalar and default types to ID holders. It also holds a bidirectional
 * one-to-many map between DB table names and table ID holders, plus sets of all column IDs and
 * blacklisted table and column IDs. The constructor creates every structure empty. The getters
 * return the live objects rather than copies, so other code fills and reads them in place.
 */
package com.zoho.nlp.datamodel.meta;

import com.zoho.nlp.datastructure.BidirectionalOneToNMap;
import com.zoho.nlp.interpreter.NLPInterpreter;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchFinderModel;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.util.NLPUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import opennlp.tools.dictionary.Dictionary;

/**
 * Serializable, so every field it holds must serialize too; the dictionaries sit inside
 * DictionaryWrapper, which writes them in their own format.
 */
public class DataModelPreprocessedIndex implements Serializable {

	private final DictionaryWrapper dimensionDictionary, measureDictionary, tableDictionary;
	private final DBMetaMatchFinderModel dbMetaMatchFinderModel;
	private final HashMap<ColumnType, List<IDHolder>> typeWiseNLPIDsMap;
	private final HashMap<Datatype, List<IDHolder>> scalarTypeWiseNLPIDsMap;
	private final HashMap<DefaultType, List<IDHolder>> defaultTypeWiseNLPIDsMap;
	private final BidirectionalOneToNMap<String, IDHolder> dbTblNameVSTblID;
	private final Set<IDHolder> allColumnIDHolders, blackListedTableIDs, blackListedColumnIDs;
	
	/**
	 * Model key passed to the match finder model built in the constructor.
	 */
	public static final String DB_META_DATAMODEL_KEY = "nlpDBMetaModelKey";

	public DataModelPreprocessedIndex() {
		NLPInterpreter nlpInterpreter = NLPUtil.getNLPInterpreterImpl();
		// The match finder gets one less than the interpreter's spelling-correction minimum; for
		// example, a minimum of 4 is passed as 3.
		dbMetaMatchFinderModel = new DBMetaMatchFinderModel(DB_META_DATAMODEL_KEY, (nlpInterpreter.getMinCharactersToMatchForSpellingCorrection() - 1));
		typeWiseNLPIDsMap = new HashMap<>(0);
		scalarTypeWiseNLPIDsMap = new HashMap<>();
		defaultTypeWiseNLPIDsMap = new HashMap<>(0);
		allColumnIDHolders = new HashSet<>();
		blackListedTableIDs = new HashSet<>();
		blackListedColumnIDs = new HashSet<>();
		dimensionDictionary = new DictionaryWrapper(new Dictionary(false));
		measureDictionary = new DictionaryWrapper(new Dictionary(false));
		tableDictionary = new DictionaryWrapper(new Dictionary(false));
		dbTblNameVSTblID = new BidirectionalOneToNMap<>();
	} 

	public DBMetaMatchFinderModel getTableColumnMatchFinderModel() {
		return dbMetaMatchFinderModel;
	}

	public Set<IDHolder> getAllColumnIDs() {
		return allColumnIDHolders;
	}

	public Map<ColumnType, List<IDHolder>> getColumnTypeWiseNLPIDMap() {
		return typeWiseNLPIDsMap;
	}
	
	public Map<Datatype, List<IDHolder>> getScalarTypeWiseNLPIDMap() {
		return scalarTypeWiseNLPIDsMap;
	}
	
	public Map<DefaultType, List<IDHolder>> getDefaultTypeWiseNLPIDMap() {
		return defaultTypeWiseNLPIDsMap;
	}
	
	public Set<IDHolder> getBlackListedTableIDs() { 
		return blackListedTableIDs;
	}
	
	public DictionaryWrapper getDimensionDictionary() {
		return dimensionDictionary;
	}

	public DictionaryWrapper getMeasureDictionary() {
		return measureDictionary;
	}
	public DictionaryWrapper getTableDictionary() {
		return tableDictionary;
	}
	
	public BidirectionalOneToNMap<String, IDHolder> getTblDBNameVSTblID() {
		return dbTblNameVSTblID;
	}
	
	public Set<IDHolder> getBlackListedColumnIDs() { 
		return blackListedColumnIDs;
	}
}
