package com.zoho.nlp.translation;

import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.core.SentenceDetailsHolder;
import com.zoho.nlp.machinetranslation.helper.MachineTranslationUtil;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.stats.LongStats;
import com.zoho.nlp.threadlocal.TranslationThreadLocal;
import com.zoho.nlp.tokenizer.Tokenizer;
import com.zoho.nlp.tokenizer.TokenizerModelHandler;
import com.zoho.nlp.tokenizer.TokenizerRulesFactory;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.TraceManager;
import com.zoho.nlp.translation.core.AggregateNamedEntityRecognizer;
import com.zoho.nlp.translation.core.Chunker;
import com.zoho.nlp.translation.core.DateCriteriaVariablesHolder;
import com.zoho.nlp.translation.core.NumericCriteriaVariablesHolder;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.dictionary.DictionaryHandler;
import com.zoho.nlp.translation.dictionary.TranslationDictionary;
import com.zoho.nlp.translation.exception.TranslationResourceException;
import com.zoho.nlp.translation.machinetranslation.core.MachineTranslationEngine;
import com.zoho.nlp.translation.machinetranslation.dict.MachineTranslationDictionaryHandler;
import com.zoho.nlp.translation.model.ModelHandler;
import com.zoho.nlp.translation.model.TranslationModelUtil;
import com.zoho.nlp.translation.plugin.AbstractPlugin;
import com.zoho.nlp.translation.plugin.PluginFilter;
import com.zoho.nlp.translation.plugin.TranslationPlugin;
import com.zoho.nlp.translation.querydetails.TranslationQueryDetails;
import com.zoho.nlp.translation.trace.CriteriaExtractionTracer;
import com.zoho.nlp.translation.translator.date.QueryStandardizer;
import com.zoho.nlp.translation.translator.date.util.DateCriteriaRefiner;
import com.zoho.nlp.translation.translator.properties.date.DateProperty;
import com.zoho.nlp.translation.translator.properties.date.DatePropertyAPI;
import com.zoho.nlp.translation.translator.util.MultiLingualConstantsHandlerUtil;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.chunker.ChunkerModel;
import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.namefind.RegexNameFinder;
import opennlp.tools.namefind.TokenNameFinderModel;
import opennlp.tools.tokenize.TokenizerModel;
import opennlp.tools.util.Span;

/**
 * <p>
 * The main Engine for criteria translation.
 * It uses {@link TemporalEngine}, {@link NumericEngine} & {@link TopBottomEngine} based on {@link TranslationType}
 * </p>
 */
public class TranslationEngine {

	private String[] trace;
	public static Map<String,String> translationPropertiesMap=null; // Map with details extract during application load time
	
	private static Map<String,Language[]> serviceVsSupportedLanguagesMap;
	
	public static String basePath = null;
	
	/**
	 * Splits the standardized criteria on spaces, dropping empty tokens.
	 * Returns an empty array if splitting fails.
	 */
	private String[] splitStringToArray(String standardizedCriteria) {
		try {
			ArrayList<String> tokensList = new ArrayList<String>();
			String[] tokens = standardizedCriteria.split(" ");
			for (int i = 0; i < tokens.length; i++) {
				if (!tokens[i].isEmpty()) {
					tokensList.add(tokens[i]);
				}
			}
			return tokensList.toArray(new String[tokensList.size()]);
		} catch (Exception ex) {
			return new String[0];
		}
	}
	
	/**
	 * Loads all the necessary models required for translation from the WEB-INF directory.
	 */
	public synchronized static void loadTranslationModels() throws Exception {
		loadTranslationModels(TranslationModelUtil.getCanonicalPathToWEBINFDir());
	}
	/**
	 * Loads all the necessary models required for translation from the basepath given.
	 * @param basePath the base path
	 */
	public synchronized static void loadTranslationModels(String basePath) throws Exception {
		loadTranslationModels(basePath, TranslationType.values());
	}
	/**
	 * Loads all the NER, Chunker, dictionaries and tokenizer models required for translation from the path given.
	 * @param basePath the base path
	 * @param translationTypes the types of translation needs to loaded.
	 */
	public synchronized static void loadTranslationModels(String basePath,TranslationType ...translationTypes) throws Exception {
		TranslationEngine.basePath = basePath;
		loadTranslationProperties();
		loadTranslationModelsUsingTransProp(translationTypes);
	}
	
	
	public synchronized static void loadTranslationModelsUsingTransProp(TranslationType[] translationTypes) throws Exception {
		// Runs only after properties were loaded; every language of every service loads all its
		// resources before the next.
		if(translationPropertiesMap!=null) {
			for(Map.Entry<String, Language[]> entry : serviceVsSupportedLanguagesMap.entrySet()) {
				String serviceName = entry.getKey();
				Language[] supportedLanguagesArr = serviceVsSupportedLanguagesMap.get(serviceName);
				// A service with no supported languages aborts loading of all services that follow
				// it.
				if(supportedLanguagesArr.length>0) {
					for(Language language : supportedLanguagesArr) {
						ModelHandler.loadTranslationModels(translationTypes,serviceName,language);
						TokenizerModelHandler.loadTokenizerModel(serviceName,language);
						TokenizerModelHandler.loadNewTokenizerModel(serviceName,language);
						DatePropertyAPI.loadDateProperties(serviceName, language);
						DateCriteriaVariablesHolder.loadVariables(serviceName, language);
						NumericCriteriaVariablesHolder.loadVariables(serviceName, language);
						MachineTranslationDictionaryHandler.loadMachineTranslationDictionaries(serviceName, language);
						MultiLingualConstantsHandlerUtil.loadVariablesMap(serviceName, language);
					}
				} else {
					throw new Exception("Translation Models are not loaded. Atleast on language should be supported in Translation for service name : "+serviceName);
				}
			}
		}
	}
	/**
	 * Helper enum to specify the type of translation needs to carried out.
	 */
	static public enum TranslationType { DATE_CRITERIA, NUMERIC_CRITERIA,TOP_BOTTOM_CRITERIA,STRING_CRITERIA,MULTI_DATE_CRITERIA,MULTI_CRITERIA,CRITERIA };
	private static final Logger LOGGER = Logger.getLogger( TranslationEngine.class.getName() );
	
	private AbstractPlugin abstractPlugin;	
	
	private String dateDictFile;
	
	private String numericDictFile;
	
	private String topBottomDictFile;
	
	private DateProperty userDateProperty;
	
	private TraceManager traceManager;
	
	/**
	 * Constructs a TranslationEngine.
	 */	
	public TranslationEngine(){
		this((AbstractPlugin)null);		
	}
	
	/**
	 * @param zohoPlugin
	 */	
	public TranslationEngine(TranslationPlugin.ZohoPlugin zohoPlugin){
		this(zohoPlugin,(DateProperty)null);		
	}
	
	/**
	 * Constructs a TranslationEngine with the specified zohoPlugin.
	 * @param zohoPlugin the plugin to be used.
	 */	
	public TranslationEngine(TranslationPlugin.ZohoPlugin zohoPlugin,DateProperty userDateProperty){
		this(TranslationPlugin.getZohoPlugin(zohoPlugin),userDateProperty);		
	}
	
	/**
	 * Constructs a TranslationEngine with the specified zohoPlugin.
	 * @param zohoPlugin the plugin to be used.
	 * @param traceManager
	 */	
	public TranslationEngine(TranslationPlugin.ZohoPlugin zohoPlugin,DateProperty userDateProperty,TraceManager traceManager){
		this(TranslationPlugin.getZohoPlugin(zohoPlugin),userDateProperty,traceManager);		
	}
	
	/**
	 * Constructs a TranslationEngine with the specified plugin.
	 * @param abstractPlugin the plugin to be used.
	 */
	public TranslationEngine(AbstractPlugin abstractPlugin){
		this(abstractPlugin,(DateProperty)null);		
	}
	/**
	 * Constructs a TranslationEngine with the specified plugin.
	 * @param abstractPlugin the plugin to be used.
	 */
	
	public TranslationEngine(AbstractPlugin abstractPlugin, DateProperty userDateProperty){
		this(abstractPlugin,userDateProperty,new TraceManager());		
	}
	
	public TranslationEngine(AbstractPlugin abstractPlugin, DateProperty userDateProperty,TraceManager traceManager){
		this.abstractPlugin = abstractPlugin;
		this.userDateProperty = userDateProperty;
		this.traceManager = traceManager;
	}
	
	/**
	 * @param calendar the Calendar instance to used for translation.
	 * @param locale the locale to used for translation.
	 * @param firstDayOfWeek the day of the week which needs to be considered as start of a week.
	 * @param minimalDaysInFirstWeek the minimal days in first week to use while calculating the week of a year.
	 */
	public TranslationEngine(Calendar calendar,Locale locale,int firstDayOfWeek,int minimalDaysInFirstWeek){
		//FIXME : work needs to be done for using the locale.
		Calendar cal = (Calendar)calendar.clone();
		cal.setFirstDayOfWeek(firstDayOfWeek);
		cal.setMinimalDaysInFirstWeek(minimalDaysInFirstWeek);
		this.abstractPlugin =null;
	}
	
	/**
	 * @param calendar the Calendar instance to used for translation.
	 * @param locale the locale to used for translation.
	 * @param firstDayOfWeek the day of the week which needs to be considered as start of a week.
	 * @param minimalDaysInFirstWeek the minimal days in first week to use while calculating the week of a year.
	 * @param dateDictionaryFile
	 * @param numericDictionaryFile
	 * @param topAndBottomDictFile
	 */
	public TranslationEngine(Calendar calendar,Locale locale,int firstDayOfWeek,int minimalDaysInFirstWeek,String dateDictionaryFile,String numericDictionaryFile,String topAndBottomDictFile){
		//FIXME : work needs to be done for using the locale.
		Calendar cal = (Calendar)calendar.clone();
		cal.setFirstDayOfWeek(firstDayOfWeek);
		cal.setMinimalDaysInFirstWeek(minimalDaysInFirstWeek);
		this.abstractPlugin =null;
		this.dateDictFile = dateDictionaryFile;
		this.numericDictFile = numericDictionaryFile;
		this.topBottomDictFile = topAndBottomDictFile;
	}
	
	/**
	 * <p>Translates the given criteria as English. See {@link #translate(String, TranslationType, Span[], Span[], TokenNameFinderModel, ChunkerModel, String, Language) }</p>
	 * @param rawCriteria the raw criteria to be translated.
	 * @param transaltionType the type of translation {@link TranslationType } needs to be carried out.
	 * @param serviceName the service name
	 * @return the translated Criteria for the given raw criteria.
	 * For any exception the method will return null.
	 */
	public TranslationQueryDetails translate(String rawCriteria,TranslationType transaltionType,String serviceName) {
		return translate(rawCriteria, transaltionType, (Span[])null,(Span[])null,null,null,serviceName,Language.ENGLISH);
	}
	

	/**
	 * Same as {@link #translate(String, TranslationType, String, Language) }
	 * @param useDefaults if set to <code>true</code>, the unspecified behaviour (such as ambiguous date criteria) are translated to meaningful values taking help of defaults.
	 * e.g. Criteria Mar 15; May have ambiguous year; With default this will be translated to a full date.
	 * @return the translated Criteria for the given raw criteria.
	 */
	public  TranslationQueryDetails translate(String rawCriteria,TranslationType transaltionType, Boolean useDefaults,String serviceName,Language language) throws IOException,Exception{
		TranslationQueryDetails transaltionQueryDetails = translate(rawCriteria, transaltionType, (Span[])null,(Span[])null,null,null,serviceName,language);
		if (useDefaults && transaltionQueryDetails != null) {
			// Throws NullPointerException if useDefaults is null when unboxed.
			StandardCriteria modifiedCriteriaUsingDefaults = TranslatorsUtil.translateDateCriteriaUsingDefaults(transaltionQueryDetails.getCriteria(), DatePropertyAPI.getCalendar());
			transaltionQueryDetails.setCriteria(modifiedCriteriaUsingDefaults);
		}
		return transaltionQueryDetails;
	}
	/**
	 * <p>See {@link #translate(String, TranslationType, Span[], Span[], TokenNameFinderModel, ChunkerModel, String, Language) }</p>
	 * @param useDefaults if set to <code>true</code>, the unspecified behaviour is translated taking help of defaults.
	 */
	public TranslationQueryDetails translate(String rawCriteria,TranslationType transaltionType,TokenNameFinderModel tokenNameFinder,ChunkerModel chunkerModel, Boolean useDefaults,String serviceName,Language language) throws IOException,Exception{
		TranslationQueryDetails transaltionQueryDetails = translate(rawCriteria,transaltionType, (Span[])null,(Span[])null,tokenNameFinder,chunkerModel,serviceName,language);
		if (useDefaults && transaltionQueryDetails != null) {
			StandardCriteria modifiedCriteriaUsingDefaults = TranslatorsUtil.translateDateCriteriaUsingDefaults(transaltionQueryDetails.getCriteria(), DatePropertyAPI.getCalendar());
			transaltionQueryDetails.setCriteria(modifiedCriteriaUsingDefaults);
		}
		return transaltionQueryDetails;
	}
	/**
	 * <p>See {@link #translate(String, TranslationType, Span[], Span[], TokenNameFinderModel, ChunkerModel, String, Language) }</p>
	 * @param useDefaults if set to <code>true</code>, the unspecified behaviour is translated taking help of defaults.
	 */
	public TranslationQueryDetails translate(String rawCriteria,TranslationType transaltionType,Span [] namedEntitySpans, Span [] groupEntitySpans, Boolean useDefaults,String serviceName,Language language) throws IOException,Exception{
		TranslationQueryDetails transaltionQueryDetails = translate(rawCriteria, transaltionType, namedEntitySpans,groupEntitySpans,null,null,serviceName,language);
		if (useDefaults && transaltionQueryDetails != null) {
			StandardCriteria modifiedCriteriaUsingDefaults = TranslatorsUtil.translateDateCriteriaUsingDefaults(transaltionQueryDetails.getCriteria(), DatePropertyAPI.getCalendar());
			transaltionQueryDetails.setCriteria(modifiedCriteriaUsingDefaults);
		}
		return transaltionQueryDetails;
	}
	
	public TranslationQueryDetails translate(String[] rawCriteriaTokens,TranslationType transaltionType,Span [] namedEntitySpans, Span [] groupEntitySpans, Boolean useDefaults,String serviceName,Language language) throws IOException,Exception{
		// The tokenizer model argument is passed as null.
		TranslationQueryDetails transaltionQueryDetails = translate(rawCriteriaTokens, transaltionType, namedEntitySpans,groupEntitySpans,null,null,null,serviceName,language);
		if (useDefaults && transaltionQueryDetails != null) {
			// Same null handling as the string overload: a failed translation is returned as
			// null.
			StandardCriteria modifiedCriteriaUsingDefaults = TranslatorsUtil.translateDateCriteriaUsingDefaults(transaltionQueryDetails.getCriteria(), DatePropertyAPI.getCalendar());
			transaltionQueryDetails.setCriteria(modifiedCriteriaUsingDefaults);
		}
		return transaltionQueryDetails;
	}
	
	/**
	 * Returns an empty array instead of null on any failure, and always clears the thread-local
	 * state.
	 */
	public Span[] getNERSpans(String rawCriteria,TranslationType transaltionType,String serviceName,Language language) throws IOException,Exception{ 
		try
	    {
			// Initialized without the trace manager, unlike the main translate.
			TranslationThreadLocal.init(userDateProperty);
			TranslationThreadLocal.setQueryLanguage(language);
			if(serviceName!=null) {
				TranslationThreadLocal.setServiceName(serviceName.toUpperCase());
			}			
			NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();	
			rawCriteria = nlpCoreImpl.normalizeAccents(rawCriteria,language);		
		    AbstractEngine subEngine =  getTranslationSubEngine(transaltionType);
		    // Unlike translate, the criteria is standardized before tokenizing, so the spans refer
		    // to tokens of the standardized string.
		    rawCriteria = getStandardizedCriteria(subEngine, rawCriteria); 
			String[] tokens = getTokens(rawCriteria);
		    // Return value is discarded.
		    getQueryUsingTokens(tokens);
		    String nlpMdoelKey = subEngine.getNLPCriteriaModel();
		    LOGGER.log(Level.FINER, "nlpMdoelKey =" + nlpMdoelKey);
			HashMap<DictionaryNameFinder,Double> dictionary = getDict(transaltionType);			
		    // Passing null as the name finder makes getNERSpans use the default NER model for the
		    // key.
		    return getNERSpans(tokens, nlpMdoelKey, dictionary,null);		    	    	 
	    }
		catch(Exception ex)
		{
			LOGGER.log(Level.SEVERE, "Exception occured while finding NER spans for criteria",ex);
		}
		finally
		{
			TranslationThreadLocal.cleanAll();
		}
		
		return new Span[0];		
	}

	/**
	 * Used for getting the Translated Value to be used in the front end along with NER details 
	 * @param rawCriteria the criteria to be translated in String format
	 * @param transaltionType the type of translation {@link TranslationType} needs to be carried out
	 * @param namedEntitySpans   pre calculated named entities
	 * @param groupEntitySpans   pre calculated group entities
	 * @param tokenNameFinder     User defined tokenNameFinder; takes priority over the default NER model if it is passed
	 * @param chunkerModel        User defined ChunkerModel
	 * @return the translated query details, or null for any exception.
	 */	
	public TranslationQueryDetails translate(String rawCriteria,TranslationType transaltionType, Span[] namedEntitySpans, Span[] groupEntitySpans, TokenNameFinderModel tokenNameFinder, ChunkerModel chunkerModel,String serviceName,Language language){
        // Boxed Long timings; the difference feeds the trace statistics in the finally block even
        // when translation fails or returns early.
        Long translateStartTime = System.currentTimeMillis();
        try {
        	NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();
			// Thread-local state must be set before any tokenizing or standardizing, because
			// getTokens and the translators read the query language and service name from it.
			TranslationThreadLocal.init(userDateProperty,traceManager);
			TranslationThreadLocal.setQueryLanguage(language);
			if(serviceName!=null) {
				// Service names are stored upper-cased, matching the upper-cased keys built in
				// loadTranslationProperties.
				TranslationThreadLocal.setServiceName(serviceName.toUpperCase());
			}
	        CriteriaExtractionTracer.startMethodAction("TranslationEngine.translate", new StringTrace(rawCriteria));	        	            
	        AbstractEngine subEngine =  getTranslationSubEngine(transaltionType);
	        rawCriteria = nlpCoreImpl.normalizeAccents(rawCriteria,language);
	        // The null check comes after getTranslationSubEngine, which already returns null for a
	        // null type; the early return still runs the finally block and clears the thread-local
	        // state.
	        if(transaltionType == null)
	            return null;
	        String [] tokens = getTokens(rawCriteria);
			String queryFromTokens = getQueryUsingTokens(tokens);  
		    // Standardization runs on the re-joined tokenizer output, not on the raw text, so the
		    // regex finders see single-spaced tokens; the result is then re-split on spaces so
		    // later spans index into the standardized tokens.
		    String stdQuery = getStandardizedCriteria(subEngine, queryFromTokens);
			// From here on every span is computed against these tokens; the NER and chunk spans
			// are only valid for this exact token array.
			tokens = splitStringToArray(stdQuery);
			queryFromTokens = stdQuery;
			String nlpMdoelKey = subEngine.getNLPCriteriaModel();
	        CriteriaExtractionTracer.addMessageAction("TranslationEngine.translate", new StringTrace("nlpMdoelKey =" + nlpMdoelKey));			
			Span[] tranNERSpans = namedEntitySpans;
		    HashMap<DictionaryNameFinder,Double> dictionary = null;
	        // Caller-supplied NER spans are used as given and skip dictionary and model lookup;
	        // they must index into the standardized tokens, not the raw input.
	        if(namedEntitySpans == null){
	    		dictionary = getDict(transaltionType);
	    		// Rebuilt from the re-split tokens so queryFromTokens stays consistent with the
	    		// token array the spans refer to.
	    		queryFromTokens = getQueryUsingTokens(tokens);	    			    	        
	    		tranNERSpans = getNERSpans(tokens, nlpMdoelKey, dictionary,tokenNameFinder);
	    	}
	        CriteriaExtractionTracer.addMessageAction("TranslationEngine.translate", new StringTrace("ner spans " + getLoggerString(tranNERSpans, tokens)));
	        Span[] transChunkSpans = groupEntitySpans;
	        
			// Chunk spans are derived from the NER spans, so a caller passing NER spans but not
			// chunk spans gets chunking over those supplied spans.
			if (groupEntitySpans == null) {
				transChunkSpans = getChunkSpans(tokens, tranNERSpans, nlpMdoelKey,chunkerModel,transaltionType);
			}
	        CriteriaExtractionTracer.addMessageAction("TranslationEngine.translate", new StringTrace("chunk spans " + getLoggerString(transChunkSpans, tokens)));
	        // For a non-English query the text, tokens and both span arrays are replaced together
	        // by the machine-translated English versions, so the sub engine always sees an English
	        // sentence whose spans match its tokens.
	        if(!TranslatorsUtil.isQueryEnglishLanguage()){
	        	MachineTranslationEngine translationEngine = new MachineTranslationEngine();
                SentenceDetailsHolder modifier = translationEngine.translateSentenceDetails(queryFromTokens, tranNERSpans,transChunkSpans, Language.ENGLISH, language);
                rawCriteria = modifier.getUserQuery();
                stdQuery = modifier.getUserQuery();
                queryFromTokens = modifier.getUserQuery();
                // Split on single spaces without dropping empty entries, unlike
                // splitStringToArray; repeated spaces in the translated text would yield empty
                // tokens.
                tokens = queryFromTokens.split(" ");
                tranNERSpans = modifier.getNerSpanArr();
                transChunkSpans = modifier.getChunkerSpanArr();
	        }
			// Only the date model key is refined; when the refiner alters the query, sentence,
			// tokens, NER spans and chunk spans are all taken from it so they stay aligned.
			if (nlpMdoelKey.equals("date_criteria")) {
				DateCriteriaRefiner dateCriteriaRefiner = new DateCriteriaRefiner();
				dateCriteriaRefiner.refineDateCriteria(tranNERSpans, transChunkSpans, tokens, tokenNameFinder, nlpMdoelKey, chunkerModel, getDict(transaltionType));
				if (dateCriteriaRefiner.isOriginalQueryAltered()) {
					queryFromTokens = dateCriteriaRefiner.getRefinedSentence();
					tranNERSpans = dateCriteriaRefiner.getNerSpans();
					tokens = dateCriteriaRefiner.getTokens();
					transChunkSpans = dateCriteriaRefiner.getChunkSpans();
				}
			}
			
			TranslationQueryDetails translationQueryDetails = subEngine.getTranslationQueryDetials(rawCriteria , stdQuery , queryFromTokens , tokens , tranNERSpans , transChunkSpans);
			translationQueryDetails = pluginTranslation(this.abstractPlugin, translationQueryDetails);
			
			StandardCriteria transCriteria=translationQueryDetails.getCriteria();
			String criteriaInStringFormat=null;
			if(transCriteria!=null){
				criteriaInStringFormat=transCriteria.toString();
			}
	        return translationQueryDetails;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while translating the criteria: "+rawCriteria, e);
		} finally {
			 Long translateEndTime = System.currentTimeMillis();
		     CriteriaExtractionTracer.endMethodAction("TranslationEngine.translate", new StringTrace(""));
		     CriteriaExtractionTracer.updateStats("TranslationEngine.translate", new LongStats(translateEndTime - translateStartTime, true));			 
			 // The trace is captured before cleanAll clears the thread-local state, so
			 // getHTMLTraceString returns the trace of the last call on this instance.
			 trace = CriteriaExtractionTracer.getHTMLTraceString();		 
			 TranslationThreadLocal.cleanAll();
		}
        // Reached only when an exception was caught; callers get null rather than an exception.
        return null;		
	}




	/**
	 *
	 * @param rawCriteriaTokens The tokens of the criteria
	 * @param transaltionType The type of criteria
	 * @param namedEntitySpans
	 * @param groupEntitySpans
	 * @param tokenNameFinder Used to customize the name finding instead of the default NER model.
	 * @return the translated query details, or null for any exception.
	 */
	public TranslationQueryDetails translate(String[] rawCriteriaTokens,TranslationType transaltionType,Span [] namedEntitySpans, Span [] groupEntitySpans, TokenNameFinderModel tokenNameFinder, ChunkerModel chunkerModel,TokenizerModel tokenizerModel,String serviceName,Language language) throws IOException,Exception{
		try
	    {
			TranslationThreadLocal.init(userDateProperty);
			TranslationThreadLocal.setQueryLanguage(language);
			if(serviceName!=null) {
				TranslationThreadLocal.setServiceName(serviceName.toUpperCase());
			}			
	        // Here a null type gives a null sub engine and a null result instead of an
	        // IllegalArgumentException.
	        AbstractEngine subEngine =  getTranslationSubEngine(transaltionType);
	        if(subEngine == null)
	            return null;                        
	        // Tokens are re-joined with single spaces for standardization, but NER and chunking
	        // run on the caller's tokens, not the standardized ones.
	        StringBuffer sb = new StringBuffer();
	        for(int i=0;i<rawCriteriaTokens.length;i++){
	            sb.append(" ").append(rawCriteriaTokens[i]);
	        }	        	        
	        // substring(1) drops the leading space; an empty token array throws here, which is
	        // caught and yields null.
	        String stdQuery = getStandardizedCriteria(subEngine, sb.toString().substring(1));
	        String queryFromTokens = getQueryUsingTokens(rawCriteriaTokens);
	        String nlpMdoelKey = subEngine.getNLPCriteriaModel();
	        CriteriaExtractionTracer.addMessageAction("TranslationEngine.translate", new StringTrace("nlpMdoelKey =" + nlpMdoelKey));			
	        Span[] tranNERSpans = namedEntitySpans;
	        HashMap<DictionaryNameFinder,Double> dictionary = null;
	        if(namedEntitySpans == null){	        	
	            dictionary = getDict(transaltionType);
	            tranNERSpans = getNERSpans(rawCriteriaTokens, nlpMdoelKey, dictionary,tokenNameFinder);
	        }
	        CriteriaExtractionTracer.addMessageAction("TranslationEngine.translate", new StringTrace("ner spans " + getLoggerString(tranNERSpans, rawCriteriaTokens)));
	        Span[] transChunkSpans = groupEntitySpans;
	        
			if (groupEntitySpans == null) {
				transChunkSpans = getChunkSpans(rawCriteriaTokens, tranNERSpans, nlpMdoelKey, chunkerModel, transaltionType);
			}
	        CriteriaExtractionTracer.addMessageAction("TranslationEngine.translate", new StringTrace("chunk spans " + getLoggerString(transChunkSpans, rawCriteriaTokens)));

			// The standardized query is passed as both the raw and the standardized criteria since
			// no raw string exists in this overload.
			TranslationQueryDetails translationQueryDetails = subEngine.getTranslationQueryDetials(stdQuery , stdQuery , queryFromTokens , rawCriteriaTokens , tranNERSpans , transChunkSpans);
			translationQueryDetails = pluginTranslation(this.abstractPlugin, translationQueryDetails);
			return translationQueryDetails;
		}
		catch(Exception e)
	    {
	      LOGGER.log(Level.SEVERE, "Exception occured while translating the criteria",e);
	    }
		finally
		{
			TranslationThreadLocal.cleanAll();
		}
	     return null;
	}

	/**
	 * Only the date, numeric and top/bottom types have dictionaries; every other type gets null.
	 */
	private HashMap<DictionaryNameFinder,Double> getDict(TranslationType transaltionType) throws Exception
	{
		switch(transaltionType) 
		{ 
			case DATE_CRITERIA : 
				return DictionaryHandler.getDictionaryMap(TranslationDictionary.DATE_CRITERIA);					
			case NUMERIC_CRITERIA:
				return DictionaryHandler.getDictionaryMap(TranslationDictionary.NUMERIC_CRITERIA);
			case TOP_BOTTOM_CRITERIA:
				return DictionaryHandler.getDictionaryMap(TranslationDictionary.TOP_BOTTOM_CRITERIA);
		}
		return null;
	}
	
	/**
	 * See {@link #translate(String, TranslationType, Span[], Span[], TokenNameFinderModel, ChunkerModel, String, Language) }
	 */
	public TranslationQueryDetails translate(String rawCriteria,TranslationType transaltionType,String serviceName,Language language) {
		return translate(rawCriteria,transaltionType,null,null,null,null,serviceName,language);
	}

	/**
	 * Gets the factory {@link AbstractEngine} behaviour with the specified transaltionType.
	 * @param transaltionType the type of transaltion {@link TranslationType } needs to be carried out .
	 * @return the AbstractEngine instance used for translation.
	 */
	public AbstractEngine getTranslationSubEngine(TranslationType transaltionType){
		if(transaltionType == null)
			return null;
		switch(transaltionType) { 
			case DATE_CRITERIA : return new TemporalEngine();				
			case NUMERIC_CRITERIA : return new NumericEngine();
			case TOP_BOTTOM_CRITERIA : return new TopBottomEngine();
			case STRING_CRITERIA : return new StringEngine();
			case MULTI_DATE_CRITERIA : return new MultiDateCriteriaEngine();
			case MULTI_CRITERIA : return new MultiCriteriaEngine();
			default: throw new IllegalArgumentException("No Engine for that translationType");
		}
	}
	
	/**
	 * Gets the standardized criteria from the given Raw criteria.
	 * @param subEngine the instance of this is used to get the necessary informations.
	 * @param rawCriteria the raw criteria.
	 * @return standard criteria.
	 * @throws Exception.
	 */
	public String getStandardizedCriteria(AbstractEngine subEngine, String rawCriteria) throws Exception {
		// The sub engine's helper string is prefixed before trimming and lower-casing, so the
		// standardized query always starts with it unless it is empty.
		String helperString = subEngine.getHelperString();
		
		// Only temporal criteria get the am/pm cleanup before the regex standardizer.
		if (subEngine instanceof TemporalEngine) {
			rawCriteria = getStdRawCriteria(rawCriteria);
			RegexNameFinder dateNameFinder = DictionaryHandler.getRegexNameFinder(TranslationDictionary.DATE_CRITERIA);
			rawCriteria = QueryStandardizer.getStandardizedQuery(rawCriteria, dateNameFinder);		
		}
		else if(subEngine instanceof NumericEngine) {
			RegexNameFinder numericNameFinder= DictionaryHandler.getRegexNameFinder(TranslationDictionary.NUMERIC_CRITERIA);
			rawCriteria = QueryStandardizer.getStandardizedQuery(rawCriteria, numericNameFinder);
		}
		else if(subEngine instanceof TopBottomEngine) {
			RegexNameFinder topBottomNameFinder= DictionaryHandler.getRegexNameFinder(TranslationDictionary.TOP_BOTTOM_CRITERIA);
			rawCriteria = QueryStandardizer.getStandardizedQuery(rawCriteria, topBottomNameFinder);
		}
		// Example: helper "date" and raw "Last Week" give "date last week".
		String modifiedSentence = helperString + " " + rawCriteria;
		String stdSent = modifiedSentence.trim();
		stdSent = stdSent.toLowerCase();
		return stdSent;
	}
	
	/**
	 * <p>
	 * Simply use the {@link TokenizerRulesFactory#getInstance(String, Span[],Language language) } method to get the tokens to tokenize user query.
     * <br/><br/>
	 * If in case of problem using {@link TokenizerRulesFactory#getInstance(String, Span[],Language language) }, 
	 * simply tokenizes the received sentence based on spaces.
	 * </p>
	 * @param stdSent  
	 * @return  the tokens of the sentence.
	 * @throws IOException 
	 */
	public String[] getTokens(String stdSent) throws IOException {
		try {
			Tokenizer tokenizer = TokenizerRulesFactory.getInstance(stdSent, new Span[0],TranslatorsUtil.getQueryLanguage());
			return tokenizer.tokenize(TranslatorsUtil.getServiceName());
		}
		catch(Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while tokenizing the query",e);
		}
		// Fallback splits on single spaces, so repeated spaces produce empty tokens.
		return stdSent.split(" ");
	}

	/**
	 * <p>See {@link #translate(String, TranslationType, Boolean, String, Language) }</p>
	 * @param inpQuery
	 * @param useDefaults if set to <code>true</code>, the unspecified behaviour (such as ambiguous date criteria) are translated to meaningful values taking help of defaults.
	 * e.g. Criteria Mar 15; May have ambiguous year; With default this will be translated to a full date.
	 * @throws Exception
	 */
	public TranslationQueryDetails[] parse(final String inpQuery,final TranslationType type, Boolean useDefaults,String serviceName,Language language) throws Exception {
		// Always a one-element array; the element is null if translation failed.
		List<TranslationQueryDetails> queryDetailsList = new ArrayList<TranslationQueryDetails>();
		TranslationQueryDetails translationQueryDetails = translate(inpQuery, type, useDefaults, serviceName,language);
		queryDetailsList.add(translationQueryDetails);
		return queryDetailsList.toArray(new TranslationQueryDetails[queryDetailsList.size()]);
	}
	
	/**
	 * Method to get concatenated query from tokens
	 * @param tokens
	 */
	private String getQueryUsingTokens(String[] tokens){
		// Joins with single spaces and trims the trailing one; an empty array gives "".
		StringBuilder builder = new StringBuilder();
		for (String token: tokens) {
		    builder.append(token).append(" ");
		}
		String sentence = builder.toString();
		sentence = sentence.trim();
		return sentence;
	}
	
	private Span[] getNERSpans(String[] tokens, String nlpMdoelKey, HashMap<DictionaryNameFinder, Double> dictionary,TokenNameFinderModel tokenNameFinder) throws NLPException, IOException {
		AggregateNamedEntityRecognizer namedEntityRecognizer = new AggregateNamedEntityRecognizer();
    	Span[] namedEntitySpan;
    	// A caller-supplied model takes priority over the default NER model
    	if(tokenNameFinder==null) {
    		namedEntitySpan = namedEntityRecognizer.find(ModelHandler.getNERModel(nlpMdoelKey), dictionary,tokens);
    	} else {
    		namedEntitySpan = namedEntityRecognizer.find(tokenNameFinder, dictionary,tokens);
    	}
		return namedEntitySpan;
	}
	
	private String getStdRawCriteria(String rawCriteria){
		rawCriteria = rawCriteria.toLowerCase();
		
		// The unescaped second dot matches any character, so "a.m." and "a.mx" both become "am";
		// patterns run in this order.
		String cleanRawCriteria = rawCriteria.replaceAll("a\\.m", "am");
		cleanRawCriteria = cleanRawCriteria.replaceAll("a\\.m.", "am");
		cleanRawCriteria = cleanRawCriteria.replaceAll("p\\.m", "pm");
		cleanRawCriteria = cleanRawCriteria.replaceAll("p\\.m.", "pm");
		
		return cleanRawCriteria;
	}
	
	/**
	 * When no model is passed the model for the key is loaded; if none exists, no chunks are
	 * returned.
	 */
	private Span[] getChunkSpans(String[] tokens, Span [] namedEntitySpans, String nlpModelKey, ChunkerModel chunkerModel, TranslationType transaltionType) throws IOException,Exception{
		Span[] chunkerSpans;
		if(chunkerModel == null){
			chunkerModel = ModelHandler.getChunkerModel(nlpModelKey);
		}
		if(chunkerModel == null)
			return new Span[0];
		// These types use ChunkerImpl with the chosen model; other types use Chunker with the
		// model looked up by key, ignoring a caller-supplied one.
		if (transaltionType == TranslationType.DATE_CRITERIA || transaltionType == TranslationType.NUMERIC_CRITERIA || transaltionType == TranslationType.TOP_BOTTOM_CRITERIA || transaltionType == TranslationType.MULTI_DATE_CRITERIA) {
			ChunkerImpl chunkerImpl = new ChunkerImpl();
			chunkerSpans = chunkerImpl.chunk(tokens, namedEntitySpans, chunkerModel);
		} else {
			Chunker chunker = new Chunker();
			chunkerSpans = chunker.chunk(ModelHandler.getChunkerModel(nlpModelKey), tokens, namedEntitySpans);
		}		
		return chunkerSpans;
	}
	
	/**
	 * 
	 * @param abstractPlugin
	 * @param translationQueryDetails contains the Criteria object
	 */
	public TranslationQueryDetails pluginTranslation(AbstractPlugin abstractPlugin, TranslationQueryDetails translationQueryDetails){	
		// With no plugin the details are returned unchanged.
		if(abstractPlugin != null){
			PluginFilter [] pluginFilters = abstractPlugin.getFilters(translationQueryDetails.getCriteria(), DatePropertyAPI.getTimezone(), DatePropertyAPI.getLocale());
			translationQueryDetails.addPluginFilters(pluginFilters);
		}
		return translationQueryDetails;
	}	
	
	// Span details are not included in the trace messages
	private static String getLoggerString(Span[] spanArr,String[] tokens){
		// Always empty, so the span trace messages carry no span details.
		return "";		
	}
	
	private static String [] readFileContents(String file) throws FileNotFoundException, IOException {
		List<String> fileContents = new ArrayList<String>();
		File outputSingleDatePattern = new File(file);
		// Blank lines are skipped. The reader is not closed if readLine throws.
		BufferedReader br = new BufferedReader(new FileReader(outputSingleDatePattern));
		String line;
		while((line=br.readLine())!=null){
			if(!line.isEmpty())
				fileContents.add(line);
		}
		br.close();		
		return fileContents.toArray(new String[fileContents.size()]);
	}
	
	
	/**
	 * Loads only once: later calls do nothing while translationPropertiesMap is set, even with a
	 * different basePath.
	 */
	private static synchronized void loadTranslationProperties() throws NLPException{
		try {
			// Runs before the basePath null check, so a null basePath throws here and is wrapped
			// as TRANSLATION_PROPERTIES_NOT_LOADED.
			String propertiesFolderPath = getRelativePath(basePath,"./conf/translation_properties/");
			if(translationPropertiesMap==null && basePath!=null) {
				
				// Loading translations properties
				String propertiesFilePath = TranslationModelUtil.getFullPath(TranslationModelUtil.getTranslationPropertiesFileName(),propertiesFolderPath);
				String[] translationProperties = loadAndGetProperties(propertiesFilePath);
				addTranslationProperties(translationProperties,null,null);
				
				// Loading service and language level properties
				serviceVsSupportedLanguagesMap = new HashMap<String,Language[]>();
				
				// Each subdirectory of the properties folder is treated as a service whose
				// upper-cased name keys the map.
				String[] serivceDirectoriesArr = getDirectoriesArr(propertiesFolderPath);
				
				for(String serviceDirName : serivceDirectoriesArr ) {
					String serviceName = serviceDirName.trim().toUpperCase();
					String serviceFolderPath = getRelativePath(propertiesFolderPath, serviceDirName);

					// Service level properties
					String servicePropertiesFilePath = TranslationModelUtil.getFullPath(TranslationModelUtil.getTranslationServicePropertiesFileName(),serviceFolderPath);
					File file = new File(servicePropertiesFilePath);
					// The service level file is optional, but a language level file must exist for
					// every supported language directory.
					if(file.exists()){
						String[] serviceProperties=loadAndGetProperties(servicePropertiesFilePath);
						addTranslationProperties(serviceProperties,serviceName,null);
					}
					
					//Initializing supported languages 
					ArrayList<Language> supportedLanguagesArr=new ArrayList<Language>();
					HashSet<String> supportedLanguagesSet=getSupportedLanguages(serviceName);
					String[] languageDirectoryNamesArr = getDirectoriesArr(serviceFolderPath);
					//From language level
					for(String languageDirName : languageDirectoryNamesArr){
						// A language directory counts only if listed in the service's
						// SUPPORTED_LANGUAGES property, compared case-insensitively.
						if(supportedLanguagesSet.contains(languageDirName.trim().toLowerCase())){
							Language language = MachineTranslationUtil.getLanguageEnum(languageDirName.trim());
							supportedLanguagesArr.add(language);
							String updatedFolderPath = getRelativePath(serviceFolderPath,languageDirName);
							String languagePRopertiesFilePath=TranslationModelUtil.getFullPath(TranslationModelUtil.getTranslationPropertiesFileName(),updatedFolderPath);
							String[] languageProperties=loadAndGetProperties(languagePRopertiesFilePath);
							addTranslationProperties(languageProperties,serviceName,language);
						}
					}
					// A service with no matching language directories gets an empty array, which
					// makes model loading throw.
					serviceVsSupportedLanguagesMap.put(serviceName,supportedLanguagesArr.toArray(new Language[supportedLanguagesArr.size()]));
				}
					
			}
		} catch(Exception ex) {
			throw new NLPException(TranslationResourceException.TRANSLATION_PROPERTIES_NOT_LOADED,ex);
		}
	}
	/**
	 * get Service Supported Languages from the loaded translation properties
	 * @param serviceName
	 */
	private static HashSet<String> getSupportedLanguages(String serviceName){
		HashSet<String> supportedLanguagesSet = new HashSet<String>();
		// The service level value is looked up by service name and no language.
		String propertyValue= TranslationModelUtil.getPropertyValue(translationPropertiesMap, "SUPPORTED_LANGUAGES", serviceName, null);
		String[] languages=TranslatorsUtil.splitByComma(propertyValue); 
		for(String supportedLanguage : languages) {
			supportedLanguagesSet.add(supportedLanguage.trim().toLowerCase());
		}
		return supportedLanguagesSet;
	}
	/**
	 * This method returns directories of specified path .
	 * @param path  
	 * @return return sub directories of applied path.
	 */
	private static String[] getDirectoriesArr(String path){
		File file = new File(path);
		String[] directoriesArr =file.list(new FilenameFilter() {
		  public boolean accept(File current,String name) {
		    return new File(current,name).isDirectory();
		  }
		});
		return directoriesArr;
	}
	
	/**
	 * A missing file always throws, with the message naming the general properties file name
	 * whatever the path was.
	 */
	private static String[] loadAndGetProperties(String razPropertiesFilePath) throws Exception{
		String[] razProperties=new String[0];
		File file = new File(razPropertiesFilePath); 
		if(file.exists()){
			if(razPropertiesFilePath!=null){
				 razProperties = readFileContents(razPropertiesFilePath);
			}
		}else{
			throw new Exception("Unable to find the "+TranslationModelUtil.getTranslationPropertiesFileName()+" File");
		}
		
		return razProperties;
	}
	
	
	
	private static synchronized void addTranslationProperties(String [] prop,String serviceName,Language language){
		if(translationPropertiesMap==null){
			translationPropertiesMap = new HashMap<String,String>();
		}
		if(prop !=null){
			for(String rawProp : prop){
				if(rawProp != null && !rawProp.isEmpty()){
					// Lines with zero or several "=" are ignored, so values cannot contain "=".
					// Dots in keys become underscores.
					String [] arr = rawProp.split("=");
					if(arr.length==2){
						String key = arr[0].trim().replace(".", "_");
						String value = arr[1].trim();
						String actualKey= TranslationModelUtil.getFullPropertyKey(key,serviceName,language);
						// A later file with the same full key overwrites the earlier value.
						translationPropertiesMap.put(actualKey, value);
					}
				}
			}
		}
		
	}
	/**
	 * Joins the two parts with exactly one slash: "conf" and "/x" give "conf/x".
	 */
	public static String getRelativePath(String rootDir, String filePath) {
		if (!rootDir.endsWith("/")) {
			rootDir = rootDir + "/";
		}
		if(filePath.startsWith("/")) {
			filePath = filePath.substring(1);
		}
		return rootDir + filePath;
	}
	
	public TranslationEngine(AbstractPlugin abstractPlugin,String dateDictFile,String numericDictFile,String topBottomDictFile, DateProperty userDateProperty){
		this.abstractPlugin = abstractPlugin;
		this.dateDictFile = dateDictFile;
		this.numericDictFile = numericDictFile;
		this.topBottomDictFile = topBottomDictFile;
		this.userDateProperty = userDateProperty;
	} 
	
	/**
	 * Returns the HTML trace of the last translation.
	 */
	public String[] getHTMLTraceString(){
		return trace;
	}
	
}
