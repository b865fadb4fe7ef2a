/*
 * Extends the generic training resource loader with translation data: date and numeric criteria
 * variables, then the multilingual constants map. All of them are keyed by the service name and
 * query language that TranslatorsUtil reports at load time.
 */
package com.zoho.nlp.raz.training.resources;

import com.zoho.nlp.training.TrainNLPModels;
import com.zoho.nlp.training.TrainingResourceLoader;
import com.zoho.nlp.translation.core.DateCriteriaVariablesHolder;
import com.zoho.nlp.translation.core.NumericCriteriaVariablesHolder;
import com.zoho.nlp.translation.translator.util.MultiLingualConstantsHandlerUtil;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.io.IOException;

import org.xml.sax.SAXException;

public class TranslationTrainingResourceLoader extends TrainingResourceLoader {
	 private void loadMultiLanguageVariablesHolders() throws IOException, SAXException {
	    	// Each variables file is optional: without its key the path stays null and is passed
	    	// on as null. Date variables are loaded before numeric ones.
	    	String pathToDateVariables = null;
	    	if (trainingParams.containsKey("DATE_VARIABLES_FILE")) {	    		
	    		pathToDateVariables = TrainNLPModels.getRelativePath(trainingDir, getTrainingParam("DATE_VARIABLES_FILE"));
	    	}
	        DateCriteriaVariablesHolder.loadVariables(pathToDateVariables, TranslatorsUtil.getServiceName(), TranslatorsUtil.getQueryLanguage());
	        String pathToNumericVariables = null;
	    	if (trainingParams.containsKey("NUMERIC_VARIABLES_FILE")) {	    		
	    		pathToNumericVariables = TrainNLPModels.getRelativePath(trainingDir, getTrainingParam("NUMERIC_VARIABLES_FILE"));
	    	}
	        NumericCriteriaVariablesHolder.loadVariables(pathToNumericVariables, TranslatorsUtil.getServiceName(), TranslatorsUtil.getQueryLanguage());
	    }
	 
	private void loadMultiLingualTranslationVariables() { 
		 MultiLingualConstantsHandlerUtil.loadVariablesMap(TranslatorsUtil.getServiceName(), TranslatorsUtil.getQueryLanguage());
	} 

	@Override
	public void loadTrainingResources() throws Exception {
		// The generic resources load first, so a subclass that calls super has the translation
		// variables in place before its own steps run.
		super.loadTrainingResources();
    	loadMultiLanguageVariablesHolders();
    	loadMultiLingualTranslationVariables();
	}
    
    
}
