package com.zoho.nlp.phrasepredictor;

/**
* Enum class to hold the predicted phrases position with respect to query string.
*
*/
public enum PhrasePredictorPosition {
    /**
     * Where predicted phrases go relative to the query.
     */
    START, MID, END;
}
