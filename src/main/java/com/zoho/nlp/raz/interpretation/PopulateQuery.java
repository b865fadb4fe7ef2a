/*
 * Builds a RAZQuery from the measure, dimension and criteria infos matched for a question.
 * getQuery turns each info into a Measure, Dimension or Criteria through getMeasure, getDimension
 * and getCriteria, and each of those first asks DataModelUtil for the column's permitted
 * operations. While it reads the measures it picks the query type and complex-query kind from each
 * measure's trend filter or concept type. For most of those kinds it also copies concept details
 * from the first recognised entity in the NLPDetails entity map. Dimensions may be regrouped as
 * geo, date and then the rest before they are added. A complex query still left without concept
 * details gets them from ComplexQueryUtil.
 */
package com.zoho.nlp.raz.interpretation;

import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.analytics.function.AnalyticsFunctionUtil;
import com.zoho.nlp.analytics.interpretation.AnalyticsInterpretationUtil;
import com.zoho.nlp.analytics.permission.NLPColumnWithProp;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.CriteriaInfo;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.DimensionInfo;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.dataholder.MeasureInfo;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.WindowFunctionHolder;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.raz.complexqueries.ComplexQueryType;
import com.zoho.nlp.raz.complexqueries.ComplexQueryUtil;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;
import com.zoho.nlp.raz.concepts.RAZConceptType;
import com.zoho.nlp.raz.dataholder.ComplexQueryOutput;
import com.zoho.nlp.raz.dataholder.RAZQuery;
import com.zoho.nlp.raz.dataholder.RAZQueryType;
import com.zoho.nlp.raz.dataholder.core.QDCoeffOfVar;
import com.zoho.nlp.raz.dataholder.core.QDContribution;
import com.zoho.nlp.raz.dataholder.core.QDCorrelation;
import com.zoho.nlp.raz.dataholder.core.QDDiagnosis;
import com.zoho.nlp.raz.dataholder.core.QDForecast;
import com.zoho.nlp.raz.dataholder.core.QDGeneralAnalysis;
import com.zoho.nlp.raz.dataholder.core.QDMode;
import com.zoho.nlp.raz.dataholder.core.QDOutlier;
import com.zoho.nlp.raz.dataholder.core.QDQueryableForecast;
import com.zoho.nlp.raz.dataholder.core.QDQueryableTrend;
import com.zoho.nlp.raz.dataholder.core.QDSkewness;
import com.zoho.nlp.raz.dataholder.core.QDStdDev;
import com.zoho.nlp.raz.dataholder.core.QDTimeOverTime;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PopulateQuery {


   /**
    * Measures whose column has no permitted operations are dropped, and dimensions are dropped too
    * when reordering is on, but every criteria info yields a Criteria. useStartAndEndTime is
    * unboxed when a DATE dimension is grouped, so it must be non-null whenever reordering is
    * allowed and a date dimension is present.
    */
   public static RAZQuery getQuery(Set<MeasureInfo> measureInfoSet, Set<DimensionInfo> dimensionInfoSet, Set<CriteriaInfo> criteriaInfoSet, Boolean useStartAndEndTime, NLPDetails razDetails, DBDetails dBDetails) throws Exception
   {

      RAZQuery query = new RAZQuery(razDetails);
      ArrayList<Measure> measureList = new ArrayList<Measure>();
      ArrayList<Dimension> dimensionList = new ArrayList<>();
      ArrayList<Criteria> criteriaList = new ArrayList<>();

      // These defaults survive only if no kept measure matches any branch below; a plain question
      // therefore yields NORMAL with ComplexQueryType.NONE.
      RAZQueryType queryType = RAZQueryType.NORMAL;
      ComplexQueryType complexQueryType = ComplexQueryType.NONE;

      // Each matching measure overwrites queryType and complexQueryType, so the last matching
      // measure wins. For example, a CORRELATION measure followed by an OUTLIER measure ends as
      // COMPLEX_QUERY_OUTLIER. A later measure that matches nothing leaves the earlier values in
      // place.
      for (Iterator measureInfoSetIterator = measureInfoSet.iterator(); measureInfoSetIterator.hasNext();)
      {
         MeasureInfo measureInfo = (MeasureInfo) measureInfoSetIterator.next();
         Measure measure = getMeasure(measureInfo, dBDetails);

         // A null measure, from a column without permitted operations, is neither listed nor used
         // to choose the query type.
         if (measure != null)
         {

            measureList.add(measure);
            // A trend filter takes precedence over every concept type, and this branch alone sets
            // no concept details here; the fallback after the loop supplies them.
            if(measure.getTrend() != null && measure.getTrend().getTrendFilter() != null)
            {
               queryType = RAZQueryType.COMPLEX_QUERY;
               complexQueryType = ComplexQueryType.COMPLEX_QUERY_TREND;
            }

            else if (hasCorrelation(measureInfo))
            {
               queryType = RAZQueryType.COMPLEX_QUERY;
               complexQueryType = ComplexQueryType.COMPLEX_QUERY_CORRELATION;
               // getComplexQueryConceptDetails does not look at this measure's concept. It returns
               // the details of the first recognised entity in the map, whichever concept that
               // entity belongs to.
               query.setComplexQueryConceptDetails(getComplexQueryConceptDetails(razDetails));
            }
            else if (hasOutlier(measureInfo))
            {
               queryType = RAZQueryType.COMPLEX_QUERY;
               complexQueryType = ComplexQueryType.COMPLEX_QUERY_OUTLIER;
               query.setComplexQueryConceptDetails(getComplexQueryConceptDetails(razDetails));
            }
            else if (measureInfo.getConceptType() != null && measureInfo.getConceptType() == RAZConceptType.CONTRIBUTION)
            {
               queryType = RAZQueryType.COMPLEX_QUERY;
               complexQueryType = ComplexQueryType.COMPLEX_QUERY_CONTRIBUTION;
               query.setComplexQueryConceptDetails(getComplexQueryConceptDetails(razDetails));
            }
            else if (measureInfo.getConceptType() != null && measureInfo.getConceptType() == RAZConceptType.TIME_OVER_TIME)
            {
               queryType = RAZQueryType.COMPLEX_QUERY;
               complexQueryType = ComplexQueryType.COMPLEX_QUERY_TIME_OVER_TIME;
               query.setComplexQueryConceptDetails(getComplexQueryConceptDetails(razDetails));
            }
            else if (measureInfo.getConceptType() != null && measureInfo.getConceptType() == RAZConceptType.SKEWNESS)
            {
               queryType = RAZQueryType.COMPLEX_QUERY;
               complexQueryType = ComplexQueryType.COMPLEX_QUERY_SKEWNESS;
               query.setComplexQueryConceptDetails(getComplexQueryConceptDetails(razDetails));
            }
            else if (measureInfo.getConceptType() != null && measureInfo.getConceptType() == RAZConceptType.STD_DEV)
            {
               queryType = RAZQueryType.COMPLEX_QUERY;
               complexQueryType = ComplexQueryType.COMPLEX_QUERY_STD_DEV;
               query.setComplexQueryConceptDetails(getComplexQueryConceptDetails(razDetails));
            }
            else if (measureInfo.getConceptType() != null && measureInfo.getConceptType() == RAZConceptType.COEFF_OF_VAR)
            {
               queryType = RAZQueryType.COMPLEX_QUERY;
               complexQueryType = ComplexQueryType.COMPLEX_QUERY_COEFF_OF_VAR;
               query.setComplexQueryConceptDetails(getComplexQueryConceptDetails(razDetails));
            }
            else if (measureInfo.getConceptType() != null && measureInfo.getConceptType() == RAZConceptType.MODE)
            {
               queryType = RAZQueryType.COMPLEX_QUERY;
               complexQueryType = ComplexQueryType.COMPLEX_QUERY_MODE;
               query.setComplexQueryConceptDetails(getComplexQueryConceptDetails(razDetails));
            }
            else if (measureInfo.getConceptType() != null && measureInfo.getConceptType() == RAZConceptType.FORECAST && NLPUtil.getUserPropertyBooleanValue("ZA_ZIA_COPILOT_ENABLE_INFO",Boolean.FALSE))
            {
               queryType = RAZQueryType.COMPLEX_QUERY;
               complexQueryType = ComplexQueryType.COMPLEX_QUERY_FORECAST;
               query.setComplexQueryConceptDetails(getComplexQueryConceptDetails(razDetails));
            }
            else if (measureInfo.getConceptType() != null && measureInfo.getConceptType() == RAZConceptType.TREND && NLPUtil.getUserPropertyBooleanValue("ZA_ZIA_COPILOT_ENABLE_INFO",Boolean.FALSE))
            {
               queryType = RAZQueryType.COMPLEX_QUERY;
               complexQueryType = ComplexQueryType.COMPLEX_QUERY_TREND;
               query.setComplexQueryConceptDetails(getComplexQueryConceptDetails(razDetails));
            }
            else if (measureInfo.getConceptType() != null && measureInfo.getConceptType() == RAZConceptType.DIAGNOSIS)
            {
               queryType = RAZQueryType.COMPLEX_QUERY;
               complexQueryType = ComplexQueryType.COMPLEX_QUERY_DIAGNOSIS;
               query.setComplexQueryConceptDetails(getComplexQueryConceptDetails(razDetails));
            }
            else if (measureInfo.getConceptType() != null && measureInfo.getConceptType() == RAZConceptType.GENERAL_ANALYSIS)
            {
               queryType = RAZQueryType.COMPLEX_QUERY;
               complexQueryType = ComplexQueryType.COMPLEX_QUERY_GENERAL_ANALYSIS;
               query.setComplexQueryConceptDetails(getComplexQueryConceptDetails(razDetails));
            }

         }
      }

      // When reordering is on, dimensions whose column has no permitted operations are skipped
      // entirely. When it is off, they still reach getDimension and come back as empty Dimension
      // objects.
      if (RAZUtil.areEntitiesReorderingAllowed())
      {
         // Dimensions are ordered geo first, then date, then the rest
         Set<DimensionInfo> dateDimensionInfo = new LinkedHashSet<>();
         Set<DimensionInfo> geoDimensionInfo = new LinkedHashSet<>();
         Set<DimensionInfo> otherDimensionInfo = new LinkedHashSet<>();

         for (Iterator dimensionInfoSetIterator = dimensionInfoSet.iterator(); dimensionInfoSetIterator.hasNext();)
         {
            DimensionInfo dimensionInfo = (DimensionInfo) dimensionInfoSetIterator.next();
            ColumnType columnType = dimensionInfo.getMetaDataInformation().getColumnType();
            // Both flags are passed as TRUE, the same arguments getMeasure, getCriteria and
            // getDimension use, so all four paths apply one permission check.
            NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(dimensionInfo.getMetaDataInformation().getIDHolder(), Boolean.TRUE, Boolean.TRUE, dBDetails);

            if (nlpColumnWithProp == null)
            {
               continue;
            }
            // A dimension with no column type is treated like any non-date, non-geo column.
            if (columnType != null)
            {
               switch (columnType)
               {
                  case DATE:
                  {
                     // The info is added before its function may change below; the set holds the
                     // same object, so the later setFunction is still seen when the dimension is
                     // built.
                     dateDimensionInfo.add(dimensionInfo);
                     if (useStartAndEndTime)
                     {
                        Double existingFunRank = dimensionInfo.getFunctionRank();
                        // getFunctionRank is unboxed through equals, so it must not be null for a
                        // date dimension here. A rank of exactly 1.0 keeps the matched function;
                        // any other rank, such as 0.5, lets the start/end-date function replace it
                        // when one is found.
                        if (!existingFunRank.equals(1.0)) 
                        {
                           String functionBasedOnStartAndEndTime = AnalyticsFunctionUtil.getDateFunctionBasedOnStartAndEndDate(dimensionInfo.getMetaDataInformation(), dBDetails);
                           // If no function can be derived from the start and end dates, the
                           // dimension keeps its matched function.
                           if (functionBasedOnStartAndEndTime != null)
                           {
                              dimensionInfo.setFunction(functionBasedOnStartAndEndTime);
                           }
                        }

                     }
                     break;
                  }
                  case GEO:
                  {
                     geoDimensionInfo.add(dimensionInfo);
                     break;
                  }
                  default:
                  {
                     otherDimensionInfo.add(dimensionInfo);
                     break;
                  }
               }
            }
            else
            {
               otherDimensionInfo.add(dimensionInfo);
            }
         }

         // Geo dimensions come first, then date, then the rest. LinkedHashSet keeps each group in
         // the order the input set iterates, so two geo columns stay in their original relative
         // order.
         addDimensions(dimensionList, geoDimensionInfo, dBDetails);
         addDimensions(dimensionList, dateDimensionInfo, dBDetails);
         addDimensions(dimensionList, otherDimensionInfo, dBDetails);
      }
      else
      {
         addDimensions(dimensionList, dimensionInfoSet, dBDetails);
      }
      // Criteria are never filtered out here; getCriteria returns an empty Criteria for a column
      // without permitted operations.
      for (Iterator criteriaInfoSetIterator = criteriaInfoSet.iterator(); criteriaInfoSetIterator.hasNext();)
      {
         CriteriaInfo criterionInfo = (CriteriaInfo) criteriaInfoSetIterator.next();
         criteriaList.add(getCriteria(criterionInfo, dBDetails));
      }

      query.addMultipleCriteria(criteriaList.toArray(new Criteria[criteriaList.size()]));
      query.addMultipleDimensions(dimensionList.toArray(new Dimension[dimensionList.size()]));
      query.addMultipleMeasures(measureList.toArray(new Measure[measureList.size()]));
      query.setQueryType(queryType);
      // A ComplexQueryOutput is always attached, even for a NORMAL query, where it carries
      // ComplexQueryType.NONE.
      query.setComplexQueryOutput(new ComplexQueryOutput(complexQueryType));
      // Without an extraction engine the query has no concept details; the concept's processor
      // then reads them from the question's own entities.
      if (queryType == RAZQueryType.COMPLEX_QUERY && query.getComplexQueryConceptDetails() == null)
      {
         query.setComplexQueryConceptDetails(ComplexQueryUtil.getConceptDetails(complexQueryType, razDetails, query.getDimensions()));
      }

      return query;
   }

   /**
    * Returns TRUE as soon as any entity in the NLPDetails map is a QDCorrelation, and FALSE for an
    * empty map or one with no correlation entity.
    */
   private static Boolean hasCorrelation(NLPDetails razDetails)
   {
      for (Integer key : razDetails.getIDVSQDEntityInfoMap().keySet())
      {
         QDEntityInfo qdEntityInfo = razDetails.getIDVSQDEntityInfoMap().get(key);
         if (qdEntityInfo instanceof QDCorrelation)
         {
            return Boolean.TRUE;
         }
      }
      return Boolean.FALSE;
   }

   /**
    * Scans the entity map in its key iteration order and returns the concept details of the first
    * entity of a listed kind. The queryable trend and forecast kinds are included too. Returns
    * null when no entity matches, which lets getQuery fall back to ComplexQueryUtil.
    */
   private static ComplexQueryConceptDetails getComplexQueryConceptDetails(NLPDetails razDetails)
   {

      for (Integer key : razDetails.getIDVSQDEntityInfoMap().keySet())
      {
         QDEntityInfo qdEntityInfo = razDetails.getIDVSQDEntityInfoMap().get(key);

         // The order of these checks matters only if one object is an instance of several of these
         // types; otherwise the map order alone decides which entity wins.
         if (qdEntityInfo instanceof QDCorrelation)
         {
            return ((QDCorrelation) qdEntityInfo).getComplexQueryConceptDetails();
         }
         else if (qdEntityInfo instanceof QDOutlier)
         {
            return ((QDOutlier) qdEntityInfo).getComplexQueryConceptDetails();
         }
         else if (qdEntityInfo instanceof QDContribution)
         {
            return ((QDContribution) qdEntityInfo).getComplexQueryConceptDetails();
         }
         else if (qdEntityInfo instanceof QDSkewness)
         {
            return ((QDSkewness) qdEntityInfo).getComplexQueryConceptDetails();
         }
         else if (qdEntityInfo instanceof QDMode)
         {
            return ((QDMode) qdEntityInfo).getComplexQueryConceptDetails();
         }
         else if (qdEntityInfo instanceof QDStdDev)
         {
            return ((QDStdDev) qdEntityInfo).getComplexQueryConceptDetails();
         }
         else if (qdEntityInfo instanceof QDCoeffOfVar)
         {
            return ((QDCoeffOfVar) qdEntityInfo).getComplexQueryConceptDetails();
         }
         else if (qdEntityInfo instanceof QDTimeOverTime)
         {
            return ((QDTimeOverTime) qdEntityInfo).getComplexQueryConceptDetails();
         }
        else if (qdEntityInfo instanceof QDForecast)
         {
            return ((QDForecast) qdEntityInfo).getComplexQueryConceptDetails();
         }
        else if (qdEntityInfo instanceof QDQueryableTrend)
         {
            return ((QDQueryableTrend) qdEntityInfo).getComplexQueryConceptDetails();
         }
        else if (qdEntityInfo instanceof QDQueryableForecast)
         {
            return ((QDQueryableForecast) qdEntityInfo).getComplexQueryConceptDetails();
         }
        else if (qdEntityInfo instanceof QDDiagnosis)
         {
            return ((QDDiagnosis) qdEntityInfo).getComplexQueryConceptDetails();
         }
        else if (qdEntityInfo instanceof QDGeneralAnalysis)
         {
            return ((QDGeneralAnalysis) qdEntityInfo).getComplexQueryConceptDetails();
         }

      }

      return null;
   }

   /**
    * Compares the enum by identity. A null concept type yields FALSE, so measures without a
    * concept never count as correlation.
    */
   private static Boolean hasCorrelation(MeasureInfo measureInfo)
   {
      if (measureInfo.getConceptType() != null && measureInfo.getConceptType() == RAZConceptType.CORRELATION)
      {
         return Boolean.TRUE;
      }
      return Boolean.FALSE;
   }

   /**
    * Mirrors hasCorrelation for the OUTLIER concept, with the same handling of a null concept
    * type.
    */
   private static Boolean hasOutlier(MeasureInfo measureInfo)
   {
      if (measureInfo.getConceptType() != null && measureInfo.getConceptType() == RAZConceptType.OUTLIER)
      {
         return Boolean.TRUE;
      }
      return Boolean.FALSE;
   }

   /**
    * Returns null when the column has no permitted operations, so the caller can drop the measure.
    * Otherwise it copies the info field by field, turning the function and window-function strings
    * into their types through AnalyticsInterpretationUtil.
    */
   private static Measure getMeasure(MeasureInfo measureInfo, DBDetails dBDetails)
   {
      NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(measureInfo.getMetaDataInformation().getIDHolder(), Boolean.TRUE, Boolean.TRUE, dBDetails);
      if (nlpColumnWithProp != null)
      {
         Measure measure = new Measure();
         measure.setTableName(measureInfo.getTableName());
         measure.setColumnName(measureInfo.getColumnName());
         measure.setColumnSpan(measureInfo.getColumnSpan());
         measure.setColumnFunctionSpan(measureInfo.getColumnFunctionSpan());
         measure.setWindowFunctionSpan(measureInfo.getWindowFunctionSpan());
         String function = measureInfo.getFunction();
         measure.setFunction(AnalyticsInterpretationUtil.getFunctionType(function));
         // A window function is attached only when the info names one, and it is always built with
         // the fixed second argument 1.
         if (measureInfo.getWindowFunction() != null)
         {
            WindowFunctionHolder windowFunction = new WindowFunctionHolder(AnalyticsInterpretationUtil.getWindowFunctionType(measureInfo.getWindowFunction()), 1);
            measure.setWindowFunction(windowFunction);
         }
         measure.setFormulaColumnStatus(measureInfo.isFormulaColumn());
         measure.setSortType(measureInfo.getSortType());
         measure.setColumnType(measureInfo.getColumnType());
         measure.setMetaDataInformation(measureInfo.getMetaDataInformation());
         // Forecast and trend are copied as they stand; getQuery later reads the trend's filter to
         // detect a trend complex query.
         measure.setForecast(measureInfo.getForecast());
         measure.setTrend(measureInfo.getTrend());

         // The correlation flag mirrors the measure's own concept type, independent of the query
         // type chosen in getQuery. A null concept type gives FALSE.
         measure.setCorrelation(measureInfo.getConceptType() != null && measureInfo.getConceptType().equals(RAZConceptType.CORRELATION) ? Boolean.TRUE : Boolean.FALSE);
         measure.setCorrelationType(measureInfo.getCorrelationType());

         return measure;
      }
      return null;
   }

   /**
    * Never returns null. When the column has no permitted operations, it returns a Criteria with
    * no field set, and getQuery still adds it to the query.
    */
   public static Criteria getCriteria(CriteriaInfo criterionInfo, DBDetails dBDetails)
   {
      NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(criterionInfo.getMetaDataInformation().getIDHolder(), Boolean.TRUE, Boolean.TRUE, dBDetails);

      Criteria criteria = new Criteria();
      if (nlpColumnWithProp != null)
      {
         criteria.setTableName(criterionInfo.getTableName());
         criteria.setColumnName(criterionInfo.getColumnName());
         String function = criterionInfo.getFunction();
         criteria.setFunction(AnalyticsInterpretationUtil.getFunctionType(function));

         String criteriaType = criterionInfo.getCriteriaType();
         // The criteria type string is converted through AnalyticsInterpretationUtil, in the same
         // way the function string is converted just above.
         criteria.setCriteriaType(AnalyticsInterpretationUtil.getCriteriaType(criteriaType));
         criteria.setCriteriaValue(criterionInfo.getCriteriaValues());
         criteria.setStandardCriteria(criterionInfo.getStdCriteria());
         criteria.setCriteriaInclusion(criterionInfo.isCriteriaIncluded());
         criteria.setFormulaColumnStatus(criterionInfo.isFormulaColumn());
         criteria.setColumnType(criterionInfo.getColumnType());
         criteria.setMetaDataInformation(criterionInfo.getMetaDataInformation());

         // The column, function, value and negation spans are copied so the criteria can still be
         // related to the parts of the question it came from.
         criteria.setColumnSpan(criterionInfo.getColumnSpan());
         criteria.setColumnFunctionSpan(criterionInfo.getColumnFunctionSpan());
         criteria.setCriteriaValSpan(criterionInfo.getCriteriaValSpan());
         criteria.setCriteriaNegationSpan(criterionInfo.getNegationSpan());

         criteria.setCriteriaUnit(criterionInfo.getCriteriaUnit());
      }
      return criteria;
   }

   /**
    * Like getCriteria, it returns an empty Dimension instead of null when the column has no
    * permitted operations. With reordering on, getQuery has already filtered such columns out, so
    * this case arises only on the unordered path.
    */
   private static Dimension getDimension(DimensionInfo dimensionInfo, DBDetails dBDetails)
   {
      Dimension dimension = new Dimension();
      NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(dimensionInfo.getMetaDataInformation().getIDHolder(), Boolean.TRUE, Boolean.TRUE, dBDetails);
      if (nlpColumnWithProp != null)
      {
         dimension.setTableName(dimensionInfo.getTableName());
         dimension.setColumnName(dimensionInfo.getColumnName());
         String function = dimensionInfo.getFunction();
         dimension.setFunction(AnalyticsInterpretationUtil.getFunctionType(function));
         dimension.setFormulaColumnStatus(dimensionInfo.isFormulaColumn());
         dimension.setSortType(dimensionInfo.getSortType());
         dimension.setColumnType(dimensionInfo.getColumnType());
         dimension.setMetaDataInformation(dimensionInfo.getMetaDataInformation());
         dimension.setColumnSpan(dimensionInfo.getColumnSpan());
         dimension.setColumnFunctionSpan(dimensionInfo.getColumnFunctionSpan());
         // Usage type and the ignore-narration flag are copied as given; nothing here derives or
         // checks them.
         dimension.setUsageType(dimensionInfo.getUsageType());
         dimension.setIgnoreNarration(dimensionInfo.getIgnoreNarration());
      }
      return dimension;
   }

   /**
    * Appends one Dimension per info in the set's iteration order, so calling it group by group
    * builds the geo, date, other order in a single list.
    */
   private static void addDimensions(List<Dimension> dimensionList, Set<DimensionInfo> dimensionInfoSet, DBDetails dBDetails)
   {
      for (Iterator dimensionInfoSetIterator = dimensionInfoSet.iterator(); dimensionInfoSetIterator.hasNext();)
      {
         DimensionInfo dimensionInfo = (DimensionInfo) dimensionInfoSetIterator.next();
         dimensionList.add(getDimension(dimensionInfo, dBDetails));
      }
   }
}
