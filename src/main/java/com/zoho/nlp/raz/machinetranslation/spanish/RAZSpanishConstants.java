/*
 * Holds the lowercase, unaccented Spanish question words and helping verbs that SpanishTranslator
 * compares tokens against when it chooses an English wh-word. The lists are filled once in static
 * initialisers and matched by string equality.
 */
package com.zoho.nlp.raz.machinetranslation.spanish;

import java.util.ArrayList;
import java.util.Arrays;

public class RAZSpanishConstants {

    public static final String WHTYPE_HOW_MUCH[] = {"cuanto", "cuanta"};
    public static final String WHTYPE_HOW_MANY[] = {"cuantos", "cuantas"};
    public static final String QUE = "que";
    public static final String CUAL = "cual";
    public static final String CUALES = "cuales";
    public static final String CUANDO = "cuando";
    public static final String DONDE = "donde";
    public static final String QUIEN = "quien";
    public static final String INVERTED_QUESTION = "¿";
    public static final String WHTYPE_WHAT = "que";
    public static final String WHTYPE_WHICH = "cual";
    public static final String WHTYPE_WHEN = "cuando";
    public static final String WHTYPE_WHERE = "donde";
    public static final String WHTYPE_WHO = "quien";
    /**
     * These are the words whose English form depends on context: "que", "cual" and the plural
     * "cuales".
     */
    public static final ArrayList<String> WHTYPE_WHAT_WHICH_LIST = new ArrayList<String>() {
        {
            add(WHTYPE_WHAT);
            add(WHTYPE_WHICH);
            add(CUALES);
        }
    };

    /**
     * When one of these verbs follows "cual" or "cuales", the result is "what" instead of "which".
     */
    public static final ArrayList<String> HELPING_VERB = new ArrayList<String>() {
        {
            add("es");
            add("esta");
            add("fue");
            add("son");
            add("fueron");
        }
    };

    /**
     * Holds four entries, plural forms first: cuantos, cuantas, cuanto, cuanta.
     */
    public static final ArrayList<String> WHTYPE_HOW_LIST = new ArrayList<String>() {
        {
            addAll(Arrays.asList(WHTYPE_HOW_MANY));
            addAll(Arrays.asList(WHTYPE_HOW_MUCH));
        }
    };

}
