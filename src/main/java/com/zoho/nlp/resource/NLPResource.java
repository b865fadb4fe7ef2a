/*
 * Sets out what an NLP resource holder provides. It loads the main and insights models, each with
 * an optional base path and a flag for default implementations. It also gives access to the base
 * path, the NLP properties as a pair of string maps, the dynamic properties and their allowed
 * keys, per-language property values and the languages each service supports.
 */
package com.zoho.nlp.resource;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.machinetranslation.langdetect.Language;

import java.util.HashMap;
import java.util.Map;

public interface NLPResource {

	public void loadModels() throws Exception;

	public void loadModels(String basePath) throws Exception;
	
	public void loadModels(Boolean useDefaultImplementations) throws Exception;

	public void loadModels(String basePath, Boolean useDefaultImplementations) throws Exception;

	public void loadInsightsModels() throws Exception;

	public void loadInsightsModels(String basePath) throws Exception;

	public void loadInsightsModels(Boolean useDefaultImplementations) throws Exception;

	public void loadInsightsModels(String basePath, Boolean useDefaultImplementations) throws Exception;

	public String[] getAllowedDynamicPropertyKeys();

	public Map<String, String> getDynamicPropValueMap();

	/**
	 * The pair holds two string maps, and nothing here says which map is which, so that order is
	 * up to each implementation.
	 */
	public Pair<Map<String, String>,Map<String, String>> getNlpProperties();

	public Boolean getUseDefaultImplementations();

	public String getBasePath();
	
	public String getPropertyValue(String propertyServiceName, String propertyKey, Language language);
	
	public Map<String, Language[]> getServiceVsSupportedLanguagesMap();

	public void setBasePath(String basePath);
	
	public void updateDynamicProp(HashMap<String, String> dynamicProps);

	public void setNlpProperties(Pair<Map<String, String>, Map<String, String>> map);

}
