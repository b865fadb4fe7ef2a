/*
 * Holds one language's numeric wording (separators, currency markers, comparison words, number
 * names and units) and caches one holder per service-and-language key in a static synchronized
 * map. getInstance() and loadVariables(serviceName, language) fill the cache lazily from the file
 * named by the NUMERIC_VARIABLES_HOLDER_FILE_PATH property. loadVariables(path, serviceName,
 * language) overwrites an entry from an explicit file. The getInstance overload taking printLogs
 * reads the cache but stores nothing, and the one taking a holder loads only when given null.
 * Parsing is done by NumericCriteriaVariableXMLParser, and array fields are split into tokens on
 * every read.
 */
package com.zoho.nlp.translation.core;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.translation.model.TranslationModelUtil;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.SAXException;

public class NumericCriteriaVariablesHolder {

	private static final Logger LOGGER = Logger.getLogger(NumericCriteriaVariablesHolder.class.getName());

	private static final String CRITERIA_TYPE = "/numericcriteria/";
	
	private static final String FILE_NAME = "_variables.xml";

	// Cache of loaded variables holders keyed by service and language
	private static Map<String, NumericCriteriaVariablesHolder> languageVsVariablesHolder = Collections.synchronizedMap(new HashMap<String, NumericCriteriaVariablesHolder>());

	/**
	 * Single-valued fields are returned exactly as parsed. The String[] fields below hold raw XML
	 * values, and each of those values may contain comma-separated items.
	 */
	private String thousandSeparator;
	private String decimalSeparator;
	private String[] startCurrency;
	private String[] endCurrency;
	private String[] numberNotations;
	private String[] greaterThan;
	private String[] lesserThan;
	private String[] tensNames;
	private String[] numNames;
	private String hundred;
	private String zero;
	private String billion;
	private String million;
	private String thousand;
	private String oneThousand;
	private String[] prefixUnits;
	private String[] suffixUnits;

	private static String getFullPath(String pathToVariablesHolder, Language language) {
		return pathToVariablesHolder + CRITERIA_TYPE +  language.getValue() + FILE_NAME;
	}

	public String getHundred() {
		return hundred;
	}

	public void setHundred(String hundred) {
		this.hundred = hundred;
	}

	
	public String getZero() {
		return zero;
	}

	public void setZero(String zero) {
		this.zero = zero;
	}
	public String getBillion() {
		return billion;
	}

	public void setBillion(String billion) {
		this.billion = billion;
	}

	public String getMillion() {
		return million;
	}

	public void setMillion(String million) {
		this.million = million;
	}

	public String getThousand() {
		return thousand;
	}

	public void setThousand(String thousand) {
		this.thousand = thousand;
	}

	public String getOneThousand() {
		return oneThousand;
	}

	public void setOneThousand(String oneThousand) {
		this.oneThousand = oneThousand;
	}

	
	
	public String getThousandSeparator() {
		return thousandSeparator;
	}

	public void setThousandSeparator(String thousandSeparator) {
		this.thousandSeparator = thousandSeparator;
	}

	public String getDecimalSeparator() {
		return decimalSeparator;
	}

	public void setDecimalSeparator(String decimalSeparator) {
		this.decimalSeparator = decimalSeparator;
	}

	/**
	 * Like every array getter here, this returns a fresh array of lowercased comma-separated
	 * pieces rather than the stored array. An unset field gives an empty array.
	 */
	public String[] getStartCurrency() {
		return getArrayValuesFromString(startCurrency,false);
	}

	public void setStartCurrency(String[] startCurrency) {
		this.startCurrency = startCurrency;
	}

	public String[] getEndCurrency() {
		return getArrayValuesFromString(endCurrency,false);
	}

	public void setEndCurrency(String[] endCurrency) {
		this.endCurrency = endCurrency;
	}

	public String[] getNumberNotations() {
		return getArrayValuesFromString(numberNotations,false);
	}

	public void setNumberNotations(String[] numberNotations) {
		this.numberNotations = numberNotations;
	}

	public String[] getGreaterThan() {
		return getArrayValuesFromString(greaterThan,false);
	}

	public void setGreaterThan(String[] greaterThan) {
		this.greaterThan = greaterThan;
	}

	public String[] getLesserThan() {
		return getArrayValuesFromString(lesserThan,false);
	}

	public void setLesserThan(String[] lesserThan) {
		this.lesserThan = lesserThan;
	}

	

	public String[] getTensNames() {
		return getArrayValuesFromString(tensNames,false);
	}

	public void setTensNames(String[] tensNames) {
		this.tensNames = tensNames;
	}

	public String[] getNumNames() {
		return getArrayValuesFromString(numNames,false);
	}

	public void setNumNames(String[] numNames) {
		this.numNames = numNames;
	}

	public String[] getPrefixUnits() {
		return getArrayValuesFromString(prefixUnits,false);
	}

	public void setPrefixUnits(String[] prefixUnits) {
		this.prefixUnits = prefixUnits;
	}

	public String[] getSuffixUnits() {
		return getArrayValuesFromString(suffixUnits,false);
	}

	public void setSuffixUnits(String[] suffixUnits) {
		this.suffixUnits = suffixUnits;
	}

	
	/**
	 * Resolves the file from the NUMERIC_VARIABLES_HOLDER_FILE_PATH property for this service and
	 * language. The IOException or NLPException declared here are caught and logged by the
	 * callers.
	 */
	private static String getLanguageSpecificXMLFile(String serviceName, Language language) throws IOException, NLPException {
		return TranslationModelUtil.getPathForProperty("NUMERIC_VARIABLES_HOLDER_FILE_PATH",serviceName, language);
	}
	/**
	 * Loads one particular language for the given service, unless it is
	 * already loaded.
	 * 
	 * @param serviceName
	 * @param language
	 */
	public static void loadVariables(String serviceName,Language language) {
		LOGGER.log(Level.WARNING, "Loading Numeric Criteria Variables Holder ");
		String variablesKey = TranslationModelUtil.getServiceLanguageKey(serviceName, language);
		// A cached null counts as missing, so a load that failed earlier is tried again here.
		NumericCriteriaVariablesHolder variablesHolder = languageVsVariablesHolder.get(variablesKey);
		if(variablesHolder==null){
			// Passing the null holder makes getInstance load from the configured file. If that
			// load fails it returns null, and the null is stored under the key.
			variablesHolder = NumericCriteriaVariablesHolder.getInstance(serviceName,language,variablesHolder);
			languageVsVariablesHolder.put(variablesKey, variablesHolder);
		}
	}
	/**
	 * Takes the service and language from TranslatorsUtil's current query context, then loads and
	 * caches like loadVariables(serviceName, language). It also returns the holder, which is null
	 * when the file could not be loaded.
	 */
	public static NumericCriteriaVariablesHolder getInstance() {
		Language language = TranslatorsUtil.getQueryLanguage();
		String serviceName =  TranslatorsUtil.getServiceName();
		String variablesKey = TranslationModelUtil.getServiceLanguageKey(serviceName, language);
		// The lookup and the put are separate steps on the synchronized map, so concurrent first
		// calls may each parse the file, and the last put stays.
		NumericCriteriaVariablesHolder variablesHolder = languageVsVariablesHolder.get(variablesKey);
		if(variablesHolder==null){
			variablesHolder = NumericCriteriaVariablesHolder.getInstance(serviceName,language,variablesHolder);
			languageVsVariablesHolder.put(variablesKey, variablesHolder);
		}
		return variablesHolder;
	}

	/**
	 * Loads the variables from the given XML file and replaces any previously
	 * loaded values for the service and language.
	 * 
	 * @param pathToVariablesHolder
	 * @param serviceName
	 * @param language
	 * @throws SAXException
	 * @throws IOException
	 */
	public static void loadVariables(String pathToVariablesHolder,String serviceName,Language language) throws SAXException, IOException {

		// The parser returns null on any failure, so this may store null under the key and replace
		// a holder loaded earlier.
		NumericCriteriaVariablesHolder variablesHolder = loadVariablesFromXMLFile(pathToVariablesHolder);
		String variablesKey = TranslationModelUtil.getServiceLanguageKey(serviceName, language);
		languageVsVariablesHolder.put(variablesKey, variablesHolder);
	}
	public static NumericCriteriaVariablesHolder getInstance(String serviceName, Language language,boolean printLogs) {
		String variablesKey = TranslationModelUtil.getServiceLanguageKey(serviceName, language);
		// containsKey is true even for a cached null, so a failed load stored by another method is
		// returned here as null with no new attempt.
		if(languageVsVariablesHolder.containsKey(variablesKey)){
			if(printLogs){
				String loggerMsg = "Using " + language.getValue() + "-Variables Holder";
				LOGGER.log(Level.INFO, loggerMsg);
			}
			return languageVsVariablesHolder.get(variablesKey);
		}
		else{
			// On a miss the file is loaded but not put into the cache, so each such call parses it
			// again.
			NumericCriteriaVariablesHolder variablesHolder = null;
			
			String xmlFile = null;
			try {
				xmlFile = getLanguageSpecificXMLFile(serviceName,language);
				variablesHolder = loadVariablesFromXMLFile(xmlFile);
			} catch (Exception ex) {
				LOGGER.log(Level.WARNING, "Exception while loading XML File", xmlFile);
			}
			return variablesHolder;
		}
	}
	public static NumericCriteriaVariablesHolder getInstance(String serviceName, Language language,NumericCriteriaVariablesHolder variablesHolder) {
		String xmlFile = null;
		// A non-null holder is returned untouched; this overload never reads or writes the cache.
		if (variablesHolder == null) {
			try {
				xmlFile = getLanguageSpecificXMLFile(serviceName,language);
				variablesHolder = loadVariablesFromXMLFile(xmlFile);
			} catch (Exception ex) {
				LOGGER.log(Level.WARNING, "Exception while loading XML File", xmlFile);
			}
		}
		return variablesHolder;
	}

	private static NumericCriteriaVariablesHolder loadVariablesFromXMLFile(String xmlFile) throws SAXException, IOException {
		return NumericCriteriaVariableXMLParser.parseNumericCriteriaVariableXML(xmlFile);
	}
	
	/**
	 * Lowercases and trims each stored string as a whole, then splits it on commas, so spaces
	 * after commas stay. For example, {"K, M", "B"} gives ["k", " m", "b"]. addComma is false at
	 * every call here; when true, it would put a "," entry first.
	 */
	private String[] getArrayValuesFromString( String[] tensNames, boolean addComma) {
		if (tensNames != null) {
			ArrayList<String> valuesList = new ArrayList<String>();
			if (addComma) {
				valuesList.add(",");
			}
			for (int i = 0; i < tensNames.length; i++) {
				String[] splittedValues = tensNames[i].toLowerCase().trim().split(",");
				valuesList.addAll(Arrays.asList(splittedValues));
			}
			return valuesList.toArray(new String[valuesList.size()]);
		} else {
			return new String[0];
		}
	}
	
	public static void main(String[] args) {
		getInstance();
		@SuppressWarnings("unused")
		String check = null;
	}

	/**
	 * Swaps in a new empty map rather than clearing the old one. Holders already handed out stay
	 * usable, and the next lookup for any key loads its file again.
	 */
	public static void resetVariablesHolder() {
		languageVsVariablesHolder = Collections.synchronizedMap(new HashMap<String, NumericCriteriaVariablesHolder>());
	}

	
}
