package com.zoho.nlp.raz.util;

import com.zoho.nlp.datamodel.DataModelConstants;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.raz.conversation.RAZConversation;
import com.zoho.nlp.resource.NLPResource;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.stats.IntegerStats;
import com.zoho.nlp.stats.StatsPushInterface;
import com.zoho.nlp.util.NLPUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class RAZUtil {
	private static final Logger LOGGER = Logger.getLogger(RAZUtil.class.getName());
	
	/**
	 * Resolved against getBasePath(), while most model paths below use the NLP resource's base
	 * path.
	 */
	public static String getNDFATransitionTablePath() throws NLPException{
		String relativePath =  NLPUtil.getPropertyValue("NDFA_TRANSITION_FILE_PATH");
		return NLPUtil.getFullPath(relativePath, getBasePath());
	}
	
	public static String getNLPReportsTestCasesPath() throws IOException, NLPException{
		return NLPUtil.getCanonicalPathForAppProp("REPORTS_NLP_TESTCASES_FILE_PATH");
	}
	
	public static String getNLPReportsAutoSuggestTestCasesPath() throws NLPException{
		return NLPUtil.getCanonicalPathForAppProp("REPORTS_NLP_AUTOSUGGEST_TESTCASES_FILE_PATH");
	}
	
	/**
	 * Creates the stats pusher named by RAZ_STATSPUSH_CLASS_TYPE through its no-arg constructor.
	 * Returns null when the property is missing, and also returns null after logging when the
	 * class can't be found, can't be created, or does not implement StatsPushInterface.
	 */
	public static StatsPushInterface getStatsPushClass() {
		try{
			String statsPushClass = NLPUtil.getPropertyValue("RAZ_STATSPUSH_CLASS_TYPE");
			if(statsPushClass == null) {return null;}
			else {
				return (StatsPushInterface)Class.forName(statsPushClass).newInstance();
			}
		}
		catch(Exception e){
			LOGGER.log(Level.SEVERE, "Exception occured while getting the statsPushClass", e);
		}
		return null;
	}
	/**
	 * Returns the configured message, or the built-in English fallback when the property is null,
	 * empty, or throws. The two copies of the fallback text must be kept identical. The same
	 * pattern is used by the next two message getters.
	 */
	public static String getNoDataAvailableMessage() {
		try {
			String noDataAvailable = NLPUtil.getPropertyValue("za.chartNarration.NoDataAvailable");
			if (noDataAvailable == null || noDataAvailable.isEmpty()) {
				noDataAvailable = "Sorry, it seems like there is no data matching your query . Feel free to ask another question or request assistance with a different analysis . ";
			}
			return noDataAvailable;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while getting the No Data Available Message", e);
			return "Sorry, it seems like there is no data matching your query . Feel free to ask another question or request assistance with a different analysis . ";
		}
	}
	
	public static String getUnknownDataPointsMessage() {
		try {
			String unknownDataPointsMessage = NLPUtil.getPropertyValue("za.chartNarration.UnknownDatapointsInOutput");
			if (unknownDataPointsMessage == null || unknownDataPointsMessage.isEmpty()) {
				unknownDataPointsMessage = "Sorry, I couldn't retrieve any meaningful data for your query , it appears that all data points are listed as unknown . Feel free to ask another question or request assistance with a different analysis . ";
			}
			return unknownDataPointsMessage;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while getting the Unknown Data Points Message", e);
			return "Sorry, I couldn't retrieve any meaningful data for your query , it appears that all data points are listed as unknown . Feel free to ask another question or request assistance with a different analysis . ";
		}
	}
	
	public static String getNoMoreDataAvailableMessage() {
		try {
			String noMoreDataAvailable = NLPUtil.getPropertyValue("za.chartNarration.NoMoreDataAvailable");
			if (noMoreDataAvailable == null || noMoreDataAvailable.isEmpty()) {
				noMoreDataAvailable = "Sorry , it seems like there is no more data available matching your query . Feel free to ask another question or request assistance with a different analysis . ";
			}
			return noMoreDataAvailable;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while getting the No More Data Available Message", e);
			return "Sorry , it seems like there is no more data available matching your query . Feel free to ask another question or request assistance with a different analysis . ";
		}
	}
	
	/**
	 * Defaults to enabled. Only a value that trims to "false", ignoring case, turns it off. A
	 * lookup failure is logged and leaves it enabled.
	 */
	public static boolean isAutoSuggestNDFAEnabled() {
		Boolean isAutoSuggestNDFAEnabled = true;
		try{
			String propValue = NLPUtil.getPropertyValue("RAZ_AUTOSUGGEST_NDFA_ENABLE");
			if(propValue != null && propValue.trim().equalsIgnoreCase("false")) {
				isAutoSuggestNDFAEnabled = false;
			}	
		}
		catch(Exception ex){
			LOGGER.log(Level.SEVERE, "Exception when checking Autosuggest NDFA Enabling", ex);
		}
        return isAutoSuggestNDFAEnabled;
    }
	
	/**
	 * Only the exact, case-sensitive value "true" enables this. "TRUE", " true" or a missing
	 * property all give false. The null check always passes, so the property is read on every
	 * call.
	 */
	public static Boolean useImplicitDateCriteriaForDateFunction(){
		String useStaticCriteria = null;
		if(useStaticCriteria==null){
			useStaticCriteria = NLPUtil.getPropertyValue("APPLY_IMPLICITDATECRITERIA_FOR_DATEFUNCTION");
		}
		if(useStaticCriteria!=null){
			if(useStaticCriteria.equals("true")){
				return true;
			}
			else {
				return false;
			}
		}else{
			return false;
		}
	}

	/**
	 * Creates TrainingTempDir under WEB-INF if it is missing. mkdir creates just this one level
	 * and its result is not checked, so the canonical path is returned whether or not the
	 * directory exists afterwards.
	 */
	public static String getPathToTempDir() throws NLPException, IOException {
		String pathToWebInf = NLPUtil.getCanonicalPathToWEBINFDir();
		File file = new File(pathToWebInf, "TrainingTempDir");
		if (!file.exists()) {   // check if whole dir structure is present or not
			file.mkdir();
		}
		String path = file.getCanonicalPath();
		return path;
	}

	public static String getPathToNERModel() throws NLPException {
		String relativePath = NLPUtil.getPropertyValue("NER_MODEL_GENERAL");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}

	public static String getPathToDateDetectorConstantEntitiesDictFile() throws NLPException {
		String relativePath = NLPUtil.getPropertyValue("DATE_DETECTOR_CONSTANT_DICTIONARY_FILE");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}

	/**
	 * Resolved against getBasePath() rather than the NLP resource base path.
	 */
	public static String getPathToAutoSuggestConvModel() throws NLPException {
		String relativePath =  NLPUtil.getPropertyValue("CONV_AUTOSUGGEST_MODEL");
		return NLPUtil.getFullPath(relativePath, getBasePath());
	}

	public static String getPathToTranslationDateCriteriaNERModel() throws NLPException {
		String relativePath = NLPUtil.getPropertyValue("TRANSLATION_NER_MODEL_DATE");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}

	public static String getPathToTranslationMultiDateCriteriaNERModel() throws NLPException {
		String relativePath = NLPUtil.getPropertyValue("TRANSLATION_NER_MODEL_MULTIDATECRITERIA");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}

	public static String getPathToTranslationMultiCriteriaNERModel() throws NLPException {
		String relativePath = NLPUtil.getPropertyValue("TRANSLATION_NER_MODEL_MULTICRITERIA");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}

	public static String getPathToTranslationNumericCriteriaNERModel() throws NLPException {
		String relativePath = NLPUtil.getPropertyValue("TRANSLATION_NER_MODEL_NUMERICCRITERIA");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}

	public static String getPathToTranslationDateCriteriaChunkerModel() throws NLPException {
		String relativePath = NLPUtil.getPropertyValue("TRANSLATION_CHUNKER_MODEL_DATE");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}

	public static String getPathToTranslationMultiDateCriteriaChunkerModel() throws NLPException {
		String relativePath = NLPUtil.getPropertyValue("TRANSLATION_CHUNKER_MODEL_MULTIDATECRITERIA");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}
	public static String getPathToTranslationNumericCriteriaChunkerModel() throws NLPException {
		String relativePath = NLPUtil.getPropertyValue("TRANSLATION_CHUNKER_MODEL_NUMERICCRITERIA");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}

	public static String getPathToUnbiasedNERModel() throws NLPException {
		String relativePath = NLPUtil.getPropertyValue("NER_MODEL_GENERAL_UNBIASED");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}

	public static String getPathToDateDetectorNERModel() throws NLPException {
		String relativePath =  NLPUtil.getPropertyValue("DATE_DETECTOR_NER_MODEL");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}

	public static String getPathToStringDetectorNERModel() throws NLPException {
		String relativePath =  NLPUtil.getPropertyValue("STRING_DETECTOR_NER_MODEL");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}
	
	public static String getPathToNumericDetectorNERModel() throws NLPException {
		String relativePath =  NLPUtil.getPropertyValue("NUMERIC_DETECTOR_NER_MODEL");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}

	public static String getPathToPOSModel() throws NLPException {
		String relativePath = NLPUtil.getPropertyValue("POS_MODEL");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}
	
	/**
	 * @return the configured NER model type, NORMAL when none is set
	 */
	public static String getNERModelType(){
		String modelType =  NLPUtil.getPropertyValue("NERMODEL_TYPE");
		if(modelType==null){
			return "NORMAL";
		}else{
			return modelType;
		}
	}

	public static String getPathToCustomFeatureXML() throws NLPException {	
		return NLPUtil.getCanonicalPathForAppProp("CUSTOM_FEATURE_XML"); 
	}

	/**
	 * Returns the raw property value with no path resolution. Callers get it relative or absolute
	 * exactly as configured. The other custom-feature XML getters below behave the same way.
	 */
	public static String getPathToDateDetectorCustomFeatureXML() throws IOException {
		String pathToCustomFeatureXMLFile = NLPUtil.getPropertyValue("DATE_DETECTOR_CUSTOM_FEATURE_XML");
		return pathToCustomFeatureXMLFile;		
	}
	
	public static String getPathToStringDetectorCustomFeatureXML() throws IOException {
		String pathToCustomFeatureXMLFile = NLPUtil.getPropertyValue("STRING_DETECTOR_CUSTOM_FEATURE_XML");
		return pathToCustomFeatureXMLFile;		
	}
	
	public static String getPathToNumericDetectorCustomFeatureXML() throws IOException {
		String pathToCustomFeatureXMLFile = NLPUtil.getPropertyValue("NUMERIC_DETECTOR_CUSTOM_FEATURE_XML");
		return pathToCustomFeatureXMLFile;		
	}
	
	public static String getPathToCriteriaDetectorCustomFeatureXML() throws IOException {
		String pathToCustomFeatureXMLFile = NLPUtil.getPropertyValue("CRITERIA_DETECTOR_CUSTOM_FEATURE_XML");
		return pathToCustomFeatureXMLFile;		
	}

	public static String getPathToUmbcData() throws NLPException{
		return NLPUtil.getCanonicalPathForAppProp("PATH_TO_UMBC_DATA");
	}

	/**
	 * A missing property gives 0. A non-numeric value throws NumberFormatException to the caller.
	 */
	public static Integer getEditDistance() {
		String editDistanceKey = NLPUtil.getPropertyValue("EDIT_DISTANCE");
		if(editDistanceKey!=null) {
			return Integer.parseInt(editDistanceKey);
		}
		return 0;
	}

	/**
	 * Boolean.valueOf gives true only for "true", ignoring case. A null or any other value gives
	 * false.
	 */
	public static  Boolean isCheckinEnabled() {
		return Boolean.valueOf(NLPUtil.getPropertyValue("IS_TRAINING_FILE_CHECKIN_ENABLED"));				
	}

	public static  String getCheckInScript() throws IOException {
		return NLPUtil.getPropertyValue("CHECKIN_FILE");
	}

	public static  String getTargetAddress() throws IOException {
		return NLPUtil.getPropertyValue("TARGET_ADDRESS");
	}

	public static  String getCheckinLogFilePath() throws IOException {
		return NLPUtil.getPropertyValue("CHECKIN_LOGFILE");
	}

	public static String getPathToSimilarCriteria() throws NLPException {
		return NLPUtil.getCanonicalPathForAppProp("SIMILAR_CRITERIA_PATH");
	}

	/**
	 * There is no default here. A missing or non-numeric PATTERN_LIMIT throws
	 * NumberFormatException.
	 */
	public static Integer getSimpleNLGPatternLimit() {
		return Integer.valueOf(NLPUtil.getPropertyValue("PATTERN_LIMIT"));
	}

	public static String getPathToLexData() throws NLPException {
		return NLPUtil.getCanonicalPathForAppProp("LEXDATA");
	}

	/**
	 * A missing or unparsable value falls back to the dimension default. Parse errors are
	 * swallowed without logging.
	 */
	public static Double getDimensionDictProb(){
		String value = NLPUtil.getPropertyValue("NER_DICTIONARY_DIMENSION_PROB");
		try{
			if(value!=null){
				return Double.valueOf(value);
			}
		}catch(Exception e){}
		return DataModelConstants.DEFAULT_DIMENSION_DICTIONARY_PROB;
	}

	/**
	 * A missing or unparsable value falls back to the measure default. Parse errors are swallowed
	 * without logging.
	 */
	public static Double getMeasureDictProb(){
		String value = NLPUtil.getPropertyValue("NER_DICTIONARY_MEASURE_PROB");
		try{
			if(value!=null){
				return Double.valueOf(value);
			}
		}catch(Exception e){}
		return DataModelConstants.DEFAULT_MEASURE_DICTIONARY_PROB;
	}
	
	/**
	 * A missing value or any parse failure returns the default combination threshold.
	 */
	public static Integer getMapperCombThresholdLimit(){
		try{
			String value = NLPUtil.getPropertyValue("NLP_MAPPER_COMBINATION_THRESHOLD");
			if(value!=null){
				return Integer.valueOf(value);
			}
			else{
				return RAZConstants.DEFAULT_MAX_MAPPER_COMBINATIONS_THRESHOLD;
			}
		}
		catch(Exception ex){
			return RAZConstants.DEFAULT_MAX_MAPPER_COMBINATIONS_THRESHOLD;
		}
	}

	/**
	 * Reads the measure probability key, not a criteria key, so a configured measure probability
	 * is also returned here. The criteria default is used only when that key is missing, and a
	 * non-numeric value throws NumberFormatException.
	 */
	public static Double getCriteriaProb(){
		String nerMeasureDictProbKey = NLPUtil.getPropertyValue("NER_DICTIONARY_MEASURE_PROB");
		if(nerMeasureDictProbKey!=null){
			return Double.valueOf(nerMeasureDictProbKey);
		}
		return DataModelConstants.DEFAULT_CRITERIA_DICTIONARY_PROB;
	}

	/**
	 * A missing value gives false. Boolean.valueOf never throws on a string, so any value other
	 * than "true", ignoring case, also gives false.
	 */
	public static Boolean canUseReportsColumnData() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException{
		String value = NLPUtil.getPropertyValue("reports.nlp.can.use.data");
		try{
			if(value!=null){
				return Boolean.valueOf(value);
			}
		}catch(Exception e){}
		return false;
	}
	
	/**
	 * Same rule as above: only "true", ignoring case, enables it, and a missing value gives false.
	 */
	public static Boolean canUseReportsColumnDataForAutoSuggestValidation(){
		String value = NLPUtil.getPropertyValue("reports.nlp.can.use.data.autosuggestvalidation");
		try{
			if(value!=null){
				return Boolean.valueOf(value);
			}
		}catch(Exception e){}
		return false;
	}

	public static String getColumnDataRequestImplClass(){
		return NLPUtil.getPropertyValue("COLUMNVALUES_CLASS");
	}
	
	public static String getDataModelVersion(){
		return NLPUtil.getPropertyValue("DATAMODEL_VERSION");
	}

	public static String getDataModelRequestImplClass(){
		return NLPUtil.getPropertyValue("DATAMODEL_CREATOR_IMPL");
	}
	
	public static String getRankingEngineMultiThreadFlow(){
		return NLPUtil.getPropertyValue("RANKING_ENGINE_MULTITHREADFLOW_ENABLED");
	}
	
	/**
	 * Despite the "is" name, this returns the raw property string, which may be null, not a
	 * boolean.
	 */
	public static String isNewRankingEngineImplEnabled(){
		return NLPUtil.getPropertyValue("RANKING_ENGINE_IMPL");
	}
	
	public static String getNarrationEngineFlow(){
		return NLPUtil.getPropertyValue("NARRATION_ENGINE_NEW_FLOW_ENABLED");
	}

	public static String getPathToChunkerModel() throws NLPException{
		String relativePath =  NLPUtil.getPropertyValue("CHUNKER_MODEL");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}

	public static String getPathToUnbiasedChunkerModel() throws NLPException{
		String relativePath =  NLPUtil.getPropertyValue("CHUNKER_MODEL_UNBIASED");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}

	public static String getPathToExplicitChunkerModel() throws NLPException{
		String relativePath =  NLPUtil.getPropertyValue("EXPLICIT_CHUNKER_MODEL");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}

	/**
	 * Resolved without a base path, unlike the non-integrated template getters. Returns null when
	 * the property is missing.
	 */
	public static String getPathToIntegratedDBQuerySuggestionTemplates() throws NLPException{
		String relativePath=  NLPUtil.getPropertyValue("RAZ_INTEGRATED_QUERY_SUGGESTION_TEMPLATE_FILE_PATH");
		if (relativePath != null) {
			return NLPUtil.getFullPath(relativePath);
		} else {
			return null;
		}
	}

	/**
	 * Resolved without a base path. Returns null when the property is missing.
	 */
	public static String getPathToIntegratedDBQuerySuggestionTemplatesXML() throws NLPException{
		String relativePath=  NLPUtil.getPropertyValue("RAZ_INTEGRATED_QUERY_SUGGESTION_TEMPLATE_XML_FILE_PATH");
		if (relativePath != null) {
			return NLPUtil.getFullPath(relativePath);
		} else {
			return null;
		}
	}
	
	/**
	 * Resolved against the NLP resource base path. Returns null when unset. This reads the same
	 * property as getPathToAllQuerySuggestionTemplates but does not split it on commas.
	 */
	public static String getPathToQuerySuggestionTemplates() throws NLPException{
		String relativePath=  NLPUtil.getPropertyValue("RAZ_QUERY_SUGGESTION_TEMPLATE_FILE_PATH");
		if (relativePath != null) {
			NLPResource nlpResource = NLPResourceManager.getNLPResource();
			return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
		} else {
			return null;
		}
	}

	/**
	 * Resolved against the NLP resource base path. Returns null when the property is missing.
	 */
	public static String getPathToQuerySuggestionTemplatesXML() throws NLPException{
		String relativePath=  NLPUtil.getPropertyValue("RAZ_QUERY_SUGGESTION_TEMPLATE_XML_FILE_PATH");
		if (relativePath != null) {
			NLPResource nlpResource = NLPResourceManager.getNLPResource();
			return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
		} else {
			return null;
		}
	}
	
	/**
	 * Splits the comma-separated template property and resolves each entry against the base path.
	 * Returns null when the property is missing. Entries are not trimmed, so a space after a comma
	 * stays part of the next path.
	 */
	public static String[] getPathToAllQuerySuggestionTemplates() throws IOException, NLPException{
		String paths [] = null;
		String path=  NLPUtil.getPropertyValue("RAZ_QUERY_SUGGESTION_TEMPLATE_FILE_PATH");
		if(path!=null){
			// The resource returned here is discarded. Resolution below uses getBasePath() rather
			// than this resource's base path.
			NLPResourceManager.getNLPResource();
			paths = path.split(",");
			for(int i=0; i<paths.length; i++){
				paths[i] = NLPUtil.getFullPath(paths[i], getBasePath());
			}
		}
		return paths;
	}

	public static String getPathToColumnTypeFinderKeywords() throws NLPException {
		String relativePath = NLPUtil.getPropertyValue("SCALARIDENTIFIER_KEYWORDS_FILE_PATH");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}

	public static String getPathToGeoData() throws NLPException {
		String relativePath = NLPUtil.getPropertyValue("SCALARIDENTIFIER_GEODATA");
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
	}
        
	public static String getPathToWordnetDictionary() throws IOException {
		return NLPUtil.getPropertyValue("WORDNET_PATH");
	} 

	public static String getPathToChunkerModelImplClass() {
		return NLPUtil.getPropertyValue("CHUNKER_TYPE");
	}

	public static String getPathToRAZDataProviderImplClass() {
		return NLPUtil.getPropertyValue("RAZ_DATA_PROVIDER");
	}

	/**
	 * Wraps 1 when the query has the "initConv" key and 0 otherwise, so the value can be summed as
	 * a count.
	 */
	public static IntegerStats checkIfRequestIsInitConv(String initQuery) {
		return RAZConversation.hasKey(initQuery, "initConv") ? new IntegerStats(Integer.valueOf(1)) : new IntegerStats(Integer.valueOf(0));
	}

	/**
	 * Builds one log line that wraps each span's tokens as "<start(prob):label> ... <end> " and
	 * keeps the tokens between and after spans as they are. Spans must be sorted by start and must
	 * not overlap, because tokens already written are never revisited. Example: tokens [show,
	 * sales, by, region] and one span of type "dim" from 2 to 4 with prob 0.876 give "show sales
	 * <start(.88):dim> by region <end> ".
	 */
	public static String getLoggerString(Span [] spanArr, String [] tokens) {
		StringBuilder loggerStr = new StringBuilder();
		// The "#.00" pattern drops the leading zero and rounds to two places, so 0.876 prints as
		// ".88" and 1.0 prints as "1.00".
		DecimalFormat formatter =new DecimalFormat("#.00");
		int tokenCounter = 0;
		for (Span span : spanArr) {
			int start = span.getStart();
			int end = span.getEnd();
			String label = span.getType();
			double prob = span.getProb();
			// Copies the tokens that lie before this span. If a span starts before tokenCounter,
			// this loop and the next one do nothing, and only the bare markers are added.
			while(tokenCounter < start) {
				loggerStr.append(tokens[tokenCounter]).append(" ");
				tokenCounter++;
			}
			loggerStr.append("<start(").append(formatter.format(prob)).append("):").append(label).append("> ");
			// The span end is exclusive, so the token at index end is not wrapped. An end beyond
			// tokens.length throws ArrayIndexOutOfBoundsException.
			while(tokenCounter < end) {
				loggerStr.append(tokens[tokenCounter]).append(" ");
				tokenCounter++;
			}
			loggerStr.append("<end> ");
		}
		// Copies whatever tokens follow the last span. With an empty span array, the result is all
		// tokens joined by single spaces, each followed by one space.
		while(tokenCounter < tokens.length) {
			loggerStr.append(tokens[tokenCounter]).append(" ");
			tokenCounter++;
		}
		return loggerStr.toString();
	}

}
