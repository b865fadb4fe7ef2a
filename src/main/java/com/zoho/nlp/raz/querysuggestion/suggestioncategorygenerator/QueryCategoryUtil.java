/*
 * Builds a compact category key for a query from its columns. It sorts each column into a bucket:
 * measures, plain or date dimensions, ranking criteria, individual-value criteria on plain
 * columns, date criteria, or other criteria. It then appends one "TAG_count" segment per non-empty
 * bucket, joined by "$", in a fixed order: M, D, DFF_D, DC, TB_C, SC_C, C. For example, one
 * measure, one plain dimension and one criterion of a type in DATE_CRITERIA_TYPES give
 * "M_1$D_1$DC_1", and an empty list gives "".
 */
package com.zoho.nlp.raz.querysuggestion.suggestioncategorygenerator;

import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.dataholder.Column;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QueryCategoryUtil {
	
	public static final String MEASURE 					= "M";
    public static final String DIMENSION				= "D";
    public static final String CRITERIA					= "C";
    public static final String STRING_CRITERIA      	= "SC";
    public static final String DATE_CRITERIA        	= "DC";
    public static final String NUMERIC_CRITERIA			= "NC"; 
    public static final String STRING_CRITERIA_KEY  	= "SCK"; 
    public static final String DATE_CRITERIA_KEY    	= "DCK"; 
    public static final String NUMERIC_CRITERIA_KEY 	= "NCK"; 
    public static final String TOP_BOTTOM_CRITERIA 	 	= "TB";
    public static final String MEASURE_FUNCTION		 	= "MF";
    public static final String DIMENSION_FUNCTION		= "DF";
    public static final String DATE_FUNCTION			= "DFF";
    public static final String DATE_FUNCTION_TYPE2		= "DFFS";
    public static final String DATE_TYPE				= "D";
    public static final String GEO_TYPE					= "G";
    public static final String CATEGORY_DELIMITER 	 	= "$";
    public static final String TYPE_DELIMITER			= "_";
   
    /**
     * Types counted as date criteria by isDateCriteria; a criterion of one of these types still
     * lands in another bucket if an earlier check in getCriteriaName's chain (ranking, or
     * individual values on a plain column) matches first.
     */
    public static final CriteriaType[] DATE_CRITERIA_TYPES = {
    	CriteriaType.ABS_MONTH, 
    	CriteriaType.ABS_QUARTER, 
    	CriteriaType.ABS_WEEK, 
    	CriteriaType.DATE, 
    	CriteriaType.DATE_RANGE, 
    	CriteriaType.DATE_TIME, 
    	CriteriaType.DAY, 
    	CriteriaType.FULLDATE,                         
    	CriteriaType.HOUR, 
    	CriteriaType.MONTH, 
    	CriteriaType.QUARTER, 
    	CriteriaType.WEEK,
    	CriteriaType.WEEKDAY,
    	CriteriaType.YEAR
    };
    
    /**
     * Each column goes into exactly one bucket through an instanceof chain; a column that is none
     * of Measure, Dimension or Criteria is ignored, and buckets are counted rather than inspected
     * further.
     */
    public static String getCategoryName(List<Column> columns) {
    	List<Measure> measures 						= new ArrayList<Measure>();
    	List<Dimension> dimensions					= new ArrayList<Dimension>();
    	List<Criteria> criteria						= new ArrayList<Criteria>();
    	List<Criteria> topbottomCriteria			= new ArrayList<Criteria>();
    	List<Criteria> dateCritera					= new ArrayList<Criteria>();
    	List<Criteria> stringCriteria				= new ArrayList<Criteria>();
    	
    	for(Column column:columns) {
    		if(column instanceof Measure) {
    			measures.add((Measure)column);
    		}
    		else if(column instanceof Dimension) {
    			dimensions.add((Dimension)column);
    		}
    		else if(column instanceof Criteria) {
    			Criteria criterion = (Criteria)column;
    			CriteriaType criteriaType = ((Criteria)column).getCriteriaType();
    			// Order of checks decides the bucket: RANKING first, then INDIVIDUAL_VALUES only
    			// on a PLAIN column, then the date types, and everything else falls to the generic
    			// criteria bucket.
    			if(criteriaType.equals(CriteriaType.RANKING)) {
    				topbottomCriteria.add((Criteria)column);
    			}
    			else if(criteriaType.equals(CriteriaType.INDIVIDUAL_VALUES) && criterion.getColumnType().equals(ColumnType.PLAIN)) {
    				stringCriteria.add(criterion);
    			}
    			else if(isDateCriteria(criteriaType)) {
    				dateCritera.add((Criteria)column);
    			}
    			else {
    				criteria.add((Criteria)column);
    			}
    		}
    	}
    	String categoryName 			= "";
    	int count						= 0;
    	int noOfDateDimensions			= 0;
    	int noOfDimensions				= 0;
    	// Ranking criteria also raise the measure count, minus one: 2 measures and 3 ranking
    	// criteria give 2 + 2 = 4, so "M_4"; no measures and 1 ranking criterion give "M_0".
    	if(measures.size() > 0 || topbottomCriteria.size() > 0) {
    		count += measures.size();
    		if(topbottomCriteria.size() > 0) {
    			count += (topbottomCriteria.size() - 1);
    		}
    		categoryName += QueryCategoryUtil.MEASURE + QueryCategoryUtil.TYPE_DELIMITER + count;
    	}
    	// Dimensions whose column type is DATE are counted apart from all other dimensions and get
    	// their own segment.
    	for(Dimension dimension:dimensions) {
    		if(dimension.getColumnType().equals(ColumnType.DATE)) {
    			noOfDateDimensions++;
    		}
    		else {
    			noOfDimensions++;
    		}
    	}
    	if(noOfDimensions > 0) {
    		// Each segment adds "$" only when something is already written, so the key never
    		// starts with a delimiter whatever buckets are empty.
    		if(!categoryName.isEmpty()) {
    			categoryName += QueryCategoryUtil.CATEGORY_DELIMITER;
    		}
    		categoryName += QueryCategoryUtil.DIMENSION + QueryCategoryUtil.TYPE_DELIMITER + noOfDimensions;
    	}
    	if(noOfDateDimensions > 0) {
    		if(!categoryName.isEmpty()) {
    			categoryName += QueryCategoryUtil.CATEGORY_DELIMITER;
    		}
    		// Date dimensions produce "DFF_D_n", e.g. two date dimensions give "DFF_D_2".
    		categoryName += QueryCategoryUtil.DATE_FUNCTION+ QueryCategoryUtil.TYPE_DELIMITER +QueryCategoryUtil.DIMENSION+QueryCategoryUtil.TYPE_DELIMITER + noOfDateDimensions;
    	}
    	if(dateCritera.size() > 0) {
    		if(!categoryName.isEmpty()) {
    			categoryName += QueryCategoryUtil.CATEGORY_DELIMITER;
    		}
    		categoryName += QueryCategoryUtil.DATE_CRITERIA + QueryCategoryUtil.TYPE_DELIMITER + dateCritera.size();
    	}
    	if(topbottomCriteria.size() > 0) {
    		if(!categoryName.isEmpty()) {
    			categoryName += QueryCategoryUtil.CATEGORY_DELIMITER;
    		}
    		// Uses the full ranking count, so ranking criteria show up both in the M segment above
    		// and here as "TB_C_n".
    		categoryName += QueryCategoryUtil.TOP_BOTTOM_CRITERIA+QueryCategoryUtil.TYPE_DELIMITER+QueryCategoryUtil.CRITERIA + QueryCategoryUtil.TYPE_DELIMITER + topbottomCriteria.size();
    	}
    	if(stringCriteria.size() > 0) {
    		if(!categoryName.isEmpty()) {
    			categoryName += QueryCategoryUtil.CATEGORY_DELIMITER;
    		}
    		categoryName += QueryCategoryUtil.STRING_CRITERIA+QueryCategoryUtil.TYPE_DELIMITER+QueryCategoryUtil.CRITERIA + QueryCategoryUtil.TYPE_DELIMITER + stringCriteria.size();
    	}
    	if(criteria.size() > 0) {
    		if(!categoryName.isEmpty()) {
    			categoryName += QueryCategoryUtil.CATEGORY_DELIMITER;
    		}
    		categoryName += QueryCategoryUtil.CRITERIA + QueryCategoryUtil.TYPE_DELIMITER + criteria.size();
    	}
    	return categoryName;
    }
    
    /**
     * Linear membership test of the type against the fourteen entries of DATE_CRITERIA_TYPES.
     */
    private static boolean isDateCriteria(CriteriaType criteriaType) {
    	if(Arrays.asList(DATE_CRITERIA_TYPES).contains(criteriaType)) {
    		return true;
    	}
    	else {
    		return false;
    	}
    }
}
