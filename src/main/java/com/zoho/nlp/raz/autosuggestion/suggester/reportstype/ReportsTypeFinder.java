/*
 * Turns the shape of a query into ranked chart suggestions. It counts the query's geo, date and
 * other dimensions and its measures, then looks those four counts up in a table that
 * ReportsTypeLoader fills from XML. getChartType works on autosuggestion spans and maps each
 * result to its UI text, while the Dimension/Measure overload returns the raw chart type strings.
 * Both paths drop chart types the service configuration does not allow and keep the XML order. The
 * two static maps start null and are shared by every caller, so results stay empty until the
 * loader has run.
 */
package com.zoho.nlp.raz.autosuggestion.suggester.reportstype;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.interpretation.VisualizationType;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.raz.service.ServiceConf;
import com.zoho.nlp.raz.util.RAZUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ReportsTypeFinder {
    
    /**
     * Chart type string to UI suggestion text, read from the visualization_ui entries; chart types
     * without an entry are left out of getChartType results.
     */
    private static Map<String, String>               visualizationSuggestionMap             = null;
    /**
     * Count combination to ordered chart type strings; null means no file has been loaded, and the
     * loader skips loading while it is non-null.
     */
    private static Map<VisualizationMeta, String[]>  visualizationMetaVSReportsTypes        = null;
    
    private static final Logger LOGGER = Logger.getLogger(ReportsTypeFinder.class.getName());
    
    public static Map<VisualizationMeta, String[]> getVisualizationMetaWiseReportsTypes() {
        return visualizationMetaVSReportsTypes;
    }

    public static void setVisualizationMetaWiseReportsTypes(Map<VisualizationMeta, String[]> visualizationMetaVSReportsTypes) {
        ReportsTypeFinder.visualizationMetaVSReportsTypes = visualizationMetaVSReportsTypes;
    }
    
    public static void setVisualizationSuggestionMap(Map<String, String> visualizationSuggestionMap) {
        ReportsTypeFinder.visualizationSuggestionMap = visualizationSuggestionMap;
    }
    
    /**
     * Span types other than dimension, datefunction and measure are ignored; for dimension-like
     * spans only the first MetaDataInfo decides the category.
     */
    public static String[] getChartType(ASSpan[] asSpans) throws SAXException, IOException, ParserConfigurationException, CloneNotSupportedException{
        int geoDimensions = 0;
        int dateDimensions = 0;
        int otherDimensions = 0;
        int measures = 0;
        for(ASSpan asSpan : asSpans) {
            MetaDataInfo [] columnsDetail = asSpan.getMetaInfo();
            // A datefunction span is classified by its column type like any dimension, so it
            // counts as a date dimension only when that column type is DATE.
            if(asSpan.getSpanType().equals("dimension") || asSpan.getSpanType().equals("datefunction")){
                if(columnsDetail.length>0){
                    MetaDataInfo columnDetails = columnsDetail[0];
                    ColumnType columnType = columnDetails.getColumnType();
                    if(columnType != null){
                        switch(columnType){
                            case GEO:{
                                geoDimensions++;
                            }break;
                            case DATE:{
                                dateDimensions++;
                            }break;
                            default:{
                                otherDimensions++;
                            }break;
                        } 
                    }
                    else{
                        // Spans with no column type or no metadata still count, as other
                        // dimensions. Example: a span typed GEO and a measure span give counts (1,
                        // 0, 0, 1).
                        otherDimensions++;
                    }
                }
                else {
                    otherDimensions++;
                }
            }
            else if(asSpan.getSpanType().equals("measure")){
                measures++;
            }
        }
        return getUIChartTypes(geoDimensions, dateDimensions, otherDimensions, measures);
    }
    
    /**
     * Unlike getChartType, a dimension whose column type is null is not counted at all; any
     * exception is logged and gives an empty array.
     */
    public static String[] getVisualizationType(Dimension[] dimensions, Measure[] measures){
        try {
            int totalGeoDimensions = 0;
            int totalDateDimensions = 0;
            int totalOtherDimensions = 0;
            int totalMeasures = 0;
            
            if(dimensions != null){
                for(Dimension dimension : dimensions){
                    ColumnType columnType = dimension.getColumnType();
                    dimension.getMetaDataInformation().getScalarType();
                    if(columnType != null){
                        // A dimension counts as geo when either its column type is GEO or its
                        // function is Function.GEO, so a GEO function on a date column still
                        // counts as geo.
                        if(columnType == ColumnType.GEO || dimension.getFunction().equals(Function.GEO)){
                            totalGeoDimensions++;
                        }
                        else if(columnType == ColumnType.DATE){
                            totalDateDimensions++;
                        }
                        else{
                            totalOtherDimensions++;
                        }
                    }
                }
            }
            
            // Only the array length matters; a null array counts as zero measures.
            if(measures != null){
                for(Measure measure : measures){
                    totalMeasures++;
                }
            }

            return getChartTypes(totalGeoDimensions, totalDateDimensions, totalOtherDimensions, totalMeasures);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding visualization type", e);
        }
        return new String[]{};
    }
    
    /**
     * Each chart type is replaced by its UI text and ones with no mapping are dropped, so the
     * result can be shorter than the chart list. When the suggestion map is null, getChartTypes
     * already returns an empty array, so the loop never reads it.
     */
    private static String[] getUIChartTypes(int geoDimensions, int dateDimensions, int otherDimensions, int measures) throws SAXException, IOException, ParserConfigurationException, CloneNotSupportedException{
        String[] chartTypes = getChartTypes(geoDimensions, dateDimensions, otherDimensions, measures);
        List<String> uiChartTypes = new ArrayList<String>();
        for (String chartType : chartTypes) {
            String uiSuggestion=visualizationSuggestionMap.get(chartType);
            if(uiSuggestion!=null) {
                uiChartTypes.add(uiSuggestion);
            }
        }
        return uiChartTypes.toArray(new String[uiChartTypes.size()]);
    }
    
    private static String[] getChartTypes(int geoDimensions, int dateDimensions, int otherDimensions, int measures) throws SAXException, IOException, ParserConfigurationException, CloneNotSupportedException{
        String[] visualizationTypes = null;
        // Lookup relies on VisualizationMeta equality over all four counts, e.g. one date
        // dimension and one measure form the key (0, 1, 0, 1); a combination absent from the XML
        // yields null here and an empty result below.
        VisualizationMeta visualizationMeta = new VisualizationMeta(geoDimensions, dateDimensions, otherDimensions, measures);
        if(visualizationMetaVSReportsTypes != null){
            visualizationTypes = visualizationMetaVSReportsTypes.get(visualizationMeta);
        }
        else{
            LOGGER.log(Level.SEVERE, "en-raz-visualizationPriority.xml not loaded propertly");
            return new String[]{};
        }
        visualizationTypes = getServiceSupportedVisualizations(visualizationTypes);
        return visualizationTypes;
    }
    
    /**
     * The LinkedHashSet keeps the XML ranking and drops repeated chart types; a null map or null
     * list gives an empty array.
     */
    private static String[] getServiceSupportedVisualizations(String[] visualizationTypes){
        Set<String> serviceSupportedVisualizations = new LinkedHashSet<String>();
        if(visualizationSuggestionMap != null && visualizationTypes != null){
            for(String visualizationType : visualizationTypes){
                if(isServiceSupportedVisualization(visualizationType)){
                    serviceSupportedVisualizations.add(visualizationType);
                }
            }
        }
        return serviceSupportedVisualizations.toArray(new String[serviceSupportedVisualizations.size()]);
    }
    
    private static Boolean isServiceSupportedVisualization(String visualizationType){
        if(visualizationType != null){
            // Without a service configuration, or with no supported list in it, every non-null
            // chart type is accepted.
            if (!RAZUtil.isServiceConfPresent()) {
                return Boolean.TRUE;
            }
            // Enum.valueOf throws IllegalArgumentException for a string that is not a constant
            // name, so when a service configuration is present each ordered chart string must be
            // exactly an enum constant name.
            VisualizationType visualizationTypeEnum = VisualizationType.valueOf(visualizationType);
            if(visualizationTypeEnum != null && ServiceConf.getSupportedVisualziationTypes() == null) {
                return Boolean.TRUE;
            }
            if(visualizationTypeEnum != null 
                    && ServiceConf.getSupportedVisualziationTypes().contains(visualizationTypeEnum)){
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }
    
    private static String[] getChartTypes(String... chartTypes) {
        List<String> chartTypeList = new ArrayList<String>();
        for(String chartType : chartTypes){
            chartTypeList.add(chartType);
        }
        return chartTypeList.toArray(new String[chartTypeList.size()]);
    }
    
    private static Set<String> getSupportedVisualizationTypesInString(VisualizationType[] supportedVisualziationTypes){
        Set<String> supportedVisualizationTypesInString = new HashSet<String>();
        try {
            for(VisualizationType visualizationType : supportedVisualziationTypes){
                String supportedVisualizationString = ReportsTypeConstants.VISUALIZATION_ENUM_VS_STRING.getVal(visualizationType);
                if(supportedVisualizationString != null){
                    supportedVisualizationTypesInString.add(supportedVisualizationString);
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting string format of supported visualization types", e);
        }
        return supportedVisualizationTypesInString;
    }
    
    /**
     * Reverse lookup through the string form built in ReportsTypeConstants; returns null when no
     * constant has that string.
     */
    public static VisualizationType getVisualizationType(String visualizationType){
        if(ReportsTypeConstants.VISUALIZATION_ENUM_VS_STRING.containsValue(visualizationType)){
            return ReportsTypeConstants.VISUALIZATION_ENUM_VS_STRING.getKey(visualizationType);
        }
        return null;
    } 
}
