/*
 * Holds the element names that ReportsTypeLoader matches while walking the visualization
 * suggestion XML, a set of report type display strings, and two tables built from the
 * VisualizationType enum when the class initializes. The static block fills a list with every enum
 * constant. It also fills a bidirectional map from each constant to its toString form, which
 * ReportsTypeFinder uses to look up enum values from strings. Both tables are public, mutable and
 * shared by every caller.
 */
package com.zoho.nlp.raz.autosuggestion.suggester.reportstype;

import com.zoho.nlp.analytics.interpretation.VisualizationType;
import com.zoho.nlp.datastructure.BidirectionalMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReportsTypeConstants {
    
    private static final Logger LOGGER = Logger.getLogger(ReportsTypeConstants.class.getName());
        
    /**
     * The loader only parses the document when its root element has exactly this tag name; any
     * other root leaves both lookup maps empty.
     */
    public static final String VISUALIZATIONS_NODE          = "visualizations";
    
    public static final String CATEGORIES_NODE              = "categories";
    
    /**
     * Child of each category element; its geo_dimensions, date_dimensions, other_dimensions and
     * measures children give the counts that form the lookup key.
     */
    public static final String META_NODE                    = "meta";
    
    public static final String GE0_DIMENSIONS_NODE          = "geo_dimensions";
    
    public static final String DATE_DIMENSIONS_NODE         = "date_dimensions";
    
    public static final String OTHER_DIMENSIONS_NODE        = "other_dimensions";
    
    public static final String MEASURES_NODE                = "measures";

    /**
     * Inside a category, only visualization_order children of this element are read, in document
     * order, to give the ranked chart list for that category's counts.
     */
    public static final String VISUALIZATION_ORDERS_NODE    = "visualization_orders";
    
    public static final String VISUALIZATION_ORDER_NODE     = "visualization_order";
    
    /**
     * Each child element under this element holds one key and one value element, mapping a chart
     * type string to the text shown in the UI.
     */
    public static final String VISUALIZATION_UI_SUGGESTIONS = "visualization_ui_suggestions";
    
    public static final String VISUALZIATION_UI             = "visualization_ui";
    
    public static final String VISUALZIATION_KEY            = "key";

    public static final String VISUALZIATION_VALUE          = "value";
        
    public static final String REPORTTYPE_SUMMARY_VIEW      = "summary view";
    
    public static final String REPORTTYPE_PIVOT_VIEW        = "pivot view";

    public static final String REPORTTYPE_CHART_TABLE       = "table view";
    
    public static final String REPORTTYPE_CHART_PIE         = "pie chart";

    public static final String REPORTTYPE_CHART_BAR         = "bar chart";
    
    public static final String REPORTTYPE_CHART_STACKEDBAR  = "stacked bar chart";
    
    public static final String REPORTTYPE_CHART_STACKEDAREA = "stacked area chart";

    public static final String REPORTTYPE_CHART_LINE        = "line chart";
    
    public static final String REPORTTYPE_CHART_SCATTER     = "scatter chart";
    
    public static final String REPORTTYPE_CHART_AREA        = "area chart";

    public static final String REPORTTYPE_CHART_WEB         = "web chart";
    
    public static final String REPORTTYPE_CHART_COMBO       = "combination chart";
    
    public static final String REPORTTYPE_CHART_MAPSCATTER  = "mapscatter chart";

    public static final String REPORTTYPE_CHART_MAPBUBBLE   = "mapbubble chart";

    public static final String REPORTTYPE_CHART_BUBBLE      = "bubble chart";
    
    public static final String REPORTTYPE_CHART_FUNNEL      = "funnel chart";

    public static final List<VisualizationType> DEFAULT_VISUALIZATION_TYPES              = new ArrayList<>();
    
    public static final BidirectionalMap<VisualizationType, String> VISUALIZATION_ENUM_VS_STRING = new BidirectionalMap<>();
    
    static{
        // getEnumConstants returns the constants in declaration order, so the default list keeps
        // that order.
        DEFAULT_VISUALIZATION_TYPES.addAll(Arrays.asList(VisualizationType.class.getEnumConstants()));
        // A failure here is logged rather than thrown, so the class still initializes and the map
        // keeps whatever entries were added before the failure.
        try{
            VisualizationType[] allVisualziationTypes = VisualizationType.class.getEnumConstants();
            for(VisualizationType visualizationType : allVisualziationTypes){
                // Keys are enum constants and values their toString results;
                // getVisualizationType(String) in ReportsTypeFinder looks up in the reverse
                // direction.
                VISUALIZATION_ENUM_VS_STRING.put(visualizationType, visualizationType.toString());
            }
        }
        catch(Exception e){
            LOGGER.log(Level.SEVERE, "Exception occured while converting visualziation enum to string", e);
        }
    }
    
}
