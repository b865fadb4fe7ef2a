package com.zoho.nlp.raz.autosuggestion.suggester.criteria;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.datastructure.GroupInfo;
import com.zoho.nlp.autosuggestion.suggester.SuggestionValueHolder;
import com.zoho.nlp.datamodel.data.ColumnData;
import com.zoho.nlp.datamodel.data.NumericColumnData;
import com.zoho.nlp.datamodel.data.PrimaryColumnDataAPI;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.raz.narration.NumericNarrationUtil;
import com.zoho.nlp.translation.datastructure.numeric.NumericCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericIndvCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericRangeCriteria;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**
 * This class is to find the numeric criteria suggestions from the given group information
 */

public class NumericCriteriaSuggester extends CriteriaSuggester {
	
	private static final Logger LOGGER = Logger.getLogger(NumericCriteriaSuggester.class.getName());
	/**
	 * This method will filter all the group information from the given list of groups and returns the possible<br>
	 * suggestions for the given numeric criteria type for the columns found in it<br>
	 * <p> For Example<br>
	 * SUGGESTIONS NUMERIC CRITERIA TYPE (greater) <b>above</b> Column_data <br>
	 * SUGGESTIONS NUMERIC CRITERIA TYPE (lesser) <b>below</b> Column_data <br>
	 * </p>
	 * @param groupInfoList :		List of group information
	 * @param colEntityMetaDataInformation: MetaDataInformation for column entity
	 * @param asSpans : AS span of query
	 * @param dateCriteriaType: numeric criteria type of the suggestion ("greater" or "lesser")
	 * @param spanWiseMetaDataInformation : 		Map which containing AS query words wise column details
	 * @param dBDetails : DBdetails of ES query
	 * @param language  : Language of the query
	 * @return <p>Map of <b>MetaDataInfo</b> to its suggested criteria values, empty on failure</p>
	 * @throws IllegalAccessException
	 * @throws Exception
	 */
	public Map<MetaDataInfo,SuggestionValueHolder> getDeDuplicatedNumericCriteria(List<GroupInfo> groupInfoList,MetaDataInfo[] colEntityMetaDataInformation,ASSpan[] asSpans,String dateCriteriaType,Map<Span, List<MetaDataInfo>> spanWiseMetaDataInformation,DBDetails dBDetails,Language language) throws IllegalAccessException, Exception {
		try{
		ArrayList<String>  existingNumericCriteria = new ArrayList<String>();
		// Fills existingNumericCriteria as it runs, which is why that list must be built before
		// this call.
		MetaDataInfo[] criteriaKeyLocations = getCriteriaKeyColumDetails(groupInfoList,colEntityMetaDataInformation,asSpans,spanWiseMetaDataInformation,existingNumericCriteria,"numericcriteriakey",Boolean.FALSE);
		if(criteriaKeyLocations.length>0){
			return getColDetailsWiseNumericCriteria(dateCriteriaType,criteriaKeyLocations,existingNumericCriteria,dBDetails,language);
		}
		}catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Some error occured while trying to find the suggestions for numeric criteria ", e);
		}
		return new LinkedHashMap<MetaDataInfo,SuggestionValueHolder>();
	}
	
	

	/**
	 * One entry per numeric column that has both a min and a max; the suggestion is a narrated
	 * "above"/"below" criterion at the rounded mid value. Other criteria types or column types are
	 * left out of the map.
	 */
	public Map<MetaDataInfo,SuggestionValueHolder> getColDetailsWiseNumericCriteria(String numericCriteriaType, MetaDataInfo[] columnsDetails,List<String> existingCriteriaValues, DBDetails dBDetails, Language language) throws InstantiationException, IllegalAccessException, Exception {
		Map<MetaDataInfo,SuggestionValueHolder> colDetailsWiseValues = new LinkedHashMap<MetaDataInfo, SuggestionValueHolder>();
		for(MetaDataInfo columnDetails:columnsDetails) {
			// Built anew for each column, so a value is only put into the map when this column
			// produced narration text.
			StringBuilder numValueBuilder = new StringBuilder("");
			ColumnData columnData = PrimaryColumnDataAPI.getColumnData(new IDHolder(columnDetails.getClusterID(),columnDetails.getTableID(),columnDetails.getColumnID()), dBDetails);
			if(columnData!=null && columnData instanceof NumericColumnData) {
				NumericColumnData numericColumnValues = (NumericColumnData)columnData;
				Object minValue = numericColumnValues.getMinValue();
				Object maxValue = numericColumnValues.getMaxValue();
				if(minValue!=null && maxValue!=null) {
					String roundedValue = getRoundedMidValue(minValue,maxValue);
					if(roundedValue!=null) {
					switch (numericCriteriaType) {
					case "greater":
						NumericCriteria numericCriteria = new NumericCriteria();
						numericCriteria.setNumericCriteriaType(NumericCriteria.NumericCriteriaType.RANGE);
						NumericRangeCriteria rangeCriteria = new NumericRangeCriteria();
						rangeCriteria.addRangeType( NumericRangeCriteria.RangeType.ABOVE);

						NumericIndvCriteria numericIndvCriteria = new NumericIndvCriteria();
						numericIndvCriteria.addNumValue(Double.parseDouble(roundedValue));
						rangeCriteria.addStartValue(numericIndvCriteria);
						numericCriteria.setNumericRangeCriteria(new NumericRangeCriteria[]{rangeCriteria});
						// The range criterion holds a single value, so the narration's first entry
						// is the one used.
						List<String> criteria = NumericNarrationUtil.getNumericRangeCriteria(numericCriteria.getNumericRangeCriteria(), NLPUtil.getQueryLanguage());
						numValueBuilder.append(criteria.get(0));
						break;
					case "lesser":
						numericCriteria = new NumericCriteria();
						numericCriteria.setNumericCriteriaType(NumericCriteria.NumericCriteriaType.RANGE);
						rangeCriteria = new NumericRangeCriteria();
						rangeCriteria.addRangeType( NumericRangeCriteria.RangeType.BELOW);

						numericIndvCriteria = new NumericIndvCriteria();
						numericIndvCriteria.addNumValue(Double.parseDouble(roundedValue));
						rangeCriteria.addEndValue(numericIndvCriteria);
						numericCriteria.setNumericRangeCriteria(new NumericRangeCriteria[]{rangeCriteria});
						criteria = NumericNarrationUtil.getNumericRangeCriteria(numericCriteria.getNumericRangeCriteria(), NLPUtil.getQueryLanguage());
						numValueBuilder.append(criteria.get(0));
						break;
					default:
						break;
					}
				}
					if(numValueBuilder.length()>0) {
		        		SuggestionValueHolder criteriaHolder = new SuggestionValueHolder();
		        		criteriaHolder.addValue(numValueBuilder.toString());
		        		colDetailsWiseValues.put(columnDetails,criteriaHolder);
		        	}
						
					}
			}
		}
		return colDetailsWiseValues;
	}

	
	// Mid value of min and max, cut down to its two leading digits; null for unsupported value types
	private static String getRoundedMidValue(Object minValue,Object maxValue) {
		
		Integer totalAbsDigits = null;
		Long midValueInLong = null;
		String midValueInString = null;
		if(minValue instanceof Integer && maxValue instanceof Integer) {
			// Integer addition is done before the halving, so a sum above Integer.MAX_VALUE wraps
			// around before it is divided.
			Integer midValue = ((Integer)minValue + (Integer)maxValue)/2;
			midValueInLong=midValue.longValue();
			midValueInString = String.valueOf(midValue);
			totalAbsDigits = getAbsValueCount(midValue);
		}else if(minValue instanceof Integer && maxValue instanceof Integer) {
			Integer midValue = (((Integer)minValue) + ((Integer)maxValue))/2;
			midValueInLong=midValue.longValue();
			midValueInString = String.valueOf(midValue);
			totalAbsDigits = getAbsValueCount(midValue);
		}else if(minValue instanceof Long && maxValue instanceof Long) {
			// Integer division truncates toward zero, so the mid value of 3 and 4 is 3.
			Long midValue = ((Long)minValue + (Long)maxValue)/2;
			midValueInLong=midValue;
			midValueInString = String.valueOf(midValue);
			totalAbsDigits = getAbsValueCount(midValue);
		}else if(minValue instanceof Float && maxValue instanceof Float) {
			Float midValue =  ((Float)minValue + (Float)maxValue)/2;
			midValueInLong=midValue.longValue();
			midValueInString =getFormattedMidValue(midValue.doubleValue());
			totalAbsDigits = getAbsValueCount(midValue);
		}else if(minValue instanceof Double && maxValue instanceof Double) {
			Double midValue = ((Double)minValue + (Double)maxValue)/2;
			// longValue truncates the fraction, so for a mid of 1234.56 the rounded result is
			// "1200", with no decimals.
			midValueInLong=midValue.longValue();
			midValueInString =getFormattedMidValue(midValue);
			totalAbsDigits = getAbsValueCount(midValue);
		}
		
		if(totalAbsDigits!=null) {
			// A mid value whose whole part is 0 (for example 0.37) keeps its formatted text, such
			// as "0.3700".
			if(totalAbsDigits == 0) {
				return midValueInString;
			}else if(totalAbsDigits>=2) {
				// Keeps only the two leading digits. For example, a mid of -987 gives a divisor of
				// 10 and -98*10, so "-980".
				Long divisorValue = getDivisorValue(totalAbsDigits);
				Long tempMidValue = midValueInLong/divisorValue;
				return tempMidValue*divisorValue+"";
			}else{
				// A single-digit mid value is returned without rounding.
				return midValueInString;
			}
		}
		return null;
	}
	
	/** Method used to format float and double based on their value **/
	
	private static String getFormattedMidValue(Double midValue) {
		
		// Values up to 1.0, including all negatives, get four decimals; all larger values get two.
		if(midValue<=1.0) {
			return String.format("%.4f", midValue);
		}else if(midValue<=100.0) {
			return String.format("%.2f", midValue);
		}else{
			return String.format("%.2f", midValue);
		}
		
	}
	
	// Method to return the total digit count of given value
	
	private static Integer getAbsValueCount(Double value) {
		Long longValue = value.longValue();
		return getAbsValueCount(longValue);
	}

	private static Integer getAbsValueCount(Integer value) {
		Long longValue = value.longValue();
		return getAbsValueCount(longValue);
	}
	
	private static Integer getAbsValueCount(Float value) {
		Long longValue = value.longValue();
		return getAbsValueCount(longValue);
	}
	
	/**
	 * Counts the decimal digits without the sign. For example, 0 gives 0, 512 gives 3 and -512
	 * gives 3.
	 */
	private static Integer getAbsValueCount(Long longValue) {
		if(longValue==0) {
			return 0;
		}else {
			if(longValue>0) {
				String absValue = longValue.toString();
				return absValue.length();
			}else{
				String absValue = longValue.toString();
				return absValue.length()-1;
			}
		}
	}
	
	/**
	 * Returns 10^(totalDigits-2); for example, 4 digits give 100. A Long holds the divisor for
	 * every digit count a long mid value can have.
	 */
	private static Long getDivisorValue(Integer totalDigits) {
		StringBuilder divisorBuilder = new StringBuilder("1");
		for(int i=0;i<totalDigits-2;i++) {
			divisorBuilder.append("0");
		}
		return Long.valueOf(divisorBuilder.toString());
	}
	
}
