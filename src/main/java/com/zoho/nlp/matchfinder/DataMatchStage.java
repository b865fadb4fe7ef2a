/*
 * The stages at which a data value can match, from exact to fuzzy.
 */
package com.zoho.nlp.matchfinder;

import java.io.Serializable;

public enum DataMatchStage implements Serializable,MatchStage{
    DATA_ACTUAL_DIRECT,
    DATA_ACTUAL_STEMMED,
    DATA_ACTUAL_SYNONYM,
    DATA_ACTUAL_SYNONYM_STEMMED,
    DATA_ACTUAL_PARTIAL,
    DATA_FUZZY
}
