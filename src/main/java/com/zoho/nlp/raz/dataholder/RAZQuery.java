/*
 * Holds one interpreted analytics query as three insertion-ordered sets of columns (dimensions,
 * measures and criteria), plus a chosen chart type, a query type and side data such as axis
 * positions, a predicted chart type, complex-query output and a narration holder. An instance is
 * built either from NLP details, starting empty with defaults, or from a JSON object that the
 * private readers getDimensons, getMeasures and getCriteria turn back into column objects.
 * getQueryJSON writes the opposite direction through getColumnJSON, getCriteriaJSON and
 * getSpanJSON, using the same key names the readers look for, so table, column, function, formula
 * flag, text spans and criteria details can pass from one to the other. The sets are also exposed
 * as fresh arrays, as one concatenated column stream, and through equality, hashing and a
 * multi-line text dump.
 */
package com.zoho.nlp.raz.dataholder;

import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.analytics.interpretation.AnalyticsInterpretationUtil;
import com.zoho.nlp.analytics.interpretation.VisualizationType;
import com.zoho.nlp.analytics.narration.dataHolder.NarratedQueryHolder;
import com.zoho.nlp.aql.dataholder.AQLQuery;
import com.zoho.nlp.dataholder.Column;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.dataholder.NLPForecast;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunctionHolder;
import com.zoho.nlp.interpretation.AxisPosition;
import com.zoho.nlp.query.NLPQuery;
import com.zoho.nlp.raz.complexqueries.ComplexQueryType;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;
import com.zoho.nlp.trashhandler.TrashedEntityDetails;
import com.zoho.nlp.util.EntityCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import opennlp.tools.util.Span;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as an EntityCollection of Column by streaming all three sets together. Only the dbID, the
 * three sets and the chosen visualization type take part in equality.
 */
public class RAZQuery extends NLPQuery implements EntityCollection<Column> {
    
    /**
     * LinkedHashSet keeps insertion order for the getters, the stream and toString, and drops an
     * element equal to one already present. It is protected so subclasses can work on it directly.
     */
    protected LinkedHashSet<Dimension> dimensionSet;
    protected LinkedHashSet<Measure> measureSet;
    protected LinkedHashSet<Criteria> criteriaSet;
    /**
     * The chart type set for this query. Unlike predictedVisualizationType it takes part in
     * equals, hashCode and getQueryJSON.
     */
    private VisualizationType visualizationType;

    /**
     * Starts as an empty array so toString skips its axis section until setAxisPosition supplies
     * entries.
     */
    private AxisPosition[] axisPositions = new AxisPosition[0];
    /**
     * Defaults to UNKNOWN and is only printed by toString. It is never serialized or compared.
     */
    private VisualizationType predictedVisualizationType = VisualizationType.UNKNOWN;
    /**
     * The NLP-details constructor starts this with ComplexQueryType.NONE, while the JSON
     * constructor does not assign it.
     */
    private ComplexQueryOutput complexQueryOutput;
    private ComplexQueryConceptDetails complexQueryConceptDetails;
    /**
     * NORMAL after the NLP-details constructor. The JSON constructor does not read a query type,
     * so there it stays null, which toString tolerates by skipping the line.
     */
    private RAZQueryType queryType;
    protected NarratedQueryHolder narratedQueryHolder;

    private static final Logger LOGGER = Logger.getLogger(RAZQuery.class.getName());

    /**
     * Starts with empty sets, an UNKNOWN chart type, a NORMAL query type and a complex-query
     * output of type NONE.
     */
    public RAZQuery(NLPDetails nlpDetails) {
        super(nlpDetails);
        // The numbers are only initial capacity hints; each set still grows as needed.
        dimensionSet = new LinkedHashSet(2);
        measureSet = new LinkedHashSet(1);
        criteriaSet = new LinkedHashSet(2);
        this.visualizationType = VisualizationType.UNKNOWN;
        this.queryType = RAZQueryType.NORMAL;
        complexQueryOutput = new ComplexQueryOutput(ComplexQueryType.NONE);
    }
    
    /**
     * Rebuilds the query from the shape produced by getQueryJSON: the "dimension", "measure" and
     * "criteria" arrays plus an optional "visualizationType" string.
     */
    public RAZQuery(JSONObject razQueryJSONObj) {
        super(razQueryJSONObj);
        try {
            if (razQueryJSONObj != null) {
                // Each reader catches and logs its own exceptions and returns whatever it parsed
                // so far. A bad measure entry therefore still leaves the dimensions and criteria
                // filled.
                dimensionSet = new LinkedHashSet(Arrays.asList(getDimensons(razQueryJSONObj)));
                measureSet = new LinkedHashSet(Arrays.asList(getMeasures(razQueryJSONObj)));
                criteriaSet = new LinkedHashSet(Arrays.asList(getCriteria(razQueryJSONObj)));
                // Assigned before the key lookup, so a missing or unreadable "visualizationType"
                // leaves the type as UNKNOWN rather than null.
                visualizationType = VisualizationType.UNKNOWN;
                if (razQueryJSONObj.has("visualizationType")) {
                    String visulaizationTypeString = razQueryJSONObj.getString("visualizationType");
                    visualizationType = AnalyticsInterpretationUtil.getVisualizationType(visulaizationTypeString);
                }
            }
        } catch (Exception e) {
            // Reached only by failures outside the three readers, such as the visualization-type
            // lookup. The sets already assigned stay in place.
            LOGGER.log(Level.SEVERE, "Exception occured while creating RAZQuery from JSONObject", e);
        }
    }
    
    /**
     * Adding a dimension equal to one already held leaves the set unchanged and keeps the first
     * one's position.
     */
    public void addDimension(Dimension dimension) {
        dimensionSet.add(dimension);
    }
    
    /**
     * Adds in array order and skips entries equal to ones already present. It is final, so
     * subclasses cannot change bulk insertion, while the single-item adders stay overridable.
     */
    public final void addMultipleDimensions(Dimension[] dimension) {
        dimensionSet.addAll(Arrays.asList(dimension));
    }
    
    public void addMeasure(Measure measure) {
        measureSet.add(measure);
    }
    
    public final void addMultipleMeasures(Measure[] measures) {
        measureSet.addAll(Arrays.asList(measures));
    }
    
    public void addCriteria(Criteria criteria) {
        criteriaSet.add(criteria);
    }
    
    public final void addMultipleCriteria(Criteria[] criteria) {
        criteriaSet.addAll(Arrays.asList(criteria));
    }
    
    /**
     * Stores the query into the field declared by the parent class; getAQLQuery reads the same
     * field back.
     */
    @Override
    public void setAQLQuery(AQLQuery aqlQuery) {
        this.aqlQuery = aqlQuery;
    }
    
    @Override
    public void setDBQuery(String dbQuery) {
        this.dbQuery = dbQuery;
    }
    
    /**
     * The base query has no sort axis, so any call throws UnsupportedOperationException unless a
     * subclass overrides it; getSortAxis correspondingly returns null.
     */
    public Boolean setSortAxis(String sortAxis) {
        throw new UnsupportedOperationException("Query does not support use of sort axis");
    }
    
    public final void setVisualizationType(VisualizationType visualizationType) {
        this.visualizationType = visualizationType;
    }
    
    public void setQueryType(RAZQueryType queryType) {
        this.queryType = queryType;
    }

    public ComplexQueryOutput getComplexQueryOutput() {
        return this.complexQueryOutput;
    }

    public ComplexQueryConceptDetails getComplexQueryConceptDetails() {
        return this.complexQueryConceptDetails;
    }

    public void setComplexQueryConceptDetails(ComplexQueryConceptDetails complexQueryConceptDetails) {
        this.complexQueryConceptDetails = complexQueryConceptDetails;
    }

    public void setComplexQueryOutput(ComplexQueryOutput complexQueryOutput) {
        this.complexQueryOutput = complexQueryOutput;
    }
    
    /**
     * Removal relies on Dimension's equals, so any equal dimension is removed, not only the same
     * instance.
     */
    public void removeDimension(Dimension dimension){
        dimensionSet.remove(dimension);
    }
    
    public void removeMeasure(Measure measure){
        measureSet.remove(measure);
    }
    
    /**
     * Two queries match when their dbIDs are equal, their dimension, measure and criteria sets are
     * equal, and the visualization types are equal. Set comparison ignores insertion order.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RAZQuery) {
            RAZQuery razQuery = (RAZQuery) obj;
            // dbID is inherited from the parent query. Query type, axis positions, predicted type,
            // complex-query data and narration are not compared, so queries differing only in
            // those count as equal.
            return (dbID.equals(razQuery.dbID)
                    && dimensionSet.equals(razQuery.dimensionSet)
                    && measureSet.equals(razQuery.measureSet)
                    && criteriaSet.equals(razQuery.criteriaSet)
                    && visualizationType.equals(razQuery.visualizationType));
        }
        // instanceof is false for null and for unrelated types, so both yield false. Subclass
        // instances pass the check and are compared on the same five fields.
        return Boolean.FALSE;
    }

    @Override
    public int hashCode() {
        // Mixes the same five fields equals compares, so equal queries produce equal hashes. Each
        // step multiplies by 53 before adding: with every field hashing to 0 the result is 5
        // multiplied by 53 five times, which overflows int and wraps silently.
        int hash = 5;
        hash = 53 * hash + Objects.hashCode(this.dimensionSet);
        hash = 53 * hash + Objects.hashCode(this.measureSet);
        hash = 53 * hash + Objects.hashCode(this.criteriaSet);
        hash = 53 * hash + Objects.hashCode(this.visualizationType);
        hash = 53 * hash + Objects.hashCode(this.dbID);
        return hash;
    }
    
    @Override
    public Stream<Column> stream() {
        // Yields dimensions first, then measures, then criteria, each in insertion order. The
        // streams are lazy and read the live sets.
        Stream<Column> entities = Stream.concat(dimensionSet.stream(), measureSet.stream());
        entities = Stream.concat(entities, criteriaSet.stream());
        return entities;
    }

    /**
     * toArray fills a newly sized array, so callers can change the returned array without touching
     * the set.
     */
    public Dimension[] getDimensions() {
        return dimensionSet.toArray(new Dimension[dimensionSet.size()]);
    }

    public Measure[] getMeasures() {
        return measureSet.toArray(new Measure[measureSet.size()]);
    }

    public Criteria[] getCriteria() {
        return criteriaSet.toArray(new Criteria[criteriaSet.size()]);
    }

    public String getSortAxis() {
        return null;
    }

    public VisualizationType getVisualizationType() {
        return visualizationType;
    }

    public RAZQueryType getQueryType() {
        return queryType;
    }
    
    @Override
    public String toString() {
        // Uses the platform line separator for most lines, while the axis-position lines end with
        // a plain newline character.
        String newLine = System.getProperty("line.separator");
        StringBuilder queryBuilder = new StringBuilder();
        if (queryType != null) {
            queryBuilder.append("Query Type: ").append(queryType);
            queryBuilder.append(newLine);
        }
        if (visualizationType != null) {
            queryBuilder.append("Visualziation type: ").append(visualizationType);
            queryBuilder.append(newLine);
        }
        // Numbering is 1-based and restarts for each section, so two dimensions and one measure
        // print "Dimension 1", "Dimension 2", "Measure 1".
        int i = 0;
        for (Dimension dimension : dimensionSet) {
            queryBuilder.append("Dimension ").append(i + 1).append(newLine);
            queryBuilder.append(dimension.toString());
            queryBuilder.append(newLine);
            i++;
        }
        i = 0;
        for (Measure measure : measureSet) {
            queryBuilder.append("Measure ").append(i + 1).append(newLine);
            queryBuilder.append(measure.toString());
            queryBuilder.append(newLine);
            i++;
        }
        i = 0;
        for (Criteria criteria : criteriaSet) {
            queryBuilder.append("Criteria ").append(i + 1).append(newLine);
            queryBuilder.append(criteria.toString());
            queryBuilder.append(newLine);
            i++;
        }
        i = 0;
        // trashedEntitiesDetails comes from the parent query; only each entry's entity is printed.
        for (TrashedEntityDetails thrashedEntityDetail : trashedEntitiesDetails) {
            queryBuilder.append("Thrashed Entities ").append(i + 1).append(newLine);
            queryBuilder.append(thrashedEntityDetail.getEntity());
            queryBuilder.append(newLine);
            i++;
        }
        i=0;
        // A single index walks the array in measure, dimension, criteria order, which differs from
        // the stream order. With one measure, two dimensions and one criteria, index 0 labels the
        // measure, 1 and 2 the dimensions and 3 the criteria, so a non-empty array needs at least
        // as many entries as the three sets hold together.
        if(axisPositions.length >0){
            for(Measure measure: measureSet){
                queryBuilder.append("Axis Positions :");
                queryBuilder.append(measure.getColumnName());
                queryBuilder.append(axisPositions[i++].toString() );
                queryBuilder.append("\n");
            }

            for(Dimension dimension : dimensionSet){
                queryBuilder.append("Axis Positions :");
                queryBuilder.append(dimension.getColumnName());
                queryBuilder.append(axisPositions[i++].toString());
                queryBuilder.append("\n");
            }

            for(Criteria criteria : criteriaSet){
                queryBuilder.append("Axis Positions :");
                queryBuilder.append(criteria.getColumnName());
                queryBuilder.append(axisPositions[i++].toString());
                queryBuilder.append("\n");
            }
        }
        // Printed even when it is still the default UNKNOWN.
        queryBuilder.append("Predicted Visualization Type:");
        queryBuilder.append(this.predictedVisualizationType);
        queryBuilder.append(newLine);
        return queryBuilder.toString();
    }
    
    public void setNarratedQuery(NarratedQueryHolder narratedQueryHolder) {
        this.narratedQueryHolder = narratedQueryHolder;
    }

    public NarratedQueryHolder getNarratedQuery() {
        return this.narratedQueryHolder;
    }

    /**
     * Needs a holder set through setNarratedQuery beforehand, since it calls straight into the
     * stored holder.
     */
    public String getInterpretedQuery() {
        return this.narratedQueryHolder.getNarratedQueryHtmlInString();
    }
    
    /**
     * Builds the JSON shape the JSON constructor reads back. The three top-level arrays are put
     * only after all loops finish, so an exception in any column loop is logged and an empty
     * object is returned instead of a partial one.
     */
    public JSONObject getQueryJSON() throws JSONException {
        JSONObject queryJSON = new JSONObject();
        try {
            JSONArray dimensionJSONArray = new JSONArray();
            JSONArray measureJSONArray = new JSONArray();
            JSONArray criteriaJSONArray = new JSONArray();
            
            for (Dimension dimension : dimensionSet) {
                // Stays null when the column has no function; org.json's put removes a key given a
                // null value, so no "function" key is written and the reader leaves the function
                // unset.
                String function = null;
                if (dimension.getFunction() != null) {
                    function = dimension.getFunction().toString();
                }
                JSONObject jsonObject = getColumnJSON(dimension.getTableName(), dimension.getColumnName(), function, dimension.isFormulaColumn(), dimension.getColumnSpan(), dimension.getColumnFunctionSpan());
                
                dimensionJSONArray.put(jsonObject);
            }
            for (Measure measure : measureSet) {
                String function = null;
                if (measure.getFunction() != null) {
                    function = measure.getFunction().toString();
                }
                // Measures use the wider overload, which also writes the window function, its span
                // and any forecast.
                JSONObject jsonObject = getColumnJSON(measure.getTableName(), measure.getColumnName(), function, measure.isFormulaColumn(), measure.getWindowFunction(), measure.getColumnSpan(), measure.getColumnFunctionSpan(), measure.getWindowFunctionSpan(), measure.getForecast());
                
                measureJSONArray.put(jsonObject);
            }
            for (Criteria criteria : criteriaSet) {
                String function = null;
                if (criteria.getFunction() != null) {
                    function = criteria.getFunction().toString();
                }
                JSONObject jsonObject = getColumnJSON(criteria.getTableName(), criteria.getColumnName(), function, criteria.isFormulaColumn(), criteria.getColumnSpan(), criteria.getColumnFunctionSpan());
                
                // A null criteria type drops the "criteriaType" key, which the reader treats as
                // leaving the type unset.
                String criteriaType = null;
                if (criteria.getCriteriaType() != null) {
                    criteriaType = criteria.getCriteriaType().toString();
                }
                // Adds criteria-specific keys to the same object that already holds the column
                // keys, then continues with that object.
                jsonObject = getCriteriaJSON(jsonObject, criteriaType, criteria.getCriteriaValues(), criteria.isCriteriaIncluded(), criteria.getCriteriaValSpan(), criteria.getCriteriaNegationSpan());
                
                criteriaJSONArray.put(jsonObject);
            }
            
            queryJSON.put("dimension", dimensionJSONArray);
            queryJSON.put("measure", measureJSONArray);
            queryJSON.put("criteria", criteriaJSONArray);
            // The enum object itself is stored, and the reader maps its string form back through
            // AnalyticsInterpretationUtil. A null type removes the key and the reader then falls
            // back to UNKNOWN.
            queryJSON.put("visualizationType", visualizationType);
            queryJSON.put("queryType", queryType);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while convering RAZQuery to json", e);
        }
        
        return queryJSON;
    }
    
    /**
     * Parses the "criteria" array into Criteria objects, setting only the fields whose keys are
     * present. Any exception stops the loop, keeps the entries already parsed and drops the
     * failing entry and every later one: with three entries where the second has a span lacking
     * "spanType", only the first is returned.
     */
    private Criteria[] getCriteria(JSONObject jsonObject) {
        List<Criteria> criteriaList = new ArrayList();
        try {
            if (jsonObject != null && jsonObject.has("criteria")) {
                JSONArray criJSONArray = jsonObject.getJSONArray("criteria");
                for (int i = 0; i < criJSONArray.length(); i++) {
                    Object obj = criJSONArray.get(i);
                    
                    // Entries that are not JSON objects are skipped without error.
                    if (obj != null && obj instanceof JSONObject) {
                        JSONObject criteriaJSONObj = (JSONObject) obj;
                        
                        String tableName = null;
                        if (criteriaJSONObj.has("tableName")) {
                            tableName = criteriaJSONObj.getString("tableName");
                        }
                        
                        String columnName = null;
                        if (criteriaJSONObj.has("columnName")) {
                            columnName = criteriaJSONObj.getString("columnName");
                        }
                        
                        String function = null;
                        if (criteriaJSONObj.has("function")) {
                            function = criteriaJSONObj.getString("function");
                        }
                        
                        Span colSpan = null;
                        if (criteriaJSONObj.has("columnSpan")) {
                            // getSpan needs "startIndex", "endIndex" and "spanType"; a missing key
                            // throws and ends parsing through the catch below.
                            colSpan = getSpan(criteriaJSONObj.getJSONObject("columnSpan"));
                        }
                        
                        Span functionSpan = null;
                        if (criteriaJSONObj.has("columnFunctionSpan")) {
                            functionSpan = getSpan(criteriaJSONObj.getJSONObject("columnFunctionSpan"));
                        }
                        
                        String isFormulaCol = null;
                        if (criteriaJSONObj.has("isFormulaColumn")) {
                            isFormulaCol = criteriaJSONObj.getString("isFormulaColumn");
                        }
                        
                        Criteria criteria = new Criteria();
                        if (columnName != null) {
                            criteria.setColumnName(columnName);
                        }
                        if (tableName != null) {
                            criteria.setTableName(tableName);
                        }
                        if (function != null) {
                            // A function name the utility cannot map yields null and leaves the
                            // criteria's function unset instead of failing.
                            Function functionEnum = AnalyticsInterpretationUtil.getFunctionType(function);
                            if (functionEnum != null) {
                                criteria.setFunction(functionEnum);
                            }
                        }
                        if (colSpan != null) {
                            criteria.setColumnSpan(colSpan);
                        }
                        if (functionSpan != null) {
                            criteria.setColumnFunctionSpan(functionSpan);
                        }
                        if (isFormulaCol != null) {
                            // Any casing of "true" counts as true; every other string counts as
                            // false.
                            Boolean formualColStatus = isFormulaCol.equalsIgnoreCase("true");
                            criteria.setFormulaColumnStatus(formualColStatus);
                        }
                        
                        // A missing "criteriaType" leaves the criteria type unset.
                        String criteriaType = criteriaJSONObj.optString("criteriaType", null);
                        if (criteriaType != null) {
                            criteria.setCriteriaType(AnalyticsInterpretationUtil.getCriteriaType(criteriaType));
                        }
                        List<String> criteriaValues = new ArrayList();
                        if (criteriaJSONObj.has("criteriaValues")) {
                            JSONArray jsonArray = criteriaJSONObj.getJSONArray("criteriaValues");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                String strVal = jsonArray.getString(j);
                                criteriaValues.add(strVal);
                            }
                        }
                        // Always set, as an empty array when "criteriaValues" is absent, so later
                        // code sees an array rather than null.
                        criteria.setCriteriaValue(criteriaValues.toArray(new String[criteriaValues.size()]));
                        
                        // Defaults to an empty array, matching the writer, which omits the key
                        // when there are no value spans.
                        Span[] criteriaValSpan = new Span[0];
                        if (criteriaJSONObj.has("criteriaValueSpan")) {
                            criteriaValSpan = getSpans(criteriaJSONObj.getJSONArray("criteriaValueSpan"));
                        }
                        criteria.setCriteriaValSpan(criteriaValSpan);
                        
                        Span negSpan = null;
                        if (criteriaJSONObj.has("negationSpan")) {
                            negSpan = getSpan(criteriaJSONObj.getJSONObject("negationSpan"));
                        }
                        // Set even when null, so an earlier negation span on the object would be
                        // cleared.
                        criteria.setCriteriaNegationSpan(negSpan);
                        
                        String criteriaInc = null;
                        if (criteriaJSONObj.has("isCriteriaIncluded")) {
                            criteriaInc = criteriaJSONObj.getString("isCriteriaIncluded");
                        }
                        // A missing "isCriteriaIncluded" means included, matching a criteria with
                        // no negation.
                        Boolean criteiraIncStatus = Boolean.TRUE;
                        if (criteriaInc != null) {
                            criteiraIncStatus = criteriaInc.equalsIgnoreCase("true");
                        }
                        criteria.setCriteriaInclusion(criteiraIncStatus);
                        criteriaList.add(criteria);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while converting json to criteria", e);
        }
        return criteriaList.toArray(new Criteria[criteriaList.size()]);
    }
    
    /**
     * Parses the "measure" array the same way as criteria, with the same stop-on-first-exception
     * behaviour, and additionally reads the window function and its span.
     */
    private Measure[] getMeasures(JSONObject jsonObject) {
        List<Measure> measureList = new ArrayList();
        try {
            if (jsonObject != null && jsonObject.has("measure")) {
                JSONArray meaJSONArray = jsonObject.getJSONArray("measure");
                
                for (int i = 0; i < meaJSONArray.length(); i++) {
                    Object obj = meaJSONArray.get(i);
                    
                    if (obj != null && obj instanceof JSONObject) {
                        JSONObject meaJSON = (JSONObject) obj;
                        
                        String tableName = null;
                        if (meaJSON.has("tableName")) {
                            tableName = meaJSON.getString("tableName");
                        }
                        
                        String columnName = null;
                        if (meaJSON.has("columnName")) {
                            columnName = meaJSON.getString("columnName");
                        }
                        
                        String function = null;
                        if (meaJSON.has("function")) {
                            function = meaJSON.getString("function");
                        }
                        
                        Span colSpan = null;
                        if (meaJSON.has("columnSpan")) {
                            colSpan = getSpan(meaJSON.getJSONObject("columnSpan"));
                        }
                        
                        Span functionSpan = null;
                        if (meaJSON.has("columnFunctionSpan")) {
                            functionSpan = getSpan(meaJSON.getJSONObject("columnFunctionSpan"));
                        }
                        
                        Span windowFunctionSpan = null;
                        if(meaJSON.has("windowFunctionSpan"))
                            windowFunctionSpan = getSpan(meaJSON.getJSONObject("windowFunctionSpan"));
                        
                        String isFormulaCol = null;
                        if (meaJSON.has("isFormulaColumn")) {
                            isFormulaCol = meaJSON.getString("isFormulaColumn");
                        }
                        
                        Measure measure = new Measure();
                        if (columnName != null) {
                            measure.setColumnName(columnName);
                        }
                        if (tableName != null) {
                            measure.setTableName(tableName);
                        }
                        if (function != null) {
                            Function functionEnum = AnalyticsInterpretationUtil.getFunctionType(function);
                            if (functionEnum != null) {
                                measure.setFunction(functionEnum);
                            }
                        }
                        if (colSpan != null) {
                            measure.setColumnSpan(colSpan);
                        }
                        if (functionSpan != null) {
                            measure.setColumnFunctionSpan(functionSpan);
                        }
                        // Both "windowFunctionType" and "windowFunctionBaseCol" must be present
                        // once "windowFunction" exists, or the exception ends measure parsing. The
                        // type string is mapped back through AnalyticsInterpretationUtil.
                        if(meaJSON.has("windowFunction")){
                            JSONObject windowJSON = meaJSON.getJSONObject("windowFunction");
                            String windowFunctionType = windowJSON.getString("windowFunctionType");
                            Integer windowFunctionBaseIndex = windowJSON.getInt("windowFunctionBaseCol");
                            WindowFunctionHolder windowFunction = new WindowFunctionHolder(AnalyticsInterpretationUtil.getWindowFunctionType(windowFunctionType), windowFunctionBaseIndex);
                            measure.setWindowFunction(windowFunction);
                        }
                        if(windowFunctionSpan != null){
                            measure.setWindowFunctionSpan(windowFunctionSpan);
                        }
                        if (isFormulaCol != null) {
                            Boolean formualColStatus = isFormulaCol.equalsIgnoreCase("true");
                            measure.setFormulaColumnStatus(formualColStatus);
                        }
                        measureList.add(measure);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while converting json to measures", e);
        }
        return measureList.toArray(new Measure[measureList.size()]);
    }
    
    /**
     * Parses the "dimension" array, reading only the shared column keys: table, column, function,
     * the two spans and the formula flag. An exception ends the loop and keeps the dimensions
     * parsed before it.
     */
    private Dimension[] getDimensons(JSONObject jsonObject) {
        List<Dimension> dimensionList = new ArrayList();
        try {
            if (jsonObject != null && jsonObject.has("dimension")) {
                JSONArray dimJSONArray = jsonObject.getJSONArray("dimension");
                for (int i = 0; i < dimJSONArray.length(); i++) {
                    Object obj = dimJSONArray.get(i);
                    
                    if (obj != null && obj instanceof JSONObject) {
                        JSONObject dimJSON = (JSONObject) obj;
                        
                        String tableName = null;
                        if (dimJSON.has("tableName")) {
                            tableName = dimJSON.getString("tableName");
                        }
                        
                        String columnName = null;
                        if (dimJSON.has("columnName")) {
                            columnName = dimJSON.getString("columnName");
                        }
                        
                        String function = null;
                        if (dimJSON.has("function")) {
                            function = dimJSON.getString("function");
                        }
                        
                        Span colSpan = null;
                        if (dimJSON.has("columnSpan")) {
                            colSpan = getSpan(dimJSON.getJSONObject("columnSpan"));
                        }
                        
                        Span functionSpan = null;
                        if (dimJSON.has("columnFunctionSpan")) {
                            functionSpan = getSpan(dimJSON.getJSONObject("columnFunctionSpan"));
                        }
                        
                        String isFormulaCol = null;
                        if (dimJSON.has("isFormulaColumn")) {
                            isFormulaCol = dimJSON.getString("isFormulaColumn");
                        }
                        
                        Dimension dimension = new Dimension();
                        if (columnName != null) {
                            dimension.setColumnName(columnName);
                        }
                        if (tableName != null) {
                            dimension.setTableName(tableName);
                        }
                        if (function != null) {
                            Function functionEnum = AnalyticsInterpretationUtil.getFunctionType(function);
                            if (functionEnum != null) {
                                dimension.setFunction(functionEnum);
                            }
                        }
                        if (colSpan != null) {
                            dimension.setColumnSpan(colSpan);
                        }
                        if (functionSpan != null) {
                            dimension.setColumnFunctionSpan(functionSpan);
                        }
                        if (isFormulaCol != null) {
                            Boolean formualColStatus = isFormulaCol.equalsIgnoreCase("true");
                            dimension.setFormulaColumnStatus(formualColStatus);
                        }
                        dimensionList.add(dimension);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while converting json to dimensions", e);
        }
        return dimensionList.toArray(new Dimension[dimensionList.size()]);
    }
    
    /**
     * Converts each object entry through getSpan and skips non-object entries; a null array gives
     * an empty result.
     */
    private Span[] getSpans(JSONArray jsonArray) throws JSONException {
        List<Span> spanList = new ArrayList();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                Object obj = jsonArray.get(i);
                if (obj != null && obj instanceof JSONObject) {
                    Span span = getSpan((JSONObject) obj);
                    spanList.add(span);
                }
            }
        }
        return spanList.toArray(new Span[spanList.size()]);
    }
    
    /**
     * Returns null only for null input. A span object missing any of its three keys throws
     * JSONException up to the calling reader.
     */
    private Span getSpan(JSONObject jsonObj) throws JSONException {
        if (jsonObj != null && jsonObj instanceof JSONObject) {
            Integer startIndex = jsonObj.getInt("startIndex");
            Integer endIndex = jsonObj.getInt("endIndex");
            String spanType = jsonObj.getString("spanType");
            
            return new Span(startIndex, endIndex, spanType);
        }
        return null;
    }
    
    /**
     * Writes the column keys shared by dimensions and criteria. Null values for table, column or
     * function drop those keys through org.json's put, and the spans are written only when
     * present.
     */
    private JSONObject getColumnJSON(String tableName, String columnName, String function, Boolean isFormulaColumn, Span columnSpan, Span functionSpan) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tableName", tableName);
        jsonObject.put("columnName", columnName);
        jsonObject.put("function", function);
        
        JSONObject colSpanJSON = getSpanJSON(columnSpan);
        JSONObject functionSpanJSON = getSpanJSON(functionSpan);
        if (colSpanJSON != null) {
            jsonObject.put("columnSpan", colSpanJSON);
        }
        if (functionSpanJSON != null) {
            jsonObject.put("columnFunctionSpan", functionSpanJSON);
        }
        // The flag is written as the string "true" or "false" because the readers parse it with
        // getString and a case-insensitive comparison.
        if (isFormulaColumn != null) {
            if (isFormulaColumn) {
                jsonObject.put("isFormulaColumn", "true");
            } else {
                jsonObject.put("isFormulaColumn", "false");
            }
        } else {
            // Passing a null Boolean through put removes the key, so an unknown formula status
            // stays unset when read back.
            jsonObject.put("isFormulaColumn", isFormulaColumn);
        }
        return jsonObject;
    }
    
    /**
     * Measure variant of getColumnJSON that adds the window function, its span and the forecast.
     * Its formula flag is unboxed directly, without the null branch of the other overload.
     */
    private JSONObject getColumnJSON(String tableName, String columnName, String function, Boolean isFormulaColumn, WindowFunctionHolder windowFunction, Span columnSpan, Span functionSpan, Span windowFunctionSpan, NLPForecast forecast) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tableName", tableName);
        jsonObject.put("columnName", columnName);
        jsonObject.put("function", function);
        
        if(isFormulaColumn){
            jsonObject.put("isFormulaColumn", "true");
        }else{
            jsonObject.put("isFormulaColumn", "false");
        }
        
        JSONObject colSpanJSON = getSpanJSON(columnSpan);
        JSONObject functionSpanJSON = getSpanJSON(functionSpan);
        
        if(colSpanJSON != null){
            jsonObject.put("columnSpan", colSpanJSON);
        }
        if(functionSpanJSON != null){
            jsonObject.put("columnFunctionSpan", functionSpanJSON);
        }
        // Writes the type and base column under the keys getMeasures reads, "windowFunctionType"
        // and "windowFunctionBaseCol".
        if(windowFunction != null ) {
            JSONObject windowFunctionJSON = new JSONObject();
            windowFunctionJSON.put("windowFunctionType",windowFunction.getWindowFunctionType());
            windowFunctionJSON.put("windowFunctionBaseCol",windowFunction.getBaseDimension());
            jsonObject.put("windowFunction",windowFunctionJSON);
        }
        if(windowFunctionSpan != null){
            jsonObject.put("windowFunctionSpan", getSpanJSON(windowFunctionSpan));
        }
        // Nests the forecast settings under "forecast" as "length", "actualLength", "ignoreLast"
        // and "confidencePercent".
        if(forecast != null){
            JSONObject forecastJSON = new JSONObject();
            forecastJSON.put("length",forecast.getForecastRange());
            forecastJSON.put("actualLength",forecast.getActualRange());
            forecastJSON.put("ignoreLast",forecast.getIgnoreLastRange());
            forecastJSON.put("confidencePercent",forecast.getConfidence());
            jsonObject.put("forecast",forecastJSON);
        }
        return jsonObject;
    }
    
    /**
     * Adds the criteria type, the values array, the value spans, the negation span and the
     * inclusion flag to an existing column object and returns that same object.
     */
    private JSONObject getCriteriaJSON(JSONObject jsonObject, String criteriaType, String[] criteriaValues, Boolean isCriteriaIncluded, Span[] criteriaValSpan, Span negationSpan) throws JSONException {
        jsonObject.put("criteriaType", criteriaType);
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < criteriaValues.length; i++) {
            jsonArray.put(criteriaValues[i]);
        }
        
        JSONArray criteriaValSpanJSONArr = new JSONArray();
        for (Span span : criteriaValSpan) {
            JSONObject criteriaValSpanJSON = getSpanJSON(span);
            criteriaValSpanJSONArr.put(criteriaValSpanJSON);
        }
        
        JSONObject negationSpanJSON = getSpanJSON(negationSpan);
        // Written only when non-empty; the reader then substitutes an empty span array, so both
        // cases come back the same.
        if (criteriaValSpanJSONArr.length() > 0) {
            jsonObject.put("criteriaValueSpan", criteriaValSpanJSONArr);
        }
        if (negationSpanJSON != null) {
            jsonObject.put("negationSpan", negationSpanJSON);
        }
        
        jsonObject.put("criteriaValues", jsonArray);
        
        // Stored as a string for the reader's getString call; a missing key is read back as
        // included.
        if (isCriteriaIncluded) {
            jsonObject.put("isCriteriaIncluded", "true");
        } else {
            jsonObject.put("isCriteriaIncluded", "false");
        }
        return jsonObject;
    }
    
    /**
     * Converts a span into its start, end and type keys. A null span, or any failure while
     * building the object, gives null, which callers use to skip the key.
     */
    private JSONObject getSpanJSON(Span span) {
        try {
            if (span == null) {
                return null;
            }
            int startIndex = span.getStart();
            int endIndex = span.getEnd();
            
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("startIndex", startIndex);
            jsonObject.put("endIndex", endIndex);
            jsonObject.put("spanType", span.getType());
            
            return jsonObject;
        } catch (Exception e) {
        }
        return null;
    }
    
    public String getDBQuery() {
        return dbQuery;
    }
    
    public AQLQuery getAQLQuery() {
        return aqlQuery;
    }
    
    /**
     * True only when all three sets are empty. Each getter call copies its set into a new array,
     * so this builds up to six arrays to answer.
     */
    public Boolean isEmpty(){
        return ((getMeasures() == null||getMeasures().length==0)
                && (getDimensions() == null||getDimensions().length==0)
                && (getCriteria() == null||getCriteria().length==0) );
    }
    
    /**
     * Stores the caller's array itself, without copying. toString expects its order to follow
     * measures, then dimensions, then criteria.
     */
    public void setAxisPosition(AxisPosition[] axisPositions) {
        this.axisPositions = axisPositions;
    }

    public void setPredictedVisualizationType(VisualizationType predictedVisualizationType) {
        this.predictedVisualizationType = predictedVisualizationType;
    }
    
    /**
     * Returns the stored array itself, so changes made through it are visible to this query.
     */
    public AxisPosition[] getAxisPositions() {
        return axisPositions;
    }

    public VisualizationType getPredictedVisualizationType() {
        return this.predictedVisualizationType;
    }
    
}
