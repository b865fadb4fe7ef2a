package com.zoho.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A regex rewrite rule, e.g. new Rule("(.*)man$", "$1men") turns "fireman" into "firemen".
 */
public class Rule {

    private final Pattern pattern;
    private final String replacement;

    public Rule(String regex, String replacement) {
        this.pattern = Pattern.compile(regex);
        this.replacement = replacement;
    }

    /**
     * Returns the word with the first match replaced, or null when the rule does not match.
     */
    public String replace(String word) {
        Matcher matcher = pattern.matcher(word);
        // find, not matches: an unanchored pattern hits anywhere in the word, so anchors such as
        // "$" bound it.
        if (matcher.find()) {
            return matcher.replaceFirst(replacement);
        }
        // Null tells the caller this rule did not apply.
        return null;
    }
}
