/*
 * Lists the analysis concepts used by the keyword tables and converters, each carrying a fixed
 * numeric code from 1 to 17 returned through the ConceptType interface. ConceptsInterpreter
 * matches XML type names against the lowercased constant names, so renaming a constant changes
 * which entities load.
 */
package com.zoho.nlp.raz.concepts;

import com.zoho.nlp.concepts.ConceptType;

public enum RAZConceptType implements ConceptType {

    FORECAST(1),
    TREND(2),
    CORRELATION(3),
    HISTOGRAM(4),
    FREQUENT(5),
    COMPARE(6),
    DISTRIBUTION(7),
    OUTLIER(8),
    CONTRIBUTION(9),
    TIME_OVER_TIME(10),
    SKEWNESS(11),
    STD_DEV(12),
    COEFF_OF_VAR(13),
    MODE(14),
    GROWTH(15),
    DIAGNOSIS(16),
    GENERAL_ANALYSIS(17);


    private int razConceptType;

    private RAZConceptType(int razConceptType)
    {
    	this.razConceptType=razConceptType;
    }
   
    @Override
    public int getConceptType()
    {
    	return this.razConceptType;
    }
}
