/*
 * Turns a JSON object describing an analytic query into a list of QDEntityInfo objects, whenever a
 * List is read through a mapper this deserializer is registered on. Elements of "aggregate" become
 * measures, elements of "filter" become criteria and elements of "group_by" become dimensions;
 * they are appended in that order, each with a new unique ID. When the "concept" text maps to
 * forecast or trend, one more entity is then built by scanning the list collected so far, so that
 * step must run last. An element that fails is logged and skipped, and the remaining elements are
 * still processed.
 */
package com.zoho.nlp.raz.conversation.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.dataholder.core.QDCriteriaSubHolder;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.raz.concepts.ConceptsInterpreter;
import com.zoho.nlp.raz.concepts.RAZConceptType;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.dataholder.core.QDForecast;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;
import com.zoho.nlp.raz.dataholder.core.QdTrend;
import com.zoho.nlp.translation.translator.forecast.ForeCastDateCriteria;
import com.zoho.nlp.util.NLPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class QDEntityInfoDeserializer extends StdDeserializer<List> {

    private static final Logger LOGGER = Logger.getLogger(QDEntityInfoDeserializer.class.getName());

    public QDEntityInfoDeserializer() {
        this(null);
    }

    public QDEntityInfoDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public List<QDEntityInfo> deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
        List<QDEntityInfo> entityInfoList = new ArrayList<>();
        JsonNode node = jsonParser.getCodec().readTree(jsonParser);
        // A JSON null under "concept" gives the text "null" from asText, which is why the
        // condition below checks for "null" before converting the concept.
        String concept = node.has("concept") && node.get("concept") != null ? node.get("concept").asText() :  null; 
        JsonNode measureArrayNode = node.get("aggregate");
        String conceptType = node.has("concept") ? node.get("concept").asText() : null;
        // Each section is optional; a missing key adds nothing of that kind.
        if (measureArrayNode != null) {
            getMeasureEntity(measureArrayNode, entityInfoList, concept);
        }
        JsonNode criteriaArrayNode = node.get("filter");
        if (criteriaArrayNode != null) {
            getCriteriaEntity(criteriaArrayNode, entityInfoList);
        }
        JsonNode dimensionArrayNode = node.get("group_by");
        if (dimensionArrayNode != null) {
            getDimensionEntity(dimensionArrayNode, entityInfoList, concept);
        }
        if (concept != null && !concept.equalsIgnoreCase("null") && !concept.equalsIgnoreCase("others") && isForecastOrTrend(ConceptsInterpreter.toConceptType(concept))) {
            getForeCastOrTrendEntity(entityInfoList, ConceptsInterpreter.toConceptType(concept));
        }
        return entityInfoList;
    }

    private void getForeCastOrTrendEntity(List<QDEntityInfo> entityInfoList, RAZConceptType conceptType) {
        // A forecast gathers the measures, the date-function dimensions and the date criteria
        // already in the list, plus the durations parsed from those criteria. A trend uses only
        // the date criteria, and any other concept type adds nothing.
        if (conceptType.equals(RAZConceptType.FORECAST)) {
            QDForecast qdForecast = new QDForecast();
            qdForecast.setId(NLPUtil.getUniqueID());
            qdForecast.setMeasureEntityInfoArr(getEntitiesForForecast(entityInfoList, "measure"));
            QDEntityInfo entityInfos[] = getEntitiesForForecast(entityInfoList, "datecriteria");
            qdForecast.setDateCriteriaEntityInfoArr(entityInfos);
            qdForecast.setDateFunctionEntityInfoArr(getEntitiesForForecast(entityInfoList, "datefunction"));
            qdForecast.setExtractedFutureDatesArr(getExtractedFutureDatesArr(entityInfos));
            qdForecast.setId(NLPUtil.getUniqueID());
            qdForecast.setIsConsidered(Boolean.TRUE);
            entityInfoList.add(qdForecast);
        } else if (conceptType.equals(RAZConceptType.TREND)) {
            QdTrend qdTrend = new QdTrend();
            qdTrend.setId(NLPUtil.getUniqueID());
            qdTrend.setTrendFilter(null);
            QDEntityInfo entityInfos[] = getEntitiesForForecast(entityInfoList, "datecriteria");
            qdTrend.setExtractedDatesArr(getExtractedFutureDatesArr(entityInfos));
            qdTrend.setIsConsidered(Boolean.TRUE);
            qdTrend.setTrendFilter(null);
            entityInfoList.add(qdTrend);
        }
    }

    private ArrayList<ForeCastDateCriteria> getExtractedFutureDatesArr(QDEntityInfo[] entityInfos) {
        ArrayList<ForeCastDateCriteria> extractedFutureDatesArr = new ArrayList<>();
        // The cast holds because callers pass only the date criteria chosen by
        // getEntitiesForForecast.
        for (QDEntityInfo entityInfo : entityInfos) {
            QDCriteria qdCriteria = (QDCriteria) entityInfo;
            if (qdCriteria.getTokens() != null) {
                ForeCastDateCriteria foreCastDateCriteria = new ForeCastDateCriteria();
                // Tokens are joined with no separator before parsing, and only criteria whose
                // parsed duration is positive are kept, so the result may be shorter than the
                // input or empty.
                foreCastDateCriteria.processDateInput(String.join("", qdCriteria.getTokens()));
                if (foreCastDateCriteria.getDuration() > 0) {
                    extractedFutureDatesArr.add(foreCastDateCriteria);
                }
            }
        }
        return extractedFutureDatesArr;
    }

    /**
     * entity picks one kind: "measure" keeps each QDMeasure, "datefunction" keeps each QDDimension
     * whose data type is "date", and "datecriteria" keeps each QDCriteria of DATE_CRITERIA type.
     * Any other value returns an empty array.
     */
    private QDEntityInfo[] getEntitiesForForecast(List<QDEntityInfo> entityInfoList, String entity) {
        List<QDEntityInfo> entities = new ArrayList<>();
        for (QDEntityInfo entityInfo : entityInfoList) {
            if (entityInfo instanceof QDMeasure && entity.equals("measure")) {
                entities.add(entityInfo);
            } else if (entityInfo instanceof QDDimension && entity.equals("datefunction")) {
                QDDimension qdDimension = (QDDimension) entityInfo;
                if (qdDimension.getDataType().equals("date")) {
                    entities.add(entityInfo);
                }
            } else if (entityInfo instanceof QDCriteria && entity.equals("datecriteria")) {
                QDCriteria qdCriteria = (QDCriteria) entityInfo;
                // A criterion whose "type" key was missing has a null criteria type and is
                // skipped here.
                if (QDCriteriaType.DATE_CRITERIA.equals(qdCriteria.getCriteriaType())) {
                    entities.add(qdCriteria);
                }
            }
        }
        QDEntityInfo qdEntityInfos[] = entities.toArray(new QDEntityInfo[entities.size()]);
        return qdEntityInfos;
    }

    private boolean isForecastOrTrend(RAZConceptType conceptType) {
        if (conceptType.equals(RAZConceptType.FORECAST) || conceptType.equals(RAZConceptType.TREND)) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    private void getDimensionEntity(JsonNode dimensionArrayNode, List<QDEntityInfo> entityInfoList, String concept) {
        for (JsonNode dimensionNode : dimensionArrayNode) {
            try {
                QDDimension dimension = new QDDimension();
                // For a JSON null value the has/get checks pass, but getArrayValueFromJSON then
                // returns null, the same as for a missing key.
                String function[] = dimensionNode.has("function") && dimensionNode.get("function") != null ? getArrayValueFromJSON(dimensionNode.get("function")) : null;
                String dateFunction[] = dimensionNode.has("datefunction") && dimensionNode.get("datefunction") != null ? getArrayValueFromJSON(dimensionNode.get("datefunction")) : null;
                // sortType is wrapped as a 1x1 array holding its text.
                String sortType[][] = dimensionNode.has("sortType") && dimensionNode.get("sortType") != null ? new String[][]{{dimensionNode.get("sortType").asText()}} : null;
                String token[] = getEntityTokens(dimensionNode); 
                // A non-empty "function" wins over "datefunction". They are tagged "unknown" and
                // "datefunction" respectively, and when neither is present no function tokens are
                // set.
                if (function != null && function.length > 0) {
                    dimension.setFunctionTokens(function, "unknown", null);
                } else if (dateFunction != null && dateFunction.length > 0) {
                    dimension.setFunctionTokens(dateFunction, "datefunction", null);
                }

                // The concept is applied to each dimension unless it is absent or "others",
                // ignoring case.
                if (concept != null && !concept.equalsIgnoreCase("others")) {
                    RAZConceptType conceptType = ConceptsInterpreter.toConceptType(concept);
                    dimension.setConcept(conceptType);
                }

                dimension.setSortTokens(sortType);
                dimension.setTokens(token);
                dimension.setId(NLPUtil.getUniqueID());
                entityInfoList.add(dimension);
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Some exception occurred while populating dimension entity", e);
            }
        }
    }

    private void getCriteriaEntity(JsonNode criteriaArrayNode, List<QDEntityInfo> entityInfoList) {
        if (criteriaArrayNode != null) {
            for (JsonNode criteriaNode : criteriaArrayNode) {
                try {
                    QDCriteria criteria = new QDCriteria();
                    String function[] = criteriaNode.has("function") && criteriaNode.get("function") != null ? getArrayValueFromJSON(criteriaNode.get("function")) : null;
                    // A missing type key leaves the criteria type null; an unrecognised one maps
                    // to UNKNOWN_CRITERIA.
                    QDCriteriaType qdCriteriaType = criteriaNode.has("type") && criteriaNode.get("type") != null ? getQdCriteriaType(criteriaNode.get("type").asText()) : null;
                    String criteriaValues[] = criteriaNode.has("value") && criteriaNode.get("value") != null ? getArrayValueFromJSON(criteriaNode.get("value")) : null;
                    String criteriaTokens[] = getEntityTokens(criteriaNode);
                    criteria.setFunctionTokens(function);
                    criteria.setQDCriteriaType(qdCriteriaType);
                    List<QDCriteriaSubHolder> qdCriteriaSubHolderList = new ArrayList<>();
                    // Each value becomes its own sub-holder, with the one-element array used as
                    // both of its token arrays, e.g. "value": ["US","UK"] gives two sub-holders.
                    // With no values the list is empty, not null.
                    if (criteriaValues != null && criteriaValues.length > 0) {
                        for (String criteriaVal : criteriaValues) {
                            String criteriaTokensArr[] = {criteriaVal};
                            QDCriteriaSubHolder qdCriteriaSubHolder = new QDCriteriaSubHolder(criteriaTokensArr, criteriaTokensArr, null);
                            qdCriteriaSubHolderList.add(qdCriteriaSubHolder);
                        }
                    }
                    criteria.setQDCriteriaSubHolderList(qdCriteriaSubHolderList);
                    // excludeFilter defaults to false when the key is absent.
                    criteria.setCriterionNeedToBeExclude(criteriaNode.has("excludeFilter") && criteriaNode.get("excludeFilter") != null ? criteriaNode.get("excludeFilter").asBoolean() : Boolean.FALSE);
                    criteria.setTokens(criteriaTokens);
                    criteria.setId(NLPUtil.getUniqueID());
                    entityInfoList.add(criteria);
                } catch (Exception e) {
                    LOGGER.log(Level.SEVERE, "Some exception occurred while populating criteria entity", e);
                }
            }
        }
    }

    private void getMeasureEntity(JsonNode measureArrayNode, List<QDEntityInfo> entityInfoList, String concept) {
        for (JsonNode measureNode : measureArrayNode) {
            try {
                QDMeasure measure = new QDMeasure();
                // Unlike dimensions, measure functions are read as 2-D arrays, and both "function"
                // and "windowfunction" are set, either of which may be null.
                String function[][] = measureNode.has("function") && measureNode.get("function") != null ? get2DArrayValueFromJSON(measureNode.get("function")) : null;
                String windowFunction[][] = measureNode.has("windowfunction") && measureNode.get("windowfunction") != null ? get2DArrayValueFromJSON(measureNode.get("windowfunction")) : null;
                String sortType[][] = measureNode.has("sortType") && measureNode.get("sortType") != null ? new String[][]{{measureNode.get("sortType").asText()}} : null;
                String token[] = getEntityTokens(measureNode);
                measure.setFunctionTokens(function, null);
                measure.setWindowFunctionTokens(windowFunction, null);
                measure.setSortTokens(sortType);
                measure.setId(NLPUtil.getUniqueID());
                measure.setTokens(token);
                if (concept != null && !concept.equalsIgnoreCase("others")) {
                    RAZConceptType conceptType = ConceptsInterpreter.toConceptType(concept);
                    measure.setConcept(conceptType);
                }
                entityInfoList.add(measure);
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Some exception occurred while populating measure entity", e);
            }

        }
    }

    /**
     * Builds a one-element token array as "table.column", e.g. "sales" and "amount" give
     * "sales.amount", or holds whichever of the two is present. Returns null when both are
     * missing.
     */
    private String[] getEntityTokens(JsonNode entityNode) {
        String token[] = null;
        String tableName = entityNode.has("table") && entityNode.get("table") != null ? entityNode.get("table").asText() : null;
        String columnName = entityNode.has("column") && entityNode.get("column") != null ? entityNode.get("column").asText() : null;
        if (tableName != null && columnName != null) {
            token = new String[]{tableName + "." + columnName};
        } else if (columnName != null) {
            token = new String[]{columnName};
        } else if (tableName != null) {
            token = new String[]{tableName};
        }
        return token;
    }

    /**
     * Matching ignores case because the type is lowercased first; any unlisted string maps to
     * UNKNOWN_CRITERIA.
     */
    private QDCriteriaType getQdCriteriaType(String type) {
        type = type.toLowerCase();
        switch (type) {
            case "date":
                return QDCriteriaType.DATE_CRITERIA;
            case "topbottom":
                return QDCriteriaType.TOP_BOTTOM_CRITERIA;
            case "text":
                return QDCriteriaType.STRING_CRITERIA;
            case "numeric":
                return QDCriteriaType.NUMERIC_CRITERIA;
            default:
                return QDCriteriaType.UNKNOWN_CRITERIA;
        }
    }

    /**
     * Accepts a scalar or an array. A scalar is split on commas, e.g. "sum,avg" gives [sum, avg],
     * while an array gives the text of each element. An empty string, empty array, JSON null or
     * object gives null.
     */
    private String[] getArrayValueFromJSON(JsonNode function) {
        String[] functionArray = null;
        if (function.isValueNode() && !function.isNull()) {
            String value = function.asText();
            if (!value.isEmpty()) {
                functionArray = value.split(",");
            }
        } else if (function.isArray() && !function.isNull()) {
            int size = function.size();
            if (size > 0) {
                functionArray = new String[size];
                for (int i = 0; i < size; i++) {
                    functionArray[i] = function.get(i).asText();
                }
            }
        }
        return functionArray;
    }

    /**
     * Takes the same inputs as getArrayValueFromJSON but shapes them differently: the scalar
     * "sum,avg" becomes one row, [[sum, avg]], whereas the array ["sum","avg"] becomes one row per
     * element, [[sum],[avg]].
     */
    private String[][] get2DArrayValueFromJSON(JsonNode function) {
        String[][] functionArray = null;
        if (function.isValueNode() && !function.isNull()) {
            String value = function.asText();
            if (!value.isEmpty()) {
                String[] values = value.split(",");
                functionArray = new String[][]{values};
            }
        } else if (function.isArray() && !function.isNull()) {
            int size = function.size();
            if (size > 0) {
                functionArray = new String[size][1];
                for (int i = 0; i < size; i++) {
                    functionArray[i][0] = function.get(i).asText();
                }
            }
        }
        return functionArray;
    }
}
