/*
 * Supports the conversational action skill. It turns a parsed request into resolved view
 * references and a JSON or HTML reply; a request carries an action type such as OPEN, SHARE or
 * LIST, a module, and QDFilter criteria. processSkill fills or flags the keys the skill's form
 * needs, resolves criteria to matching views, then trims them with
 * limitResolvedInformationForEntities. getConversationActionResponse later reads that QueryDetails
 * state to build prompt, multiselect or confirmation components plus the extracted parameters.
 * Each QDFilter's resolve state goes from null to UPDATE (several matches, user must choose) or
 * RESOLVED. The payload methods write the user's choice or client input back onto the stored
 * previous QueryDetails.
 */
package com.zoho.nlp.conversation.skills.action;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.conversation.ContextType;
import com.zoho.nlp.conversation.classifier.FollowupDetails;
import com.zoho.nlp.conversation.modules.ConversationSkillXMLLoader;
import com.zoho.nlp.conversation.skills.SkillAPI;
import com.zoho.nlp.conversation.skills.SkillObjectHolder;
import com.zoho.nlp.conversation.skills.action.UIComponents.AddReportUIComponent;
import com.zoho.nlp.conversation.skills.action.UIComponents.ConvActionUIComponent;
import com.zoho.nlp.conversation.skills.action.UIComponents.CreateTableUIComponent;
import com.zoho.nlp.conversation.skills.action.UIComponents.ExportViewUIComponent;
import com.zoho.nlp.conversation.skills.action.UIComponents.ListViewUIComponent;
import com.zoho.nlp.conversation.skills.action.UIComponents.OpenViewUIComponent;
import com.zoho.nlp.conversation.skills.action.UIComponents.ShareViewUIComponent;
import com.zoho.nlp.conversation.skills.action.valuegenerator.ModuleKeyValueGenerator;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dataholder.core.QDFilter;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.dict.DictionaryUtil;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.ColumnWrapper;
import com.zoho.nlp.matchfinder.DataMatch;
import com.zoho.nlp.matchfinder.data.TreeDataInterface;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchStage;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaRank;
import com.zoho.nlp.matchfinder.dbmeta.MetaMatch;
import com.zoho.nlp.matchfinder.dbmeta.RankStage;
import com.zoho.nlp.querydetails.QDCommonEntity;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.treedatastructure.TreeUtil;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.viewsmetadata.ActionSkillModuleHandler;
import com.zoho.nlp.viewsmetadata.ViewsMetaDataHolder;
import com.zoho.nlp.viewsmetadata.ViewsMetaDataMatchFinder;
import com.zoho.nlp.viewsmetadata.ViewsMetaDataMatchFinderModel;
import com.zoho.nlp.viewsmetadata.ViewsMetaDataModelAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import opennlp.tools.util.Span;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the class serves as a namespace of helpers; the only state is the
 * logger.
 */
public abstract class ActionSkillHelper {
    private static final Logger LOGGER = Logger.getLogger(ActionSkillHelper.class.getName());
    /**
     * Groups a flat key/value map by module, using the static
     * ActionSkillModuleHandler.moduleKeysVsModule lookup. Both levels are LinkedHashMaps, so
     * modules appear in the order their first key was seen and keys keep their input order. For
     * example, keys K1 and K2 that both map to module M become {M: {K1: v1, K2: v2}}.
     */
    public static LinkedHashMap<String, LinkedHashMap<String, String>> getFinalModuleWiseInformation(LinkedHashMap<String, String> keyVsValueStore){
        LinkedHashMap<String, LinkedHashMap<String, String>> moduleWiseInformation = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : keyVsValueStore.entrySet()) {
            // Keys with no module in the lookup are dropped silently, so an unknown key never
            // reaches the result.
            String keyModule = ActionSkillModuleHandler.moduleKeysVsModule.get(entry.getKey());
            if(keyModule != null){
                // The first key seen for a module creates that module's inner map; later keys for
                // the same module are added to it, and a repeated key overwrites its value.
                moduleWiseInformation.computeIfAbsent(keyModule , k -> new LinkedHashMap<>())
                                    .put(entry.getKey(), entry.getValue());
            }
        }
        return moduleWiseInformation;
    }
    
    /**
     * Mutates keyVsValueStore in place and returns the same map. Only the first entity token is
     * used as the key, even when several are given. Null or empty entityTokens leaves the map
     * untouched.
     */
    public static LinkedHashMap<String, String> getCombinedKeyVsValue(String[][] stdTokens, String[] entityTokens, LinkedHashMap<String, String> keyVsValueStore) {
       if (entityTokens!=null && entityTokens.length > 0) {
            String entityToken = entityTokens[0];
            for (String[] stdToken : stdTokens) {
                for (String token : stdToken) {
                    // Every standardized token is appended with a single space to whatever value
                    // the key already holds. For example, an existing value "old" plus stdTokens
                    // [["sales","trend"],["q1"]] becomes "old sales trend q1". Without an existing
                    // value the result is "sales trend q1".
                    keyVsValueStore.merge(entityToken, token, (oldValue, newValue) -> oldValue + " " + newValue);
                }
            }
            return keyVsValueStore;
        }
       return keyVsValueStore;
    }
    
    /**
     * Collects one (database column name, ID holder) Pair per metadata entry into the caller's
     * set, which acts as the output. A null list adds nothing.
     */
    public static void populateDbColNameVsIdHolderMap(List<MetaDataInfo> stageMetaDataInfoList, Set<Pair> matchedDbColNameVsIdHodler) {
        if (stageMetaDataInfoList != null) {
            for (MetaDataInfo metaDataInfo : stageMetaDataInfoList) {
                // Both the table and the column ID are required to look up the column. Entries
                // that match only a table are skipped rather than failing.
                if (metaDataInfo.getNLPTable() != null && metaDataInfo.getColumnID() != null) {
                    Pair dbColNameIdHolderPair = new Pair(metaDataInfo.getNLPTable().getColumn(metaDataInfo.getColumnID()).getDBColName(), metaDataInfo.getIDHolder());
                    matchedDbColNameVsIdHodler.add(dbColNameIdHolderPair);
                }
            }
        }
    }
    
    /**
     * Renders at most ten links in the visible list and the rest inside a hidden "more" block
     * toggled by Show More and Show Less. The closing tags depend on the count. With 10 or fewer
     * entries, the list is closed after the loop. With 11 or more entries, it is closed inside the
     * loop on the last entry. An empty map yields
     * the "no matches" text after the opening tags.
     */
    public static String getProcessedOutput(Map<String, String> rankedIDHolderVsTitle, QueryDetails extractedQueryDetails, DBDetails dBDetails, boolean isIntermediateResponse) {
        // Every link points at a view inside the current workspace, so the workspace id is
        // resolved once here and each entry's key is appended as the view id.
        String analyticsUrl = NLPUtil.getAnalyticsDomainURL();
        String dbId = String.valueOf(dBDetails.getDbId());
        String chartBaseURL = "https://" + analyticsUrl + "/workspace/" + dbId + "/view/";
        int count = 0;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<html><body>");
        stringBuilder.append("<div>");
        stringBuilder.append("<ul>");
         // An empty map skips the list entirely; only the fallback sentence is written after the
         // opening tags.
         if (!rankedIDHolderVsTitle.isEmpty()) {
            for (Map.Entry<String, String> entry : rankedIDHolderVsTitle.entrySet()) {
                String chartURL = chartBaseURL + entry.getKey();
                // Entries are written in the map's iteration order, so a ranked LinkedHashMap puts
                // its best ten matches in the visible list.
                if (count < 10) {
                    stringBuilder.append("<li>")
                            .append("<br> <a href=\"").append(escapeHtml(chartURL)).append("\" target=\"_blank\">")
                            .append(escapeHtml(entry.getValue()))
                            .append("</a>")
                            .append("</li>");
                    count++;
                } else if (count >= 10) {
                    // Runs exactly once, on the eleventh entry. It closes the visible list and
                    // opens the hidden container that holds every remaining entry.
                    if (count == 10) {
                        stringBuilder.append("</ul>");
                        stringBuilder.append("<button id=\"showMore\">Show More</button>");
                        stringBuilder.append("<div id=\"more\" style=\"display: none;\">");
                    }    
                    // Entries from the eleventh on go into the hidden "more" div. They are plain
                    // li elements without their own ul wrapper.
                    stringBuilder.append("<li>")
                            .append("<br> <a href=\"").append(escapeHtml(chartURL)).append("\" target=\"_blank\">")
                            .append(escapeHtml(entry.getValue()))
                            .append("</a>")
                            .append("</li>");
                    // Only closes the document when the current entry is the last one and at least
                    // eleven entries exist. For 15 entries, this fires when count is 14.
                    if (count >= 10 && count == rankedIDHolderVsTitle.size() - 1) {
                        stringBuilder.append("</div>");
                        stringBuilder.append("<button id=\"showLess\" style=\"display: none;\">Show Less</button>");
                        stringBuilder.append("<script>");
                        // Redeclaring with var does not reset a variable that already exists in
                        // the page's global scope. If an earlier copy of this script stored
                        // elements there, their ids are blanked before the lookups below, so
                        // getElementById finds this list's buttons.
                        stringBuilder.append("var showMore1;");
                        stringBuilder.append("showMore1 && (showMore1.id=\" \");");
                        stringBuilder.append("var showLess1;");
                        stringBuilder.append("showLess1 && (showLess1.id=\" \");");
                        stringBuilder.append("var more1;");
                        stringBuilder.append("more1 && (more1.id=\" \");");    
                        // These lookups depend on the ids showMore, showLess and more written
                        // above. Renaming any of them in the HTML breaks the toggle.
                        stringBuilder.append("var showMore = document.getElementById('showMore');");
                        stringBuilder.append("var showLess = document.getElementById('showLess');");
                        stringBuilder.append("var more = document.getElementById('more');");
                        // Show More reveals the hidden block and swaps the buttons. Show Less
                        // reverses that and also remembers the three elements for the id-blanking
                        // step of a later script.
                        stringBuilder.append("showMore.addEventListener('click', (e) => {");
                        stringBuilder.append("more.style.display = 'block';");
                        stringBuilder.append("showMore.style.display = 'none';");
                        stringBuilder.append("showLess.style.display = 'block';");
                        stringBuilder.append("});");
                        stringBuilder.append("showLess.addEventListener('click', (e) => {");
                        stringBuilder.append("more.style.display = 'none';");
                        stringBuilder.append("showMore.style.display = 'block';");
                        stringBuilder.append("showLess.style.display = 'none';");
                        // The elements are remembered only when Show Less is clicked. A list whose
                        // Show Less was never used keeps its ids.
                        stringBuilder.append("showMore1 = showMore;");
                        stringBuilder.append("showLess1 = showLess;");
                        stringBuilder.append("more1 = more;");     
                        stringBuilder.append("});");    
                        stringBuilder.append("</script>");
                        stringBuilder.append("</div>");
                        stringBuilder.append("</body></html>");
                    }
                    count++;
                }  
            }
            // Only lists of ten or fewer close here; longer lists are closed inside the loop.
            if (count <= 10 ) {
                stringBuilder.append("</ul>");
                stringBuilder.append("</div>");
                stringBuilder.append("</body></html>");
            }
        } else {
            stringBuilder.append("There are no matches found for the entered input");
        }
        return stringBuilder.toString();
    }
    
    /**
     * Optionally normalizes the text with TreeUtil.preProcessValue, then searches the views
     * metadata for matches. Because both search layers catch exceptions, a failure returns null
     * rather than throwing, and callers must handle null.
     */
    public static DataMatch[] getMatchedInfo(String tokens , Boolean canBePreProcessed , String nerType ,
             Set<ColumnType> restrictToColumnType , DBMetaMatchStage restrictToStage , 
             ViewsMetaDataMatchFinderModel viewsMetaDataMatchFinderModel, Set<Long> allowedClusters,
             TreeDataInterface treeDataInterface, int editDistance,DBDetails dbDetails) throws JSONException {
        DataMatch[] dataMatches = null;
        String processedKey = tokens;
        // canBePreProcessed is unboxed here, and the same flag is passed on to the search.
        if (canBePreProcessed) {
           processedKey = TreeUtil.preProcessValue(tokens);
        }
        // Of the filter arguments, the entity text, model, tree data and the values passed through
        // reach searchAndRank; the search itself uses only the entity text.
        dataMatches = searchAndRank(processedKey, nerType, restrictToColumnType, viewsMetaDataMatchFinderModel,allowedClusters,canBePreProcessed,treeDataInterface, editDistance, dbDetails);
        return dataMatches;
    }
    
    /**
     * Remaps each ranked match's span from preprocessed-token positions back to the original
     * tokens. This is needed when preprocessing merged or split words, because a span counted over
     * the preprocessed tokens would then point at the wrong original words.
     */
    private static void rebuildAndUpdateMatchedSpans(String originalToken, String preProcessedToken, MetaMatch metaMatches) {
        // Identical strings, or strings with the same number of whitespace-separated tokens, leave
        // every span as it is.
        if (!originalToken.equals(preProcessedToken)) {
            String[] originalTokens = NLPUtil.splitByWhiteSpace(originalToken);
            String[] preprocessedTokens = NLPUtil.splitByWhiteSpace(preProcessedToken);
            if (originalTokens.length != preprocessedTokens.length) {
                ArrayList<Integer> rebuildableTokensArr = DictionaryUtil.getRebuidableTokensArr(originalTokens, preprocessedTokens);
                ColumnWrapper[] matchesInfoArr = metaMatches.getRankedMatches();
                for (ColumnWrapper matchesInfo : matchesInfoArr) {
                    Span span = matchesInfo.getMatchSpan();
                    // rebuildSpanArr works on arrays, so each span is wrapped alone. Only the
                    // first rebuilt span is kept; an empty or null result leaves the old span in
                    // place.
                    Span[] spanArr = new Span[1];
                    spanArr[0] = span;
                    Span[] rebuildedSpanArr = DictionaryUtil.rebuildSpanArr(originalTokens, preprocessedTokens, spanArr, rebuildableTokensArr);
                    if (rebuildedSpanArr != null && rebuildedSpanArr.length > 0) {
                        matchesInfo.setMatchSpan(rebuildedSpanArr[0]);
                    }
                }
            }
        }

    }

    /**
     * Orders wrappers by data-model rank, highest first.
     */
    private static ColumnWrapper[] sortByDataModelRank(ColumnWrapper[] columnWrappers) {
        // Arrays.asList returns a fixed-size view backed by the array, so sorting the list also
        // reorders the caller's array in place.
        List<ColumnWrapper> columnWrapperList = Arrays.asList(columnWrappers);
        if (columnWrapperList != null) {
            try {
                // The comparator returns 1 when the first rank is smaller, which puts larger ranks
                // first. For example, ranks 0.4, 0.9 and 0.7 come out as 0.9, 0.7, 0.4.
                Collections.sort(columnWrapperList, new java.util.Comparator<ColumnWrapper>() {
                    @Override
                    public int compare(ColumnWrapper column1, ColumnWrapper column2) {
                        if (column1.getDoubleValueOfDataModelRank() < column2.getDoubleValueOfDataModelRank()) {
                            return 1;
                        } else if (Objects.equals(column1.getDoubleValueOfDataModelRank(), column2.getDoubleValueOfDataModelRank())) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                });
            } catch (Exception e) {
                // If the comparator throws, the error is logged and the list is returned in
                // whatever order it reached.
                LOGGER.log(Level.INFO, "NLPEntityMatchFinder : Error with comparator{0}", e);
            }
            return columnWrapperList.toArray(new ColumnWrapper[columnWrapperList.size()]);
        }
        return columnWrappers;
    }

    /**
     * Keeps one wrapper per matched database object, optionally only those from a single match
     * stage. With restrictToStage null every stage is kept.
     */
    private static ColumnWrapper[] removeDuplicatesAndApplyFilters(ColumnWrapper[] columnWrappers, DBMetaMatchStage restrictToStage) {
        BidirectionalMap<Long, ColumnWrapper> biMap = new BidirectionalMap<>();
        for (ColumnWrapper columnWrapper : columnWrappers) {
            ColumnWrapper duplicateColumnWrapper;
            DBMetaRank dmRank1 = (DBMetaRank) columnWrapper.getRank(RankStage.DataModel);
            // Each wrapper's data-model rank is cast to DBMetaRank, so wrappers must carry that
            // rank type for RankStage.DataModel.
            if (restrictToStage == null || dmRank1.getMetaMatchStage().equals(restrictToStage)) {
                // A column match is keyed by its column id; a table-level match has no column id
                // and falls back to the table id.
                Long id = columnWrapper.getDBMetaIDHolder().getColumnID();
                if (id == null) {
                    id = columnWrapper.getDBMetaIDHolder().getTableID();
                }
                if ((duplicateColumnWrapper = biMap.getVal(id)) != null) {
                    DBMetaRank dmRank2 = (DBMetaRank) duplicateColumnWrapper.getRank(RankStage.DataModel);
                    // On a duplicate id the earlier match stage wins, using the enum's declared
                    // order through compareTo. For example, a wrapper whose stage is declared
                    // before the stored one replaces it.
                    int stageRank = dmRank1.getMetaMatchStage().compareTo(dmRank2.getMetaMatchStage());
                    ColumnWrapper bestColumnWrapper;
                    if (stageRank < 0) {
                        bestColumnWrapper = columnWrapper;
                    } else if (stageRank > 0) {
                        bestColumnWrapper = duplicateColumnWrapper;
                    } else {
                        Double prob1 = dmRank1.getProbability();
                        Double prob2 = dmRank2.getProbability();
                        // When the stages are equal the higher probability wins. On equal
                        // probability the wrapper already stored is kept.
                        bestColumnWrapper = prob1 > prob2 ? columnWrapper : duplicateColumnWrapper;
                    }
                    biMap.put(id, bestColumnWrapper);
                } else {
                    biMap.put(id, columnWrapper);
                }
            }
        }
        // The array is sized from the map's count of unique ids; its order follows getValSet.
        return biMap.getValSet().toArray(new ColumnWrapper[biMap.size().intValue()]);
    }
    
    /**
     * Wraps the trie search so that any exception is logged with the entity text and turned into a
     * null result.
     */
    private static DataMatch[] searchAndRank(String entity, String nerType, Set<ColumnType> restrictToTypes, ViewsMetaDataMatchFinderModel viewsMetaDataMatchFinderModel, Set<Long> allowedClusters, Boolean canBePreProcessed, TreeDataInterface treeDataInterface, int editDistance, DBDetails dbDetails) {
        DataMatch[] dataMatches = null;
        try {
            dataMatches = searchAndRankUsingTrie(entity, nerType, restrictToTypes, viewsMetaDataMatchFinderModel, allowedClusters, canBePreProcessed, treeDataInterface, editDistance, dbDetails);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding matches for " + entity, e);
        }
        return dataMatches;
    }
    
    /**
     * Builds a new ViewsMetaDataMatchFinder on every call from the given model and tree data. Only
     * the entity text goes into getMatches.
     */
    private static DataMatch[] searchAndRankUsingTrie(String entity, String nerType, Set<ColumnType> restrictToTypes, ViewsMetaDataMatchFinderModel viewsMetaDataMatchFinderModel,Set<Long> allowedClusters,Boolean canBePreProcessed,TreeDataInterface treeDataInterface, int editDistance, DBDetails dbDetails) throws InterruptedException, JSONException, Exception {
        ViewsMetaDataMatchFinder viewsMetaDataMatchFinder = new ViewsMetaDataMatchFinder(viewsMetaDataMatchFinderModel,treeDataInterface);
        DataMatch[] dataMatches = null;
        try {
            // A failure inside getMatches is logged here and returns null, so searchAndRank's own
            // catch handles only failures outside this call.
            dataMatches = viewsMetaDataMatchFinder.getMatches(entity, Boolean.TRUE);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Some exception while search and ranking the columns using Trie", e);
        }
        return dataMatches;
    }
    
    /**
     * Uses only the first entry of viewIdVsTitle; an empty map returns an empty string.
     */
    public static String getMultipleMatchesOutput(Map<String, String> viewIdVsTitle, String actionType, DBDetails dBDetails) {
        String analyticsUrl = NLPUtil.getAnalyticsDomainURL();
        String dbId = String.valueOf(dBDetails.getDbId());
        String chartBaseURL = "https://" + analyticsUrl + "/workspace/" + dbId + "/view/";
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = viewIdVsTitle.entrySet().iterator();
        // Further entries are ignored because the iterator is advanced once.
        if (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            // Only OPEN produces a clickable HTML link, with escaped URL and title.
            if (actionType.equals("OPEN")) {
                stringBuilder.append("<html><body>");
                String chartURL = chartBaseURL + entry.getKey();
                stringBuilder.append("<ul>");
                stringBuilder.append("<div>");
                stringBuilder.append("<li>")
                        .append("<a href=\"").append(escapeHtml(chartURL)).append("\" target=\"_blank\">")
                        .append(escapeHtml(entry.getValue()))
                        .append("</a>")
                        .append("</li>");
                stringBuilder.append("</div>");
                stringBuilder.append("</ul>");
                stringBuilder.append("</body></html>");
            } else {
                // Any other action returns the bare title without HTML wrapping or escaping.
                stringBuilder.append(entry.getValue());
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Maps an action module to the criteria key that names an item of that module. CHART and
     * REPORT both map to REPORTNAME, and unknown modules return null.
     */
    public static String getModuleNameCriteriaKey(String actionModule) {
        switch (actionModule) {
            case "CHART":
            case "REPORT":  
                return "REPORTNAME";
            case "TABLE":
                return "TABLENAME";
            case "DASHBOARD":
                return "DASHBOARDNAME";
            default:
                return null;
        }
    }
    
    /**
     * Fills ${KEY} placeholders in a form-bot message with values by position. For example, "Open
     * ${REPORTNAME} in ${MODE}" with values ["Sales","edit"] gives "Open Sales in edit".
     */
    public static String getUpdatedFormBotResponse(String formBotResponse, String[] values) {
        // Matches a dollar sign and braces around any run of word characters, including an empty
        // name.
        Pattern pattern = Pattern.compile("\\$\\{(\\w|_)*\\}");
        Matcher m = pattern.matcher(formBotResponse);
        List<Span> keySpans = new ArrayList<>();
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            // The name is stored as the span type, without the leading "${" and the trailing "}".
            // It is recorded but not used in the substitution below.
            String s = formBotResponse.substring(start+2, end-1);
            keySpans.add(new Span(start, end, s));
        }
        StringBuilder response = new StringBuilder();
        int prevEnd = 0;
        int defResLen = formBotResponse.length();
        int i = 0;
        // Substitution happens only when the value count equals the placeholder count. Otherwise
        // prevEnd stays 0 and the whole message is returned unchanged.
        if (values.length == keySpans.size()) {
            for (Span sp : keySpans) {
                // The prefix is the text between the previous placeholder and this one. For a
                // placeholder at index 0 it is empty.
                String prefix = sp.getStart()-1 >= 0 ? formBotResponse.substring(prevEnd, sp.getStart()) : "";
                prevEnd = sp.getEnd();
                response.append(prefix).append(values[i++]);
            }
        }
        // Appends the text after the last placeholder, or the whole message when nothing was
        // substituted.
        if (prevEnd < defResLen) {
            response.append(formBotResponse.substring(prevEnd));
        }
        return response.toString();
    }
    
    /**
     * When the previous turn belonged to the ZIA skill type, REPORTNAME is no longer asked for.
     * The list is changed in place.
     */
    public static void filterFormBotEntities(ArrayList<String> formBotEntities , QueryDetails prevQueryDetails) {
        if (prevQueryDetails != null && prevQueryDetails.getSkillType() != null && prevQueryDetails.getSkillType().equals("ZIA")) {
            if (formBotEntities != null && !formBotEntities.isEmpty()) {
                // ArrayList.remove(Object) removes only the first REPORTNAME occurrence.
                formBotEntities.remove("REPORTNAME");
            }
        }
    }

    /**
     * Returns at most the first five formula column names as an HTML fragment, taken from one
     * table or from the whole workspace when tableName is null.
     */
    public static String getFormulaList(String tableName , DBDetails dbDetails){
        
       ArrayList<String> formulaColumns = null; 
       if(tableName!=null){
           formulaColumns = DataModelAPI.getFormulaColumnsFromTable(tableName, dbDetails);
       } else{
         formulaColumns = DataModelAPI.getFormulaColumns(dbDetails);
       }
       String finalOutput = "";
       int count = 0;
       for(String formulaColumnName : formulaColumns){
            count++;
            // Each name is escaped and wrapped as "<br>name</br>". Three columns A, B and C give
            // "<br>A</br><br>B</br><br>C</br>".
            finalOutput = finalOutput + "<br>" + escapeHtml(formulaColumnName) +"</br>";
            // The count is checked after appending, so the loop stops once the fifth name is
            // written.
            if(count==5){
                break;
            } 
       }
       // An empty column list gives null instead of an empty string, so callers can tell "no
       // formulas" apart from output.
       return finalOutput.isEmpty()?null:finalOutput;
    }

    /**
     * Replaces the five characters that are special in HTML text and attributes with entities;
     * every other character passes through. For example, a<b & "c" becomes a&lt;b &amp;
     * &quot;c&quot;. Null in gives null out.
     */
    static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * Applies the user's reply to the entity the form was asking for, storing it on
     * previousQueryDetails. It then copies the updated state back onto the current QueryDetails.
     * It returns true even when an exception was caught and logged.
     */
    public static Boolean validateAndProcessAdditionalData(String sentence, String missingEntity, QueryDetails queryDetails, QueryDetails previousQueryDetails, ActionSkillMatchesHandler actionSkillMatchesHandler) {
        try {
            String userQuery = queryDetails.getSentence().getUserQuery();
            switch (missingEntity) {
                case "MODULE": {
                    // A MODULE answer is used directly as the action module after upper-casing.
                    // All pending prompts are cleared, not only MODULE.
                    previousQueryDetails.setActionModule(userQuery.toUpperCase());
                    previousQueryDetails.setMissingEntities(null);
                    break;
                }
                default: {
                    JSONObject missingEntityObj = new JSONObject();
                    missingEntityObj.put("key", missingEntity.toLowerCase());
                    // The reply is split on commas without trimming, so "Sales, Revenue" gives the
                    // values "Sales" and " Revenue".
                    missingEntityObj.put("value", new JSONArray(userQuery.split(",")));
                    QDFilter[] missingEntityCriterias = actionSkillMatchesHandler.getQDCriteriaEntity(queryDetails, missingEntityObj);
                    for (QDFilter qdFilter : missingEntityCriterias) {
                       previousQueryDetails.addEntityInfo(qdFilter);
                    }
                    // Assumes the answered entity is the first pending one, since
                    // removeMissingEntity drops index 0.
                    removeMissingEntity(previousQueryDetails);
                    break;
                }
            }
            // Must run after the updates above so the current query sees the new module and
            // remaining prompts. Entity infos are not copied.
            setInfoToQueryDetails(queryDetails, previousQueryDetails);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred in validating action skill form input", e);
        }
        return true;
    }
    
    /**
     * Drops the first pending missing entity and keeps the rest in order. For example,
     * [REPORTNAME, EMAIL] becomes [EMAIL]. A null or single-element array becomes an empty array,
     * never null.
     */
    public static void removeMissingEntity(QueryDetails queryDetails) {
        ArrayList<String> updatedMissingEntities = new ArrayList<>();
        if (queryDetails.getMissingEntities() != null && queryDetails.getMissingEntities().length > 0) {
            for (int i = 0; i < queryDetails.getMissingEntities().length; i++) {
                if (i != 0) {
                    updatedMissingEntities.add(queryDetails.getMissingEntities()[i]);
                }
            }
        }
        queryDetails.setMissingEntities(updatedMissingEntities.toArray(new String[0]));
    }

    /**
     * Runs the skill on the current query in two phases. First it checks every key the skill's
     * form needs: it fills keys from a generator or a default value, or records them as missing.
     * Then, when resolving is allowed, it matches the unresolved criteria against views and sets
     * each one's resolve state. Exceptions are logged, not thrown.
     */
    public static void processSkill(QueryDetails queryDetails, QueryDetails previousQueryDetails, SkillObjectHolder skillObjectHolder, ActionSkillMatchesHandler actionSkillMatchesHandler, Object serviceContext, DBDetails dbDetails) {
        try {
            // Criteria keys are standardized first, so the key-to-token map built next uses the
            // same key forms as the skill configuration.
            actionSkillMatchesHandler.standardizeCriteriaKeys(queryDetails);
            BidirectionalMap<String, String> tokenVsKey = actionSkillMatchesHandler.getkeyVsToken(queryDetails);
            // The form entities come from the loader's SkillObjectHolder, while later lookups use
            // the skillObjectHolder argument. The module is upper-cased here, so a null module
            // throws and is caught below.
            ArrayList<String> formBotEntitesForSkill = SkillAPI.getFormBotEntities(ConversationSkillXMLLoader.getSkillObjectHolder(), queryDetails.getActionType(), queryDetails.getActionModule().toUpperCase());
            filterFormBotEntitiesForSkill(queryDetails, tokenVsKey, formBotEntitesForSkill);
            ArrayList<String> missingFormBotEntities = new ArrayList<>();
            if (formBotEntitesForSkill != null) {
                for (String formBotEntity : formBotEntitesForSkill) {
                    // MODULE is always recorded as missing, even when a module is already set.
                    if (formBotEntity.equalsIgnoreCase("MODULE")) {
                        missingFormBotEntities.add(formBotEntity);
                        continue;
                    } else if (queryDetails.getActionModule() != null && !tokenVsKey.containsKey(formBotEntity.toLowerCase())) {
                       // Generated values take priority over configured defaults. If the generator
                       // class cannot be loaded, the default value is tried next.
                       ModuleKeyValueGenerator generateValImplForKey = getGenerateValueImplForKey(skillObjectHolder, queryDetails.getActionType(), queryDetails.getActionModule(), formBotEntity);
                       if (generateValImplForKey != null) {
                           JSONArray generatedValues = generateValImplForKey.generateValueForKey(skillObjectHolder, actionSkillMatchesHandler, queryDetails, formBotEntity, serviceContext, dbDetails);
                           JSONObject keyValeObj = new JSONObject();
                           keyValeObj.put("key", formBotEntity.toLowerCase());
                           keyValeObj.put("value", generatedValues);
                           QDFilter[] qdFilters = actionSkillMatchesHandler.getQDCriteriaEntity(queryDetails, keyValeObj);
                           for (QDFilter qdFilter : qdFilters) {
                               queryDetails.addEntityInfo(qdFilter);
                           }
                           continue;
                       }
                       // The single configured default value is wrapped into the same key/value
                       // JSON shape a user answer would have, so it goes through the same
                       // getQDCriteriaEntity conversion.
                       if (SkillAPI.isKeyWithDefaultValue(skillObjectHolder, queryDetails.getActionType(), queryDetails.getActionModule(), formBotEntity)) {
                          JSONObject missingEntityObj = new JSONObject();
                          JSONArray valueArr = new JSONArray();
                          valueArr.put(SkillAPI.getDefaultEnumForKey(skillObjectHolder, queryDetails.getActionType(), queryDetails.getActionModule(), formBotEntity));
                          missingEntityObj.put("key", formBotEntity.toLowerCase());
                          missingEntityObj.put("value", valueArr);
                          QDFilter[] missingEntityCriterias = actionSkillMatchesHandler.getQDCriteriaEntity(queryDetails, missingEntityObj);
                          for (QDFilter qdFilter : missingEntityCriterias) {
                              queryDetails.addEntityInfo(qdFilter);
                          }
                           continue;  
                       } 
                       // Reached only when neither a generator nor a default supplied the key, so
                       // the user must be prompted for it.
                       missingFormBotEntities.add(formBotEntity);
                   }
                }                            
            }
            // With nothing missing, any missing entities already on the query are left in place
            // rather than cleared.
            if (!missingFormBotEntities.isEmpty()) {
                    queryDetails.setMissingEntities(missingFormBotEntities.toArray(new String[0]));
            }
            // For the actions gated in isResolvingBeforePromptingEnabled, views are matched only
            // once no prompt is pending.
            if (isResolvingBeforePromptingEnabled(queryDetails)) {
            // The flag stays set only while criteria are resolved; the finally block removes it so
            // it does not remain on the thread after this call.
            NLPThreadLocal.setAttribute("THREADLOCAL_KEY_CONV_ACTION_SKILL", "true");
            if (queryDetails != null && queryDetails.getQdEntityInfoList() != null) {
                for (QDEntityInfo qdEntityInfo : queryDetails.getQdEntityInfoList()) {
                    if(qdEntityInfo instanceof QDFilter){
                        QDFilter qdCriteria = (QDFilter) qdEntityInfo;
                        if (qdCriteria.getTokens() != null) {
                        String columnToken = DataModelUtil.arrayToString(qdCriteria.getTokens());
                        // Only keys the skill marks for resolving are looked up, and only if not
                        // yet attempted. A criterion that already has UPDATE or RESOLVED state is
                        // not searched again.
                        if (SkillAPI.isResolveRequiredForKey(skillObjectHolder, queryDetails.getActionType(), queryDetails.getActionModule(), columnToken) && qdCriteria.getResolveState() == null) {
                            LinkedHashMap<String, String> actionSkillMatches = actionSkillMatchesHandler.populateMatchesForEntities(skillObjectHolder,actionSkillMatchesHandler, queryDetails,qdCriteria,dbDetails);
                            EntityResolveState entityResolveState = null;
                            if (actionSkillMatches != null) {                                            
                                // Several matches put the criterion in UPDATE state and replace
                                // all pending prompts with the single MULTIPLEMATCHESINPUT prompt,
                                // so the user picks among them next.
                                if (actionSkillMatches.size() > 1) {
                                    entityResolveState = EntityResolveState.UPDATE ;
                                    queryDetails.setActionSkillMatches(actionSkillMatches);
                                    queryDetails.setMissingEntities(new String[]{"MULTIPLEMATCHESINPUT"});
                                } else if(!actionSkillMatches.isEmpty()){
                                    entityResolveState = EntityResolveState.RESOLVED ;
                                }
                                // The state and the view details are written even for an empty
                                // result, which then stores an empty resolve-information array.
                                qdCriteria.setResolveState(entityResolveState);
                                updateResolvedInformationForCriteria(qdCriteria, actionSkillMatches,dbDetails);
                            }
                        }
                        }
                        }
                    }
                // Trimming runs once after every criterion is resolved, because the per-key limits
                // depend on how many criteria share a column token.
                limitResolvedInformationForEntities(queryDetails);
            }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Unexpected exception occurred in processing action skill", e);
        } finally {
            NLPThreadLocal.removeAttribute("THREADLOCAL_KEY_CONV_ACTION_SKILL");
        }
    }
    
    /**
     * Copies at most the first 20 entries in the map's iteration order. A map with 25 ranked
     * matches keeps entries 1 to 20.
     */
    public static LinkedHashMap<String, String> filterTopMatches(Map<String, String> finalMatches) {
        LinkedHashMap<String, String> topFiveMatches = new LinkedHashMap<>();
        int count = 0;
        for (Map.Entry<String, String> entry : finalMatches.entrySet()) {
            topFiveMatches.put(entry.getKey(), entry.getValue());

            if (++count == 20) {
                break;
            }
        }
        return topFiveMatches;
    }
    
    /**
     * Copies the conversation state (context, skill, action, module, pending matches and missing
     * entities) from the previous turn. Entity infos are not copied.
     */
    private static void setInfoToQueryDetails(QueryDetails currentQueryDetails, QueryDetails previousQueryDetails) {
        currentQueryDetails.setContextType(previousQueryDetails.getContextType());
        currentQueryDetails.setSkillType(previousQueryDetails.getSkillType());
        currentQueryDetails.setActionType(previousQueryDetails.getActionType());
        currentQueryDetails.setActionModule(previousQueryDetails.getActionModule());
        currentQueryDetails.setActionSkillMatches(previousQueryDetails.getActionSkillMatches());
        currentQueryDetails.setMissingEntities(previousQueryDetails.getMissingEntities());
    }

    /**
     * Builds the extractedParams JSON: one array per criteria key. It holds either the
     * standardized tokens or, for RESOLVED criteria, objects with title, id and optional type.
     * Resolved values for mandatory or module-default keys go under "finalValues", keyed by their
     * resolve-to key.
     */
    public static JSONObject getExtractedParams(SkillObjectHolder skillObjectHolder,QueryDetails queryDetails) {
        JSONObject extractedParams = new JSONObject();

        JSONObject finalValuesArr = new JSONObject();
        if (queryDetails != null && queryDetails.getQdEntityInfoList() != null) {
            for (QDEntityInfo qdEntityInfo : queryDetails.getQdEntityInfoList()) {
               if(qdEntityInfo instanceof QDFilter){
                   QDFilter qdFilter = (QDFilter) qdEntityInfo;
                   String tokenKey = null;
                   if (qdFilter.getTokens() != null) {
                    tokenKey = DataModelUtil.arrayToString(qdFilter.getTokens());
                   }
                   if (tokenKey != null) {
                    // optJSONArray returns the array already stored for this key, so tokens from
                    // several criteria with the same key accumulate into one array.
                    JSONArray criteriaValArr = extractedParams.optJSONArray(tokenKey);
                    if (criteriaValArr == null) {
                        criteriaValArr = new JSONArray();
                    }
                    // Standardized tokens are flattened in order. For example, two criteria keyed
                    // "reportname" with [["sales"]] and [["revenue"]] give "reportname":
                    // ["sales","revenue"].
                    if (qdFilter.getStandardizedTokens() != null) {
                        for (int i = 0; i < qdFilter.getStandardizedTokens().length; i++) {
                            String[] standardizedTokens = qdFilter.getStandardizedTokens()[i];
                            for (String stdToken : standardizedTokens) {
                                criteriaValArr.put(stdToken);
                            }
                        }
                    }
                    // Resolved criteria emit view objects instead of tokens. A RESOLVED criterion
                    // with null resolve information falls through to the token branch.
                    if (qdFilter.getResolveState() == EntityResolveState.RESOLVED && qdFilter.getResolveInformation()!=null){
                        JSONArray resolvedInfoArr = new JSONArray();
                        for (EntityResolvedInformation entityResolvedInformation : qdFilter.getResolveInformation()) {
                            JSONObject resolvedInfoObj = new JSONObject();
                            resolvedInfoObj.put("title", entityResolvedInformation.getName());
                            resolvedInfoObj.put("id", entityResolvedInformation.getId());
                            if(entityResolvedInformation.getType()!=null){
                                resolvedInfoObj.put("type", entityResolvedInformation.getType());
                            }
                            resolvedInfoArr.put(resolvedInfoObj);
                        }
                        
                        // Mandatory and module-default keys are grouped under their resolve-to
                        // key, so several input keys can feed one final value list.
                        if (SkillAPI.isMandatoryKey(skillObjectHolder, queryDetails.getActionType(), queryDetails.getActionModule(), tokenKey) || 
                                SkillAPI.isDefaultKeyForModule(skillObjectHolder, queryDetails.getActionType(), 
                                        queryDetails.getActionModule(), tokenKey)) {
                            String resolveToKey = SkillAPI.getResolveToKey(skillObjectHolder, queryDetails.getActionType(), queryDetails.getActionModule(), tokenKey);
                            // Existing entries are kept and new view objects are appended, so two
                            // criteria that resolve to the same target give one combined array.
                            if (finalValuesArr.has(resolveToKey)) {
                                JSONArray existingFinalValues = finalValuesArr.getJSONArray(resolveToKey);
                                for (int i = 0; i < resolvedInfoArr.length(); i++) {
                                    existingFinalValues.put(resolvedInfoArr.get(i));
                                }
                                finalValuesArr.put(resolveToKey, existingFinalValues);
                            } else {
                                finalValuesArr.put(resolveToKey, resolvedInfoArr);
                            }
                        } else {
                            // Other resolved keys are merged under their own token key.
                            // Standardized tokens stored earlier under that key stay in front of
                            // the appended view objects.
                            if (extractedParams.has(tokenKey)){
                                JSONArray existingFinalValues = extractedParams.getJSONArray(tokenKey);
                                for(int i = 0 ; i<resolvedInfoArr.length();i++){
                                    existingFinalValues.put(resolvedInfoArr.get(i));
                                }
                                extractedParams.put(tokenKey, existingFinalValues);
                            } else{
                                extractedParams.put(tokenKey, resolvedInfoArr);
                            }
                        }
                    } else{
                        // Stores the accumulated token array again; for the first criterion with
                        // this key it creates the entry.
                        extractedParams.put(tokenKey, criteriaValArr);
                    }
            }
        }
            }
            // "finalValues" is added only when at least one resolved mandatory or default key was
            // found.
            if (finalValuesArr.length() > 0) {
                extractedParams.put("finalValues", finalValuesArr);
            }

        }
        return extractedParams;
}

    /**
     * Returns the next free entity id, one above the largest id on the query. Ids 3, 7 and 5 give
     * 8; a null query or null list gives 0.
     */
    public static int getQDEntityId(QueryDetails queryDetails) {
        int max_entity_id = Integer.MIN_VALUE;
        if (queryDetails != null && queryDetails.getQdEntityInfoList() != null) {
            for (QDEntityInfo qdEntityInfo : queryDetails.getQdEntityInfoList()) {
                max_entity_id = Math.max(max_entity_id, qdEntityInfo.getId().intValue());
            }
            return max_entity_id + 1;
        } else {
            return 0;
        }
    }
    
    /**
     * Any null argument means the key cannot be resolved; otherwise the skill configuration
     * decides through isMatchesRequiredForKey.
     */
    public static boolean isResolvableKey(SkillObjectHolder skillObjectHolder, String action, String module, String key){
        if (action == null || module == null || key == null) {
            return false;
        }
        return SkillAPI.isMatchesRequiredForKey(skillObjectHolder, action, module, key);
    }
    
    /**
     * Builds the client response for one turn: action, module, workspace id, the UI components to
     * show, a state, and the extracted parameters. An exception is logged and whatever fields were
     * added so far are returned.
     */
    public static JSONObject getConversationActionResponse(SkillObjectHolder skillObjectHolder,QueryDetails queryDetails, DBDetails dbDetails) {
        JSONObject actionSkillResponse = new JSONObject();
        try {
            if (queryDetails != null){
                if (queryDetails.getActionType() != null) {
                    actionSkillResponse.put("action", queryDetails.getActionType());
                }
                // A module equal to the text "Null", in any case, leaves out subSkills.
                if (!queryDetails.getActionModule().equalsIgnoreCase("Null")) {
                    JSONArray modulesArr = new JSONArray();
                    modulesArr.put(queryDetails.getActionModule());
                    actionSkillResponse.put("subSkills", modulesArr);
                }
                if (dbDetails != null && dbDetails.getDbId() != null) {
                    actionSkillResponse.put("workspaceId",dbDetails.getDbId().toString());
                }
                // Must run before building components, since the matches awaiting a choice decide
                // between a multiselect and a prompt.
                Pair<String,JSONArray> tokenVsvaluesArr = getMultipleMatchesValuesArr(queryDetails, dbDetails);
                JSONArray componentDetails = getComponentDetailsArray(skillObjectHolder,queryDetails, tokenVsvaluesArr);
                String state = "intermediate";
                // With no components left to show, nothing more is asked of the user and the turn
                // is marked final.
                if (componentDetails == null || componentDetails.length() == 0) {
                    state = "final";
                }
                actionSkillResponse.put("componentDetails", componentDetails);
                actionSkillResponse.put("state", state);
                JSONObject extractedParamsArr = getExtractedParams(skillObjectHolder,queryDetails);
                actionSkillResponse.put("extractedParams", extractedParamsArr);
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Unexpected exception occurred in populating conversation action create report response", e);
        }
        return actionSkillResponse;
    }

    /**
     * Chooses what to show the user. Pending matches give a multiselect or a single-match display
     * followed by a confirmation. If nothing is missing, the result is a "No matches found."
     * notice or nothing at all. Otherwise it is a text or select prompt for the first missing
     * entity.
     */
    private static JSONArray getComponentDetailsArray(SkillObjectHolder skillObjectHolder, QueryDetails queryDetails, Pair<String,JSONArray> tokenVsvaluesArr) {
        JSONArray componentDetails = new JSONArray();
        JSONObject componentObj = new JSONObject();
        String missingEntity = null;
        // Only the first missing entity is prompted for. Later ones are asked on following turns
        // after removeMissingEntity drops the answered one.
        if (queryDetails.getMissingEntities() != null && queryDetails.getMissingEntities().length > 0) {
            missingEntity = queryDetails.getMissingEntities()[0];
        }
        if(tokenVsvaluesArr!=null){
            // getMultipleMatchesValuesArr always returns a pair, so this branch always runs for
            // calls from getConversationActionResponse.
            String resolvedKey = tokenVsvaluesArr.getFirst();
            JSONArray valuesArr = tokenVsvaluesArr.getSecond();
            if (valuesArr != null && valuesArr.length() > 0) {
                int matchesLength = valuesArr.length();
                // One match shows a fixed sentence. Several matches use the form-bot text for the
                // first missing entity, which processSkill set to MULTIPLEMATCHESINPUT.
                String formBotTextResponse = matchesLength > 1 ? SkillAPI.getFormBotTextMessage(skillObjectHolder, queryDetails.getActionType(),
                        queryDetails.getActionModule(), missingEntity) : "I found a match.";
                componentObj.put("text",formBotTextResponse);
                componentObj.put("componentType",matchesLength > 1 ? "multiselect" : "display");
                // Only a multiselect carries the key and the values, so the client's answer can be
                // matched back to the criterion in updatePayloadValuesIntoQueryDetails.
                if(matchesLength > 1){
                    componentObj.put("key", resolvedKey);
                    componentObj.put("values", valuesArr);
                }
                componentObj.put("componentGroup","0");
                componentDetails.put(componentObj);
                // The confirmation shares component group "0" with the match component, so both
                // are shown together.
                JSONObject confirmationObj = (getConfirmationObj(skillObjectHolder,queryDetails));
                componentDetails.put(confirmationObj);  
            }  else {
                // With no prompt pending, a notice is produced only if a criterion that needed
                // resolving ended with null state. Otherwise the empty array marks the response
                // final.
                if (missingEntity == null) {
                    boolean isNoMatchesResponse = false;
                    // Assumes the entity list is non-null here, since it is read without a check.
                    for (QDEntityInfo qdEntityInfo : queryDetails.getQdEntityInfoList()) {
                        if (!(qdEntityInfo instanceof QDFilter)) {
                            continue;
                        }
                        QDFilter qdFilter = (QDFilter) qdEntityInfo;
                        String tokenKey = null;
                        if (qdFilter.getTokens() != null) {
                            tokenKey = DataModelUtil.arrayToString(qdFilter.getTokens());
                        }
                        if (SkillAPI.isResolveRequiredForKey(skillObjectHolder, queryDetails.getActionType(), queryDetails.getActionModule(), tokenKey) && qdFilter.getResolveState() == null) {
                            isNoMatchesResponse = true;
                            break;
                        }
                    }
                    if (isNoMatchesResponse) {
                        String noMatchesTextResponse = "No matches found.";
                        componentObj.put("text", noMatchesTextResponse);
                        componentObj.put("componentType", "display");
                        componentDetails.put(componentObj);
                    }
                    // Returning early stops the missing-entity prompt below from being built with
                    // a null entity.
                    return componentDetails;
                }
                String formBotTextResponse = SkillAPI.getFormBotTextMessage(skillObjectHolder, queryDetails.getActionType(),
                    queryDetails.getActionModule(), missingEntity);
                componentObj.put("text",formBotTextResponse);
                //if form bot list response is present , it should be used only if multiple matches values is not present.
                String[] formBotListResponse = SkillAPI.getFormBotListMessage(skillObjectHolder, queryDetails.getActionType(),queryDetails.getActionModule(), missingEntity);
                // The empty valuesArr from the pair is reused to hold the list options, each as an
                // object with only a title.
                if(formBotListResponse!=null){
                    for(String listResponse : formBotListResponse){
                        JSONObject valueObj = new JSONObject();
                        valueObj.put("title", listResponse);
                        valuesArr.put(valueObj);
                    }
                    // Options from the configured list turn the prompt into a select. Without them
                    // the user answers in free text.
                    componentObj.put("componentType","select");
                    componentObj.put("values", valuesArr);
                } else{
                    componentObj.put("componentType","textContent");
                }
                componentDetails.put(componentObj);
            }
        }
        return componentDetails;
    }

    /**
     * Builds the confirmation component in group "0". It uses the getFormBotTextMessage overload
     * that takes no entity, plus a button to run the action and a button to cancel.
     */
    private static JSONObject getConfirmationObj(SkillObjectHolder skillObjectHolder,QueryDetails queryDetails) {
        JSONObject confirmationObj = new JSONObject();
        confirmationObj.put("componentGroup","0");
        confirmationObj.put("componentType","confirmation");
        confirmationObj.put("text",SkillAPI.getFormBotTextMessage(skillObjectHolder, queryDetails.getActionType(),queryDetails.getActionModule()));
        JSONArray buttonArr = getButtonArr(queryDetails);
        confirmationObj.put("buttons",buttonArr);
        return confirmationObj;
    }

    /**
     * The first button's text and command are both the raw action type, such as OPEN; the second
     * is always cancel.
     */
    private static JSONArray getButtonArr(QueryDetails queryDetails) {
        JSONArray buttonArr = new JSONArray();
        JSONObject buttonObj1 = new JSONObject();
        buttonObj1.put("text", queryDetails.getActionType());
        buttonObj1.put("execute", queryDetails.getActionType());
        JSONObject buttonObj2 = new JSONObject();
        buttonObj2.put("text", "cancel");
        buttonObj2.put("execute", "cancel");
        buttonArr.put(buttonObj1);
        buttonArr.put(buttonObj2);
        return buttonArr;
    }

    /**
     * Collects the candidate views awaiting the user's choice. These are criteria in UPDATE state
     * with resolve information, all sharing the column token of the first such criterion. It
     * returns that token and one {title, id, type} object per candidate.
     */
    private static Pair<String, JSONArray> getMultipleMatchesValuesArr(QueryDetails queryDetails, DBDetails dbDetails) {
        JSONArray valuesArr = new JSONArray(); 
        if(queryDetails!=null && queryDetails.getQdEntityInfoList()!=null){
            String currColumnToken = null;
            List<QDFilter> filtersToProcess = new ArrayList<>();
            for (QDEntityInfo qdEntityInfo : queryDetails.getQdEntityInfoList()) {
                if(qdEntityInfo instanceof QDFilter){
                    QDFilter qdFilter = (QDFilter) qdEntityInfo;
                    String columnToken = null;
                    if (qdFilter.getTokens() != null) {
                        columnToken = DataModelUtil.arrayToString(qdFilter.getTokens());
                    }
                    // Criteria already resolved or never resolved are skipped and do not affect
                    // the token check.
                    if (qdFilter.getResolveState() == EntityResolveState.UPDATE && qdFilter.getResolveInformation()!=null) {

                        // The first UPDATE criterion fixes the token. For example, with tokens A,
                        // A, B, A, only the first two are collected.
                        if (currColumnToken == null) {
                            currColumnToken = columnToken;
                        } else if (!currColumnToken.equalsIgnoreCase(columnToken)) {
                            // The scan stops at the first UPDATE criterion with a different token,
                            // so later criteria are left for a following turn.
                            break;
                        }

                        filtersToProcess.add(qdFilter);
                    }  
                }
            }
            for (QDFilter filter : filtersToProcess) {
                EntityResolvedInformation[] resolveInfoList = filter.getResolveInformation();
                for (int i = 0; i < resolveInfoList.length; i++) {
                    JSONObject valueObj = new JSONObject();
                    EntityResolvedInformation entityResolvedInformation = resolveInfoList[i];
                    valueObj.put("title", entityResolvedInformation.getName());
                    valueObj.put("id", entityResolvedInformation.getId());
                    valueObj.put("type", entityResolvedInformation.getType());
                    valuesArr.put(valueObj);
                }
            }
            // The token is null when no criterion awaits a choice, and the values array is then
            // empty.
            return new Pair<>(currColumnToken,valuesArr);
        }
        return new Pair<>(null,valuesArr);
    }

    /**
     * Maps each supported action type to its UI component, built with the given text. Null or
     * unknown actions return null.
     */
    public static ConvActionUIComponent getUIComponentForAction(String action, String text) {
        if (action != null) {
            switch (action) {
                case "ADD":
                    return new AddReportUIComponent(text);
                case "CREATE": 
                    return new CreateTableUIComponent(text);
                case "LIST": 
                    return new ListViewUIComponent(text);
                case "OPEN":
                    return new OpenViewUIComponent(text);
                case "SHARE":
                    return new ShareViewUIComponent(text);
                case "EXPORT":
                    return new ExportViewUIComponent(text);
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * For CREATE on a slideshow, VIEWNAME is no longer asked for once a report, table or dashboard
     * name is already present. The entity list is changed in place.
     */
    public static void filterFormBotEntitiesForSkill(QueryDetails queryDetails,
        BidirectionalMap<String, String> tokenVsKey,
        ArrayList<String> formBotEntitesForSkill) {
       String action = null;
       String module = null;
       if (queryDetails != null) {
           action = queryDetails.getActionType();
           module = queryDetails.getActionModule();
       }
        // The action and module are read without a null check, so both must be set on the query.
        if (action.equalsIgnoreCase("CREATE") && module.equalsIgnoreCase("slideshow")) {
            if (tokenVsKey.containsKey("REPORTNAME".toLowerCase())
                    || tokenVsKey.containsKey("TABLENAME".toLowerCase())
                    || tokenVsKey.containsKey("DASHBOARDNAME".toLowerCase())) {
                formBotEntitesForSkill.removeIf(entity -> entity.equalsIgnoreCase("VIEWNAME"));
            }  
        }
    }

    /**
     * Decides whether processSkill may match views now. It returns false only for a null query or
     * action, or for one of the listed actions while prompts are still pending.
     */
    public static boolean isResolvingBeforePromptingEnabled(QueryDetails queryDetails) {
        if (queryDetails != null && queryDetails.getActionType() != null) {
            String actionType = queryDetails.getActionType();
            // For these actions, matching waits until every missing entity has been answered, so
            // resolution runs after the form is complete.
            if (  actionType.equalsIgnoreCase("SHARE") || actionType.equalsIgnoreCase("SCHEDULE")
                || actionType.equalsIgnoreCase("REVOKE_SHARE") || actionType.equalsIgnoreCase("SEND")
                || actionType.equalsIgnoreCase("ADD")) {
                if (queryDetails.getMissingEntities() != null && queryDetails.getMissingEntities().length > 0) {
                    return false;
                }
            }
            // Every other action resolves immediately, even with prompts pending.
            return true;
        }
        return false;
    }

    /**
     * True only for LIST; every other action, and a null query or action, gives false.
     */
    public static boolean isResolvingForNoCriteriaEnabled(QueryDetails queryDetails) {
       if (queryDetails != null && queryDetails.getActionType() != null && queryDetails.getActionType().equalsIgnoreCase("LIST")) {
          return true;
       }
        return false;
    }

    /**
     * Converts ranked id-to-title matches into resolve information on the criterion, in the map's
     * order. Each view's type comes from the workspace's views metadata, with "chart" used when no
     * type is known.
     */
    public static void updateResolvedInformationForCriteria(QDFilter qdCriteria , LinkedHashMap<String, String> actionSkillMatches , DBDetails dbDetails) {
      try {
       if (qdCriteria != null && actionSkillMatches != null) {
           ViewsMetaDataHolder viewsMetaDataHolder = ViewsMetaDataModelAPI.getViewsMetaDatabase(dbDetails);
          ArrayList<EntityResolvedInformation> resolvedInfoArr = new ArrayList<>();
          for (Map.Entry<String, String> entry : actionSkillMatches.entrySet()) {
              String id = entry.getKey();
              String title = entry.getValue();
              // Ids must parse as longs. A non-numeric id throws, the error is logged, and the
              // criterion's resolve information is left unchanged.
              String type = viewsMetaDataHolder.getViewTypeForId(Long.parseLong(entry.getKey()));
              if(type == null){
                  type = "chart";
              }
              EntityResolvedInformation entityResolvedInformation = new EntityResolvedInformation(title,id,type);
              resolvedInfoArr.add(entityResolvedInformation);
          }
           // The array replaces any earlier resolve information, so repeated resolution does not
           // accumulate entries.
           qdCriteria.setResolveInformation(resolvedInfoArr.toArray(new EntityResolvedInformation[0]));      
       }
      } catch (Exception e) {
           LOGGER.log(Level.SEVERE, "Unexpected exception occurred while updating action skill meta data information", e);
      }
    }

    /**
     * A follow-up takes precedence over form context: a follow-up reply in FORM context is still
     * FOLLOWUP. A null query or null follow-up details gives null.
     */
    public static ActionSkillQueryType getActionSkillQueryType(QueryDetails queryDetails, FollowupDetails followupDetails) {
       if (queryDetails != null && followupDetails != null) {
          boolean isFormContext = queryDetails.getContextType() != null && queryDetails.getContextType() == ContextType.FORM;
          if (followupDetails.getIsFollowup()) {
              return ActionSkillQueryType.FOLLOWUP;
          } else if(isFormContext){
              return ActionSkillQueryType.FORM;
          } else {
              return ActionSkillQueryType.DIRECT;
          }
       }
        return null;
    }

    /**
     * Only LIST disables choosing among several matches. A null query or action leaves selection
     * enabled.
     */
    public static boolean isMultipleMatchesSelectionEnabled(QueryDetails queryDetails) {
       if (queryDetails != null) {
            String action = queryDetails.getActionType();
            if (action != null && action.equalsIgnoreCase("LIST")) {
                return false;
            }
       }
        return true;
    }

    /**
     * Loads the value generator class named in the skill configuration through reflection. The
     * class needs an accessible no-argument constructor. Failures are logged and give null, which
     * makes processSkill try a default value instead.
     */
    public static ModuleKeyValueGenerator getGenerateValueImplForKey(SkillObjectHolder skillObjectHolder, String action, String module, String key) {
       String generateValImplForKey = SkillAPI.getGenerateValueImplForKey(skillObjectHolder, action, module, key); 
        if (generateValImplForKey != null) {
            try {
                return (ModuleKeyValueGenerator) Class.forName(generateValImplForKey).newInstance();
            }catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Unexpected exception occurred in getting module key value generator impl", e);
            }
        }
        return null;
    }
    
    /**
     * Caps how many resolved views each criterion keeps. Criteria sharing a column token split one
     * budget: 10 for a slideshow CREATE, 20 for other actions. OPEN keeps a single view.
     */
    public static void limitResolvedInformationForEntities(QueryDetails queryDetails) {
        if (queryDetails != null && queryDetails.getQdEntityInfoList() != null) {
            HashMap<String, Integer> columnTokenVsEntityCount = new HashMap<>();
            // First pass counts criteria per column token, so the second pass can divide the
            // budget between them.
            for (QDEntityInfo qdEntityInfo : queryDetails.getQdEntityInfoList()) {
                if (qdEntityInfo instanceof QDFilter) {
                    QDFilter qdFilter = (QDFilter) qdEntityInfo;
                    if (qdFilter.getTokens() != null) {
                        String columnToken = DataModelUtil.arrayToString(qdFilter.getTokens());
                        columnTokenVsEntityCount.put(columnToken, columnTokenVsEntityCount.getOrDefault(columnToken, 0) + 1);
                    }
                }
            }

            for (QDEntityInfo qdEntityInfo : queryDetails.getQdEntityInfoList()) {
                if (qdEntityInfo instanceof QDFilter) {
                    QDFilter qdFilter = (QDFilter) qdEntityInfo;
                    if (qdFilter.getTokens() != null && qdFilter.getResolveInformation() != null) {
                        String columnToken = DataModelUtil.arrayToString(qdFilter.getTokens());

                        EntityResolvedInformation[] entityResolvedInformation = qdFilter.getResolveInformation();
                        int limitCount = 0;
                        // Action type and module are read without null checks, so both must be set
                        // when any criterion has resolve information.
                        if (queryDetails.getActionType().equalsIgnoreCase("CREATE")
                                && queryDetails.getActionModule().equalsIgnoreCase("slideshow")) {
                            // Integer division splits the budget. Three criteria on one token get
                            // 10 / 3 = 3 views each.
                            limitCount = 10 / columnTokenVsEntityCount.get(columnToken);
                        } else if (queryDetails.getActionType().equalsIgnoreCase("OPEN")) {
                            limitCount = 1; // Only the top match should be resolved.
                            // OPEN resolves straight to the top match and clears all prompts,
                            // including a MULTIPLEMATCHESINPUT prompt set during resolution, so no
                            // selection is asked.
                            qdFilter.setResolveState(EntityResolveState.RESOLVED);
                            queryDetails.setMissingEntities(new String[]{});
                        } else {
                            // With two criteria on one token each keeps 10 views; with three, each
                            // keeps 20 / 3 = 6.
                            limitCount = 20 / columnTokenVsEntityCount.get(columnToken);
                        }

                        // Keeps the first limitCount entries, which are the top-ranked ones in
                        // match order. Arrays already within the limit are left as they are.
                        if (entityResolvedInformation != null && limitCount < entityResolvedInformation.length) {
                            ArrayList<EntityResolvedInformation> limitedResolvedInformation = new ArrayList<>();
                            for (int i = 0; i < limitCount; i++) {
                                limitedResolvedInformation.add(entityResolvedInformation[i]);
                            }
                            qdFilter.setResolveInformation(limitedResolvedInformation.toArray(new EntityResolvedInformation[limitedResolvedInformation.size()]));
                        }

                    }
                }
            }
        }
    }

    /**
     * Applies the user's multiselect choice to the stored query. The chosen values become the
     * resolve information of the first UPDATE criterion whose column token equals the payload key.
     * Every UPDATE criterion with that token is marked RESOLVED.
     */
    public static void updatePayloadValuesIntoQueryDetails(QueryDetails queryDetails,ActionSkillMatchesHandler actionSkillMatchesHandler,JSONObject outputObj, DBDetails dbDetails) {
        ViewsMetaDataHolder viewsMetaDataHolder = ViewsMetaDataModelAPI.getViewsMetaDatabase(dbDetails);       
        // getJSONArray throws a JSONException when "values" is absent, so the payload must include
        // it.
        JSONArray valuesArr = outputObj.getJSONArray("values");
        if (valuesArr != null && valuesArr.length() > 0) {
            String payloadKey = null;
            // The key is optional in the JSON, but it is compared against each UPDATE criterion's
            // token below.
            if (outputObj.has("key")) {
                payloadKey = outputObj.getString("key");
            }
            if (queryDetails.getQdEntityInfoList() != null) {
                boolean isResolveInfoUpdatedForEntity = false;
                for (QDEntityInfo qdEntityInfo : queryDetails.getQdEntityInfoList()) {
                    if (qdEntityInfo instanceof QDFilter) {
                        QDFilter qdFilter = (QDFilter) qdEntityInfo;
                        String columnToken = null;
                        if (qdFilter.getTokens() != null) {
                            columnToken = DataModelUtil.arrayToString(qdFilter.getTokens());
                        }
                        // Matching is case-insensitive, mirroring the key sent in the multiselect
                        // component.
                        if (qdFilter.getResolveState() == EntityResolveState.UPDATE && payloadKey.equalsIgnoreCase(columnToken)) {
                            // Only the first matching criterion receives the chosen views. Later
                            // ones with the same token are marked resolved but keep their earlier
                            // resolve information.
                            if (!isResolveInfoUpdatedForEntity) {
                                isResolveInfoUpdatedForEntity = true;
                                ArrayList<EntityResolvedInformation> resolvedInfoArr = new ArrayList<>();
                                for (int i = 0; i < valuesArr.length(); i++) {
                                    JSONObject valueObj = valuesArr.getJSONObject(i);
                                    String title = valueObj.getString("title");
                                    String id = valueObj.getString("id");
                                    String type = viewsMetaDataHolder.getViewTypeForId(Long.parseLong(id));
                                    if (type == null) {
                                        type = "chart";
                                    }
                                    EntityResolvedInformation entityResolvedInformation = new EntityResolvedInformation(title, id, type);
                                    resolvedInfoArr.add(entityResolvedInformation);
                                }
                                if (resolvedInfoArr.size() > 0) {
                                    qdFilter.setResolveInformation(resolvedInfoArr.toArray(new EntityResolvedInformation[resolvedInfoArr.size()]));
                                }
                            }
                            // Every matching criterion is marked resolved, even if no view entries
                            // could be built for it.
                            qdFilter.setResolveState(EntityResolveState.RESOLVED);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Passes each non-empty array in the payload's extractedParams object to getCriteriaWithKey,
     * keyed by the parameter name, so edited parameters are applied to the stored query.
     */
    public static void updatePayloadExtractedParamsIntoQueryDetails(QueryDetails previousQueryDetails, ActionSkillMatchesHandler actionSkillMatchesHandler, JSONObject outputObj ,DBDetails dbDetails) {
        JSONObject extractedParamsObj = outputObj.getJSONObject("extractedParams");
        for (String extractedParam : extractedParamsObj.keySet()) {
            JSONArray extractedParamValues = extractedParamsObj.getJSONArray(extractedParam);
            if (extractedParamValues != null && extractedParamValues.length() > 0) {
                // Every value in extractedParams must be a JSON array, since getJSONArray above
                // throws otherwise.
                actionSkillMatchesHandler.getCriteriaWithKey(previousQueryDetails, extractedParam, extractedParamValues);
            }
        }
    }
    
     /**
      * Rebuilds the current query from the stored previous one after a payload was applied. It
      * copies a clone of each entity info along with the skill, action, module and payload type.
      * Cloning leaves the previous query's entities unshared.
      */
     public static void copyQueryDetailsPostPayloadProcessing(QueryDetails currentQueryDetails, QueryDetails prevQueryDetails) {
        for (QDEntityInfo entityInfo : prevQueryDetails.getQDEntityInfo()) {
            try {
                QDEntityInfo clonedEntityInfo = entityInfo.clone();
                currentQueryDetails.addEntityInfo(clonedEntityInfo);
                // Context type is set inside the loop, so it is copied only when the previous
                // query has at least one entity.
                currentQueryDetails.setContextType(prevQueryDetails.getContextType());
            } catch (CloneNotSupportedException ex) {
                Logger.getLogger(ActionSkillHelper.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // An entity that fails to clone is logged and skipped; the remaining fields are still
        // copied.
        currentQueryDetails.setSkillType(prevQueryDetails.getSkillType());
        currentQueryDetails.setActionType(prevQueryDetails.getActionType());
        currentQueryDetails.setActionModule(prevQueryDetails.getActionModule());
        currentQueryDetails.setPayloadType(prevQueryDetails.getPayloadType());
    }


      /**
       * Stores client input from the payload on the previous query as a single
       * CLIENT_INPUT_PAYLOAD common entity whose one token is a JSON string. It either creates
       * that entity or merges the new entries into it by type.
       */
      public static void updatePayloadClientInputIntoQueryDetails(QueryDetails previousQueryDetails, ActionSkillMatchesHandler actionSkillMatchesHandler, JSONObject outputObj ,DBDetails dbDetails) {
        JSONObject mainClientInputObj = outputObj.getJSONObject("clientInput");
        // Looked up before any change, so the branch below knows whether to create the entity or
        // merge into it.
        QDCommonEntity clientInputCommonEntity =  actionSkillMatchesHandler.getCommonEntityWithType(previousQueryDetails, "CLIENT_INPUT_PAYLOAD") ;
        // Any client input, including input under slideshow keys that is not stored, causes the
        // workspace's views metadata to be dropped and refreshed.
        if(mainClientInputObj.length()>0){
            ViewsMetaDataModelAPI.dropViewsMetaAndRefresh(dbDetails);
        }
        JSONObject clientInputObj = new JSONObject();
        for(String jsonKey : mainClientInputObj.keySet()){
            // Keys containing "slideshow" are left out of the stored input.
            if(!jsonKey.contains("slideshow")){
                JSONArray currJsonArr = mainClientInputObj.getJSONArray(jsonKey);
                for(int i=0; i < currJsonArr.length(); i++){
                    JSONObject currJson = currJsonArr.getJSONObject(i);
                    // Each incoming entry is stamped with the current time, so stored entries
                    // record when they were last set.
                    currJson.put("timestamp",System.currentTimeMillis());
                }
                clientInputObj.put(jsonKey,currJsonArr);    
            }
        }
        if(clientInputObj.length()>0){
            // With no stored entity yet, a new one takes the next free entity id and holds the
            // whole filtered input as one JSON string.
            if(clientInputCommonEntity == null){
            QDCommonEntity qdCommonEntity = new QDCommonEntity();
            qdCommonEntity.setCommonEntityType("CLIENT_INPUT_PAYLOAD");
            qdCommonEntity.setId(getQDEntityId(previousQueryDetails));
            // Checks that the first key's value is an array before storing. Every value kept above
            // was added as an array.
            JSONArray clientInputParamObj = clientInputObj.optJSONArray(clientInputObj.keys().next());
            if(clientInputParamObj != null){
                qdCommonEntity.setTokens(new String[]{clientInputObj.toString()});
                previousQueryDetails.addEntityInfo(qdCommonEntity);  
            }
          } else{ 
            try {
                // The stored JSON is parsed, changed in place and written back only when something
                // changed.
                String tokens = clientInputCommonEntity.getTokens()[0];
                JSONObject qdClientJson = new JSONObject(tokens);
                boolean isJsonUpdated = false;
                // The loop walks the stored keys, so a key that appears only in the new input is
                // not added to the stored JSON.
                for (String jsonKey : qdClientJson.keySet()) {
                    JSONArray qdClientInfoArr = qdClientJson.getJSONArray(jsonKey);
                    if (clientInputObj.has(jsonKey)) {
                        JSONArray clientInputInfoArr = clientInputObj.getJSONArray(jsonKey);
                        for (int j = 0; j < clientInputInfoArr.length(); j++) {
                            JSONObject clientInputParamObj = clientInputInfoArr.getJSONObject(j);
                            // New entries without a "type" field are skipped, since the merge
                            // matches entries by type.
                            if (clientInputParamObj.has("type")) {
                                String type = clientInputParamObj.getString("type");
                                Boolean typePresent = Boolean.FALSE;
                                for (int i = 0; i < qdClientInfoArr.length(); i++) {
                                    JSONObject qdClientInfoObj = qdClientInfoArr.getJSONObject(i);
                                    // Every stored entry with the same type, compared
                                    // case-insensitively, takes the new id and title and a fresh
                                    // timestamp.
                                    if(qdClientInfoObj.has("type") && qdClientInfoObj.getString("type").equalsIgnoreCase(type)){
                                        isJsonUpdated = true;
                                        typePresent = Boolean.TRUE;
                                        qdClientInfoObj.put("id", (clientInputParamObj.get("id")));
                                        qdClientInfoObj.put("title", (clientInputParamObj.get("title")));
                                        qdClientInfoObj.put("timestamp", System.currentTimeMillis());
                                    } 
                                }
                                // A type not stored yet is appended to that key's array.
                                if(!typePresent){
                                    isJsonUpdated = true ;
                                    qdClientInfoArr.put(clientInputParamObj);
                                }
                            }
                        }
                    }
                }
                // The token is rewritten only after a change, so an input that matched nothing
                // leaves the stored entity untouched.
                if (isJsonUpdated) {
                    clientInputCommonEntity.setTokens(new String[]{qdClientJson.toString()}, Boolean.TRUE);
                }
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Exception occured in updating client info", e);
            }   
          }
        }
      } 
}
