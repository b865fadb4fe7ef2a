/*
 * Holds regular expressions, each beside a Pattern compiled once when the class loads, most of
 * them used by IMChannelInputCategorizer to classify chat messages. Many share a run of optional
 * filler words (list/get/show, me, my, the, all, of) before a required keyword and end in .*, so
 * under matches() the keyword only has to follow the fillers and anything may trail it. All are
 * case-sensitive except ORGANISATION_QUERY_MATCHER, which sets (?i).
 */
package com.zoho.nlp.raz.imchannels;

import java.util.regex.Pattern;

public class IMChannelQueryPatterns {

    /**
     * Every filler is optional, so a bare "dbs" matches, and the keyword accepts workspace,
     * database or db in singular or plural.
     */
    public static final String LIST_WORKSPACE_QUERY_REGEX = "(list|get|show)?\\s*(of)?\\s*(out|me|off|up)?\\s*(my)?\\s*(the)?\\s*(all)?\\s*(my)?\\s*(over|through)?\\s*(the)?\\s*(available|list|set|owned|shared)?\\s*(of|the)?\\s*(workspace(s)?|database(s)?|db(s)?)+.*";
    public static final Pattern LIST_WORKSPACE_QUERY_REGEX_PATTERN = Pattern.compile(LIST_WORKSPACE_QUERY_REGEX);
    /**
     * Accepts "organisation" and "organization", singular or plural, and "orgs", but not a bare
     * "org".
     */
    public static final String ORGANISATIONS_QUERY_REGEX = "(list|get|show)?\\s*(out|me|off|up)?\\s*(my)?\\s*(the)?\\s*(all)?\\s*(my)?\\s*(over|through)?\\s*(the)?\\s*(available|list|set)?\\s*(of|the)?\\s*(organi(s)?(z)?ation(s)?|orgs)+.*";
    public static final Pattern ORGANISATIONS_QUERY_REGEX_PATTERN = Pattern.compile(ORGANISATIONS_QUERY_REGEX);
    /**
     * Unlike the list pattern, only workspace(s) counts here, and a from, for or in must follow
     * it.
     */
    public static final String WORKSPACES_FROM_ORGANISATION_QUERY_REGEX = "(list|get|show)?\\s*(out|me|off|up)?\\s*(my)?\\s*(the)?\\s*(all)?\\s*(my)?\\s*(over|through)?\\s*(the)?\\s*(available|list|set)?\\s*(of|the)?\\s*(workspace(s)?)+\\s*(for|from|in)+.*";
    public static final Pattern WORKSPACES_FROM_ORGANISATION_QUERY_REGEX_PATTERN = Pattern.compile(WORKSPACES_FROM_ORGANISATION_QUERY_REGEX);
    
    public static final String COLUMNS_FROM_TABLE_QUERY_REGEX = "(list|get|show)?\\s*(out|me|off|up)?\\s*(my)?\\s*(the)?\\s*(all)?\\s*(my)?\\s*(over|through)?\\s*(the)?\\s*(available|list|set)?\\s*(of|the)?\\s*(column(s)?)+\\s*(for|from|in)+.*";
    public static final Pattern COLUMNS_FROM_TABLE_QUERY_REGEX_PATTERN = Pattern.compile(COLUMNS_FROM_TABLE_QUERY_REGEX);

    /**
     * There is no end anchor and the pattern is used with lookingAt(), so the message must start
     * with the verb plus whitespace ("use x"); a verb later in a question ("score change by
     * subject") does not select.
     */
    public static final String SELECT_WORKSPACE_QUERY_REGEX = "(select|switch|use|change|set|update|choose|open|pick)\\s+";
    public static final Pattern SELECT_WORKSPACE_QUERY_PATTERN_REGEX = Pattern.compile(SELECT_WORKSPACE_QUERY_REGEX);

    /**
     * Group 7 holds the number: "switch to number 4" gives "4", and any text after the digits is
     * ignored.
     */
    public static final String NUMBER_CHECK_REGEX = "(select|switch|use|change|set|update|choose|open|pick)(\\s)*(to|the)?(\\s)*(number)?(\\s)*(-?\\d+).*";
    public static final Pattern NUMBER_CHECK_PATTERN_REGEX = Pattern.compile(NUMBER_CHECK_REGEX);

    /**
     * open and pick are also select verbs, so "open workspace" is taken by the earlier select
     * check before this one is tried.
     */
    public static final String CURRENT_WORKSPACE_QUERY_REGEX = "(current|present|show|my|give|open|pick)+\\s*(me|my)?\\s*(the)?\\s*(name)?\\s*(of)?\\s*(selected|working)?\\s*(database|workspace|db)+.*";
    public static final Pattern CURRENT_WORKSPACE_PATTERN_REGEX = Pattern.compile(CURRENT_WORKSPACE_QUERY_REGEX);

    /**
     * Digits, then any one optional character, then spaces: "12. " and "3)" both match in full.
     */
    public static final String NUMBER_REGEX ="\\d+(.)?\\s*";
    public static final Pattern NUMBER_REGEX_PATTERN = Pattern.compile(NUMBER_REGEX);

    /**
     * Word boundaries keep "insightful" from matching while "show insights" does.
     */
    public static final String INSIGHTS_REGEX =".*\\binsight(s)?\\b.*";
    public static final Pattern INSIGHTS_REGEX_PATTERN = Pattern.compile(INSIGHTS_REGEX);

    /**
     * No trailing .*, so under matches() only whitespace may follow the category: "show more
     * tables" matches, "show more tables please" does not.
     */
    public static final String MOREWORKSPACES_REGEX ="^show more\\s*(matched)?\\s*(workspaces|organizations|orgs|tables|dashboards|reports|columns)\\s*";
    public static final Pattern MOREWORKSPACES_REGEX_PATTERN = Pattern.compile(MOREWORKSPACES_REGEX);

    public static final String TABLES_QUERY_REGEX = "(list|get|show)?\\s*(out|me|off|up)?\\s*(my)?\\s*(the)?\\s*(all)?\\s*(my)?\\s*(over|through)?\\s*(the)?\\s*(available|list|set)?\\s*(of|the)?\\s*(table(s)?)+.*";
    public static final Pattern TABLES_QUERY_REGEX_PATTERN = Pattern.compile(TABLES_QUERY_REGEX);

    /**
     * Also has no tail: "clear context" matches but "clear the context" does not.
     */
    public static final String CLEAR_QUERY_REGEX = "(clear|new)+\\s*(conversation|context)?";
    public static final Pattern CLEAR_QUERY_REGEX_PATTERN = Pattern.compile(CLEAR_QUERY_REGEX);

    public static final String DASHBOARDS_QUERY_REGEX = "(list|get|show)?\\s*(out|me|off|up)?\\s*(my)?\\s*(the)?\\s*(all)?\\s*(my)?\\s*(over|through)?\\s*(the)?\\s*(available|list|set|owned|shared)?\\s*(of|the)?\\s*(dashboard(s)?)+.*";
    public static final Pattern DASHBOARDS_QUERY_REGEX_PATTERN = Pattern.compile(DASHBOARDS_QUERY_REGEX);

    public static final String SUGGESTED_QUESTIONS_REGEX ="(list|get|show)?\\s*(out|me|off|up)?\\s*(my)?\\s*(the)?\\s*(all)?\\s*(my)?\\s*(over|through)?\\s*(the)?\\s*(suggested)+\\s*(of|the)?\\s*(questions|queries)+.*";
    public static final Pattern SUGGESTED_QUESTIONS_REGEX_PATTERN = Pattern.compile(SUGGESTED_QUESTIONS_REGEX);

    /**
     * A hyphen is not accepted, so "follow-up questions" fails while "followup questions" and
     * "follow up questions" match.
     */
    public static final String FOLLOWUP_QUESTIONS_REGEX ="(list|get|show)?\\s*(out|me|off|up)?\\s*(my)?\\s*(the)?\\s*(all)?\\s*(my)?\\s*(over|through)?\\s*(the)?\\s*(followup|follow)+\\s*(up)?\\s*(of|the)?\\s*(questions|queries)+.*";
    public static final Pattern FOLLOWUP_QUESTIONS_REGEX_PATTERN = Pattern.compile(FOLLOWUP_QUESTIONS_REGEX);

    public static final String REPORTS_QUERY_REGEX = "(list|get|show)?\\s*(out|me|off|up)?\\s*(my)?\\s*(the)?\\s*(all)?\\s*(my)?\\s*(over|through)?\\s*(the)?\\s*(available|list|set)?\\s*(of|the)?\\s*(report(s)?)+.*";
    public static final Pattern REPORTS_QUERY_REGEX_PATTERN = Pattern.compile(REPORTS_QUERY_REGEX);

    /**
     * Group 1 takes everything after the first from, for or in followed by whitespace; under
     * find() that can be the end of a word, as "within sales" gives "sales".
     */
    public static final String ORGANISATION_QUERY_MATCHER = "(?i)(?:from|for|in)\\s+(.*)";
    public static final Pattern ORGANISATION_QUERY_MATCHER_PATTERN = Pattern.compile(ORGANISATION_QUERY_MATCHER);

    /**
     * Word boundaries: "can you help" matches, "helpful" does not.
     */
    public static final String HELP_REGEX =".*\\bhelp\\b.*";
    public static final Pattern HELP_REGEX_PATTERN = Pattern.compile(HELP_REGEX);
    
}
