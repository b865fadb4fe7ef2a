/*
 * Builds suggested queries from templates and packs them, with a language and the selected
 * columns, into a GeneratedQueriesHolder. One entry point derives template categories from
 * supplied columns and tags each result with a next-template rank. The other walks all
 * language-specific templates and their subcategories with no column input. Every template passes
 * through createSuggestion, which makes a new QGTemplateReplacer and hands it this generator's
 * columnsSelected set and columnTypeSelected list, the same objects later given to the holder. A
 * template that throws is logged and dropped, so each category list holds only templates that
 * produced a query.
 */
package com.zoho.nlp.raz.querysuggestion;

import com.zoho.nlp.dataholder.Column;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.querysuggestion.GeneratedQueriesHolder;
import com.zoho.nlp.querysuggestion.GeneratedQuery;
import com.zoho.nlp.querysuggestion.GeneratedQueryRankStage;
import com.zoho.nlp.querysuggestion.datamodel.GenerationLevel;
import com.zoho.nlp.raz.dataholder.RAZQuery;
import com.zoho.nlp.raz.querysuggestion.datamodel.IntegrationTypeCategoryHolder;
import com.zoho.nlp.raz.querysuggestion.datamodel.Template;
import com.zoho.nlp.raz.querysuggestion.datamodel.TemplateCategoryHolder;
import com.zoho.nlp.raz.querysuggestion.datamodel.TemplateReplacerHolder;
import com.zoho.nlp.raz.querysuggestion.suggestioncategorygenerator.QueryCategoryGeneratorUtil;
import com.zoho.nlp.raz.querysuggestion.util.TemplateHandler;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class QueryGenerator {

    private static final Logger LOGGER = Logger.getLogger(QueryGenerator.class.getName());

    private final DBDetails dBDetails;

    /**
     * Created empty once per generator and passed by reference to every replacer call and to each
     * GeneratedQueriesHolder; the getters return these same objects, not copies.
     */
    private final Set<IDHolder> columnsSelected;
    private final List<ColumnType> columnTypeSelected;

    protected final Language language;

    private final Object serviceRequestContext;


    protected QueryGenerator(DBDetails dBDetails, Object serviceRequestContext, Language language) {
        this.dBDetails = dBDetails;
        this.columnsSelected = new HashSet<>();
        this.columnTypeSelected = new ArrayList<>();
        this.language = language;
        this.serviceRequestContext = serviceRequestContext;
    }

    public DBDetails getdBDetails() {
        return dBDetails;
    }
    public Set<IDHolder> getColumnsSelected() {
        return columnsSelected;
    }

    public List<ColumnType> getColumnTypeSelected() {
        return columnTypeSelected;
    }

    public Language getLanguage() {
        return language;
    }

    /**
     * The language parameter, not the field, drives category generation and goes into the returned
     * holder; the result has one list per TemplateReplacerHolder, in returned order, and a
     * category whose templates all fail still adds an empty list.
     */
    public GeneratedQueriesHolder createQuerySuggestions(List<Column> columns, GenerationLevel generationLevel, Language language) {

        List<List<GeneratedQuery>> categoryVsQueries = new ArrayList<>();

        List<TemplateReplacerHolder> templateCategoryHolders = QueryCategoryGeneratorUtil.generateTemplateCategories(columns, generationLevel, NLPUtil.getServiceName(), language);

        for (TemplateReplacerHolder templateCategoryHolder : templateCategoryHolders) {
            // Type is always null on this path.
            List<GeneratedQuery> queries = createSuggestion(templateCategoryHolder, generationLevel, null, language);
            categoryVsQueries.add(queries);
        }

        return new GeneratedQueriesHolder(categoryVsQueries, columnsSelected, language);
    }

    public GeneratedQueriesHolder createQuerySuggestions() {

        // Uses the language fixed at construction.
        List<List<GeneratedQuery>> queries = createSuggestions(language);

        return new GeneratedQueriesHolder(queries, columnsSelected, language);
    }

    /**
     * Generates each template of the holder's category with the holder's meta columns and entity
     * counts; every successful query gets its own NextTemplatePropertyRankHolder, built from the
     * holder's next template type and the generation level, stored under stage
     * NEXT_TEMPLATE_PROPERTY.
     */
    private List<GeneratedQuery> createSuggestion(TemplateReplacerHolder templateReplacerHolder, GenerationLevel generationLevel, String type, Language language) {

        List<GeneratedQuery> generatedQueries = new ArrayList<>();

        for (Template template : templateReplacerHolder.getTemplateCategoryHolder().getTemplateHolders()) {

            GeneratedQuery generatedQuery = createSuggestion(template, templateReplacerHolder.getMeta(), templateReplacerHolder.getEntitiesWiseCount(), type, language);

            if (generatedQuery != null) {

                NextTemplatePropertyRankHolder nextTemplatePropertyRankHolder = new NextTemplatePropertyRankHolder(templateReplacerHolder.getNextTemplateType(), generationLevel);
                generatedQuery.setRankHolder(nextTemplatePropertyRankHolder, GeneratedQueryRankStage.NEXT_TEMPLATE_PROPERTY);
                generatedQueries.add(generatedQuery);
            }

        }

        return generatedQueries;
    }

    /**
     * Any Exception becomes null so callers can skip the template; Errors are not caught and still
     * propagate.
     */
    protected GeneratedQuery createSuggestion(Template template, List<Column> columns, Map<String, Integer> entityWiseCount, String type, Language language) {
        try {

            return new QGTemplateReplacer(dBDetails, language).createTemplates(template, columns, entityWiseCount, columnsSelected, columnTypeSelected, type);

        } catch (Exception e) {
        	// With parameters supplied the logger formats through MessageFormat, where the doubled
        	// apostrophe prints as one, {0} is the template text and {1} the exception string.
        	LOGGER.log(Level.SEVERE, "Couldn''t generate query for this template: {0} \n{1}", new Object[]{template.getTemplate(),e.toString()});
            return null;
        }
    }

    /**
     * Flattens categories one level deep: each top-level category's list comes first, followed by
     * its subcategories' lists, so categories A with subcategories A1 and A2, then B, give [A, A1,
     * A2, B]; columns, counts and type are all passed as null.
     */
    private List<List<GeneratedQuery>> createSuggestions(Language language) {

        List<List<GeneratedQuery>> categoryVsQueries = new ArrayList<>();

        // Per-template failures are already caught inside createSuggestion, so this catch sees
        // failures in loading or walking the templates; it logs the message and returns the lists
        // built so far, possibly none.
        try {

            IntegrationTypeCategoryHolder integrationTypeCategoryHolder = TemplateHandler.getLanguageSpecificTemplates(NLPUtil.getServiceName(), language);

            for (TemplateCategoryHolder categoryHolder : integrationTypeCategoryHolder.getTemplateCategoryHolders()) {

                List<GeneratedQuery> queries = new ArrayList<>();

                for (Template template : categoryHolder.getTemplateHolders()) {
                    GeneratedQuery generatedQuery = createSuggestion(template, null, null, null, language); 
                    if (generatedQuery != null) {
                        queries.add(generatedQuery);
                    }
                }

                categoryVsQueries.add(queries);

                for (TemplateCategoryHolder subCategoryHolder : categoryHolder.getSubCategoryHolders()) {

                    List<GeneratedQuery> subqueries = new ArrayList<>();

                    for (Template template : subCategoryHolder.getTemplateHolders()) {
                        GeneratedQuery generatedQuery = createSuggestion(template, null, null, null, language); 
                        if (generatedQuery != null) {
                            subqueries.add(generatedQuery);
                        }
                    }

                    categoryVsQueries.add(subqueries);
                }

            }

        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, e.getMessage());
        }

        return categoryVsQueries;
    }

    /**
     * Counts measures, dimensions and criteria of the current query that equal, by equals, an
     * entry of the same kind in previousQuery; each matching pair counts, so current measure Sales
     * and dimension Region against previous [Sales, Region, Sales] gives 3.
     */
    private int compare(RAZQuery currencyRAZQuery, List<Column> previousQuery) {

        List<Column> matchedColumns = new ArrayList<>();

        for (Measure measure : currencyRAZQuery.getMeasures()) {
            // The instanceof filter keeps each comparison within one kind, so a measure is only
            // ever checked against previous measures.
            previousQuery.stream().filter((column) -> (column instanceof Measure)).forEach((column) -> {
                Measure measurePrevious = (Measure) column;
                if (measure.equals(measurePrevious)) {
                    matchedColumns.add(measure);
                }
            });
        }

        for (Dimension dimension : currencyRAZQuery.getDimensions()) {
            previousQuery.stream().filter((column) -> (column instanceof Dimension)).forEach((column) -> {
                Dimension dimensionPrevious = (Dimension) column;
                if (dimension.equals(dimensionPrevious)) {
                    matchedColumns.add(dimension);
                }
            });
        }

        for (Criteria criteria : currencyRAZQuery.getCriteria()) {
            previousQuery.stream().filter((column) -> (column instanceof Criteria)).forEach((column) -> {
                Criteria criteriaPrevious = (Criteria) column;
                if (criteria.equals(criteriaPrevious)) {
                    matchedColumns.add(criteria);
                }
            });
        }

        return matchedColumns.size();
    }
}
