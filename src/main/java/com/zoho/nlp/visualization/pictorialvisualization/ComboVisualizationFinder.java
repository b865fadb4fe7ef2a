/*
 * Builds the JSON for combo insights that pair one chart with a set of widgets, plus narration
 * text. getPictorialVisualization resolves the insight's sub-type from its language and label,
 * then gets a combo provider whose widget, line and bar parts feed the private builders. It picks
 * one branch per sub-type to fill the chart and widget keys. Each builder turns a provider's chart
 * data, metadata and highlighters into a chart object, and getWidgetVisualizationList orders the
 * widget JSON for the line-with-KPI case. Narration title, description and explanation are then
 * added under a shared text key.
 */
package com.zoho.nlp.visualization.pictorialvisualization;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.insightdata.CategoryCorrelationInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.MeasureCorrelationInsight;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.NarrationVisualizationFactory;
import com.zoho.nlp.visualization.pictorialvisualization.chart.bar.SingleSeriesHorizontalBar;
import com.zoho.nlp.visualization.pictorialvisualization.chart.bar.SingleSeriesVerticalBar;
import com.zoho.nlp.visualization.pictorialvisualization.chart.bullet.DefaultBulletVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.BulletHighlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Highlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.line.SingleSmoothLine;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.finder.PictorialVizUtil;
import com.zoho.nlp.visualization.pictorialvisualization.finder.bar.BarPictorialViz;
import com.zoho.nlp.visualization.pictorialvisualization.finder.bullet.BulletPictorialViz;
import com.zoho.nlp.visualization.pictorialvisualization.finder.bullet.BulletPictorialVizFactory;
import com.zoho.nlp.visualization.pictorialvisualization.finder.combo.ComboPictorialViz;
import com.zoho.nlp.visualization.pictorialvisualization.finder.combo.ComboPictorialVizFactory;
import com.zoho.nlp.visualization.pictorialvisualization.finder.line.LinePictorialViz;
import com.zoho.nlp.visualization.pictorialvisualization.finder.widget.WidgetPictorialViz;
import com.zoho.nlp.visualization.pictorialvisualization.finder.widget.WidgetPictorialVizFactory;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.InsightVizTypeFactory;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizSubType;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryKPIWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.PrimaryWidgetVisualization;
import com.zoho.nlp.visualization.pictorialvisualization.widget.SecondaryKPIWidgetVisualization;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Stateless finder: every value comes from the insight passed in, so one instance can serve any
 * number of insights.
 */
public class ComboVisualizationFinder implements PictorialVisualization {

	@Override
	public JSONObject getPictorialVisualization(DescriptiveID insightData) throws NLPException {
		// The sub-type comes from the configured language and the insight group's label, and it
		// alone picks the branch below. A sub-type that matches none of the seven branches leaves
		// the result without chart or widget keys, so it can hold only narration text.
		VizSubType vizSubType = InsightVizTypeFactory.getInsightVizSubType(insightData.getInsightsOverallConfiguration().getLanguage(),
				insightData.getInsightGroup().getInsightLabel());
		// All three parts are fetched up front from one combo provider, although each branch reads
		// only some of them. The bullet branch builds its chart and KPI widgets from providers
		// returned by other factories.
		ComboPictorialViz comboPictorialViz = ComboPictorialVizFactory.getInstance(insightData);
		WidgetPictorialViz widgetPictorialViz = comboPictorialViz.getWidgetPictorialViz(insightData);
		LinePictorialViz linePictorialViz = comboPictorialViz.getLinePictorialViz(insightData);
		BarPictorialViz barPictorialViz = comboPictorialViz.getBarPictorialViz(insightData);
		JSONObject jsonObject = new JSONObject();
		// Line chart plus both KPI and primary widgets, merged in an order that depends on the
		// insight class (see getWidgetVisualizationList).
		if (vizSubType.equals(VizSubType.LINE_PRIMARY_KPI_WIDGET)) {
			SingleSmoothLine singleSmoothLine = getSingleSmoothLine(linePictorialViz, insightData);
			PrimaryKPIWidgetVisualization[] primaryKPIWidgetVisualizationList = widgetPictorialViz.getPrimaryKPIWidgetValue(insightData);	
			PrimaryWidgetVisualization[] primaryWidgetVisualizations=widgetPictorialViz.getPrimaryWidgetValue(insightData);
			List<JSONObject> widgetJSONObjectList = ComboVisualizationFinder.getWidgetVisualizationList(primaryKPIWidgetVisualizationList, primaryWidgetVisualizations, insightData);
			jsonObject.put(PictorialVisualizationConstants.CHART, singleSmoothLine.toPictorialJSON());
			// toArray with a zero-length array gives a correctly typed array; an empty list
			// becomes an empty array, not null.
			jsonObject.put(PictorialVisualizationConstants.WIDGET, PictorialVizUtil.getWidgetJSON(widgetJSONObjectList.toArray(new JSONObject[0])));
		}
		else if(vizSubType.equals(VizSubType.LINE_PRIMARY_WIDGET))
		{
			SingleSmoothLine singleSmoothLine=getSingleSmoothLine(linePictorialViz, insightData);
			PrimaryWidgetVisualization[] primaryWidgetVisualization=widgetPictorialViz.getPrimaryWidgetValue(insightData);
			// Only the first primary widget is shown, even when the provider returns more, so the
			// array needs at least one element here.
			JSONObject[] jsonObjects={primaryWidgetVisualization[0].toPictorialJSON()};
			jsonObject.put(PictorialVisualizationConstants.CHART, singleSmoothLine.toPictorialJSON());
			jsonObject.put(PictorialVisualizationConstants.WIDGET, PictorialVizUtil.getWidgetJSON(jsonObjects));
		}
		else if (vizSubType.equals(VizSubType.MULTI_BAR_PRIMARY_KPI_WIDGET)) {
			// Vertical bar with KPI widgets only. This branch loops over the KPI array without a
			// null check, so the provider must return an array here.
			SingleSeriesVerticalBar singleSeriesVerticalBar = getBarVisualizationVertical(barPictorialViz, insightData);
			List<JSONObject> widgetJSONObjectList = new ArrayList<JSONObject>();
			PrimaryKPIWidgetVisualization[] primaryKPIWidgetVisualizationList = widgetPictorialViz.getPrimaryKPIWidgetValue(insightData);
			for (PrimaryKPIWidgetVisualization primaryKPIWidgetVisualization : primaryKPIWidgetVisualizationList) {
				widgetJSONObjectList.add(primaryKPIWidgetVisualization.toPictorialJSON());
			}
			jsonObject.put(PictorialVisualizationConstants.CHART, singleSeriesVerticalBar.toPictorialJSON());
			jsonObject.put(PictorialVisualizationConstants.WIDGET, PictorialVizUtil.getWidgetJSON(widgetJSONObjectList.toArray(new JSONObject[0])));
		}
		else if(vizSubType.equals(VizSubType.LINE_SECONDARY_KPI_WIDGET))
		{
			SingleSmoothLine singleSmoothLine = getSingleSmoothLine(linePictorialViz, insightData);
			SecondaryKPIWidgetVisualization[] secondaryKPIWidgetVisualization = widgetPictorialViz.getSecondaryKPIWidgetValue(insightData);
			jsonObject.put(PictorialVisualizationConstants.CHART, singleSmoothLine.toPictorialJSON());
			// Only the first secondary KPI widget is kept, so the array needs at least one
			// element.
			JSONObject[] jsonObjects={secondaryKPIWidgetVisualization[0].toPictorialJSON()};
			jsonObject.put(PictorialVisualizationConstants.WIDGET,PictorialVizUtil.getWidgetJSON(jsonObjects));
		}
		else if(vizSubType.equals(VizSubType.BAR_PRIMARY_WIDGET))
		{
			// Horizontal bar with primary widgets. When the provider returns null the widget key
			// is left out entirely, while the chart key is still written.
			SingleSeriesHorizontalBar singleSeriesHorizontalBar=getBarVisualizationHorizontal(barPictorialViz, insightData);
			PrimaryWidgetVisualization[] primaryWidgetVisualizationList=widgetPictorialViz.getPrimaryWidgetValue(insightData);
			if(primaryWidgetVisualizationList!=null)
			{
				List<JSONObject> widgetJSONObjectList=new ArrayList<JSONObject>();
				for(PrimaryWidgetVisualization primaryWidgetVisualization :primaryWidgetVisualizationList)
					widgetJSONObjectList.add(primaryWidgetVisualization.toPictorialJSON());
				jsonObject.put(PictorialVisualizationConstants.WIDGET,PictorialVizUtil.getWidgetJSON(widgetJSONObjectList.toArray(new JSONObject[0])));	
			}
			jsonObject.put(PictorialVisualizationConstants.CHART, singleSeriesHorizontalBar.toPictorialJSON());
		}
		else if(vizSubType.equals(VizSubType.BAR_PRIMARY_KPI_WIDGET))
		{
			SingleSeriesHorizontalBar singleSeriesHorizontalBar = getBarVisualizationHorizontal(barPictorialViz, insightData);
			// KPI widgets are listed before primary widgets. A null array is skipped, so when both
			// are null the widget key is still written, built from an empty array.
			PrimaryKPIWidgetVisualization[] primaryKpiWidgetVisualizationList = widgetPictorialViz.getPrimaryKPIWidgetValue(insightData);
			List<JSONObject> widgetJSONObjectList = new ArrayList<JSONObject>();
			if (primaryKpiWidgetVisualizationList != null) {
				for (PrimaryKPIWidgetVisualization primaryWidgetVisualization : primaryKpiWidgetVisualizationList)
					widgetJSONObjectList.add(primaryWidgetVisualization.toPictorialJSON());
			}
			PrimaryWidgetVisualization[] primaryWidgetVisualizationList = widgetPictorialViz.getPrimaryWidgetValue(insightData);
			if (primaryWidgetVisualizationList != null) {
				for (PrimaryWidgetVisualization primaryWidgetVisualization : primaryWidgetVisualizationList)
					widgetJSONObjectList.add(primaryWidgetVisualization.toPictorialJSON());
			}
			jsonObject.put(PictorialVisualizationConstants.CHART, singleSeriesHorizontalBar.toPictorialJSON());
			jsonObject.put(PictorialVisualizationConstants.WIDGET,PictorialVizUtil.getWidgetJSON(widgetJSONObjectList.toArray(new JSONObject[0])));
		}
		else if (vizSubType.equals(VizSubType.BULLET_PRIMARY_WIDGET))
		{
			// The chart and KPI widgets come from the bullet and widget factories rather than the
			// combo provider. Primary widgets are still read from the combo provider's widget part
			// and appended after the KPI widgets.
			BulletPictorialViz bulletVisualization = BulletPictorialVizFactory.getInstance(insightData);
			WidgetPictorialViz widgetVisualization = WidgetPictorialVizFactory.getInstance(insightData);
			
			DefaultBulletVisualization defaultBulletVisualization = getBulletVisualization(bulletVisualization, insightData);
			PrimaryKPIWidgetVisualization[] primaryKPIWidgetVisualization = widgetVisualization.getPrimaryKPIWidgetValue(insightData);
			List<JSONObject> widgetJSONObjectList = new ArrayList<JSONObject>();
			if (primaryKPIWidgetVisualization != null) {
				for (PrimaryKPIWidgetVisualization primaryWidgetVisualization : primaryKPIWidgetVisualization)
					widgetJSONObjectList.add(primaryWidgetVisualization.toPictorialJSON());
			}
			
			PrimaryWidgetVisualization[] primaryWidgetVisualizationList = widgetPictorialViz.getPrimaryWidgetValue(insightData);
			if(primaryWidgetVisualizationList != null)
			{
				for(PrimaryWidgetVisualization primaryWidgetVisualization : primaryWidgetVisualizationList)
					widgetJSONObjectList.add(primaryWidgetVisualization.toPictorialJSON());
			}
			
			jsonObject.put(PictorialVisualizationConstants.CHART, defaultBulletVisualization.toPictorialJSON());
			jsonObject.put(PictorialVisualizationConstants.WIDGET, PictorialVizUtil.getWidgetJSON(widgetJSONObjectList.toArray(new JSONObject[0])));
		}
		// Narration runs after the chart and widgets whatever the sub-type. Title, description and
		// explanation each contribute their insight's "insightval" array under their own key when
		// present.
		NarrationVisualization narrationVisualization = NarrationVisualizationFactory.getInstance(insightData);
		NarrationInsightData insightTitla = narrationVisualization.getInsightDataTitle(insightData);
		JSONObject jsonObject1 = new JSONObject();
		if (insightTitla != null) {
            jsonObject1.put(PictorialVisualizationConstants.TITLE, insightTitla.getInsight().getJSONArray("insightval"));  
		}
		NarrationInsightData insightDescription = narrationVisualization.getInsightDataDescription(insightData);
		if (insightDescription != null) {
            jsonObject1.put(PictorialVisualizationConstants.DESCRIPTION, insightDescription.getInsight().getJSONArray("insightval"));
		}
		
		NarrationInsightData insightExplanation = narrationVisualization.getInsightDataExplanation(insightData);
		if(insightExplanation != null)
		{
			jsonObject1.put(PictorialVisualizationConstants.EXPLANATION, insightExplanation.getInsight().getJSONArray("insightval"));
		}
		// The text object is attached only if at least one narration part exists, so an insight
		// with none gets no text key rather than an empty object.
		if (insightTitla != null || insightDescription != null || insightExplanation != null) {
			jsonObject.put(PictorialVisualizationConstants.TEXT, jsonObject1);
		}
		return jsonObject;
	}

	/**
	 * Asks the line provider for chart data, metadata and highlighters and wraps them in a smooth
	 * line; a null provider yields null instead of a chart.
	 */
	private static SingleSmoothLine getSingleSmoothLine(LinePictorialViz linePictorialViz, DescriptiveID insightData) {
		if (linePictorialViz != null) {
			ChartData[] chartData = linePictorialViz.getChartData(insightData);
			MetaData metaData = linePictorialViz.getMetaData(insightData);
			Highlighters highlighters = linePictorialViz.getHighlighters(insightData);
			return new SingleSmoothLine(chartData, metaData, highlighters);
		}
		return null;
	}

	/**
	 * Same pattern as getSingleSmoothLine, producing a vertical single-series bar from the bar
	 * provider.
	 */
	private static SingleSeriesVerticalBar getBarVisualizationVertical(BarPictorialViz barPictorialViz, DescriptiveID insightData) {
		if (barPictorialViz != null) {
			ChartData[] chartData = barPictorialViz.getChartData(insightData);
			MetaData metaData = barPictorialViz.getMetaData(insightData);
			Highlighters highlighters = barPictorialViz.getHighlighters(insightData);
			return new SingleSeriesVerticalBar(chartData, metaData, highlighters);
		}
		return null;
	}
	
	/**
	 * Same bar provider inputs as the vertical builder, wrapped as a horizontal single-series bar
	 * instead.
	 */
	private static SingleSeriesHorizontalBar getBarVisualizationHorizontal(BarPictorialViz barPictorialViz, DescriptiveID insightData) {
		if (barPictorialViz != null) {
			ChartData[] chartData = barPictorialViz.getChartData(insightData);
			MetaData metaData = barPictorialViz.getMetaData(insightData);
			Highlighters highlighters = barPictorialViz.getHighlighters(insightData);
			return new SingleSeriesHorizontalBar(chartData, metaData, highlighters);
		}
		return null;
	}
	
	/**
	 * The bullet provider returns BulletHighlighters rather than plain Highlighters, which
	 * DefaultBulletVisualization takes as its third argument.
	 */
	private static DefaultBulletVisualization getBulletVisualization(BulletPictorialViz bulletPictorialViz, DescriptiveID insightData) {
        if (bulletPictorialViz != null) {
            ChartData[] chartData = bulletPictorialViz.getChartData(insightData);
            MetaData metaData = bulletPictorialViz.getMetaData(insightData);
            BulletHighlighters highlighters = bulletPictorialViz.getHighlighters(insightData);
            return new DefaultBulletVisualization(chartData, metaData, highlighters);
        }
        return null;
    }

	/**
	 * Merges KPI and primary widget JSON into one list, skipping null arrays. Measure and category
	 * correlation insights put primary widgets first; all other insights put KPI widgets first.
	 * For example, one KPI K with primary widgets P1 and P2 gives [P1, P2, K] for a correlation
	 * insight and [K, P1, P2] otherwise.
	 */
	private static List<JSONObject> getWidgetVisualizationList(PrimaryKPIWidgetVisualization[] primaryKPIWidgetVisualizationList, PrimaryWidgetVisualization[] primaryWidgetVisualizations,
			DescriptiveID descriptiveID) {
		List<JSONObject> widgetJSONObjectList = new ArrayList<JSONObject>();
		if (descriptiveID instanceof MeasureCorrelationInsight || descriptiveID instanceof CategoryCorrelationInsight) {
			if (primaryWidgetVisualizations != null) {
				for (PrimaryWidgetVisualization primaryWidgetVisualization : primaryWidgetVisualizations)
					widgetJSONObjectList.add(primaryWidgetVisualization.toPictorialJSON());
			}
			if (primaryKPIWidgetVisualizationList != null) {
				for (PrimaryKPIWidgetVisualization primaryKPIWidgetVisualization : primaryKPIWidgetVisualizationList) {
					widgetJSONObjectList.add(primaryKPIWidgetVisualization.toPictorialJSON());
				}
			}
		} else {
			if (primaryKPIWidgetVisualizationList != null) {
				for (PrimaryKPIWidgetVisualization primaryKPIWidgetVisualization : primaryKPIWidgetVisualizationList) {
					widgetJSONObjectList.add(primaryKPIWidgetVisualization.toPictorialJSON());
				}
			}
			if (primaryWidgetVisualizations != null) {
				for (PrimaryWidgetVisualization primaryWidgetVisualization : primaryWidgetVisualizations)
					widgetJSONObjectList.add(primaryWidgetVisualization.toPictorialJSON());
			}
		}
		return widgetJSONObjectList;
	}

}
