/*
 * Turns per-template suggestion data from subclasses into ordered sets of Suggestion objects,
 * keyed by category or template. getTemplateWiseSuggestions fetches column metadata once, asks
 * getTemplateValues for each next template, and merges the results under getSuggestionCategory.
 * getAlternateSuggestions does the same for the single template returned by
 * getAlternateValuesForEntity. On both paths getSuggestionFragList expands each
 * TemplateSuggestions into fragments, which are cross-multiplied with the fragments of the other
 * templates in the same context and then capped by getSuggestionList.
 */
package com.zoho.nlp.autosuggestion.suggester;

import com.zoho.nlp.EntitiesGroupResult;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPConstants;
import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.datastructure.GroupInfo;
import com.zoho.nlp.autosuggestion.datastructure.Suggestion;
import com.zoho.nlp.autosuggestion.datastructure.SuggestionFragment;
import com.zoho.nlp.autosuggestion.interpretation.ASInterpreter;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import opennlp.tools.util.Span;

public abstract class SuggestionGenerator {

    public final Map<String, Set<Suggestion>> getTemplateWiseSuggestions(String[] nextTemplates,ASSpan[] tokenizerASSpans,ASSpan[] refinedASSpans,String partialEnteredQuery,
    Map<String, EntitiesGroupResult> templateWiseEntitiesGroupResult, boolean onlyBestColumnsReq, Map<Span, List<MetaDataInfo>> spanWiseMetaDataInformation, NLPDetails[] razDetailsArr, DBDetails dBDetails) throws InterruptedException, ExecutionException, Exception {

        NLPTracer.startMethodAction("SuggestionGenerator.getTemplateWiseSuggestions", new StringTrace(""));
        Long startTime = System.currentTimeMillis();
        // Column metadata is fetched once for all templates, always with onlyBestColumnsReq false
        // and the column cap, and the same map is handed to every getTemplateValues call.
        Map<String, MetaDataInfo[]> nextColumnEntityMetaDataInformation = getColumnEntityValues(razDetailsArr, nextTemplates, refinedASSpans, templateWiseEntitiesGroupResult, partialEnteredQuery, Boolean.FALSE, NLPConstants.MAX_COLUMNS_FOR_SUGGESTIONS, dBDetails);
        
        Map<String, List<Map<String, TemplateSuggestions>>> templateWiseContextualSuggestion = new LinkedHashMap<String, List<Map<String, TemplateSuggestions>>>();
        for(String nextTemplate : nextTemplates){
            EntitiesGroupResult entitiesGroupResult = templateWiseEntitiesGroupResult.get(nextTemplate);
            // An empty map is the default, so a template without a group result still reaches
            // getTemplateValues.
            Map<String, List<GroupInfo>> templateWiseGroupInfoMap = new HashMap<>();
            if (entitiesGroupResult != null) {
                templateWiseGroupInfoMap =   entitiesGroupResult.getTemplateWiseGroupedData();
            }
            List<Map<String, TemplateSuggestions>> templateWiseSuggestionsList = getTemplateValues(nextTemplate, templateWiseGroupInfoMap, tokenizerASSpans, partialEnteredQuery, nextColumnEntityMetaDataInformation, spanWiseMetaDataInformation, onlyBestColumnsReq, razDetailsArr, dBDetails);
            // Templates with no contextual suggestions are left out. If two templates refine to
            // the same key, put replaces the earlier list but keeps that key's first position.
            if(templateWiseSuggestionsList.size() > 0){
                templateWiseContextualSuggestion.put(getRefinedTemplate(nextTemplate),templateWiseSuggestionsList);
            }
        }

        Map<String, Set<Suggestion>> templateWiseSuggestions = getTemplateWiseSuggestionSet(templateWiseContextualSuggestion, dBDetails);

        NLPTracer.endMethodAction("SuggestionGenerator.getTemplateWiseSuggestions", new StringTrace(""), startTime, System.currentTimeMillis(), TimeNotation.MILLI_SECOND, Boolean.FALSE);

        return templateWiseSuggestions;
    }
    public Map<String, Set<Suggestion>> getAlternateSuggestions(ASSpan[] orgASSpans,int orginalTargetPosition,ASSpan[] refinedOrgASSpans,Span[] nerSpans,String[] stdTokens,String[] stemmedTokens,String partialEnteredQuery, ASInterpreter aSInterpreter,String requestID, DBDetails dBDetails) throws Exception {

        Pair<String, TemplateSuggestions> templateSuggestions = getAlternateValuesForEntity(orgASSpans,orginalTargetPosition,refinedOrgASSpans,nerSpans,stdTokens,stemmedTokens,partialEnteredQuery,aSInterpreter,requestID,dBDetails);

        Map<String, Set<Suggestion>> alternateSuggestions = new LinkedHashMap<String, Set<Suggestion>>();

        // The result always holds exactly one entry, even when its suggestion set is empty.
        alternateSuggestions.put(templateSuggestions.getFirst(), getSuggestionSet(templateSuggestions.getSecond(), NLPConstants.MAX_SUGGESTIONS_FOR_CATEGORY, dBDetails));

        return alternateSuggestions;
    }
    
    /**
     * Returns one map per alternative context. Each map's entries, in iteration order, supply the
     * successive fragments of a combined suggestion.
     */
    protected abstract List<Map<String, TemplateSuggestions>> getTemplateValues(String nextTemplate, Map<String, List<GroupInfo>> templateWiseGroupInfoMap, ASSpan[] tokenizerASSpans, String partialEnteredQuery, Map<String, MetaDataInfo[]> nextColumnEntityMetaDataInformation, Map<Span, List<MetaDataInfo>> spanWiseMetaDataInformation, boolean onlyBestColumnsReq, NLPDetails[] razDetailsArr, DBDetails dBDetails) throws Exception;
    public abstract Pair<String, TemplateSuggestions> getAlternateValuesForEntity(ASSpan[] orgASSpans,int orginalTargetPosition,ASSpan[] refinedOrgASSpans,Span[] nerSpans,String[] stdTokens,String[] stemmedTokens,String partialEnteredQuery, ASInterpreter aSInterpreter,String requestID, DBDetails dBDetails) throws ClassNotFoundException, Exception;
    /**
     * Called once per TemplateSuggestions. The returned fragments are the choices for one position
     * in each combined suggestion.
     */
    protected abstract ArrayList<SuggestionFragment> getSuggestionFragList(String template, Object suggestions, int[] asSpanIndex, DBDetails dBDetails) throws Exception;
    protected abstract String getRefinedTemplate(String template);
    protected abstract Map<String, MetaDataInfo[]> getColumnEntityValues(NLPDetails[] razDetailsArr, String[] nextTemplates, ASSpan[] refinedASSpans, Map<String, EntitiesGroupResult> templateWiseEntitiesGroupResult, String partialEnteredQuery, Boolean onlyBestColumnsReq, Integer maxColumns, DBDetails dBDetails) throws Exception;

    /**
     * Templates that return the same category here have their suggestions merged into one set.
     */
    protected abstract String getSuggestionCategory(String template);

    private Map<String, Set<Suggestion>> getTemplateWiseSuggestionSet(Map<String, List<Map<String, TemplateSuggestions>>> templateWiseContextualSuggestion, DBDetails dBDetails) throws Exception {
        // Suggestions of templates sharing a category are merged under that category
        Map<String, Set<Suggestion>> templateWiseSuggestions = new LinkedHashMap<>();
        Iterator it = templateWiseContextualSuggestion.entrySet().iterator();
        while (it.hasNext()){
            Map.Entry<String, List<Map<String, TemplateSuggestions>>> entry = (Map.Entry<String, List<Map<String, TemplateSuggestions>>>)it.next();
            String template = entry.getKey();
            String templateCategory = getSuggestionCategory(template);
            List<Map<String, TemplateSuggestions>> contextualSuggestions = entry.getValue();
            // The cap applies per template, so a category built from several templates can hold
            // more than MAX_SUGGESTIONS_FOR_CATEGORY suggestions.
            Set<Suggestion> suggestionSet = getSuggestionSet(contextualSuggestions, NLPConstants.MAX_SUGGESTIONS_FOR_CATEGORY, dBDetails);
            if(suggestionSet.size() > 0){
                if(templateWiseSuggestions.containsKey(templateCategory)){
                    // addAll extends the set stored for the category's first template. Equal
                    // suggestions are absorbed and first-seen order is kept.
                    templateWiseSuggestions.get(templateCategory).addAll(suggestionSet);
                }else{
                    templateWiseSuggestions.put(templateCategory, suggestionSet);
                }
            }
        }

        return templateWiseSuggestions;
    }

    /**
     * Builds suggestions for each context separately and then unions them. The cap is applied to
     * each context, not to the union.
     */
    private Set<Suggestion> getSuggestionSet(List<Map<String, TemplateSuggestions>> contextualSuggestions, int maxLimit, DBDetails dBDetails) throws Exception {
        Set<Suggestion> suggestionSet = new LinkedHashSet<>();
        for (Map<String, TemplateSuggestions> contextualSuggestion: contextualSuggestions) {
            // for all templates
            Iterator it = contextualSuggestion.entrySet().iterator();
            ArrayList<ArrayList<SuggestionFragment>> suggestionFragList = new ArrayList<>();
            while (it.hasNext()){
                Map.Entry<String, TemplateSuggestions> entry = (Map.Entry<String, TemplateSuggestions>)it.next();
                TemplateSuggestions templateSuggestions = entry.getValue();
                String template = templateSuggestions.getTemplateToken();
                Object suggestions = templateSuggestions.getSuggestions();
                int[] asSpanIndex = templateSuggestions.getRelatedASSpansIndex();

                ArrayList<SuggestionFragment> childSuggestionFragList = getSuggestionFragList(template, suggestions, asSpanIndex, dBDetails);
                // Cross product with earlier entries: fragments [a, b] then [c, d] give [a,c],
                // [a,d], [b,c], [b,d]. An empty child list makes the product empty, and the next
                // entry then starts afresh as if it were first.
                suggestionFragList = doSuggestionCombinations(suggestionFragList, childSuggestionFragList);
            }
            Set<Suggestion> tempSuggestionSet = getSuggestionList(suggestionFragList, maxLimit);
            suggestionSet.addAll(tempSuggestionSet);
        }

        return suggestionSet;
    }

    /**
     * With an empty base, doSuggestionCombinations wraps each fragment in its own one-element
     * list, so each fragment becomes a one-fragment suggestion.
     */
    private Set<Suggestion> getSuggestionSet(TemplateSuggestions templateSuggestions, int maxLimit, DBDetails dBDetails) throws Exception {
        ArrayList<ArrayList<SuggestionFragment>> suggestionFragList = new ArrayList<>();
        String template = templateSuggestions.getTemplateToken();
        Object suggestions = templateSuggestions.getSuggestions();
        int[] asSpanIndex = templateSuggestions.getRelatedASSpansIndex();

        ArrayList<SuggestionFragment> childSuggestionFragList = getSuggestionFragList(template, suggestions, asSpanIndex, dBDetails);
        suggestionFragList = doSuggestionCombinations(suggestionFragList, childSuggestionFragList);

        return getSuggestionList(suggestionFragList, maxLimit);
    }

    private Set<Suggestion> getSuggestionList(ArrayList<ArrayList<SuggestionFragment>> suggestionFragList, int maxLimit) {
        Set<Suggestion> suggestionSet = new LinkedHashSet<>();
        ArrayList<SuggestionFragment> tempSuggestionFragList;
        Suggestion suggestion;
        // The bound i <= maxLimit reads indices 0 to maxLimit, so at most maxLimit + 1
        // combinations are taken. For example, maxLimit 5 reads up to six. Empty combinations
        // still use up an index.
        for (int i = 0; i < suggestionFragList.size() && i <= maxLimit; i++) {
            tempSuggestionFragList = suggestionFragList.get(i);
            if (!tempSuggestionFragList.isEmpty()) {
                suggestion = new Suggestion(tempSuggestionFragList);
                // The LinkedHashSet keeps insertion order and drops a suggestion equal to one
                // already added, so the result can be smaller than the number of combinations
                // read.
                suggestionSet.add(suggestion);
            }
        }
        return suggestionSet;
    }

    /**
     * The result holds base size times child size combinations, or child size when the base is
     * empty. Neither argument list is modified.
     */
    private ArrayList<ArrayList<SuggestionFragment>> doSuggestionCombinations(ArrayList<ArrayList<SuggestionFragment>> baseSuggestionFragmentList, ArrayList<SuggestionFragment> childSuggestionFragmentList) {

        ArrayList<ArrayList<SuggestionFragment>> finalSuggestionList = new ArrayList<>();

        if (baseSuggestionFragmentList.isEmpty()) {

            ArrayList<SuggestionFragment> tempSuggestionFragList;
            for (int i = 0; i < childSuggestionFragmentList.size(); i++) {
                tempSuggestionFragList = new ArrayList<>();
                tempSuggestionFragList.add(childSuggestionFragmentList.get(i));
                finalSuggestionList.add(tempSuggestionFragList);
            }
        } else {
            ArrayList<SuggestionFragment> tempSuggestionFragList;

            // With the base as the outer loop, combinations stay grouped by their earlier
            // fragments. That order decides which ones survive the cap in getSuggestionList.
            for (ArrayList<SuggestionFragment> baseSuggestionFragment : baseSuggestionFragmentList) {

                for (SuggestionFragment childSuggestionFragment : childSuggestionFragmentList) {

                    // ArrayList.clone makes a shallow copy: each combination gets its own list, so
                    // add leaves the base list untouched, but fragment objects are shared between
                    // combinations.
                    tempSuggestionFragList = (ArrayList<SuggestionFragment>) baseSuggestionFragment.clone();
                    tempSuggestionFragList.add(childSuggestionFragment);

                    finalSuggestionList.add(tempSuggestionFragList);

                }
            }
        }

        return finalSuggestionList;
    }
}
