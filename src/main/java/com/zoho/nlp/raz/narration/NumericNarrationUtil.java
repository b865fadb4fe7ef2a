/*
 * Turns a numeric column's criteria into display narrations in a given language.
 * getNumericCriteriaValues uses the criteria's type to pick individual values, ranges or both, and
 * builds one narration per value or range from templates in the holder. It fills each template's
 * placeholders through getUpdatedPlaceHolder and joins the results with mergeStringArrToString.
 */
package com.zoho.nlp.raz.narration;

import static com.zoho.nlp.narration.xml.handler.NarrationTemplatesHandler.getNumericNarration;
import static com.zoho.nlp.raz.narration.PlaceHolderUtil.getUpdatedPlaceHolder;
import static com.zoho.nlp.raz.narration.RAZNarrationTemplatesHandler.getNarrationTemplatesHolder;
import static com.zoho.nlp.raz.narration.RAZNarrationTemplatesHandler.mergeStringArrToString;

import com.zoho.nlp.dataholder.ICriteria;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.narration.xml.NumericType;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericCriteria.NumericCriteriaType;
import com.zoho.nlp.translation.datastructure.numeric.NumericIndvCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericRangeCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericRangeCriteria.RangeType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class to generate narrations for  different types of Numeric Column
 *
 */
public class NumericNarrationUtil {
	
	/**
	 * Maps a numeric range type to the matching narration template type.
	 */
	public static NumericType getRangeType(RangeType rangeType) {
		switch (rangeType) {
		case ABOVE:
			return NumericType.RANGE_ABOVE;
		case BELOW:
			return NumericType.RANGE_BELOW;
		case BETWEEN:
			return NumericType.RANGE_BETWEEN;
		}
		// Range types other than ABOVE, BELOW and BETWEEN map to null.
		return null;
	}

	/**
	 * Method to generate narration for Individual Numeric Criteria
	 */
	public static List<String> getNumericIndCriteria(NumericIndvCriteria[] indCriteria, Language language) {
		// One INDIVIDUAL template serves every value. Each value fills its numericvalue
		// placeholder in array order, and duplicate values give duplicate narrations.
		String template = getNumericNarration(NumericType.INDIVIDUAL, language, getNarrationTemplatesHolder());
		List<String> criteriaList = new ArrayList<>();
		for (NumericIndvCriteria indCriterion : indCriteria) {
			Map<String, String> constantsVsValueMap = new HashMap<>();
			constantsVsValueMap.put("numericvalue", indCriterion.getNumValue() + "");
			criteriaList.add(getUpdatedPlaceHolder(constantsVsValueMap, template, language));
		}
		return criteriaList;
	}

	/**
	 * This method will generate content for a particular Column from its
	 * numeric criteria, based on the NumericCriteriaType.
	 */
	public static String getNumericCriteriaValues(ICriteria column, Language language) {
		String content = null;
		StandardCriteria stdCriteria = column.getStandardCriteria();
		// A null or non-numeric standard criteria fails the instanceof check, and the method
		// returns null.
		if (stdCriteria instanceof NumericCriteria) {
			NumericCriteria nc = (NumericCriteria) stdCriteria;
			NumericCriteriaType type = nc.getNumericCriteriaType();
			List<String> criteriaList = new ArrayList<>();
			switch (type) {
			case INDIVIDUAL:
				NumericIndvCriteria indCriteria[] = nc.getNumericIndvCriteria();
				criteriaList = getNumericIndCriteria(indCriteria, language);
				break;
			case RANGE:
				NumericRangeCriteria rangeCriteria[] = nc.getNumericRangeCriteria();
				criteriaList = getNumericRangeCriteria(rangeCriteria, language);
				break;
			case INDIVIDUAL_AND_RANGE:
				indCriteria = nc.getNumericIndvCriteria();
				rangeCriteria = nc.getNumericRangeCriteria();
				// Individual narrations are listed before range narrations.
				criteriaList = getNumericIndCriteria(indCriteria, language);
				criteriaList.addAll(getNumericRangeCriteria(rangeCriteria, language));
				break;
			}
			content = mergeStringArrToString(criteriaList.toArray(new String[criteriaList.size()]), language);
		}
		return content;
	}

	/**
	 * Method to generate narration for Range Numeric Criteria
	 */
	public static List<String> getNumericRangeCriteria(NumericRangeCriteria[] rangeCriteria, Language language) {
		List<String> criteriaList = new ArrayList<>();
		for (NumericRangeCriteria rangeCriterion : rangeCriteria) {
			NumericType rangeType = getRangeType(rangeCriterion.getRangeType());
			String template = getNumericNarration(rangeType, language, getNarrationTemplatesHolder());
			Map<String, String> constantsVsValueMap = new HashMap<>();
			// ABOVE reads only the start value and BELOW only the end value, each into
			// numericvalue. BETWEEN fills both placeholders: a range from 10 to 20 puts 10 in
			// startvalue and 20 in endvalue.
			switch (rangeType) {
			case RANGE_BETWEEN:
				constantsVsValueMap.put("startvalue", rangeCriterion.getStartValue().getNumValue() + "");
				constantsVsValueMap.put("endvalue", rangeCriterion.getEndValue().getNumValue() + "");
				break;
			case RANGE_ABOVE:
				constantsVsValueMap.put("numericvalue", rangeCriterion.getStartValue().getNumValue() + "");
				break;
			case RANGE_BELOW:
				constantsVsValueMap.put("numericvalue", rangeCriterion.getEndValue().getNumValue() + "");
				break;
			}
			criteriaList.add(getUpdatedPlaceHolder(constantsVsValueMap, template, language));
		}
		return criteriaList;
	}
}
