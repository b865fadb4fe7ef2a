/*
 * Converts column and table metadata to and from the underscore-joined virtual ID strings carried
 * in autosuggestion JSON. The writers (both updateColumnIDJSONArr overloads and updateColsIDJSON)
 * join the cluster, table and column virtual IDs from RAZASUtil with a synonym index. They append
 * each string to a JSON array and group it by table name in a map the caller owns.
 * getTableVSColumnsJSON turns that map into table to (virtual ID to column name) JSON. The readers
 * split such strings at the RAZConstants index positions, map each part back to an original ID
 * through getOriginalIDS, look up MetaDataInfo and set the synonym index as its match index.
 */
package com.zoho.nlp.raz.autosuggestion.jsonhanlder;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.autosuggestion.ASJSONConstants;
import com.zoho.nlp.conversation.skills.action.EntityResolvedInformation;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchStage;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.raz.autosuggestion.RAZASUtil;
import com.zoho.nlp.raz.datamodelapi.RAZDataModelAPI;
import com.zoho.nlp.raz.util.RAZConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ASJSONUtil {

	/**
	 * Used only by getMetaDataInfo(DBDetails, String) to log a JSON string it could not resolve.
	 */
	private static final Logger LOGGER = Logger.getLogger(ASJSONUtil.class.getName());

	/**
	 * Builds the token object for a single space; "asp" comes from a null token type, so it is
	 * always ASP_FALSE.
	 */
	public static JSONObject getJSONForSpace() throws JSONException {

		JSONObject jsonObject = new JSONObject();
		
		jsonObject.put("tt", 17);
		jsonObject.put("tv", " ");
		jsonObject.put("asp", areAlternateSuggestionsPossible(null));
		
		return jsonObject;
	}

	/**
	 * Exact, case-sensitive match against nine token types, so "Measure" or null both give
	 * ASP_FALSE and only strings such as "measure" or "sort" give ASP_TRUE.
	 */
	public static Integer areAlternateSuggestionsPossible(String tokenType) {

		if(tokenType != null) {
			if(tokenType.equals("dimension") || (tokenType.equals("measure")) || (tokenType.equals("column")) || (tokenType.equals("function")) || (tokenType.equals("datefunction")) || (tokenType.equals("criteriaKey")) || (tokenType.equals("windowfunction")) || (tokenType.equals("reporttype")) || (tokenType.equals("sort"))) {
				return ASJSONConstants.ASP_TRUE;
			}
		}
		
		return ASJSONConstants.ASP_FALSE;
	}	
	
	/**
	 * Mutates both outputs in place: every pair with a column ID adds its virtual ID to the array,
	 * and the ID is also grouped under its table only when the metadata lookup succeeds. Pairs
	 * with a null column ID are skipped, and a null list does nothing.
	 */
	public static void updateColumnIDJSONArr(List<Pair<IDHolder, Byte>> idHoldersVSSynonymIndexes, JSONArray virtualColsJSONArray, Map<String, Set<String>> tableVSVirtualCols, DBDetails dbDetails) throws Exception {

		if(idHoldersVSSynonymIndexes != null) {
			Iterator<Pair<IDHolder, Byte>> iterator = idHoldersVSSynonymIndexes.iterator();

			while(iterator.hasNext()) {
				Pair<IDHolder, Byte> idHolderVSSynonymIndex = iterator.next();
				IDHolder idHolder = idHolderVSSynonymIndex.getFirst();
				byte synonymIndex = idHolderVSSynonymIndex.getSecond();

				if(idHolder.getColumnID() != null) {
					// For example, cluster, table and column virtual IDs 3, 7 and 12 with synonym
					// index 2 give "3_7_12_2".
					String virtualID=RAZASUtil.getVirtualID(dbDetails, idHolder.getClusterID())+"_"+RAZASUtil.getVirtualID(dbDetails, idHolder.getTableID())+"_"+RAZASUtil.getVirtualID(dbDetails, idHolder.getColumnID())+"_"+synonymIndex;
					virtualColsJSONArray.put(virtualID);
					MetaDataInfo metaDataInformation = DataModelAPI.getMetaDataInfo(dbDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());

					if(metaDataInformation != null)	{
						String tableName = metaDataInformation.getTableName();

						// The per-table set is a HashSet, so a repeated virtual ID is kept once
						// there but appended again to the array.
						if(tableVSVirtualCols.containsKey(tableName)) {
							tableVSVirtualCols.get(tableName).add(virtualID);
						}								
						else {
							Set<String> virtualColIDS = new HashSet<>();
							virtualColIDS.add(virtualID);
							tableVSVirtualCols.put(tableName, virtualColIDS);
						}						
					}		
				}				
			}
		}		
	}	
	
	/**
	 * Same flow as the pair overload, but plain holders carry no synonym index, so the last part
	 * is always "-1", e.g. "3_7_12_-1".
	 */
	public static void updateColumnIDJSONArr(IDHolder[] colDetails, JSONArray virtualColsJSONArray, Map<String, Set<String>> tableVSVirtualCols, DBDetails dbDetails) throws Exception {
		if(colDetails != null) {
			for(IDHolder idHolder : colDetails) {
				if(idHolder.getColumnID() != null) {
					String virtualID = RAZASUtil.getVirtualID(dbDetails, idHolder.getClusterID()) + "_" + RAZASUtil.getVirtualID(dbDetails, idHolder.getTableID()) + "_" + RAZASUtil.getVirtualID(dbDetails, idHolder.getColumnID()) + "_" + "-1";
					virtualColsJSONArray.put(virtualID);
					MetaDataInfo metaDataInformation = DataModelAPI.getMetaDataInfo(dbDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());

					if(metaDataInformation != null)	{
						String tableName = metaDataInformation.getTableName();

						if(tableVSVirtualCols.containsKey(tableName)) {
							tableVSVirtualCols.get(tableName).add(virtualID);
						}								
						else {
							Set<String> virtualColIDS = new HashSet<>();
							virtualColIDS.add(virtualID);
							tableVSVirtualCols.put(tableName, virtualColIDS);
						}						
					}						
				}				
			}
		}
	}

	/**
	 * Reverses the grouping into {tableName: {virtualID: columnName}}. Each ID is split on "_" and
	 * all four parts must parse as numbers, otherwise NumberFormatException is thrown. A column
	 * whose metadata is missing is dropped, but its table still appears, possibly with an empty
	 * object.
	 */
	public static JSONObject getTableVSColumnsJSON(Map<String, Set<String>> tableVSVirtualColumns, DBDetails dbDetails) throws JSONException, Exception {

		Iterator<Map.Entry<String, Set<String>>> iterator = tableVSVirtualColumns.entrySet().iterator();
		JSONObject tableVSVirtualCols = new JSONObject();
		
		while(iterator.hasNext()) {
			Map.Entry<String, Set<String>> entry = iterator.next();
			String tableName = entry.getKey(); 
			Set<String> virtualColIDs = entry.getValue();
			JSONObject virtualColIDVSColName = new JSONObject();
			
			for(String virtualColID : virtualColIDs) {
				String[] ids = virtualColID.split("_");
				Long clusterID = Long.parseLong(ids[RAZConstants.CLUSTER_ID_INDEX.intValue()]);
				Long tableID = Long.parseLong(ids[RAZConstants.TABLE_ID_INDEX.intValue()]);
				Long columnID = Long.parseLong(ids[RAZConstants.COLUMN_ID_INDEX.intValue()]);
				byte synonymID = Byte.parseByte(ids[RAZConstants.SYNONYM_ID_INDEX.intValue()]);
				// The parsed parts are virtual IDs, so they are mapped back to original IDs before
				// the metadata lookup.
				Pair<IDHolder, Byte> idHolderVSSynonymIndex = JSONToASQueryDetails.getOriginalIDS(clusterID, tableID, columnID, synonymID, dbDetails);
				IDHolder idHolder = idHolderVSSynonymIndex.getFirst();
				synonymID = idHolderVSSynonymIndex.getSecond();
				MetaDataInfo columnDetails = DataModelAPI.getMetaDataInfo(dbDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
				
				if(columnDetails != null) {
					columnDetails.setMatchIndex(synonymID);
					virtualColIDVSColName.put(virtualColID, columnDetails.getColumnName());
				}				
			}
			
			tableVSVirtualCols.put(tableName, virtualColIDVSColName);
		}
		return tableVSVirtualCols;
	}	
	
	/**
	 * Variant for already resolved metadata: the synonym part is getIndex() and the table name is
	 * read directly, with no lookup. colsDetails must not be null, and entries without a column ID
	 * are skipped.
	 */
	public static void updateColsIDJSON(DBDetails dbDetails, MetaDataInfo[] colsDetails, JSONArray columnArr, Map<String, Set<String>> tableVSColumns) {

		for(int i=0;i<colsDetails.length;i++) {

			if(colsDetails[i].getColumnID() != null) {
				String virtualColumnID = RAZASUtil.getVirtualID(dbDetails, colsDetails[i].getClusterID())+"_"+RAZASUtil.getVirtualID(dbDetails, colsDetails[i].getTableID())+"_"+RAZASUtil.getVirtualID(dbDetails, colsDetails[i].getColumnID())+"_"+colsDetails[i].getIndex();
				columnArr.put(virtualColumnID);
				String tableName = colsDetails[i].getTableName();

				if(tableVSColumns.containsKey(tableName)) {
					tableVSColumns.get(tableName).add(virtualColumnID);
				}
				else {
					Set<String> virtualColIDs = new HashSet<>();
					virtualColIDs.add(virtualColumnID);
					tableVSColumns.put(tableName, virtualColIDs);
				}					
			}			
		}
	}

	public static void addMetaDataInformationUsingColID(JSONObject tokenJSONObject, Boolean validToken, Boolean areAlternateSuggestions, ArrayList<MetaDataInfo> columnDetailsList, DBDetails dBDetails) throws JSONException, Exception {

		MetaDataInfo columnDetails = null;
		// "cid" may be a single virtual ID string or an array of them.
		Object columnJSON = tokenJSONObject.get("cid");
		List<Pair<IDHolder, Byte>> columnIDArr = new ArrayList<>();

		if(columnJSON instanceof JSONArray) {						
			JSONArray columnIDJSONArr = (JSONArray)columnJSON;
			for(int k=0; k<columnIDJSONArr.length(); k++) {
				columnIDArr.add(convertColumnJSONToIDs(dBDetails, (String)columnIDJSONArr.get(k)));
			}
		}
		else {
			columnIDArr.add(convertColumnJSONToIDs(dBDetails, (String)columnJSON));
		}

		// Nothing is added unless the token is valid or alternates are allowed; a null Boolean
		// here throws on unboxing.
		if(validToken || areAlternateSuggestions) {

			for(Pair<IDHolder, Byte> idHolderVSSynonymID : columnIDArr) {
				IDHolder idHolder = idHolderVSSynonymID.getFirst();
				byte synonymID = idHolderVSSynonymID.getSecond();

				try {
					columnDetails = DataModelAPI.getMetaDataInfo(dBDetails, idHolder.getClusterID(),idHolder.getTableID(), idHolder.getColumnID());

					if(columnDetails != null) {
						columnDetails.setMatchIndex(synonymID);
						columnDetailsList.add(columnDetails);
					}
				}
				catch(Exception e) {
				}			
			} 
		}		
	}	
	
	/**
	 * Reads "columnIDMeta" as an array of {cn, tn} objects; any other value adds nothing. Each
	 * column name is searched at the DIRECT stage and the candidate is chosen as traced below.
	 */
	public static void addMetaDataInformationUsingColAndTableName(JSONObject tokenJSONObject, Boolean validToken, Boolean areAlternateSuggestions, ArrayList<MetaDataInfo> columnDetailsList, DBDetails dBDetails) throws JSONException, Exception {

		Object colTableJSON = tokenJSONObject.get("columnIDMeta");

		if(colTableJSON instanceof JSONArray) {		
			JSONArray columnIDJSONArr = (JSONArray)colTableJSON;
			
			for(int k=0; k<columnIDJSONArr.length(); k++) {
				JSONObject jsonObject = columnIDJSONArr.getJSONObject(k);
				String columnName = (String) jsonObject.get("cn");
				String tableName = (String) jsonObject.get("tn");			
			
				if(validToken || areAlternateSuggestions) {
				
					String searchToken = columnName;					
					MetaDataInfo[] possibleCandidates = RAZDataModelAPI.getMetaCandidatesByEntity(searchToken, Boolean.TRUE, DBMetaMatchStage.DIRECT, dBDetails).getRankedMatches();
					MetaDataInfo columnDetails = null;
					
					for(MetaDataInfo metaDataInformation : possibleCandidates) {
						// The table name match ignores case but the column name match is exact:
						// for cn "Sales" and tn "orders", a candidate (Orders, Sales) beats a
						// higher-ranked (Invoices, Sales).
						if(metaDataInformation.getTableName().equalsIgnoreCase(tableName) && metaDataInformation.getColumnName().equals(columnName)) {
							columnDetails = metaDataInformation;
							break;
						}
					}
					
					// With no exact pair, the top-ranked candidate is used; with no candidates
					// nothing is added.
					if((columnDetails == null) && (possibleCandidates.length > 0)) {
						columnDetails = possibleCandidates[0];
					}
			
					if(columnDetails != null) {
						columnDetailsList.add(columnDetails);
					}			
				}
		
			}			
		}
	}	

	/**
	 * The column part may be the literal "null", which gives a null column ID for table-only
	 * strings. The synonym part is optional and defaults to -1; in the writers' order, "3_7_null"
	 * yields the original IDs of 3 and 7, a null column and synonym -1.
	 */
	public static Pair<IDHolder, Byte> convertColumnJSONToIDs(DBDetails dBDetails, String columnJSON) {
		String[] virtualColumnIDs = columnJSON.split("_");
		Long colID = virtualColumnIDs[RAZConstants.COLUMN_ID_INDEX.intValue()].equals("null") ? null : Long.valueOf(Long.parseLong(virtualColumnIDs[RAZConstants.COLUMN_ID_INDEX.intValue()]));
		Byte colSynonymID = -1;
		if(virtualColumnIDs.length > RAZConstants.SYNONYM_ID_INDEX.intValue()) {
			colSynonymID = Byte.parseByte(virtualColumnIDs[RAZConstants.SYNONYM_ID_INDEX.intValue()]);
		}

		return getOriginalIDS(Long.parseLong(virtualColumnIDs[RAZConstants.CLUSTER_ID_INDEX.intValue()]),Long.parseLong(virtualColumnIDs[RAZConstants.TABLE_ID_INDEX.intValue()]), colID, colSynonymID, dBDetails);
	}	
	
	/**
	 * Uses "_#_" as the separator so the title part can itself contain single underscores. The ID
	 * part may be "null", the title part is required, and the type part is optional and null when
	 * absent.
	 */
	public static EntityResolvedInformation convertColumnJSONToResolveInfo(DBDetails dBDetails, String columnJSON) {
		
		String[] virtualColumnIDs = columnJSON.split("_#_");
		Long resolveInfoID = virtualColumnIDs[RAZConstants.ACTION_SKILL_RESOLVE_INFO_ID_INDEX.intValue()].equals("null") ? null : Long.valueOf(Long.parseLong(virtualColumnIDs[RAZConstants.ACTION_SKILL_RESOLVE_INFO_ID_INDEX.intValue()]));
		String resolveInfoTitle = null;
		String resolveInfoType = null;
		resolveInfoTitle=virtualColumnIDs[RAZConstants.ACTION_SKILL_RESOLVE_INFO_TITLE_INDEX.intValue()];
		
		if(virtualColumnIDs.length > RAZConstants.ACTION_SKILL_RESOLVE_INFO_TYPE_INDEX.intValue()) {
			resolveInfoType = virtualColumnIDs[RAZConstants.ACTION_SKILL_RESOLVE_INFO_TYPE_INDEX.intValue()];
		}
		
		Long resolveInfoOriginalID = getOriginalID(resolveInfoID, dBDetails);		
		// A "null" ID gives a null original ID here, which is passed on as a null ID string.
		return new EntityResolvedInformation(resolveInfoTitle,resolveInfoOriginalID == null ? null : resolveInfoOriginalID.toString(),  resolveInfoType);	
	}
	
	/**
	 * Expects a JSON object string such as {"tn":..,"cn":..}. A null or empty string or an empty
	 * object gives null. With "cn" it returns the first match for that table and column; without
	 * it, the first metadata entry for the table.
	 */
	public static MetaDataInfo getMetaDataInfo(DBDetails dBDetails, String tableColStr) {

		try { 
			
		if((tableColStr == null) || (tableColStr.length() <= 0)) {
			return null;
		}

		JSONObject tableColObj = new JSONObject(tableColStr);

		if(tableColObj.length() <= 0) {
			return null;
		}
		
		String tableName = tableColObj.getString("tn");
		String colName = tableColObj.has("cn") ? tableColObj.getString("cn") : null;
		Byte synId = (byte)-1;
			
		if((tableName != null) && (colName !=null)) {
			return DataModelAPI.getMetaDataInfo(tableName, colName, dBDetails).get(0);
		}
		else if(tableName == null){
			return null;
		}
		else {
			return DataModelAPI.getMetaDataInfoUsingTableName(tableName, dBDetails).get(0);
		}
		}
		catch(Exception e) {
			// A missing "tn" or an empty result list throws inside the try, so both end here and
			// return null.
			LOGGER.log(Level.SEVERE, "Invalid table column names JSON string", e);		
		}
		
		return null;
	}	
	
	/**
	 * The synonym index passes through unchanged; a null column ID stays null, while cluster and
	 * table IDs are always mapped.
	 */
	public static Pair<IDHolder, Byte> getOriginalIDS(Long clusterID, Long tableID, Long columnID, byte synonymID, DBDetails dBDetails) {

		Long orgClusterID = RAZASUtil.getOriginalID(dBDetails, clusterID);
		Long orgTableID = RAZASUtil.getOriginalID(dBDetails, tableID);
		Long orgColumnID = columnID == null ? columnID : RAZASUtil.getOriginalID(dBDetails, columnID);
		IDHolder idHolder = new IDHolder(orgClusterID, orgTableID, orgColumnID);

		return new Pair<>(idHolder, synonymID);
	}
	
	/**
	 * Null-safe single-ID form of the mapping used in getOriginalIDS.
	 */
	public static Long getOriginalID(Long columnID, DBDetails dBDetails) {
			
		return columnID == null ? columnID : RAZASUtil.getOriginalID(dBDetails, columnID);
	}	
	
	/**
	 * Only the entry at selectedIndex is parsed and resolved; an index outside the array gives
	 * null.
	 */
	public static MetaDataInfo getMetaDataInfo(JSONArray colIDJSONArr, int selectedIndex, boolean validToken, boolean areAlternateSuggestion, DBDetails dBDetails) throws Exception{
		MetaDataInfo metaDataInfo = null;
		List<Pair<IDHolder, Byte>> columnIDArr = new ArrayList<Pair<IDHolder, Byte>>();
		for(int k=0; k<colIDJSONArr.length(); k++) {
			if(k == selectedIndex) {
				columnIDArr.add(ASJSONUtil.convertColumnJSONToIDs(dBDetails, (String)colIDJSONArr.get(k)));						
			}	
		}
		for(Pair<IDHolder, Byte> colID : columnIDArr){
			metaDataInfo = ASJSONUtil.getMetaDataInfo(colID, dBDetails);
		}
		
		return metaDataInfo;
	}

	/**
	 * Returns null when the holder resolves to no metadata; otherwise the synonym index is set as
	 * the match index.
	 */
	public static MetaDataInfo getMetaDataInfo(Pair<IDHolder, Byte> colID, DBDetails dBDetails) {
		
		IDHolder iDHolder = colID.getFirst();
		Byte synonymIndex = colID.getSecond();
		MetaDataInfo metaDataInfo = DataModelAPI.getMetaDataInformationFromIDHolder(iDHolder, dBDetails);
		if(metaDataInfo != null) {
			metaDataInfo.setMatchIndex(synonymIndex);
			}
		return metaDataInfo;
	}
	
	/**
	 * Only 0, 1 and 2 have names; any other value returns an empty string.
	 */
	public static String getInputTypeInString(int type) {
		switch(type){
			case 0	: 		
					return "TEXT_BOX_TYPED";
			case 1 : 		
					return "TEXT_BOX_ASK";
			case 2 : 		
					return "QUERY_SUGGESTION";
			default : 		
				return "";
		}
	}
}
