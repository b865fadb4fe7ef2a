package com.zoho.nlp.raz.util;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.interpretation.AnalyticsInterpretationUtil;
import com.zoho.nlp.analytics.interpretation.InterpretationEngineConstants;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.dataholder.core.QDCriteriaSubHolder;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.meta.MetaDataCollection;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.raz.DataModelRequestInterface;
import com.zoho.nlp.raz.autosuggestion.phrasepredictor.RAZTemplateConstants;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.datamodelapi.RAZDataModelAPI;
import com.zoho.nlp.resource.NLPResource;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.translation.TranslationEngine;
import com.zoho.nlp.translation.querydetails.TranslationQueryDetails;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;
import com.zoho.nlp.util.NLPUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import opennlp.tools.util.Span;

import org.json.JSONArray;
import org.json.JSONException;

public class RAZUtil {

	private static final Logger LOGGER = Logger.getLogger(RAZUtil.class.getName());
	public static final Datatype[] NUMERIC_SCALAR_DATATYPES = new Datatype[]{ Datatype.NUMBER, Datatype.DECIMAL_NUMBER,Datatype.POSITIVE_NUMBER, Datatype.CURRENCY, Datatype.SEMI_AGGREGATIVE, Datatype.TEMPERATURE };
	public static final Datatype[] PERCENTAGE_SCALAR_DATATYPES = new Datatype[] { Datatype.PERCENT };

	
	public static String getLoggerString(String[] strArr, double[] doubleArr) {
		StringBuilder loggerStr = new StringBuilder();
		// If not same length return null
		if(strArr.length != doubleArr.length) {
			LOGGER.log(Level.WARNING, "String array and double array have different lengths.");
			return null;
		}
		for (int i = 0; i < strArr.length; i++) {
			loggerStr.append(strArr[i]).append("(").append(doubleArr[i]).append(")").append(" ");
		}

		return loggerStr.toString().trim();
	}

	public static <T> Boolean isValueInArray(T value, T[] array) {
		for(T valueInArr: array) {
			// Uses equals on the searched value, so a null value throws while null array elements
			// are tolerated.
			if(value.equals(valueInArr)) {
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

	public static <T> JSONArray  getJSONArrForArray(T[] valueArr) {
		// If array is null or empty return null
		if(valueArr != null && valueArr.length > 0) {
			JSONArray jsonArr = new JSONArray();

			for(T value:valueArr) {
				jsonArr.put(value);
			}
			return  jsonArr;
		}

		return  null;
	}
	
	public static <T> JSONArray  getJSONArrForArray(T[][] value2DArr) {
		// If array is null or empty return null
		if(value2DArr != null && value2DArr.length > 0) {
			JSONArray jsonArr = new JSONArray();

			for(T[] valueArr: value2DArr) {
				jsonArr.put(getJSONArrForArray(valueArr));
			}
			return  jsonArr;
		}

		return  null;
	}


	public static Object[] getArrayForJsonArr(JSONArray jsonArr, Object dataType) throws JSONException{

		// If json is null or empty array return null
		if(jsonArr != null && jsonArr.length() > 0)  {

			// Dispatches on the runtime class name of the sample value; only String is supported
			// and any other type throws. The sample is used only for its class, so it must not be
			// null.
			switch (dataType.getClass().toString()) {
			case "class java.lang.String":
				ArrayList<String> list = new ArrayList<String>();
				for(int i = 0; i< jsonArr.length(); i++) {
					list.add(jsonArr.getString(i));
				}
				return list.toArray(new String[list.size()]);

			default:
				throw new UnsupportedOperationException("Cannot get data from json array. Data type: \"" + dataType.getClass().toString() + "\"");
			}

		}

		return null;
	}

	public static Object[][] get2DArrayForJsonArr(JSONArray jsonArr, Object dataType) throws JSONException{

		// If json is null or empty array return null
		if(jsonArr != null && jsonArr.length() > 0)  {

			switch (dataType.getClass().toString()) {
			case "class java.lang.String":
				ArrayList<String[]> list = new ArrayList<String[]>();
				for(int i = 0; i< jsonArr.length(); i++) {
					// Each inner element must itself be a JSON array of strings. An empty inner
					// array comes back as null, so rows of the result may be null.
					list.add((String[])getArrayForJsonArr(jsonArr.getJSONArray(i), dataType));
				}
				return list.toArray(new String[list.size()][]);

			default:
				throw new UnsupportedOperationException("Cannot get data from json array. Data type: \"" + dataType.getClass().toString() + "\"");
			}

		}

		return null;
	}

	//Support for Associated match
	
	public static String getAssociatedMatchLimiterType() {
		try {
			// A missing property or any failure reading it falls back to HOP_LIMIT.
			String limiter = NLPUtil.getPropertyValue("ASSOCIATED_MATCH_LIMITER_TYPE");
			return limiter == null ? "HOP_LIMIT" : limiter;
		}
		catch(Exception e) {
			 //Exception occurred
		}
		return "HOP_LIMIT";
	}
	
	
	public static Integer getAssociatedMatchLimit() {
		try {
			// A missing or non-integer property makes parseInt throw, and the default of 10 is
			// returned.
			return Integer.parseInt(NLPUtil.getPropertyValue("ASSOCIATED_MATCH_LIMIT"));
		}catch(Exception e) {
			// Default Limit
		}
		return  10;
	}
	
	public static Integer getAssociatedMatchHOPLimit() {
		try {
			// Same fallback pattern as above, with a default hop limit of 5.
			return Integer.parseInt(NLPUtil.getPropertyValue("ASSOCIATED_MATCH_HOP_LIMIT"));
		}catch(Exception e) {
			// Default Limit
		}
		return  5;
	}

	// request to get Data model info
	// perform all the property check and getting class name for DataModelRequestInterface object. Intializes and returns the same. 
	public static DataModelRequestInterface getDataModelRequest() throws ClassNotFoundException, InstantiationException, IllegalAccessException{
		String dateModelRequestImplClass = getDataModelRequestImplClass();
		// The implementation class is loaded by name and must have an accessible no-argument
		// constructor. Loading and instantiation failures are passed to the caller.
		return (DataModelRequestInterface) Class.forName(dateModelRequestImplClass).newInstance();
	}
	
	public static Boolean isRankingEngineMultiThreadFlowEnabled() {
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		// When default implementations are used, the multi-thread flow is always on and the
		// property is ignored. Otherwise only a case-insensitive "false" turns it off.
		if(Objects.equals(nlpResource.getUseDefaultImplementations(),Boolean.TRUE)) {
			return true;
		}
		String value = getRankingEngineMultiThreadFlow();
		if(value != null && value.equalsIgnoreCase("false")) {
			return false;
		}
		return true;
	}
	
	public static Boolean isNewNarrationEngineFlowEnabled() {
		NLPResource nlpResource = NLPResourceManager.getNLPResource();
		// Same rule as the ranking flow: default implementations force it on, and only a
		// case-insensitive "false" disables it.
		if(Objects.equals(nlpResource.getUseDefaultImplementations(),Boolean.TRUE)) {
			return true;
		}
		
		String value = getNarrationEngineFlow();
		if(value != null && value.equalsIgnoreCase("false")) {
			return false;
		}
		return true;
			
	}

	// Method to calculate Mapper cluster combination limit
	public static Integer getMapperClusterCombinationLimit(){
		
		String combinationPropertyValue = NLPUtil.getPropertyValue("MAPPER_CLUSTER_COMBINATION_LIMIT");
		
		if(combinationPropertyValue == null){
			return RAZConstants.DEFAULT_MAPPER_CLUSTER_COMBINATION_LIMIT;
		}
		
		// Unlike the other limits, a non-integer value here is not caught and throws
		// NumberFormatException.
		Integer combinatonLimit = Integer.parseInt(combinationPropertyValue);
		
		return combinatonLimit;
	}
	
	
	public static String getTrimmedValue(String value) {
		return value.trim();
	}
	
	public static String[] splitByWhiteSpace(String value) {
		if(value != null && value.length() > 0) {
			String trimmedValue = getTrimmedValue(value);
			// Splits on single spaces only after trimming, so repeated inner spaces give empty
			// tokens. Example: "a  b" gives [a, "", b]. A null or empty input gives an empty array
			// rather than null.
			return trimmedValue.split(" ");
		}
		return new String[] {};		
	}
	
	public static String[] splitByWhiteSpaceAndQuotes(String value) {
		
		if(value != null && value.length() > 0) {
			
			List<String> tokenstemp = new ArrayList<>();

			// Each token is either a run of non-space characters not starting with a quote, or a
			// quoted run matched lazily up to the next quote. Quotes are then removed. Example: "a
			// 'b c' d" gives [a, b c, d]. An unclosed quote leaves the quote as a token start and
			// it is stripped.
			Matcher m = Pattern.compile("([^']\\S*|'.+?')\\s*")
					.matcher(value);
			while (m.find()) {
				tokenstemp.add(m.group(1).replace("'", ""));
			}
			return  tokenstemp.toArray(new String[tokenstemp.size()]);
		}
		return new String[] {};
	}
	
    public static String[] getDateCriteriaColumnName(Span[] nerSpans, String[] tokens) {
        
        Set<String> probableColumnNames = new HashSet<>();
        
        if(nerSpans != null) {
            
            for(Span nerSpan:nerSpans) {
                
                String spanType = nerSpan.getType();
                if(AnalyticsInterpretationUtil.isBackupDatecolumn(spanType)) {
                    probableColumnNames.add(spanType);
                }
                else if(spanType.equals("format")) {
                    // Format spans are turned into a standardized format name through the same
                    // inclusive end index, and formats that do not standardize are dropped. The
                    // result is a set, so duplicates collapse and order is not kept.
                    String formatType = TranslatorsUtil.getStandardizedFormat(
                            NLPUtil.getTokenUsingStartAndEndIndex(nerSpan.getStart(), nerSpan.getEnd()-1, tokens));
                    if(formatType != null) {
                        probableColumnNames.add(formatType);
                    }
                }
            }
        }
        return probableColumnNames.toArray(new String[probableColumnNames.size()]);
    }
    
    public static String convertToLowerCase(String sourceString){
        return sourceString.toLowerCase();
    }
    
	// Returns whether entities can reorder or not
	public static Boolean areEntitiesReorderingAllowed() {
		String reorderingAllowed = NLPUtil.getPropertyValue("RAZ_ENTITIES_REORDERING_ALLOWED");
		if (reorderingAllowed != null) {
			// Any value other than a case-insensitive "true" means reordering is not allowed. The
			// constant default applies only when the property is missing.
			return reorderingAllowed.equalsIgnoreCase("true");
		}
		return RAZConstants.RAZPROPERTY_ENTITIES_REORDERING_ALLOWED_DEFAULT;
	}

	/**
	 * Return's RAZ's Updated Factory class Name to be set in the NLPResource
	 */
	public static String getRAZNerFactoryClassName() {
		return "com.zoho.nlp.raz.features.CustomTokenNameFinderFactory";
	}

	/**
	 * Returns the DateDetector NER factory class Name to be set in the NLPResource
	 */
	public static String getDateDetectorNerFactoryClassName() {
		return "com.zoho.nlp.translation.translator.datedetector.features.CustomTokenNameFinderFactory";
	}

	/**
	 * Returns the Criteria Detector NER factory class Name to be set in the NLPResource
	 */
	public static String getCriteriaDetectorNerFactoryClassName() {
		return "com.zoho.nlp.translation.translator.criteriadetector.features.CustomTokenNameFinderFactory";
	}

	/**
	 * Returns the String Criteria Detector NER factory class Name to be set in the
	 * NLPResource
	 */
	public static String getStringDetectorNerFactoryClassName() {
		return "com.zoho.nlp.translation.translator.stringcriteriadetector.features.StringCriteriaDetectorTokenNameFinderFactory";
	}

	/**
	 * Returns the Numeric Criteria Detector NER factory class Name to be set in the
	 * NLPResource
	 */
	public static String getNumericDetectorNerFactoryClassName() {
		return "com.zoho.nlp.translation.translator.numericdetector.features.CustomTokenNameFinderFactory";
	}

	/**
	 * Return's RAZ's Updated Bio Codec Class Name to be set in the NLPResource
	 */
	public static String getRAZNerBioCodecClassName() {
		return "com.zoho.nlp.features.CustomBioCodec";
	}
	
	public static MetaDataInfo[] getClonedColumnDetails(MetaDataInfo[] columnDetailsArr) {
		
		List<MetaDataInfo> clonedColumnDetails = new ArrayList<>();
		
		for(MetaDataInfo columnDetails: columnDetailsArr) {
			// Each element is cloned one by one, so changes to the returned entries do not reach
			// the input ones. A null element would throw here.
			clonedColumnDetails.add(columnDetails.clone());
		}
		
		return clonedColumnDetails.toArray(new MetaDataInfo[clonedColumnDetails.size()]);
		
	}

	//Fuzzy Match Limit

	public static Integer getMaxCandidatesForFuzzyMatch() {
		Integer maxCandidates = RAZConstants.DEFAULT_MAX_CANDIDATES_FUZZY_MATCH;
		try {
			String property = NLPUtil.getPropertyValue("MAX_CANDIDATES_FUZZY_MATCH");
			// A missing property keeps the default without logging, while an unparsable one logs
			// and also keeps the default.
			if (property != null) {
				try {
					maxCandidates = Integer.parseInt(property);
				} catch (Exception e) {
					LOGGER.log(Level.SEVERE, "Property value for MAX_CANDIDATES_FUZZY_MATCH is not integer", e);
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while getting max candidates for fuzzy match", e);
		}
		return maxCandidates;
	}
	
	//Start and End date supports
	
	public static Integer	getMaxColumnsStartEndDate() {
		String value = NLPUtil.getPropertyValue("MAX_COLUMNS_START_END_TIME");
		if(value != null) {
			try {
				return Integer.parseInt(value);
			} catch (Exception e) {
				return RAZConstants.DEFAULT_COLUMNS_START_END_TIME;
			}
		}
		return RAZConstants.DEFAULT_COLUMNS_START_END_TIME;
	}
	
	public static void populateID(Integer id, MetaDataInfo columnDetails) {
		setUniqueIDForMetaDataInformation(columnDetails, id);
	}
	
	public static void populateID(Integer id, MetaDataInfo[] columnDetailsArr, MetaDataCollection metaDataCollection) {
		setUniqueIDForMetaDataInformation(columnDetailsArr, id);
		// IDs are set on every element before the array is stored under the same id, so the stored
		// entries carry that id.
		metaDataCollection.set(id, columnDetailsArr);
	}
	
	public static void setUniqueIDForMetaDataInformation(MetaDataInfo[] columnDetailsArr, Integer uniqueID) {
		
		for(MetaDataInfo columnDetails: columnDetailsArr) {
			setUniqueIDForMetaDataInformation(columnDetails, uniqueID);
		}
		
	}
	
	public static void setUniqueIDForMetaDataInformation(MetaDataInfo columnDetails, Integer uniqueID) {
		// Null entries are skipped, so arrays with gaps can be passed in.
		if(columnDetails != null) {
			columnDetails.setUniqueID(uniqueID);
		}
	}
	
	public static void updateQDCriteriaWithColumns(QDCriteria qdCriteria, DBDetails dbDetails) {
	    
	    List<MetaDataInfo> columnDetailsList = new ArrayList<>();
	    
        QDCriteriaType qdCriteriaType = qdCriteria.getCriteriaType();
        QDCriteriaSubHolder[] qdCriteriaSubHolders = qdCriteria.getQDCriteriaSubHolders();

        for(QDCriteriaSubHolder qdCriteriaSubHolder: qdCriteriaSubHolders) {

            String rawCriteria = RAZUtil.mergeStringArrToString(qdCriteriaSubHolder.getUserTokens());
            Span orgCriteriaValSpan = qdCriteriaSubHolder.getCriteriaValSpan();
            // Shifts the criteria-value span so it starts at zero, because the dictionary lookup
            // below works on the user tokens of this sub-holder alone. Example: a span of 4..7
            // becomes 0..3 and keeps its type.
            Span tempCriteriaValSpan = new Span(orgCriteriaValSpan.getStart() - orgCriteriaValSpan.getStart(), orgCriteriaValSpan.getEnd() - orgCriteriaValSpan.getStart(), orgCriteriaValSpan.getType());

            Pair<Span, Span> columnEntitySpan = getColumnEntityUsingDictionary(tempCriteriaValSpan, rawCriteria, dbDetails);
            if(columnEntitySpan != null) {

            	Span criteriaColSpan = columnEntitySpan.getFirst();
                // Span ends are exclusive, so end-1 gives the last token index that the token
                // lookup takes inclusively.
                String columnEntity = NLPUtil.getTokenUsingStartAndEndIndex(criteriaColSpan.getStart(), (criteriaColSpan.getEnd()-1), qdCriteriaSubHolder.getUserTokens()) ;
                
                QDEntityInfo qdEntityInfo = new QDEntityInfo();
                qdEntityInfo.setTokens(RAZUtil.splitByWhiteSpace(columnEntity));
                
                String searchString = DataModelUtil.arrayToString(qdEntityInfo.getTokens());
				// The entity info was only just created and given tokens, so the span may be null
				// here. In that case the lookup gets a null type.
				Span span = qdEntityInfo.getSpan();
				
                MetaDataInfo[] metaDataInfoArr = RAZDataModelAPI.getMetaCandidatesByEntity(searchString, Boolean.TRUE, span != null ? span.getType() : null, dbDetails).getRankedMatches();
                qdEntityInfo.setMetaDataInformation(metaDataInfoArr);
                
                columnDetailsList.addAll(Arrays.asList(qdEntityInfo.getMetaDataInformation()));
                
            }

            if(qdCriteriaType == QDCriteriaType.DATE_CRITERIA) {
                
                TranslationEngine translationEngine = new TranslationEngine();
                // Date criteria also get candidate columns from the date translation: its NER tags
                // name backup date columns or standardized formats. The lookup runs per
                // sub-holder, so the same column can be added more than once before
                // de-duplication.
                TranslationQueryDetails translationQueryDetails = translationEngine.translate(rawCriteria, TranslationEngine.TranslationType.DATE_CRITERIA, NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());;

                String[] backupColNamesUsingData = RAZUtil.getDateCriteriaColumnName(translationQueryDetails.getNERTags(), translationQueryDetails.getTokens());
                for(String backupColNamesUsingDatum: backupColNamesUsingData) {

                    QDEntityInfo qdEntityInfo = new QDEntityInfo();
                    qdEntityInfo.setTokens(RAZUtil.splitByWhiteSpace(backupColNamesUsingDatum));
                    
                    String searchString = DataModelUtil.arrayToString(qdEntityInfo.getTokens());
					Span span = qdEntityInfo.getSpan();
					
                    MetaDataInfo[] metaDataInfoArr = RAZDataModelAPI.getMetaCandidatesByEntity(searchString, Boolean.TRUE, span != null ? span.getType() : null, dbDetails).getRankedMatches();
                    qdEntityInfo.setMetaDataInformation(metaDataInfoArr);
                    
                    columnDetailsList.addAll(Arrays.asList(qdEntityInfo.getMetaDataInformation()));
                }
            }
            
        }
        
        // This clears the function tokens and related dimensions and measures only for date
        // criteria, after all column candidates have been gathered.
        if(qdCriteriaType == QDCriteriaType.DATE_CRITERIA) {

            // Empty the function tokens, related dimensions and measures. 
            qdCriteria.emptyFunctionTokens();
            qdCriteria.emptyRelatedDimensions();
            qdCriteria.emptyRelatedMeasures();
        }
        
        // Add backupColumns as there is no column matches
        if(columnDetailsList.isEmpty() && qdCriteriaType == QDCriteriaType.DATE_CRITERIA){
            
            for(String probableDateColumn: InterpretationEngineConstants.BACKUP_DATE_COLUMNS) {
                QDEntityInfo qdEntityInfo = new QDEntityInfo();
                qdEntityInfo.setTokens(RAZUtil.splitByWhiteSpace(probableDateColumn));
                
                String searchString = DataModelUtil.arrayToString(qdEntityInfo.getTokens());
				Span span = qdEntityInfo.getSpan();
				
                MetaDataInfo[] metaDataInfoArr = RAZDataModelAPI
                        .getMetaCandidatesByEntity(searchString, Boolean.TRUE, span != null ? span.getType() : null, dbDetails)
                        .getRankedMatches();
                
                qdEntityInfo.setMetaDataInformation(metaDataInfoArr);
                columnDetailsList.addAll(Arrays.asList(qdEntityInfo.getMetaDataInformation()));
            }
            
        }
        
        // Candidates from the dictionary, the date translation and the fallback can overlap, so
        // they are de-duplicated before being stored on the criteria.
        qdCriteria.setMetaDataInformation(RAZUtil.getDeDuplicatedMetaDataInformation(columnDetailsList));
        
	}
	
	public static Set<ColumnType> getDimensionColumnTypes(){

		// Insertion-ordered set, so text types come before date types, and duplicates across the
		// two lists appear once. A new set is built on each call.
		Set<ColumnType> dimensionColumnTypes = new LinkedHashSet<>();
		dimensionColumnTypes.addAll(Arrays.asList(DataModelUtil.TEXT_COLUMNTYPES));
		dimensionColumnTypes.addAll(Arrays.asList(DataModelUtil.DATE_COLUMNTYPES));

		return dimensionColumnTypes;
	}

	public static Set<ColumnType> getMeasureColumnTypes(){

		Set<ColumnType> measureColumnTypes = new LinkedHashSet<>();
		measureColumnTypes.addAll(Arrays.asList(DataModelUtil.NUMBER_COLUMNTYPES));
		measureColumnTypes.addAll(Arrays.asList(DataModelUtil.PERCENTAGE_COLUMNTYPES));

		return measureColumnTypes;
	}

	public static Set<Datatype> getDimensionDatatypes(){

		Set<Datatype> dimensionColumnTypes = new LinkedHashSet<>();
		dimensionColumnTypes.addAll(Arrays.asList(RAZUtil.TEXT_SCALAR_DATATYPES));
		dimensionColumnTypes.addAll(Arrays.asList(RAZUtil.DATE_SCALAR_DATATYPES));

		return dimensionColumnTypes;
	}
	
	public static Set<Datatype> getDateDimensionDatatypes(){

		Set<Datatype> dimensionColumnTypes = new LinkedHashSet<>();
		dimensionColumnTypes.addAll(Arrays.asList(RAZUtil.DATE_SCALAR_DATATYPES));

		return dimensionColumnTypes;
	}
	
	public static Set<Datatype> getTextDimensionDatatypes(){

		Set<Datatype> dimensionColumnTypes = new LinkedHashSet<>();
		dimensionColumnTypes.addAll(Arrays.asList(RAZUtil.TEXT_SCALAR_DATATYPES));

		return dimensionColumnTypes;
	}

	public static Set<Datatype> getMeasureDatatypes(){

		Set<Datatype> measureColumnTypes = new LinkedHashSet<>();
		measureColumnTypes.addAll(Arrays.asList(RAZUtil.NUMERIC_SCALAR_DATATYPES));
		measureColumnTypes.addAll(Arrays.asList(RAZUtil.PERCENTAGE_SCALAR_DATATYPES));

		return measureColumnTypes;
	}
	
	public static Set<Datatype> getNumberMeasureDatatypes(){

		Set<Datatype> measureColumnTypes = new LinkedHashSet<>();
		measureColumnTypes.addAll(Arrays.asList(RAZUtil.NUMERIC_SCALAR_DATATYPES));

		return measureColumnTypes;
	}
	
	public static Set<Datatype> getPercentMeasureDatatypes(){

		Set<Datatype> measureColumnTypes = new LinkedHashSet<>();
		measureColumnTypes.addAll(Arrays.asList(RAZUtil.PERCENTAGE_SCALAR_DATATYPES));

		return measureColumnTypes;
	}
	

	public static Boolean isEntityTypeMeasure(ColumnType columnType){
		// Each check builds a fresh set from the constant arrays, so later changes to those arrays
		// are seen.
		return RAZUtil.getMeasureColumnTypes().contains(columnType);
	}

	public static Boolean isEntityTypeDimension(ColumnType columnType){
		return RAZUtil.getDimensionColumnTypes().contains(columnType);
	}

	public static Boolean isEntityScalarTypeMeasure(Datatype datatype){
		return RAZUtil.getMeasureDatatypes().contains(datatype);
	}

	public static Boolean isEntityScalarTypeDimension(Datatype datatype){
		return RAZUtil.getDimensionDatatypes().contains(datatype);
	}
	
	public static Boolean isEntityScalarTypeText(Datatype datatype){
		return RAZUtil.getTextDimensionDatatypes().contains(datatype);
	}
	
	public static Boolean isEntityScalarTypeDate(Datatype datatype){
		return RAZUtil.getDateDimensionDatatypes().contains(datatype);
	}
	
	public static Boolean isEntityScalarTypePercent(Datatype datatype){
		return RAZUtil.getPercentMeasureDatatypes().contains(datatype);
	}
	
	public static Boolean isEntityScalarTypeNumeric(Datatype datatype){
		return RAZUtil.getNumberMeasureDatatypes().contains(datatype);
	}
	
	public static Boolean isColumnEntity(String entity) {
		if (RAZTemplateConstants.COLUMN_ENTITIES_SET.contains(entity)) {
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}
}
