/*
 * Chunks stemmed tokens with their NER spans and returns the chunk that contains one chosen
 * auto-suggestion span. The result is a list of GroupInfo entries for the spans sharing that
 * chunk. Chunk spans are tied back to ASSpans by the start-end keys from ASUtil.
 */
package com.zoho.nlp.raz;

import com.zoho.nlp.autosuggestion.ASUtil;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.datastructure.GroupInfo;
import com.zoho.nlp.chunker.ChunkerUtil;
import com.zoho.nlp.dbdetails.DBDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class EntitiesGrouper {

    public static final Logger LOGGER = Logger.getLogger(EntitiesGrouper.class.getName());

    /**
     * A null targetIndex skips chunking and returns null. Otherwise every chunk span is filed
     * under its type. A span matching an ASSpan carries that span's value and index and is flagged
     * true only for the target. A span matching no ASSpan is added as a null entry. The result is
     * the target's chunk list, or null if no chunk span matched the target ASSpan. If several
     * matched, the last one's type is used.
     */
    public ArrayList<GroupInfo> getEntititesGroupInfo(ASSpan[] asSpans, Span[] nerSpans, String[] standardizedTokens, String[] stemmedTokens, Integer targetIndex, DBDetails dBDetails) throws Exception {
        Map<String, ArrayList<GroupInfo>> chunkWiseGroupInfo = new HashMap<>();
        Span[] groupSpans;
        String asSpanValue;
        ArrayList<GroupInfo> tempGroupInfo;
        GroupInfo groupInfo;
        String targetGroupName = null;
        if(targetIndex != null) {
            groupSpans = ChunkerUtil.getChunkerSpans(stemmedTokens, nerSpans, dBDetails);
            Map<String, Integer> asSpanIndexMap = new HashMap<>();
            // An ASSpan with the same start-end key as an earlier one replaces it in the index.
            for (int i = 0; i < asSpans.length; i++) {
                String key = ASUtil.getASSpanStartEnd(asSpans[i]);
                asSpanIndexMap.put(key, i);
            }
            for (Span groupSpan : groupSpans) {
                String groupName = groupSpan.getType();
                String key = ASUtil.getSpanStartEnd(groupSpan);
                Integer asSpanIndex = asSpanIndexMap.get(key);
                groupInfo = null;
                if (asSpanIndex != null) {
                    asSpanValue = asSpans[asSpanIndex].getSpanValue();
                    if(asSpanIndex.equals(targetIndex)) {
                        targetGroupName = groupName;
                        groupInfo = new GroupInfo(asSpanValue, true);
                    } else {
                        groupInfo = new GroupInfo(asSpanValue, false);
                    }
                    groupInfo.setASSpanIndex(asSpanIndex);
                }
                if (chunkWiseGroupInfo.containsKey(groupName)) {
                    chunkWiseGroupInfo.get(groupName).add(groupInfo);
                } else {
                    tempGroupInfo = new ArrayList<GroupInfo>();
                    tempGroupInfo.add(groupInfo);
                    chunkWiseGroupInfo.put(groupName,tempGroupInfo);
                }
            }
        }
        if(targetGroupName != null) {
            return chunkWiseGroupInfo.get(targetGroupName);
        } else {
            return null;
        }
    }
}
