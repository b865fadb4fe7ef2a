/*
 * Loads one service's resources for one Language by calling a fixed sequence of static loaders,
 * each given the same service name and language. The class keeps no state of its own; whatever is
 * loaded lives wherever each loader puts it. One method runs the full sequence, and the other runs
 * only the four narration and visualization loaders.
 */
package com.zoho.nlp.raz.resource.models;

import com.zoho.nlp.insights.narration.xml.DiagnosticInsightNarrationTemplatesHandler;
import com.zoho.nlp.insights.narration.xml.InsightNarrationTemplatesHandler;
import com.zoho.nlp.machinetranslation.dict.MachineTranslationDictionaryHandler;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.phrasepredictor.markov.MarkovModelLoader;
import com.zoho.nlp.raz.autosuggestion.suggester.reportstype.ReportsTypeLoader;
import com.zoho.nlp.raz.chartnarrationengine.ChartNarrationCreator;
import com.zoho.nlp.raz.concepts.ConceptsInterpreter;
import com.zoho.nlp.raz.conversation.resources.RAZConvModelHandler;
import com.zoho.nlp.raz.expression.extract.ExpressionModelHandler;
import com.zoho.nlp.raz.narration.RAZNarrationTemplatesHandler;
import com.zoho.nlp.raz.querysuggestion.suggestioncategorygenerator.QueryCategoryGenerator;
import com.zoho.nlp.raz.querysuggestion.util.TemplateHandler;
import com.zoho.nlp.raz.service.ServiceConfLoader;
import com.zoho.nlp.visualization.xml.InsightsDefaultVizHandler;
import com.zoho.nlp.wordprediction.ndfa.NDFATransitionLoader;

public class RAZModelsLoader {

	/**
	 * Calls run in order, and the first loader that throws stops the sequence, so the loaders
	 * after it are never called. The service configuration step does nothing once ServiceConf is
	 * marked loaded, so calling this again for another service or language does not replace that
	 * configuration.
	 */
	public void loadModels(String serviceName, Language language) throws Exception
	{
		MarkovModelLoader.loadMarkovModels(serviceName, language);
		NDFATransitionLoader.loadNDFAModel(serviceName, language);
		ReportsTypeLoader.loadReportsType(serviceName, language);
		TemplateHandler.loadTemplates(serviceName, language);
		ChartNarrationCreator.loadChartNarrationTemplates(serviceName, language);
		QueryCategoryGenerator.loadResources(serviceName, language);
		ServiceConfLoader.loadServiceConf(serviceName, language);
		RAZConvModelHandler.loadConversationResources(serviceName, language);
		MachineTranslationDictionaryHandler.loadMachineTranslationDictionaries(serviceName, language);
		InsightNarrationTemplatesHandler.loadTemplates(serviceName, language);
		DiagnosticInsightNarrationTemplatesHandler.loadTemplates(serviceName, language);
		InsightsDefaultVizHandler.loadVizType(serviceName, language);
		RAZNarrationTemplatesHandler.loadTemplates(serviceName, language);
		ConceptsInterpreter.loadResources(serviceName, language);
		ExpressionModelHandler.loadModels(serviceName, language);
	}
	
	/**
	 * Makes the same four calls, in the same order, that loadModels makes right after the machine
	 * translation dictionaries, and nothing else.
	 */
	public void loadInsightsModels(String serviceName, Language language) throws Exception
	{
		InsightNarrationTemplatesHandler.loadTemplates(serviceName, language);
		DiagnosticInsightNarrationTemplatesHandler.loadTemplates(serviceName, language);
		InsightsDefaultVizHandler.loadVizType(serviceName, language);
		RAZNarrationTemplatesHandler.loadTemplates(serviceName, language);
	}
}
