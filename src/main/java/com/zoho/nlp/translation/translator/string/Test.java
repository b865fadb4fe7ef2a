/*
 * Command-line utility that reads a transition file line by line and keeps lines of the form
 * state:symbol>next1,next2. It groups those lines by category. The category is the suffix after
 * the last underscore of the source state, with CK mapped to "0". Each stored line is rewritten so
 * every state is cut to the text before its first underscore. Sets of states and symbols are also
 * collected during the pass.
 */
package com.zoho.nlp.translation.translator.string;

import com.zoho.nlp.scalarIdentifier.Util.FileUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Test {
    public static void main(String args[]) {
        convertXMLToNDFASimulatorForm();
    }

    private static void printState(String state) {
    }

    /**
     * Returns the text before the first underscore; "Q1_CK" gives "Q1", and a state with no
     * underscore comes back whole.
     */
    private static String getRefinedState(String state) {
        String states[] = state.split("_");
        if (state.contains("NC_R") || state.contains("NC__R")) {
            state = "NC_R";
        }
        state = states[0];
        return state;
    }

    private static void convertXMLToNDFASimulatorForm() {
        String fileName = "/Users/user-0000/Desktop/hg_/NLP_Build_Files/NLP_M_35/nlp/trainingdata/dictionary/RAZ/ENGLISH/autosuggest/en-raz-ndfatransition.xml";
        String contents[] = FileUtil.readFile(fileName);
        Set<String> stateSet = new HashSet<>();
        Set<String> symbolSet = new HashSet<>();
        Map<String, Set<String>> categoryVsTransMap = new HashMap<>();
        int count = 0;
        for (String content : contents) {
            // count is incremented before the check, so exactly the first six lines are skipped.
            count++;
            // Skip the header lines of the file
            if (count < 7) {
                continue;
            }
            content = content.trim();
            if (content.isEmpty()) {
                continue;
            }
            String lowercasedString = content.toLowerCase();
            // The keyword check matches anywhere in the lowercased line, so any line containing
            // one of these words is dropped as markup.
            if (lowercasedString.contains("state") || lowercasedString.contains("transition") || lowercasedString.contains("node") ||
                    lowercasedString.contains("symbol") || lowercasedString.contains("ndfa") || content.equals("<!--") || content.equals("-->")) {
                continue;
            }
            
            storeCategoryWiseTransInfo(categoryVsTransMap, content);
            
            // Only lines that split into exactly two parts on '>' add states and symbols; the left
            // part is split on ':' into source state and symbol.
            String temp[] = content.split(">");
            if (temp.length == 2) {
                String states[] = temp[0].split(":");
                stateSet.add(states[0]);
                printState(states[0]);
                symbolSet.add(states[1]);
                String stateList[] = temp[1].split(",");

                for (int i = 0; i < stateList.length; i++) {
                    String s = stateList[i];
                    printState(s);
                    if (i < stateList.length - 1) {
                    }
                    stateSet.add(s);
                }
            }
        }

        printCategoryWiseTransInfo(categoryVsTransMap);
    }

    /**
     * Example: "Q1_CK:a>Q2_3,Q4_3" has source "Q1_CK", so the category is "CK", mapped to "0", and
     * the stored line is "Q1:a>Q2,Q4". Identical refined lines collapse in the set.
     */
    private static void storeCategoryWiseTransInfo(Map<String, Set<String>> categoryVsTransMap, String content) {
        String initialState = content;
            String temp[] = initialState.split(":");
            initialState = temp[0];
            String contents[] = initialState.split("_");
            String category = contents[contents.length-1].trim();
            if (category.equals("CK")) {
                category = "0";
            }
            content = getRefinedContent(content);
            if (categoryVsTransMap.containsKey(category)) {
                categoryVsTransMap.get(category).add(content);
            } else {
                Set<String> set = new HashSet<>();
                set.add(content);
                categoryVsTransMap.put(category, set);
            }
    }
    
    private static void printCategoryWiseTransInfo(Map<String, Set<String>> categoryVsTransMap) {
        for (Map.Entry<String,Set<String>> entry : categoryVsTransMap.entrySet()) {
            String key = entry.getKey();
            Set<String> value = entry.getValue();
        }
    }

    /**
     * A line that does not split into exactly two parts on '>' yields an empty string, which the
     * caller still adds to its category's set.
     */
    private static String getRefinedContent(String content) {
        StringBuilder sb = new StringBuilder();
        String temp[] = content.split(">");
            if (temp.length == 2) {
                String states[] = temp[0].split(":");
                sb.append(getRefinedState(states[0]));
                sb.append(":");
                sb.append(states[1]);
                sb.append(">");
                String stateList[] = temp[1].split(",");
                for (int i = 0; i < stateList.length; i++) {
                    String s = stateList[i];
                    sb.append(getRefinedState(s));
                    if (i < stateList.length - 1) {
                        sb.append(",");
                    }
                }
                sb.append("");
            }
            return sb.toString();
    }
}
