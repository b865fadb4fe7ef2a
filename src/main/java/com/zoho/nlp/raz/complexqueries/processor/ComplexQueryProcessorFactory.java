/*
 * Maps each supported Concept to a new processor, creating one per call, by identity checks in a
 * fixed if-else chain. A concept with no branch, or null, gets null back, so callers must check
 * the result before use.
 */
package com.zoho.nlp.raz.complexqueries.processor;

import com.zoho.nlp.raz.complexqueries.Concept;

public class ComplexQueryProcessorFactory {

	public static ComplexQueryProcessor getInstance(Concept concept) {
		
		if(concept==Concept.CORRELATION) {
			return new CorrelationComplexQueryProcessor();
		}
		else if(concept==Concept.OUTLIER) {
			return new OutlierComplexQueryProcessor();
		}else if(concept==Concept.CONTRIBUTION) {
			return new ContributionComplexQueryProcessor();
		}else if(concept==Concept.TIME_OVER_TIME) {
			return new TimeOverTimeComplexQueryProcessor();
		}else if(concept==Concept.SKEWNESS) {
			return new SkewnessComplexQueryProcessor();
		}else if (concept==Concept.STD_DEV) {
			return new StdDevComplexQueryProcessor();
		}else if(concept==Concept.COEFF_OF_VAR) {
			return new CoeffOfVarComplexQueryProcessor();
		}else if(concept==Concept.MODE) {
			return new ModeComplexQueryProcessor();
		}else if (concept==Concept.FORECAST){
			return new ForecastComplexQueryProcessor();
		}else if(concept==Concept.TREND) {
			return new TrendComplexQueryProcessor();
		}else if(concept==Concept.DIAGNOSIS) {
			return new DiagnosisComplexQueryProcessor();
		}else if(concept==Concept.GENERAL_ANALYSIS) {
			return new GeneralAnalysisComplexQueryProcessor();
		}
		// A null concept also ends here, since the == comparisons never dereference it.
		return null;
	}
	
}
