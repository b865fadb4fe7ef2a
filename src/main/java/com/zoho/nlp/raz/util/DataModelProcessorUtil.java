/*
 * Converts a DataModelProcessor to and from a JSON string, and adds small stemming and sorting
 * helpers. toJSONObject writes the dictionaries, date column IDs, search-token map, column and
 * table details, default columns, cluster-to-table lists and table relation graph under fixed
 * keys. getDataModelProcessor reads the same keys back and rebuilds each map. It derives the table
 * maps from the restored column details rather than storing them. Enums are written as numbers and
 * read back by indexing values(), so enum order must match between writing and reading. Relation
 * nodes are written as ID lists and relinked on read through one shared ID-to-node map, so each
 * table ID gets a single RelNode.
 */
package com.zoho.nlp.raz.util;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.meta.ColumnDetails;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.datamodel.meta.RAZDefaultType;
import com.zoho.nlp.datamodel.meta.TableDefaultColumns;
import com.zoho.nlp.datamodel.meta.TableDetails;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.raz.datamodel.meta.RelNode;
import com.zoho.nlp.raz.datamodel.meta.StemmedToken;
import com.zoho.nlp.raz.datamodelprocessor.DataModelProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.dictionary.Dictionary;
import opennlp.tools.util.StringList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataModelProcessorUtil
{
	private static final Logger LOGGER = Logger.getLogger(DataModelProcessorUtil.class.getName());

	/**
	 * Top-level keys shared by toJSONObject and getDataModelProcessor; renaming any of them stops
	 * JSON written with the old name from being read, because the reader's get calls throw on a
	 * missing key.
	 */
	private static final String DB_ID = "DB_ID";
	private static final String CREATED_TIME = "created_time";

	private static final String DIMENSION_DICT = "DIMENSION_DICT";
	private static final String MEASURE_DICT = "MEASURE_DICT";
	private static final String TABLE_DICT = "TABLE_DICT";
	private static final String DATE_COLUMN_IDS = "DATE_COLUMN_IDS";

	private static final String SEARCHTOKENIDMAP = "SEARCHTOKENIDMAP";

	private static final String COLUMNID_DETAILSMAP = "COLUMNID_DETAILSMAP";

	private static final String TABLEID_DEFAULT_COLUMNS = "TABLEID_DEFAULTCOLUMNS";
	private static final String CLUSTERID_TABLEIDS = "CLUSTERID_TABLEIDS";
	private static final String TABLEID_RELNODE = "TABLEID_RELNODE";

	/**
	 * Returns a new array of the same length, with each element stemmed through DataModelUtil in
	 * the same position; an empty input gives an empty array.
	 */
	public static String[] getStemmedTokens(String[] tokens)
	{
		String[] stemmedTokens = new String[tokens.length];
		for (int i = 0; i < tokens.length; i++)
		{
			stemmedTokens[i] = DataModelUtil.getStemmedValue(tokens[i]);
		}
		return stemmedTokens;
	}

	/**
	 * Splits on single spaces and stems each token with the NLP core implementation. Only tokens
	 * whose stem differs, ignoring case, are kept, each paired with its index in the split array.
	 * For "net orders", if "orders" stems to "order", the list holds one StemmedToken("order", 1).
	 * Consecutive spaces produce empty tokens that still use up an index.
	 */
	public static ArrayList customStemmerForDataModel(String input)
	{
		NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();
		String tokens[] = input.split(" "); // No I18N
		ArrayList<StemmedToken> list = new ArrayList<>();
		for (int i = 0; i < tokens.length; i++)
		{
			String stemmedToken = nlpCoreImpl.stem(tokens[i]);
			// The case-insensitive test drops tokens that stemming leaves unchanged apart from
			// case, so callers only see real changes.
			if (!tokens[i].equalsIgnoreCase(stemmedToken))
			{
				list.add(new StemmedToken(stemmedToken, i));
			}
		}
		return list;
	}

	/**
	 * Sorts the given list in place and returns that same list, ordered by cluster ID, then table
	 * ID, then column ID.
	 */
	public static List<MetaDataInfo> getSortedMetaDataInformation(List<MetaDataInfo> metaDataInformationList)
	{
		Collections.sort(metaDataInformationList, new Comparator<MetaDataInfo>()
		{
			@Override
			public int compare(MetaDataInfo m1, MetaDataInfo m2)
			{
				int value = m1.getClusterID().compareTo(m2.getClusterID());

				if (value == 0)
				{
					value = m1.getTableID().compareTo(m2.getTableID());
				}

				if (value == 0)
				{
					Long columnID1 = m1.getColumnID();
					Long columnID2 = m2.getColumnID();

					// If either column ID is null, value stays 0 and the two entries count as
					// equal. Collections.sort is stable, so such entries keep their input order
					// within the same table.
					if (columnID1 != null && columnID2 != null)
					{
						value = columnID1.compareTo(columnID2);
					}
				}

				return value;
			}
		});

		return metaDataInformationList;
	}

	/**
	 * Any exception while filling the object is logged rather than thrown, and the partly filled
	 * object is still returned. A failure partway therefore yields JSON that lacks every key put
	 * after the failing step.
	 */
	@Deprecated
	public static String toJSONObject(DataModelProcessor dmp) throws JSONException
	{
		Long startTime = System.currentTimeMillis();
		JSONObject processorObject = new JSONObject();

		try
		{
			/*				Dictionary Objects				*/
			JSONArray dimensionDictJSONArr = convertDictionaryToJSONArray(dmp.getDimensionDictionary());
			JSONArray measureDictJSONArr = convertDictionaryToJSONArray(dmp.getMeasureDictionary());
			JSONArray tableDictJSONArr = convertDictionaryToJSONArray(dmp.getTableDictionary());

			/*				Date Columns 				*/
			JSONArray dateColumnIDsArr = new JSONArray();
			// Date columns are stored only by column ID; the reader resolves them against the
			// column details written under COLUMNID_DETAILSMAP.
			for (ColumnDetails col : dmp.getDateColumns())
			{
				dateColumnIDsArr.put(col.getColumnID());
			}

			/*				Insert Values To JSON			*/
			processorObject.put(DB_ID, dmp.getDbId());
			processorObject.put(CREATED_TIME, dmp.getCreateTime());

			processorObject.put(DIMENSION_DICT, dimensionDictJSONArr);
			processorObject.put(MEASURE_DICT, measureDictJSONArr);
			processorObject.put(TABLE_DICT, tableDictJSONArr);

			processorObject.put(DATE_COLUMN_IDS, dateColumnIDsArr);

			// Nested map of table key to column key to column IDs, written as nested JSON objects
			// with ID arrays.
			processorObject.put(SEARCHTOKENIDMAP, getSearchTokenIDMapJSON(dmp.getTableNameColumnNameColumnIDMap()));

			processorObject.put(COLUMNID_DETAILSMAP, getColumnIDColumnDetailsJSON(dmp.getColumnDetailsColIDMap()));

			processorObject.put(TABLEID_DEFAULT_COLUMNS, getTableIDDefaultColumnsJSON(dmp.getTableIDDefaultColumnsMap()));

			processorObject.put(CLUSTERID_TABLEIDS, getClusterIDTableIDsMap(dmp.getClusterIDTableIDListMap()));

			processorObject.put(TABLEID_RELNODE, getTableRelNodeMapJSON(dmp.getTableIDRelNodeMap()));
		}
		catch (Exception e)
		{
			LOGGER.log(Level.SEVERE, "Some exception while converting to JSON," + e.toString()); //No I18N
		}

		return processorObject.toString();
	}

	/**
	 * Unlike the writer, every key is read with a throwing getter, so JSON that lacks any key
	 * fails with JSONException. Column details must be restored before the date columns and table
	 * maps, because both are looked up or derived from them. The two null constructor arguments
	 * have no counterpart in the JSON.
	 */
	@Deprecated
	public static DataModelProcessor getDataModelProcessor(JSONObject jObj) throws JSONException
	{
		Long time = System.currentTimeMillis();

		Dictionary dimensionDictionary = convertJSONArrayToDictionary(jObj.getJSONArray(DIMENSION_DICT));
		Dictionary measureDictionary = convertJSONArrayToDictionary(jObj.getJSONArray(MEASURE_DICT));
		Dictionary tableDictionary = convertJSONArrayToDictionary(jObj.getJSONArray(TABLE_DICT));

		HashMap<String, HashMap<String, ArrayList<Long>>> tableNameColumnNameColumnIDMap = getSearchTokenIDMap(jObj.getJSONObject(SEARCHTOKENIDMAP));

		HashMap<Long, ColumnDetails> columnDetailsColumnIDMap = getColumnIDColumnDetailMapFromJSON(jObj.getJSONObject(COLUMNID_DETAILSMAP));

		HashMap<Long, TableDefaultColumns> tableIDDefaultColumnsMap = getTableIDDefaultColumnsMap(jObj.getJSONObject(TABLEID_DEFAULT_COLUMNS));

		HashMap<Long, List<Long>> clusterIDTableIDListMap = getClusterIDTableIDsMap(jObj.getJSONObject(CLUSTERID_TABLEIDS));

		HashMap<Long, RelNode> tableIDRelNodeMap = getTableRelNodeMap(jObj.getJSONArray(TABLEID_RELNODE));

		// Each stored date column ID is looked up in the restored column map; an ID absent there
		// leaves a null element at that position.
		ColumnDetails[] dateColumns = getDateColumnDetails(jObj.getJSONArray(DATE_COLUMN_IDS), columnDetailsColumnIDMap);

		/*				Populate TableID TableDetails & TableID ColumnDetails		*/
		Pair<HashMap<Long, TableDetails>, HashMap<Long, List<ColumnDetails>>> pairHolder = getTableAndColumnMaps(columnDetailsColumnIDMap.values());

		// Table maps are rebuilt from the columns, so a table that has no columns appears in
		// neither map.
		HashMap<Long, TableDetails> tableIDTableDetailsMap = pairHolder.getFirst();
		HashMap<Long, List<ColumnDetails>> tableIDColumnDetailsMap = pairHolder.getSecond();

		DataModelProcessor dmp
				= new DataModelProcessor(Long.valueOf(jObj.getLong(DB_ID)), tableNameColumnNameColumnIDMap,
						columnDetailsColumnIDMap, tableIDTableDetailsMap, null,
						tableIDDefaultColumnsMap, null, tableIDColumnDetailsMap, clusterIDTableIDListMap,
						tableIDRelNodeMap, dateColumns,
						dimensionDictionary, measureDictionary, tableDictionary);

		// The created time is set after construction, because the constructor takes no such
		// argument.
		dmp.setCreatedTime(jObj.getLong(CREATED_TIME));
		time = System.currentTimeMillis() - time;
		LOGGER.log(Level.INFO, "Time to convert DMP to JSON : {0}ms", time);
		return dmp;
	}

	/**
	 * Groups columns by table ID in one pass, keeping the first TableDetails seen for each ID.
	 * Columns 11 and 12 of table 5 give {5: table5} and {5: [col11, col12]}, with list order
	 * following the collection's iteration order.
	 */
	@Deprecated
	private static Pair<HashMap<Long, TableDetails>, HashMap<Long, List<ColumnDetails>>> getTableAndColumnMaps(Collection<ColumnDetails> colDetailsCollection)
	{
		HashMap<Long, List<ColumnDetails>> tableIDColumnDetailsMap = new HashMap<>();
		HashMap<Long, TableDetails> tableIDDetailsMap = new HashMap<>();

		for (ColumnDetails cd : colDetailsCollection)
		{
			TableDetails table = cd.getTable();
			Long tableID = table.getTableID();

			if (!tableIDDetailsMap.containsKey(tableID))
			{
				tableIDDetailsMap.put(tableID, table);
			}

			if (tableIDColumnDetailsMap.containsKey(tableID))
			{
				tableIDColumnDetailsMap.get(tableID).add(cd);
			}
			else
			{
				List<ColumnDetails> cdList = new ArrayList();
				cdList.add(cd);
				tableIDColumnDetailsMap.put(tableID, cdList);
			}
		}

		return new Pair<>(tableIDDetailsMap, tableIDColumnDetailsMap);
	}

	/**
	 * The result has the same length and order as the ID array, with each ID replaced by its
	 * ColumnDetails.
	 */
	@Deprecated
	private static ColumnDetails[] getDateColumnDetails(JSONArray dateColumnIDJSONArr, HashMap<Long, ColumnDetails> colIDColDetailsMap) throws JSONException
	{
		int size = dateColumnIDJSONArr.length();
		ColumnDetails[] dateColumnsArr = new ColumnDetails[size];

		for (int i = 0; i < size; i++)
		{
			dateColumnsArr[i] = colIDColDetailsMap.get(dateColumnIDJSONArr.getLong(i));
		}
		return dateColumnsArr;
	}

	/*					  DictionaryObject Util						*/
	@Deprecated
	private static JSONArray convertDictionaryToJSONArray(Dictionary dict) throws JSONException
	{
		// Each dictionary entry is a StringList of tokens and becomes one inner JSON array, so a
		// two-word entry is written as an array of two strings.
		Iterator<StringList> ite = dict.iterator();
		JSONArray slArray = new JSONArray();

		while (ite.hasNext())
		{
			StringList sl = ite.next();
			Iterator<String> tokenIte = sl.iterator();
			JSONArray tokens = new JSONArray();

			while (tokenIte.hasNext())
			{
				tokens.put(tokenIte.next());
			}
			slArray.put(tokens);
		}
		return slArray;
	}

	@Deprecated
	public static Dictionary convertJSONArrayToDictionary(JSONArray dictJSONArr) throws JSONException
	{
		// Creates an OpenNLP Dictionary with case sensitivity off. The JSON does not record case
		// sensitivity, so every restored dictionary compares entries case-insensitively.
		Dictionary dictionary = new Dictionary(false);

		Integer size = dictJSONArr.length();
		for (int i = 0; i < size; i++)
		{
			JSONArray tokens = dictJSONArr.getJSONArray(i);
			String[] tokensArray = new String[tokens.length()];

			for (int j = 0; j < tokens.length(); j++)
			{
				tokensArray[j] = tokens.getString(j);
			}

			dictionary.put(new StringList(tokensArray));
		}
		return dictionary;
	}

	/*				Search Token ID Map Util 					*/
	@Deprecated
	private static JSONObject getSearchTokenIDMapJSON(HashMap<String, HashMap<String, ArrayList<Long>>> tableNameColumnNameColumnIDMap) throws JSONException
	{
		// Each table key becomes a JSON object whose column keys map to arrays of column IDs, for
		// example {"orders": {"amount": [11, 12]}}.
		Set<String> tableKeySet = tableNameColumnNameColumnIDMap.keySet();
		JSONObject tableJSONObject = new JSONObject();

		for (String tableKey : tableKeySet)
		{
			HashMap<String, ArrayList<Long>> columnKeyColumnIDMap = tableNameColumnNameColumnIDMap.get(tableKey);
			JSONObject columnObj = new JSONObject();

			for (String colKey : columnKeyColumnIDMap.keySet())
			{
				JSONArray columnsIDArr = new JSONArray();
				for (Long columnID : columnKeyColumnIDMap.get(colKey))
				{
					columnsIDArr.put(columnID);
				}
				columnObj.put(colKey, columnsIDArr);
			}
			tableJSONObject.put(tableKey, columnObj);
		}
		return tableJSONObject;
	}

	@Deprecated
	private static HashMap<String, HashMap<String, ArrayList<Long>>> getSearchTokenIDMap(JSONObject searchTokenMapJSON) throws JSONException
	{
		// Reverses getSearchTokenIDMapJSON. The raw key iterator is cast to String, and each ID
		// array is read into a fresh ArrayList.
		HashMap<String, HashMap<String, ArrayList<Long>>> tableNameColumnNameColumnIDMap = new HashMap<>();

		Iterator tableItr = searchTokenMapJSON.keys();

		while (tableItr.hasNext())
		{
			String tableKey = (String) tableItr.next();
			JSONObject columnsObject = searchTokenMapJSON.getJSONObject(tableKey);
			HashMap<String, ArrayList<Long>> columnKeyColumnIDMap = new HashMap<>();

			Iterator colItr = columnsObject.keys();
			while (colItr.hasNext())
			{
				String columnKey = (String) colItr.next();
				ArrayList<Long> columnIDList = new ArrayList<>();

				JSONArray columnIDJSONArr = columnsObject.getJSONArray(columnKey);
				int size = columnIDJSONArr.length();
				for (int i = 0; i < size; i++)
				{
					columnIDList.add(columnIDJSONArr.getLong(i));
				}
				columnKeyColumnIDMap.put(columnKey, columnIDList);
			}
			tableNameColumnNameColumnIDMap.put(tableKey, columnKeyColumnIDMap);
		}

		return tableNameColumnNameColumnIDMap;
	}

	/*				Column ID ColumnDetails MAP Util					*/
	@Deprecated
	private static JSONObject getColumnIDColumnDetailsJSON(Map<Long, ColumnDetails> columnIDColumnDetailsMap) throws JSONException
	{
		// Splits the map into COLUMN_DETAILS keyed by column ID and TABLE_DETAILS keyed by table
		// ID. Columns refer to their table only through TABLE_ID, and visitedTables makes sure
		// each table is written once, however many columns it has.
		JSONObject columnsObj = new JSONObject();
		JSONObject tablesObj = new JSONObject();

		HashSet<Long> visitedTables = new HashSet();

		for (Long columnID : columnIDColumnDetailsMap.keySet())
		{
			ColumnDetails columnDetails = columnIDColumnDetailsMap.get(columnID);
			TableDetails tableDetails = columnDetails.getTable();
			Long tableid = tableDetails.getTableID();

			// The Boolean.FALSE comparison unboxes, so this is simply "table not yet written".
			if (visitedTables.contains(tableid) == Boolean.FALSE)
			{
				visitedTables.add(tableid);
				tablesObj.put(tableid.toString(), tableDetailsJSON(tableDetails));
			}
			columnsObj.put(columnID.toString(), columnDetailsJSON(columnDetails));
		}

		JSONObject jObj = new JSONObject();
		jObj.put(COLUMN_DETAILS, columnsObj);
		jObj.put(TABLE_DETAILS, tablesObj);
		return jObj;
	}

	/**
	 * Keys inside each table and column detail object, plus the two section keys used by
	 * getColumnIDColumnDetailsJSON.
	 */
	private static final String TABLE_COLUMN_TRIE = "TABLE_COLUMN_TRIE";
	private static final String TABLE_DETAILS = "TABLE_DETAILS";
	private static final String TABLE_ID = "TABLE_ID";
	private static final String TABLE_OBJ_ID = "TABLE_OBJ_ID";
	private static final String CLUSTER_ID = "CLUSTER_ID";
	private static final String TABLE_NAME = "TABLE_NAME";
	private static final String DB_TABLE_NAME = "DB_TABLE_NAME";
	private static final String TABLE_USAGE_COUNT = "TABLE_USAGE_COUNT";
	private static final String IS_FAV = "IS_FAV";

	private static final String COLUMN_DETAILS = "COLUMN_DETAILS";
	private static final String COLUMN_NAME = "COLUMN_NAME";
	private static final String DB_COLUMN_NAME = "DB_COLUMN_NAME";
	private static final String COLUMN_ID = "COLUMN_ID";
	private static final String COLUMN_TYPE = "COLUMN_TYPE";
	private static final String DEFAULT_TYPE = "DEFAULT_TYPE";
	private static final String COLUMN_PROPERTY = "COLUMN_PROPERTY";
	private static final String PARENT_COLUMN_ID = "PARENT_COLUMN_ID";
	private static final String UNIQUE_ID = "UNIQUE_ID";
	private static final String COLUMN_USAGE_COUNT = "COLUMN_USAGE_COUNT";
	private static final String SYNONYMS = "SYNONYMS";
	private static final String DEFAULT_DIMENSION = "DEFAULT_DIMENSION";
	private static final String DEFAULT_MEASURE = "DEFAULT_MEASURE";
	private static final String DEFAULT_DATE = "DEFAULT_DATE";

	@Deprecated
	private static JSONObject columnDetailsJSON(ColumnDetails columnDetails) throws JSONException
	{
		JSONObject columnJSONObj = new JSONObject();
		// Only the table ID is stored; the reader attaches the TableDetails rebuilt from the
		// TABLE_DETAILS section.
		columnJSONObj.put(TABLE_ID, columnDetails.getTable().getTableID());
		columnJSONObj.put(COLUMN_NAME, columnDetails.getColumnName());
		columnJSONObj.put(DB_COLUMN_NAME, columnDetails.getDbColumnName());
		columnJSONObj.put(COLUMN_ID, columnDetails.getColumnID());
		// ColumnType and ColumnProperty are stored by ordinal, and the default type by
		// enumOrdinal(). The reader indexes each enum's values() with these numbers.
		columnJSONObj.put(COLUMN_TYPE, columnDetails.getColumnType().ordinal());
		columnJSONObj.put(COLUMN_PROPERTY, columnDetails.getColumnProperty().ordinal());
		columnJSONObj.put(DEFAULT_TYPE, columnDetails.getDefaultType().enumOrdinal());

		// When the parent ID or unique ID is a null object, org.json's put leaves the key out. The
		// reader's has() checks then turn the missing key back into null.
		columnJSONObj.put(PARENT_COLUMN_ID, columnDetails.getParentColumnID());

		columnJSONObj.put(UNIQUE_ID, columnDetails.getUniqueID());

		columnJSONObj.put(COLUMN_USAGE_COUNT, columnDetails.getUsageCount());

		JSONArray synonymsJSONArray = new JSONArray();
		for (String synonym : columnDetails.getSynonyms())
		{
			synonymsJSONArray.put(synonym);
		}

		columnJSONObj.put(SYNONYMS, synonymsJSONArray);

		return columnJSONObj;
	}

	/**
	 * Builds the table map from the TABLE_DETAILS section alone, parsing each entry the same way
	 * as the first pass of getColumnIDColumnDetailMapFromJSON.
	 */
	@Deprecated
	private static HashMap<Long, TableDetails> getTableIDTableDetailMapFromJSON(JSONObject columnIDColumnDetailsJSON) throws JSONException
	{
		HashMap<Long, TableDetails> tableIDTableDetailsMap = new HashMap<>();

		JSONObject tableDetailsObj = columnIDColumnDetailsJSON.getJSONObject(TABLE_DETAILS);
		Iterator itr = tableDetailsObj.keys();
		while (itr.hasNext())
		{
			String tableIDStr = (String) itr.next();
			// The map key comes from the JSON object key, while the TableDetails takes TABLE_ID
			// from inside the entry; the writer uses the same ID for both.
			Long tableID = Long.parseLong(tableIDStr);
			JSONObject holder = tableDetailsObj.getJSONObject(tableIDStr);
			TableDetails tableDetails = new TableDetails(holder.getString(TABLE_NAME), holder.getString(DB_TABLE_NAME),
					holder.getLong(TABLE_ID), holder.getLong(TABLE_OBJ_ID), holder.getInt(TABLE_USAGE_COUNT), holder.getBoolean(IS_FAV));
			tableDetails.setClusterID(holder.getLong(CLUSTER_ID));
			tableIDTableDetailsMap.put(tableID, tableDetails);
		}

		return tableIDTableDetailsMap;
	}

	@Deprecated
	private static HashMap<Long, ColumnDetails> getColumnIDColumnDetailMapFromJSON(JSONObject columnIDColumnDetailsJSON) throws JSONException
	{
		// Runs in two passes: tables first, so each column can be linked to its TableDetails by
		// TABLE_ID. All columns of one table share the same rebuilt TableDetails instance, and a
		// column whose table ID is missing gets a null table.
		HashMap<Long, ColumnDetails> columnIDColumnDetailsMap = new HashMap<>();
		HashMap<Long, TableDetails> tableIDTableDetailsMap = new HashMap<>();

		JSONObject tableDetailsObj = columnIDColumnDetailsJSON.getJSONObject(TABLE_DETAILS);
		Iterator itr = tableDetailsObj.keys();
		while (itr.hasNext())
		{
			String tableIDStr = (String) itr.next();
			Long tableID = Long.parseLong(tableIDStr);
			JSONObject holder = tableDetailsObj.getJSONObject(tableIDStr);
			TableDetails tableDetails = new TableDetails(holder.getString(TABLE_NAME), holder.getString(DB_TABLE_NAME),
					holder.getLong(TABLE_ID), holder.getLong(TABLE_OBJ_ID), holder.getInt(TABLE_USAGE_COUNT), holder.getBoolean(IS_FAV));
			tableDetails.setClusterID(holder.getLong(CLUSTER_ID));
			tableIDTableDetailsMap.put(tableID, tableDetails);
		}

		JSONObject columnDetailsObj = columnIDColumnDetailsJSON.getJSONObject(COLUMN_DETAILS);
		itr = columnDetailsObj.keys();
		while (itr.hasNext())
		{
			String columnIDStr = (String) itr.next();
			Long columnID = Long.parseLong(columnIDStr);
			JSONObject holder = columnDetailsObj.getJSONObject(columnIDStr);
			Long tableID = holder.getLong(TABLE_ID);

			JSONArray synonymsArrJSON = holder.getJSONArray(SYNONYMS);
			Integer size = synonymsArrJSON.length();
			String[] synonymsArr = new String[size];
			for (int i = 0; i < size; i++)
			{
				synonymsArr[i] = synonymsArrJSON.getString(i);
			}

			// values()[n] throws ArrayIndexOutOfBoundsException if a stored number is outside the
			// current enum's range.
			ColumnDetails columnDetails = new ColumnDetails(tableIDTableDetailsMap.get(tableID),
					holder.getString(COLUMN_NAME),
					holder.getString(DB_COLUMN_NAME),
					columnID,
					ColumnType.values()[holder.getInt(COLUMN_TYPE)],
					RAZDefaultType.values()[holder.getInt(DEFAULT_TYPE)],
					ColumnProperty.values()[holder.getInt(COLUMN_PROPERTY)],
					holder.has(PARENT_COLUMN_ID) ? holder.getLong(PARENT_COLUMN_ID) : null,
					holder.has(UNIQUE_ID) ? holder.getInt(UNIQUE_ID) : null,
					holder.getInt(COLUMN_USAGE_COUNT),
					synonymsArr
			);

			columnIDColumnDetailsMap.put(columnID, columnDetails);
		}

		return columnIDColumnDetailsMap;
	}

	@Deprecated
	private static JSONObject tableDetailsJSON(TableDetails tableDetails) throws JSONException
	{
		// Writes every table field the readers need for the TableDetails constructor and
		// setClusterID.
		JSONObject tableJSONObj = new JSONObject();

		tableJSONObj.put(TABLE_ID, tableDetails.getTableID());
		tableJSONObj.put(TABLE_OBJ_ID, tableDetails.getTableObjID());
		tableJSONObj.put(TABLE_NAME, tableDetails.getTableName());
		tableJSONObj.put(DB_TABLE_NAME, tableDetails.getDbTableName());
		tableJSONObj.put(CLUSTER_ID, tableDetails.getClusterID());
		tableJSONObj.put(TABLE_USAGE_COUNT, tableDetails.getUsageCount());
		tableJSONObj.put(IS_FAV, tableDetails.isFavorite());

		return tableJSONObj;
	}

	@Deprecated
	private static JSONObject getTableIDDefaultColumnsJSON(HashMap<Long, TableDefaultColumns> tableIDDefaultColumnsMap) throws JSONException
	{
		// Writes one object per table ID. A default ID that is a null object is left out by put,
		// and getTableIDDefaultColumnsMap restores it as null through has().
		JSONObject jObj = new JSONObject();

		for (Long tableID : tableIDDefaultColumnsMap.keySet())
		{
			TableDefaultColumns dc = tableIDDefaultColumnsMap.get(tableID);

			JSONObject valuesObj = new JSONObject();
			valuesObj.put(DEFAULT_DIMENSION, dc.getDefaultDimensionID());
			valuesObj.put(DEFAULT_MEASURE, dc.getDefaultMeasureID());
			valuesObj.put(DEFAULT_DATE, dc.getDefaultDateID());

			jObj.put(tableID.toString(), valuesObj);
		}

		return jObj;
	}

	@Deprecated
	private static HashMap<Long, TableDefaultColumns> getTableIDDefaultColumnsMap(JSONObject tableIDDefaultColumnsJSON) throws JSONException
	{
		HashMap<Long, TableDefaultColumns> tableIDDefaultColumnsMap = new HashMap<>();

		Iterator itr = tableIDDefaultColumnsJSON.keys();
		while (itr.hasNext())
		{
			String tableIDStr = (String) itr.next();
			Long tableID = Long.parseLong(tableIDStr);
			JSONObject holder = tableIDDefaultColumnsJSON.getJSONObject(tableIDStr);

			// Each of the three defaults is optional; a missing key gives null for that slot.
			TableDefaultColumns dc = new TableDefaultColumns(
					holder.has(DEFAULT_DIMENSION) ? holder.getLong(DEFAULT_DIMENSION) : null,
					holder.has(DEFAULT_MEASURE) ? holder.getLong(DEFAULT_MEASURE) : null,
					holder.has(DEFAULT_DATE) ? holder.getLong(DEFAULT_DATE) : null
			);

			tableIDDefaultColumnsMap.put(tableID, dc);
		}

		return tableIDDefaultColumnsMap;
	}

	@Deprecated
	private static JSONObject getClusterIDTableIDsMap(Map<Long, List<Long>> clusterIDTableIDListMap) throws JSONException
	{
		// Writes the cluster map as an object keyed by the cluster ID string, with table IDs as
		// arrays. The reader has the same name and is chosen by its JSONObject parameter.
		JSONObject jSONObject = new JSONObject();
		for (Long clusterID : clusterIDTableIDListMap.keySet())
		{
			JSONArray jArray = new JSONArray();
			for (Long tableID : clusterIDTableIDListMap.get(clusterID))
			{
				jArray.put(tableID);
			}
			jSONObject.put(clusterID.toString(), jArray);
		}
		return jSONObject;
	}

	@Deprecated
	private static HashMap<Long, List<Long>> getClusterIDTableIDsMap(JSONObject clusterIDTableIDListMapJSON) throws JSONException
	{
		// Parses the string keys back to Long and copies each table ID array into a list sized to
		// that array.
		HashMap<Long, List<Long>> clusterIDTableIDListMap = new HashMap<>();

		Iterator itr = clusterIDTableIDListMapJSON.keys();
		while (itr.hasNext())
		{
			String clusterIDStr = (String) itr.next();
			Long clusterID = Long.parseLong(clusterIDStr);
			JSONArray holder = clusterIDTableIDListMapJSON.getJSONArray(clusterIDStr);

			Integer size = holder.length();
			List<Long> tableIDList = new ArrayList(size);
			for (int i = 0; i < size; i++)
			{
				tableIDList.add(holder.getLong(i));
			}

			clusterIDTableIDListMap.put(clusterID, tableIDList);
		}

		return clusterIDTableIDListMap;
	}

	@Deprecated
	private static JSONArray getTableRelNodeMapJSON(HashMap<Long, RelNode> tableIDRelNodeMap)
	{
		// Flattens the relation graph into an array of objects. Children and parents are stored by
		// table ID, so node objects are not nested inside one another. A JSONException for one
		// table is logged and that table skipped, while the rest are still written.
		JSONArray tablesJSONArr = new JSONArray();

		for (Long tableID : tableIDRelNodeMap.keySet())
		{
			try
			{
				JSONObject tableObj = new JSONObject();

				tableObj.put("tableid", tableID); //No I18N

				RelNode relNode = tableIDRelNodeMap.get(tableID);

				tableObj.put("level", relNode.getTableLevel()); //No I18N

				List<RelNode> childNodes = relNode.getChildNodeList();
				JSONArray childJSONArr = new JSONArray();
				for (RelNode child : childNodes)
				{
					childJSONArr.put(child.getTableID());
				}

				List<RelNode> parentNodes = relNode.getParentNodeList();
				JSONArray parentJSONArr = new JSONArray();
				for (RelNode parent : parentNodes)
				{
					parentJSONArr.put(parent.getTableID());
				}

				tableObj.put("children", childJSONArr); //No I18N
				tableObj.put("parents", parentJSONArr); //No I18N
				tablesJSONArr.put(tableObj);
			}
			catch (JSONException ex)
			{
				Logger.getLogger(DataModelProcessorUtil.class.getName()).log(Level.SEVERE, null, ex);
			}
		}

		return tablesJSONArr;
	}

	@Deprecated
	private static HashMap<Long, RelNode> getTableRelNodeMap(JSONArray tableRelNodeJSONArr) throws JSONException
	{
		// Nodes are created on first mention of their ID, whether as an entry or as a neighbour,
		// so every list and the map share one RelNode per ID. Take an entry {tableid 1, level 0,
		// children [2], parents []}: it creates nodes 1 and 2 and adds node 2 to node 1's
		// children. The later entry for 2 then sets the level and lists on that same node.
		HashMap<Long, RelNode> tableIDRelNodeMap = new HashMap<>();

		int size = tableRelNodeJSONArr.length();

		for (int i = 0; i < size; i++)
		{
			JSONObject tableObj = tableRelNodeJSONArr.getJSONObject(i);
			Long tableID = Long.parseLong(tableObj.getString("tableid")); //No I18N

			// Reusing an existing node, instead of replacing it, keeps the links already made to
			// it from earlier entries.
			if (tableIDRelNodeMap.containsKey(tableID) == Boolean.FALSE)
			{
				addTableRelNode(tableID, tableIDRelNodeMap);
			}

			RelNode curNode = tableIDRelNodeMap.get(tableID);
			curNode.setTableLevel(tableObj.getInt("level")); //No I18N
			// Neighbours are appended, so a table ID that appears in two entries has its
			// neighbours added twice.
			addToNeighbourNodeList(tableObj.getJSONArray("children"), curNode.getChildNodeList(), tableIDRelNodeMap); //No I18N
			addToNeighbourNodeList(tableObj.getJSONArray("parents"), curNode.getParentNodeList(), tableIDRelNodeMap); //No I18N
		}

		return tableIDRelNodeMap;
	}

	@Deprecated
	private static void addToNeighbourNodeList(JSONArray idJSONArr, List<RelNode> neighbourNodeList, Map<Long, RelNode> tableIDRelNodeMap)
	{
		int size = idJSONArr.length();
		for (int i = 0; i < size; i++)
		{
			try
			{
				Long id = idJSONArr.getLong(i);
				if (tableIDRelNodeMap.containsKey(id) == Boolean.FALSE)
				{
					addTableRelNode(id, tableIDRelNodeMap);
				}

				neighbourNodeList.add(tableIDRelNodeMap.get(id));
			}
			catch (JSONException ex)
			{
				Logger.getLogger(DataModelProcessorUtil.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}

	@Deprecated
	private static void addTableRelNode(Long tableID, Map<Long, RelNode> tableIDRelNodeMap)
	{
		// Makes a node holding only the ID; level and neighbours are set by the callers. put
		// replaces any existing node, which is why both callers check containsKey first.
		RelNode relNode = new RelNode(tableID);
		tableIDRelNodeMap.put(tableID, relNode);
	}
}
