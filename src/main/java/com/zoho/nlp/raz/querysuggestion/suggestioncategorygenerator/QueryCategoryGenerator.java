/*
 * Turns a list of query columns into the suggestion templates that may follow, using an XML rule
 * file loaded per service and language. loadResources parses that file into the static
 * nextTemplatesMap, keyed by model key, category name and NextTemplateType. It must run for a
 * service and language before generateTemplateCategories returns anything for them. Generation
 * rewrites dimension-typed measures as dimensions, derives a category name, drops trailing columns
 * until a category has rules, and keeps the types the generation level allows. Each next template
 * that TemplateGeneratorUtil resolves yields one TemplateReplacerHolder, plus one per
 * sub-category.
 */
package com.zoho.nlp.raz.querysuggestion.suggestioncategorygenerator;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.AnalyticsUtil;
import com.zoho.nlp.dataholder.Column;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.querysuggestion.datamodel.GenerationLevel;
import com.zoho.nlp.querysuggestion.suggestioncategorygenerator.NextTemplateType;
import com.zoho.nlp.raz.querysuggestion.datamodel.TemplateCategoryHolder;
import com.zoho.nlp.raz.querysuggestion.datamodel.TemplateReplacerHolder;
import com.zoho.nlp.raz.querysuggestion.templategenerator.TemplateGeneratorUtil;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.resource.models.LoaderPropertiesUtil;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.util.NLPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class QueryCategoryGenerator implements QueryCategoryGeneratorInterface {

    private static final String NAME = "name";
    private static final String TEMPLATE = "template";
    private static final String ENTITY = "entity";
    private static final String NEXTTEMPLATES = "nexttemplates";
    private static final String CATEGORY = "category";
    /**
     * Array order sets output order: generateTemplateCategories appends results type by type, so
     * for the EXACT level the ADD suggestions come before the EXACT and CONVERT ones.
     */
    private static final NextTemplateType[] EXACT_NEXT_TEMPLATES_TYPES = {NextTemplateType.ADD, NextTemplateType.EXACT, NextTemplateType.CONVERT};
    private static final NextTemplateType[] EXISTING_NEXT_TEMPLATES_TYPES = {NextTemplateType.REMOVE, NextTemplateType.CONVERT};
    private static final NextTemplateType[] RELATED_NEXT_TEMPLATES_TYPES = {NextTemplateType.ADD, NextTemplateType.REPLACE};
    /**
     * Maps each generation level to the NextTemplateTypes allowed for it, in the order they are
     * tried; the static block below fills it once and getNextTemplateTypes reads it.
     */
    private static final Map<GenerationLevel, NextTemplateType[]> GENERATION_LEVEL_VS_NEXT_TEMPLATES_TYPE;

    static {
        GENERATION_LEVEL_VS_NEXT_TEMPLATES_TYPE = new HashMap<>();
        GENERATION_LEVEL_VS_NEXT_TEMPLATES_TYPE.put(GenerationLevel.EXACT, EXACT_NEXT_TEMPLATES_TYPES);
        GENERATION_LEVEL_VS_NEXT_TEMPLATES_TYPE.put(GenerationLevel.EXISTING, EXISTING_NEXT_TEMPLATES_TYPES);
        GENERATION_LEVEL_VS_NEXT_TEMPLATES_TYPE.put(GenerationLevel.RELATED, RELATED_NEXT_TEMPLATES_TYPES);
    }

    // modelKey -> category -> next template type -> next templates
    private static Map<String, Map<String, Map<NextTemplateType, List<NextTemplateHolder>>>> nextTemplatesMap = new HashMap();

    /**
     * Loads the rules for one service and language and stores them under its model key. When the
     * file path is missing or loading is disabled, an empty map is stored, so later lookups find
     * the key but no categories and yield no suggestions. Any failure, such as an unreadable file
     * or a non-numeric entity count, is logged and nothing is stored; an earlier entry for the
     * same key stays in place.
     */
    public static void loadResources(String serviceName, Language language) {
        Map<String, Map<NextTemplateType, List<NextTemplateHolder>>> nextTemplates = new HashMap<>();
        try {
            String key = NLPUtil.getModelKey(serviceName, language);
            FileLoaderProperties integratedQueriesProperties = LoaderPropertiesUtil.getFileLoaderProperties("RAZ_QUERY_NEXT_TEMPLATE_CATEGORY_FILE_PATH", serviceName, language);
            if (integratedQueriesProperties.getFilePath() != null && integratedQueriesProperties.isLoadingEnabled()) {

                nextTemplates = loadTemplates(integratedQueriesProperties.getFilePath());
            }
            nextTemplatesMap.put(key, nextTemplates);
        } catch (Exception ex) {
            Logger.getLogger(QueryCategoryGenerator.class.getName()).log(Level.SEVERE, "Exception in resource loader for Query generator category", ex);
        }
    }

    /**
     * Expects a root element whose element children each carry a name attribute, which is the
     * category name looked up later, and contain nexttemplates elements. Non-element nodes such as
     * whitespace text are skipped at every level. If one named element holds several nexttemplates
     * children, or two elements share a name, the last one parsed replaces the others.
     */
    private static Map<String, Map<NextTemplateType, List<NextTemplateHolder>>> loadTemplates(String fileName) throws SAXException, IOException {

        Map<String, Map<NextTemplateType, List<NextTemplateHolder>>> nextTemplates = new HashMap<>();
        DocumentBuilder builder = SecurityUtil.getDocumentBuilder();
        Document document = builder.parse(fileName);
        Element templatesElement = document.getDocumentElement();
        if (templatesElement != null) {
            // integration level
            NodeList integrationTypeElementArr = templatesElement.getChildNodes();
            Integer count = integrationTypeElementArr.getLength();
            for (int child = 0; child < count; child++) {
                Node integrationTypeNode = integrationTypeElementArr.item(child);
                if (integrationTypeNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element integrationTypeElement = (Element) integrationTypeNode;
                    String integrationType = integrationTypeElement.getAttribute(NAME);
                    NodeList templateElementChildList = integrationTypeElement.getChildNodes();
                    for (int i = 0; i < templateElementChildList.getLength(); i++) {
                        Node nextTemplateNode = templateElementChildList.item(i);
                        if (nextTemplateNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element nextTemplateElement = (Element) nextTemplateNode;
                            if (nextTemplateElement.getNodeName().equals(NEXTTEMPLATES)) {
                                // entity level
                                nextTemplates.put(integrationType, loadNextTemplates(nextTemplateElement));
                            }
                        }
                    }
                }
            }
        }

        return nextTemplates;
    }

    /**
     * Each element child of nexttemplates is an entity element. Its attributes become
     * entity-name-to-count pairs, and each of its element children is a template with name and
     * category attributes. Every template under the same entity element shares the one count map
     * built for it. Example: <x measure="1" dimension="2"> holding template A (category add) and
     * template B (category replace) yields ADD -> [A] and REPLACE -> [B], both with counts
     * {measure=1, dimension=2}.
     */
    private static Map<NextTemplateType, List<NextTemplateHolder>> loadNextTemplates(Element nextTemplatesElement) {

        Map<NextTemplateType, List<NextTemplateHolder>> nextTemplates = new HashMap<>();
        if (nextTemplatesElement != null) {

            NodeList entityNodes = nextTemplatesElement.getChildNodes();
            for (int i = 0; i < entityNodes.getLength(); i++) {
                Node entityNode = entityNodes.item(i);
                if (entityNode.getNodeType() == Node.ELEMENT_NODE) {

                    Element entityElement = (Element) entityNode;
                    Map<String, Integer> entityWiseCount = new HashMap<>();

                    NamedNodeMap attributes = entityElement.getAttributes();
                    int numAttrs = attributes.getLength();
                    for (int attrIndex = 0; attrIndex < numAttrs; attrIndex++) {
                        Attr attr = (Attr) attributes.item(attrIndex);
                        String attrName = attr.getNodeName();
                        String attrValue = attr.getNodeValue();
                        if (attrName != null && attrValue != null) {
                            // Integer.parseInt throws NumberFormatException on a non-numeric
                            // value; it propagates up to loadResources, which logs it and stores
                            // nothing from this file.
                            int count = Integer.parseInt(attrValue);
                            entityWiseCount.put(attrName, count);
                        }
                    }

                    NodeList templateList = entityElement.getChildNodes();
                    for (int j = 0; j < templateList.getLength(); j++) {
                        Node templateNode = templateList.item(j);
                        if (templateNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element templateElement = (Element) templateNode;
                            String name = templateElement.getAttribute(NAME);
                            String category = templateElement.getAttribute(CATEGORY);
                            NextTemplateType nextTemplateType = getNextTemplateType(category);

                            List<NextTemplateHolder> list;
                            // Reuse the bucket when the type already has one, so templates from
                            // several entity elements accumulate; the put below only matters for a
                            // new list.
                            if (nextTemplates.containsKey(nextTemplateType)) {
                                list = nextTemplates.get(nextTemplateType);
                            } else {
                                list = new ArrayList<>();
                            }
                            list.add(new NextTemplateHolder(entityWiseCount, name));
                            nextTemplates.put(nextTemplateType, list);
                        }
                    }
                }
            }
        }

        return nextTemplates;
    }

    /**
     * Returns a new list in the same order. Each Measure whose column type
     * RAZUtil.isEntityTypeDimension accepts is rebuilt as a Dimension with Function.ACTUAL,
     * keeping its metadata, column type, column name and table name; every other column passes
     * through as the same object.
     */
    public List<Column> convertMeasureTaggedDimensionToDimension(List<Column> columns) {
        return columns.stream().map(t -> {
            if (RAZUtil.isEntityTypeDimension(t.getColumnType()) && t instanceof Measure) {
                Measure measure = (Measure) t;
                Dimension dimension = new Dimension();
                dimension.setMetaDataInformation(measure.getMetaDataInformation());
                dimension.setColumnType(measure.getColumnType());
                dimension.setFunction(Function.ACTUAL);
                dimension.setColumnName(measure.getColumnName());
                dimension.setTableName(measure.getTableName());
                return dimension;
            } else {
                return t;
            }
        }).collect(Collectors.toList());
    }

    /**
     * Normalises columns before a category name is derived; the measure-to-dimension conversion is
     * the only rule applied.
     */
    public List<Column> applyRules(List<Column> columns) {
        columns = convertMeasureTaggedDimensionToDimension(columns);
        return columns;
    }

    @Override
    public List<TemplateReplacerHolder> generateTemplateCategories(List<Column> columns, GenerationLevel generationLevel, String serviceName, Language language) {

        // Runs first so the category name below is derived from the converted columns.
        columns = applyRules(columns);

        String categoryName = QueryCategoryUtil.getCategoryName(columns);
        Map<NextTemplateType, List<NextTemplateHolder>> nextTemplates = getNextTemplates(categoryName, serviceName, language);

        // The clone is trimmed for lookup only; every TemplateReplacerHolder still receives the
        // full converted column list.
        List<Column> columnsClone = new ArrayList<>(columns);

        // drop trailing columns until a category with next templates is found
        while (nextTemplates == null && columnsClone.size() > 1) {
            // Example: if columns [m, d, c] have no rules for their category, c is dropped and [m,
            // d] is tried, then [m]; the loop stops at one column, so an empty list is never
            // looked up.
            columnsClone.remove(columnsClone.size() - 1);
            categoryName = QueryCategoryUtil.getCategoryName(columnsClone);
            nextTemplates = getNextTemplates(categoryName, serviceName, language);
        }

        List<TemplateReplacerHolder> nextCategoryHolders = new ArrayList<>();
        // No category matched, even for the first column alone, or nothing was loaded for this
        // service and language: an empty list is returned, not null.
        if (nextTemplates == null) {
            return nextCategoryHolders;
        }

        // get next templates types as per generation level
        NextTemplateType[] nextTemplateTypes = getNextTemplateTypes(generationLevel);

        // Results are appended type by type in the level's array order, and within a type in the
        // order the templates appear in the file.
        for (NextTemplateType nextTemplateType : nextTemplateTypes) {
            if (nextTemplates.containsKey(nextTemplateType)) {
                // can have any number of next templates for the current category
                List<NextTemplateHolder> nextTemplateHolders = nextTemplates.get(nextTemplateType);
                for (NextTemplateHolder nextTemplateHolder : nextTemplateHolders) {

                    String nextCategoryName = nextTemplateHolder.templateName;
                    TemplateCategoryHolder templateCategoryHolder = TemplateGeneratorUtil.getTemplateCategoryHolder(nextCategoryName, serviceName, language);
                    // Next templates that TemplateGeneratorUtil cannot resolve to a category
                    // holder for this service and language are skipped without a log entry.
                    if (templateCategoryHolder != null) {
                        List<TemplateReplacerHolder> templateReplacerHolders = getTemplateReplacerHolders(columns, nextTemplateType, nextTemplateHolder, templateCategoryHolder);
                        if (templateReplacerHolders != null) {
                            nextCategoryHolders.addAll(templateReplacerHolders);
                        }
                    }
                }
            }
        }

        return nextCategoryHolders;
    }

    /**
     * Collects the Measure instances in input order; getDimensions below does the same for
     * Dimension.
     */
    private List<Measure> getMeasures(List<Column> columns) {
        List<Measure> measures = new ArrayList();
        for (Column column : columns) {
            if (column instanceof Measure) {
                measures.add((Measure) column);
            }
        }
        return measures;
    }

    private List<Dimension> getDimensions(List<Column> columns) {
        List<Dimension> dimensions = new ArrayList();
        for (Column column : columns) {
            if (column instanceof Dimension) {
                dimensions.add((Dimension) column);
            }
        }
        return dimensions;
    }

    /**
     * A Criteria counts as text when either its column type or, if metadata is present, its scalar
     * type passes AnalyticsUtil's text check. getDateCriteria and getMeasureCriteria apply the
     * same either-or test with the date and measure checks.
     */
    private List<Criteria> getNonDateDimensionCriteria(List<Column> columns) {
        List<Criteria> dimensionCriteria = new ArrayList();
        for (Column column : columns) {
            if (column instanceof Criteria && (AnalyticsUtil.isEntityTypeText(column.getColumnType()) || (column.getMetaDataInformation() != null && AnalyticsUtil.isEntityScalarTypeText(column.getMetaDataInformation().getScalarType())))) {
                dimensionCriteria.add((Criteria) column);
            }
        }
        return dimensionCriteria;
    }

    private List<Criteria> getDateCriteria(List<Column> columns) {
        List<Criteria> dateCriteria = new ArrayList();
        for (Column column : columns) {
            if (column instanceof Criteria && (AnalyticsUtil.isEntityTypeDate(column.getColumnType()) || (column.getMetaDataInformation() != null && AnalyticsUtil.isEntityScalarTypeDate(column.getMetaDataInformation().getScalarType())))) {
                dateCriteria.add((Criteria) column);
            }
        }
        return dateCriteria;
    }

    private List<Criteria> getMeasureCriteria(List<Column> columns) {
        List<Criteria> measureCriteria = new ArrayList();
        for (Column column : columns) {
            if (column instanceof Criteria && (AnalyticsUtil.isEntityTypeMeasure(column.getColumnType()) || (column.getMetaDataInformation() != null && AnalyticsUtil.isEntityScalarTypeMeasure(column.getMetaDataInformation().getScalarType())))) {
                measureCriteria.add((Criteria) column);
            }
        }
        return measureCriteria;
    }

    /**
     * Missing metadata falls back to Datatype.UNIDENTIFIED, so the column type alone decides. A
     * dimension is kept unless its column type is DATE or AnalyticsUtil treats its scalar type as
     * a date. getDateDimensions keeps exactly the complement, and getGeoDimensions uses the same
     * pattern with GEO.
     */
    private List<Dimension> getNonDateDimensions(List<Dimension> dimensions) {
        List<Dimension> nonDateDimensions = new ArrayList();
        for (Dimension dimension : dimensions) {
            ColumnType columnType = dimension.getColumnType();
            MetaDataInfo metaDataInfo = dimension.getMetaDataInformation();
            Datatype datatype = Datatype.UNIDENTIFIED;
            if (metaDataInfo != null) {
                datatype = metaDataInfo.getScalarType();
            }
            if (!columnType.equals(ColumnType.DATE) && !AnalyticsUtil.isEntityScalarTypeDate(datatype)) {
                nonDateDimensions.add(dimension);
            }
        }
        return nonDateDimensions;
    }

    private List<Dimension> getDateDimensions(List<Dimension> dimensions) {
        List<Dimension> dateDimensions = new ArrayList();
        for (Dimension dimension : dimensions) {
            ColumnType columnType = dimension.getColumnType();
            MetaDataInfo metaDataInfo = dimension.getMetaDataInformation();
            Datatype datatype = Datatype.UNIDENTIFIED;
            if (metaDataInfo != null) {
                datatype = metaDataInfo.getScalarType();
            }
            if (columnType.equals(ColumnType.DATE) || AnalyticsUtil.isEntityScalarTypeDate(datatype)) {
                dateDimensions.add(dimension);
            }
        }
        return dateDimensions;
    }

    private List<Dimension> getGeoDimensions(List<Dimension> dimensions) {
        List<Dimension> geoDimensions = new ArrayList();
        for (Dimension dimension : dimensions) {
            ColumnType columnType = dimension.getColumnType();
            MetaDataInfo metaDataInfo = dimension.getMetaDataInformation();
            Datatype datatype = Datatype.UNIDENTIFIED;
            if (metaDataInfo != null) {
                datatype = metaDataInfo.getScalarType();
            }
            if (columnType.equals(ColumnType.GEO) || AnalyticsUtil.isEntityScalarTypeGeo(datatype)) {
                geoDimensions.add(dimension);
            }
        }
        return geoDimensions;
    }

    /**
     * Picks up to count measures. Currency measures are used only when there are at least count of
     * them, and then the first count are taken; otherwise the result is filled in input order,
     * skipping measures already picked. Example: count 2 with [a(currency), b, c] finds one
     * currency measure, fewer than 2, so the fill gives [a, b]; count 1 gives [a] from the
     * currency step. Fewer than count come back when the input is short.
     */
    private List<Measure> chooseBestMeasures(List<Measure> columns, int count) {
        List<Measure> bestMeasures = new ArrayList<>();

        List<Measure> currencyMeasure = columns.stream().filter(measure -> measure.getColumnType().equals(ColumnType.CURRENCY) || measure.getMetaDataInformation().getScalarType().equals(Datatype.CURRENCY)).collect(Collectors.toList());
        if (currencyMeasure != null && currencyMeasure.size() > 0 && currencyMeasure.size() >= count) {
            bestMeasures.addAll(currencyMeasure.subList(0, count));
        }

        if (bestMeasures.size() < count) {
            // add default columns
            for (Measure measure : columns) {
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
     * Prefers geo dimensions, then person dimensions, then the rest in input order, stopping once
     * count are held.
     */
    private List<Dimension> chooseBestNonDateDimension(List<Dimension> columns, int count) {
        List<Dimension> bestNonDateDimension = new ArrayList<>();

        List<Dimension> geoDimension = columns.stream().filter(dimension -> dimension.getColumnType().equals(ColumnType.GEO) || AnalyticsUtil.isEntityScalarTypeGeo(dimension.getMetaDataInformation().getScalarType())).collect(Collectors.toList());
        if (geoDimension != null && geoDimension.size() > 0) {
            bestNonDateDimension.addAll(geoDimension.subList(0, count));
        }

        List<Dimension> personDimensions = columns.stream().filter(dimension -> dimension.getColumnType().equals(ColumnType.PERSON) || dimension.getMetaDataInformation().getScalarType().equals(Datatype.PERSON)).collect(Collectors.toList());
        if (personDimensions != null && personDimensions.size() > 0) {
            bestNonDateDimension.addAll(personDimensions.subList(0, count - bestNonDateDimension.size()));
        }

        if (bestNonDateDimension.size() < count) {
            // add default columns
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
     * Takes the first count dimensions in input order, skipping any equal to one already taken; no
     * type preference is applied.
     */
    private List<Dimension> chooseBestDateDimension(List<Dimension> columns, int count) {
        List<Dimension> bestNonDateDimension = new ArrayList<>();

        if (bestNonDateDimension.size() < count) {
            // add default columns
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
     * Builds one holder for the resolved category and one for each of its sub-categories. All of
     * them share the same columns, entity count map and next template type, so the result always
     * has at least one element.
     */
    private List<TemplateReplacerHolder> getTemplateReplacerHolders(List<Column> columns, NextTemplateType nextTemplateType, NextTemplateHolder nextTemplateHolder, TemplateCategoryHolder templateCategoryHolder) {
        List<TemplateReplacerHolder> templateReplacerHolders = new ArrayList<>();
        templateReplacerHolders.add(new TemplateReplacerHolder(columns, nextTemplateHolder.entityWiseCount, nextTemplateType, templateCategoryHolder));

        if (templateCategoryHolder.getSubCategoryHolders() != null) {
            for (TemplateCategoryHolder child : templateCategoryHolder.getSubCategoryHolders()) {
                templateReplacerHolders.add(new TemplateReplacerHolder(columns, nextTemplateHolder.entityWiseCount, nextTemplateType, child));
            }
        }

        return templateReplacerHolders;
    }

    /**
     * Returns null when nothing was loaded for the model key or the key has no rules for this
     * category; generateTemplateCategories relies on that null to keep trimming columns.
     */
    private Map<NextTemplateType, List<NextTemplateHolder>> getNextTemplates(String categoryName, final String serviceName, final Language language) {
        String key = NLPUtil.getModelKey(serviceName, language);
        if (nextTemplatesMap.containsKey(key)) {
            Map<String, Map<NextTemplateType, List<NextTemplateHolder>>> nextTemplates = nextTemplatesMap.get(key);
            if (nextTemplates.containsKey(categoryName)) {
                return nextTemplates.get(categoryName);
            }
        }
        return null;
    }

    /**
     * Maps the category attribute text to a NextTemplateType; matching is exact and
     * case-sensitive, and any other text yields null.
     */
    private static NextTemplateType getNextTemplateType(String nextTemplateType) {
        switch (nextTemplateType) {
            case "exact":
                return NextTemplateType.EXACT;
            case "add":
                return NextTemplateType.ADD;
            case "remove":
                return NextTemplateType.REMOVE;
            case "replace":
                return NextTemplateType.REPLACE;
            case "convert":
                return NextTemplateType.CONVERT;
            default:
                return null;
        }
    }

    /**
     * Levels missing from the map, including a null level, get every NextTemplateType in
     * declaration order.
     */
    public static NextTemplateType[] getNextTemplateTypes(GenerationLevel generationLevel) {
        if (GENERATION_LEVEL_VS_NEXT_TEMPLATES_TYPE.containsKey(generationLevel)) {
            return GENERATION_LEVEL_VS_NEXT_TEMPLATES_TYPE.get(generationLevel);
        } else {
            return NextTemplateType.values();
        }

    }
}
