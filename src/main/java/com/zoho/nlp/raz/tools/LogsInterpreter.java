/*
 * Extracts the distinct natural-language queries from request log lines and writes each one to an
 * output file. Each line is split into &-separated parameters; any parameter containing NLPTEXT
 * has its value unescaped and parsed as JSON to recover the query, and a set drops duplicates
 * before writing.
 */
package com.zoho.nlp.raz.tools;

import com.zoho.nlp.scalarIdentifier.Util.FileUtil;
import com.zoho.nlp.util.NLPUtil;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class LogsInterpreter {

    public static void interpretLogs(String logsFileName, String outputFileName) {

        String[] logTextArr = FileUtil.readFile(logsFileName);
        Set<String> queriesSet = new HashSet<String>();
        for (String logText : logTextArr) {
            try {
                String[] params = logText.split("&");
                for (String param : params) {
                    if (param.contains("NLPTEXT")) {
                        // Only the text between the first and second '=' is used, and doubled
                        // quotes are collapsed, so {""eq"":""sales""} becomes {"eq":"sales"}. A
                        // line that fails anywhere is skipped silently.
                        String[] splittedValues = param.split("=");
                        if (splittedValues.length > 1) {
                            String queryJSON = splittedValues[1];
                            queryJSON = queryJSON.replace("\"\"", "\"");
                            String query = getQueryFromJSON(queryJSON);
                            queriesSet.add(query);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        // Output order follows HashSet iteration, not the order of the log lines.
        for (String query : queriesSet) {
            NLPUtil.writeToFile(query, outputFileName);
        }
    }

    public static void main(String[] args) {
        interpretLogs(args[0], args[1]);
    }

    /**
     * Appends the partially entered text to the entered text with no separator, so eq "sales by"
     * and peq "reg" give "sales byreg"; an empty or missing peq leaves eq unchanged. A non-string
     * value fails the cast.
     */
    private static String getQueryFromJSON(String queryJSON) {
        JSONObject jsonObject = new JSONObject(queryJSON);
        String enteredQuery = null;
        if (jsonObject.has("eq")) {
            enteredQuery = (String) jsonObject.get("eq");
        }
        String partiallyEnteredQuery = null;
        if (jsonObject.has("peq")) {
            partiallyEnteredQuery = (String) jsonObject.get("peq");
        }
        if (partiallyEnteredQuery != null && partiallyEnteredQuery.length() > 0) {
            enteredQuery += partiallyEnteredQuery;
        }
        return enteredQuery;
    }
}
