/*
 * Supplies widget and line views for a combo insight; the bar getter returns null. For each view,
 * the matching factory picks an implementation from the insight data, and a wrapper forwards every
 * call to it. The factory is consulted once per getter call, keyed on the insight passed to that
 * getter, and the wrapper reuses that result for all forwarded calls. No state is kept on the
 * class, so each getter call builds a new wrapper.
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

public class CriteriaMinMaxComboPictorialViz extends ComboPictorialViz {
  
  @Override
  public WidgetPictorialViz getWidgetPictorialViz(final DescriptiveID insightData) {
    
    // If the factory yields null, the wrapper is still built and returned, and the failure appears
    // only as a NullPointerException on the first forwarded call.
    final WidgetPictorialViz factoryViz = WidgetPictorialVizFactory.getInstance(insightData);
    
    // Pre initialized factory objection instance being returned in an another inner and anonymous object to avoid uneccesary calls to the factory class
    final WidgetPictorialViz widgetPictorialViz = new WidgetPictorialViz() {

      // The insightData here is the caller's argument, not the one used to choose the delegate,
      // and the two may differ.
      @Override
      public PrimaryWidgetVisualization[] getPrimaryWidgetValue(DescriptiveID insightData) throws NLPException {
        return factoryViz.getPrimaryWidgetValue(insightData);
      }

      // Declares no checked exception, so only runtime failures from the delegate can surface
      // here.
      @Override
      public SecondaryWidgetVisualization[] getSecondaryWidgetValue(DescriptiveID insightData) {
        return factoryViz.getSecondaryWidgetValue(insightData);
      }

      @Override
      public PrimaryKPIWidgetVisualization[] getPrimaryKPIWidgetValue(DescriptiveID insightData) throws NLPException {
        return factoryViz.getPrimaryKPIWidgetValue(insightData);
      }

      // An NLPException from the delegate goes straight through to the caller.
      @Override
      public SecondaryKPIWidgetVisualization[] getSecondaryKPIWidgetValue(DescriptiveID insightData) throws NLPException {
        return factoryViz.getSecondaryKPIWidgetValue(insightData);
      }
    };
    
    return widgetPictorialViz;
  }
  
  @Override
  public LinePictorialViz getLinePictorialViz(final DescriptiveID insightData) {
    
    // This delegate serves all three chart calls below and is chosen once by the line factory for
    // this getter's insight.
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
    
    // A new wrapper on each call, so two calls with the same insight return distinct objects.
    return linePictorialViz;
  }

  /**
   * Returns null for any input, so callers must check for null before asking this combo for bar
   * data.
   */
  @Override
  public BarPictorialViz getBarPictorialViz(DescriptiveID insightData) {
    return null;
  }
}
