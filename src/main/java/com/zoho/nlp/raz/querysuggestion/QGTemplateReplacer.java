/*
 * Turns a query-suggestion template into a concrete query by filling its placeholder tokens with
 * columns, aggregate and date functions, criteria values, articles and prepositions.
 * createTemplates splits the caller's columns into selected and restricted lists per entity kind
 * and records the functions and values they already use. It then converts the template into
 * position-keyed token holders and fills them in a fixed order, so later tokens can read the
 * columns and values that earlier ones chose. Column choice takes finalized columns first, then
 * data-model defaults or columns associated with those already picked. The instance fields carry
 * this state between tokens and, apart from selectedColumnInfo, across calls.
 */
package com.zoho.nlp.raz.querysuggestion;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.AnalyticsUtil;
import com.zoho.nlp.analytics.function.AnalyticsFunctionUtil;
import com.zoho.nlp.analytics.mapper.AnalyticsEntityInfo;
import com.zoho.nlp.analytics.permission.NLPColumnWithProp;
import com.zoho.nlp.autosuggestion.suggester.SuggestionValueHolder;
import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.dataholder.Column;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dataholder.RAZEntityType;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelConstants;
import com.zoho.nlp.datamodel.DataModelHandler;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.configurations.ConfigurationAPI;
import com.zoho.nlp.datamodel.configurations.ConfigurationsHolder;
import com.zoho.nlp.datamodel.data.ColumnDataAPIHandler;
import com.zoho.nlp.datamodel.data.ColumnDataAPIInterface;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.datamodel.meta.DatabaseInterface;
import com.zoho.nlp.datamodel.meta.RelationalInformation;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.linguistic.api.LinguisticAPIUtil;
import com.zoho.nlp.linguistic.api.LinguisticType;
import com.zoho.nlp.machinetranslation.TranslatorType;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.querysuggestion.GeneratedQuery;
import com.zoho.nlp.querysuggestion.GeneratedQueryRankCollector;
import com.zoho.nlp.raz.autosuggestion.RAZASEngineConstants;
import com.zoho.nlp.raz.autosuggestion.RAZASUtil;
import com.zoho.nlp.raz.autosuggestion.phrasepredictor.RAZTemplateConstants;
import com.zoho.nlp.raz.autosuggestion.suggester.criteria.NumericCriteriaSuggester;
import com.zoho.nlp.raz.datamodelapi.RAZDataModelAPI;
import com.zoho.nlp.raz.machinetranslation.reverse.ReverseTranslatorUtil;
import com.zoho.nlp.raz.mapper.RAZMapperUtil;
import com.zoho.nlp.raz.querysuggestion.datamodel.DefaultColumnType;
import com.zoho.nlp.raz.querysuggestion.datamodel.Template;
import com.zoho.nlp.raz.querysuggestion.datamodel.TokenMetaHolder;
import com.zoho.nlp.raz.querysuggestion.datamodel.TokenType;
import com.zoho.nlp.raz.querysuggestion.suggestioncategorygenerator.QueryCategoryConstants;
import com.zoho.nlp.raz.querysuggestion.util.QSDateCriteriaSuggestor;
import com.zoho.nlp.raz.querysuggestion.util.QueryGeneratorUtils;
import com.zoho.nlp.raz.util.RAZConstants;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.trace.NLPTracer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * Holds state on purpose. Finalized columns and in-template picks pile up across createTemplates
 * calls, so a new instance starts with no memory of earlier templates. Reusing one instance makes
 * every later column choice see the columns already used.
 */
public class QGTemplateReplacer {

    private static final Logger LOGGER = Logger.getLogger(QGTemplateReplacer.class.getName());

    /**
     * Database context passed to every data-model lookup, column-data fetch, permission check and
     * query formatting call made while filling tokens.
     */
    private final DBDetails dBDetails;

    /**
     * Language used by formQuery, the HTML builder, the reverse translator, the numeric criteria
     * suggester and the article and date-preposition lookups.
     */
    private final Language language;

    /**
     * Columns picked while filling the current template, keyed by entity kind strings such as
     * "measure", "dimension_criteria" or "date_dimension". It is cleared when a template is
     * converted to tokens and again after a query is formed. Whether it holds any key decides if
     * column choice asks the data model for columns associated with these picks or with the
     * finalized ones.
     */
    private final Map<String, List<MetaDataInfo>> selectedColumnInfo = new HashMap<>();

    /**
     * IDHolders of every column placed into a token, passed to each returnBestFromArray call.
     * Nothing in the class clears it, so it keeps growing across createTemplates calls on the same
     * instance.
     */
    private final Set<IDHolder> columnsSelectedInTemplate = new HashSet<>();

    /**
     * Columns from the caller's selected lists, keyed by entity kind and written only by
     * createTemplates. Nothing clears it, so calling createTemplates twice with the same columns
     * stores each column twice. Lookups by contains or equals give the same answer despite the
     * duplicates.
     */
    private final Map<String, List<MetaDataInfo>> finalizedColumnInfo = new HashMap<>();

    /**
     * Per entity kind, a pair of (selected columns, restricted columns). createTemplates replaces
     * it with an empty map before updateEntityWiseColumns fills it. updateEntityWiseColumns writes
     * into it without a null check, so it must be set before that method runs.
     */
    private Map<String, Pair<List<? extends Column>, List<? extends Column>>> entityWiseSelectedAndRestrictedColumns = null;

    /**
     * A single collector attached to every GeneratedQuery this instance returns, so all of those
     * queries share it.
     */
    private final GeneratedQueryRankCollector rankCollector = new GeneratedQueryRankCollector();

    public QGTemplateReplacer(DBDetails dBDetails, Language language) {
        this.dBDetails = dBDetails;
        this.language = language;
    }

    /**
     * Adds values to the set stored under map[entityType][idHolder], creating the inner map and
     * the set when they are absent. The two put calls store these new containers and change
     * nothing for existing ones. Sets drop duplicates. Example: on an empty map, adding ["sum"]
     * and then ["avg"] under "measure_function" for id1 yields {"measure_function": {id1: {"sum",
     * "avg"}}}. Both value maps built in createTemplates pass through here.
     */
    public void addEntityVsSelectedInfos(Map<String, Map<IDHolder, HashSet<String>>> map, List<String> values, String entityType, IDHolder idHolder) {
        Map<IDHolder, HashSet<String>> idHolderWiseString = null;
        if (map.containsKey(entityType)) {
            idHolderWiseString = map.get(entityType);
        } else {
            idHolderWiseString = new HashMap<IDHolder, HashSet<String>>();
        }
        HashSet<String> selectedValues = null;
        if (idHolderWiseString.containsKey(idHolder)) {
            selectedValues = idHolderWiseString.get(idHolder);
        } else {
            selectedValues = new HashSet<String>();
        }
        selectedValues.addAll(values);
        idHolderWiseString.put(idHolder, selectedValues);
        map.put(entityType, idHolderWiseString);
    }

    /**
     * Returns a copy of the set for one column, or a new empty set, and never null. The copy
     * matters because the datefunction cases call removeAll on the result, which would otherwise
     * delete values from the stored map.
     */
    public Set<String> getEntityVsSelectedInfoForIDHolder(Map<String, Map<IDHolder, HashSet<String>>> map, String entityType, IDHolder idHolder) {
        if (map.containsKey(entityType)) {
            Map<IDHolder, HashSet<String>> idHolderWiseString = map.get(entityType);
            if (idHolderWiseString.containsKey(idHolder)) {
                return (Set<String>) idHolderWiseString.get(idHolder).clone();
            }
        }
        return new HashSet<String>();
    }

    /**
     * Unions the value sets of all columns under one entity kind into a new set; an unknown kind
     * gives an empty set. Example: {"date_function": {id1: {"month"}, id2: {"year"}}} returns
     * {"month", "year"}. The datecriteria case uses this to reuse a function recorded for any
     * column.
     */
    public HashSet<String> getEntityVsSelectedInfo(Map<String, Map<IDHolder, HashSet<String>>> map, String entityType) {
        if (map.containsKey(entityType)) {
            Map<IDHolder, HashSet<String>> idHolderWiseString = map.get(entityType);
            HashSet<String> string = new HashSet<String>();
            idHolderWiseString.values().stream().forEach(set -> string.addAll(set));
            return string;
        }
        return new HashSet<String>();
    }

    /**
     * Keeps only Measure instances, in input order; other Column kinds are skipped.
     */
    public static List<Measure> getMeasures(List<Column> columns) {
        List<Measure> measures = new ArrayList<Measure>();
        for (Column column : columns) {
            if (column instanceof Measure) {
                measures.add((Measure) column);
            }
        }
        return measures;
    }

    /**
     * Keeps only Dimension instances, in input order. The result feeds the date, geo and non-date
     * dimension splits in updateEntityWiseColumns.
     */
    public static List<Dimension> getDimensions(List<Column> columns) {
        List<Dimension> dimensions = new ArrayList<Dimension>();
        for (Column column : columns) {
            if (column instanceof Dimension) {
                dimensions.add((Dimension) column);
            }
        }
        return dimensions;
    }

    public static List<Criteria> getNonDateDimensionCriteria(List<Column> columns) {
        List<Criteria> dimensionCriteria = new ArrayList<Criteria>();
        for (Column column : columns) {
            // A criterion counts as text when its column type is text, or when it has metadata
            // whose scalar type is text. The metadata null check lets criteria without metadata be
            // judged by column type alone.
            if ((column instanceof Criteria)
                    && (AnalyticsUtil.isEntityTypeText(column.getColumnType()) || (column.getMetaDataInformation() != null && AnalyticsUtil.isEntityScalarTypeText(column.getMetaDataInformation()
                            .getScalarType())))) {
                dimensionCriteria.add((Criteria) column);
            }
        }
        return dimensionCriteria;
    }

    public static List<Criteria> getDateCriteria(List<Column> columns) {
        List<Criteria> dateCriteria = new ArrayList<Criteria>();
        for (Column column : columns) {
            // Same two-part test as the text criteria, with the date checks; the result becomes
            // the "date_criteria" entity.
            if ((column instanceof Criteria)
                    && (AnalyticsUtil.isEntityTypeDate(column.getColumnType()) || (column.getMetaDataInformation() != null && AnalyticsUtil.isEntityScalarTypeDate(column.getMetaDataInformation()
                            .getScalarType())))) {
                dateCriteria.add((Criteria) column);
            }
        }
        return dateCriteria;
    }

    public static List<Criteria> getTopBottomCriteria(List<Column> columns) {
        List<Criteria> topBottomCriteria = new ArrayList<Criteria>();
        for (Column column : columns) {
            // Keeps criteria on measure columns whose criteria type is RANKING. getMeasureCriteria
            // takes the other measure criteria, so the two methods split measure criteria between
            // them.
            if ((column instanceof Criteria)
                    && (AnalyticsUtil.isEntityTypeMeasure(column.getColumnType()) || (column.getMetaDataInformation() != null && AnalyticsUtil.isEntityScalarTypeMeasure(column
                            .getMetaDataInformation().getScalarType())))
                    && ((Criteria) column).getCriteriaType().equals(CriteriaType.RANKING)) {
                topBottomCriteria.add((Criteria) column);
            }
        }
        return topBottomCriteria;
    }

    public static List<Criteria> getMeasureCriteria(List<Column> columns) {
        List<Criteria> measureCriteria = new ArrayList<Criteria>();
        for (Column column : columns) {
            // Measure criteria other than RANKING; these become the "measure_criteria" entity in
            // updateEntityWiseColumns.
            if ((column instanceof Criteria)
                    && (AnalyticsUtil.isEntityTypeMeasure(column.getColumnType()) || (column.getMetaDataInformation() != null && AnalyticsUtil.isEntityScalarTypeMeasure(column
                            .getMetaDataInformation().getScalarType())))
                    && !((Criteria) column).getCriteriaType().equals(CriteriaType.RANKING)) {
                measureCriteria.add((Criteria) column);
            }
        }
        return measureCriteria;
    }

    /**
     * Drops dimensions whose column type is DATE or whose scalar type is a date. Missing metadata
     * falls back to UNIDENTIFIED, so only the column type decides. getDateDimensions applies the
     * negated test, so every dimension lands in exactly one of the two lists.
     */
    public static List<Dimension> getNonDateDimensions(List<Dimension> dimensions) {
        List<Dimension> nonDateDimensions = new ArrayList<Dimension>();
        for (Dimension dimension : dimensions) {
            ColumnType columnType = dimension.getColumnType();
            MetaDataInfo metaDataInfo = dimension.getMetaDataInformation();
            Datatype datatype = Datatype.UNIDENTIFIED;
            if (metaDataInfo != null) {
                datatype = metaDataInfo.getScalarType();
            }
            if (!((columnType.equals(ColumnType.DATE)) || (AnalyticsUtil.isEntityScalarTypeDate(datatype)))) {
                nonDateDimensions.add(dimension);
            }
        }
        return nonDateDimensions;
    }

    public static List<Dimension> getDateDimensions(List<Dimension> dimensions) {
        List<Dimension> dateDimensions = new ArrayList<Dimension>();
        for (Dimension dimension : dimensions) {
            ColumnType columnType = dimension.getColumnType();
            MetaDataInfo metaDataInfo = dimension.getMetaDataInformation();
            Datatype datatype = Datatype.UNIDENTIFIED;
            if (metaDataInfo != null) {
                datatype = metaDataInfo.getScalarType();
            }
            if ((columnType.equals(ColumnType.DATE)) || (AnalyticsUtil.isEntityScalarTypeDate(datatype))) {
                dateDimensions.add(dimension);
            }
        }
        return dateDimensions;
    }

    /**
     * Dimensions whose column type is GEO or whose scalar type counts as geographic, with the same
     * UNIDENTIFIED fallback when metadata is missing.
     */
    public static List<Dimension> getGeoDimensions(List<Dimension> dimensions) {
        List<Dimension> geoDimensions = new ArrayList<Dimension>();
        for (Dimension dimension : dimensions) {
            ColumnType columnType = dimension.getColumnType();
            MetaDataInfo metaDataInfo = dimension.getMetaDataInformation();
            Datatype datatype = Datatype.UNIDENTIFIED;
            if (metaDataInfo != null) {
                datatype = metaDataInfo.getScalarType();
            }
            if ((columnType.equals(ColumnType.GEO)) || (AnalyticsUtil.isEntityScalarTypeGeo(datatype))) {
                geoDimensions.add(dimension);
            }
        }
        return geoDimensions;
    }

    /**
     * Picks up to count measures after dropping those whose column type counts as a dimension.
     * Currency measures come first, and the rest are filled in input order. Example: count 2 with
     * [A (number), B (currency), C (number)] gives currency [B], then A is added and the loop
     * stops, returning [B, A]. The dropped dimension-typed measures later count as restricted.
     */
    public static List<Measure> chooseBestMeasures(List<Measure> columns, int count) {
        List<Measure> bestMeasures = new ArrayList<Measure>();
        List<Measure> measuresWithoutDimensionsTaggedAsMeasures = columns.stream().filter(measure -> !RAZUtil.isEntityTypeDimension(measure.getColumnType())).collect(Collectors.toList());

        // The scalar type is read directly here, so every measure reaching this line must carry
        // metadata.
        List<Measure> currencyMeasure = measuresWithoutDimensionsTaggedAsMeasures.stream().filter(measure -> measure.getColumnType().equals(ColumnType.CURRENCY) || measure.getMetaDataInformation().getScalarType().equals(Datatype.CURRENCY)).collect(Collectors.toList());
        if (currencyMeasure != null && currencyMeasure.size() > 0) {
            bestMeasures.addAll(currencyMeasure.subList(0, Math.min(count, currencyMeasure.size())));
        }
        // Tops up from the remaining measures in input order until count is reached. With count 0
        // this block is skipped and the list stays empty.
        if (bestMeasures.size() < count) {
            for (Measure measure : measuresWithoutDimensionsTaggedAsMeasures) {
                if (!bestMeasures.contains(measure)) {
                    bestMeasures.add(measure);
                }
                if (bestMeasures.size() == count) {
                    break;
                }
            }
        }
        return bestMeasures;
    }

    /**
     * Picks up to count non-date dimensions: geographic ones first, then person ones, then the
     * rest in input order. Example: count 3 with [X (text), G (geo), P (person), Y] gives [G],
     * then [G, P], then X fills the last slot, returning [G, P, X].
     */
    public static List<Dimension> chooseBestNonDateDimension(List<Dimension> columns, int count) {
        List<Dimension> bestNonDateDimension = new ArrayList<Dimension>();
        List<Dimension> geoDimension = columns.stream().filter(dimension -> dimension.getColumnType().equals(ColumnType.GEO) || (dimension.getMetaDataInformation() != null && AnalyticsUtil.isEntityScalarTypeGeo(dimension.getMetaDataInformation().getScalarType()))).collect(Collectors.toList());
        if (geoDimension != null && geoDimension.size() > 0) {
            bestNonDateDimension.addAll(geoDimension.subList(0, Math.min(count, geoDimension.size())));
        }
        List<Dimension> personDimensions = columns.stream().filter(dimension -> dimension.getColumnType().equals(ColumnType.PERSON) || (dimension.getMetaDataInformation() != null && dimension.getMetaDataInformation().getScalarType().equals(Datatype.PERSON))).collect(Collectors.toList());
        if (personDimensions != null && personDimensions.size() > 0) {
            // count minus the geo picks is never negative, because at most count geo dimensions
            // were taken above.
            bestNonDateDimension.addAll(personDimensions.subList(0, Math.min(count - bestNonDateDimension.size(), personDimensions.size())));
        }
        if (bestNonDateDimension.size() < count) {
            for (Dimension dimension : columns) {
                if (!bestNonDateDimension.contains(dimension)) {
                    bestNonDateDimension.add(dimension);
                }
                if (bestNonDateDimension.size() == count) {
                    break;
                }
            }
        }
        return bestNonDateDimension;
    }

    /**
     * Takes the first count distinct dimensions in input order, with no type preference. With
     * count 0 the size test fails at once and an empty list is returned.
     */
    public static List<Dimension> chooseBestDateDimension(List<Dimension> columns, int count) {
        List<Dimension> bestNonDateDimension = new ArrayList<Dimension>();
        if (bestNonDateDimension.size() < count) {
            for (Dimension dimension : columns) {
                if (!bestNonDateDimension.contains(dimension)) {
                    bestNonDateDimension.add(dimension);
                }
                if (bestNonDateDimension.size() == count) {
                    break;
                }
            }
        }
        return bestNonDateDimension;
    }

    /**
     * A kind absent from the map counts as 0. That leaves its selected list empty and, for most
     * kinds, sends all of its columns to the restricted list.
     */
    public static int getCountOfEntity(String entityName, Map<String, Integer> entityWiseCount) {
        if (entityWiseCount.containsKey(entityName)) {
            return entityWiseCount.get(entityName);
        } else {
            return 0;
        }
    }

    /**
     * Fills entityWiseSelectedAndRestrictedColumns with one (selected, restricted) pair for each
     * of "measure", "dimension", "date_dimension", "measure_criteria", "dimension_criteria" and
     * "date_criteria". Each selected list is chosen against that kind's count, and the restricted
     * list holds the rest of that kind. A null column list or count map returns early and leaves
     * the map empty.
     */
    public void updateEntityWiseColumns(Map<String, Integer> entityWiseCount, List<Column> columns) {
        if (columns == null || entityWiseCount == null) {
            return;
        }

        List<Measure> measures = getMeasures(columns);
        List<Dimension> dimensions = getDimensions(columns);
        List<Criteria> measureCriterias = getMeasureCriteria(columns);
        List<Criteria> dimensionCriterias = getNonDateDimensionCriteria(columns);
        List<Criteria> dateCriterias = getDateCriteria(columns);
        getTopBottomCriteria(columns);
        List<Dimension> dateDimensions = getDateDimensions(dimensions);
        getGeoDimensions(dimensions);
        List<Dimension> nonDateDimension = getNonDateDimensions(dimensions);

        List<Column> restrictedMeasureColumns = new ArrayList<Column>();
        List<Measure> measuresFinal = chooseBestMeasures(measures, getCountOfEntity("measure", entityWiseCount));
        // Restricted measures are all measures not chosen, including those chooseBestMeasures
        // skipped for having a dimension column type.
        measures.stream().filter(measure -> !measuresFinal.contains(measure)).forEach(measure -> restrictedMeasureColumns.add(measure));
        entityWiseSelectedAndRestrictedColumns.put("measure", new Pair<List<? extends Column>, List<? extends Column>>(measuresFinal, restrictedMeasureColumns));

        List<Column> restrictedDimensionColumns = new ArrayList<Column>();
        // Only non-date dimensions compete here; date dimensions are handled separately under
        // "date_dimension".
        List<Dimension> dimensionsFinal = chooseBestNonDateDimension(nonDateDimension, getCountOfEntity("dimension", entityWiseCount));
        nonDateDimension.stream().filter(dimension -> !dimensionsFinal.contains(dimension)).forEach(dimension -> restrictedDimensionColumns.add(dimension));
        entityWiseSelectedAndRestrictedColumns.put("dimension", new Pair<List<? extends Column>, List<? extends Column>>(dimensionsFinal, restrictedDimensionColumns));

        List<Column> restrictedDateDimensionColumns = new ArrayList<Column>();
        List<Dimension> dateDimensionFinal = chooseBestDateDimension(dateDimensions, getCountOfEntity("date_dimension", entityWiseCount));
        dateDimensions.stream().filter(dimension -> !dateDimensionFinal.contains(dimension)).forEach(dimension -> restrictedDateDimensionColumns.add(dimension));
        entityWiseSelectedAndRestrictedColumns.put("date_dimension", new Pair<List<? extends Column>, List<? extends Column>>(dateDimensionFinal, restrictedDateDimensionColumns));

        List<Column> restrictedMeasureCriteriaColumns = new ArrayList<Column>();
        // Measure criteria are split by plain position: the first N are selected and the tail is
        // restricted. The count must lie between 0 and the number of measure criteria, since
        // subList throws IndexOutOfBoundsException otherwise. That exception is not caught by
        // createTemplates, because this call sits before its try block.
        List<Criteria> measureCriteriaFinal = measureCriterias.subList(0, getCountOfEntity("measure_criteria", entityWiseCount));
        // The restricted list copies the tail into a new list, while the selected list stays a
        // subList view over measureCriterias.
        measureCriterias
                .subList(getCountOfEntity("measure_criteria", entityWiseCount), measureCriterias.size()).stream()
                .forEach(
                        criteria -> restrictedMeasureCriteriaColumns.add(criteria));
        entityWiseSelectedAndRestrictedColumns.put("measure_criteria", new Pair<List<? extends Column>, List<? extends Column>>(measureCriteriaFinal, restrictedMeasureCriteriaColumns));

        List<Column> restrictedDimensionCriteriaColumns = new ArrayList<Column>();
        // Same first-N split for text criteria, with the same rule that the count may not exceed
        // the list size.
        List<Criteria> dimensionCriteriaFinal = dimensionCriterias.subList(0, getCountOfEntity("dimension_criteria", entityWiseCount));
        dimensionCriterias
                .subList(getCountOfEntity("dimension_criteria", entityWiseCount), dimensionCriterias.size()).stream()
                .forEach(
                        criteria -> restrictedDimensionCriteriaColumns.add(criteria));
        entityWiseSelectedAndRestrictedColumns.put("dimension_criteria", new Pair<List<? extends Column>, List<? extends Column>>(dimensionCriteriaFinal, restrictedDimensionCriteriaColumns));

        List<Column> restrictedDateDimensionCriteriaColumns = new ArrayList<Column>();
        List<Criteria> datedimensionCriteriaFinal = null;
        // Date criteria are clamped with Math.min, so a count larger than the list takes them all.
        // Example: count 2 with one date criterion C gives selected [C].
        if (!dateCriterias.isEmpty()) {
            datedimensionCriteriaFinal = dateCriterias.subList(0, Math.min(getCountOfEntity("date_criteria", entityWiseCount), dateCriterias.size()));
        } else {
            datedimensionCriteriaFinal = new ArrayList<Criteria>();
        }
        // The unchosen date criteria are recorded as restricted only when at least one was chosen.
        // With a count of 0 they appear in neither list.
        if (datedimensionCriteriaFinal != null && !datedimensionCriteriaFinal.isEmpty()) {
            dateCriterias.subList(Math.min(getCountOfEntity("date_criteria", entityWiseCount), dateCriterias.size()), dateCriterias.size())
                    .stream().forEach(criteria -> restrictedDateDimensionCriteriaColumns.add(criteria));
        }
        // When fewer date criteria than the count were chosen, date dimensions fill the gap as
        // criteria with no values. Continuing the example: count 2, selected [C] and date
        // dimensions [D1, D2] ask chooseBestDateDimension for 1 and append D1 converted, giving
        // [C, D1]. When a subList view is extended, addAll also inserts into dateCriterias, which
        // is not read afterwards.
        if (datedimensionCriteriaFinal == null || datedimensionCriteriaFinal.isEmpty() || getCountOfEntity("date_criteria", entityWiseCount) > datedimensionCriteriaFinal.size()) {
            List<Dimension> tempDateDimensions = chooseBestDateDimension(dateDimensions, getCountOfEntity("date_criteria", entityWiseCount) - datedimensionCriteriaFinal.size());
            datedimensionCriteriaFinal.addAll(tempDateDimensions.stream().map(tempDimension -> convertDimensionToCriteria(tempDimension)).collect(Collectors.toList()));
        }
        entityWiseSelectedAndRestrictedColumns.put("date_criteria", new Pair<List<? extends Column>, List<? extends Column>>(datedimensionCriteriaFinal, restrictedDateDimensionCriteriaColumns));
    }

    /**
     * Builds one query from a template. columnsSelected and columnTypeSelected belong to the
     * caller and are changed here: the types of picked columns are appended, and after a
     * successful query the IDHolders of picked, non-finalized columns are added. type is the
     * integration type; when it is non-empty, column-name tokens are resolved by name first.
     * Returns null when a name cannot be resolved, when formQuery yields null, or when filling
     * throws. Exceptions raised before the try block propagate.
     */
    public GeneratedQuery createTemplates(Template template, List<Column> columns, Map<String, Integer> entityWiseCount, Set<IDHolder> columnsSelected, List<ColumnType> columnTypeSelected, String type) {
        // A fresh map per call keeps the previous template's pairs out of this one.
        entityWiseSelectedAndRestrictedColumns = new HashMap<String, Pair<List<? extends Column>, List<? extends Column>>>();

        updateEntityWiseColumns(entityWiseCount, columns);

        Map<String, Map<IDHolder, HashSet<String>>> entityWiseIDHolderWiseValues = new HashMap<String, Map<IDHolder, HashSet<String>>>();
        Map<String, Map<IDHolder, HashSet<String>>> entityWiseIDHolderWiseRestrictedValues = new HashMap<String, Map<IDHolder, HashSet<String>>>();

        if (entityWiseSelectedAndRestrictedColumns == null) {
            entityWiseSelectedAndRestrictedColumns = new HashMap<String, Pair<List<? extends Column>, List<? extends Column>>>();
        }

        // Selected measures become finalized, and their function strings go to the values map;
        // restricted measures record their functions in the restricted map. The values map later
        // feeds the measurefunction case for the same column, while the restricted map contributes
        // its IDHolders as restricted columns. getFunction() must be non-null here, since this
        // runs outside the try.
        if (entityWiseSelectedAndRestrictedColumns.containsKey("measure")) {
            entityWiseSelectedAndRestrictedColumns.get("measure").getFirst().stream().forEach(measure -> {
                addFinalizedColumn(measure.getMetaDataInformation(), "measure");
                List<String> values = new ArrayList<String>();
                values.add(measure.getFunction().toString());
                addEntityVsSelectedInfos(entityWiseIDHolderWiseValues, values, "measure_function", measure.getIDHolder());
            });
            entityWiseSelectedAndRestrictedColumns.get("measure").getSecond().stream().forEach(measure -> {
                List<String> values = new ArrayList<String>();
                values.add(measure.getFunction().toString());
                addEntityVsSelectedInfos(entityWiseIDHolderWiseRestrictedValues, values, "measure_function", measure.getIDHolder());
            });
        }
        // Dimensions follow the measure pattern under "dimension_function", which the
        // dimensionfunction case reads for the same column.
        if (entityWiseSelectedAndRestrictedColumns.containsKey("dimension")) {
            entityWiseSelectedAndRestrictedColumns.get("dimension").getFirst().stream().forEach(dimension -> {
                addFinalizedColumn(dimension.getMetaDataInformation(), "dimension");
                List<String> values = new ArrayList<String>();
                values.add(dimension.getFunction().toString());
                addEntityVsSelectedInfos(entityWiseIDHolderWiseValues, values, "dimension_function", dimension.getIDHolder());
            });
            entityWiseSelectedAndRestrictedColumns.get("dimension").getSecond().stream().forEach(dimension -> {
                List<String> values = new ArrayList<String>();
                values.add(dimension.getFunction().toString());
                addEntityVsSelectedInfos(entityWiseIDHolderWiseRestrictedValues, values, "dimension_function", dimension.getIDHolder());
            });
        }
        if (entityWiseSelectedAndRestrictedColumns.containsKey("geo_dimension")) {
            entityWiseSelectedAndRestrictedColumns.get("geo_dimension").getFirst().stream().forEach(dimension -> {
                addFinalizedColumn(dimension.getMetaDataInformation(), "geo_dimension");
                List<String> values = new ArrayList<String>();
                values.add(dimension.getFunction().toString());
                addEntityVsSelectedInfos(entityWiseIDHolderWiseValues, values, "dimension_function", dimension.getIDHolder());
            });
            entityWiseSelectedAndRestrictedColumns.get("geo_dimension").getSecond().stream().forEach(dimension -> {
                List<String> values = new ArrayList<String>();
                values.add(dimension.getFunction().toString());
                addEntityVsSelectedInfos(entityWiseIDHolderWiseRestrictedValues, values, "dimension_function", dimension.getIDHolder());
            });
        }
        // A selected date dimension records its normalized function in both maps. Its IDHolder
        // therefore also appears among the restricted columns passed to returnBestFromArray, and
        // the datefunction case finds the function among this column's restricted values.
        if (entityWiseSelectedAndRestrictedColumns.containsKey("date_dimension")) {
            entityWiseSelectedAndRestrictedColumns.get("date_dimension").getFirst().stream().forEach(dimension -> {
                addFinalizedColumn(dimension.getMetaDataInformation(), "date_dimension");
                List<String> values = new ArrayList<String>();
                values.add(getFunctionValue(dimension.getFunction().toString()));
                addEntityVsSelectedInfos(entityWiseIDHolderWiseRestrictedValues, values, "date_function", dimension.getIDHolder());
                addEntityVsSelectedInfos(entityWiseIDHolderWiseValues, values, "date_function", dimension.getIDHolder());
            });
            entityWiseSelectedAndRestrictedColumns.get("date_dimension").getSecond().stream().forEach(dimension -> {
                List<String> values = new ArrayList<String>();
                values.add(getFunctionValue(dimension.getFunction().toString()));
                addEntityVsSelectedInfos(entityWiseIDHolderWiseRestrictedValues, values, "date_function", dimension.getIDHolder());
            });
        }
        // Measure criteria are only marked finalized; no values are recorded for either list.
        if (entityWiseSelectedAndRestrictedColumns.containsKey("measure_criteria")) {
            entityWiseSelectedAndRestrictedColumns.get("measure_criteria").getFirst().stream().forEach(criteria -> {
                addFinalizedColumn(criteria.getMetaDataInformation(), "measure_criteria");
            });
            entityWiseSelectedAndRestrictedColumns.get("measure_criteria").getSecond().stream().forEach(criteria -> {
            });
        }
        // The values of selected text criteria go under "string_criteria", which the criteria case
        // passes as restricted values when it picks a value for the same column.
        if (entityWiseSelectedAndRestrictedColumns.containsKey("dimension_criteria")) {
            entityWiseSelectedAndRestrictedColumns.get("dimension_criteria").getFirst().stream().forEach(criteria -> {
                addFinalizedColumn(criteria.getMetaDataInformation(), "dimension_criteria");
                List<String> values = new ArrayList<String>();
                values.addAll(Arrays.asList(((Criteria) criteria).getCriteriaValues()));
                addEntityVsSelectedInfos(entityWiseIDHolderWiseValues, values, "string_criteria", criteria.getIDHolder());
            });
            entityWiseSelectedAndRestrictedColumns.get("dimension_criteria").getSecond().stream().forEach(criteria -> {
                List<String> values = new ArrayList<String>();
                values.addAll(Arrays.asList(((Criteria) criteria).getCriteriaValues()));
                addEntityVsSelectedInfos(entityWiseIDHolderWiseRestrictedValues, values, "string_criteria", criteria.getIDHolder());
            });
        }
        // Selected date criteria put their values in the restricted map and their criteria type
        // under "datecriteria_function" in the values map, which the date cases reuse as a
        // function. Restricted date criteria put both into the restricted map.
        if (entityWiseSelectedAndRestrictedColumns.containsKey("date_criteria")) {
            entityWiseSelectedAndRestrictedColumns.get("date_criteria").getFirst().stream().forEach(criteria -> {
                addFinalizedColumn(criteria.getMetaDataInformation(), "date_criteria");
                List<String> values = new ArrayList<String>();
                values.addAll(Arrays.asList(((Criteria) criteria).getCriteriaValues()));
                addEntityVsSelectedInfos(entityWiseIDHolderWiseRestrictedValues, values, "date_criteria", criteria.getIDHolder());

                List<String> functionValues = new ArrayList<String>();
                functionValues.add(((Criteria) criteria).getCriteriaType().toString());
                addEntityVsSelectedInfos(entityWiseIDHolderWiseValues, functionValues, "datecriteria_function", criteria.getIDHolder());
            });
            entityWiseSelectedAndRestrictedColumns.get("date_criteria").getSecond().stream().forEach(criteria -> {
                List<String> values = new ArrayList<String>();
                values.addAll(Arrays.asList(((Criteria) criteria).getCriteriaValues()));
                addEntityVsSelectedInfos(entityWiseIDHolderWiseRestrictedValues, values, "date_criteria", criteria.getIDHolder());

                List<String> functionValues = new ArrayList<String>();
                functionValues.add(((Criteria) criteria).getCriteriaType().toString());
                addEntityVsSelectedInfos(entityWiseIDHolderWiseRestrictedValues, functionValues, "datecriteria_function", criteria.getIDHolder());
            });
        }

        try {
            // A null result means an integration column name in the template matched no column.
            Map<Integer, TokenMetaHolder> tokens = convertTemplateToTokenHolders(template, dBDetails, type);
            if (tokens == null) {
                return null;
            }
            // Groups the token positions by keyword so each filler visits every position that
            // holds its keyword.
            Map<String, Set<Integer>> tokenKeywordVsTokenIndex = getTokenKeywordVsTokenIndex(tokens);
            // Fills every token in place. A column token that cannot be filled throws, which ends
            // in the catch below with a null result.
            updateTokenMetaHolders(tokens, tokenKeywordVsTokenIndex, columnsSelected, columnTypeSelected, entityWiseIDHolderWiseValues, entityWiseIDHolderWiseRestrictedValues, dBDetails, language);
            String query = QueryGeneratorUtils.formQuery(tokens, language);
            if (query == null) {
                return null;
            }
            // Runs only after a non-null query, so columns picked for a discarded template are not
            // reported to the caller.
            updateSelectedColumns(columnsSelected);
            JSONObject queryWithMeta = QueryGeneratorUtils.createQuerySuggestionWithMeta(tokens.values(), query, dBDetails);
            String queryHTML = QueryGeneratorUtils.createQueryWithHTML(tokens, query, dBDetails, language);
            GeneratedQuery generatedQuery = new GeneratedQuery(query, queryWithMeta.toString(), queryHTML);
            generatedQuery.setGenerateQueryRankCollector(rankCollector);
            return generatedQuery;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Couldn't create query for template: " + template.getTemplate(), e);
        }
        return null;
    }

    /**
     * Adds to the caller's set the IDHolders of columns picked in this template that were not
     * already finalized. It then clears the picks, so the next template starts from the finalized
     * columns alone.
     */
    private void updateSelectedColumns(Set<IDHolder> selectedColumns) {
        selectedColumns.addAll(QueryGeneratorUtils.returnIDHolderList(getAllFilteredColumns()));
        selectedColumnInfo.clear();
    }

    /**
     * Appends to the list for one kind and keeps duplicates; the put stores a newly created list.
     */
    private void addSelectedColumn(MetaDataInfo metaDataInfo, String type) {
        List<MetaDataInfo> metaDataInfos = null;
        if (selectedColumnInfo.containsKey(type)) {
            metaDataInfos = selectedColumnInfo.get(type);
        } else {
            metaDataInfos = new ArrayList<MetaDataInfo>();
        }
        metaDataInfos.add(metaDataInfo);
        selectedColumnInfo.put(type, metaDataInfos);
    }

    /**
     * Same as addSelectedColumn but for finalizedColumnInfo; only createTemplates calls it.
     */
    private void addFinalizedColumn(MetaDataInfo metaDataInfo, String type) {
        List<MetaDataInfo> metaDataInfos = null;
        if (finalizedColumnInfo.containsKey(type)) {
            metaDataInfos = finalizedColumnInfo.get(type);
        } else {
            metaDataInfos = new ArrayList<MetaDataInfo>();
        }
        metaDataInfos.add(metaDataInfo);
        finalizedColumnInfo.put(type, metaDataInfos);
    }

    /**
     * Returns the stored list itself, so a caller adding to it changes selectedColumnInfo. An
     * unknown kind gives a new empty list.
     */
    private List<MetaDataInfo> getSelectedColumn(String type) {
        if (selectedColumnInfo.containsKey(type)) {
            return selectedColumnInfo.get(type);
        } else {
            return new ArrayList<MetaDataInfo>();
        }
    }

    /**
     * Concatenates the lists for the given kinds in array order. It is used to build mapper
     * combinations from the QueryCategoryConstants kind groups.
     */
    private List<MetaDataInfo> getSelectedColumn(String[] types) {
        List<MetaDataInfo> selectedColumns = new ArrayList<MetaDataInfo>();
        for (String type : types) {
            if (selectedColumnInfo.containsKey(type)) {
                selectedColumns.addAll(selectedColumnInfo.get(type));
            }
        }
        return selectedColumns;
    }

    private boolean isSelectedColumn(MetaDataInfo metaDataInfo, String type) {
        if (selectedColumnInfo.containsKey(type)) {
            for (MetaDataInfo metaDataInfoTemp : selectedColumnInfo.get(type)) {
                if (metaDataInfoTemp.equals(metaDataInfo)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when no kind has been recorded at all. addSelectedColumn always adds an element,
     * so a present key never holds an empty list, and true therefore means nothing has been picked
     * in the current template. Together with isFinalizedTypeEmpty() it decides between data-model
     * defaults and associated columns.
     */
    private boolean isSelectedTypeEmpty() {
        if (selectedColumnInfo == null || selectedColumnInfo.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Emptiness for one kind; a missing key counts as empty.
     */
    private boolean isSelectedTypeEmpty(String type) {
        if (selectedColumnInfo.containsKey(type)) {
            return selectedColumnInfo.get(type).isEmpty();
        } else {
            return true;
        }
    }

    /**
     * Returns the stored finalized list itself, or a new empty list for an unknown kind.
     */
    private List<MetaDataInfo> getFinalizedColumn(String type) {
        if (finalizedColumnInfo.containsKey(type)) {
            return finalizedColumnInfo.get(type);
        } else {
            return new ArrayList<MetaDataInfo>();
        }
    }

    /**
     * Concatenates finalized lists for the given kinds in array order, mirroring
     * getSelectedColumn(String[]).
     */
    private List<MetaDataInfo> getFinalizedColumns(String[] types) {
        List<MetaDataInfo> finalizedColumns = new ArrayList<MetaDataInfo>();
        for (String type : types) {
            if (finalizedColumnInfo.containsKey(type)) {
                finalizedColumns.addAll(finalizedColumnInfo.get(type));
            }
        }
        return finalizedColumns;
    }

    private boolean isFinalizedColumn(MetaDataInfo metaDataInfo, String type) {
        if (finalizedColumnInfo.containsKey(type)) {
            for (MetaDataInfo metaDataInfoTemp : finalizedColumnInfo.get(type)) {
                if (metaDataInfoTemp.equals(metaDataInfo)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Emptiness test for one kind, used before its finalized columns are read as candidates; a
     * missing key counts as empty.
     */
    private boolean isFinalizedTypeEmpty(String type) {
        if (finalizedColumnInfo.containsKey(type)) {
            return finalizedColumnInfo.get(type).isEmpty();
        } else {
            return true;
        }
    }

    /**
     * True only before createTemplates has finalized any column on this instance, since nothing
     * removes entries afterwards.
     */
    private boolean isFinalizedTypeEmpty() {
        if (finalizedColumnInfo == null || finalizedColumnInfo.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Selected columns of one kind minus the finalized ones of the same kind, compared by equals.
     * Example: selected measures [A, B] with finalized measures [A] gives [B].
     */
    private List<MetaDataInfo> getFilteredSelectedColumn(String type) {
        List<MetaDataInfo> metaDataInfos = new ArrayList<MetaDataInfo>();
        if (selectedColumnInfo.containsKey(type)) {
            if (finalizedColumnInfo.containsKey(type)) {
                List<MetaDataInfo> temp = finalizedColumnInfo.get(type);
                for (MetaDataInfo metaDataInfo : getSelectedColumn(type)) {
                    if (!temp.contains(metaDataInfo)) {
                        metaDataInfos.add(metaDataInfo);
                    }
                }
            } else {
                metaDataInfos.addAll(selectedColumnInfo.get(type));
            }
        }
        return metaDataInfos;
    }

    /**
     * Applies the getFilteredSelectedColumn difference to every kind present in selectedColumnInfo
     * and concatenates the results; updateSelectedColumns reports these to the caller.
     */
    private List<MetaDataInfo> getAllFilteredColumns() {
        List<MetaDataInfo> metaDataInfos = new ArrayList<MetaDataInfo>();
        for (String type : selectedColumnInfo.keySet()) {
            if (selectedColumnInfo.containsKey(type)) {
                if (finalizedColumnInfo.containsKey(type)) {
                    List<MetaDataInfo> temp = finalizedColumnInfo.get(type);
                    for (MetaDataInfo metaDataInfo : getSelectedColumn(type)) {
                        if (!temp.contains(metaDataInfo)) {
                            metaDataInfos.add(metaDataInfo);
                        }
                    }
                } else {
                    metaDataInfos.addAll(selectedColumnInfo.get(type));
                }
            }
        }
        return metaDataInfos;
    }

    /**
     * Clears the previous template's picks. Then, only when an integration type is given, it
     * resolves each column-name token directly. The query token becomes the column's query name,
     * or its table name when the column is primary or lookup, or when the match has no column ID.
     * Such columns are recorded as "measure" picks whatever their kind. A single unresolved name
     * returns null for the whole template.
     */
    private Map<Integer, TokenMetaHolder> convertTemplateToTokenHolders(Template template, DBDetails dBDetails, String integrationType) throws Exception {
        selectedColumnInfo.clear();
        Map<Integer, TokenMetaHolder> tokens = template.getTemplateTokens();
        for (Integer position : tokens.keySet()) {
            TokenMetaHolder tokenMetaHolder = tokens.get(position);
            MetaDataInfo meta = null;
            if (integrationType != null && !integrationType.isEmpty() && tokenMetaHolder.isTemplateTokenColumnName()) {
                meta = processIntegrationColumnTemplateSpan(tokenMetaHolder.getToken(), integrationType, dBDetails);
                if (meta == null) {
                    return null;
                }
                String queryToken;
                if (meta.getColumnID() != null) {
                    queryToken = meta.getColumnNameUsedInQuery();
                    if (meta.isPrimaryOrLookupColumn()) { // primary or lookup columns are referred to by their table name
                        queryToken = meta.getTableName();
                    }
                } else {
                    queryToken = meta.getTableName();
                }
                meta.markColumnAsSelectedByUser(true);
                addSelectedColumn(meta, "measure");
                // Recording the IDHolder lets later column choices in this template account for
                // the fixed column.
                columnsSelectedInTemplate.add(meta.getIDHolder());
                tokenMetaHolder.setMetaDataInformation(meta);
                tokenMetaHolder.setQueryToken(queryToken);
                tokenMetaHolder.setReplaced(true);
            }
        }
        return tokens;
    }

    /**
     * Groups token positions by token text. Example: {0: "measure", 1: "by", 2: "dimension", 3:
     * "measure"} gives {"measure": {0, 3}, "by": {1}, "dimension": {2}}.
     */
    private static Map<String, Set<Integer>> getTokenKeywordVsTokenIndex(Map<Integer, TokenMetaHolder> indexVSTokenMetaHolder) {
        Map<String, Set<Integer>> dateTypeKeywordVsTokenIndex = new HashMap<String, Set<Integer>>();
        for (Map.Entry<Integer, TokenMetaHolder> token : indexVSTokenMetaHolder.entrySet()) {
            Set<Integer> tokenIndexes = new HashSet<Integer>();
            if (dateTypeKeywordVsTokenIndex.containsKey(token.getValue().getToken())) {
                tokenIndexes = dateTypeKeywordVsTokenIndex.get(token.getValue().getToken());
            }
            tokenIndexes.add(token.getKey());
            dateTypeKeywordVsTokenIndex.put(token.getValue().getToken(), tokenIndexes);
        }
        return dateTypeKeywordVsTokenIndex;
    }

    /**
     * Fills tokens in a fixed order that later steps depend on. Column keywords come first, so
     * function and criteria tokens can find a replaced column among their related tokens. Date
     * tokens follow, then functions and criteria. Articles and prepositions come last, since they
     * read the query token or function of neighbouring tokens. Reordering these calls would leave
     * those readers without their inputs.
     */
    private void updateTokenMetaHolders(Map<Integer, TokenMetaHolder> tokens, Map<String, Set<Integer>> tokenKeywordVsTokenIndex, Set<IDHolder> columnsSelected, List<ColumnType> columnTypeSelected,
            Map<String, Map<IDHolder, HashSet<String>>> entityWiseIDHolderWiseValues, Map<String, Map<IDHolder, HashSet<String>>> entityWiseIDHolderWiseRestrictedValues, DBDetails dBDetails,
            Language language) throws Exception {
        // Column keywords get only the restricted map, whose IDHolders become the restricted
        // columns for returnBestFromArray.
        if (tokenKeywordVsTokenIndex.containsKey("measure")) {
            updateColumnTokenMetaHolders(tokenKeywordVsTokenIndex.get("measure"), tokens, columnsSelected, columnTypeSelected, entityWiseIDHolderWiseRestrictedValues, dBDetails);
        }
        if (tokenKeywordVsTokenIndex.containsKey("dimension")) {
            updateColumnTokenMetaHolders(tokenKeywordVsTokenIndex.get("dimension"), tokens, columnsSelected, columnTypeSelected, entityWiseIDHolderWiseRestrictedValues, dBDetails);
        }
        if (tokenKeywordVsTokenIndex.containsKey("numericcriteriakey")) {
            updateColumnTokenMetaHolders(tokenKeywordVsTokenIndex.get("numericcriteriakey"), tokens, columnsSelected, columnTypeSelected, entityWiseIDHolderWiseRestrictedValues, dBDetails);
        }
        if (tokenKeywordVsTokenIndex.containsKey("stringcriteriakey")) {
            updateColumnTokenMetaHolders(tokenKeywordVsTokenIndex.get("stringcriteriakey"), tokens, columnsSelected, columnTypeSelected, entityWiseIDHolderWiseRestrictedValues, dBDetails);
        }
        if (tokenKeywordVsTokenIndex.containsKey("datecriteriakey")) {
            updateColumnTokenMetaHolders(tokenKeywordVsTokenIndex.get("datecriteriakey"), tokens, columnsSelected, columnTypeSelected, entityWiseIDHolderWiseRestrictedValues, dBDetails);
        }
        // The four date keywords share one group holder, passed along in the order datecriteria,
        // relativedate, datefunction, datefunctiontype2. Once a date column is picked, later date
        // tokens reuse it. For example, a datecriteria token that picks column D makes a following
        // datefunction token group by D too.
        if (tokenKeywordVsTokenIndex.containsKey("datecriteria") || tokenKeywordVsTokenIndex.containsKey("datefunction") || tokenKeywordVsTokenIndex.containsKey("datefunctiontype2")
                || tokenKeywordVsTokenIndex.containsKey("relativedate")) {
            List<TokenMetaHolder> dateTypeTokenHolders = new ArrayList<TokenMetaHolder>();
            TokenMetaHolder groupTokenMetaHolder = null;
            if (tokenKeywordVsTokenIndex.containsKey("datecriteria")) {
                groupTokenMetaHolder = updateDateTokenMetaHolders(groupTokenMetaHolder, tokenKeywordVsTokenIndex.get("datecriteria" + ""), tokens, columnsSelected, columnTypeSelected,
                        entityWiseIDHolderWiseValues, entityWiseIDHolderWiseRestrictedValues, dBDetails, language);
            }
            if (tokenKeywordVsTokenIndex.containsKey("relativedate")) {
                groupTokenMetaHolder = updateDateTokenMetaHolders(groupTokenMetaHolder, tokenKeywordVsTokenIndex.get("relativedate" + ""), tokens, columnsSelected, columnTypeSelected,
                        entityWiseIDHolderWiseValues, entityWiseIDHolderWiseRestrictedValues, dBDetails, language);
            }
            if (tokenKeywordVsTokenIndex.containsKey("datefunction")) {
                groupTokenMetaHolder = updateDateTokenMetaHolders(groupTokenMetaHolder, tokenKeywordVsTokenIndex.get("datefunction" + ""), tokens, columnsSelected, columnTypeSelected,
                        entityWiseIDHolderWiseValues, entityWiseIDHolderWiseRestrictedValues, dBDetails, language);
            }
            if (tokenKeywordVsTokenIndex.containsKey("datefunctiontype2")) {
                groupTokenMetaHolder = updateDateTokenMetaHolders(groupTokenMetaHolder, tokenKeywordVsTokenIndex.get("datefunctiontype2" + ""), tokens, columnsSelected, columnTypeSelected,
                        entityWiseIDHolderWiseValues, entityWiseIDHolderWiseRestrictedValues, dBDetails, language);
            }
        }
        // Function tokens come after the column and date tokens because measurefunction and
        // dimensionfunction read their column from a replaced related token.
        if (tokenKeywordVsTokenIndex.containsKey("measurefunction")) {
            updateFunctionTokenMetaHolder(tokenKeywordVsTokenIndex.get("measurefunction"), tokens, columnsSelected, columnTypeSelected, entityWiseIDHolderWiseValues,
                    entityWiseIDHolderWiseRestrictedValues, language);
        }
        if (tokenKeywordVsTokenIndex.containsKey("dimensionfunction")) {
            updateFunctionTokenMetaHolder(tokenKeywordVsTokenIndex.get("dimensionfunction"), tokens, columnsSelected, columnTypeSelected, entityWiseIDHolderWiseValues,
                    entityWiseIDHolderWiseRestrictedValues, language);
        }
        if (tokenKeywordVsTokenIndex.containsKey("windowfunction")) {
            updateFunctionTokenMetaHolder(tokenKeywordVsTokenIndex.get("windowfunction"), tokens, columnsSelected, columnTypeSelected, entityWiseIDHolderWiseValues,
                    entityWiseIDHolderWiseRestrictedValues, language);
        }
        if (tokenKeywordVsTokenIndex.containsKey("topbottom")) {
            updateFunctionTokenMetaHolder(tokenKeywordVsTokenIndex.get("topbottom"), tokens, columnsSelected, columnTypeSelected, entityWiseIDHolderWiseValues,
                    entityWiseIDHolderWiseRestrictedValues, language);
        }
        if (tokenKeywordVsTokenIndex.containsKey("topbottomtype2")) {
            updateFunctionTokenMetaHolder(tokenKeywordVsTokenIndex.get("topbottomtype2"), tokens, columnsSelected, columnTypeSelected, entityWiseIDHolderWiseValues,
                    entityWiseIDHolderWiseRestrictedValues, language);
        }
        if (tokenKeywordVsTokenIndex.containsKey("numericcriteria")) {
            updateCriteriaTokenMetaHolder(tokenKeywordVsTokenIndex.get("numericcriteria"), tokens, dBDetails, columnsSelected, columnTypeSelected, entityWiseIDHolderWiseValues,
                    entityWiseIDHolderWiseRestrictedValues, language);
        }
        if (tokenKeywordVsTokenIndex.containsKey("criteria")) {
            updateCriteriaTokenMetaHolder(tokenKeywordVsTokenIndex.get("criteria"), tokens, dBDetails, columnsSelected, columnTypeSelected, entityWiseIDHolderWiseValues,
                    entityWiseIDHolderWiseRestrictedValues, language);
        }
        // Articles and prepositions run last. Both read the token at position + 1, so such a token
        // must not be the template's final token.
        if (tokenKeywordVsTokenIndex.containsKey("article")) {
            updateLinguisticEntityTokenMetaHolder(tokenKeywordVsTokenIndex.get("article"), tokens, language, "article");
        }
        if (tokenKeywordVsTokenIndex.containsKey("preposition")) {
            updateLinguisticEntityTokenMetaHolder(tokenKeywordVsTokenIndex.get("preposition"), tokens, language, "preposition");
        }
    }

    /**
     * Fills criteria tokens. groupTokenMetaHolder lives outside the loop, so once set it carries
     * over to later positions. If the first criteria token has no related column and picks column
     * X itself, the returned holder, which now holds X, becomes the group for the next criteria
     * token. That token then gets another value of X. A replaced REPLACEWITHCOLUMN related token
     * overrides the group; when several exist, the last one wins.
     */
    private void updateCriteriaTokenMetaHolder(Set<Integer> index, Map<Integer, TokenMetaHolder> tokens, DBDetails dBDetails, Set<IDHolder> columnsSelected, List<ColumnType> columnTypeSelected,
            Map<String, Map<IDHolder, HashSet<String>>> entityWiseIDHolderWiseValues, Map<String, Map<IDHolder, HashSet<String>>> entityWiseIDHolderWiseRestrictedValues, Language language) {
        TokenMetaHolder groupTokenMetaHolder = null;
        for (int i : index) {
            for (int j : tokens.get(i).getRelatedTokens()) {
                TokenMetaHolder holder = tokens.get(j);
                if (holder.isReplaced() && holder.getTokenType() == TokenType.REPLACEWITHCOLUMN) {
                    groupTokenMetaHolder = tokens.get(j);
                }
            }
            if (groupTokenMetaHolder == null) {
                groupTokenMetaHolder = findReplaceableValue(null, tokens.get(i), dBDetails, columnTypeSelected, columnsSelected, entityWiseIDHolderWiseValues,
                        entityWiseIDHolderWiseRestrictedValues, language);
            } else {
                findReplaceableValue(groupTokenMetaHolder, tokens.get(i), dBDetails, columnTypeSelected, columnsSelected, entityWiseIDHolderWiseValues, entityWiseIDHolderWiseRestrictedValues, language);
            }
        }
    }

    /**
     * Same lookup as updateCriteriaTokenMetaHolder, but the group is reset for each position, so a
     * function token never borrows the column of a previous function token. measurefunction and
     * dimensionfunction read the group's metadata, so they need a replaced related column. Without
     * one, findReplaceableValue logs the exception and the token stays unreplaced.
     */
    private void updateFunctionTokenMetaHolder(Set<Integer> index, Map<Integer, TokenMetaHolder> tokens, Set<IDHolder> columnsSelected, List<ColumnType> columnTypeSelected,
            Map<String, Map<IDHolder, HashSet<String>>> entityWiseIDHolderWiseValues, Map<String, Map<IDHolder, HashSet<String>>> entityWiseIDHolderWiseRestrictedValues, Language language) {
        for (int i : index) {
            TokenMetaHolder groupTokenMetaHolder = null;
            for (int j : tokens.get(i).getRelatedTokens()) {
                TokenMetaHolder holder = tokens.get(j);
                if (holder.isReplaced() && holder.getTokenType() == TokenType.REPLACEWITHCOLUMN) {
                    groupTokenMetaHolder = tokens.get(j);
                }
            }
            if (groupTokenMetaHolder == null) {
                groupTokenMetaHolder = findReplaceableValue(null, tokens.get(i), dBDetails, columnTypeSelected, columnsSelected, entityWiseIDHolderWiseValues,
                        entityWiseIDHolderWiseRestrictedValues, language);
            } else {
                findReplaceableValue(groupTokenMetaHolder, tokens.get(i), dBDetails, columnTypeSelected, columnsSelected, entityWiseIDHolderWiseValues, entityWiseIDHolderWiseRestrictedValues, language);
            }
        }
    }

    /**
     * Applies updateDateTokenMetaHolder to each position of one date keyword and returns the group
     * to pass to the next keyword. A replaced related column overrides the incoming group. Because
     * the variable is never reset, that column stays the group for later positions.
     */
    private TokenMetaHolder updateDateTokenMetaHolders(TokenMetaHolder groupTokenMetaHolder, Set<Integer> index, Map<Integer, TokenMetaHolder> tokens, Set<IDHolder> columnsSelected,
            List<ColumnType> columnTypeSelected, Map<String, Map<IDHolder, HashSet<String>>> dateFunctionsSelected, Map<String, Map<IDHolder, HashSet<String>>> restrictedDateFunctions,
            DBDetails dBDetails, Language language) {
        for (int i : index) {
            for (int j : tokens.get(i).getRelatedTokens()) {
                TokenMetaHolder holder = tokens.get(j);
                if (holder.isReplaced() && holder.getTokenType() == TokenType.REPLACEWITHCOLUMN) {
                    groupTokenMetaHolder = tokens.get(j);
                }
            }
            if (groupTokenMetaHolder == null) {
                groupTokenMetaHolder = updateDateTokenMetaHolder(null, tokens.get(i), dBDetails, dateFunctionsSelected, restrictedDateFunctions, columnsSelected, columnTypeSelected, language);
            } else {
                updateDateTokenMetaHolder(groupTokenMetaHolder, tokens.get(i), dBDetails, dateFunctionsSelected, restrictedDateFunctions, columnsSelected, columnTypeSelected, language);
            }
        }
        return groupTokenMetaHolder;
    }

    /**
     * Chooses the date column and the function or criterion text for one date token. With no
     * group, a column is picked and the returned holder carries it, so the caller uses this token
     * as the group. Function state lives per column in the values map under
     * "datecriteria_function", "date_function" and "date_criteria", so each later date token on
     * the same column builds on earlier choices. Any exception is logged and leaves the token
     * unreplaced.
     */
    private TokenMetaHolder updateDateTokenMetaHolder(TokenMetaHolder groupColumnHolder, TokenMetaHolder holder, DBDetails dBDetails,
            Map<String, Map<IDHolder, HashSet<String>>> entityWiseIDHolderWiseValues, Map<String, Map<IDHolder, HashSet<String>>> entityWiseIDHolderWiseRestrictedValues, Set<IDHolder> columnsSelected,
            List<ColumnType> columnTypeSelected, Language language) {
        try {
            switch (holder.getToken()) {
                case "datecriteria": {
                    MetaDataInfo metaDataInformation = null;
                    String function = "";
                    if (groupColumnHolder != null) {
                        metaDataInformation = groupColumnHolder.getMetaDataInformation();
                        holder.setMetaDataInformation(metaDataInformation);
                    } else {
                        List<MetaDataInfo> columns = new ArrayList<MetaDataInfo>();

                        // Finalized date criteria on date-typed columns are always candidates. The
                        // data-model defaults are added only when nothing has been picked or
                        // finalized at all. Otherwise columns associated with the current picks
                        // are added, or with the finalized columns if nothing has been picked yet.
                        if (!isFinalizedTypeEmpty("date_criteria")) {
                            List<MetaDataInfo> tempColumns = getFinalizedColumn("date_criteria");
                            for (MetaDataInfo metaDataInfo : tempColumns) {
                                if (RAZConstants.DATE_TYPE_SET.contains(metaDataInfo.getColumnType())) {
                                    columns.add(metaDataInfo);
                                }
                            }
                        }

                        if (isSelectedTypeEmpty() && isFinalizedTypeEmpty()) {
                            columns.addAll(getBestDateColumns(dBDetails));
                        } else {
                            MapperCombination mapperCombination = null;
                            if (isSelectedTypeEmpty()) {
                                mapperCombination = getMapperCombination(getFinalizedColumns(QueryCategoryConstants.MEASURE_ENTITIES), getFinalizedColumns(QueryCategoryConstants.DIMENSION_ENTITIES),
                                        getFinalizedColumns(QueryCategoryConstants.CRITERIA_ENTITIES), dBDetails);
                            } else {
                                mapperCombination = getMapperCombination(getSelectedColumn(QueryCategoryConstants.MEASURE_ENTITIES), getSelectedColumn(QueryCategoryConstants.DIMENSION_ENTITIES),
                                        getSelectedColumn(QueryCategoryConstants.CRITERIA_ENTITIES), dBDetails);
                            }
                            long startTempTime = System.nanoTime();
                            columns.addAll(RAZDataModelAPI.getBestAssociatedColumns(mapperCombination, RAZConstants.DATE_TYPE_SET, RAZEntityType.DATE_CRITERIA, dBDetails));
                            long endTempTime = System.nanoTime();
                            NLPTracer.updatedModuleTimeLog("QGTemplateReplacer.getBestAssociatedColumns", endTempTime - startTempTime);
                        }

                        // A null pick makes the next line throw a NullPointerException, which is
                        // caught below, so the token is left unfilled.
                        metaDataInformation = QueryGeneratorUtils.returnBestFromArray(columnsSelected, columnsSelectedInTemplate, getRestrictedColumnIDHolders(entityWiseIDHolderWiseRestrictedValues),
                                columnTypeSelected, columns);
                        addSelectedColumn(metaDataInformation, "date_criteria");
                        metaDataInformation.markColumnAsSelectedByUser(true);
                        holder.setMetaDataInformation(metaDataInformation);
                    }
                    Set<String> criteriaAppliedAlready = null;
                    // A function is derived from the column's own start and end dates only when no
                    // date function has been recorded for any column. Otherwise the recorded
                    // functions are reused in this order: this column's criteria function as is,
                    // this column's grouping function moved one level coarser, any column's
                    // criteria function, then any column's grouping function moved coarser.
                    // Example: a column grouped by "month" gets a "quarter" criterion.
                    if (metaDataInformation != null
                            && getEntityVsSelectedInfo(entityWiseIDHolderWiseValues, "datecriteria_function").isEmpty()
                            && getEntityVsSelectedInfo(entityWiseIDHolderWiseValues, "date_function").isEmpty()
                            && getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseValues, "datecriteria_function", metaDataInformation.getIDHolder()).isEmpty()
                            && getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseValues, "date_function", metaDataInformation.getIDHolder()).isEmpty()) {
                        function = AnalyticsFunctionUtil.getDateFunctionBasedOnStartAndEndDate(metaDataInformation, dBDetails);
                        List<String> values = new ArrayList<String>();
                        function = getFunctionValue(function);
                        values.add(function);
                        addEntityVsSelectedInfos(entityWiseIDHolderWiseValues, values, "datecriteria_function", metaDataInformation.getIDHolder());
                    } else {
                        Set<String> functions = null;
                        if (!getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseValues, "datecriteria_function", metaDataInformation.getIDHolder()).isEmpty()) {
                            functions = getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseValues, "datecriteria_function", metaDataInformation.getIDHolder());
                            if (functions.size() > 0) {
                                // Sets have no order, so when several functions are recorded, the
                                // one taken is whichever the iterator returns first.
                                function = functions.toArray(new String[functions.size()])[0];
                            }
                        } else if (!getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseValues, "date_function", metaDataInformation.getIDHolder()).isEmpty()) {
                            functions = getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseValues, "date_function", metaDataInformation.getIDHolder());
                            if (functions.size() > 0) {
                                function = getPreviousDateFunction(functions.toArray(new String[functions.size()])[0]);
                            }
                        } else if (!getEntityVsSelectedInfo(entityWiseIDHolderWiseValues, "datecriteria_function").isEmpty()) {
                            functions = getEntityVsSelectedInfo(entityWiseIDHolderWiseValues, "datecriteria_function");
                            if (functions.size() > 0) {
                                function = functions.toArray(new String[functions.size()])[0];
                            }
                        } else if (!getEntityVsSelectedInfo(entityWiseIDHolderWiseValues, "date_function").isEmpty()) {
                            functions = getEntityVsSelectedInfo(entityWiseIDHolderWiseValues, "date_function");
                            if (functions.size() > 0) {
                                function = getPreviousDateFunction(functions.toArray(new String[functions.size()])[0]);
                            }
                        }
                        List<String> values = new ArrayList<String>();
                        if (function == null) {
                            function = "";
                        }
                        values.add(function);
                        // The recorded value keeps the plain form, while the function used below
                        // is turned into its absolute form; for example, "month" becomes
                        // "absmonth".
                        function = getActualDateFunctionFromSeasonalDateFunction(function.toLowerCase());
                        addEntityVsSelectedInfos(entityWiseIDHolderWiseValues, values, "datecriteria_function", metaDataInformation.getIDHolder());
                    }

                    if (function == null) {
                        function = "";
                    }
                    // The criteria type drives the suggested criterion. Through
                    // holder.setFunction, it also drives the preposition later chosen for the
                    // token just before this one. Criteria already used on this column are passed
                    // to the suggestor, and the new one is recorded for the next date token on the
                    // column.
                    String criteriaType = QSDateCriteriaSuggestor.getCriteriaType(function.toLowerCase());
                    criteriaAppliedAlready = getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseValues, "date_criteria", metaDataInformation.getIDHolder());
                    if (criteriaAppliedAlready == null) {
                        criteriaAppliedAlready = new HashSet<String>();
                    }
                    String criteria = QSDateCriteriaSuggestor.criteriaSuggestionFromCriteriaType(criteriaType, criteriaAppliedAlready, metaDataInformation, false, dBDetails, language);
                    List<String> values = new ArrayList<String>();
                    values.add(criteria);
                    addEntityVsSelectedInfos(entityWiseIDHolderWiseValues, values, "date_criteria", metaDataInformation.getIDHolder());
                    holder.setFunction(criteriaType);
                    holder.setQueryToken(criteria);
                    holder.setReplaced(true);
                    break;
                }
                // Picks the column exactly as datecriteria does, but decides the function from
                // this column only. A function recorded for another column is ignored, and the
                // column's own date range is used instead. Unlike datecriteria, a reused value
                // passes through getFunctionValue before it is recorded.
                case "relativedate": {
                    MetaDataInfo metaDataInformation = null;
                    String function = "";
                    if (groupColumnHolder != null) {
                        metaDataInformation = groupColumnHolder.getMetaDataInformation();
                        holder.setMetaDataInformation(metaDataInformation);
                    } else {
                        List<MetaDataInfo> columns = new ArrayList<MetaDataInfo>();

                        if (!isFinalizedTypeEmpty("date_criteria")) {
                            List<MetaDataInfo> tempColumns = getFinalizedColumn("date_criteria");
                            for (MetaDataInfo metaDataInfo : tempColumns) {
                                if (RAZConstants.DATE_TYPE_SET.contains(metaDataInfo.getColumnType())) {
                                    columns.add(metaDataInfo);
                                }
                            }
                        }

                        if (isSelectedTypeEmpty() && isFinalizedTypeEmpty()) {
                            columns.addAll(getBestDateColumns(dBDetails));
                        } else {
                            MapperCombination mapperCombination = null;
                            if (isSelectedTypeEmpty()) {
                                mapperCombination = getMapperCombination(getFinalizedColumns(QueryCategoryConstants.MEASURE_ENTITIES), getFinalizedColumns(QueryCategoryConstants.DIMENSION_ENTITIES),
                                        getFinalizedColumns(QueryCategoryConstants.CRITERIA_ENTITIES), dBDetails);
                            } else {
                                mapperCombination = getMapperCombination(getSelectedColumn(QueryCategoryConstants.MEASURE_ENTITIES), getSelectedColumn(QueryCategoryConstants.DIMENSION_ENTITIES),
                                        getSelectedColumn(QueryCategoryConstants.CRITERIA_ENTITIES), dBDetails);
                            }
                            long startTempTime = System.nanoTime();
                            columns.addAll(RAZDataModelAPI.getBestAssociatedColumns(mapperCombination, RAZConstants.DATE_TYPE_SET, RAZEntityType.DATE_CRITERIA, dBDetails));
                            long endTempTime = System.nanoTime();
                            NLPTracer.updatedModuleTimeLog("QGTemplateReplacer.getBestAssociatedColumns", endTempTime - startTempTime);
                        }

                        metaDataInformation = QueryGeneratorUtils.returnBestFromArray(columnsSelected, columnsSelectedInTemplate, getRestrictedColumnIDHolders(entityWiseIDHolderWiseRestrictedValues),
                                columnTypeSelected, columns);
                        addSelectedColumn(metaDataInformation, "date_criteria");
                        metaDataInformation.markColumnAsSelectedByUser(true);
                        holder.setMetaDataInformation(metaDataInformation);
                    }
                    if (metaDataInformation != null
                            && getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseValues, "datecriteria_function", metaDataInformation.getIDHolder()).isEmpty()
                            && getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseValues, "date_function", metaDataInformation.getIDHolder()).isEmpty()) {
                        function = AnalyticsFunctionUtil.getDateFunctionBasedOnStartAndEndDate(metaDataInformation, dBDetails);
                        List<String> values = new ArrayList<String>();
                        function = getFunctionValue(function);
                        values.add(function);
                        addEntityVsSelectedInfos(entityWiseIDHolderWiseValues, values, "datecriteria_function", metaDataInformation.getIDHolder());
                    } else {
                        Set<String> functions = null;
                        if (!getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseValues, "datecriteria_function", metaDataInformation.getIDHolder()).isEmpty()) {
                            functions = getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseValues, "datecriteria_function", metaDataInformation.getIDHolder());
                            if (functions.size() > 0) {
                                function = functions.toArray(new String[functions.size()])[0];
                            }
                        } else if (!getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseValues, "date_function", metaDataInformation.getIDHolder()).isEmpty()) {
                            functions = getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseValues, "date_function", metaDataInformation.getIDHolder());
                            if (functions.size() > 0) {
                                function = getPreviousDateFunction(functions.toArray(new String[functions.size()])[0]);
                            }
                        }
                        List<String> values = new ArrayList<String>();
                        if (function == null) {
                            function = "";
                        }
                        function = getFunctionValue(function);
                        values.add(function);
                        function = getActualDateFunctionFromSeasonalDateFunction(function);
                        addEntityVsSelectedInfos(entityWiseIDHolderWiseValues, values, "datecriteria_function", metaDataInformation.getIDHolder());
                    }

                    if (function == null) {
                        function = "";
                    }
                    String criteriaType = QSDateCriteriaSuggestor.getCriteriaType(function.toLowerCase());
                    Set<String> criteriaAppliedAlready = getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseValues, "date_criteria", metaDataInformation.getIDHolder());
                    if (criteriaAppliedAlready == null) {
                        criteriaAppliedAlready = new HashSet<String>();
                    }
                    String criteria = QSDateCriteriaSuggestor.criteriaSuggestionFromCriteriaType(criteriaType, criteriaAppliedAlready, metaDataInformation, false, dBDetails, language);
                    List<String> values = new ArrayList<String>();
                    values.add(criteria);
                    addEntityVsSelectedInfos(entityWiseIDHolderWiseValues, values, "date_criteria", metaDataInformation.getIDHolder());
                    holder.setFunction(criteriaType);
                    holder.setQueryToken(criteria);
                    holder.setReplaced(true);
                    break;
                }
                // Fills a date grouping function such as "monthly". A new date column is picked
                // only when no group column is given. With a group column, that column's
                // metadata is used.
                case "datefunction": {
                    MetaDataInfo metaDataInformation = null;
                    String function = "";
                    if (groupColumnHolder != null) {
                        metaDataInformation = groupColumnHolder.getMetaDataInformation();
                        holder.setMetaDataInformation(metaDataInformation);
                    }
                    if (groupColumnHolder == null) {
                        List<MetaDataInfo> columns = new ArrayList<MetaDataInfo>();

                        if (!isFinalizedTypeEmpty("date_dimension")) {
                            List<MetaDataInfo> tempColumns = getFinalizedColumn("date_dimension");
                            for (MetaDataInfo metaDataInfo : tempColumns) {
                                if (RAZConstants.DATE_TYPE_SET.contains(metaDataInfo.getColumnType())) {
                                    columns.add(metaDataInfo);
                                }
                            }
                        }

                        if (isSelectedTypeEmpty() && isFinalizedTypeEmpty()) {
                            columns.addAll(getBestDateColumns(dBDetails));
                        } else {
                            MapperCombination mapperCombination = null;
                            if (isSelectedTypeEmpty()) {
                                mapperCombination = getMapperCombination(getFinalizedColumns(QueryCategoryConstants.MEASURE_ENTITIES), getFinalizedColumns(QueryCategoryConstants.DIMENSION_ENTITIES),
                                        getFinalizedColumns(QueryCategoryConstants.CRITERIA_ENTITIES), dBDetails);
                            } else {
                                mapperCombination = getMapperCombination(getSelectedColumn(QueryCategoryConstants.MEASURE_ENTITIES), getSelectedColumn(QueryCategoryConstants.DIMENSION_ENTITIES),
                                        getSelectedColumn(QueryCategoryConstants.CRITERIA_ENTITIES), dBDetails);
                            }
                            long startTempTime = System.nanoTime();
                            columns.addAll(RAZDataModelAPI.getBestAssociatedColumns(mapperCombination, RAZConstants.DATE_TYPE_SET, RAZEntityType.DATE_CRITERIA, dBDetails));
                            long endTempTime = System.nanoTime();
                            NLPTracer.updatedModuleTimeLog("QGTemplateReplacer.getBestAssociatedColumns", endTempTime - startTempTime);
                        }

                        metaDataInformation = QueryGeneratorUtils.returnBestFromArray(columnsSelected, columnsSelectedInTemplate, getRestrictedColumnIDHolders(entityWiseIDHolderWiseRestrictedValues),
                                columnTypeSelected, columns);
                        addSelectedColumn(metaDataInformation, "date_dimension");
                        metaDataInformation.markColumnAsSelectedByUser(true);
                        holder.setMetaDataInformation(metaDataInformation);
                    }
                    // A function derived from the date range is recorded under "date_function" in
                    // its raw form, without getFunctionValue; the later seasonal and adverb steps
                    // work on its lowercase form.
                    if (metaDataInformation != null
                            && getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseValues, "datecriteria_function", metaDataInformation.getIDHolder()).isEmpty()
                            && getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseValues, "date_function", metaDataInformation.getIDHolder()).isEmpty()) {
                        function = AnalyticsFunctionUtil.getDateFunctionBasedOnStartAndEndDate(metaDataInformation, dBDetails);
                        List<String> values = new ArrayList<String>();
                        values.add(function);
                        addEntityVsSelectedInfos(entityWiseIDHolderWiseValues, values, "date_function", metaDataInformation.getIDHolder());
                    } else {
                        // With a recorded criteria function, the grouping comes from the functions
                        // QueryGeneratorUtils allows for it. With only a recorded grouping, the
                        // candidates are this column's groupings minus those in the restricted map
                        // for the column. When none remain, one is chosen from
                        // BEST_POSSIBLE_INITIAL_DATE_FUNCTIONS, with the restricted ones passed as
                        // excluded values.
                        Set<String> functions = null;
                        if (!getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseValues, "datecriteria_function", metaDataInformation.getIDHolder()).isEmpty()) {
                            functions = getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseValues, "datecriteria_function", metaDataInformation.getIDHolder());
                            if (functions.size() > 0) {
                                functions = QueryGeneratorUtils.getAllowedFunctionsForDateFunction(functions.toArray(new String[functions.size()])[0]);
                                function = (String) QueryGeneratorUtils.returnBestFromArray(functions.toArray(new String[functions.size()]), null);
                            }
                        } else if (!getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseValues, "date_function", metaDataInformation.getIDHolder()).isEmpty()) {
                            functions = getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseValues, "date_function", metaDataInformation.getIDHolder());
                            Set<String> appliedFunctions = getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseRestrictedValues, "date_function", metaDataInformation.getIDHolder());
                            // removeAll works on copies, so the stored sets stay unchanged.
                            // Example: recorded {"absmonth"} with restricted {} leaves "absmonth".
                            // Restricted {"absmonth"} leaves nothing and falls to the default
                            // list.
                            functions.removeAll(appliedFunctions);
                            if (functions.size() > 0) {
                                function = functions.toArray(new String[functions.size()])[0];
                            } else {
                                appliedFunctions = getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseRestrictedValues, "date_function", metaDataInformation.getIDHolder());
                                function = (String) QueryGeneratorUtils.returnBestFromArray(QSConstants.BEST_POSSIBLE_INITIAL_DATE_FUNCTIONS, appliedFunctions.toArray(new String[appliedFunctions.size()]));
                                List<String> values = new ArrayList<String>();
                                function = getFunctionValue(function);
                                values.add(function);
                                addEntityVsSelectedInfos(entityWiseIDHolderWiseValues, values, "date_function", metaDataInformation.getIDHolder());
                            }
                        }
                        // An empty function means neither recorded set supplied one; that case is
                        // filled from the default list below.
                        if (!function.isEmpty()) {
                            List<String> values = new ArrayList<String>();
                            values.add(function);
                            function = getActualDateFunctionFromSeasonalDateFunction(function);
                            addEntityVsSelectedInfos(entityWiseIDHolderWiseValues, values, "date_function", metaDataInformation.getIDHolder());
                        }
                    }

                    // The final mapping to text: a grouping found above is converted to its plain
                    // form and then to an adverb. Example: "absmonth" becomes "month" and then
                    // "monthly", which is translated into the target language. The default branch
                    // records its pick before the same adverb step.
                    if (function == null || function.equals("")) {
                        function = (String) QueryGeneratorUtils.returnBestFromArray(QSConstants.BEST_POSSIBLE_INITIAL_DATE_FUNCTIONS, null);
                        List<String> values = new ArrayList<String>();
                        function = getFunctionValue(function);
                        values.add(function);
                        addEntityVsSelectedInfos(entityWiseIDHolderWiseValues, values, "date_function", metaDataInformation.getIDHolder());
                    } else {
                        function = getSeasonalDateFunctionFromActualDateFunction(function.toLowerCase());
                    }
                    function = getInitialDateFunction(function.toLowerCase());
                    function = ReverseTranslatorUtil.translateEntity(function, language, TranslatorType.CORE_ENTITY);
                    holder.setQueryToken(function);
                    holder.setReplaced(true);
                    break;
                }
                // Same column choice as datefunction, but defaults come from
                // BEST_POSSIBLE_DATE_FUNCTION_TYPE2, and the adverb step is skipped, so the query
                // gets the plain period name.
                case "datefunctiontype2": {
                    MetaDataInfo metaDataInformation = null;
                    String function = "";
                    if (groupColumnHolder != null) {
                        metaDataInformation = groupColumnHolder.getMetaDataInformation();
                        holder.setMetaDataInformation(metaDataInformation);
                    }
                    if (groupColumnHolder == null) {
                        List<MetaDataInfo> columns = new ArrayList<MetaDataInfo>();

                        if (!isFinalizedTypeEmpty("date_dimension")) {
                            List<MetaDataInfo> tempColumns = getFinalizedColumn("date_dimension");
                            for (MetaDataInfo metaDataInfo : tempColumns) {
                                if (RAZConstants.DATE_TYPE_SET.contains(metaDataInfo.getColumnType())) {
                                    columns.add(metaDataInfo);
                                }
                            }
                        }

                        if (isSelectedTypeEmpty() && isFinalizedTypeEmpty()) {
                            columns.addAll(getBestDateColumns(dBDetails));
                        } else {
                            MapperCombination mapperCombination = null;
                            if (isSelectedTypeEmpty()) {
                                mapperCombination = getMapperCombination(getFinalizedColumns(QueryCategoryConstants.MEASURE_ENTITIES), getFinalizedColumns(QueryCategoryConstants.DIMENSION_ENTITIES),
                                        getFinalizedColumns(QueryCategoryConstants.CRITERIA_ENTITIES), dBDetails);
                            } else {
                                mapperCombination = getMapperCombination(getSelectedColumn(QueryCategoryConstants.MEASURE_ENTITIES), getSelectedColumn(QueryCategoryConstants.DIMENSION_ENTITIES),
                                        getSelectedColumn(QueryCategoryConstants.CRITERIA_ENTITIES), dBDetails);
                            }
                            long startTempTime = System.nanoTime();
                            columns.addAll(RAZDataModelAPI.getBestAssociatedColumns(mapperCombination, RAZConstants.DATE_TYPE_SET, RAZEntityType.DATE_CRITERIA, dBDetails));
                            long endTempTime = System.nanoTime();
                            NLPTracer.updatedModuleTimeLog("QGTemplateReplacer.getBestAssociatedColumns", endTempTime - startTempTime);
                        }

                        metaDataInformation = QueryGeneratorUtils.returnBestFromArray(columnsSelected, columnsSelectedInTemplate, getRestrictedColumnIDHolders(entityWiseIDHolderWiseRestrictedValues),
                                columnTypeSelected, columns);
                        addSelectedColumn(metaDataInformation, "date_dimension");
                        metaDataInformation.markColumnAsSelectedByUser(true);
                        holder.setMetaDataInformation(metaDataInformation);
                    }
                    if (metaDataInformation != null
                            && getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseValues, "datecriteria_function", metaDataInformation.getIDHolder()).isEmpty()
                            && getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseValues, "date_function", metaDataInformation.getIDHolder()).isEmpty()) {
                        function = AnalyticsFunctionUtil.getDateFunctionBasedOnStartAndEndDate(metaDataInformation, dBDetails);
                        List<String> values = new ArrayList<String>();
                        function = getFunctionValue(function);
                        values.add(function);
                        addEntityVsSelectedInfos(entityWiseIDHolderWiseValues, values, "date_function", metaDataInformation.getIDHolder());
                    } else {
                        Set<String> functions = null;
                        if (!getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseValues, "datecriteria_function", metaDataInformation.getIDHolder()).isEmpty()) {
                            functions = getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseValues, "datecriteria_function", metaDataInformation.getIDHolder());
                            if (functions.size() > 0) {
                                functions = QueryGeneratorUtils.getAllowedFunctionsForDateFunction(functions.toArray(new String[functions.size()])[0]);
                                function = (String) QueryGeneratorUtils.returnBestFromArray(functions.toArray(new String[functions.size()]), null);
                            }
                        } else if (!getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseValues, "date_function", metaDataInformation.getIDHolder()).isEmpty()) {
                            // Both sets are copies of the same entry, so the difference is always
                            // empty and the else branch runs. That branch picks from
                            // BEST_POSSIBLE_DATE_FUNCTION_TYPE2, passing this column's recorded
                            // functions as excluded values, and records the result.
                            functions = getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseValues, "date_function", metaDataInformation.getIDHolder());
                            Set<String> appliedFunctions = getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseValues, "date_function", metaDataInformation.getIDHolder());
                            functions.removeAll(appliedFunctions);
                            if (functions.size() > 0) {
                                function = functions.toArray(new String[functions.size()])[0];
                            } else {
                                appliedFunctions = getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseValues, "date_function", metaDataInformation.getIDHolder());
                                function = (String) QueryGeneratorUtils.returnBestFromArray(QSConstants.BEST_POSSIBLE_DATE_FUNCTION_TYPE2, appliedFunctions.toArray(new String[appliedFunctions.size()]));
                                List<String> values = new ArrayList<String>();
                                values.add(function);
                                addEntityVsSelectedInfos(entityWiseIDHolderWiseValues, values, "date_function", metaDataInformation.getIDHolder());
                            }
                        }
                        // The chosen function is normalized, recorded, and mapped to its absolute
                        // form, then back to the plain form below. The two tables return most
                        // names unchanged, but "day" goes to "fulldate" and comes back as "date".
                        if (!function.isEmpty()) {
                            List<String> values = new ArrayList<String>();
                            function = getFunctionValue(function);
                            values.add(function);
                            function = getActualDateFunctionFromSeasonalDateFunction(function);
                            addEntityVsSelectedInfos(entityWiseIDHolderWiseValues, values, "date_function", metaDataInformation.getIDHolder());
                        }
                    }

                    if (function == null || function.equals("")) {
                        function = (String) QueryGeneratorUtils.returnBestFromArray(QSConstants.BEST_POSSIBLE_DATE_FUNCTION_TYPE2, null);
                        List<String> values = new ArrayList<String>();
                        values.add(function);
                        addEntityVsSelectedInfos(entityWiseIDHolderWiseValues, values, "date_function", metaDataInformation.getIDHolder());
                    } else {
                        function = getSeasonalDateFunctionFromActualDateFunction(function.toLowerCase());
                    }
                    function = ReverseTranslatorUtil.translateEntity(function, language, TranslatorType.CORE_ENTITY);
                    holder.setQueryToken(function);
                    holder.setReplaced(true);
                    break;
                }
                // Other keywords reaching this method are left unreplaced.
                default:
                    break;
            }
        } catch (NullPointerException e) {
            LOGGER.log(Level.INFO, "Couldn't find a value to fill " + holder.getToken(), e);
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Exception occurred while filling date tokens", e);
        }
        return holder;
    }

    /**
     * Fills measure, dimension and criteria-key tokens with a column chosen by getBestColumns,
     * honouring each token's preferred column types. A token with no column aborts the whole
     * template by throwing. When the configuration says the column name should be ignored, the
     * column's first synonym becomes its query name. This changes the MetaDataInfo object itself,
     * and a column without synonyms keeps its name.
     */
    private void updateColumnTokenMetaHolders(Set<Integer> index, Map<Integer, TokenMetaHolder> tokens, Set<IDHolder> columnsSelected, List<ColumnType> columnTypeSelected,
            Map<String, Map<IDHolder, HashSet<String>>> entityWiseIDHolderWiseRestrictedValues, DBDetails dBDetails) throws IOException, Exception {
        DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
        ConfigurationsHolder configurationsHolder = nlpDataModel.getConfigurations();
        for (int i : index) {
            TokenMetaHolder token = tokens.get(i);
            MetaDataInfo meta = getBestColumns(token.getToken(), dBDetails, token.getPreferedColumnTypes(), columnTypeSelected, columnsSelected, entityWiseIDHolderWiseRestrictedValues);
            if (meta == null) {
                throw new Exception("Exception occurred while fetching column for " + token.getToken());
            }
            meta.markColumnAsSelectedByUser(true);
            columnsSelectedInTemplate.add(meta.getIDHolder());
            token.setMetaDataInformation(meta);
            String[] synonyms = meta.getSynonyms();
            if (ConfigurationAPI.ignoreColumnName(meta.getColumnName(), meta.getIDHolder(), configurationsHolder)) {
                if (synonyms != null && synonyms.length > 0) {
                    for (String synonym : synonyms) {
                        meta.setColumnNameUsedInQuery(synonym);
                        break;
                    }
                }
            }
            token.setQueryToken(meta.getColumnNameUsedInQuery());
            token.setReplaced(true);
        }
    }

    /**
     * Keeps the candidate function strings that the column's permissions allow, comparing each
     * with the toString of every allowed function. Candidate order and duplicates are kept. When
     * all functions are eligible, the input list itself is returned; the callers only copy from it
     * with addAll.
     */
    private List<String> getPermittedFunctions(List<String> functions, MetaDataInfo metaDataInfo, DBDetails dBDetails) {
        NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(metaDataInfo.getIDHolder(), true, true, dBDetails);
        if (nlpColumnWithProp.areAllFunctionsEligible()) {
            return functions;
        } else {
            List<String> permittedFunctions = new ArrayList<String>();
            permittedFunctions = functions.stream().filter(functionStr -> {
                for (com.zoho.nlp.function.Function function : nlpColumnWithProp.getAllowedFunctions()) {
                    if (function.toString().equals(functionStr)) {
                        return true;
                    }
                }
                return false;
            }).collect(Collectors.toList());
            return permittedFunctions;
        }
    }

    /**
     * Fills one function or criteria token. measurefunction and dimensionfunction need
     * groupColumnHolder. criteria and numericcriteria use it when present and otherwise pick and
     * record their own column. The topbottom kinds need no column. Values already recorded for a
     * column are passed to returnBestFromArray as restricted values, and the new value is
     * recorded, so repeated tokens on one column can vary. Any exception is logged and the token
     * stays unreplaced.
     */
    private TokenMetaHolder findReplaceableValue(TokenMetaHolder groupColumnHolder, TokenMetaHolder holder, DBDetails dBDetails, List<ColumnType> columnTypeSelected, Set<IDHolder> columnsSelected,
            Map<String, Map<IDHolder, HashSet<String>>> entityWiseIDHolderWiseValues, Map<String, Map<IDHolder, HashSet<String>>> entityWiseIDHolderWiseRestrictedValues, Language language) {
        try {
            switch (holder.getToken()) {
                case "measurefunction":
                    List<String> functions = new ArrayList<String>();
                    MetaDataInfo metaDataInformation = groupColumnHolder.getMetaDataInformation();
                    // Candidates are chosen in order. A column with a fixed scalar measure
                    // function uses that function. An ordinary measure-typed column that is
                    // neither primary nor lookup draws from the permitted BEST_MEASURE_FUNCTIONS.
                    // Any other column draws from the permitted
                    // BEST_DIMENSION_AGGREGATE_FUNCTIONS.
                    if (metaDataInformation.getScalarMeasureFunction() != null) {
                        functions.add(QueryGeneratorUtils.getFunctionDisplayString(metaDataInformation.getScalarMeasureFunction()));
                    } else if (metaDataInformation.getColumnProperty() != ColumnProperty.LOOKUP && metaDataInformation.getColumnProperty() != ColumnProperty.PRIMARY && !metaDataInformation
                            .isPrimaryOrLookupColumn() && QueryGeneratorUtils.isMeasure(metaDataInformation.getColumnType())) {
                        functions.addAll(getPermittedFunctions(Arrays.asList(QSConstants.BEST_MEASURE_FUNCTIONS), metaDataInformation, dBDetails));
                    } else {
                        functions.addAll(getPermittedFunctions(Arrays.asList(QSConstants.BEST_DIMENSION_AGGREGATE_FUNCTIONS), metaDataInformation, dBDetails));
                    }
                    Set<String> restrictedFunctions = getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseValues, "measure_function", metaDataInformation.getIDHolder());
                    String function = (String) QueryGeneratorUtils.returnBestFromArray(functions.toArray(new String[functions.size()]), restrictedFunctions.toArray(new String[restrictedFunctions.size()]));
                    // The translated text is what gets recorded and set as the token's function.
                    // The preposition filler later compares this query token with
                    // POSSIBLE_DIMENSION_AGGREGATE_FUNCTIONS.
                    function = ReverseTranslatorUtil.translateEntity(function, language, TranslatorType.CORE_ENTITY);
                    List<String> values = new ArrayList<String>();
                    values.add(function);
                    addEntityVsSelectedInfos(entityWiseIDHolderWiseValues, values, "measure_function", metaDataInformation.getIDHolder());
                    holder.setQueryToken(function);
                    holder.setFunction(function);
                    holder.setReplaced(true);
                    return holder;
                case "dimensionfunction":
                    functions = new ArrayList<String>();
                    metaDataInformation = groupColumnHolder.getMetaDataInformation();
                    // A scalar dimension function contributes a candidate only when its display
                    // string is "actual" and the column is measure-typed; the candidate is then
                    // the DIMENSION function, and otherwise the list stays empty. Measure-typed
                    // columns without a scalar dimension function draw from
                    // BEST_MEASURE_COLUMN_DIMENSION_FUNCTIONS, and other columns get "actual".
                    // Each list is filtered by permissions.
                    if (metaDataInformation.getScalarDimensionFunction() != null) {
                        function = QueryGeneratorUtils.getFunctionDisplayString(metaDataInformation.getScalarDimensionFunction());
                        if (function.equals("actual")) {
                            if (QueryGeneratorUtils.isMeasure(metaDataInformation.getColumnType())) {
                                List<String> functionsList = new ArrayList<String>();
                                functionsList.add(QueryGeneratorUtils.getFunctionDisplayString(com.zoho.nlp.function.Function.DIMENSION));
                                functions.addAll(getPermittedFunctions(functionsList, metaDataInformation, dBDetails));
                            }
                        }
                    } else if (QueryGeneratorUtils.isMeasure(metaDataInformation.getColumnType())) {
                        functions.addAll(getPermittedFunctions(Arrays.asList(QSConstants.BEST_MEASURE_COLUMN_DIMENSION_FUNCTIONS), metaDataInformation, dBDetails));
                    } else {
                        List<String> functionsList = new ArrayList<String>();
                        functionsList.add("actual");
                        functions.addAll(getPermittedFunctions(functionsList, metaDataInformation, dBDetails));
                    }
                    restrictedFunctions = getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseValues, "dimension_function", metaDataInformation.getIDHolder());
                    function = (String) QueryGeneratorUtils.returnBestFromArray(functions.toArray(new String[functions.size()]), restrictedFunctions.toArray(new String[restrictedFunctions.size()]));
                    function = ReverseTranslatorUtil.translateEntity(function, language, TranslatorType.CORE_ENTITY);
                    values = new ArrayList<String>();
                    values.add(function);
                    addEntityVsSelectedInfos(entityWiseIDHolderWiseValues, values, "dimension_function", metaDataInformation.getIDHolder());
                    holder.setQueryToken(function);
                    holder.setReplaced(true);
                    return holder;
                // With a group, the token uses that column. Without one, the candidates are
                // finalized text criteria on dimension-typed columns plus defaults or associated
                // STRING_TYPE_SET columns. The pick is recorded as a "dimension_criteria" pick and
                // in columnsSelectedInTemplate.
                case "criteria":
                    metaDataInformation = null;
                    if (groupColumnHolder != null) {
                        metaDataInformation = groupColumnHolder.getMetaDataInformation();
                        holder.setMetaDataInformation(metaDataInformation);
                    } else {

                        List<MetaDataInfo> columns = new ArrayList<MetaDataInfo>();

                        if (!isFinalizedTypeEmpty("dimension_criteria")) {
                            List<MetaDataInfo> tempColumns = getFinalizedColumn("dimension_criteria");
                            for (MetaDataInfo metaDataInfo : tempColumns) {
                                if (RAZUtil.isEntityTypeDimension(metaDataInfo.getColumnType())) {
                                    columns.add(metaDataInfo);
                                }
                            }
                        }

                        if (isSelectedTypeEmpty() && isFinalizedTypeEmpty()) {
                            columns.addAll(getBestDimensions(dBDetails));
                        } else {
                            MapperCombination mapperCombination = null;
                            if (isSelectedTypeEmpty()) {
                                mapperCombination = getMapperCombination(getFinalizedColumns(QueryCategoryConstants.MEASURE_ENTITIES), getFinalizedColumns(QueryCategoryConstants.DIMENSION_ENTITIES),
                                        getFinalizedColumns(QueryCategoryConstants.CRITERIA_ENTITIES), dBDetails);
                            } else {
                                mapperCombination = getMapperCombination(getSelectedColumn(QueryCategoryConstants.MEASURE_ENTITIES), getSelectedColumn(QueryCategoryConstants.DIMENSION_ENTITIES),
                                        getSelectedColumn(QueryCategoryConstants.CRITERIA_ENTITIES), dBDetails);
                            }
                            long startTempTime = System.nanoTime();
                            columns.addAll(RAZDataModelAPI.getBestAssociatedColumns(mapperCombination, RAZConstants.STRING_TYPE_SET, RAZEntityType.STRING_CRITERIA, dBDetails));
                            long endTempTime = System.nanoTime();
                            NLPTracer.updatedModuleTimeLog("QGTemplateReplacer.getBestAssociatedColumns", endTempTime - startTempTime);
                        }

                        metaDataInformation = QueryGeneratorUtils.returnBestFromArray(columnsSelected, columnsSelectedInTemplate, getRestrictedColumnIDHolders(entityWiseIDHolderWiseRestrictedValues),
                                columnTypeSelected, columns);
                        metaDataInformation.markColumnAsSelectedByUser(true);
                        addSelectedColumn(metaDataInformation, "dimension_criteria");
                        columnsSelectedInTemplate.add(metaDataInformation.getIDHolder());
                        holder.setMetaDataInformation(metaDataInformation);
                    }
                    // The value is drawn from the column's distinct values, with the values
                    // already recorded under "string_criteria" for this column passed as
                    // restricted. Those include the values of the caller's selected text criteria.
                    // The chosen value is recorded for the next criteria token on the column.
                    Set<String> restrictedData = getEntityVsSelectedInfoForIDHolder(entityWiseIDHolderWiseValues, "string_criteria", metaDataInformation.getIDHolder());
                    holder.setQueryToken((String) QueryGeneratorUtils.returnBestFromArray(getStringCriteriaData(metaDataInformation, dBDetails),
                            restrictedData.toArray(new String[restrictedData.size()])));
                    values = new ArrayList<String>();
                    values.add(holder.getQueryToken());
                    addEntityVsSelectedInfos(entityWiseIDHolderWiseValues, values, "string_criteria", metaDataInformation.getIDHolder());
                    holder.setReplaced(true);
                    return holder;
                // Column choice mirrors the criteria case, using finalized measure criteria on
                // measure-typed columns and NUMERIC_TYPE_SET, with the pick recorded under
                // "measure_criteria".
                case "numericcriteria":
                    if (groupColumnHolder != null) {
                        holder.setMetaDataInformation(groupColumnHolder.getMetaDataInformation());
                    } else {

                        List<MetaDataInfo> columns = new ArrayList<MetaDataInfo>();

                        if (!isFinalizedTypeEmpty("measure_criteria")) {
                            List<MetaDataInfo> tempColumns = getFinalizedColumn("measure_criteria");
                            for (MetaDataInfo metaDataInfo : tempColumns) {
                                if (RAZUtil.isEntityTypeMeasure(metaDataInfo.getColumnType())) {
                                    columns.add(metaDataInfo);
                                }
                            }
                        }

                        if (isSelectedTypeEmpty() && isFinalizedTypeEmpty()) {
                            columns.addAll(getBestMeasures(dBDetails));
                        } else {
                            MapperCombination mapperCombination = null;
                            if (isSelectedTypeEmpty()) {
                                mapperCombination = getMapperCombination(getFinalizedColumns(QueryCategoryConstants.MEASURE_ENTITIES), getFinalizedColumns(QueryCategoryConstants.DIMENSION_ENTITIES),
                                        getFinalizedColumns(QueryCategoryConstants.CRITERIA_ENTITIES), dBDetails);
                            } else {
                                mapperCombination = getMapperCombination(getSelectedColumn(QueryCategoryConstants.MEASURE_ENTITIES), getSelectedColumn(QueryCategoryConstants.DIMENSION_ENTITIES),
                                        getSelectedColumn(QueryCategoryConstants.CRITERIA_ENTITIES), dBDetails);
                            }
                            long startTempTime = System.nanoTime();
                            columns.addAll(RAZDataModelAPI.getBestAssociatedColumns(mapperCombination, RAZConstants.NUMERIC_TYPE_SET, RAZEntityType.NUMERIC_CRITERIA, dBDetails));
                            long endTempTime = System.nanoTime();
                            NLPTracer.updatedModuleTimeLog("QGTemplateReplacer.getBestAssociatedColumns", endTempTime - startTempTime);
                        }
                        metaDataInformation = QueryGeneratorUtils.returnBestFromArray(columnsSelected, columnsSelectedInTemplate, getRestrictedColumnIDHolders(entityWiseIDHolderWiseRestrictedValues),
                                columnTypeSelected, columns);
                        addSelectedColumn(metaDataInformation, "measure_criteria");
                        columnsSelectedInTemplate.add(metaDataInformation.getIDHolder());
                        metaDataInformation.markColumnAsSelectedByUser(true);
                        holder.setMetaDataInformation(metaDataInformation);
                    }
                    // The criteria type comes from SIMPLE_NUMERICCRITERIA_TYPES, and the suggester
                    // produces values for this single column, which are then translated for the
                    // language.
                    String numericCriteriaType = (String) QueryGeneratorUtils.returnBestFromArray(RAZTemplateConstants.SIMPLE_NUMERICCRITERIA_TYPES, null);
                    NumericCriteriaSuggester numericCriteriaSuggester = new NumericCriteriaSuggester();
                    Map<MetaDataInfo, SuggestionValueHolder> suggestions = numericCriteriaSuggester.getColDetailsWiseNumericCriteria(numericCriteriaType, new MetaDataInfo[] { holder.getMetaDataInformation() }, null,
                            dBDetails, language);
                    suggestions = RAZASUtil.getTranslatedSuggestionHolderValues(suggestions, language, TranslatorType.CRITERIA_ENTITY);
                    // The entry is matched by reference to the holder's MetaDataInfo, so the token
                    // is filled only if the translated map keeps that same object as key. The
                    // first value of its set in iteration order becomes the query token. With no
                    // match, the holder is returned unreplaced.
                    for (Map.Entry<MetaDataInfo, SuggestionValueHolder> suggestion : suggestions.entrySet()) {
                        if (holder.getMetaDataInformation() == suggestion.getKey()) {
                            Set<String> suggestedValues = suggestion.getValue().getValues();
                            holder.setQueryToken(suggestedValues.toArray(new String[suggestedValues.size()])[0]);
                            holder.setReplaced(true);
                        }
                    }
                    return holder;
                // Joins a ranking criterion and a level with a space, then translates the phrase
                // as a criteria entity.
                case "topbottom":
                    function = (String) QueryGeneratorUtils.returnBestFromArray(QSConstants.BEST_TOPBOTTOM_CRITERIA, null);
                    function = function + " " + (String) QueryGeneratorUtils.returnBestFromArray(QSConstants.TOP_BOTTOM_LEVELS, null);
                    function = ReverseTranslatorUtil.translateEntity(function, language, TranslatorType.CRITERIA_ENTITY);
                    holder.setQueryToken(function);
                    holder.setReplaced(true);
                    break;
                // A single ranking phrase from BEST_TOPBOTTOM_CRITERIA_TYPE2, translated the same
                // way.
                case "topbottomtype2":
                    function = (String) QueryGeneratorUtils.returnBestFromArray(QSConstants.BEST_TOPBOTTOM_CRITERIA_TYPE2, null);
                    function = ReverseTranslatorUtil.translateEntity(function, language, TranslatorType.CRITERIA_ENTITY);
                    holder.setQueryToken(function);
                    holder.setReplaced(true);
                default:
                    break;
            }
        } catch (Exception e) {
            LOGGER.log(Level.INFO, e.toString());
        }
        return holder;
    }

    /**
     * Turns a column-name token into a lookup: the token is trimmed, lowercased, stripped of
     * single quotes and split once on the first dot into table and column. Example: "
     * 'Orders.Amount' " gives table "orders" and column "amount"; "amount" gives an empty table
     * name; "a.b.c" gives table "a" and column "b.c". The caller treats a null result as an
     * unresolved name.
     */
    private static MetaDataInfo processIntegrationColumnTemplateSpan(String tok, String integrationType, DBDetails dBDetails) throws Exception {
        String columnSpanToken = tok.trim().toLowerCase().replace("'", "");
        String columnName = "";
        String tableName = "";
        String[] columnTokens = columnSpanToken.split("\\.", 2);
        if (columnTokens.length > 1) {
            tableName = columnTokens[0];
            columnName = columnTokens[1];
        } else {
            columnName = columnTokens[0];
        }
        return RAZDataModelAPI.getMetaDataInformationByIntegrationColumnName(columnName, tableName, integrationType, dBDetails);
    }

    /**
     * Fills article and preposition tokens from their neighbours. An article comes from the query
     * token of the next position. A preposition before a relativedate or datecriteria token comes
     * from that token's criteria type. Each such token needs a token at position + 1. Otherwise
     * the lookup dereferences null, and the exception reaches createTemplates, which returns null.
     */
    private static void updateLinguisticEntityTokenMetaHolder(Set<Integer> index, Map<Integer, TokenMetaHolder> tokens, Language language, String entityType) {
        LinguisticType entity = LinguisticAPIUtil.getLinguisticType(entityType);
        if (entity != null) {
            if (entity.equals(LinguisticType.ARTICLE)) {
                index.forEach(i -> {
                    TokenMetaHolder currToken = tokens.get(i);
                    TokenMetaHolder nextToken = tokens.get(i + 1);
                    String article = LinguisticAPIUtil.getArticle(nextToken.getQueryToken(), language);
                    currToken.setQueryToken(article);
                    currToken.setReplaced(true);
                });
            } else if (entity.equals(LinguisticType.PREPOSITION)) {
                index.forEach(i -> {
                    TokenMetaHolder currToken = tokens.get(i);
                    TokenMetaHolder nextToken = tokens.get(i + 1);
                    TokenMetaHolder prevToken = null;
                    if (i > 0) {
                        prevToken = tokens.get(i - 1);
                    }
                    String preposition = "";

                    // If dateCriteria, populating a suitable prep according to the context of the template
                    if (nextToken.getNerToken().equals("relativedate") || nextToken.getNerToken().equals("datecriteria")) {
                        // The criteria type was stored on the date token by
                        // updateDateTokenMetaHolder. A null type leaves an empty preposition,
                        // which still marks the token as replaced.
                        String criteriaType = nextToken.getFunction();
                        if (criteriaType != null) {
                            preposition = QSDateCriteriaSuggestor.getPreposition(criteriaType, language);
                        }

                        currToken.setQueryToken(preposition);
                        currToken.setReplaced(true);
                    } else {
                        // Otherwise a preposition is set only right after a measurefunction token.
                        // Position 0 has no previous token, so a preposition there must precede a
                        // date token. In every other case the token stays unreplaced.
                        if (prevToken.getNerToken().equals("measurefunction")) {
                            String function = prevToken.getQueryToken();
                            preposition = getPreposition(function);

                            currToken.setQueryToken(preposition);
                            currToken.setReplaced(true);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns "of" when the function text equals one of POSSIBLE_DIMENSION_AGGREGATE_FUNCTIONS,
     * and an empty string otherwise. The word is fixed whatever the language, and a translated
     * function that no longer matches the list gets no preposition.
     */
    private static String getPreposition(String function) {
        for (String dimensionAggregateFunction : RAZASEngineConstants.POSSIBLE_DIMENSION_AGGREGATE_FUNCTIONS) {
            if (dimensionAggregateFunction.equals(function)) {
                return "of";
            }
        }
        return "";
    }

    /**
     * Maps absolute function names back to the plain period words used for display and by
     * getInitialDateFunction: "absmonth" to "month", "fulldate" to "date", "datetime" to "hour".
     * Unknown names, including "day" and "weekname", pass through unchanged.
     */
    private static String getSeasonalDateFunctionFromActualDateFunction(String function) {
        switch (function) {
            case "year":
                return "year";
            case "absmonth":
                return "month";
            case "absquarter":
                return "quarter";
            case "absweek":
                return "week";
            case "fulldate":
                return "date";
            case "datetime":
                return "hour";
            default:
                return function;
        }
    }

    /**
     * Normalizes the string forms of four Function constants to the lowercase names that the
     * switch tables expect; any other string is returned unchanged. The input must be non-null,
     * because equals is called on it.
     */
    private static String getFunctionValue(String function) {
        if (function.equals(Function.ABS_QUARTER.toString())) {
            return "absquarter";
        } else if (function.equals(Function.ABS_MONTH.toString())) {
            return "absmonth";
        } else if (function.equals(Function.ABS_WEEK.toString())) {
            return "absweek";
        } else if (function.equals(Function.DATE_TIME.toString())) {
            return "datetime";
        }
        return function;
    }

    /**
     * Gives the coarser period a date criterion should cover when the column already has a
     * grouping. "date" gives "week"; "week" and "day" give "month"; "month" gives "quarter";
     * "quarter" and "weekname" give "year"; "hour" gives "date"; "year" stays "year".
     */
    private static String getPreviousDateFunction(String function) {
        switch (function) {
            case "year":
                return "year";
            case "month":
                return "quarter";
            case "quarter":
                return "year";
            case "week":
                return "month";
            case "date":
                return "week";
            case "day":
                return "month";
            case "hour":
                return "date";
            case "weekname":
                return "year";
            default:
                return function;
        }
    }

    /**
     * Plain-to-absolute mapping, the reverse of getSeasonalDateFunctionFromActualDateFunction,
     * except that "day" also maps to "fulldate" and "weekname" maps to "absweek". Those two
     * therefore do not survive a round trip unchanged.
     */
    private static String getActualDateFunctionFromSeasonalDateFunction(String function) {
        switch (function) {
            case "year":
                return "year";
            case "month":
                return "absmonth";
            case "quarter":
                return "absquarter";
            case "week":
                return "absweek";
            case "date":
                return "fulldate";
            case "day":
                return "fulldate";
            case "hour":
                return "datetime";
            case "weekname":
                return "absweek";
            default:
                return function;
        }
    }

    /**
     * Adverb used for a grouping: "absquarter" or "quarter" gives "quarterly"; "fulldate", "date",
     * "day" and "datetime" give "daily".
     */
    private static String getInitialDateFunction(String function) {
        // Names outside the table, such as "weekname" or "hour", are returned unchanged and reach
        // the translator as they are.
        switch (function) {
            case "year":
                return "yearly";
            case "absmonth":
            case "month":
                return "monthly";
            case "absquarter":
            case "quarter":
                return "quarterly";
            case "absweek":
            case "week":
                return "weekly";
            case "fulldate":
            case "date":
            case "day":
            case "datetime":
                return "daily";
            default:
                return function;
        }
    }

    /**
     * Starts from the default measure candidates. When fewer than
     * QUERYSUGGESTION_INITIALCOLUMNS_MINIMUM_THRESHOLD are found, it appends all best measures,
     * keeping duplicates between the two sources. The defaults are copied into an ArrayList so the
     * list can grow.
     */
    private static List<MetaDataInfo> getBestMeasures(DBDetails dBDetails) throws Exception {
        List<MetaDataInfo> columns = new ArrayList<MetaDataInfo>(Arrays.asList(RAZDataModelAPI.getDefaultMeasureMetaCandidates(dBDetails, true)));

        if (columns.isEmpty() || columns.size() < QSConstants.QUERYSUGGESTION_INITIALCOLUMNS_MINIMUM_THRESHOLD) {
            // getting query relavant best measures
            columns.addAll(RAZDataModelAPI.getAllBestMeasures(dBDetails));
        }
        return columns;
    }

    /**
     * Same pattern for dimensions: the default candidates are topped up with all columns of
     * BEST_DIMENSION_TYPE_SET_WITHOUT_DATE when below the threshold.
     */
    private static List<MetaDataInfo> getBestDimensions(DBDetails dBDetails) throws Exception {
        List<MetaDataInfo> columns = new ArrayList<MetaDataInfo>(Arrays.asList(RAZDataModelAPI.getDefaultDimensionMetaCandidates(dBDetails, true)));

        if (columns.isEmpty() || columns.size() < QSConstants.QUERYSUGGESTION_INITIALCOLUMNS_MINIMUM_THRESHOLD) {
            // getting query relavant best dimensions
            columns.addAll(Arrays.asList(DataModelAPI.getMetaCandidatesByType(RAZConstants.BEST_DIMENSION_TYPE_SET_WITHOUT_DATE, true, dBDetails)));
        }
        return columns;
    }

    /**
     * Same pattern for date columns, topping up from DATE_TYPE_SET columns when the defaults fall
     * below the threshold.
     */
    private static List<MetaDataInfo> getBestDateColumns(DBDetails dBDetails) throws Exception {
        List<MetaDataInfo> columns = new ArrayList<MetaDataInfo>(Arrays.asList(RAZDataModelAPI.getDefaultDateMetaCandidates(dBDetails, true)));

        if (columns.isEmpty() || columns.size() < QSConstants.QUERYSUGGESTION_INITIALCOLUMNS_MINIMUM_THRESHOLD) {
            // getting query relavant best date columns
            columns.addAll(Arrays.asList(DataModelAPI.getMetaCandidatesByType(RAZConstants.DATE_TYPE_SET, true, dBDetails)));
        }
        return columns;
    }

    /**
     * Collects the IDHolder keys of every entity kind in the restricted map; the value sets are
     * ignored. An IDHolder listed under two kinds appears twice.
     */
    private List<IDHolder> getRestrictedColumnIDHolders(Map<String, Map<IDHolder, HashSet<String>>> entityWiseRestrictedColumn) {
        List<IDHolder> restrictedColumns = new ArrayList<IDHolder>();
        entityWiseRestrictedColumn.values().stream().forEach(value -> restrictedColumns.addAll(value.keySet()));
        return restrictedColumns;
    }

    /**
     * Chooses the column for a measure, dimension or criteria-key token. It gathers candidates for
     * the keyword, picks one with returnBestFromArray using the token's preferred types, and falls
     * back to dimensions for a measure. It appends the column type to the caller's list, marks the
     * column selected and records it under its kind. Any exception is logged, and the method
     * returns null.
     */
    private MetaDataInfo getBestColumns(String token, DBDetails dBDetails, Set<String> columnType, List<ColumnType> columnTypeSelected, Set<IDHolder> columnsSelected,
            Map<String, Map<IDHolder, HashSet<String>>> entityWiseIDHolderWiseRestrictedValues) {
        Long startTime = System.nanoTime();
        List<MetaDataInfo> columns = new ArrayList<MetaDataInfo>();
        MetaDataInfo metaDataInformation = null;
        String defaultColumnType = null;
        try {
            switch (token) {
                case "measure":
                    // Finalized measures come first as candidates. Then either the defaults are
                    // added, when this instance has neither picks nor finalized columns, or
                    // columns associated with the current picks, falling back to the finalized
                    // columns when nothing has been picked yet.
                    if (!isFinalizedTypeEmpty("measure")) {
                        columns.addAll(getFinalizedColumn("measure"));
                    }
                    if (isSelectedTypeEmpty() && isFinalizedTypeEmpty()) {
                        columns.addAll(getBestMeasures(dBDetails));
                    } else {
                        MapperCombination mapperCombination = null;
                        if (isSelectedTypeEmpty()) {
                            mapperCombination = getMapperCombination(getFinalizedColumns(QueryCategoryConstants.MEASURE_ENTITIES), getFinalizedColumns(QueryCategoryConstants.DIMENSION_ENTITIES),
                                    getFinalizedColumns(QueryCategoryConstants.CRITERIA_ENTITIES), dBDetails);
                        } else {
                            mapperCombination = getMapperCombination(getSelectedColumn(QueryCategoryConstants.MEASURE_ENTITIES), getSelectedColumn(QueryCategoryConstants.DIMENSION_ENTITIES),
                                    getSelectedColumn(QueryCategoryConstants.CRITERIA_ENTITIES), dBDetails);
                        }
                        long startTempTime = System.nanoTime();
                        columns.addAll(RAZDataModelAPI.getBestAssociatedColumns(mapperCombination, RAZConstants.BEST_MEASURE_TYPE_SET, RAZEntityType.MEASURE, dBDetails));
                        DataModelAPI.getCombinationFrequency(mapperCombination, dBDetails);
                        long endTempTime = System.nanoTime();
                        NLPTracer.updatedModuleTimeLog("QGTemplateReplacer.getBestAssociatedColumns", endTempTime - startTempTime);
                    }
                    // defaultColumnType names the kind under which the pick is recorded, and it
                    // selects the measure fallback below.
                    defaultColumnType = "measure";
                    break;
                case "dimension":
                    if (!isFinalizedTypeEmpty("dimension")) {
                        columns.addAll(getFinalizedColumn("dimension"));
                    }
                    if (isSelectedTypeEmpty() && isFinalizedTypeEmpty()) {
                        columns.addAll(getBestDimensions(dBDetails));
                    } else {
                        MapperCombination mapperCombination = null;
                        if (isSelectedTypeEmpty()) {
                            mapperCombination = getMapperCombination(getFinalizedColumns(QueryCategoryConstants.MEASURE_ENTITIES), getFinalizedColumns(QueryCategoryConstants.DIMENSION_ENTITIES),
                                    getFinalizedColumns(QueryCategoryConstants.CRITERIA_ENTITIES), dBDetails);
                        } else {
                            mapperCombination = getMapperCombination(getSelectedColumn(QueryCategoryConstants.MEASURE_ENTITIES), getSelectedColumn(QueryCategoryConstants.DIMENSION_ENTITIES),
                                    getSelectedColumn(QueryCategoryConstants.CRITERIA_ENTITIES), dBDetails);
                        }
                        long startTempTime = System.nanoTime();
                        columns.addAll(RAZDataModelAPI.getBestAssociatedColumns(mapperCombination, RAZConstants.BEST_DIMENSION_TYPE_SET_WITHOUT_DATE, RAZEntityType.DIMENSION, dBDetails));
                        long endTempTime = System.nanoTime();
                        NLPTracer.updatedModuleTimeLog("QGTemplateReplacer.getBestAssociatedColumns", endTempTime - startTempTime);
                    }
                    defaultColumnType = "dimension";
                    break;
                case "stringcriteriakey":
                    if (!isFinalizedTypeEmpty("dimension_criteria")) {
                        List<MetaDataInfo> tempColumns = getFinalizedColumn("dimension_criteria");
                        for (MetaDataInfo metaDataInfo : tempColumns) {
                            if (RAZUtil.isEntityTypeDimension(metaDataInfo.getColumnType())) {
                                columns.add(metaDataInfo);
                            }
                        }
                    }
                    if (isSelectedTypeEmpty() && isFinalizedTypeEmpty()) {
                        columns.addAll(getBestDimensions(dBDetails));
                    } else {
                        MapperCombination mapperCombination = null;
                        if (isSelectedTypeEmpty()) {
                            mapperCombination = getMapperCombination(getFinalizedColumns(QueryCategoryConstants.MEASURE_ENTITIES), getFinalizedColumns(QueryCategoryConstants.DIMENSION_ENTITIES),
                                    getFinalizedColumns(QueryCategoryConstants.CRITERIA_ENTITIES), dBDetails);
                        } else {
                            mapperCombination = getMapperCombination(getSelectedColumn(QueryCategoryConstants.MEASURE_ENTITIES), getSelectedColumn(QueryCategoryConstants.DIMENSION_ENTITIES),
                                    getSelectedColumn(QueryCategoryConstants.CRITERIA_ENTITIES), dBDetails);
                        }
                        long startTempTime = System.nanoTime();
                        columns.addAll(RAZDataModelAPI.getBestAssociatedColumns(mapperCombination, RAZConstants.STRING_TYPE_SET, RAZEntityType.STRING_CRITERIA, dBDetails));
                        long endTempTime = System.nanoTime();
                        NLPTracer.updatedModuleTimeLog("QGTemplateReplacer.getBestAssociatedColumns", endTempTime - startTempTime);
                    }
                    defaultColumnType = "dimension_criteria";
                    break;
                case "numericcriteriakey":
                    if (!isFinalizedTypeEmpty("measure_criteria")) {
                        List<MetaDataInfo> tempColumns = getFinalizedColumn("measure_criteria");
                        for (MetaDataInfo metaDataInfo : tempColumns) {
                            if (RAZUtil.isEntityTypeMeasure(metaDataInfo.getColumnType())) {
                                columns.add(metaDataInfo);
                            }
                        }
                    }
                    if (isSelectedTypeEmpty() && isFinalizedTypeEmpty()) {
                        columns.addAll(getBestMeasures(dBDetails));
                    } else {
                        MapperCombination mapperCombination = null;
                        if (isSelectedTypeEmpty()) {
                            mapperCombination = getMapperCombination(getFinalizedColumns(QueryCategoryConstants.MEASURE_ENTITIES), getFinalizedColumns(QueryCategoryConstants.DIMENSION_ENTITIES),
                                    getFinalizedColumns(QueryCategoryConstants.CRITERIA_ENTITIES), dBDetails);
                        } else {
                            mapperCombination = getMapperCombination(getSelectedColumn(QueryCategoryConstants.MEASURE_ENTITIES), getSelectedColumn(QueryCategoryConstants.DIMENSION_ENTITIES),
                                    getSelectedColumn(QueryCategoryConstants.CRITERIA_ENTITIES), dBDetails);
                        }
                        long startTempTime = System.nanoTime();
                        columns.addAll(RAZDataModelAPI.getBestAssociatedColumns(mapperCombination, RAZConstants.NUMERIC_TYPE_SET, RAZEntityType.NUMERIC_CRITERIA, dBDetails));
                        long endTempTime = System.nanoTime();
                        NLPTracer.updatedModuleTimeLog("QGTemplateReplacer.getBestAssociatedColumns", endTempTime - startTempTime);
                    }
                    defaultColumnType = "measure_criteria";
                    break;
                case "datecriteriakey":
                    if (!isFinalizedTypeEmpty("date_criteria")) {
                        List<MetaDataInfo> tempColumns = getFinalizedColumn("date_criteria");
                        for (MetaDataInfo metaDataInfo : tempColumns) {
                            if (RAZConstants.DATE_TYPE_SET.contains(metaDataInfo.getColumnType())) {
                                columns.add(metaDataInfo);
                            }
                        }
                    }
                    if (isSelectedTypeEmpty() && isFinalizedTypeEmpty()) {
                        columns = getBestDateColumns(dBDetails);
                    } else {
                        MapperCombination mapperCombination = null;
                        if (isSelectedTypeEmpty()) {
                            mapperCombination = getMapperCombination(getFinalizedColumns(QueryCategoryConstants.MEASURE_ENTITIES), getFinalizedColumns(QueryCategoryConstants.DIMENSION_ENTITIES),
                                    getFinalizedColumns(QueryCategoryConstants.CRITERIA_ENTITIES), dBDetails);
                        } else {
                            mapperCombination = getMapperCombination(getSelectedColumn(QueryCategoryConstants.MEASURE_ENTITIES), getSelectedColumn(QueryCategoryConstants.DIMENSION_ENTITIES),
                                    getSelectedColumn(QueryCategoryConstants.CRITERIA_ENTITIES), dBDetails);
                        }
                        long startTempTime = System.nanoTime();
                        columns.addAll(RAZDataModelAPI.getBestAssociatedColumns(mapperCombination, RAZConstants.DATE_TYPE_SET, RAZEntityType.DATE_CRITERIA, dBDetails));
                        long endTempTime = System.nanoTime();
                        NLPTracer.updatedModuleTimeLog("QGTemplateReplacer.getBestAssociatedColumns", endTempTime - startTempTime);
                    }
                    defaultColumnType = "date_criteria";
                    break;
                default:
                    break;
            }
            Long startTime1 = System.nanoTime();
            // Picks one candidate, passing the caller's selected columns, this instance's
            // in-template columns, the restricted IDHolders, the caller's selected types and the
            // token's preferred types.
            metaDataInformation = QueryGeneratorUtils.returnBestFromArray(columnsSelected, columnsSelectedInTemplate, getRestrictedColumnIDHolders(entityWiseIDHolderWiseRestrictedValues),
                    columnTypeSelected, columns, columnType);
            // Fallback for measures: when no measure fits and the kind matches
            // DefaultColumnType.MEASURE, dimensions are fetched the same way and the pick is
            // recorded as "dimension". A token outside the five keywords leaves defaultColumnType
            // null, so a null pick throws here and is logged. Any null pick reaching the next
            // lines also throws, and the method returns null.
            if (metaDataInformation == null) {
                if (defaultColumnType.equals(DefaultColumnType.MEASURE)) {
                    if (isSelectedTypeEmpty() && isFinalizedTypeEmpty()) {
                        columns = getBestDimensions(dBDetails);
                    } else {
                        MapperCombination mapperCombination = null;
                        if (isSelectedTypeEmpty()) {
                            mapperCombination = getMapperCombination(getFinalizedColumns(QueryCategoryConstants.MEASURE_ENTITIES), getFinalizedColumns(QueryCategoryConstants.DIMENSION_ENTITIES),
                                    getFinalizedColumns(QueryCategoryConstants.CRITERIA_ENTITIES), dBDetails);
                        } else {
                            mapperCombination = getMapperCombination(getSelectedColumn(QueryCategoryConstants.MEASURE_ENTITIES), getSelectedColumn(QueryCategoryConstants.DIMENSION_ENTITIES),
                                    getSelectedColumn(QueryCategoryConstants.CRITERIA_ENTITIES), dBDetails);
                        }
                        long startTempTime = System.nanoTime();
                        columns = RAZDataModelAPI.getBestAssociatedColumns(mapperCombination, RAZConstants.BEST_DIMENSION_TYPE_SET_WITHOUT_DATE, RAZEntityType.DIMENSION, dBDetails);
                        long endTempTime = System.nanoTime();
                        NLPTracer.updatedModuleTimeLog("QGTemplateReplacer.getBestAssociatedColumns", endTempTime - startTempTime);
                    }
                    metaDataInformation = QueryGeneratorUtils.returnBestFromArray(columnsSelected, columnsSelectedInTemplate, getRestrictedColumnIDHolders(entityWiseIDHolderWiseRestrictedValues),
                            columnTypeSelected, columns, columnType);
                    defaultColumnType = "dimension";
                }
            }
            Long endTime1 = System.nanoTime();
            NLPTracer.updatedModuleTimeLog("QGTemplateReplacer.returnBestFromArray", endTime1 - startTime1);
            // Appending to the caller's columnTypeSelected lets later picks in this template and
            // later ones see the types already used.
            columnTypeSelected.add(metaDataInformation.getColumnType());
            metaDataInformation.markColumnAsSelectedByUser(true);
            addSelectedColumn(metaDataInformation, defaultColumnType);
            Long endTime = System.nanoTime();
            NLPTracer.updatedModuleTimeLog("QGTemplateReplacer.getBestColumns", endTime - startTime);
            return metaDataInformation;
        } catch (NullPointerException ex) {
            LOGGER.log(Level.INFO, "Couldn't find a best column for " + token, ex);
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Exception occurred while finding best column for " + token, e);
        }
        return null;
    }

    /**
     * Wraps each list as AnalyticsEntityInfo with its role and asks the data model how the columns
     * relate. The result is a combination that getBestAssociatedColumns uses to find columns
     * associated with the group. A null list gives no entities for that role.
     */
    private static MapperCombination getMapperCombination(List<MetaDataInfo> measures, List<MetaDataInfo> dimensions, List<MetaDataInfo> criteria, DBDetails dBDetails) {
        AnalyticsEntityInfo[] measureEntityInformation = getEntityInformationFromMetaDataInformation(measures, RAZQDEntityType.MEASURE);
        AnalyticsEntityInfo[] dimensionEntityInformation = getEntityInformationFromMetaDataInformation(dimensions, RAZQDEntityType.DIMENSION);
        AnalyticsEntityInfo[] criteriaEntityInformation = getEntityInformationFromMetaDataInformation(criteria, RAZQDEntityType.CRITERIA);

        EntityInfo[] newEntityInfoArray = RAZMapperUtil.getEntityInfoArr(dimensionEntityInformation, measureEntityInformation, criteriaEntityInformation);
        RelationalInformation relInfo = DataModelAPI.getRelationalInformation(newEntityInfoArray, dBDetails, null);
        // Without relational information, the combination gets the maximum relational distance and
        // the maximum table count constants.
        Double meanRelScore = DataModelConstants.MAPPER_MAX_RELATIONAL_DISTANCE.doubleValue();
        Integer numberOfTablesInvolved = DataModelConstants.MAPPER_MAX_TABLES_INVOLVED;
        if (relInfo != null) {
            meanRelScore = relInfo.getMeanRelScore();
            numberOfTablesInvolved = relInfo.getNumberOfTablesInvolved();
        }
        return new MapperCombination(newEntityInfoArray, meanRelScore, numberOfTablesInvolved);
    }

    /**
     * Builds a new combination with one more entity added to the existing ones, computing
     * relational information within that column's cluster. The input combination's array is
     * cloned, not modified.
     */
    private static MapperCombination getMapperCombination(MapperCombination mapperCombination, MetaDataInfo metaDataInfo, RAZQDEntityType entityType, DBDetails dBDetails) {
        EntityInfo[] entityInfos = mapperCombination.getEntityInfoArr();
        AnalyticsEntityInfo entityInfo = getEntityInformationFromMetaDataInformation(metaDataInfo, entityType);
        List<EntityInfo> newEntityInfoList = new ArrayList<>();
        newEntityInfoList.addAll(Arrays.asList(entityInfos.clone()));
        newEntityInfoList.add(entityInfo);
        EntityInfo[] newEntityInfoArray = newEntityInfoList.toArray(new EntityInfo[newEntityInfoList.size()]);
        RelationalInformation relInfo = DataModelAPI.getRelationalInformation(newEntityInfoArray, dBDetails, metaDataInfo.getClusterID());
        Double meanRelScore = DataModelConstants.MAPPER_MAX_RELATIONAL_DISTANCE.doubleValue();
        Integer numberOfTablesInvolved = DataModelConstants.MAPPER_MAX_TABLES_INVOLVED;
        if (relInfo != null) {
            meanRelScore = relInfo.getMeanRelScore();
            numberOfTablesInvolved = relInfo.getNumberOfTablesInvolved();
        }
        mapperCombination = new MapperCombination(newEntityInfoArray, meanRelScore, numberOfTablesInvolved);
        return mapperCombination;
    }

    /**
     * A null list gives an empty array. Each entry carries only the metadata and the entity role,
     * with both flags false.
     */
    private static AnalyticsEntityInfo[] getEntityInformationFromMetaDataInformation(List<MetaDataInfo> metaDataInformationList, RAZQDEntityType qdEntityType) {
        List<AnalyticsEntityInfo> entityInformationList = new ArrayList<>();

        if (metaDataInformationList != null) {
            for (MetaDataInfo meta : metaDataInformationList) {
                AnalyticsEntityInfo entityInformation = new AnalyticsEntityInfo(null, null, null, meta, qdEntityType, Boolean.FALSE, Boolean.FALSE);
                entityInformationList.add(entityInformation);
            }
        }
        return entityInformationList.toArray(new AnalyticsEntityInfo[entityInformationList.size()]);
    }

    private static AnalyticsEntityInfo getEntityInformationFromMetaDataInformation(MetaDataInfo metaDataInformation, RAZQDEntityType qdEntityType) {
        return new AnalyticsEntityInfo(null, null, null, metaDataInformation, qdEntityType, Boolean.FALSE, Boolean.FALSE);
    }

    /**
     * Fetches the column's distinct values through the column data API. Null metadata or any
     * exception gives null, and only the exception message is logged.
     */
    private static String[] getStringCriteriaData(MetaDataInfo meta, DBDetails dBDetails) {
        String[] stringCriteria = null;
        try {
            if (meta != null) {
                IDHolder id = new IDHolder(meta.getClusterID(), meta.getTableID(), meta.getColumnID());
                ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails);
                stringCriteria = dataMatchFinderImpl.getDistinctData(dBDetails, id);
            }
        } catch (Exception e) {
            LOGGER.log(Level.INFO, e.getMessage());
        }
        return stringCriteria;
    }

    /**
     * Builds a Dimension or a Measure from a criterion's metadata, column type and function,
     * testing the dimension type first. Null is returned when the criterion is null or neither
     * type applies.
     */
    private static Column convertCriteriaToDimensionOrMeasure(Criteria criteria) {
        Column column = null;
        if (criteria != null) {
            if (AnalyticsUtil.isEntityTypeDimension(criteria.getColumnType())) {
                column = new Dimension();
            } else if (AnalyticsUtil.isEntityTypeMeasure(criteria.getColumnType())) {
                column = new Measure();
            }
            if (column != null) {
                column.setMetaDataInformation(criteria.getMetaDataInformation());
                column.setColumnType(criteria.getColumnType());
                column.setFunction(criteria.getFunction());
            }
        }
        return column;
    }

    /**
     * Wraps a date dimension as a criterion with the same metadata, type and function and an empty
     * values array. The date_criteria branch of createTemplates therefore records no values for
     * it.
     */
    private static Criteria convertDimensionToCriteria(Dimension dimension) {
        Criteria criteria = null;
        if (dimension != null) {
            criteria = new Criteria();
            criteria.setMetaDataInformation(dimension.getMetaDataInformation());
            criteria.setColumnType(dimension.getColumnType());
            criteria.setFunction(dimension.getFunction());
            criteria.setCriteriaValue(new String[] {});
        }
        return criteria;
    }
}
