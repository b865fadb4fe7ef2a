/*
 * Builds suggestion queries for each named integration from its stored templates and returns them
 * grouped in a GeneratedQueriesHolder. For every integration name, the normalized name is used to
 * fetch a category holder for the current service and query language. Each category contributes
 * one list of generated queries, followed by one list per subcategory. createSuggestion from the
 * parent class turns a template into a query, and templates for which it returns null are dropped.
 */
package com.zoho.nlp.raz.querysuggestion;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.querysuggestion.GeneratedQueriesHolder;
import com.zoho.nlp.querysuggestion.GeneratedQuery;
import com.zoho.nlp.raz.querysuggestion.datamodel.IntegrationTypeCategoryHolder;
import com.zoho.nlp.raz.querysuggestion.datamodel.Template;
import com.zoho.nlp.raz.querysuggestion.datamodel.TemplateCategoryHolder;
import com.zoho.nlp.raz.querysuggestion.util.QueryGeneratorUtils;
import com.zoho.nlp.raz.querysuggestion.util.TemplateHandler;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Generates query suggestions from the templates of the given integrations.
 */
public class IntegrationSpecificQueryGenerator extends QueryGenerator
{
	/**
	 * Names supplied by the caller. Each is normalized by QueryGeneratorUtils.mergeName before the
	 * template lookup, while getIntegrationName returns them in their raw form.
	 */
	private String[] integrationNames;
	private static final Logger LOGGER = Logger.getLogger(IntegrationSpecificQueryGenerator.class.getName());
	public IntegrationSpecificQueryGenerator(DBDetails dBDetails, String[] integrationNames, Object serviceRequestContext, Language language)
	{
		super(dBDetails, serviceRequestContext,language);
		this.integrationNames = integrationNames;
	}

	public String[] getIntegrationName() {
		return integrationNames;
	}

	@Override
	public GeneratedQueriesHolder createQuerySuggestions()
	{
		// To load the List of Grouped Query For Each Category
		List< List<GeneratedQuery> >  categoryVsQueries = new ArrayList<List<GeneratedQuery>>();

		GeneratedQuery generatedQuery = null;
		JSONObject suggestionCategoryJson = new JSONObject();
		try
		{
			for (String integrationName:integrationNames)
			{
				integrationName=QueryGeneratorUtils.mergeName(integrationName);
				IntegrationTypeCategoryHolder integrationTypeCategoryHolder= TemplateHandler.getTemplates(integrationName, NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());

				for (TemplateCategoryHolder categoryHolder : integrationTypeCategoryHolder.getTemplateCategoryHolders())
				{
					List<GeneratedQuery> queries=new ArrayList<>();
					for (Template template:categoryHolder.getTemplateHolders())
					{
						generatedQuery = createSuggestion(template,null,null,integrationName,language);
						if (generatedQuery != null)
						{
							queries.add(generatedQuery);
						}
					}
					// The category's list is added even when it is empty, so groups line up
					// one-to-one with categories and subcategories. For example, a category with
					// two subcategories yields three consecutive lists.
					categoryVsQueries.add(queries);
					for(TemplateCategoryHolder subCategoryHolder:categoryHolder.getSubCategoryHolders())
					{
						List<GeneratedQuery> subqueries = new ArrayList<>();
						for (Template template:subCategoryHolder.getTemplateHolders())
						{
							generatedQuery = createSuggestion(template,null,null,integrationName,language);

							if (generatedQuery != null)
							{
								subqueries.add(generatedQuery);
							}
						}
						categoryVsQueries.add(subqueries);
					}
				}
			}

		}
		catch(Exception e)
		{
			// Any failure stops generation for the remaining integrations and categories. The
			// lists built so far are still returned below, and no error reaches the caller.
			LOGGER.log(Level.SEVERE, e.getMessage());
		}
		return new GeneratedQueriesHolder(categoryVsQueries,getColumnsSelected(),getLanguage());
	}


}
