/*
 * Checks that the diagnostic template lookup returns the entry stored under the request's service
 * name, and otherwise the entry stored under the null key. Both entries are built by template()
 * with the same category, sub-category and null meta-set path, so only the service key tells them
 * apart.
 */
package com.zoho.nlp.insights.narration.xml;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.zoho.nlp.insights.InsightService;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.narration.xml.MetaSets;
import com.zoho.nlp.narration.xml.TemplateInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Template lookup over a holder put straight into the handler's cache for one language; it is
 * removed afterwards.
 */
public class DiagnosticInsightNarrationTemplatesHandlerTest
{
	@Test
	public void serviceTemplateWinsOverDefault() throws Exception
	{
		TemplateInfo crm = new TemplateInfo("crm text", false);
		TemplateInfo fallback = new TemplateInfo("default text", false);
		Map<String, Map<Language, Map<String, Map<String, Map<MetaSets, TemplateInfo>>>>> templates = new HashMap<>();
		templates.put("CRM", template(crm));
		// HashMap accepts a null key; here it holds the fallback template.
		templates.put(null, template(fallback));
		EnglishTemplatesInCache.call(DiagnosticInsightNarrationTemplatesHandler.class, templates, () ->
		{
			assertSame(crm, DiagnosticInsightNarrationTemplatesHandler.getInsightTemplate(InsightService.CRM, Language.ENGLISH, "CAT", "SUB", null));
			// DESK has no entry of its own, so the lookup must return the null-key template.
			assertSame(fallback, DiagnosticInsightNarrationTemplatesHandler.getInsightTemplate(InsightService.DESK, Language.ENGLISH, "CAT", "SUB", null));
			return null;
		});
	}

	private static Map<Language, Map<String, Map<String, Map<MetaSets, TemplateInfo>>>> template(TemplateInfo templateInfo)
	{
		// A mutable map is used because the meta-set key is null.
		Map<MetaSets, TemplateInfo> byMeta = new HashMap<>();
		byMeta.put(null, templateInfo);
		return new HashMap<>(Collections.singletonMap(Language.ENGLISH, Collections.singletonMap("CAT", Collections.singletonMap("SUB", byMeta))));
	}
}
