/*
 * Holds the settings of one synonym request as mutable instance state: prompt, model, token limit,
 * temperature, API type, word and language. The overloads taking a word, count and language fill
 * the prompt from a configured template and hand the whole object to
 * SuggestSynonymsUtil.fetchSynonyms, which reads these getters to build the request and may change
 * apiType. Each such call overwrites word, language and prompt on the instance, so concurrent
 * calls on one instance see each other's values. The lookup returns an empty array, never null,
 * when the input or template is empty or the language is not enabled.
 */
package com.zoho.nlp.openaiintegration.synonymsgenerator;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.openaiintegration.APIType;
import com.zoho.nlp.openaiintegration.OpenAIUtil;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SuggestSynonymsOpenAI<T> implements SuggestSynonyms {

	private static final Logger LOGGER = Logger.getLogger(SuggestSynonymsOpenAI.class.getName());

	private String apiKey;
	private APIType apiType;
	private String word;
	private Language language;
	private String domain;
	private String prompt;
	private String model;
	private Integer maxTokens;
	private Double temperature;

	/**
	 * Defaults to the text API. Prompt, model, maxTokens and temperature come from OpenAIUtil
	 * configuration, so a new instance can be used without calling any setter.
	 */
	public SuggestSynonymsOpenAI() {
		this.apiType = APIType.TEXT;
		this.prompt = OpenAIUtil.getOpenAISynonymsPrompt();
		this.model = OpenAIUtil.getOpenAISynonymsTextAPIParamModel();
		this.maxTokens = OpenAIUtil.getOpenAISynonymsTextAPIParamMaxTokens();
		this.temperature = OpenAIUtil.getOpenAISynonymsTextAPIParamTemperature();

	}

	/**
	 * The chosen type does not survive a fetch: getSynonymsAPIParamsJSON resets apiType from the
	 * model name before the call is made.
	 */
	public SuggestSynonymsOpenAI(APIType apiType) {
		this.apiType = apiType;
		this.prompt = OpenAIUtil.getOpenAISynonymsPrompt();
		this.model = OpenAIUtil.getOpenAISynonymsTextAPIParamModel();
		this.maxTokens = OpenAIUtil.getOpenAISynonymsTextAPIParamMaxTokens();
		this.temperature = OpenAIUtil.getOpenAISynonymsTextAPIParamTemperature();

	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setMaxTokens(Integer maxTokens) {
		this.maxTokens = maxTokens;
	}

	public void setTemperature(Double temperature) {
		this.temperature = temperature;
	}

	public void setApiType(APIType apiType) {
		this.apiType = apiType;
	}

	public String getApiKey() {
		return apiKey;
	}

	public String getWord() {
		return word;
	}

	public Language getLanguage() {
		return language;
	}

	public String getDomain() {
		return domain;
	}

	public String getPrompt() {
		return prompt;
	}

	public String getModel() {
		return model;
	}

	public Integer getMaxTokens() {
		return maxTokens;
	}

	public Double getTemperature() {
		return temperature;
	}

	public APIType getApiType() {
		return apiType;
	}

	@Override
	public String[] getSynonyms(String word) throws IOException {
		// The count comes from configuration and the language defaults to English.
		Integer synonymsCount = OpenAIUtil.getOpenAISynonymsGenerateCount();
		return getSynonyms(word, synonymsCount, Language.ENGLISH);
	}

	@Override
	public String[] getSynonyms(String word, Integer synonymsCount) throws IOException {
		return getSynonyms(word, synonymsCount, Language.ENGLISH);
	}

	@Override
	public String[] getSynonyms(String word, Integer synonymsCount, Language language) throws IOException {
		// This empty array is returned on every path that does not reach the API.
		String[] synonyms = new String[] {};
		this.setWord(word);
		this.setLanguage(language);
		// The template is read again from configuration rather than from this.prompt, so a prompt
		// set through setPrompt before this call is replaced.
		String synonymsPromptTemplate = OpenAIUtil.getOpenAISynonymsPrompt();
		if(synonymsPromptTemplate == null || synonymsPromptTemplate.isEmpty() || word==null || word.isEmpty()) {
			LOGGER.log(Level.SEVERE, "Synonyms Prompt is null or empty");
			return synonyms;
		}
		// The template's {0} receives the count and {1} the word. For example, "List {0} synonyms
		// for {1}" with 5 and "fast" gives "List 5 synonyms for fast". MessageFormat formats the
		// Integer with locale grouping, so 1000 becomes "1,000".
		String synonymsPrompt = MessageFormat.format(synonymsPromptTemplate, synonymsCount, word);
		this.setPrompt(synonymsPrompt);
		// The call is gated per language. A disabled language only logs and yields the empty
		// array.
		if(OpenAIUtil.isOpenAIAPIEnabled(language)) {
			synonyms = SuggestSynonymsUtil.fetchSynonyms(this);
		} else {
			LOGGER.log(Level.INFO, "OpenAI API is not enabled for the language: {0}", language);
		}
		return synonyms;
	}

	@Override
	public String[] getSynonyms(String word, String domain) {
		Integer synonymsCount = OpenAIUtil.getOpenAISynonymsGenerateCount();
		return getSynonyms(word, synonymsCount, domain, Language.ENGLISH);
	}

	@Override
	public String[] getSynonyms(String word, Integer synonymsCount, String domain) {
		return getSynonyms(word, synonymsCount, domain, Language.ENGLISH);
	}

	@Override
	public String[] getSynonyms(String word, Integer synonymsCount, String domain, Language language) {
		this.setWord(word);
		this.setDomain(domain);
		this.setPrompt(OpenAIUtil.getOpenAISynonymsPromptWithDomain());
		return new String[] {};
	}

	@Override
	public String[] getSynonymsUsingEndPointURL(String word, String apiEndPointURL) {
		return new String[] {};
	}

	@Override
	public String[] getSynonymsUsingEndPointURL(String word, Integer synonymsCount, String apiEndPointURL) {
		return new String[] {};
	}

}
