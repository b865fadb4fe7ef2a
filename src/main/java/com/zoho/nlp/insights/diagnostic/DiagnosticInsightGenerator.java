/*
 * Builds diagnostic insights by creating finder objects for each key influencer, running them all
 * through one DiagnosticInsightExecutor and wrapping the results in DiagnosticInsights.
 * getInsights chooses how the finders are made. With no configurations it applies a fixed set to
 * each influencer whose column qualifies. With configurations it makes one finder per influencer
 * and configuration pair. Both paths end in generateInsights, and the shared tracer's start and
 * end actions bracket the whole call.
 */
package com.zoho.nlp.insights.diagnostic;

import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.InsightGenerator;
import com.zoho.nlp.insights.Insights;
import com.zoho.nlp.insights.category.KeyInfluencer.ChangeInCountOverPreviousDateIF;
import com.zoho.nlp.insights.category.KeyInfluencer.KeyIFChangeOverPreviousDateIF;
import com.zoho.nlp.insights.category.KeyInfluencer.MeasureGrowthAnomalyIF;
import com.zoho.nlp.insights.category.KeyInfluencer.OutlierDrillDownIF;
import com.zoho.nlp.insights.category.KeyInfluencer.TopContributorsOfKeyInfIF;
import com.zoho.nlp.insights.dataholder.ReportEntities;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencer;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticEntities;
import com.zoho.nlp.insights.diagnostic.dataholder.DiagnosticIC;
import com.zoho.nlp.insights.diagnostic.finder.DiagnosticIF;
import com.zoho.nlp.insights.diagnostic.finder.DiagnosticInsightExecutor;
import com.zoho.nlp.insights.diagnostic.insightdata.DiagnosticID;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.insights.finder.KeyIFChangeOverPreviousYearInsightConfig;
import com.zoho.nlp.insights.finder.keyinfluencer.ChangeInCountOverPrevDateInsightConfig;
import com.zoho.nlp.insights.finder.keyinfluencer.MeasureGrowthAnomalyInsightConfig;
import com.zoho.nlp.insights.finder.keyinfluencer.OutlierDrillDownInsightConfig;
import com.zoho.nlp.insights.finder.keyinfluencer.TopContributorsOfKeyInfInsightConfig;
import com.zoho.nlp.insights.trace.InsightsTracer;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DiagnosticInsightGenerator extends InsightGenerator
{
	private static final Logger LOGGER = Logger.getLogger(DiagnosticInsightGenerator.class.getName());
	
	private KeyInfluencer[] keyInfluencers;
	/**
	 * Null or empty selects the fixed default finder set; otherwise the class of each entry
	 * decides one finder kind per key influencer.
	 */
	private DiagnosticIC[] diagnosticIC;
	private DiagnosticEntities diagnosticEntities;
	private ReportEntities reportEntities;

	public DiagnosticInsightGenerator(DiagnosticEntities diagnosticEntities, ReportEntities reportEntities, KeyInfluencer[] keyInfluencers, DiagnosticIC[] diagnosticInsightConfigurations, DBProp dbProp, InsightsTracer diagnosticInsightsTracer)
	{
		super(dbProp, diagnosticInsightsTracer);
		this.keyInfluencers = keyInfluencers;
		this.diagnosticIC = diagnosticInsightConfigurations;
		this.diagnosticEntities = diagnosticEntities;
		this.reportEntities = reportEntities;
	}

	@Override
	public Insights getInsights()
	{
		insightsTracer.startMethodAction("Diagnostic Insight Generator", new StringTrace(""));
		// Any exception on either path, including one from a null keyInfluencers array, is only
		// logged, and insights then keeps the value it held before the call.
		if ((diagnosticIC == null) || (diagnosticIC.length == 0))
		{
			try
			{
				DiagnosticIF[] diagnosticInsightsFinders = new DiagnosticIF[0];
				diagnosticInsightsFinders = getInsightFindersForDimensions(reportEntities, keyInfluencers, diagnosticEntities, dbProp);
				insights = generateInsights(diagnosticInsightsFinders);
			}
			catch (Exception e)
			{
				LOGGER.log(Level.SEVERE,"Exception occured while generating insights", e);
			}
		}
		else
		{
			try
			{
				List<DiagnosticIF> diagnosticInsightFinders = new ArrayList<>();
				// Influencers form the outer loop and configurations the inner one, so 2
				// influencers and 3 configurations give 6 finders, grouped by influencer.
				for (KeyInfluencer keyInfluencer : keyInfluencers)
				{
					for (DiagnosticIC insightConfiguration : diagnosticIC)
					{
						DiagnosticIF diagnosticInsightFinder = getDiagnosticInsightFinder(insightConfiguration, keyInfluencer, reportEntities, diagnosticEntities, dbProp);
						// getDiagnosticInsightFinder returns null for a null or unmatched
						// configuration, and that null is added to the list as is.
						diagnosticInsightFinders.add(diagnosticInsightFinder);
					}
				}
				insights = generateInsights(diagnosticInsightFinders.toArray(new DiagnosticIF[diagnosticInsightFinders.size()]));
			}
			catch (Exception e)
			{
				LOGGER.log(Level.SEVERE,"Exception occured while generating insights using Insights Configurations", e);
			}
		}
		// Reached even after a caught exception, since both catch blocks only log, so the start
		// trace is matched by this end trace.
		insightsTracer.endMethodAction("Diagnostic Insight Generator", new StringTrace(""));
		return insights;
	}

	/**
	 * Creates a fresh executor on each call, passing Boolean.FALSE and the shared tracer, hands it
	 * the given finders, and wraps the returned data in a new DiagnosticInsights.
	 */
	private DiagnosticInsights generateInsights(DiagnosticIF[] diagnosticInsightFinder)
	{
		DiagnosticInsightExecutor diagnosticInsightExecutor = new DiagnosticInsightExecutor(Boolean.FALSE, insightsTracer);
		diagnosticInsightExecutor.addInsightFinders(diagnosticInsightFinder);
		DiagnosticID[] diagnosticInsightData = diagnosticInsightExecutor.generate();
		return new DiagnosticInsights(diagnosticInsightData);
	}

	/**
	 * Default finder set: each qualifying influencer gets change-over-previous-date, outlier
	 * drill-down, top-contributors and growth-anomaly finders in that order. A change-in-count
	 * finder is added between the second and third only when the diagnostic change is INCREASE, so
	 * each qualifying influencer gets four or five finders.
	 */
	private DiagnosticIF[] getInsightFindersForDimensions(ReportEntities reportEntities, KeyInfluencer[] keyInfluencers, DiagnosticEntities diagnosticEntities, DBProp dbProp)
	{
		List<DiagnosticIF> insightFinders = new ArrayList<>();

		for (KeyInfluencer keyInfluencer : keyInfluencers)
		{
			// An influencer qualifies when its column type is not a measure type, or when its
			// column uses Function.RANGE even as a measure; any other measure influencer adds no
			// finders.
			if ((!InsightFinderUtil.getMeasureColumnTypes().contains(keyInfluencer.getKeyInfluencerColumn().getColumnType())) || (keyInfluencer.getKeyInfluencerColumn().getFunction() == Function.RANGE))
			{
				insightFinders.add(new KeyIFChangeOverPreviousDateIF(reportEntities, keyInfluencer, diagnosticEntities, dbProp));

				insightFinders.add(new OutlierDrillDownIF(reportEntities, keyInfluencer, diagnosticEntities, dbProp));

				if (diagnosticEntities.getChange() == DiagnosticEntities.Change.INCREASE)
				{
					insightFinders.add(new ChangeInCountOverPreviousDateIF(reportEntities, keyInfluencer, diagnosticEntities, dbProp));
				}

				insightFinders.add(new TopContributorsOfKeyInfIF(reportEntities, keyInfluencer, diagnosticEntities, dbProp));

				insightFinders.add(new MeasureGrowthAnomalyIF(reportEntities, keyInfluencer, diagnosticEntities, dbProp));
			}
		}
		// With no qualifying influencer the result is an empty array, not null.
		return insightFinders.toArray(new DiagnosticIF[0]);
	}

	/**
	 * Maps a configuration to its finder by runtime class. The instanceof checks run in order, so
	 * the first match wins, and a KeyIFChangeOverPreviousYearInsightConfig yields a
	 * KeyIFChangeOverPreviousDateIF.
	 */
	private DiagnosticIF getDiagnosticInsightFinder(DiagnosticIC diagnosticIC, KeyInfluencer keyInfluencer, ReportEntities reportEntities, DiagnosticEntities diagnosticEntities, DBProp dbProp)
	{
		if (diagnosticIC != null)
		{
			if (diagnosticIC instanceof TopContributorsOfKeyInfInsightConfig)
			{
				return new TopContributorsOfKeyInfIF(reportEntities, keyInfluencer, diagnosticEntities, dbProp); 
			}
			else if (diagnosticIC instanceof KeyIFChangeOverPreviousYearInsightConfig)
			{
				return new KeyIFChangeOverPreviousDateIF(reportEntities, keyInfluencer, diagnosticEntities, dbProp); 
			}
			else if (diagnosticIC instanceof OutlierDrillDownInsightConfig)
			{
				return new OutlierDrillDownIF(reportEntities, keyInfluencer, diagnosticEntities, dbProp); 
			}
			else if (diagnosticIC instanceof ChangeInCountOverPrevDateInsightConfig)
			{
				return new ChangeInCountOverPreviousDateIF(reportEntities, keyInfluencer, diagnosticEntities, dbProp); 
			}
			else if(diagnosticIC instanceof MeasureGrowthAnomalyInsightConfig)
			{
				return new MeasureGrowthAnomalyIF(reportEntities, keyInfluencer, diagnosticEntities, dbProp);
			}
		}
		else
		{
			return null ;
		}
		return null;
	}
	
}
