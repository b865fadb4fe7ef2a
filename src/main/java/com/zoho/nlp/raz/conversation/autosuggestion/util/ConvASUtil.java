/*
 * Helpers for conversational auto-suggestion. They gather metadata and column or table ids from
 * spans and suggestions. They turn spans, plus an optional template, into tokens for action and
 * chit-chat detection. They also prune suggestions whose last fragment only points at columns
 * already in use. getTokens feeds both getConvActions and isChitChat, while getColumnIds and
 * removeMatchingSuggestions together filter suggestion sets in place. A separate check decides
 * when a create-report request skips suggestions.
 */
package com.zoho.nlp.raz.conversation.autosuggestion.util;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.autosuggestion.datastructure.ASQueryDetails;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.datastructure.Suggestion;
import com.zoho.nlp.autosuggestion.datastructure.SuggestionFragment;
import com.zoho.nlp.conversation.model.ConvActionFinder;
import com.zoho.nlp.conversation.model.ConvTypeFinder;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.raz.autosuggestion.RAZASTemplateGenerator;
import com.zoho.nlp.raz.conversation.RAZConversation;
import com.zoho.nlp.raz.conversation.util.RAZConvUtil;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import opennlp.tools.util.Span;

import org.apache.commons.lang3.ArrayUtils;

public class ConvASUtil {
    
    private static final Logger LOGGER = Logger.getLogger(ConvASUtil.class.getName());

    /**
     * Keeps the spans that pass p and flattens each kept span's metadata array into one list, in
     * span order; duplicate entries are kept.
     */
    public static List<MetaDataInfo> getMetaDataInfos(ASSpan[] currentConvSpans, Predicate<ASSpan> p) {
        return Arrays.stream(currentConvSpans)
                                        .filter(p)
                                        .flatMap(asSpan->(Arrays.asList(asSpan.getMetaInfo()).stream()))
                                        .collect(Collectors.toList());
    }
    
    /**
     * Collects an id from the column metadata of every fragment in every suggestion set. The
     * column id is preferred, with the table id as fallback, and metadata with neither is dropped.
     * For example, column 7 gives 7, and no column with table 3 gives 3. A null map returns null,
     * unlike the ASQueryDetails overload, which returns an empty set.
     */
    public static Set<Long> getColumnIds(Map<String,Set<Suggestion>> typeWiseSuggestions) {
        if(typeWiseSuggestions != null) {
            return typeWiseSuggestions.values()
                                    .stream()
                                    .flatMap(suggestionsSet->suggestionsSet.stream())
                                    .filter(suggestion->suggestion.getSuggestionFragList()!=null)
                                    .flatMap(suggestion->suggestion.getSuggestionFragList().stream())
                                    .filter(sugFragment->sugFragment.getColumnsInfo()!=null)
                                    .flatMap(sugFragment->Arrays.stream(sugFragment.getColumnsInfo()))
                                    .map(metaData->metaData.getColumnID()!=null?metaData.getColumnID():metaData.getTableID())
                                    .filter(id->id!=null)
                                    .collect(Collectors.toSet());
        }
        return null;
    }
    
    /**
     * Null details are passed on as null spans, which yields an empty set.
     */
    public static Set<Long> getColumnIds(ASQueryDetails asqd) {
        return getColumnIds(asqd!=null? asqd.getCurrentASSpans():null);
    }

    /**
     * There is no table-id fallback here, so metadata without a column id adds a null element to
     * the returned set.
     */
    private static Set<Long> getColumnIds(ASSpan[] currentConvSpans) {
        if(currentConvSpans!=null) {
            Predicate<ASSpan> p=sp->sp!=null;
            Set<MetaDataInfo> prevMetas=new HashSet<>(ConvASUtil.getMetaDataInfos(currentConvSpans, p));
            return prevMetas.stream().map(m->m.getColumnID()).collect(Collectors.toSet());
        }
        return new HashSet<>();
    }

    /**
     * Each span becomes its type when it carries metadata and its raw value otherwise, so
     * recognised entities show up as type placeholders. A null array gives an empty mutable list,
     * so callers can still append to it.
     */
    private static List<String> getTokens(ASSpan[] aSSpans) {
        if(aSSpans == null) {
            return new ArrayList<>();
        }
        List<String> tokens=Arrays.stream(aSSpans)
                                   .map(asSpan->!ArrayUtils.isEmpty(asSpan.getMetaInfo())?asSpan.getSpanType():asSpan.getSpanValue())
                                   .collect(Collectors.toList());
            // removeAll drops every single-space token, not just the first.
            tokens.removeAll(Collections.singleton(" "));
            return tokens;
    }
    
    /**
     * Appends the template words after the span tokens, each mapped back through getOriginalKey.
     * It then runs action detection on the combined tokens in the current query language.
     */
    public static Span[] getConvActions(ASSpan[] aSSpans,String template) {
        List<String> tokens = getTokens(aSSpans);
        // The template must be non-null. The length check matters because "".split(" ") yields one
        // empty token, which would otherwise be appended.
        if(template.length()>0){
            tokens.addAll(Arrays.stream(template.split(" "))
                                .map(s -> RAZASTemplateGenerator.getOriginalKey(s))
                                .collect(Collectors.toList()));
        }
        return ConvActionFinder.getActionsAfterStandardization(tokens
                                                                    .toArray(new String[tokens.size()]),
                                                                            NLPUtil.getQueryLanguage());
    }
    
    /**
     * Builds a type finder over the same span tokens that action detection uses; any NLPException
     * from the finder propagates.
     */
    public static Boolean isChitChat(ASSpan[] aSSpans) throws NLPException {
        List<String> tokens = getTokens(aSSpans);
        ConvTypeFinder convTypeFinder = new ConvTypeFinder(tokens.toArray(new String[tokens.size()]), NLPUtil.getQueryLanguage());
        return convTypeFinder.isChitChat();
    }
    
    /**
     * Applies the set overload to each value, modifying the sets in place; the map itself must be
     * non-null.
     */
    public static void removeMatchingSuggestions(Set<Long> columnIds,Map<String,Set<Suggestion>> suggestions) {
        for(String key:suggestions.keySet()) {
            removeMatchingSuggestions(columnIds,suggestions.get(key));
        }
    }
 
    // Drops suggestions whose last fragment only refers to columns already used
    public static void removeMatchingSuggestions(Set<Long> prevColumns,Set<Suggestion> suggestions) {
        // If either argument is null, nothing happens.
        if(suggestions!=null&&prevColumns!=null)
        {
            // Removals are collected first and applied after the stream, because removing from the
            // set while streaming over it would throw ConcurrentModificationException.
            List<Suggestion> toBeRemoved=new ArrayList<>();
            suggestions.stream()
                    .filter(s -> s!=null&&s.getSuggestionFragList()!=null)
                    .forEach(s -> {
                List<SuggestionFragment>fragments=s.getSuggestionFragList();
                SuggestionFragment fragment;
                // Only suggestions whose last fragment is non-null and carries column metadata are
                // considered. Suggestions with an empty fragment list, or a last fragment without
                // metadata, always stay.
                if(fragments.size()>0&&(fragment=fragments.get(fragments.size()-1))!=null&&!ArrayUtils.isEmpty(fragment.getColumnsInfo())) {

                    // Example: last fragment columns {4,9} with prevColumns {4,9} leaves nothing,
                    // so the suggestion is removed. With prevColumns {4}, column 9 remains, so it
                    // is kept.
                    if(ArrayUtils.isEmpty(ConvASUtil.removeRedundantMetaDataInfos(fragment.getColumnsInfo(),prevColumns))) {
                        toBeRemoved.add(s);
                    }
                }
            });
            suggestions.removeAll(toBeRemoved);
        }
    }

    /**
     * Returns the metadata minus entries whose column id is in prevCols, keeping the original
     * order. Null entries and entries without a column id survive. prevCols must be non-null.
     */
    public static MetaDataInfo[] removeRedundantMetaDataInfos(MetaDataInfo[] metaDataInfos, Set<Long> prevCols) {
        List<MetaDataInfo>metas= RAZConvUtil.toList(metaDataInfos);
        List<MetaDataInfo> redundantmetas=metas
                                                .stream()
                                                .filter(m->m!=null&&m.getColumnID()!=null&&prevCols.contains(m.getColumnID()))
                                                .collect(Collectors.toList());
        metas.removeAll(redundantmetas);
        return metas.toArray(new MetaDataInfo[metas.size()]);
    }
    
    /**
     * Returns true only for a create-report request whose JSON has an initConv key, or whose skill
     * type is CHITCHAT, FAQ, INSIGHTS or ACTION. It is false when qJSON is null or the request
     * isn't create-report. Any exception is logged and treated as false.
     */
    public static boolean isCreateReportSkipSuggestionsReq(boolean isCreateReport,String qJSON,String skillType){
    	try {
    		if(qJSON==null || !isCreateReport){
        		return false;
        	}
    		// initConv is checked before the skill type, so it decides the result even when
    		// skillType is null.
    		if(RAZConversation.hasKey(qJSON, "initConv"))
    		{
    			return true;
    		}
    		if(skillType==null) {
    			return false;
    		}
    		return skillType.equals("CHITCHAT")||skillType.equals("FAQ")||skillType.equals("INSIGHTS")||skillType.equals("ACTION");
    	}catch (Exception e) {
    		LOGGER.log(Level.SEVERE,"Unexpected exception occurred while checking create report skip suggestions call",e);				
		}
    	return false;
    }
    
}
