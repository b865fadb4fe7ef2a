/*
 * Degrees of format match, declared from best-scoring DIRECT down to NO_MATCH.
 */
package com.zoho.nlp.raz.ranking.property.metaproperty.dblevel;

public enum FormatMatchStage {
        DIRECT,SAME_CATEGORY_MATCH,SAME_DATATYPE_MATCH,MISC,NO_MATCH
    }
