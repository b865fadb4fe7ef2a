/*
 * Looks up view IDs and titles for the search terms held in SearchableViewsMetaData by calling the
 * reports interface's match search once per module entry. It walks the entries in reverse
 * insertion order, and a single match at one step restricts the next step to the report IDs inside
 * that matched view. The final ID-to-title map is sorted by title length and split into
 * directMatches and partialMatches. getViewInfoValue maps a module name to the view type IDs sent
 * in each search config.
 */
package com.zoho.nlp.viewsmetadata;

import com.zoho.nlp.conversation.skills.ExtractReportsInfoAPIInterface;
import com.zoho.nlp.conversation.skills.action.ActionSkillMatchesHandler;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZASearchAPIServiceHandler implements ViewsMetaDataProcessor {
    
    private static final Logger LOGGER = Logger.getLogger(ZASearchAPIServiceHandler.class.getName());
    
    //This Method fetches viewIdVsTitle using zaSearchService
    private static HashMap<String, HashMap<String, String>> getViewIdVsTitle(SearchableViewsMetaData searchableViewsMetaData) {
        HashMap<String, HashMap<String, String>> finalOutput = new HashMap<>();
        LinkedHashMap<String, LinkedHashMap<String, String>> moduleWiseInfo;
        LinkedHashMap<String, String> moduleInfo;
        HashMap<String, String> viewIdVsTitle = new HashMap<>();
        String matchedViewId, searchTerm = "";
        try {
            // Only the first top-level key is used. An empty map throws here, and that is caught
            // below, so the result is an empty partialMatches map.
            String mainModule = searchableViewsMetaData.getViewsMetaDataInfo().keySet().iterator().next();
            moduleWiseInfo = searchableViewsMetaData.getViewsMetaDataInfo().get(mainModule);
            List<String> moduleWiseKeys = new ArrayList<>(moduleWiseInfo.keySet());
            // Searching runs in reverse insertion order; if the entries were added as report then
            // dashboard, the dashboard is searched first, and a single dashboard match restricts
            // the report search to that dashboard's report IDs.
            Collections.reverse(moduleWiseKeys);
            ArrayList<String> viewsInMatchedViewId = new ArrayList<>();
            
            JSONObject config;
            for (String moduleWiseKey : moduleWiseKeys) {
                moduleInfo = moduleWiseInfo.get(moduleWiseKey);
                // The term is the value of the module's first inner entry. It outlives the loop
                // for the direct-match test, so that test uses the term of the last module
                // searched.
                searchTerm = moduleInfo.get(moduleInfo.keySet().iterator().next());
                ExtractReportsInfoAPIInterface extractsReportsInfo = NLPUtil.getProcessorInstance();
                config = new JSONObject();
                config.put("keyword",searchTerm);
                config.put("viewTypes", getViewInfoValue(moduleWiseKey));
                config.put("sortedColumn",0);
                ArrayList<Object[]> matchedViews = extractsReportsInfo.getMatchesForReportsData(NLPThreadLocal.getAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT"), (Long) NLPThreadLocal.getAttribute("NLP_THREADLOCAL_DB_ID"), config);
                // Exactly one match narrows the next search to the view IDs inside it. Zero or
                // several matches stop the loop and keep those results.
                if (matchedViews.size() == 1) {
                    viewIdVsTitle = getViewInfoForMatchedView(matchedViews,viewsInMatchedViewId);
                    matchedViewId = viewIdVsTitle.keySet().iterator().next();
                    viewsInMatchedViewId = extractsReportsInfo.getReportIdsInDashboard(NLPThreadLocal.getAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT"), Long.valueOf(matchedViewId));
                } else {
                    viewIdVsTitle = getViewInfoForMatchedView(matchedViews,viewsInMatchedViewId);
                    break;
                }
            }
        } catch (Exception ex) {
            // Any failure is logged, and processing continues with viewIdVsTitle as it stood
            // before the failing step, which may be empty.
            LOGGER.log(Level.SEVERE, "Exception while finding matches from hitting Analytics Search API");
        }
        
        // Sorting by ascending title length into an insertion-ordered map makes the first key the
        // shortest title; titles of equal length keep the HashMap's iteration order.
        viewIdVsTitle = viewIdVsTitle.entrySet()
                        .stream()
                        .sorted(Comparator.comparing(entry -> entry.getValue().length()))
                        .collect(LinkedHashMap::new, (map,entry) -> map.put(entry.getKey(), entry.getValue()),Map::putAll);
        
        // A direct match only compares lengths: with the term "Sales", the shortest title "Sales"
        // becomes the direct match, and the remaining titles stay in partialMatches.
        // partialMatches is always present; directMatches appears only in this case.
        if (!viewIdVsTitle.isEmpty() && viewIdVsTitle.get(viewIdVsTitle.keySet().iterator().next()).length()==searchTerm.length()) {
            HashMap<String,String> directMatch = new HashMap<>();
            directMatch.put(viewIdVsTitle.keySet().iterator().next(), viewIdVsTitle.get(viewIdVsTitle.keySet().iterator().next()));
            finalOutput.put("directMatches", directMatch);
            viewIdVsTitle.remove(viewIdVsTitle.keySet().iterator().next());
            finalOutput.put("partialMatches",viewIdVsTitle);
        } else {
            finalOutput.put("partialMatches",viewIdVsTitle);
        }
        
        return finalOutput;
    }
    
    //This Method gets the view type IDs according to the module type requirement
    private static JSONArray getViewInfoValue(String module) {
        // Any module name other than report or dashboard yields an empty array.
        JSONArray moduleIdArr = new JSONArray();
        switch(module) {
            case "report": moduleIdArr = new JSONArray(Arrays.asList(2,3,4,5));
                break;
            case "dashboard": moduleIdArr.put(7);
                break;
            default:break;
        }
        return moduleIdArr;
    }
    
    //This Method fetches viewInformation
    private static HashMap<String, String> getViewInfoForMatchedView(ArrayList<Object[]> matchedViews,ArrayList<String> viewsInMatchedViewId) {
        HashMap<String, String> matchedViewInfo = new HashMap<>();
        for(Object[] info : matchedViews) {
            // An empty filter list accepts every view. Otherwise only views whose ID, as a string,
            // appears in the list are kept, and a repeated ID keeps the last title seen.
            if (viewsInMatchedViewId.isEmpty() || viewsInMatchedViewId.contains(String.valueOf(info[0]))) {
                matchedViewInfo.put(String.valueOf(info[0]),(String) info[1]);
            }
        }
        return matchedViewInfo;
    }

    @Override
    public ViewsMetaDataHolder loadData(DBDetails dbDetails) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public HashMap<String, HashMap<String, String>> searchData(ActionSkillMatchesHandler actionSkillMatchesHandler, QueryDetails queryDetails, DBDetails dbDetails, DBDetails actionSkillDBDetails, SearchableViewsMetaData finalSearchableObject) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
