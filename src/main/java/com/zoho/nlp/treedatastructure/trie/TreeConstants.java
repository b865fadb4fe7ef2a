package com.zoho.nlp.treedatastructure.trie;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Characters removed or turned into spaces before a value is matched (TreeUtil.preProcessValueWithCase).
 * The order matters: RAZUtil.getSpecialCharacterForPreProcessing returns the first one absent
 * from a query, so the ASCII characters come first.
 */
public class TreeConstants {

    public static final String[] NER_PREPROCESSING_SPECIAL_CHAR = {"_", "-", "/", "*", "$", "#", ".", "\\", "'",
            "\u00A0", "\u2000", "\u2001", "\u2002", "\u2003", "\u2004", "\u2005", "\u2006", "\u2007", "\u2008", "\u2009",
            "\u200A", "\u202F", "\u205F", "\u3000", "\u1680", "\u180E", "\u200B", "\uFEFF"};

    /**
     * LinkedHashSet keeps the array's order, so iterating the set still yields the ASCII
     * characters first; the unmodifiable wrapper makes any add or remove throw.
     */
    public static final Set<String> NER_PREPROCESSING_SPECICL_CHAR_SET = Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(NER_PREPROCESSING_SPECIAL_CHAR)));
}
