/*
 * Keeps a per-language cache of visualization type holders and answers lookups from it.
 * loadVizType must run for a language before the getters can return anything for it. It reads
 * loader properties for the pictorial representation path key and, only when loading is enabled,
 * builds a holder and stores it, replacing any earlier holder for that language. The getters read
 * the holder's label map, whose values pair a VizType with a VizSubType. They return null whenever
 * the language, the map, the label or the needed pair element is absent.
 */
package com.zoho.nlp.visualization.xml;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.resource.models.LoaderPropertiesUtil;
import com.zoho.nlp.visualization.InsightsDefaultVizTypeCreation;
import com.zoho.nlp.visualization.InsightsVizTypeHolder;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizSubType;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizType;

import java.util.HashMap;
import java.util.Map;

public class InsightsDefaultVizHandler
{
	/**
	 * Static map shared by every caller. Only loadVizType writes to it, and the three getters read
	 * from it.
	 */
	private static Map<Language, InsightsVizTypeHolder> languagsVsHolder = new HashMap<>();

	public static void loadVizType(String serviceName,Language language)
	{
		try
		{
			FileLoaderProperties coreEntitiesLoaderProperties = LoaderPropertiesUtil.getFileLoaderProperties("RAZ_INSIGHTS_PICTORIAL_REPRESENTATION_FILE_PATH", serviceName, language);
			// When loading is disabled for this service and language, nothing is stored, so later
			// lookups for that language return null.
			if(coreEntitiesLoaderProperties.isLoadingEnabled())
			{
				InsightsVizTypeHolder insightsVizTypeHolder = InsightsDefaultVizTypeCreation.loadVizType(serviceName, language,"RAZ_INSIGHTS_PICTORIAL_REPRESENTATION_FILE_PATH");
				languagsVsHolder.put(language, insightsVizTypeHolder);
			}
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Returns null if loadVizType never stored a holder for the language.
	 */
	public static InsightsVizTypeHolder getInsightsVizTypeHolder(Language language)
	{
		if(languagsVsHolder.containsKey(language))
		{
			return languagsVsHolder.get(language);
		}
		return null;
	}
	
	public static VizType getInsightsVizType(Language language,String label)
	{
		// Pair<VizType , VizSubType>-->getFirst-->VizType
		if(languagsVsHolder.containsKey(language))
		{
			InsightsVizTypeHolder insightsVizTypeHolder = languagsVsHolder.get(language);
			// The checks run in order, each guarding the next call. A null holder, a null label
			// map, an absent label or a null first element all fall through to the final null.
			if(insightsVizTypeHolder!=null && insightsVizTypeHolder.getInsightsVizTypeHolder()!=null && insightsVizTypeHolder.getInsightsVizTypeHolder().containsKey(label) && insightsVizTypeHolder.getInsightsVizTypeHolder().get(label).getFirst()!=null)
			{
				return insightsVizTypeHolder.getInsightsVizTypeHolder().get(label).getFirst();
			}
		}
		return null;
	}
	
	public static VizSubType getInsightsVizSubType(Language language ,String label)
	{
		// Pair<VizType , VizSubType>-->getSecond-->VizSubType
		if(languagsVsHolder.containsKey(language))
		{
			InsightsVizTypeHolder insightsVizTypeHolder = languagsVsHolder.get(language);
			// Uses the same guard chain as getInsightsVizType, but tests and returns the pair's
			// second element, the subtype.
			if(insightsVizTypeHolder!=null && insightsVizTypeHolder.getInsightsVizTypeHolder()!=null && insightsVizTypeHolder.getInsightsVizTypeHolder().containsKey(label) && insightsVizTypeHolder.getInsightsVizTypeHolder().get(label).getSecond()!=null)
			{
				return insightsVizTypeHolder.getInsightsVizTypeHolder().get(label).getSecond();
			}
		}
		return null;
	}
}
