package com.zoho.nlp.insights.narration.xml;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.narration.xml.MetaSets;
import com.zoho.nlp.narration.xml.TemplateInfo;
import com.zoho.nlp.narration.xml.handler.NarrationTemplatesHolder;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Puts English templates into a template handler's cache for the length of one call, then puts
 * back what stood there. The handlers give no way in but loading their files, so the cache field
 * (languagsVsHolder) is reached by reflection.
 */
public final class EnglishTemplatesInCache
{
	private EnglishTemplatesInCache()
	{
	}

	public static <T> T call(Class<?> handler, Map<String, Map<Language, Map<String, Map<String, Map<MetaSets, TemplateInfo>>>>> templates, Callable<T> call) throws Exception
	{
		NarrationTemplatesHolder holder = new NarrationTemplatesHolder();
		holder.setNarrationTemplates(templates);
		Field field = handler.getDeclaredField("languagsVsHolder");
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		Map<Language, NarrationTemplatesHolder> holders = (Map<Language, NarrationTemplatesHolder>) field.get(null);
		NarrationTemplatesHolder saved = holders.put(Language.ENGLISH, holder);
		try
		{
			return call.call();
		}
		finally
		{
			if (saved != null)
			{
				holders.put(Language.ENGLISH, saved);
			}
			else
			{
				holders.remove(Language.ENGLISH);
			}
		}
	}
}
