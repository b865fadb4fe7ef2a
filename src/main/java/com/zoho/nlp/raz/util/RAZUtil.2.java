package com.zoho.nlp.raz.util;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.translation.TranslationEngine;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.datastructure.date.DateCriteria;
import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;
import com.zoho.nlp.translation.datastructure.date.DateRangeCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericIndvCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericRangeCriteria;
import com.zoho.nlp.translation.datastructure.string.StringCriteria;
import com.zoho.nlp.translation.datastructure.string.StringIndvCriteria;
import com.zoho.nlp.translation.plugin.reports.ReportsStringPlugin;
import com.zoho.nlp.treedatastructure.trie.TreeConstants;
import com.zoho.nlp.util.NLPUtil;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import opennlp.tools.util.Span;

/**
 * Static helpers that convert filter criteria produced by the translation engine between string,
 * numeric and date forms, plus lookups over column metadata and configuration properties.
 */
public class RAZUtil {

    /**
     * convert the numeric filter of the translation engine to string format
     *
     * @param numericCriterion
     * @param stdCriteria
     * @param orgCriteria
     * @param columnDetails
     * @param dBDetails
     * @return StringCriteria
     */
    public static StandardCriteria convertNumericToStringFilter(NumericCriteria numericCriterion, String stdCriteria, String orgCriteria, MetaDataInfo columnDetails, DBDetails dBDetails) throws IllegalAccessException, Exception
    {

        StringCriteria stringCriteria = new StringCriteria();
        List<StringIndvCriteria> stringIndvCriteria = new ArrayList();

        if(numericCriterion != null)
        {
            if(numericCriterion.getNumericIndvCriteria() != null)
            {

                // The LinkedHashSet removes repeated numbers while keeping their input order.
                // Values are formatted by String.valueOf(Double), so 5 becomes "5.0". Null values
                // are skipped.
                Set<String> targetStringValues = new LinkedHashSet();
                NumericIndvCriteria[] numericIndvCriteria = numericCriterion.getNumericIndvCriteria();

                for (NumericIndvCriteria numericIndvCriterion : numericIndvCriteria)
                {
                    Double targetValue = numericIndvCriterion.getNumValue();
                    if(targetValue != null)
                    {
                        targetStringValues.add(String.valueOf(targetValue));
                    }
                }

                for(String targetStringValue : targetStringValues)
                {
                    StringIndvCriteria stringIndvCriterion = new StringIndvCriteria();
                    stringIndvCriterion.setStringValue(targetStringValue);
                    stringIndvCriteria.add(stringIndvCriterion);
                }

                // After the formatted numbers, the raw stdCriteria text is always added as one
                // more string value. This happens even when every numeric value was null.
                StringIndvCriteria stringRawCriteria = new StringIndvCriteria();
                stringRawCriteria.setStringValue(stdCriteria);
                stringIndvCriteria.add(stringRawCriteria);
            }

            if(numericCriterion.getNumericRangeCriteria() != null)
            {

                for(NumericRangeCriteria numericRangeCriterion : numericCriterion.getNumericRangeCriteria())
                {
                    NumericRangeCriteria.RangeType rangeType = numericRangeCriterion.getRangeType();
                    if(rangeType != null)
                    {
                        switch (rangeType)
                        {
                            case BETWEEN:
                                // For BETWEEN, both the start and end objects must be non-null,
                                // because getNumValue is called on them without a check. Either
                                // number may still be null, and both are passed on as they are.
                                Double startValue = numericRangeCriterion
                                        .getStartValue().getNumValue();
                                Double endValue = numericRangeCriterion
                                        .getEndValue().getNumValue();
                                StringIndvCriteria[] stringIndvCriterionArr = convertNumericStartAndEndToStringCriteria(startValue, endValue, stdCriteria, columnDetails, dBDetails);
                                stringIndvCriteria.addAll(Arrays.asList(stringIndvCriterionArr));
                                break;
                            case ABOVE:
                                // For ABOVE only the start object is read, and for BELOW only the
                                // end. The required object must be present, and a null number
                                // skips the range.
                                startValue = numericRangeCriterion
                                        .getStartValue().getNumValue();

                                if(startValue != null) {
                                    stringIndvCriterionArr = convertNumericStartAndEndToStringCriteria(startValue, null, stdCriteria, columnDetails, dBDetails);
                                    stringIndvCriteria.addAll(Arrays.asList(stringIndvCriterionArr));
                                }
                                break;

                            case BELOW:
                                endValue = numericRangeCriterion
                                        .getEndValue().getNumValue();
                                if (endValue != null) {
                                    stringIndvCriterionArr = convertNumericStartAndEndToStringCriteria(null, endValue, stdCriteria, columnDetails, dBDetails);
                                    stringIndvCriteria.addAll(Arrays.asList(stringIndvCriterionArr));
                                }
                                break;
                            default: break;
                        }
                    }


                }
            }
        }

        // This fallback is reached when numericCriterion is null or produced no values. Boolean
        // columns map orgCriteria to a single boolean value, if one is found. Other column types
        // use the plugin's string matching. columnDetails must not be null here.
        if(stringIndvCriteria.isEmpty()) //No criteria found
        {
            if(columnDetails.getColumnType() == ColumnType.BOOLEAN)
            {
                String booleanData = ReportsStringPlugin.getBooleanColumnData(orgCriteria, columnDetails, dBDetails);
                if(booleanData != null)
                {
                    StringIndvCriteria stringIndcCriterion = new StringIndvCriteria();
                    stringIndcCriterion.setStringValue(booleanData);
                    stringIndvCriteria.add(stringIndcCriterion);
                }

            }
            else {
                stringIndvCriteria.addAll(ReportsStringPlugin.getStringCriteria(orgCriteria, columnDetails, dBDetails));
            }
        }

        stringCriteria.setStringCriteria(stringIndvCriteria.toArray(new StringIndvCriteria[stringIndvCriteria.size()]));
        return stringCriteria;
    }

    /**
     * convert the filter translation engine to numeric format
     *
     * @param dateCriterion
     * @return NumericCriteria
     */
    public static StandardCriteria convertDateToNumericFilter(DateCriteria dateCriterion, Span[] nerSpans, String[] criteriaTokens) {

        if (dateCriterion != null) {

            List<NumericIndvCriteria> numericIndvCriteria = new ArrayList<>();
            List<NumericRangeCriteria> numericRangeCriteria = new ArrayList<>();

            HashMap[] pluginFormatMap = dateCriterion.getPluginFormat(); // output of plugin format

            if (dateCriterion.getIndvDateCriteria() != null) {

                // Duplicate date components collapse into one value; for example, two dates in the
                // same month under a "month" column give a single value. The first-seen order is
                // kept.
                Set<Integer> targetNumericValues = new LinkedHashSet();
                DateIndvCriteria[] dateIndvCriteria = dateCriterion.getIndvDateCriteria();
                for(int i = 0; i < dateIndvCriteria.length; i++)
                {
                    DateIndvCriteria dateIndvCriterion = dateIndvCriteria[i];
                    // pluginFormatMap is indexed by the same position as the individual criteria.
                    // The plugin format array must therefore have at least as many entries as
                    // there are individual date criteria, or this line throws
                    // ArrayIndexOutOfBoundsException.
                    Integer targetValue = getIndvNumericValue(dateIndvCriterion, pluginFormatMap[i], nerSpans, criteriaTokens);
                    if(targetValue != null)
                    {
                        targetNumericValues.add(targetValue);
                    }
                }

                for(Integer targetNumericValue : targetNumericValues)
                {
                    NumericIndvCriteria numericIndvCriterion = new NumericIndvCriteria();
                    numericIndvCriterion.addNumValue(targetNumericValue.doubleValue());
                    numericIndvCriteria.add(numericIndvCriterion);
                }
            }

            if (dateCriterion.getDateRangeCriteria() != null) {

                DateRangeCriteria[] dateRangeCriteria = dateCriterion.getDateRangeCriteria();
                for(int i = 0; i < dateRangeCriteria.length; i++)
                {
                    DateRangeCriteria dateRangeCriterion = dateRangeCriteria[i];
                    DateRangeCriteria.RangeType rangeType = dateRangeCriterion.getRangeType();
                    if(rangeType != null)
                    {
                        switch (rangeType)
                        {
                            case BETWEEN:
                                // Range criteria reuse pluginFormatMap by their own index i,
                                // counted from zero again. So the individual criteria and the
                                // range criteria both look up entries from the start of the same
                                // array.
                                Integer startValue = getIndvNumericValue(dateRangeCriterion.getStartDate(), pluginFormatMap[i], nerSpans, criteriaTokens);
                                Integer endValue = getIndvNumericValue(dateRangeCriterion.getEndDate(), pluginFormatMap[i], nerSpans, criteriaTokens);

                                if(startValue != null && endValue != null) {
                                    NumericRangeCriteria numericRangeCriterion = new NumericRangeCriteria();
                                    // A BETWEEN whose two ends yield the same number becomes an
                                    // individual value instead of a range. For example, a date
                                    // range inside a single month gives start = end = that month.
                                    // In that case numericRangeCriterion is still added below with
                                    // no values and no range type set.
                                    if(!Objects.equals(startValue, endValue)) {
                                        NumericIndvCriteria startNumIndvCriterion = new NumericIndvCriteria();
                                        startNumIndvCriterion.addNumValue(startValue.doubleValue());
                                        NumericIndvCriteria endNumIndvCriterion = new NumericIndvCriteria();
                                        endNumIndvCriterion.addNumValue(endValue.doubleValue());

                                        numericRangeCriterion.addStartValue(startNumIndvCriterion);
                                        numericRangeCriterion.addEndValue(endNumIndvCriterion);
                                        numericRangeCriterion.addRangeType(NumericRangeCriteria.RangeType.BETWEEN);
                                    }
                                    else
                                    {
                                        NumericIndvCriteria numericIndvCriterion = new NumericIndvCriteria();
                                        numericIndvCriterion.addNumValue(startValue.doubleValue());
                                        numericIndvCriteria.add(numericIndvCriterion);
                                    }
                                    numericRangeCriteria.add(numericRangeCriterion);
                                }

                                break;
                            case FROM:
                                startValue = getIndvNumericValue(dateRangeCriterion.getStartDate(), pluginFormatMap[i], nerSpans, criteriaTokens);
                                if(startValue != null) {
                                    NumericRangeCriteria numericRangeCriterion = new NumericRangeCriteria();
                                    NumericIndvCriteria startNumIndvCriterion = new NumericIndvCriteria();
                                    startNumIndvCriterion.addNumValue(startValue.doubleValue());
                                    numericRangeCriterion.addStartValue(startNumIndvCriterion);
                                    numericRangeCriterion.addRangeType(NumericRangeCriteria.RangeType.ABOVE);
                                    numericRangeCriteria.add(numericRangeCriterion);
                                }
                                break;

                            case TO:
                                endValue = getIndvNumericValue(dateRangeCriterion.getEndDate(), pluginFormatMap[i], nerSpans, criteriaTokens);

                                if(endValue != null)
                                {
                                    NumericRangeCriteria numericRangeCriterion = new NumericRangeCriteria();
                                    NumericIndvCriteria endNumIndvCriterion = new NumericIndvCriteria();
                                    endNumIndvCriterion.addNumValue(endValue.doubleValue());
                                    numericRangeCriterion.addEndValue(endNumIndvCriterion);
                                    numericRangeCriterion.addRangeType(NumericRangeCriteria.RangeType.BELOW);
                                    numericRangeCriteria.add(numericRangeCriterion);
                                }
                                break;

                            default: break;
                        }
                    }

                }
            }
            // The returned type reflects which lists are non-empty. If both lists are empty, or
            // dateCriterion is null, the method returns null rather than an empty criteria object.
            if (numericIndvCriteria.size() > 0 && numericRangeCriteria.size() > 0) //contains both Range and individual criteria
            {
                NumericCriteria numeriCriteria = new NumericCriteria();
                numeriCriteria.setNumericIndvCriteria(numericIndvCriteria.toArray(new NumericIndvCriteria[numericIndvCriteria.size()]));
                numeriCriteria.setNumericRangeCriteria(numericRangeCriteria.toArray(new NumericRangeCriteria[numericRangeCriteria.size()]));
                numeriCriteria.setNumericCriteriaType(NumericCriteria.NumericCriteriaType.INDIVIDUAL_AND_RANGE);
                return numeriCriteria;
            }
            else if (numericIndvCriteria.size() > 0) // contains only Individual Criteria
            {
                NumericCriteria numeriCriteria = new NumericCriteria();
                numeriCriteria.setNumericIndvCriteria(numericIndvCriteria.toArray(new NumericIndvCriteria[numericIndvCriteria.size()]));
                numeriCriteria.setNumericCriteriaType(NumericCriteria.NumericCriteriaType.INDIVIDUAL);
                return numeriCriteria;
            }
            else if (numericRangeCriteria.size() > 0) //contains only Range Criteria
            {
                NumericCriteria numeriCriteria = new NumericCriteria();
                numeriCriteria.setNumericRangeCriteria(numericRangeCriteria.toArray(new NumericRangeCriteria[numericRangeCriteria.size()]));
                numeriCriteria.setNumericCriteriaType(NumericCriteria.NumericCriteriaType.RANGE);
                return numeriCriteria;
            }

        }
        return null;
    }


    /**
     * convert the filter translation engine from string to numeric format
     *
     * @param stringCriterion
     * @return NumericCriteria
     */
    public static StandardCriteria convertStringToNumericFilter(StringCriteria stringCriterion) throws Exception {
        if (stringCriterion != null) {

            List<NumericIndvCriteria> numericIndvCriteria = new ArrayList<>();
            List<NumericRangeCriteria> numericRangeCriteria = new ArrayList<>();

            if (stringCriterion.getStringCriteria() != null) {
                StringIndvCriteria[] stringIndvCriteria = stringCriterion.getStringCriteria();
                for(StringIndvCriteria stringIndvCriterion : stringIndvCriteria)
                {
                    // Each string value is run through a new translation engine separately, and
                    // the individual and range parts of all results are merged. A null
                    // stringCriterion, or input that translates to nothing, gives null.
                    NumericCriteria tempNumericCriteria = getIndvNumericValue(stringIndvCriterion);
                    if(tempNumericCriteria != null)
                    {
                        if(tempNumericCriteria.getNumericIndvCriteria() != null && tempNumericCriteria.getNumericIndvCriteria().length > 0)
                        {
                            numericIndvCriteria.addAll(Arrays.asList(tempNumericCriteria.getNumericIndvCriteria()));
                        }
                        if(tempNumericCriteria.getNumericRangeCriteria() != null && tempNumericCriteria.getNumericRangeCriteria().length > 0)
                        {
                            numericRangeCriteria.addAll(Arrays.asList(tempNumericCriteria.getNumericRangeCriteria()));
                        }
                    }

                }

            }
            if (numericIndvCriteria.size() > 0 && numericRangeCriteria.size() > 0) //contains both Range and individual criteria
            {
                NumericCriteria numeriCriteria = new NumericCriteria();
                numeriCriteria.setNumericIndvCriteria(numericIndvCriteria.toArray(new NumericIndvCriteria[numericIndvCriteria.size()]));
                numeriCriteria.setNumericRangeCriteria(numericRangeCriteria.toArray(new NumericRangeCriteria[numericRangeCriteria.size()]));
                numeriCriteria.setNumericCriteriaType(NumericCriteria.NumericCriteriaType.INDIVIDUAL_AND_RANGE);
                return numeriCriteria;
            }
            else if (numericIndvCriteria.size() > 0) // contains only Individual Criteria
            {
                NumericCriteria numeriCriteria = new NumericCriteria();
                numeriCriteria.setNumericIndvCriteria(numericIndvCriteria.toArray(new NumericIndvCriteria[numericIndvCriteria.size()]));
                numeriCriteria.setNumericCriteriaType(NumericCriteria.NumericCriteriaType.INDIVIDUAL);
                return numeriCriteria;
            }
            else if (numericRangeCriteria.size() > 0) //contains only Range Criteria
            {
                NumericCriteria numeriCriteria = new NumericCriteria();
                numeriCriteria.setNumericRangeCriteria(numericRangeCriteria.toArray(new NumericRangeCriteria[numericRangeCriteria.size()]));
                numeriCriteria.setNumericCriteriaType(NumericCriteria.NumericCriteriaType.RANGE);
                return numeriCriteria;
            }

        }
        return null;
    }

    /**
     * returns an individual number component of a date depending on the plugin format
     *
     * @param dateIndvCriterion
     * @param pluginFormat
     * @return
     */
    private static Integer getIndvNumericValue(DateIndvCriteria dateIndvCriterion, HashMap pluginFormat, Span[] nerSpans, String[] tokens) {

        // The column name is worked out from the NER spans on every call, and it does not depend
        // on the criterion. A date component is returned only when exactly one column name is
        // found. If none or several are found, the result is null and the criterion is dropped.
        String[] colNameUsingSpans = getDateCriteriaColumnName(nerSpans, tokens);

        if(colNameUsingSpans.length == 1) {
            String predictedType = colNameUsingSpans[0];
            if (predictedType.equals("year")) {
                // year, month, day, hour, minute and second come straight from the date criterion.
                // Quarter and week are not fields of the criterion and are read from the plugin
                // format map instead. If that map is null or lacks the key, null is returned.
                return dateIndvCriterion.getYear(); // returning year value from origina criteria
            } else if (predictedType.equals("quarter")) {
                if (pluginFormat != null && pluginFormat.containsKey("quarter")) {
                    return (Integer) pluginFormat.get("quarter");
                }
            } else if (predictedType.equals("month")) {
                return dateIndvCriterion.getMonth();
            } else if (predictedType.equals("week")) {
                if (pluginFormat != null && pluginFormat.containsKey("week")) {
                    return (Integer) pluginFormat.get("week");
                }
            } else if (predictedType.equals("day")) {
                return dateIndvCriterion.getDay();
            } else if (predictedType.equals("hour")) {
                return dateIndvCriterion.getHour();
            } else if (predictedType.equals("minute") || predictedType.equals("minutes")) {
                return dateIndvCriterion.getMinute();
            } else if (predictedType.equals("second") || predictedType.equals("seconds")) {
                return dateIndvCriterion.getSecond();
            }
        }
        return null;
    }

    /**
     * translates the string value of the given criterion into numeric criteria
     *
     * @param stringIndvCriteria
     * @return NumericCriteria
     */
    private static NumericCriteria getIndvNumericValue(StringIndvCriteria stringIndvCriteria) throws Exception
    {
        TranslationEngine translationEngine = new TranslationEngine();
        // The result is cast to NumericCriteria. A translation that returns a criteria object of
        // another type throws ClassCastException.
        return (NumericCriteria) translationEngine.translate(stringIndvCriteria.getStringValue(), TranslationEngine.TranslationType.NUMERIC_CRITERIA, NLPUtil.getServiceName(), NLPUtil.getQueryLanguage()).getCriteria();
    }


    public static MetaDataInfo[] getDeDuplicatedMetaDataInformation(List<MetaDataInfo> columnDetailsList)
    {
        // The first MetaDataInfo seen for each column ID is kept, and later ones with the same ID
        // are dropped. A null column ID is treated as an ID of its own. A null list gives an empty
        // array.
        Set<Long> colIDS = new LinkedHashSet();
        List<MetaDataInfo> deDuplicatedMetaDataInformationList = new ArrayList();
        if(columnDetailsList != null)
        {
            for(MetaDataInfo columnDetails : columnDetailsList)
            {
                Long columnID= columnDetails.getColumnID();
                if(!colIDS.contains(columnID))
                {
                    deDuplicatedMetaDataInformationList.add(columnDetails);
                }
                colIDS.add(columnID);
            }
        }
        return deDuplicatedMetaDataInformationList.toArray(new MetaDataInfo[deDuplicatedMetaDataInformationList.size()]);
    }

    /**
     * Return a MetaDataInfos for a given set of table IDS
     * @param tableIDSet
     * @param dBDetails
     * @return
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws IllegalAccessException
     * @throws Exception
     */
    public static MetaDataInfo[] getAllColumnsForTables(Set<IDHolder> tableIDSet, DBDetails dBDetails) throws ClassNotFoundException, InstantiationException, IllegalAccessException, Exception
    {
        MetaDataInfo[] allMetaDataInformation = DataModelAPI.getAllColumns(dBDetails);
        List<MetaDataInfo> tableMetaDataInformation = new ArrayList();

        for(MetaDataInfo columnDetail : allMetaDataInformation)
        {
            Long clusterID = columnDetail.getClusterID();
            Long tableID = columnDetail.getTableID();


            // The probe IDHolder has a null column ID, so the lookup depends on how IDHolder
            // equality treats that field against the entries in tableIDSet. Each matching column
            // is then fetched again, and columns whose fresh metadata is null are skipped.
            IDHolder tempIDHolder = new IDHolder(clusterID, tableID, null);

            if(tableIDSet.contains(tempIDHolder))
            {
                MetaDataInfo refinedMetaDataInformation = DataModelAPI.getMetaDataInfo(dBDetails, columnDetail.getClusterID(), tableID, columnDetail.getColumnID());
                if(refinedMetaDataInformation != null)
                {
                    tableMetaDataInformation.add(refinedMetaDataInformation);
                }
            }
        }

        return tableMetaDataInformation.toArray(new MetaDataInfo[tableMetaDataInformation.size()]);
    }


    /**
     * Returns the original value with leading and trailing horizontal whitespace removed
     * @param orgValue
     * @return
     */
    public static String getSpaceTrimmedValue(String orgValue)
    {
        String spaceTrimmedValue = orgValue.replaceAll("(^\\h*)|(\\h*$)", " ");
        return spaceTrimmedValue.trim();

    }

    /**
     * Returns the set of colID's from given column details
     * @param columnDetails
     * @return
     */
    public static LinkedHashSet<IDHolder> getColIDSFromColDetails(MetaDataInfo[] columnDetails)
    {
        LinkedHashSet<IDHolder> colIDS = new LinkedHashSet();
        for(MetaDataInfo columnDetail : columnDetails)
        {
            colIDS.add(new IDHolder(columnDetail.getClusterID(), columnDetail.getTableID(), columnDetail.getColumnID()));
        }
        return colIDS;
    }

    public static LinkedHashMap<IDHolder, MetaDataInfo> getExistingMetaDataInfo(MetaDataInfo[] metaDataInfoArr)
    {
        LinkedHashMap<IDHolder, MetaDataInfo> metaDataInfoMap = new LinkedHashMap<IDHolder, MetaDataInfo>();
        for(MetaDataInfo metaDataInfo : metaDataInfoArr) {
            // A later entry with an equal IDHolder replaces the earlier value. It keeps the key's
            // original insertion position.
            metaDataInfoMap.put(metaDataInfo.getIDHolder(), metaDataInfo);
        }
        return metaDataInfoMap;
    }

    /**
     * Returns the first preprocessing special character that does not occur in the query
     * @param query
     * @return
     */
    public static String getSpecialCharacterForPreProcessing(String query)
    {

        if(query != null)
        {
            // The candidate characters are tried in their constant order, and the first one absent
            // from the query is returned. The result is null when the query is null or contains
            // every candidate.
            for(String NER_PREPROCESSING_SPECIAL_CHAR : TreeConstants.NER_PREPROCESSING_SPECIAL_CHAR )
            {
                if(!query.contains(NER_PREPROCESSING_SPECIAL_CHAR) )
                {
                    return NER_PREPROCESSING_SPECIAL_CHAR;
                }
            }
        }
        return null;
    }

    public static Boolean canUseDistinctQuriesForEnumData()
    {
        String canUseDicstinctQueries = NLPUtil.getPropertyValue("RAZ_USE_DISTINCT_QUERY_FOR_ENUM");
        if(canUseDicstinctQueries != null)
        {
            // Only the exact lowercase "true" enables this; any other value or a missing property
            // gives false.
            return canUseDicstinctQueries.equals("true") ? true : false;
        }
        return Boolean.FALSE;
    }

    public static Boolean canUseDefaultValuesForBooleanColumn()
    {
        String canUseDefaultValuesForBooleanColumn = NLPUtil.getPropertyValue("USE_DEFAULT_VALUES_FOR_BOOLEAN");
        if(canUseDefaultValuesForBooleanColumn != null)
        {
            return canUseDefaultValuesForBooleanColumn.equals("true") ? true : false;
        }
        return Boolean.FALSE;
    }

    public static String getDefaultBooleanTrueValue()
    {
        String defautltBooleanTrueValue = NLPUtil.getPropertyValue("DEFAULT_BOOLEAN_COLUMN_TRUE_VALUE");
        if(defautltBooleanTrueValue != null)
        {
            return defautltBooleanTrueValue;
        }
        // The built-in defaults "Yes" and "False" are used when the properties are missing.
        return "Yes";
    }
    public static String getDefaultBooleanFalseValue()
    {
        String defautltBooleanFalseValue = NLPUtil.getPropertyValue("DEFAULT_BOOLEAN_COLUMN_FALSE_VALUE");
        if(defautltBooleanFalseValue != null)
        {
            return defautltBooleanFalseValue;
        }
        return "False";
    }

    public static Boolean isNLPReportsInTestingMode() throws IOException
    {
        String isTestingMode = null;
        // isTestingMode is always null at this point, so the property is always read.
        if(isTestingMode == null)
        {
            isTestingMode = NLPUtil.getPropertyValue("REPORTS_NLP_TESTING_MODE");
        }
        if(isTestingMode != null)
        {
            if(isTestingMode.equals("true"))
                return Boolean.TRUE;
            else
                return Boolean.FALSE;
        }
        return Boolean.FALSE;
    }

    /**
     * Checks and returns whether the NLP Reports Conversation is enabled for the given user
     * @param emailId
     * @return
     */
    public static Boolean isNLPConversationEnabledForUser(String emailId){
        try{
            String nlpUserListStr = NLPUtil.getPropertyValue("nlp.conversation.userslist");
            // This is a plain substring check on the property text, so any email that appears
            // inside the list string matches. A missing property or null email throws, and the
            // catch turns that into false.
            return nlpUserListStr.contains(emailId);
        } catch (Exception e){
           return Boolean.FALSE;
        }
    }

}
