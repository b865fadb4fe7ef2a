package com.zoho.nlp.translation.core;

import com.zoho.nlp.accentnormalizer.AccentNormalizerUtil;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.translation.model.TranslationModelUtil;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.SAXException;

/**
 * <p> This class will responsible to handle the loading and returning the variables
 * which are being used in the parsing logic by reading them from a language specific
 * variables XML file. Loaded holders are kept per service and language.
 */
public class DateCriteriaVariablesHolder {
	/**
	 * Holders are stored per service and language key in a plain HashMap with no locking, so
	 * loading is expected to finish before concurrent lookups begin.
	 */
	private static final Logger LOGGER = Logger.getLogger(DateCriteriaVariablesHolder.class.getName());
	private static final String FILE_NAME = "_variables.xml";
	private static final String CRITERIA_TYPE = "datecriteria";
	private static final String VARIABLES_FOLDER = "MultiLanguageVariables";
	private static final boolean NORMALIZE_ACCENTS = true;

	/**
	 * The key comes from TranslationModelUtil.getServiceLanguageKey, so every loader and lookup
	 * must build it the same way to hit the same entry. A later load for the same key replaces the
	 * earlier holder.
	 */
	private static Map<String, DateCriteriaVariablesHolder> serviceLanguageVsVariablesHolder = new HashMap<String, DateCriteriaVariablesHolder>();
	
	/** Represents the String Array variable that have currency Notations.Example,Rupees,Rs,Dollars*/
	private String[] currencyNotations;
	
	/** Represents the String Array variable that have night patterns.Example,night,go to sleep*/
	private String[] nightPatterns;

	/** Represents the String Array variable that have morning patterns.Example,morning,dawn,sunrise*/
	private String[] partsoftheday;

	/** Represents the String Array variable that have o'clock pattern. Example, "o'clock,o' clock,oclock"*/
	private String[] oClockVariants;

	/** Represents the String Array variable that have first and last. Example, "first,last"*/
	private String[] orderText;

	/** Represents the String Array variable that have this,today and tomorrow. Example, "this,today,tomorrow"*/
	private String[] text;

	/** Represents the String Array variable that have next and previous. Example, "week,month,quarter "*/
	private String[] relative;

	/** Represents the String Array variable that have days,weeks,months and quarters. Example, "days,year,day,today"*/
	private String[] implict;

	/** Represents the String Array variable that have from.*/
	private String[] from;

	/** Represents the String Array variable that have upto,yet.*/
	private String[] upto;

	/** Represents the String Array variable that have hour.*/
	private String[] hour;

	/** Represents the String Array variable that have minute.*/
	private String[] min;

	/** Represents the String Array variable. Example, "month months"*/
	private String[] formatMonth;

	/** Represents the String Array variable. Example, "quarter quarters"*/
	private String[] formatQuarter;

	/** Represents the String Array variable. Example, "week weeks"*/
	private String[] formatWeek;

	/** Represents the String Array variable. Example, "year years"*/
	private String[] formatYear;

	/** Represents the String Array variable. Example, "day today"*/
	private String[] formatDay;

	/** Represents the String Array variable. Example, "monday,tuesday,wednesday"*/
	private String[] weekname;

	/** Represents the String Array variable. Example, "january february march"*/
	private String[] month;

	/** Represents the String Array variable. Example, "twenty twenty first"*/
	private String[] numerberInText;

	/** Represents the String Array variable. Example, "equals equal,eq"*/
	private String[] equality;

	/** Represents the String Array variable that have start and begin. Example, "start greater from"*/
	private String[] start;

	/** Represents the String Array variable that have end. Example, "smaller less before end till"*/
	private String[] end;

	/** Represents the String Array variable that have equal. Example, "equal equals = === eq"*/
	private String[] contain;

	/** Represents the String Array variable that have between. Example, "between"*/
	private String[] preposition;

	/** Represents the String Array variable that have middle. Example, "middle"*/
	private String[] belong;

	/** Represents the String Array variable that have word. Example, "word"*/
	private String[] dataValue;

	/** Represents the String Array variable that have start and last. Example, "start last"*/
	private String[] beginMisc;

	/** Represents the String Array variable that have one,two and three. Example, "one two three"*/
	private String[] wordString;

	/** Represents the String Array variable that have ",". Example, ","*/
	private String[] connectors;

	/** Represents the String Array variable that have percentage. Example, "% percent per cent percentage"*/
	private String[] signs;

	/**Represents the String Array variable that have Variations Of AM. Example,am,a.m. */
	private String[] variationsOfAm;

	/**Represents the String Array variable that have Variations Of PM. Example,pm,p.m.*/
	private String[] variationsOfPm;

	/**Represents the String Variable that contain O'clock pattern. Example,oclock*/
	private String oClock;

	/**Represents the String Variable that contain hours pattern for time. Example,hour*/
	private String hours;

	/**Represents the String Variable that contain hundred. Example,hundred*/
	private String hundreds;

	/**Represents the String Variable that contain thousand. Example,thousand*/
	private String thousands;

	/**Represents the String Variable that contain lakh. Example,lakh*/
	private String lakhs;

	/**Represents the String Variable that contain crore. Example,crore*/
	private String crores;

	/**Represents the String Variable that contain million. Example,million*/
	private String millions;

	/**Represents the String Variable that contain billion. Example,billion*/
	private String billions;
	
	/**Represents the String Variable that contain exceptional conditions in relative Example,nearest last*/
	private String relativespecial;

	/**Represents the String Variable that contain From pattern. Example,FROM*/
	private String from_string;

	/**Represents the String Variable that contain After pattern. Example,starting*/
	private String after_string;

	/**Represents the String Variable that contain Equal pattern. Example,equal*/
	private String equal;

	/**Represents the String Variable that contain upto pattern. Example,till*/
	private String upto_string;
	
	/**Represents the String Variable that contain before pattern. Example,before*/
	private String before;

	/**Represents the String Variable that contain top pattern. Example,top*/
	private String top;

	/**Represents the String Variable that contain bottom pattern. Example,bottom*/
	private String bottom;

	/**Represents the String Variable that contain percentage. Example,percentage*/
	private String percentage;

	/**Represents the String Variable that contain to pattern. Example,to*/
	private String to;

	/**Represents the String Variable that contain and pattern. Example,and*/
	private String and;

	/**Represents the String Variable that between pattern. Example,between*/
	private String between;
	
	/**Represents the String Array variable of tens names*/
	private String[] tensNames;
	
	/**Represents the teens to nineteen String Array variable values*/
	private String[] numNames;
	
	/**Represents the Hundred String variable value*/
	private String hundred;
	
	/**Represents the thousand String variable value*/
	private String thousand;
	
	/**Represents the lakh String variable value*/
	private String lakh;
	
	/**Represents the crore String variable value*/
	private String crore;
	
	/**Represents the million String variable value*/
	private String million;
	
	/**Represents the billion String variable value*/
	private String billion;
	
	/**Represents the zero String variable value*/
	private String zero;
	
	/**Represents the one thousand String variable value*/
	private String one_thousand;
	
	/**
	 * Initializes the {@code DateCriteriaVariablesHolder} for the given service and language
	 * from the given variables XML file.
	 */
	public static void loadVariables(String pathToVariablesHolder,String serviceName,Language language) throws org.xml.sax.SAXException, IOException {
		// This message is logged at WARNING level even though loading is the normal path.
		LOGGER.log(Level.WARNING, "Loading Date Criteria Variables Holder ");
		// The key is built from the service name and language, not from the file path. Loading a
		// different file for the same pair replaces the previous holder.
		String variablesKey = TranslationModelUtil.getServiceLanguageKey(serviceName, language);
		// Parsing happens before the put. A SAXException or IOException leaves any holder already
		// stored under this key in place.
		serviceLanguageVsVariablesHolder.put(variablesKey, loadVariablesFromXMLFile(pathToVariablesHolder));
	}
	
	/**
	 * @return the example : 20
	 */
	public String[] getTensNames() {
		// Array getters return a new flattened array, so callers may change it without touching
		// the stored one. The stored elements are still rewritten in place by
		// getArrayValuesFromString.
		return getArrayValuesFromString(tensNames,false);
	}

	
	/**
	 * Fills the example : 20
	 * @param tensNames the tensNames to set
	 */
	public void setTensNames(String[] tensNames) {
		this.tensNames = tensNames;
	}

	
	/**
	 * @return the numNames
	 */
	public String[] getNumNames() {

		return getArrayValuesFromString(numNames,false);
	}
	
	/**
	 * Fills the  13,14,15,16,17,18 & 19
	 * @param numNames the numNames to set
	 */
	public void setNumNames(String[] numNames) {
		this.numNames = numNames;
	}
	
	/**
	 * @return the hundred
	 */
	public String getHundred() {

		// Single-word getters return the accent-normalized form but leave the stored field
		// unchanged. Normalization always uses Spanish rules, whatever language the holder was
		// loaded for.
		return getNormalizedString(hundred);
	}
	
	/**
	 * Fill the 100
	 * @param hundred the hundred to set
	 */
	public void setHundred(String hundred) {
		this.hundred = hundred;
	}

	/**
	 * @return the thousand
	 */
	public String getThousand() {

		return getNormalizedString(thousand);
	}
	/**
	 * Fill the 1,000
	 * @param thousand the thousand to set
	 */
	public void setThousand(String thousand) {
		this.thousand = thousand;
	}
	
	
	/**
	 * @return the lakh
	 */
	public String getLakh() {

		return getNormalizedString(lakh);
	}
	
	/**
	 * Fill the 100,000
	 * @param lakh the lakh to set
	 */
	public void setLakh(String lakh) {
		this.lakh = lakh;
	}
	
	
	/**
	 * @return the crore
	 */
	public String getCrore() {

		return getNormalizedString(crore);
	}
	
	/**
	 * Fill the 1,00,00,000
	 * @param crore the crore to set
	 */
	public void setCrore(String crore) {
		this.crore = crore;
	}
	
	
	/**
	 * @return the million
	 */
	public String getMillion() {

		return getNormalizedString(million);
	}
	
	/**
	 * Fill the 1,000,000
	 * @param million the million to set
	 */
	public void setMillion(String million) {
		this.million = million;
	}
	
	
	/**
	 * @return the billion
	 */
	public String getBillion() {

		return getNormalizedString(billion);
	}
	
	/**
	 * Fill the 1,000,000,000
	 * @param billion the billion to set
	 */
	public void setBillion(String billion) {
		this.billion = billion;
	}
	
	
	/**
	 * @return the zero
	 */
	public String getZero() {

		return getNormalizedString(zero);
	}
	
	/**
	 * @param zero the zero to set
	 */
	
	public void setZero(String zero) {
		this.zero = zero;
	}
	
	/**
	 * @return the one_thousand
	 */
	public String getOne_thousand() {

		return getNormalizedString(one_thousand);
	}
	
	/**
	 * @param one_thousand the one_thousand to set
	 */
	public void setOne_thousand(String one_thousand) {
		this.one_thousand = one_thousand;
	}

	/** @return the variationsOfAm */
	public String[] getVariationsOfAm() {
		return getArrayValuesFromString(variationsOfAm,false);
	}

	/** @param variationsOfAm the variationsOfAm to set */
	public void setVariationsOfAm(String[] variationsOfAm) {
		this.variationsOfAm = variationsOfAm;
	}

	/** @return the variationsOfPm */
	public String[] getVariationsOfPm() {
		return getArrayValuesFromString(variationsOfPm,false);
	}

	/** @param variationsOfPm the variationsOfPm to set */
	public void setVariationsOfPm(String[] variationsOfPm) {
		this.variationsOfPm = variationsOfPm;
	}
	/** @return the oClock */
	public String getoClock() {
		return getNormalizedString(oClock);
	}
	/** @param oClock the oClock to set */
	public void setoClock(String oClock) {
		this.oClock = oClock;
	}

	/** @return the hours */
	public String getHours() {
		return getNormalizedString(hours);
	}
	
	/** @param hours the hours to set */
	public void setHours(String hours) {
		this.hours = hours;
	}
	

	/** @return the hundreds */
	public String getHundreds() {
		return getNormalizedString(hundreds);
	}
	
	/** @param hundreds the hundreds to set */
	public void setHundreds(String hundreds) {
		this.hundreds = hundreds;
	}

	/** @return the thousands */
	public String getThousands() {
		return getNormalizedString(thousands);
	}
	
	/** @param thousands the thousands to set */
	public void setThousands(String thousands) {
		this.thousands = thousands;
	}

	/** @return the lakhs */
	public String getLakhs() {
		return getNormalizedString(lakhs);
	}
	
	/** @param lakhs the lakhs to set */
	public void setLakhs(String lakhs) {
		this.lakhs = lakhs;
	}

	/** @return the crores */
	public String getCrores() {
		return getNormalizedString(crores);
	}
	
	/** @param crores the crores to set */
	public void setCrores(String crores) {
		this.crores = crores;
	}

	/** @return the millions */
	public String getMillions() {
		return getNormalizedString(millions);
	}

	/** @param millions the millions to set */
	public void setMillions(String millions) {
		this.millions = millions;
	}

	/** @return the billions */
	public String getBillions() {
		return getNormalizedString(billions);
	}
	
	/** @param billions the billions to set */
	public void setBillions(String billions) {
		this.billions = billions;
	}

	/** @return the relativespecial */
	public String getRelativespecial() {
		return getNormalizedString(relativespecial);
	}

	/** @param relativespecial the relativespecial to set */
	public void setRelativespecial(String relativespecial) {
		this.relativespecial = relativespecial;
	}


	/** @return the from_string */
	public String getFrom_string() {
		return getNormalizedString(from_string);
	}
	
	/** @param from_string the from_string to set */
	public void setFrom_string(String from_string) {
		this.from_string = from_string;
	}
	
	/** @return the after_string */
	public String getAfter_string() {
		return getNormalizedString(after_string);
	}
	/** @param after_string the after_string to set */
	public void setAfter_string(String after_string) {
		this.after_string = after_string;
	}

	/** @return the equal */
	public String getEqual() {
		return getNormalizedString(equal);
	}
	
	/** @param equal the equal to set */
	public void setEqual(String equal) {
		this.equal = equal;
	}
	
	/** @return the upto_string */
	public String getUpto_string() {
		return getNormalizedString(upto_string);
	}
	
	/** @param upto_string the upto_string to set */
	public void setUpto_string(String upto_string) {
		this.upto_string = upto_string;
	}
	
	/** @return the before */
	public String getBefore() {
		return getNormalizedString(before);
	}

	/** @param before the before to set */
	public void setBefore(String before) {
		this.before = before;
	}

	/** @return the top */
	public String getTop() {
		return getNormalizedString(top);
	}

	/** @param top the top to set */
	public void setTop(String top) {
		this.top = top;
	}

	/** @return the bottom */
	public String getBottom() {
		return getNormalizedString(bottom);
	}

	/** @param bottom the bottom to set */
	public void setBottom(String bottom) {
		this.bottom = bottom;
	}

	/** @return the percentage */
	public String getPercentage() {
		return getNormalizedString(percentage);
	}

	/** @param percentage the percentage to set */
	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}
	
	/** @return the to */
	public String getTo() {
		return getNormalizedString(to);
	}
	
	/** @param to the to to set */
	public void setTo(String to) {
		this.to = to;
	}


	/** @return the and */
	public String getAnd() {
		return getNormalizedString(and);
	}
	
	/** @param and the and to set */
	public void setAnd(String and) {
		this.and = and;
	}
	
	
	/** @return the between */
	public String getBetween() {
		return getNormalizedString(between);
	}
	
	/** @param between the between to set */
	public void setBetween(String between) {
		this.between = between;
	}
	
	/** @return the currencyNotations */
	public String[] getCurrencyNotations() {
		return getArrayValuesFromString(currencyNotations,false);
	}
	
	/** @param currencyNotations the currencyNotations to set */
	public void setCurrencyNotations(String[] currencyNotations) {
		this.currencyNotations = currencyNotations;
	}
	
	/** @return the nightPatterns */
	public String[] getNightPatterns() {
		return getArrayValuesFromString(nightPatterns,false);
	}
	
	/** @param nightPatterns the nightPatterns to set */
	public void setNightPatterns(String[] nightPatterns) {
		this.nightPatterns = nightPatterns;
	}

	/** @return the partsoftheday */
	public String[] getPartsoftheday() {
		return getArrayValuesFromString(partsoftheday,false);
	}

	/** @param partsoftheday the partsoftheday to set */
	public void setPartsoftheday(String[] partsoftheday) {
		this.partsoftheday = partsoftheday;
	}

	/** @return the oClockVariants */
	public String[] getoClockVariants() {
		return getArrayValuesFromString(oClockVariants,false);
	}

	/** @param oClockVariants the oClockVariants to set */
	public void setoClockVariants(String[] oClockVariants) {
		this.oClockVariants = oClockVariants;
	}

	/** @return the orderText */
	public String[] getOrderText() {
		return getArrayValuesFromString(orderText,false);
	}

	/** @param orderText the orderText to set */
	public void setOrderText(String[] orderText) {
		this.orderText = orderText;
	}

	/** @return the text */
	public String[] getText() {
		return getArrayValuesFromString(text,false);
	}

	/** @param text the text to set */
	public void setText(String[] text) {
		this.text = text;
	}

	/** @return the relative */
	public String[] getRelative() {
		return getArrayValuesFromString(relative,false);
	}

	/** @param relative the relative to set */
	public void setRelative(String[] relative) {
		this.relative = relative;
	}

	/** @return the implict */
	public String[] getImplict() {
		return getArrayValuesFromString(implict,false);
	}

	/** @param implict the implict to set */
	public void setImplict(String[] implict) {
		this.implict = implict;
	}

	/** @return the from */
	public String[] getFrom() {
		return getArrayValuesFromString(from,false);
	}

	/** @param from the from to set */
	public void setFrom(String[] from) {
		this.from = from;
	}

	/** @return the upto */
	public String[] getUpto() {
		return getArrayValuesFromString(upto,false);
	}

	/** @param upto the upto to set */
	public void setUpto(String[] upto) {
		this.upto = upto;
	}

	/** @return the hour */
	public String[] getHour() {
		return getArrayValuesFromString(hour,false);
	}

	/** @param hour the hour to set */
	public void setHour(String[] hour) {
		this.hour = hour;
	}

	/** @return the min */
	public String[] getMin() {
		return getArrayValuesFromString(min,false);
	}

	/** @param min the min to set */
	public void setMin(String[] min) {
		this.min = min;
	}

	/** @return the formatMonth */
	public String[] getFormatMonth() {
		return getArrayValuesFromString(formatMonth,false);
	}

	/** @param formatMonth the formatMonth to set */
	public void setFormatMonth(String[] formatMonth) {
		this.formatMonth = formatMonth;
	}

	/** @return the formatQuarter */
	public String[] getFormatQuarter() {
		return getArrayValuesFromString(formatQuarter,false);
	}

	/** @param formatQuarter the formatQuarter to set */
	public void setFormatQuarter(String[] formatQuarter) {
		this.formatQuarter = formatQuarter;
	}

	/** @return the formatWeek */
	public String[] getFormatWeek() {
		return getArrayValuesFromString(formatWeek,false);
	}

	/** @param formatWeek the formatWeek to set */
	public void setFormatWeek(String[] formatWeek) {
		this.formatWeek = formatWeek;
	}

	/** @return the formatYear */
	public String[] getFormatYear() {
		return getArrayValuesFromString(formatYear,false);
	}

	/** @param formatYear the formatYear to set */
	public void setFormatYear(String[] formatYear) {
		this.formatYear = formatYear;
	}

	/** @return the formatDay */
	public String[] getFormatDay() {
		return getArrayValuesFromString(formatDay,false);
	}

	/** @param formatDay the formatDay to set */
	public void setFormatDay(String[] formatDay) {
		this.formatDay = formatDay;
	}

	/** @return the weekname */
	public String[] getWeekname() {
		return getArrayValuesFromString(weekname,false);
	}

	/** @param weekname the weekname to set */
	public void setWeekname(String[] weekname) {
		this.weekname = weekname;
	}

	/** @return the month */
	public String[] getMonth() {
		return getArrayValuesFromString(month,false);
	}

	/** @param month the month to set */
	public void setMonth(String[] month) {
		this.month = month;
	}

	/** @return the numerberInText */
	public String[] getNumerberInText() {
		return getArrayValuesFromString(numerberInText,false);
	}

	/** @param numerberInText the numerberInText to set */
	public void setNumerberInText(String[] numerberInText) {
		this.numerberInText = numerberInText;
	}

	/** @return the equality */
	public String[] getEquality() {
		return getArrayValuesFromString(equality,false);
	}

	/** @param equality the equality to set */
	public void setEquality(String[] equality) {
		this.equality = equality;
	}

	/** @return the start */
	public String[] getStart() {
		return getArrayValuesFromString(start,false);
	}

	/** @param start the start to set */
	public void setStart(String[] start) {
		this.start = start;
	}

	/** @return the end */
	public String[] getEnd() {
		return getArrayValuesFromString(end,false);
	}

	/** @param end the end to set */
	public void setEnd(String[] end) {
		this.end = end;
	}

	/** @return the contain */
	public String[] getContain() {
		return getArrayValuesFromString(contain,false);
	}

	/** @param contain the contain to set */
	public void setContain(String[] contain) {
		this.contain = contain;
	}

	/** @return the preposition */
	public String[] getPreposition() {
		return getArrayValuesFromString(preposition,false);
	}

	/** @param preposition the preposition to set */
	public void setPreposition(String[] preposition) {
		this.preposition = preposition;
	}

	/** @return the belong */
	public String[] getBelong() {
		return getArrayValuesFromString(belong,false);
	}

	/** @param belong the belong to set */
	public void setBelong(String[] belong) {
		this.belong = belong;
	}

	/** @return the dataValue */
	public String[] getDataValue() {
		return getArrayValuesFromString(dataValue,false);
	}

	/** @param dataValue the dataValue to set */
	public void setDataValue(String[] dataValue) {
		this.dataValue = dataValue;
	}

	/** @return the beginMisc */
	public String[] getBeginMisc() {
		return getArrayValuesFromString(beginMisc,false);
	}

	/** @param beginMisc the beginMisc to set */
	public void setBeginMisc(String[] beginMisc) {
		this.beginMisc = beginMisc;
	}

	/** @return the wordString */
	public String[] getWordString() {
		return getArrayValuesFromString(wordString,false);
	}

	/** @param wordString the wordString to set */
	public void setWordString(String[] wordString) {
		this.wordString = wordString;
	}

	/** @return the connectors */
	public String[] getConnectors() {
		// Connectors is the only list built with addComma set to true. Its result always starts
		// with a literal "," even when the configured list is empty. For example, a stored {"and"}
		// gives {",", "and"}.
		return getArrayValuesFromString(connectors,true);
	}

	/** @param connectors the connectors to set */
	public void setConnectors(String[] connectors) {
		this.connectors = connectors;
	}

	/** @return the signs */
	public String[] getSigns() {
		return getArrayValuesFromString(signs,false);
	}

	/** @param signs the signs to set */
	public void setSigns(String[] signs) {
		this.signs = signs;
	}

	/**
	 * Resolves the file path configured under DATE_VARIABLES_HOLDER_FILE_PATH for this service and
	 * language. getInstance uses it when no holder is cached.
	 */
	private static String getLanguageSpecificXMLFile(String serviceName,Language language) throws IOException, NLPException {
		return TranslationModelUtil.getPathForProperty("DATE_VARIABLES_HOLDER_FILE_PATH", serviceName, language);
	}
	
	/**
	 * Property-driven overload. It loads only when the file loader properties enable loading for
	 * this service and language. Otherwise nothing is stored, and later lookups fall back to
	 * reading the file directly.
	 */
	public static void loadVariables(String serviceName,
			Language language) throws Exception {
		LOGGER.log(Level.WARNING, "Loading Date Criteria Variables Holder ");
		FileLoaderProperties properties = TranslationModelUtil.getFileLoaderProperties("DATE_VARIABLES_HOLDER_FILE_PATH", serviceName, language);
		// With loading disabled, any holder already stored under the key stays as it is.
		if (properties.isLoadingEnabled()) {
			String variablesKey = TranslationModelUtil.getServiceLanguageKey(serviceName, language);
			serviceLanguageVsVariablesHolder.put(variablesKey, loadVariablesFromXMLFile(properties.getFilePath()));
		}
	}

	/**
	 * Uses the query language and service name from TranslatorsUtil, so it depends on those being
	 * set for the current request. It never logs the lookup.
	 */
	public static DateCriteriaVariablesHolder getInstance() {
		Language language = TranslatorsUtil.getQueryLanguage();
		String serviceName = TranslatorsUtil.getServiceName();
		return getInstance(serviceName, language,false);
	}

	/**
	 * Returns the cached holder for the service and language when one exists. Otherwise it parses
	 * the configured XML file on every call. The freshly parsed holder is returned but not stored.
	 */
	public static DateCriteriaVariablesHolder getInstance(String serviceName,Language language,boolean printLogs) {
		String variablesKey = TranslationModelUtil.getServiceLanguageKey(serviceName, language);
		// containsKey is tested first so that a key mapped to null still returns null here rather
		// than triggering a file read.
		if (serviceLanguageVsVariablesHolder.containsKey(variablesKey)) {
			if (printLogs) {
				// language.getValue() is only called when printLogs is true, so a null language
				// fails here only in that case.
				String loggerMsg = "Using " + language.getValue()
						+ "-Variables Holder";
				LOGGER.log(Level.INFO, loggerMsg);
			}
			return serviceLanguageVsVariablesHolder.get(variablesKey);
		}
		DateCriteriaVariablesHolder variablesHolder = null;
		String xmlFile = null;
		try {
			// Any failure while resolving or parsing the file is caught below. In that case the
			// caller gets null and must handle a missing holder.
			xmlFile = getLanguageSpecificXMLFile(serviceName,language);
			return loadVariablesFromXMLFile(xmlFile);
		} catch (Exception ex) {
			// The path is passed as a log parameter, but the message has no placeholder for it, so
			// only the fixed text appears in the record.
			LOGGER.log(Level.WARNING, "Exception while loading XML File", xmlFile);
		}
		return variablesHolder;
	}

	/**
	 * All parsing is delegated to DateCriteriaVariableXMLParser. This method only narrows the
	 * exceptions to SAX and IO failures.
	 */
	private static DateCriteriaVariablesHolder loadVariablesFromXMLFile(String xmlFile)
			throws org.xml.sax.SAXException, IOException {
		return DateCriteriaVariableXMLParser
				.parseDateCriteriaVariableXML(xmlFile);
	}
	
	/**
	 * Flattens configured entries into one array of words. Each entry may hold several
	 * comma-separated values. For example, {"Rupees, Rs", "Dollars"} becomes {"rupees", " rs",
	 * "dollars"}. Trimming happens before the split, so spaces after commas inside an entry are
	 * kept.
	 */
	private String[] getArrayValuesFromString(String[] tensNames,boolean addComma) {
		// A list that was never configured yields an empty array, or just {","} when addComma is
		// true, so callers can iterate without a null check.
		if(tensNames!=null)
		{	
			ArrayList<String> valuesList = new ArrayList<String>();
			if(addComma)
				valuesList.add(",");
			for(int i=0;i<tensNames.length;i++)
			{
				// The lowercased, trimmed and normalized value is written back into the stored
				// array. Repeated calls are therefore idempotent, but the field no longer holds
				// the raw configured text.
				tensNames[i] = tensNames[i].toLowerCase().trim();
				tensNames[i] = getNormalizedString(tensNames[i]);
				// String.split drops trailing empty strings. For example, "a,b," gives {"a", "b"},
				// while ",a" keeps a leading "". A null element throws a NullPointerException on
				// the line above.
				String[] splittedValues = tensNames[i].split(",");
				valuesList.addAll(Arrays.asList(splittedValues));
			}
			
			return valuesList.toArray(new String[valuesList.size()]);
		}
		else
			return new String[0];
	}
	
		/**
		 * Every lookup value passes through this method, so the matching text must be normalized
		 * the same way for comparisons to succeed.
		 */
		private static String getNormalizedString(String input) {
		return AccentNormalizerUtil.normalizeAccents(input, Language.SPANISH);
	}
}
