/*
 * Builds line-chart pictures for two kinds of percent-change insight: change over the whole period
 * and change in the most recent period. Chart data and metadata come from the insight's
 * time-over-time growth data points and measure, with one line chart per data point series.
 * Highlighters take two dates from the growth map, place them as x-axis ticks, compute the percent
 * change between their measure values and mark each series' y-axis with an up or down trend.
 * Overall-period highlighters also add a shaded band between the two dates; recent-period ones do
 * not. Any other insight type gets null highlighters.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.line;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.genericnumber.GenericArithmeticUtil;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.PercentChangeOverTimeInsight;
import com.zoho.nlp.insights.insightdata.PercentChangeRecentPeriodInsight;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Axes;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Band;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.DownTrend;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Highlighters;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.TrendMark;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.UpTrend;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.XAxis;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.YAxis;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.YAxisTicklabel;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.finder.PictorialVizUtil;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * getHighlighters picks a path by the concrete insight type, while chart data and metadata share
 * one extraction path for both percent-change kinds.
 */
public class PercentChangeLinePictorialViz extends LinePictorialViz
{
	@Override
	public ChartData[] getChartData( DescriptiveID insightData )
	{
		return getChartDataDefault( insightData );
	}
	
	@Override
	public MetaData getMetaData( DescriptiveID insightData )
	{
		return getMetaDataDefault( insightData );
	}
	
	@Override
	public Highlighters getHighlighters( DescriptiveID insightData )
	{
		// Only the two percent-change insight types are recognised; anything else falls through to
		// the null return.
		if( insightData instanceof PercentChangeOverTimeInsight )
		{
			return getHighlightersOverallPeriod( (PercentChangeOverTimeInsight) insightData );
		}
		else if( insightData instanceof PercentChangeRecentPeriodInsight )
		{
			return getHighlightersRecentPeriod( (PercentChangeRecentPeriodInsight) insightData );
		}
		return null;
	}
	
	/**
	 * The insight must be one of the two percent-change types, because dataPointsPairs is
	 * otherwise left null before the loop below iterates it.
	 */
	private ChartData[] getChartDataDefault( DescriptiveID insightData )
	{
		List< ComputationPair< ComputationColumn[], List< List< Object[] > > > > dataPointsPairs = null;
		List< List< Object[] > > modifiedDataPointsPair = new ArrayList<List<Object[]>>();
		InsightMeasure insightMeasure = null;
		if( insightData instanceof PercentChangeRecentPeriodInsight )
		{
			PercentChangeRecentPeriodInsight percentChangeRecentPeriodInsight = (PercentChangeRecentPeriodInsight) insightData;
			dataPointsPairs = percentChangeRecentPeriodInsight.getTimeOverTimeGrowth().getDataPoints();
			insightMeasure = percentChangeRecentPeriodInsight.getMeasure();
		}
		else if( insightData instanceof PercentChangeOverTimeInsight )
		{
			PercentChangeOverTimeInsight percentChangeOverTimeInsight = (PercentChangeOverTimeInsight) insightData;
			dataPointsPairs = percentChangeOverTimeInsight.getTimeOverTimeGrowth().getDataPoints();
			insightMeasure = percentChangeOverTimeInsight.getMeasure();
		}
		
		// Each data point series becomes its own line chart with an increasing series index
		int seriesIndex =0;
		List<ChartData> chartDataList = new ArrayList<ChartData>();
		for(ComputationPair< ComputationColumn[], List< List< Object[] > > > dataPointsPair : dataPointsPairs)
		{
			// Each series' rows are rebuilt with y-axis labels for the measure; the labels depend
			// on the configured language and country code.
			modifiedDataPointsPair = ValueFormatUtil.getDataPointsWithYAxisLabel( dataPointsPair.getSecond(), insightMeasure, 
					insightData.getInsightsOverallConfiguration().getLanguage(), insightData.getInsightsOverallConfiguration().getCountryCode() );
			// Post-increment gives the first series index 0, the second 1, and so on, following
			// the order of dataPointsPairs.
			chartDataList.add( new ChartData( "line", seriesIndex++, modifiedDataPointsPair ) );
		}
		
		return chartDataList.toArray( new ChartData[ 0 ] );
	}
	
	/**
	 * Same insight-type precondition as getChartDataDefault; metadata is built from the measure
	 * and the distinct computation columns found across all data point pairs.
	 */
	private MetaData getMetaDataDefault( DescriptiveID insightData )
	{
		List< ComputationPair< ComputationColumn[], List< List< Object[] > > > > dataPointsPair = null;
		InsightMeasure measure = null;
		
		if( insightData instanceof PercentChangeRecentPeriodInsight )
		{
			PercentChangeRecentPeriodInsight percentChangeRecentPeriodInsight = (PercentChangeRecentPeriodInsight) insightData;
			dataPointsPair = percentChangeRecentPeriodInsight.getTimeOverTimeGrowth().getDataPoints();
			measure = percentChangeRecentPeriodInsight.getMeasure();
		}
		else if( insightData instanceof PercentChangeOverTimeInsight )
		{
			PercentChangeOverTimeInsight percentChangeOverTimeInsight = (PercentChangeOverTimeInsight) insightData;
			dataPointsPair = percentChangeOverTimeInsight.getTimeOverTimeGrowth().getDataPoints();
			measure = percentChangeOverTimeInsight.getMeasure();
		}
		
		return PictorialVizUtil.getDefaultMetaData( measure, PictorialVizUtil.getDistinctComputationCol( dataPointsPair ) );
	}
	
	/**
	 * For each series, highlights the change from the first growth-map date that has a value to
	 * the last date in the map.
	 */
	private static Highlighters getHighlightersOverallPeriod( PercentChangeOverTimeInsight percentChangeOverTimeInsight )
	{
		List< ComputationPair< ComputationColumn[], List< List< Object[] > > > > dataPointsPairs = percentChangeOverTimeInsight.getTimeOverTimeGrowth().getDataPoints();
		Function function = ComputationEngineConversion.getComputationColumnFunction( percentChangeOverTimeInsight.getDateDimension().getFunction() );
		InsightMeasure measure = percentChangeOverTimeInsight.getMeasure();
		CEConfiguration ceConfiguration = percentChangeOverTimeInsight.getInsightsOverallConfiguration().getcNEngineConfiguration();
		XAxis xAxis = null;
		List< YAxis > yAxisList = new ArrayList<YAxis>();
		int seriesIndex = 0;
		for( ComputationPair< ComputationColumn[], List< List< Object[] > > > dataPointsPair : dataPointsPairs )
		{
			// Only the first row list of each series is used, both to map date keys to x positions
			// and to collect measure values.
			BidirectionalMap<String,Integer> indexValueMap = PictorialVizUtil.getIndexValueMap( dataPointsPair.getSecond().get( 0 ), function, ceConfiguration );
			List< BigDecimal > valuesList = PictorialVizUtil.getMeasureValues( dataPointsPair.getSecond().get( 0 ) );
			// Sorting makes the first and last elements the y tick range: values 40, 10, 25 give
			// 10 to 40. Each series must hold at least one value for get(0) to succeed.
			Collections.sort( valuesList );
			YAxisTicklabel yAxisTicklabel = new YAxisTicklabel( valuesList.get( 0 ), valuesList.get( valuesList.size() - 1 ) );
			// The growth map belongs to the insight, not the series, so every loop pass reads the
			// same map and picks the same two dates; only the index map differs per series.
			Map<String,ComputationPair<String,String>> categoryGrowthMap = percentChangeOverTimeInsight.getTimeOverTimeGrowth().getCategoryGrowthMap();
			String firstDate = null;
			// firstDate becomes the first key, in the map's iteration order, that is non-null and
			// whose entry has a non-null first value.
			for( String key : categoryGrowthMap.keySet() ) 
			{
				if( key != null && categoryGrowthMap.get( key ).getFirst() != null )
				{
					firstDate = key;
					break;
				}
			}
			// Reducing every pair to its second element leaves the last entry, so lastDate is the
			// final key in iteration order; the map must be non-empty for get() to succeed.
			String lastDate = categoryGrowthMap.entrySet().stream().reduce((one,two) -> two  ).get().getKey();
			String firstDateMeaValue = categoryGrowthMap.get( firstDate ).getFirst();
			String lastDateMeaValue = categoryGrowthMap.get( lastDate ).getFirst();
			// Keys are parsed as longs; when the first valid date is also the last one there is no
			// span to mark, so no y-axis is added for this series.
			if( !( Long.valueOf( firstDate ).equals( Long.valueOf( lastDate ) ) ) )
			{
				Numeric startValue = InsightSQLiteUtil.getNumericVal( measure.getColumnType(), firstDateMeaValue );
				Numeric endValue = InsightSQLiteUtil.getNumericVal( measure.getColumnType(), lastDateMeaValue );
				// Both strings are converted to Numeric using the measure's column type; only the
				// sign of the result is used below.
				Double chgPct = GenericArithmeticUtil.changeInPercent( startValue, endValue );
				int index1 = indexValueMap.getVal( firstDate ).intValue();
				int index2 = indexValueMap.getVal( lastDate ).intValue();
				List< Integer > tickLabels = new ArrayList<>();
				tickLabels.add( index1 );
				tickLabels.add( index2 );
				// Sorting and then passing through a LinkedHashSet keeps ascending order and drops
				// a duplicate: indexes 7 and 3 give [3, 7], while 4 and 4 give [4].
				Collections.sort( tickLabels );
				tickLabels = new ArrayList<Integer>( new LinkedHashSet<Integer>( tickLabels ) );
				// xAxis is reassigned on every pass, so the one placed in Axes comes from the last
				// series that reaches this point.
				xAxis = new XAxis( true, tickLabels, false, tickLabels );
				YAxis yAxis = null;
				// A positive change gets an up trend and an increasing band spanning the two
				// indexes; a negative change gets the mirrored down trend and decreasing band.
				if( chgPct > 0.0 )
				{
					List< UpTrend > upTrendList = new LinkedList<>();
					UpTrend upTrend = new UpTrend( index1, index2 );
					upTrendList.add( upTrend );
					TrendMark trendMark = new TrendMark( null, upTrendList );
					Band band = new Band( index1, index2, "increasing" );
					// seriesIndex advances only when a y-axis is built, so a skipped series does
					// not consume an index.
					yAxis = new YAxis( seriesIndex++, trendMark, null, null, band, true, tickLabels, "increasing", yAxisTicklabel );
				}
				else if( chgPct < 0.0 )
				{
					List< DownTrend > downTrendList = new LinkedList<>();
					DownTrend downTrend = new DownTrend( index1, index2 );
					downTrendList.add( downTrend );
					TrendMark trendMark = new TrendMark( downTrendList, null );
					Band band = new Band( index1, index2, "decreasing" );
					yAxis = new YAxis( seriesIndex++, trendMark, null, null, band, true, tickLabels, "decreasing", yAxisTicklabel );
				}
				yAxisList.add( yAxis );
			}
		}
		// One x-axis is shared by all y-axes in the returned highlighters.
		Axes axes = new Axes( xAxis, yAxisList.toArray( new YAxis[ 0 ] ) );
		return new Highlighters( axes );
	}
	
	/**
	 * For each series, highlights the change between the last two dates of the growth map, with
	 * trend marks but no band.
	 */
	private static Highlighters getHighlightersRecentPeriod( PercentChangeRecentPeriodInsight percentChangeRecentPeriodInsight )
	{
		List< ComputationPair< ComputationColumn[], List< List< Object[] > > > > dataPointsPairs = percentChangeRecentPeriodInsight.getTimeOverTimeGrowth().getDataPoints();
		Function function = ComputationEngineConversion.getComputationColumnFunction( percentChangeRecentPeriodInsight.getDateFunction() );
		InsightMeasure measure = percentChangeRecentPeriodInsight.getMeasure();
		CEConfiguration ceConfiguration = percentChangeRecentPeriodInsight.getInsightsOverallConfiguration().getcNEngineConfiguration();
		XAxis xAxis = null;
		List< YAxis > yAxisList = new ArrayList<YAxis>();
		int seriesIndex = 0;
		for( ComputationPair< ComputationColumn[], List< List< Object[] > > > dataPointsPair : dataPointsPairs )
		{
			BidirectionalMap<String,Integer> indexValueMap = PictorialVizUtil.getIndexValueMap( dataPointsPair.getSecond().get( 0 ), function, ceConfiguration );
			Map<String,ComputationPair<String,String>> categoryGrowthMap = percentChangeRecentPeriodInsight.getTimeOverTimeGrowth().getCategoryGrowthMap();
			List< BigDecimal > valuesList = PictorialVizUtil.getMeasureValues( dataPointsPair.getSecond().get( 0 ) );
			Collections.sort( valuesList );
			YAxisTicklabel yAxisTicklabel = new YAxisTicklabel( valuesList.get( 0 ), valuesList.get( valuesList.size() - 1 ) );
			// Keys follow the map's iteration order, so with keys 1, 2, 3 lastBeforeDate is 2 and
			// lastDate is 3; the map needs at least two entries.
			String[] keys = categoryGrowthMap.keySet().toArray( new String[0] );
			String lastDate = keys[ categoryGrowthMap.size() - 1 ];
			String lastBeforeDate = keys[ categoryGrowthMap.size() - 2 ];
			// The stored strings are parsed to double and turned back into strings, so
			// getNumericVal receives Double.toString form, e.g. "12" becomes "12.0".
			Double lastDateMeaValue = Double.parseDouble( categoryGrowthMap.get( lastDate ).getFirst() );
			Double lastDateBeforeMeaValue = Double.parseDouble( categoryGrowthMap.get( lastBeforeDate ).getFirst() );
			Numeric startValue = InsightSQLiteUtil.getNumericVal( measure.getColumnType(), String.valueOf( lastDateBeforeMeaValue ) );
			Numeric endValue = InsightSQLiteUtil.getNumericVal( measure.getColumnType(), String.valueOf( lastDateMeaValue ) );
			// The earlier period is the start value and the latest period is the end value.
			Double lastDateChangePct = GenericArithmeticUtil.changeInPercent( startValue, endValue );
			int index1 = indexValueMap.getVal( lastBeforeDate ).intValue();
			int index2 = indexValueMap.getVal( lastDate ).intValue();
			List< Integer > tickLabels = new ArrayList<>();
			tickLabels.add( index1);
			tickLabels.add( index2);
			Collections.sort( tickLabels ); 
			tickLabels = new ArrayList<Integer>( new LinkedHashSet<Integer>( tickLabels ) );
			xAxis = new XAxis( true, tickLabels, false, tickLabels );
			YAxis yAxis = null;
			if( lastDateChangePct > 0.0 )
			{
				List< UpTrend > upTrendList = new LinkedList<UpTrend>();
				UpTrend upTrend = new UpTrend( index1, index2 );
				upTrendList.add( upTrend );
				TrendMark trendMark = new TrendMark( null, upTrendList );
				// The up trend uses the indexes in date order, earlier date first.
				yAxis = new YAxis( seriesIndex++, trendMark, null, null, null, true, tickLabels, "increasing", yAxisTicklabel );
			}
			else if( lastDateChangePct < 0.0 )
			{
				List< DownTrend > downTrendList = new LinkedList<DownTrend>();
				// The down trend instead takes both ends from the sorted, de-duplicated tick list,
				// which needs the two indexes to differ so that get(1) exists.
				DownTrend downTrend = new DownTrend( tickLabels.get( 0 ), tickLabels.get( 1 ) );
				downTrendList.add( downTrend );
				TrendMark trendMark = new TrendMark( downTrendList, null );
				yAxis = new YAxis( seriesIndex++, trendMark, null, null, null, true, tickLabels, "decreasing", yAxisTicklabel );
			}
			// y-axes are appended in series order, matching the series indexes given to the chart
			// data.
			yAxisList.add( yAxis );
		}
		Axes axes = new Axes( xAxis, yAxisList.toArray( new YAxis[ 0 ] ) );
		return new Highlighters( axes );
	}
}
