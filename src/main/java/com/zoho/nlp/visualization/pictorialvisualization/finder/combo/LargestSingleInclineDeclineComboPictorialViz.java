/*
 * Supplies widget and line views for a combo insight, and its bar getter returns null. Each
 * supported getter asks its factory for an implementation based on the given insight and returns
 * an anonymous wrapper that forwards every call to that implementation. The delegate is fixed at
 * getter time, while each forwarded call passes its own insight argument. Since the class keeps no
 * state, every getter call does a new factory lookup and creates a new wrapper.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.combo;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Highlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.finder.bar.BarPictorialViz;
import com.zoho.nlp.visualization.pictorialvisualization.finder.line.LinePictorialViz;
import com.zoho.nlp.visualization.pictorialvisualization.finder.line.LinePictorialVizFactory;
import com.zoho.nlp.visualization.pictorialvisualization.finder.widget.WidgetPictorialViz;
import com.zoho.nlp.visualization.pictorialvisualization.finder.widget.WidgetPictorialVizFactory;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryWidgetVisualization;

public class LargestSingleInclineDeclineComboPictorialViz extends ComboPictorialViz {
  
  @Override
  public WidgetPictorialViz getWidgetPictorialViz(final DescriptiveID insightData) {
    
    // The widget delegate is picked from the outer insight at this point; a null delegate shows up
    // only later, as a NullPointerException in a forwarded call.
    final WidgetPictorialViz factoryViz = WidgetPictorialVizFactory.getInstance(insightData);
    
    // Pre initialized factory objection instance being returned in an another inner and anonymous object to avoid uneccesary calls to the factory class
    final WidgetPictorialViz widgetPictorialViz = new WidgetPictorialViz() {

      // The inner insightData shadows the outer one, so the delegate works on this call's
      // argument, not on the insight that selected it.
      @Override
      public PrimaryWidgetVisualization[] getPrimaryWidgetValue(DescriptiveID insightData) throws NLPException {
        return factoryViz.getPrimaryWidgetValue(insightData);
      }

      // Declares no checked exception, so only unchecked errors from the delegate can reach the
      // caller.
      @Override
      public SecondaryWidgetVisualization[] getSecondaryWidgetValue(DescriptiveID insightData) {
        return factoryViz.getSecondaryWidgetValue(insightData);
      }

      @Override
      public PrimaryKPIWidgetVisualization[] getPrimaryKPIWidgetValue(DescriptiveID insightData) throws NLPException {
        return factoryViz.getPrimaryKPIWidgetValue(insightData);
      }

      // NLPException from the delegate is neither caught nor wrapped here.
      @Override
      public SecondaryKPIWidgetVisualization[] getSecondaryKPIWidgetValue(DescriptiveID insightData) throws NLPException {
        return factoryViz.getSecondaryKPIWidgetValue(insightData);
      }
    };
    
    return widgetPictorialViz;
  }

  @Override
  public LinePictorialViz getLinePictorialViz(final DescriptiveID insightData) {
    
    // Chosen once per getter call, this line delegate serves all three chart methods below.
    final LinePictorialViz factoryViz = LinePictorialVizFactory.getInstance(insightData);
    
    // Pre initialized factory objection instance being returned in an another inner and anonymous object to avoid uneccesary calls to the factory class
    final LinePictorialViz linePictorialViz = new LinePictorialViz() {

      @Override
      public ChartData[] getChartData(DescriptiveID insightData) {
        return factoryViz.getChartData(insightData);
      }

      @Override
      public MetaData getMetaData(DescriptiveID insightData) {
        return factoryViz.getMetaData(insightData);
      }

      @Override
      public Highlighters getHighlighters(DescriptiveID insightData) {
        return factoryViz.getHighlighters(insightData);
      }
    };
    
    // A new wrapper is returned on each call, since nothing is cached on the class.
    return linePictorialViz;
  }
  
  /**
   * Returns null for every insight, so callers must handle null before requesting bar data from
   * this combo.
   */
  @Override
  public BarPictorialViz getBarPictorialViz(DescriptiveID insightData) {
    return null;
  }
}
