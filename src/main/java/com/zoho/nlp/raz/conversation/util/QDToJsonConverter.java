/*
 * Turns a list of query entities into one JSON object describing the query: measures go to
 * aggregate, dimensions to group_by, criteria to filter, and wh types and forecast or trend
 * entities set whType and concept. getJSON seeds the top-level keys, dispatches each entity by
 * class to a builder that appends one object to the matching array, and strips keys left null.
 * Each builder fills its keys with a value or JSONObject.NULL and then removes the NULL ones, so
 * the output carries only keys with data. A failure on one entity is logged, and only that entity
 * is left out.
 */
package com.zoho.nlp.raz.conversation.util;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.dataholder.core.QDCriteriaSubHolder;
import com.zoho.nlp.dataholder.core.QDWhType;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.dataholder.core.QDForecast;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;
import com.zoho.nlp.raz.dataholder.core.QdTrend;
import com.zoho.nlp.wh.WhType;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class QDToJsonConverter {

    private static final Logger LOGGER = Logger.getLogger(QDToJsonConverter.class.getName());

    /**
     * The list must not be null; null entries match no instanceof check and are skipped. The
     * checks run in order, so an entity matching several types is handled only by the first.
     */
    public static JSONObject getJSON(List<QDEntityInfo> entityInfoList) {
        JSONObject entityJson = new JSONObject();
        addKeysForEntityJson(entityJson);
        for (QDEntityInfo entityInfo : entityInfoList) {
            try{
                if (entityInfo instanceof QDMeasure) {
                    getMeasureJSON((QDMeasure) entityInfo, entityJson);
                } else if (entityInfo instanceof QDDimension) {
                    getDimensionJSON((QDDimension) entityInfo, entityJson);
                } else if (entityInfo instanceof QDCriteria) {
                    getCriteriaJSON((QDCriteria) entityInfo, entityJson);
                } else if (entityInfo instanceof QDWhType) {
                    entityJson.put("whType", getWhTypeString(((QDWhType) entityInfo).getWhType()));
                } else if(entityInfo instanceof QDForecast){
                    entityJson.put("concept",((QDForecast)entityInfo).getEntityType().toString().toLowerCase());
                } else if(entityInfo instanceof QdTrend){
                    entityJson.put("concept",((QdTrend)entityInfo).getEntityType().toString().toLowerCase());
                }
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Exception Occurred constructing QDEntity JSON", e);
            }
        }
        // viewType is never set here, so it is always dropped; concept and whType are dropped
        // unless an entity set them, while the arrays stay even when empty.
        entityJson.keySet().removeIf(key -> entityJson.isNull(key));
        return entityJson;
    }

    /**
     * Any other value gives null, and put with a null value removes the whType key.
     */
    private static String getWhTypeString(WhType whType) {
        switch (whType) {
            case WHO:
                return "who";
            case WHAT:
                return "what";
            case WHEN:
                return "when";
            case WHICH:
                return "which";
            case WHERE:
                return "where";
            case HOW_MANY:
                return "how many";
            case HOW_MUCH:
                return "how much";
            default:
                return null;
        }
    }

    private static void getCriteriaJSON(QDCriteria criteria, JSONObject entityJson) {
        JSONObject criteriaJSONObject = new JSONObject();
        String tableName = null;
        String columnName = null;
        JSONArray function = criteria.getFunctionTokens() != null ? from1DToJSONArray(criteria.getFunctionTokens()) : null;
        MetaDataInfo[] metaDataInfos = criteria.getMetaDataInformation();
        // Only the first metadata entry supplies the table name.
        if (metaDataInfos != null && metaDataInfos.length > 0) {
            tableName = metaDataInfos[0].getTableName();
        }

        QDCriteriaType criteriaType = criteria.getCriteriaType();
        String type = criteriaType != null ? getCriteriaType(criteria.getCriteriaType()) : null;

        Boolean excludeFilter=criteria.isCriterionNeedToBeExclude();


        // One value per sub holder, its standardized tokens joined by spaces: sub holders north
        // america and europe give ["north america", "europe"]; no sub holders gives no value key,
        // and a null array throws, so the criterion is skipped.
        QDCriteriaSubHolder[] qdCriteriaSubHolders = criteria.getQDCriteriaSubHolders();
        JSONArray value=new JSONArray();
        for(QDCriteriaSubHolder qdCriteriaSubHolder:qdCriteriaSubHolders){
            value.put(String.join(" ",qdCriteriaSubHolder.getStandardizedTokens()));
        }
        if(value.length()==0){
            value=null;
        }

        // The column comes from the criterion's own tokens for text and top-bottom criteria, from
        // the related measure for numeric ones and from the related dimension for date ones; other
        // types, or a missing relation, give no column.
        if (QDCriteriaType.STRING_CRITERIA.equals(criteriaType)) {
            columnName = criteria.getTokens() != null ? getString(criteria.getTokens()) : null;
        } else if (QDCriteriaType.NUMERIC_CRITERIA.equals(criteriaType)) {
            if (criteria.getRelatedMeasure() != null) {
                columnName = criteria.getRelatedMeasure().getTokens() != null ?
                        getString(criteria.getRelatedMeasure().getTokens()) : null;
            }
        } else if (QDCriteriaType.DATE_CRITERIA.equals(criteriaType)) {
            if (criteria.getRelatedDimension() != null) {
                columnName = criteria.getRelatedDimension().getTokens() != null ?
                        getString(criteria.getRelatedDimension().getTokens()) : null;
            }
        } else if (QDCriteriaType.TOP_BOTTOM_CRITERIA.equals(criteriaType)) {
            columnName = criteria.getTokens() != null ? getString(criteria.getTokens()) : null;
        }
        criteriaJSONObject.put("value",value!=null? value: JSONObject.NULL);
        criteriaJSONObject.put("function",function!=null? function: JSONObject.NULL);
        criteriaJSONObject.put("column",columnName!=null? columnName: JSONObject.NULL);
        criteriaJSONObject.put("table",tableName!=null? tableName: JSONObject.NULL);
        criteriaJSONObject.put("excludeFilter", excludeFilter!=null?excludeFilter: JSONObject.NULL);
        criteriaJSONObject.put("type",type!=null? type: JSONObject.NULL);

        criteriaJSONObject.keySet().removeIf(key -> criteriaJSONObject.isNull(key));

        entityJson.getJSONArray("filter").put(criteriaJSONObject);
    }


    /**
     * Other criteria types give null and so no type key.
     */
    private static String getCriteriaType(QDCriteriaType criteriaType) {
        switch (criteriaType) {
            case DATE_CRITERIA:
                return "date";
            case TOP_BOTTOM_CRITERIA:
                return "topBottom";
            case STRING_CRITERIA:
                return "text";
            case NUMERIC_CRITERIA:
                return "numeric";
            default:
                return null;
        }
    }

    private static void getDimensionJSON(QDDimension dimension, JSONObject entityJson) {
        JSONObject dimensionJSONObject = new JSONObject();
        JSONArray dateFunction = null;
        JSONArray function = null;
        String sortTokenString = null;
        String tableName=null;
        String columnName=null;

        columnName = getString(dimension.getTokens());

        // Function tokens always fill function; for a date dimension the same tokens also fill
        // datefunction, and getDataType must not return null here.
        if(dimension.getFunctionTokens()!=null) {
            if (dimension.getDataType().equals("date")) {
                dateFunction = from1DToJSONArray(dimension.getFunctionTokens());
            }
            function = from1DToJSONArray(dimension.getFunctionTokens());
        }

        // Only the first token of the first sort row is used, and an empty first row throws.
        String arr[][] = dimension.getSortTokens();
        if(arr!=null && arr.length>0)
            sortTokenString=arr[0][0];

        MetaDataInfo[] metaDataInfos = dimension.getMetaDataInformation();
        if (metaDataInfos != null && metaDataInfos.length > 0) {
            tableName = metaDataInfos[0].getTableName();
        }

        dimensionJSONObject.put("sortType",sortTokenString!=null? sortTokenString: JSONObject.NULL);
        dimensionJSONObject.put("function",function!=null? function: JSONObject.NULL);
        dimensionJSONObject.put("datefunction",dateFunction!=null? dateFunction: JSONObject.NULL);
        dimensionJSONObject.put("column",columnName!=null? columnName: JSONObject.NULL);
        dimensionJSONObject.put("table",tableName!=null? tableName:JSONObject.NULL);
        dimensionJSONObject.keySet().removeIf(key -> dimensionJSONObject.isNull(key));

        entityJson.getJSONArray("group_by").put(dimensionJSONObject);
    }

    /**
     * Joins tokens with single spaces, so total, sales gives "total sales"; null tokens or an
     * exception give null, which leaves the column key out.
     */
    private static String getString(String[] tokens) {
        try{
            if(tokens==null){
                return null;
            }
            List<String> words = Arrays.asList(tokens);
            return String.join(" ", words);
        }catch (Exception e){
            LOGGER.log(Level.SEVERE, "Exception occurred while fetching entity tokens", e);
            return null;
        }
    }

    private static JSONArray from1DToJSONArray(String[] functionTokens) {
        JSONArray jsonArray = new JSONArray();
        for (String element : functionTokens) {
            jsonArray.put(element);
        }
        return jsonArray;
    }

    /**
     * Seeds the arrays that the builders fetch with getJSONArray, which would fail without them,
     * and NULL placeholders for single values that getJSON strips if still unset.
     */
    private static void addKeysForEntityJson(JSONObject entityJson) {
        entityJson.put("filter", new JSONArray());
        entityJson.put("concept", JSONObject.NULL);
        entityJson.put("viewType", JSONObject.NULL);
        entityJson.put("group_by", new JSONArray());
        entityJson.put("whType", JSONObject.NULL);
        entityJson.put("aggregate", new JSONArray());

    }

    /**
     * Measures put the first sort token under the key sortTokens, where dimensions use sortType.
     */
    private static void getMeasureJSON(QDMeasure measure, JSONObject entityJson) {
        JSONObject measureJSONObject = new JSONObject();
        JSONArray function = measure.getFunctionTokens() != null ?
                from2DToJSONArray(measure.getFunctionTokens()) : null;
        JSONArray windowFunction = measure.getWindowFunctionTokens() != null ?
                from2DToJSONArray(measure.getWindowFunctionTokens()) : null;
        String[][] sortTokens = measure.getSortTokens();
        String sortTokenString = null;
        String tableName=null;
        String columnName=null;
        columnName = getString(measure.getTokens());

        if (sortTokens != null && sortTokens.length > 0) {
            sortTokenString = sortTokens[0][0];
        }
        MetaDataInfo[] metaDataInfos = measure.getMetaDataInformation();
        if (metaDataInfos != null && metaDataInfos.length > 0) {
            tableName = metaDataInfos[0].getTableName();
        }

        measureJSONObject.put("windowfunction",windowFunction!=null? windowFunction: JSONObject.NULL);
        measureJSONObject.put("function",function!=null? function: JSONObject.NULL);
        measureJSONObject.put("sortTokens",sortTokenString!=null? sortTokenString: JSONObject.NULL);
        measureJSONObject.put("column",columnName!=null? columnName: JSONObject.NULL);
        measureJSONObject.put("table",tableName!=null? tableName: JSONObject.NULL);

        //REMOVE NULL VALUES
        measureJSONObject.keySet().removeIf(key -> measureJSONObject.isNull(key));

        entityJson.getJSONArray("aggregate").put(measureJSONObject);

    }

    /**
     * Flattens the rows in order into one array, so sum followed by avg, x gives ["sum", "avg",
     * "x"].
     */
    private static JSONArray from2DToJSONArray(String[][] functionTokens) {
        JSONArray jsonArray = new JSONArray();
        for (String[] row : functionTokens) {
            for (String element : row) {
                jsonArray.put(element);
            }
        }
        return jsonArray;
    }

}
