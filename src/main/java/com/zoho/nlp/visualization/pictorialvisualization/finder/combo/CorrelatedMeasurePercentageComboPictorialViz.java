/*
 * Supplies the widget, line and bar views for a combo insight. For each view kind it asks the
 * matching factory for an implementation chosen from the insight data, then returns a wrapper that
 * forwards every call to that implementation. The factory choice is fixed by the insight given to
 * the outer getter, while each forwarded call passes on whatever insight its own caller supplies.
 * The class keeps no state, so every getter call makes a new factory lookup and a new wrapper.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.combo;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Highlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.finder.bar.BarPictorialViz;
import com.zoho.nlp.visualization.pictorialvisualization.finder.bar.BarPictorialVizFactory;
import com.zoho.nlp.visualization.pictorialvisualization.finder.line.LinePictorialViz;
import com.zoho.nlp.visualization.pictorialvisualization.finder.line.LinePictorialVizFactory;
import com.zoho.nlp.visualization.pictorialvisualization.finder.widget.WidgetPictorialViz;
import com.zoho.nlp.visualization.pictorialvisualization.finder.widget.WidgetPictorialVizFactory;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryWidgetVisualization;

/**
 * Implements every view kind of the parent, including bars, and each one is backed by its own
 * factory.
 */
public class CorrelatedMeasurePercentageComboPictorialViz extends ComboPictorialViz {
  @Override
  public WidgetPictorialViz getWidgetPictorialViz(final DescriptiveID insightData) {
    
    // The lookup runs at getter time and is keyed on this insightData. If it yields null, the
    // wrapper is still returned, and the first forwarded call fails with a NullPointerException.
    final WidgetPictorialViz factoryViz = WidgetPictorialVizFactory.getInstance(insightData);
    
    // Pre initialized factory objection instance being returned in an another inner and anonymous object to avoid uneccesary calls to the factory class
    final WidgetPictorialViz widgetPictorialViz = new WidgetPictorialViz() {

      // This insightData parameter shadows the outer one, so the delegate picked for the outer
      // insight receives this call's own argument.
      @Override
      public PrimaryWidgetVisualization[] getPrimaryWidgetValue(DescriptiveID insightData) throws NLPException {
        return factoryViz.getPrimaryWidgetValue(insightData);
      }

      // Declares no checked exception, so only unchecked failures from the delegate can come out
      // of this call.
      @Override
      public SecondaryWidgetVisualization[] getSecondaryWidgetValue(DescriptiveID insightData) {
        return factoryViz.getSecondaryWidgetValue(insightData);
      }

      // An NLPException from the delegate reaches the caller as is, neither caught nor wrapped.
      @Override
      public PrimaryKPIWidgetVisualization[] getPrimaryKPIWidgetValue(DescriptiveID insightData) throws NLPException {
        return factoryViz.getPrimaryKPIWidgetValue(insightData);
      }

      @Override
      public SecondaryKPIWidgetVisualization[] getSecondaryKPIWidgetValue(DescriptiveID insightData) throws NLPException {
        return factoryViz.getSecondaryKPIWidgetValue(insightData);
      }
    };
    
    return widgetPictorialViz;
  }

  @Override
  public LinePictorialViz getLinePictorialViz(final DescriptiveID insightData) {
    
    // The line factory is consulted once here, and the three chart calls below all reach the
    // delegate it returns.
    final LinePictorialViz factoryViz = LinePictorialVizFactory.getInstance(insightData);
    
    // Pre initialized factory objection instance being returned in an another inner and anonymous object to avoid uneccesary calls to the factory class
    final LinePictorialViz linePictorialViz = new LinePictorialViz() {

      // The chart data is whatever the delegate builds for the argument passed here, with no
      // filtering or copying in between.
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
    
    return linePictorialViz;
  }

  @Override
  public BarPictorialViz getBarPictorialViz(final DescriptiveID insightData) {
    
    // Bar views come from the bar factory keyed on the same insight, so this combo offers bars
    // alongside lines and widgets.
    final BarPictorialViz factoryViz = BarPictorialVizFactory.getInstance(insightData);
    
    // Pre initialized factory objection instance being returned in an another inner and anonymous object to avoid uneccesary calls to the factory class
    final BarPictorialViz barPictorialViz = new BarPictorialViz() {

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
        // Highlighters pass straight through, so the bar chart shows exactly what the bar delegate
        // marks.
        return factoryViz.getHighlighters(insightData);
      }
    };
    
    return barPictorialViz;
  }
}
