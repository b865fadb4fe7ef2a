/*
 * Chunks a query's auto-suggestion spans together with the tokens of a template, so that each
 * template token learns which spans share its chunk. The template tokens are appended after the
 * last ASSpan as extra stemmed tokens and NER spans, and the combined arrays go through
 * ChunkerUtil. Each resulting chunk span is matched back by its "start_end" key to either an
 * ASSpan or a template token. call only delegates to getEntitiesGroupResult, which logs any
 * failure and returns null.
 */
package com.zoho.nlp.raz;

import com.zoho.nlp.EntitiesGroupResult;
import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.datastructure.GroupInfo;
import com.zoho.nlp.chunker.ChunkerUtil;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.raz.autosuggestion.RAZASTemplateGenerator;
import com.zoho.nlp.raz.autosuggestion.RAZASUtil;
import com.zoho.nlp.trace.NLPTracer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class EntitiesGroupCallable implements Callable {

    private final ASSpan[] asSpans;
    private final Span[] nerSpans;
    private final String[] stemmedTokens;
    private final String template;
    private DBDetails dBDetails;
    public static final Logger LOGGER = Logger.getLogger(EntitiesGroupCallable.class.getName());

    public EntitiesGroupCallable(ASSpan[] asSpans, Span[] nerSpans, String[] stemmedTokens, String template, DBDetails dBDetails) {

        this.asSpans = asSpans;
        this.nerSpans = nerSpans;
        this.stemmedTokens = stemmedTokens;
        this.template = template;
        this.dBDetails = dBDetails;
    }

    @Override
    public Object call() throws Exception {

        return getEntitiesGroupResult();
    }

    /**
     * Returns null when there are no ASSpans or when any step throws. Otherwise it returns an
     * EntitiesGroupResult that maps each template token placed in a chunk to that chunk's
     * GroupInfo list.
     */
    public EntitiesGroupResult getEntitiesGroupResult() {
        NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();
        try {
            // Working copies are made because template entries are appended to both the NER spans
            // and the stemmed tokens before chunking.
            ArrayList<Span> nerSpanList = new ArrayList<>();
            nerSpanList.addAll(Arrays.asList(nerSpans));
            if (!(asSpans.length > 0)) {
                return null;
            }
            // Template tokens are positioned right after the last ASSpan, so their indexes begin
            // at that span's end.
            int newStartSpanIndex = asSpans[asSpans.length - 1].getEnd();
            ArrayList<String> stemmedTokensList = new ArrayList<>();
            stemmedTokensList.addAll(Arrays.asList(stemmedTokens));
            Map<String,String> templateSpanMap = new HashMap<>();
            Map<String, String> defaultStemmedValueForTemplate = getDefaultStemmedValueForTemplate(template);
            Iterator it = defaultStemmedValueForTemplate.entrySet().iterator();
            int start = newStartSpanIndex;
            int end;
            // A template token with a default stemmed value gets a span covering that value's word
            // count, typed with its original key, and the value's words are appended. A token
            // without one appends only its own stem and gets no NER span. Example: the last ASSpan
            // ends at 4, template tokens are A then B, and A's default is "x y". A takes 4_6 and B
            // takes 6_7.
            while (it.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry) it.next();
                String key = entry.getKey();
                String refinedKey = RAZASTemplateGenerator.getOriginalKey(key);
                String value = entry.getValue();
                if (value != null) {
                    String[] tempTokens = value.split(" ");
                    int tempSize = tempTokens.length;
                    end = start + tempSize;
                    Span span = new Span(start, end, refinedKey);
                    nerSpanList.add(span);
                    stemmedTokensList.addAll(Arrays.asList(tempTokens));
                } else {
                    String stemmedKey = nlpCoreImpl.stem(key);
                    end = start + 1;
                    stemmedTokensList.add(stemmedKey);
                }
                // Each template token's position is recorded as "start_end" so that chunk spans
                // can be matched back to it.
                templateSpanMap.put(start + "_" + end, key);
                start = end;
            }
            // The chunker's elapsed nanoseconds are logged to NLPTracer.
            Long startChunkTime = System.nanoTime();
            Span[] groupSpans = ChunkerUtil.getChunkerSpans(stemmedTokensList.toArray(new String[stemmedTokensList.size()]), nerSpanList.toArray(new Span[nerSpanList.size()]), dBDetails);
            Long endChunkTime = System.nanoTime();
            NLPTracer.updatedModuleTimeLog("EntitiesGroupFinder chunk operation", (endChunkTime - startChunkTime));
            // ASSpans are indexed by "start_end". An ASSpan with the same range as an earlier one
            // replaces it.
            Map<String, Integer> asSpanIndexMap = new HashMap<>();
            for (int i = 0; i < asSpans.length; i++) {
                String key = asSpans[i].getStart() + "_" + asSpans[i].getEnd();
                asSpanIndexMap.put(key, i);
            }
            HashMap<String, List<GroupInfo> > grouperMap = new HashMap<>();
            HashMap<String, String> templateWiseGroupName = new HashMap<>();
            HashMap<String, List<GroupInfo> > templateWiseGroupedData = new HashMap<>();
            // A chunk span with the same range as an ASSpan becomes a non-template GroupInfo that
            // carries the span's index. One matching a template token becomes a template GroupInfo
            // and fixes that token's chunk type. Any other span is dropped. The kept entries are
            // collected per chunk type.
            for (Span groupSpan : groupSpans) {
                String key = groupSpan.getStart() + "_" + groupSpan.getEnd();
                String groupType = groupSpan.getType();
                boolean isValidGroup = true;
                GroupInfo groupInfo = null;
                if (asSpanIndexMap.containsKey(key)) {
                    Integer asSpanIndex = asSpanIndexMap.get(key);
                    groupInfo = new GroupInfo(asSpans[asSpanIndex].getSpanValue(), false);
                    groupInfo.setASSpanIndex(asSpanIndex);
                } else if (templateSpanMap.containsKey(key)) {
                    String indvTemplate = templateSpanMap.get(key);
                    groupInfo = new GroupInfo(templateSpanMap.get(key), true);
                    templateWiseGroupName.put(indvTemplate, groupType);
                } else {
                    isValidGroup = false;
                }
                if(isValidGroup){
                    if (grouperMap.containsKey(groupType)) {
                        List<GroupInfo> groupInfoList = grouperMap.get(groupType);
                        groupInfoList.add(groupInfo);
                    }else{
                        ArrayList<GroupInfo> groupInfoList = new ArrayList<>();
                        groupInfoList.add(groupInfo);
                        grouperMap.put(groupType, groupInfoList);
                    }
                }
            }
            // Each template token receives the whole list for its chunk type, which holds its own
            // entry and any ASSpans chunked with it.
            Iterator templateIterator = templateWiseGroupName.entrySet().iterator();
            while ( templateIterator.hasNext() ){
                Map.Entry<String, String> entry = (Map.Entry) templateIterator.next();
                String templateKey = entry.getKey();
                String templateGroup = entry.getValue();
                templateWiseGroupedData.put(templateKey, grouperMap.get(templateGroup));
            }
            return new EntitiesGroupResult(template, templateWiseGroupedData);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Failed unknown error... ", e);
        }
        return null;
    }

    /**
     * Maps each space-separated template token to its default stemmed value from RAZASUtil, or to
     * null when none exists. LinkedHashMap keeps first-occurrence order, which the caller needs
     * for consecutive positions. A repeated token keeps a single entry. A null template gives an
     * empty map.
     */
    private Map<String, String> getDefaultStemmedValueForTemplate(String template) {
        Map<String, String> templateWiseStemmedValue = new LinkedHashMap<>();
        String defaultStemmedValue ;
        if(template != null) {
            String[] templateTokens = template.split(" ");
            Map<String,String> templateWiseStemmedDefaultValue = RAZASUtil.getTemplateWiseDefaultStemmedValue();
            for (String indvTemplate : templateTokens) {
                defaultStemmedValue = indvTemplate;
                defaultStemmedValue = templateWiseStemmedDefaultValue.get(indvTemplate);
                templateWiseStemmedValue.put(indvTemplate, defaultStemmedValue);
            }
        }
        return templateWiseStemmedValue;
    }
}
