/*
 * Builds a NumericCriteriaVariablesHolder from one numeric criteria XML file. Each value is read
 * from the document's root element by tag name. Separators and number words come through
 * XMLUtil.getTagValue as single strings, while currencies, notations, comparison words, tens and
 * number names and units come through XMLUtil.getTagValues as arrays. The raw strings are stored
 * as read, and the holder's array getters split them later. Any failure yields null rather than an
 * exception.
 */
package com.zoho.nlp.translation.core;

import com.zoho.nlp.util.XMLUtil;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NumericCriteriaVariableXMLParser {
	
	public static final Logger LOGGER = Logger
			.getLogger(NumericCriteriaVariableXMLParser.class.getName());

	/**
	 * Tag names looked up under the root element; each one feeds the holder setter of the same
	 * name.
	 */
	private static final String THOUSAND_SEPARATOR_STRING="thousandSeparator";
	private static final String DECIMAL_SEPARATOR_STRING="decimalSeparator";
	private static final String START_CURRENCY_STRING="startCurrency";
	private static final String END_CURRENCY_STRING="endCurrency";
	private static final String NUMBER_NOTATIONS_STRING="numberNotations";
	private static final String GREATER_THAN_STRING="greaterThan";
	private static final String LESSER_THAN_STRING="lesserThan";
	private static final String TENS_NAMES_STRING="tensNames";
	private static final String NUM_NAMES_STRING="numNames";
	private static final String HUNDRED_STRING="hundred";
	private static final String ZERO_STRING="zero";
	private static final String BILLION_STRING="billion";
	private static final String MILLION_STRING="million";
	private static final String THOUSAND_STRING="thousand";
	private static final String ONETHOUSAND_STRING="oneThousand";
	private static final String PREFIX_UNITS_STRING="prefixUnits";
	private static final String SUFFIX_UNITS_STRING="suffixUnits";
	
	/**
	 * Returns null for a null path, and also for any exception during reading or parsing, which is
	 * logged at SEVERE. Callers in NumericCriteriaVariablesHolder pass that null on.
	 */
	public static NumericCriteriaVariablesHolder parseNumericCriteriaVariableXML(String pathToXML) {
		if(pathToXML!=null){
			File xmlFile = new File(pathToXML);
			try {
				Document doc = XMLUtil.getNormalizedDocument(xmlFile);
				Element rootElement = doc.getDocumentElement();
				String thousandSeparator = XMLUtil.getTagValue(rootElement,
						THOUSAND_SEPARATOR_STRING);
				String decimalSeparator = XMLUtil.getTagValue(rootElement,
						DECIMAL_SEPARATOR_STRING);
				String[] startCurrency = XMLUtil.getTagValues(rootElement,
						START_CURRENCY_STRING);
				String[] endCurrency = XMLUtil.getTagValues(rootElement,
						END_CURRENCY_STRING);
				String[] numberNotations = XMLUtil.getTagValues(rootElement,
						NUMBER_NOTATIONS_STRING);
				String[] greaterThan = XMLUtil.getTagValues(rootElement,
						GREATER_THAN_STRING);
				String[] lesserThan = XMLUtil.getTagValues(rootElement,
						LESSER_THAN_STRING);

				String[] tensName = XMLUtil.getTagValues(rootElement,
						TENS_NAMES_STRING);

				String[] numNames = XMLUtil.getTagValues(rootElement,
						NUM_NAMES_STRING);
				String hundred = XMLUtil.getTagValue(rootElement,
						HUNDRED_STRING);
				String zero = XMLUtil.getTagValue(rootElement,
						ZERO_STRING);
				String billion = XMLUtil.getTagValue(rootElement,
						BILLION_STRING);
				String million = XMLUtil.getTagValue(rootElement,
						MILLION_STRING);
				String thousand = XMLUtil.getTagValue(rootElement,
						THOUSAND_STRING);
				String oneThousand = XMLUtil.getTagValue(rootElement,
						ONETHOUSAND_STRING);
				String[] prefixUnits = XMLUtil.getTagValues(rootElement,
						PREFIX_UNITS_STRING);
				String[] suffixUnits = XMLUtil.getTagValues(rootElement,
						SUFFIX_UNITS_STRING);
				
				// The holder is built only after every tag has been read, so a failure partway
				// through leaves no partly filled holder behind.
				NumericCriteriaVariablesHolder numericCriteriaVariablesHolderObj = new NumericCriteriaVariablesHolder();
				numericCriteriaVariablesHolderObj.setThousandSeparator(thousandSeparator);
				numericCriteriaVariablesHolderObj.setDecimalSeparator(decimalSeparator);
				numericCriteriaVariablesHolderObj.setStartCurrency(startCurrency);
				numericCriteriaVariablesHolderObj.setEndCurrency(endCurrency);
				numericCriteriaVariablesHolderObj.setNumberNotations(numberNotations);
				numericCriteriaVariablesHolderObj.setGreaterThan(greaterThan);
				numericCriteriaVariablesHolderObj.setLesserThan(lesserThan);
				numericCriteriaVariablesHolderObj.setTensNames(tensName);
				numericCriteriaVariablesHolderObj.setNumNames(numNames);
				numericCriteriaVariablesHolderObj.setHundred(hundred);
				numericCriteriaVariablesHolderObj.setZero(zero);
				numericCriteriaVariablesHolderObj.setBillion(billion);
				numericCriteriaVariablesHolderObj.setMillion(million);
				numericCriteriaVariablesHolderObj.setThousand(thousand);
				numericCriteriaVariablesHolderObj.setOneThousand(oneThousand);
				numericCriteriaVariablesHolderObj.setPrefixUnits(prefixUnits);
				numericCriteriaVariablesHolderObj.setSuffixUnits(suffixUnits);
				
				return numericCriteriaVariablesHolderObj;
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE,"cannot parse numeric criteria variable xml file",e);
			}
		}
		return null;
	}

}
