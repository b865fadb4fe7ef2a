/*
 * Builds a searchable trie of view titles from a reports-information JSON, then resolves a query
 * to view ids by matching its terms against that trie. loadData makes a fresh ViewsMetaDataHolder
 * and fills it with one trie entry per titled view, plus id-to-title and id-to-report-type maps.
 * searchData walks the searchable module keys in reverse order and counts trie hits per view id.
 * It narrows the hits using the relations between the previous and current module (dashboard to
 * report, report to dashboard, folder contents), keeps the ids with the top count, and splits
 * their titles into direct and partial matches. Search reads the holder through
 * ViewsMetaDataModelAPI.getViewsMetaDatabase(dbDetails), and both phases read the request context
 * from NLPThreadLocal, so that context must be set before any call.
 */
package com.zoho.nlp.viewsmetadata;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.conversation.skills.ExtractReportsInfoAPIInterface;
import com.zoho.nlp.conversation.skills.action.ActionSkillHelper;
import com.zoho.nlp.conversation.skills.action.ActionSkillMatchesHandler;
import com.zoho.nlp.dataholder.core.QDFilter;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.datamodel.meta.DBMetaFactory;
import com.zoho.nlp.datamodel.meta.DBMetaType;
import com.zoho.nlp.datamodel.meta.DBMetaUtil;
import com.zoho.nlp.datamodel.meta.NLPDBMeta;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.DataMatch;
import com.zoho.nlp.matchfinder.data.TreeDataInterface;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchCategory;
import com.zoho.nlp.matchfinder.idholder.data.DataIDHolder;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.treedatastructure.TreeUtil;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no instance state; every helper is static, so one instance can serve any number of
 * databases, as long as the thread-local request context matches the call.
 */
public class TrieServiceHandler implements ViewsMetaDataProcessor{

	private static final Logger LOGGER = Logger.getLogger(TrieServiceHandler.class.getName());

	/**
	 * The dbDetails argument is not read here; the database id comes from the thread-local. Load
	 * errors are logged rather than thrown, so the returned holder may be empty or only partly
	 * filled.
	 */
	public ViewsMetaDataHolder loadData(DBDetails dbDetails) {
		ViewsMetaDataHolder viewsMetaDataHolder = new ViewsMetaDataHolder();
		loadViewsMetaDataInTrie(viewsMetaDataHolder);
		return viewsMetaDataHolder;
	}
	
	/**
	 * Runs count, top-count and filter, then output. Example: if counting gives {10:2, 11:2,
	 * 12:1}, the highest count is 2, only 10 and 11 survive, and 2 is passed on as the word count
	 * a title needs to qualify as a direct match.
	 */
	public HashMap<String, HashMap<String, String>> searchData(ActionSkillMatchesHandler actionSkillMatchesHandler, QueryDetails queryDetails,DBDetails dbDetails,
			DBDetails actionSkillDBDetails, SearchableViewsMetaData searchableViewsMetaData) {
		HashMap<Long, Integer> viewIdVsCount = getViewIdVsCount(queryDetails, searchableViewsMetaData, dbDetails, actionSkillDBDetails);
		int highestMatchCount = getHighestCountInViews(viewIdVsCount);
		viewIdVsCount = getViewIdVsMaxCount(viewIdVsCount, highestMatchCount);
		return getFinalOutput(actionSkillMatchesHandler, queryDetails, viewIdVsCount, highestMatchCount, dbDetails);
	}

	/**
	 * Needs the thread-local request context and a Long database id under the keys shown; a
	 * missing "viewsDataInfo" array or a non-JSONObject element throws, and the whole load stops
	 * there.
	 */
	private static void loadViewsMetaDataInTrie(ViewsMetaDataHolder viewsMetaDataHolder) {
		long startTime = System.currentTimeMillis();
		int viewsCount = 0;
		try {
			ExtractReportsInfoAPIInterface extractsReportsInfo = NLPUtil.getProcessorInstance();
			JSONObject reportsInfo = extractsReportsInfo.getReportsInformation(NLPThreadLocal.getAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT"),(Long) NLPThreadLocal.getAttribute("NLP_THREADLOCAL_DB_ID"));
			JSONArray viewsDataInformation = reportsInfo.getJSONArray("viewsDataInfo");
			viewsCount = viewsDataInformation.length();
			// A viewType outside the seven cases has no default branch, so that view is skipped
			// with nothing logged.
			for(Object viewDataInfo : viewsDataInformation) {
				JSONObject viewData = (JSONObject) viewDataInfo;
				String viewType = viewData.getString("viewType");
				switch(viewType) {
				case "report" :
					loadReportsMetaInTrie(viewData ,viewsMetaDataHolder);
					break;
				case "dashboard" :
					loadDashboardsMetaInTrie(viewData ,viewsMetaDataHolder);
					break;
				case "folder" :
					loadFoldersMetaInTrie(viewData ,viewsMetaDataHolder);
					break;
				case "table" :
					loadTablesMetaInTrie(viewData ,viewsMetaDataHolder);
					break;
				case "querytable" :
					loadQueryTablesMetaInTrie(viewData ,viewsMetaDataHolder);
					break;
				case "slideshow" :
					loadSlideShowMetaInTrie(viewData ,viewsMetaDataHolder);
					break;
				case "mail" :
					loadEmailSchedulesMetaInTrie(viewData ,viewsMetaDataHolder);
					break;		
				}
			}
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "An error occurred while loading the reports data in Trie", ex);
		}
		long totalTime = System.currentTimeMillis() - startTime;
		// Trie statistics are traced only when both the model and its tree exist, but the elapsed
		// time is always reported.
		if (viewsMetaDataHolder.getViewsMetaDataMatchFinderModel() != null
				&& viewsMetaDataHolder
						.getViewsMetaDataMatchFinderModel().getTree() != null) {
			StringBuilder messageBuilder = new StringBuilder();
			Long totalBytes = viewsMetaDataHolder
					.getViewsMetaDataMatchFinderModel().getTree().getApproxMemBytes();
			String memInString = DataModelUtil.getMemInString(totalBytes);
			messageBuilder.append("total Trie nodes=")
					.append(viewsMetaDataHolder
							.getViewsMetaDataMatchFinderModel().getTree().getTotalNodes())
					.append(" ").append("total Trie leaves=")
					.append(viewsMetaDataHolder
							.getViewsMetaDataMatchFinderModel().getTree().getTotalLeaves())
					.append(" ").append("Trie mem=").append(memInString)
					.append(" ");
			NLPTracer.startMethodAction("TrieServiceHandler.loadViewsMetaDataInTrie",
					new StringTrace(" Total Views Count: " + String.valueOf(viewsCount)));
			NLPTracer.addMessageAction("TrieServiceHandler.loadViewsMetaDataInTrie",
					new StringTrace(" Memory used by trie (bytes): " + String.valueOf(totalBytes)));
			NLPTracer.addMessageAction("TrieServiceHandler.loadViewsMetaDataInTrie",
					new StringTrace(" Memory used by trie (MB): " + memInString));
			NLPTracer.addMessageAction("TrieServiceHandler.loadViewsMetaDataInTrie",
					new StringTrace("Memory used by different stages (bytes): " + messageBuilder));
		}
		NLPTracer.endMethodAction("TrieServiceHandler.loadViewsMetaDataInTrie",
				new StringTrace(
						"Time taken for Loading reports trie in MilliSeconds :" + String.valueOf(totalTime)));
	}

	/**
	 * Mail schedules read the fixed key "schedulename" instead of viewType plus "name". Their
	 * report type is REPORTTYPE with "schedule" appended, and a missing REPORTTYPE throws into the
	 * caller's catch.
	 */
	private static void loadEmailSchedulesMetaInTrie(JSONObject viewData, ViewsMetaDataHolder viewsMetaDataHolder) {
		if(viewData.has("mailscheduleId"))	{	
			String mailScheduleId = viewData.getString("mailscheduleId");
			if(viewData.has("schedulename"))	{				
				String viewType = viewData.getString("REPORTTYPE")+"schedule";
				String viewName = "schedulename";
				String title = viewData.getString("schedulename");
				// The module id comes from the viewType, and the unique key from that module's key
				// map for the title field. These two values later let updateIDHolderCounts recover
				// which field a trie hit came from.
				Long moduleId = ActionSkillModuleHandler.moduleVsId.get(viewData.getString("viewType"));
				Long uniqueKey = ActionSkillModuleHandler.moduleWiseKeyVsId.get(moduleId).getKey(viewName);
				ViewDataIDHolder viewDataIDHolder = new ViewDataIDHolder(null, null, null, null, null, null, null, moduleId, uniqueKey);
				viewDataIDHolder.setMailScheduleId(mailScheduleId);
				// The whole schedule id goes through Long.valueOf, so an id containing "_" throws,
				// unlike reports, dashboards and tables, which use only the part before "_".
				viewsMetaDataHolder.getViewIdVsTitle().put(Long.valueOf(mailScheduleId), viewData.getString(viewName));
				viewsMetaDataHolder.getViewIdVsReportType().put(Long.valueOf(mailScheduleId), viewType);
				updateTrieWithViewsMetaData(
						viewsMetaDataHolder.getViewsMetaDataMatchFinderModel(), title, viewDataIDHolder);
			}
		}
	}

	private static void loadSlideShowMetaInTrie(JSONObject viewData, ViewsMetaDataHolder viewsMetaDataHolder) {
		if(viewData.has("slideshowId"))	{
			String slideshowId = viewData.getString("slideshowId");
			// Inserts only when the field named viewType plus "name" exists, for example
			// "slideshowname" for a slideshow.
			if(viewData.has(viewData.getString("viewType")+"name"))	{
				String viewType = viewData.getString("REPORTTYPE");
				String viewName = viewData.getString("viewType")+"name";
				String title = viewData.getString(viewName);
				Long moduleId = ActionSkillModuleHandler.moduleVsId.get(viewData.getString("viewType"));
				Long uniqueKey = ActionSkillModuleHandler.moduleWiseKeyVsId.get(moduleId).getKey(viewName);
				ViewDataIDHolder viewDataIDHolder = new ViewDataIDHolder(null, null, null, null, null, null, null, moduleId, uniqueKey);
				viewDataIDHolder.setSlideshowId(slideshowId);
				viewsMetaDataHolder.getViewIdVsTitle().put(Long.valueOf(slideshowId), viewData.getString(viewName));
				viewsMetaDataHolder.getViewIdVsReportType().put(Long.valueOf(slideshowId), viewType);
				updateTrieWithViewsMetaData(
						viewsMetaDataHolder.getViewsMetaDataMatchFinderModel(), title, viewDataIDHolder);
			}
		}
	}

	private static void loadQueryTablesMetaInTrie(JSONObject viewData, ViewsMetaDataHolder viewsMetaDataHolder) {
		if(viewData.has("queryTableId"))	{
			// For map keys, the id is split on "_" and only its first part is used; the
			// ViewDataIDHolder still stores the full string. Example: "901_17" is keyed as 901.
			String[] queryTableId = viewData.getString("queryTableId").split("_");
			if(viewData.has(viewData.getString("viewType")+"name"))	{
				String viewType = viewData.getString("REPORTTYPE");
				String viewName = viewData.getString("viewType")+"name";
				String title = viewData.getString(viewName);
				Long moduleId = ActionSkillModuleHandler.moduleVsId.get(viewData.getString("viewType"));
				Long uniqueKey = ActionSkillModuleHandler.moduleWiseKeyVsId.get(moduleId).getKey(viewName);
				ViewDataIDHolder viewDataIDHolder = new ViewDataIDHolder(null, null, null, null, null, null, null, moduleId, uniqueKey);
				viewDataIDHolder.setQueryTableId(viewData.getString("queryTableId"));
				viewsMetaDataHolder.getViewIdVsTitle().put(Long.valueOf(queryTableId[0]), viewData.getString(viewName));
				viewsMetaDataHolder.getViewIdVsReportType().put(Long.valueOf(queryTableId[0]), viewType);
				updateTrieWithViewsMetaData(viewsMetaDataHolder.getViewsMetaDataMatchFinderModel(), title, viewDataIDHolder);
			}
		}
	}

	private static void loadTablesMetaInTrie(JSONObject viewData, ViewsMetaDataHolder viewsMetaDataHolder) {
		if(viewData.has("tableId"))	{
			String[] tableId = viewData.getString("tableId").split("_");
			if(viewData.has(viewData.getString("viewType")+"name"))	{
				String viewType = viewData.getString("REPORTTYPE");
				String viewName = viewData.getString("viewType")+"name";
				String title = viewData.getString(viewName);
				Long moduleId = ActionSkillModuleHandler.moduleVsId.get(viewData.getString("viewType"));
				Long uniqueKey = ActionSkillModuleHandler.moduleWiseKeyVsId.get(moduleId).getKey(viewName);
				ViewDataIDHolder viewDataIDHolder = new ViewDataIDHolder(null, null, null, null, null, null, null, moduleId, uniqueKey);
				viewDataIDHolder.setTableId(viewData.getString("tableId"));
				viewsMetaDataHolder.getViewIdVsTitle().put(Long.valueOf(tableId[0]), viewData.getString(viewName));
				viewsMetaDataHolder.getViewIdVsReportType().put(Long.valueOf(tableId[0]), viewType);
				updateTrieWithViewsMetaData(
						viewsMetaDataHolder.getViewsMetaDataMatchFinderModel(), title, viewDataIDHolder);
			}
		}
	}

	/**
	 * Folders record a title but no report type, so getViewIdVsReportType has no entry for a
	 * folder id.
	 */
	private static void loadFoldersMetaInTrie(JSONObject viewData, ViewsMetaDataHolder viewsMetaDataHolder) {
		if(viewData.has("folderId")) {
			String folderId = viewData.getString("folderId");
			if(viewData.has(viewData.getString("viewType")+"name"))	{
				String viewName = viewData.getString("viewType")+"name";
				String title = viewData.getString(viewName);
				Long moduleId = ActionSkillModuleHandler.moduleVsId.get(viewData.getString("viewType"));
				Long uniqueKey = ActionSkillModuleHandler.moduleWiseKeyVsId.get(moduleId).getKey(viewName);
				ViewDataIDHolder viewDataIDHolder = new ViewDataIDHolder(null, null, null, null, null, null, null, moduleId, uniqueKey);
				viewDataIDHolder.setFolderId(folderId);
				viewsMetaDataHolder.getViewIdVsTitle().put(Long.valueOf(folderId), viewData.getString(viewName));
				updateTrieWithViewsMetaData(
						viewsMetaDataHolder.getViewsMetaDataMatchFinderModel(), title, viewDataIDHolder);
			}
		}
	}

	private static void loadDashboardsMetaInTrie(JSONObject viewData, ViewsMetaDataHolder viewsMetaDataHolder) {
		if(viewData.has("dashboardId"))	{
			String[] dashboardId = viewData.getString("dashboardId").split("_");
			if(viewData.has(viewData.getString("viewType")+"name"))	{
				String viewType = viewData.getString("REPORTTYPE");
				String viewName = viewData.getString("viewType")+"name";
				String title = viewData.getString(viewName);
				Long moduleId = ActionSkillModuleHandler.moduleVsId.get(viewData.getString("viewType"));
				Long uniqueKey = ActionSkillModuleHandler.moduleWiseKeyVsId.get(moduleId).getKey(viewName);
				ViewDataIDHolder viewDataIDHolder = new ViewDataIDHolder(null, null, null, null, null, null, null, moduleId, uniqueKey);
				viewDataIDHolder.setDashboardId(viewData.getString("dashboardId"));
				viewsMetaDataHolder.getViewIdVsTitle().put(Long.valueOf(dashboardId[0]), viewData.getString(viewName));
				viewsMetaDataHolder.getViewIdVsReportType().put(Long.valueOf(dashboardId[0]), viewType);
				updateTrieWithViewsMetaData(viewsMetaDataHolder.getViewsMetaDataMatchFinderModel(), title, viewDataIDHolder);
			}
		}
	}

	/**
	 * The report type is recorded whenever REPORTTYPE is present, even if the name field is
	 * missing and no trie entry was made.
	 */
	private static void loadReportsMetaInTrie(JSONObject viewData, ViewsMetaDataHolder viewsMetaDataHolder) {
		if(viewData.has("reportsId"))	{
			String[] reportId = viewData.getString("reportsId").split("_");
			if(viewData.has(viewData.getString("viewType")+"name"))	{
				String viewName = viewData.getString("viewType")+"name";
				String title = viewData.getString(viewName);
				Long moduleId = ActionSkillModuleHandler.moduleVsId.get(viewData.getString("viewType"));
				Long uniqueKey = ActionSkillModuleHandler.moduleWiseKeyVsId.get(moduleId).getKey(viewName);
				ViewDataIDHolder viewDataIDHolder = new ViewDataIDHolder(null, null, null, null, null, null, null, moduleId, uniqueKey);
				viewDataIDHolder.setReportId(viewData.getString("reportsId"));
				viewsMetaDataHolder.getViewIdVsTitle().put(Long.valueOf(reportId[0]), viewData.getString(viewName));
				updateTrieWithViewsMetaData(viewsMetaDataHolder.getViewsMetaDataMatchFinderModel(), title, viewDataIDHolder);
			}
			if(viewData.has("REPORTTYPE"))	{
				String reportType = viewData.getString("REPORTTYPE");
				viewsMetaDataHolder.getViewIdVsReportType().put(Long.valueOf(reportId[0]), reportType);
			}
		}
	}
	
	/**
	 * Every view title goes into the trie as a plain column name with no property; only the
	 * dictionary type varies between original and stemmed forms.
	 */
	private static void updateTrieWithViewsMetaData(ViewsMetaDataMatchFinderModel viewsMetaDataMatchFinderModel, String title, ViewDataIDHolder viewDataIDHolder) {
		updateTrieForViewsMetaData(viewsMetaDataMatchFinderModel, title, viewDataIDHolder, ColumnType.PLAIN, ColumnProperty.NO_PROPERTY);
	}
	
	/**
	 * Lower-cases and normalizes the title, then inserts it under the column-name dictionary type.
	 * The stemmed form is inserted under the stemmed dictionary type only when stemming changes
	 * it. Both entries wrap the same ViewDataIDHolder, so a hit on either form resolves to the
	 * same view.
	 */
	private static void updateTrieForViewsMetaData(ViewsMetaDataMatchFinderModel viewsMetaDataMatchFinderModel, String title, ViewDataIDHolder viewDataIDHolder,ColumnType columnType,ColumnProperty columnProperty) {
		Long startTime = System.nanoTime();
		// Lower-casing comes before preprocessing and stemming, so search tokens must be
		// normalized the same way to match.
		title = title.toLowerCase();
		//colName - to be same (removing the weird characters here)
		String stdColName = TreeUtil.preProcessValue(title);
		//stemmedColName
		String stemmedStdColName = DataModelUtil.getStemmedValue(stdColName);
		NLPDBMeta dataModelAPI = (NLPDBMeta) DBMetaFactory.getDBMetaImpl();
		//ColumnName
		DBMetaUtil.getDBMetaType(DBMetaType.ACTUAL_META).byteValue();
		// The short -1 is passed unchanged to DataIDHolder for each entry made here.
		DataIDHolder dbMetaIDHolderColumn = new DataIDHolder(viewDataIDHolder, (short) -1);
		String colNameDicType = dataModelAPI.getMetaDictType(DBMetaMatchCategory.COLUMN_NAME, columnType, columnProperty, null, null);
		byte[] dimDictTypesColumn = new byte[] { dataModelAPI.getMetaDictVal(colNameDicType) };
		viewsMetaDataMatchFinderModel.updateDataTree(stdColName, dimDictTypesColumn, false, false, dbMetaIDHolderColumn);
		
		//stemmedColName
		if(!stemmedStdColName.equals(stdColName)) {
			DBMetaUtil.getDBMetaType(DBMetaType.ACTUAL_META).byteValue();
			DataIDHolder dbMetaIDHolderColumnStemmed = new DataIDHolder(viewDataIDHolder, (short) -1);
			String colNameStemmedDicType = dataModelAPI.getMetaDictType(DBMetaMatchCategory.COLUMN_NAME_STEMMED, columnType, columnProperty, null, null);
			byte[] dimDictTypesColumnStemmed = new byte[] { dataModelAPI.getMetaDictVal(colNameStemmedDicType) };
			viewsMetaDataMatchFinderModel.updateDataTree(stemmedStdColName, dimDictTypesColumnStemmed, false, false, dbMetaIDHolderColumnStemmed);
		}
		Long endTime = System.nanoTime();
		// Adds the insert time, in nanoseconds, to the "updateTrieForColumn" module timing.
		NLPTracer.updatedModuleTimeLog("updateTrieForColumn", endTime - startTime);
	}
	
	/**
	 * Processes module keys and, within each, field keys from last to first. Each field yields a
	 * count map, from QDFilter metadata or from trie hits, which must reduce to one id for the
	 * walk to continue. That id restricts the next field through getViewIdsInMatchedViewId. Zero
	 * ids or a tie returns early with the map as it stands. A thrown exception is logged, and the
	 * map built so far is returned.
	 */
	private static HashMap<Long, Integer> getViewIdVsCount(QueryDetails queryDetails, SearchableViewsMetaData searchableViewsMetaData, DBDetails dbDetails,
			DBDetails actionSkillDBDetails) {
		ViewsMetaDataModelAPI.getViewsMetaDatabase(dbDetails);
		HashMap<Long, Integer> viewIdVsCount = new HashMap<Long, Integer>();
		try {
			// The main module is the first key of the info map; an empty map throws here, and the
			// catch returns an empty result.
			String mainModule = searchableViewsMetaData.getViewsMetaDataInfo().keySet().iterator().next();
			LinkedHashMap<String, LinkedHashMap<String, String>> moduleWiseInfo = searchableViewsMetaData.getViewsMetaDataInfo().get(mainModule);
			List<String> moduleWiseKeys = new ArrayList<String>(moduleWiseInfo.keySet());
			String previousModule = "";
			String matchedViewId = "";
			String storeMatchedViewId = "";
			ArrayList<String> storedMatchedViewIds = new ArrayList<String>();
			Boolean isMatchFound = false;
			for(int i=moduleWiseKeys.size()-1 ; i>=0 ; i--) {
				String moduleWiseKey = moduleWiseKeys.get(i);
				Map<String, String> moduleInfo = moduleWiseInfo.get(moduleWiseKey);
				List<String> moduleWiseRelatedKeys = new ArrayList<String>(moduleInfo.keySet());
				for(int j=moduleWiseRelatedKeys.size()-1 ; j>=0 ; j--) {
					boolean isFilterMatchedForKey = false;
					// A QDFilter whose first token equals the field name supplies ids directly,
					// each with count 1. The map is reset only on the first such filter for this
					// field, so several filters on one field add to the same map.
					for(QDEntityInfo qdEntityInfo : queryDetails.getQDEntityInfo()) {
						if(qdEntityInfo instanceof QDFilter && qdEntityInfo.getTokens()[0].equals(moduleWiseRelatedKeys.get(j))) {
							MetaDataInfo[] metaDataInfos = qdEntityInfo.getMetaDataInformation();
							if(metaDataInfos!=null && metaDataInfos.length>0) {
								if(!isFilterMatchedForKey) {
									viewIdVsCount = new HashMap<Long, Integer>();
									isFilterMatchedForKey = true;
								}
								isMatchFound = true;
								for (MetaDataInfo metaDataInfo : metaDataInfos) {
									viewIdVsCount.put(metaDataInfo.getColumnID(), 1);
								}
							}
						}
					}
					if(!isMatchFound) {
						String searchTerm = moduleInfo.get(moduleWiseRelatedKeys.get(j));
						// The search term is split on single spaces, and each word is searched in
						// the trie separately. A view hit by two words gets count 2, before the
						// top-count filter.
						String[] searchTermArr = searchTerm.split(" ");
						viewIdVsCount = new HashMap<Long, Integer>();
						for(String searchToken : searchTermArr) {
							DataMatch[] dataMatches = getViewsMetaDataCandidatesByEntity(searchToken,false, dbDetails);
							if(dataMatches!=null && dataMatches.length>0) {
								// The restriction list depends on the id matched for the previous
								// field and that field's module; on the first field both are
								// empty, so the list is empty and every hit counts.
								ArrayList<String> matchedViewIds = getViewIdsInMatchedViewId(matchedViewId,dbDetails,previousModule,moduleWiseKey);
								updateIDHolderCounts(dataMatches, searchToken, moduleWiseRelatedKeys.get(j), moduleWiseKey,actionSkillDBDetails,matchedViewIds,previousModule,viewIdVsCount);
							}
						}
					}
					// Ties are resolved by keeping only the top count. Example: {5:2, 7:1} becomes
					// {5:2}, which lets matching go on with view 5.
					if(viewIdVsCount.size()>1) {
						viewIdVsCount = getViewIdVsMaxCount(viewIdVsCount, getHighestCountInViews(viewIdVsCount));
					}
					if(viewIdVsCount.size()!=1) {
						return viewIdVsCount;
					}
					matchedViewId = String.valueOf(viewIdVsCount.keySet().iterator().next());
					// A module key containing "folder" keeps matchedViewId for the next field's
					// restriction but skips this stored-id intersection.
					storeMatchedViewId = moduleWiseKey.contains("folder")?"":matchedViewId;
					if(!storeMatchedViewId.isEmpty()) {
						if(!storedMatchedViewIds.isEmpty()) {
							viewIdVsCount = getFilteredViewIdVsCount(viewIdVsCount, storedMatchedViewIds);
						}						
						if(viewIdVsCount.size()!=1) {
							return viewIdVsCount;
						}
						storeMatchedViewId = String.valueOf(viewIdVsCount.keySet().iterator().next());
						// The stored list now holds ids related to the matched view, and later
						// non-folder matches must fall inside it. Passing "" as the fourth
						// argument means the folder exclusion in the lookup never applies here.
						storedMatchedViewIds = getViewIdsInMatchedViewId(storeMatchedViewId,dbDetails,moduleWiseKey,"");
					}
					// A field name containing "folder" makes the next step treat its source module
					// as "folder" whatever the module key is.
					previousModule = moduleWiseRelatedKeys.get(j).contains("folder")?"folder":moduleWiseKey;
				}
			}
			// One surviving id from a module other than the main one is turned into the related
			// views of the main module's type, for example a matched dashboard becoming its
			// reports.
			if(viewIdVsCount.size()==1 && !mainModule.equals(previousModule)) {
				viewIdVsCount = getFinalViewIdVsCount(viewIdVsCount.keySet().iterator().next(), mainModule, previousModule, dbDetails);
			}
			// With no module keys at all, the loops do nothing, and every view of the main
			// module's type is returned with count 1.
			if(mainModule!=null && moduleWiseKeys.isEmpty()) {
				viewIdVsCount = getModuleWiseViewIds(mainModule, dbDetails);
			}
		} catch(Exception ex) {
			LOGGER.log(Level.SEVERE, "Exception occurred while finding matches for final Searchable Object", ex);
		}
		return viewIdVsCount;
	}
	
	/**
	 * Keeps only the entries whose ids appear in the stored list, with their counts. Duplicate
	 * strings collapse to one key, and a non-numeric string throws NumberFormatException into the
	 * caller's catch.
	 */
	private static HashMap<Long, Integer> getFilteredViewIdVsCount(HashMap<Long, Integer> viewIdVsCount, ArrayList<String> storedMatchedViewIds) {
		HashMap<Long, Integer> filteredViewIdVsCount = new HashMap<Long, Integer>();
		for(String viewId : storedMatchedViewIds) {
			Long viewIdAsLong = Long.valueOf(viewId);
			if(viewIdVsCount.containsKey(viewIdAsLong)) {
				filteredViewIdVsCount.put(Long.valueOf(viewId), viewIdVsCount.get(viewIdAsLong));
			}
		}
		return filteredViewIdVsCount;
	}

	/**
	 * Lists every view id of the module type for the current database, each with count 1; a module
	 * not in the cases gives an empty map.
	 */
	private static HashMap<Long, Integer> getModuleWiseViewIds(String mainModule, DBDetails dbDetails) {
		HashMap<Long, Integer> moduleWiseViewIds = new HashMap<Long, Integer>();
		ExtractReportsInfoAPIInterface extractReportsInfo = NLPUtil.getProcessorInstance();
		switch(mainModule) {
			case "report":
			case "dashboard":
			case "table":
			case "querytable":
			case "slideshow":
			case "mail":
				ArrayList<String> viewIdsForDbId = extractReportsInfo.getViewIdForDbId(NLPThreadLocal.getAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT"), (Long) dbDetails.getDbId(),mainModule);
				for(String viewId : viewIdsForDbId) {
					moduleWiseViewIds.put(Long.valueOf(viewId), 1);
				}
				break;
			case "folder":
				ArrayList<String> folderIdsForDbId = extractReportsInfo.getFolderIdsForDbId(NLPThreadLocal.getAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT"), (Long) dbDetails.getDbId());
				for(String folderId : folderIdsForDbId) {
					moduleWiseViewIds.put(Long.valueOf(folderId), 1);
				}
				break;
		}
		return moduleWiseViewIds;
	}

	/**
	 * Gives the ids that a match in the current module must fall within. A dashboard gives its
	 * reports, a report gives the dashboards containing it, and a folder gives its own id. Any
	 * other combination gives an empty list, which updateIDHolderCounts reads as no restriction.
	 * On an exception, the empty list is returned.
	 */
	private static ArrayList<String> getViewIdsInMatchedViewId(String matchedViewId ,DBDetails dbDetails,String previousModule,String mainModule) {
		ArrayList<String> matchedViewIds = new ArrayList<String>();
		ExtractReportsInfoAPIInterface extractReportsInfo = NLPUtil.getProcessorInstance();
		try {
			if(previousModule.equals("dashboard") && !(mainModule.contains("folder"))) {
				matchedViewIds = extractReportsInfo.getReportIdsInDashboard(NLPThreadLocal.getAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT"), Long.valueOf(matchedViewId));
			} else if(previousModule.equals("report") && !(mainModule.contains("folder"))) {
				matchedViewIds = extractReportsInfo.getDashboardIdsForReportId(NLPThreadLocal.getAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT"), (Long) dbDetails.getDbId(), Long.valueOf(matchedViewId));
			} else if(previousModule.contains("folder")) {
				matchedViewIds.add(matchedViewId);
			}
		} catch(Exception ex) {
			LOGGER.log(Level.SEVERE, "Exception occurred while finding matches for previousModule matched View Id", ex);
		}
		return matchedViewIds;
	}

	/**
	 * Slideshow, mail and "slide" main modules skip expansion and keep the single id. For other
	 * modules, the previous module picks the lookup, and a previous module with no case, such as
	 * "table", gives an empty map.
	 */
	private static HashMap<Long, Integer> getFinalViewIdVsCount(Long viewId ,String mainModule, String previousModule, DBDetails dbDetails) {
		HashMap<Long, Integer> finalViewIdVsCount = new HashMap<Long, Integer>();
		if(mainModule.equalsIgnoreCase("slideshow") || mainModule.equalsIgnoreCase("mail") || mainModule.equalsIgnoreCase("slide")) {
			finalViewIdVsCount.put(viewId, 1);
			return finalViewIdVsCount;
		}
		if(previousModule.contains("folder")) {
			previousModule = "folder";
		}
		switch(previousModule) {
			case "report" :
				finalViewIdVsCount = getReportsFinalViewIdVsCount(viewId, mainModule, previousModule, dbDetails);
				break;
			case "dashboard" :
				finalViewIdVsCount = getDashboardsFinalViewIdVsCount(viewId, mainModule, previousModule, dbDetails);
				break;
			case "folder" :
				finalViewIdVsCount = getFoldersFinalViewIdVsCount(viewId, mainModule, previousModule, dbDetails);
				break;
		}
		return finalViewIdVsCount;
	}

	/**
	 * Returns the ids of views of the main module's type inside the matched folder; a failed
	 * lookup is logged, and whatever was collected before it is returned.
	 */
	private static HashMap<Long, Integer> getFoldersFinalViewIdVsCount(Long viewId, String mainModule, String previousModule, DBDetails dbDetails) {
		HashMap<Long, Integer> foldersFinalViewIdVsCount = new HashMap<Long, Integer>();
		ExtractReportsInfoAPIInterface extractReportsInfo = NLPUtil.getProcessorInstance();
		try {
			ArrayList<String> viewIdList = extractReportsInfo.getViewIdsInFolder(NLPThreadLocal.getAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT"), (Long) dbDetails.getDbId(),viewId,mainModule);
			for(String view : viewIdList) {
				foldersFinalViewIdVsCount.put(Long.valueOf(view), 1);
			}
		} catch(Exception ex) {
			LOGGER.log(Level.SEVERE, "Exception occured while getting folders final List from ZA ", ex);
		}
		return foldersFinalViewIdVsCount;
	}

	/**
	 * From a matched dashboard, a report main module gives the dashboard's reports, and a folder
	 * main module gives the folders holding it; any other main module gives an empty map.
	 */
	private static HashMap<Long, Integer> getDashboardsFinalViewIdVsCount(Long viewId, String mainModule, String previousModule, DBDetails dbDetails) {
		HashMap<Long, Integer> dashboardsFinalViewIdVsCount = new HashMap<Long, Integer>();
		ExtractReportsInfoAPIInterface extractReportsInfo = NLPUtil.getProcessorInstance();
		try {
			if(mainModule.equals("report")) {
				ArrayList<String> reportsList = extractReportsInfo.getReportIdsInDashboard(NLPThreadLocal.getAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT"), viewId);
				for(String report : reportsList) {
					dashboardsFinalViewIdVsCount.put(Long.valueOf(report), 1);
				}
			} else if(mainModule.contains("folder")) {
				ArrayList<String> foldersList = extractReportsInfo.getFolderListForViewId(NLPThreadLocal.getAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT"), (Long) dbDetails.getDbId(),viewId,previousModule);
				for(String folder : foldersList) {
					dashboardsFinalViewIdVsCount.put(Long.valueOf(folder), 1);
				}
			}
		} catch(Exception ex) {
			LOGGER.log(Level.SEVERE, "Exception occured while getting dashboards final List from ZA ", ex);
		}
		return dashboardsFinalViewIdVsCount;
	}
	
	/**
	 * Has no catch, so a failing lookup throws into getViewIdVsCount's catch; there the map still
	 * holds the single matched id, and that id is returned unexpanded.
	 */
	private static HashMap<Long, Integer> getReportsFinalViewIdVsCount(Long viewId, String mainModule, String previousModule, DBDetails dbDetails) {
		HashMap<Long, Integer> reportsFinalViewIdVsCount = new HashMap<Long, Integer>();
		ExtractReportsInfoAPIInterface extractReportsInfo = NLPUtil.getProcessorInstance();
		if(mainModule.equals("dashboard")) {
			ArrayList<String> dashboardsList = extractReportsInfo.getDashboardIdsForReportId(NLPThreadLocal.getAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT"), (Long) dbDetails.getDbId(), viewId);
			for(String dashboard : dashboardsList) {
				reportsFinalViewIdVsCount.put(Long.valueOf(dashboard), 1);
			}
		} else if(mainModule.contains("folder")) {
			ArrayList<String> foldersList = extractReportsInfo.getFolderListForViewId(NLPThreadLocal.getAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT"), (Long) dbDetails.getDbId(),viewId,previousModule);
			for(String folder : foldersList) {
				reportsFinalViewIdVsCount.put(Long.valueOf(folder), 1);
			}
		}
		return reportsFinalViewIdVsCount;
	}

	/**
	 * Adds one to the count of each trie hit that passes the field and restriction checks,
	 * changing the passed map in place. The default match token is the handler's token for this
	 * field, and a viewname field may replace it per hit through getViewDetailsForModule.
	 */
	private static HashMap<Long, Integer> updateIDHolderCounts(DataMatch[] dataMatches,String token, String moduleField,String module,DBDetails actionSkillDBDetails,ArrayList<String> matchedViewId, String previousModule, HashMap<Long, Integer> viewIdVsCount) {
		ActionSkillMatchesHandler actionSkillMatchesHandler = NLPUtil.getActionMatchesHandler("ACTION_SKILL_MATCHES_HANDLER_CLASS");
		String matchToken = actionSkillMatchesHandler.getMatchedToken(moduleField,actionSkillDBDetails);
		for (DataMatch dataMatch : dataMatches) {
			ViewDataIDHolder viewDataIDHolder = (ViewDataIDHolder) (dataMatch.getDataID());
			// Reverse-maps the hit's unique key to the name of the field its title was stored
			// under.
			String columnName = ActionSkillModuleHandler.moduleWiseKeyVsId.get(viewDataIDHolder.getModule()).getVal(viewDataIDHolder.getUniqueKey());
			JSONObject viewDetails = getViewDetailsForModule(viewDataIDHolder, moduleField.contains("folder")?moduleField:module,moduleField,columnName);
			String viewId = viewDetails.has("reportsId")?viewDetails.getString("reportsId"):null;
			String[] reportsIds;
			if(viewId!=null) {
				reportsIds = viewId.contains("_")?viewId.split("_"):new String[]{viewId};
				// With a compound id, the restriction check uses the second part when the previous
				// module is a folder and the first part otherwise; the count is always keyed by
				// the first part. Example: "12_34" with previous "folder" checks "34" but
				// increments 12.
				viewId = reportsIds.length>1 ?previousModule.contains("folder")? reportsIds[1] : reportsIds[0] :reportsIds[0];
				matchToken = viewDetails.has("matchToken")? viewDetails.getString("matchToken") : matchToken;
				if(token!=null && columnName.equalsIgnoreCase(matchToken) && (matchedViewId.isEmpty() || matchedViewId.contains(String.valueOf(viewId)))) {
					viewIdVsCount.put(Long.valueOf(reportsIds[0]), viewIdVsCount.getOrDefault(Long.valueOf(reportsIds[0]), 0) + 1);
				} else if(token!=null && moduleField.contains("folder")) {
					viewIdVsCount.put(Long.valueOf(reportsIds[0]), viewIdVsCount.getOrDefault(Long.valueOf(reportsIds[0]), 0) + 1);
				}
			}
		}
		return viewIdVsCount;
	}
	
	/**
	 * Chooses which id on the holder to report, based on the module. For the "viewname" field, the
	 * module comes from the hit's own field name; slideshow, folder and mail hits then return an
	 * empty object, so they are not counted. Other hits carry the field name as matchToken, so the
	 * caller's field check passes.
	 */
	private static JSONObject getViewDetailsForModule(ViewDataIDHolder viewDataIDHolder, String module, String moduleField, String columnName) {
		JSONObject viewDetails = new JSONObject();
		if(module.contains("folder")) {
			module = "folder";
		}
		if(moduleField.equals("VIEWNAME".toLowerCase())) {
			module = ActionSkillModuleHandler.moduleKeysVsModule.get(columnName);
			if(module.equals("slideshow") || module.contains("folder") || module.contains("mail")) {
				return viewDetails;
			} else {
				viewDetails.put("matchToken", columnName);
			}
		}
		switch(module) {
		case "report":
			// With org.json, putting a null value does not add the key, so a holder without this
			// id leaves "reportsId" absent, and the caller skips the hit.
			viewDetails.put("reportsId", viewDataIDHolder.getReportId());
			return viewDetails;
		case "dashboard":
			viewDetails.put("reportsId", viewDataIDHolder.getDashboardId());
			return viewDetails;
		case "folder":
			viewDetails.put("reportsId", viewDataIDHolder.getFolderId());
			return viewDetails;
		case "slideshow":
			viewDetails.put("reportsId", viewDataIDHolder.getSlideshowId());
			return viewDetails;
		case "table":
			viewDetails.put("reportsId", viewDataIDHolder.getTableId());
			return viewDetails;
		case "querytable":
			viewDetails.put("reportsId", viewDataIDHolder.getQueryTableId());
			return viewDetails;
		case "mail":
			viewDetails.put("reportsId", viewDataIDHolder.getMailScheduleId());
			return viewDetails;
		default:
			return viewDetails;
		}	
	}
	
	/**
	 * Looks up fuzzy trie matches for one token using the configured edit distance. Any exception
	 * is logged and null is returned, which callers treat the same as no matches.
	 */
	public static DataMatch[] getViewsMetaDataCandidatesByEntity(String searchToken , Boolean canBePreProcessed , DBDetails dBDetails) {
		try {
			ViewsMetaDataHolder viewsMetaDataHolder = ViewsMetaDataModelAPI.getViewsMetaDatabase(dBDetails);
			TreeDataInterface treeDataInterface = new ViewsMetaDataImpl();
			return ActionSkillHelper.getMatchedInfo(searchToken, canBePreProcessed, null, null, null, viewsMetaDataHolder.getViewsMetaDataMatchFinderModel(), null, treeDataInterface, DataModelUtil.getEditDistanceForFuzzyMatch(), dBDetails);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred while finding Chart MetaMatch", e);
		}
		return null;
	}
	
	/**
	 * An empty map gives 1, so an empty result still passes a count of 1 on to getFinalOutput.
	 */
	private static int getHighestCountInViews(HashMap<Long, Integer> iDHolderVSCount) {
		return iDHolderVSCount.values().stream()
				.max(Integer::compare).orElse(1);
	}
	
	/**
	 * Keeps only the entries whose count equals highestCount. Example: {3:1, 4:2} with 2 gives
	 * {4:2}.
	 */
	private static HashMap<Long, Integer> getViewIdVsMaxCount(HashMap<Long, Integer> viewIdVsCount, int highestCount){
		HashMap<Long, Integer> viewIdVsMaxCount = new HashMap<Long, Integer>();
		for(Map.Entry<Long, Integer> entry : viewIdVsCount.entrySet()) {
			if(entry.getValue().intValue()==highestCount) {
				viewIdVsMaxCount.put(entry.getKey(), highestCount);
			}
		}
		return viewIdVsMaxCount;
	}
	
	/**
	 * Maps surviving ids to titles, dropping ids with no title and those whose stored view type
	 * differs, case-insensitively, from a "viewtype" criterion when one is given.
	 */
	private static HashMap<String, HashMap<String, String>> getFinalOutput(
			ActionSkillMatchesHandler actionSkillMatchesHandler, QueryDetails queryDetails, HashMap<Long, Integer> viewIdVsCount,
			int highestMatchCount, DBDetails dbDetails) {
		HashMap<String, HashMap<String, String>> finalOutput = new HashMap<String, HashMap<String,String>>();
		HashMap<String, String> viewIdVsTitle = new HashMap<String, String>();
		ViewsMetaDataHolder viewsMetaDataHolder = ViewsMetaDataModelAPI.getViewsMetaDatabase(dbDetails);
		String viewType = actionSkillMatchesHandler.getCriteriaValueWithKey(queryDetails, "viewtype");
		for(Map.Entry<Long, Integer> entry : viewIdVsCount.entrySet()) {
			String viewTypeForId = viewsMetaDataHolder.getViewTypeForId(entry.getKey());
			if(viewType!=null && !viewType.equalsIgnoreCase(viewTypeForId)) {
				continue;
			}
			String title = viewsMetaDataHolder.getViewIdVsTitle().get(entry.getKey());
			if(title != null) {
				viewIdVsTitle.put(String.valueOf(entry.getKey()), title);
			}
		}
		// Sorts by ascending title length into a LinkedHashMap, so the first entry is the shortest
		// title; equal lengths keep the HashMap's iteration order.
		viewIdVsTitle = viewIdVsTitle.entrySet().stream()
                .sorted(Comparator.comparing(entry -> entry.getValue().length()))
                .collect(LinkedHashMap::new,(map, entry) -> map.put(entry.getKey(), entry.getValue()), Map::putAll);
		// The shortest title is a direct match when its space-split word count equals the top
		// match count. Example: top count 2 and shortest title "sales report" makes it the single
		// direct match, and the rest stay partial.
		if(!viewIdVsTitle.isEmpty() && viewIdVsTitle.get(viewIdVsTitle.keySet().iterator().next()).split(" " ).length == highestMatchCount) {
			HashMap<String, String> directMatch = new HashMap<String, String>();
			directMatch.put(viewIdVsTitle.keySet().iterator().next(), viewIdVsTitle.get(viewIdVsTitle.keySet().iterator().next()));
			finalOutput.put("directMatches", directMatch);
			viewIdVsTitle.remove(viewIdVsTitle.keySet().iterator().next());
			finalOutput.put("partialMatches", viewIdVsTitle);
		} else {
			finalOutput.put("partialMatches", viewIdVsTitle);
		}
		return finalOutput;
	}
	
}
