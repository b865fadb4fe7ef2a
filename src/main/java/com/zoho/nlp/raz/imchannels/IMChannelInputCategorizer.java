/*
 * Turns a chat message into an IMChannelQueryType by trying literal commands and then the
 * IMChannelQueryPatterns in a fixed order, where the first hit wins and anything unmatched becomes
 * ASKZIA. getCurrentQueryCategoryType goes the other way, building command text from a search type
 * and a name and pairing it with a type. Matching is case-sensitive apart from the "Switch
 * Workspace" check, so the caller's casing decides the result.
 */
package com.zoho.nlp.raz.imchannels;

import java.util.HashMap;
import java.util.Map;

public class IMChannelInputCategorizer {

    public static IMChannelQueryType categorize(String input) {
        IMChannelQueryType output;
        // input must not be null, or this first equals call throws NullPointerException.
        if (input.equals("firstcall")) {
            output = IMChannelQueryType.FIRST;
        } else if (input.equalsIgnoreCase("Switch Workspace")) {
            output = IMChannelQueryType.LIST;
        } else if (IMChannelQueryPatterns.WORKSPACES_FROM_ORGANISATION_QUERY_REGEX_PATTERN.matcher(input).matches()) {
            output = IMChannelQueryType.WORKSPACESFROMORGANISATION;
        } else if (IMChannelQueryPatterns.LIST_WORKSPACE_QUERY_REGEX_PATTERN.matcher(input).matches()) {
            output = IMChannelQueryType.LIST;
        } else if (IMChannelQueryPatterns.ORGANISATIONS_QUERY_REGEX_PATTERN.matcher(input).matches()) {
            output = IMChannelQueryType.ORGANISATIONS;
        } else if (IMChannelQueryPatterns.TABLES_QUERY_REGEX_PATTERN.matcher(input).matches()) {
            output = IMChannelQueryType.TABLES;
        } else if (IMChannelQueryPatterns.SELECT_WORKSPACE_QUERY_PATTERN_REGEX.matcher(input).lookingAt()
                || input.matches("-?\\d+")) {
            // The last whitespace-separated word decides: "open sales report" gives OPENREPORT,
            // and so does "use reports" because contains also hits the plural, while "select
            // sales", "3" or a capitalised "Report" give SELECT.
            String[] list = input.split("\\s+");
            String lastItem = list[list.length - 1];
            if (lastItem.contains("report")) {
                output = IMChannelQueryType.OPENREPORT;
            } else
                output = IMChannelQueryType.SELECT;
        } else if (IMChannelQueryPatterns.CLEAR_QUERY_REGEX_PATTERN.matcher(input).matches()) {
            output = IMChannelQueryType.CLEAR;
        } else if (IMChannelQueryPatterns.CURRENT_WORKSPACE_PATTERN_REGEX.matcher(input).find()) {
            output = IMChannelQueryType.CURRENT;
        } else if (IMChannelQueryPatterns.INSIGHTS_REGEX_PATTERN.matcher(input).matches()) {
            output = IMChannelQueryType.INSIGHTS;
        } else if (IMChannelQueryPatterns.MOREWORKSPACES_REGEX_PATTERN.matcher(input).matches()) {
            output = IMChannelQueryType.MOREWORKSPACES;
        } else if (IMChannelQueryPatterns.DASHBOARDS_QUERY_REGEX_PATTERN.matcher(input).matches()) {
            output = IMChannelQueryType.DASHBOARDS;
        } else if (IMChannelQueryPatterns.SUGGESTED_QUESTIONS_REGEX_PATTERN.matcher(input).find()) {
            output = IMChannelQueryType.SUGGESTEDQUESTIONS;
        } else if (IMChannelQueryPatterns.FOLLOWUP_QUESTIONS_REGEX_PATTERN.matcher(input).find()) {
            output = IMChannelQueryType.FOLLOWUPQUESTIONS;
        } else if (IMChannelQueryPatterns.REPORTS_QUERY_REGEX_PATTERN.matcher(input).matches()) {
            output = IMChannelQueryType.REPORTS;
        } else if (IMChannelQueryPatterns.COLUMNS_FROM_TABLE_QUERY_REGEX_PATTERN.matcher(input).matches()) {
            output = IMChannelQueryType.COLUMNSFROMTABLE;
        } else if (IMChannelQueryPatterns.HELP_REGEX_PATTERN.matcher(input).matches()) {
            output = IMChannelQueryType.HELP;
        } else {
            output = IMChannelQueryType.ASKZIA;
        }

        return output;
    }

    /**
     * Returns a new one-entry map from the built command text to its type; the name is trimmed, a
     * null searchType makes the switch throw NullPointerException, and any unlisted searchType
     * gives "select <name>". Example: ("VIEW", " sales ") gives "open sales report" mapped to
     * OPENREPORT.
     */
    public static Map<String,IMChannelQueryType> getCurrentQueryCategoryType(String searchType,String input) {
        
        Map<String,IMChannelQueryType> modifiedStringAndQueryType = new HashMap<>();
        String modifiedInput = input.trim();
        
        switch (searchType) {
            case "VIEW":
                modifiedStringAndQueryType.put("open "+modifiedInput+" report", IMChannelQueryType.OPENREPORT);
                break;
            case "TABLE":
                modifiedStringAndQueryType.put("list columns from "+modifiedInput, IMChannelQueryType.COLUMNSFROMTABLE);
                break;
            case "ORGANIZATION":
                modifiedStringAndQueryType.put("list workspaces from "+modifiedInput, IMChannelQueryType.WORKSPACESFROMORGANISATION);
                break;
            case "ASKZIA":
                modifiedStringAndQueryType.put(modifiedInput, IMChannelQueryType.ASKZIA);
                break;
            default:
                modifiedStringAndQueryType.put("select "+modifiedInput, IMChannelQueryType.SELECT);
                break;
        }
        return modifiedStringAndQueryType;
    }

}
