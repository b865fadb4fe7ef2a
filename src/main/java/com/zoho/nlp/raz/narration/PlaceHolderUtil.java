/*
 * Builds the text and display properties for each placeholder found in a narration template.
 * Placeholder names are pulled from the template with a shared regex pattern. Each name is then
 * resolved against a column, or against result data for simple narrations, into a TokenWithProp
 * holding the text, a color, an optional alt token and a JSON description. getUpdatedPlaceHolder
 * is separate: it splices plain string values back into a template, keeping the literal text
 * between placeholders.
 */
package com.zoho.nlp.raz.narration;

import com.zoho.nlp.analytics.narration.QueryInterpreterUtil;
import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.dataholder.IColumn;
import com.zoho.nlp.dataholder.ICriteria;
import com.zoho.nlp.dataholder.IDimension;
import com.zoho.nlp.dataholder.IMeasure;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.narration.AltToken;
import com.zoho.nlp.linguistic.api.LinguisticAPIUtil;
import com.zoho.nlp.machinetranslation.TranslatorType;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.narration.NarrationXMLConstants;
import com.zoho.nlp.narration.xml.TemplateInfo;
import com.zoho.nlp.narration.xml.core.NarratorTokenProperty;
import com.zoho.nlp.narration.xml.core.TokenWithProp;
import com.zoho.nlp.narration.xml.core.XMLNarrationEngine;
import com.zoho.nlp.narration.xml.handler.NarrationTemplatesHandler;
import com.zoho.nlp.raz.conversation.narration.rules.TopOrBottomMostMeasureRule;
import com.zoho.nlp.raz.conversation.narration.rules.WidgetResponseRule;
import com.zoho.nlp.raz.machinetranslation.reverse.ReverseTranslatorUtil;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.json.JSONArray;

public class PlaceHolderUtil {
	/**
	 * Resolves every placeholder in the template into a TokenWithProp keyed by placeholder name.
	 * The switch picks how the text is made: localized function or window-function wording, column
	 * display names, criteria values, date prepositions, top/bottom wording, negation or units.
	 * pluralize and isOnlyDateDimension decide which of "dimension" and "datefunction" gets plural
	 * text. capitalizeFunction only affects "function", "windowfunction" and "topbottom".
	 */
	public static Map<String, TokenWithProp> getUpdatedPlaceHolderValuesMap(String template, IColumn column, Language language, boolean pluralize, boolean isOnlyDateDimension, boolean capitalizeFunction) {
		String content = "";
		String contentInHtml = "";
		String[] placeHolders = getPlaceHolders(template);
		Map<String, TokenWithProp> placeHolderVsValuesMap = new HashMap<>();
		
		/**
		 * <Placeholder, NarrationToken>
		 */
		for (String placeHolder : placeHolders) {
			// A fresh property object and JSON array are made per placeholder, so colors and alt
			// tokens never leak from one entry to another.
			NarratorTokenProperty prop = new NarratorTokenProperty();
			JSONArray json = new JSONArray();
			switch (placeHolder) {
			case "function":
				Function func = column.getFunction();
				content = NarrationTemplatesHandler.getFunctionNarration(func,language,RAZNarrationTemplatesHandler.getNarrationTemplatesHolder());
				if(capitalizeFunction) {
					content = LinguisticAPIUtil.capitalizeFirstLetter(content);
				}
				// A criteria column whose function is ACTUAL and has no narration gets empty text
				// instead of null; the capitalization above runs before this check.
				boolean isCKHasActualFn = content==null && column instanceof ICriteria && func.equals(Function.ACTUAL);
				if(isCKHasActualFn) {
					content = "";
				}
				prop.setColor(QueryInterpreterUtil.getColorType(placeHolder));
				json.put(QueryInterpreterUtil.getFunctionJSON(content));
				break;
				
			case "windowfunction":
				// Only measures carry a window function; for any other column the text is not set
				// here.
				if (column instanceof IMeasure) {
					IMeasure measure = (IMeasure) column;
					content = NarrationTemplatesHandler.getWindowFunctionNarration(measure.getWindowFunction().getWindowFunctionType(), language, RAZNarrationTemplatesHandler.getNarrationTemplatesHolder());
					if(capitalizeFunction) {
						content = LinguisticAPIUtil.capitalizeFirstLetter(content);
					}
				}
				prop.setColor(QueryInterpreterUtil.getColorType("windowfunction"));
				json.put(QueryInterpreterUtil.getWindowFunctionJSON(content));
				break;
				
			case "measure":
				content = getColumnName(column);
				prop.setColor(QueryInterpreterUtil.getColorType(placeHolder));
				// The alt token is "table.column", built from the raw column name even when the
				// display name is used as content.
				String altToken = column.getTableName()+"."+column.getColumnName();
				prop.setAltToken(new AltToken(AltToken.Style.TEXT, AltToken.Type.META_ALT_TOKEN, altToken));
				json.put(QueryInterpreterUtil.getColumnJSON(content, column.getColumnName(), column.getTableName(), placeHolder));
				break;
				
			case "dimension":
				if (column instanceof IDimension) {
					IDimension dimension = (IDimension) column;
					// A dimension that stands for a whole table uses only the table name, both as
					// its text and as its alt token.
					content = dimension.isTableAlone() ? column.getTableName() : getColumnName(column);
					altToken = dimension.isTableAlone() ? column.getTableName() : column.getTableName()+"."+column.getColumnName();
					// Dimensions are pluralized only when pluralize is true and the query is not
					// date-only; "datefunction" uses the opposite condition, so at most one of the
					// two is pluralized.
					content = !isOnlyDateDimension && pluralize ? LinguisticAPIUtil.pluralize(content,language) : content;
				} else {
					content = getColumnName(column);
					altToken = column.getTableName()+"."+column.getColumnName();
				}
				prop.setColor(QueryInterpreterUtil.getColorType(placeHolder));
				prop.setAltToken(new AltToken(AltToken.Style.TEXT, AltToken.Type.META_ALT_TOKEN, altToken));
				json.put(QueryInterpreterUtil.getColumnJSON(content, column.getColumnName(), column.getTableName(), placeHolder));
				break;

			case "dateprep":
				// The column must be an ICriteria here; any other type makes this cast throw
				// ClassCastException.
				func = DateNarrationUtil.getFunctionForDatePrep((ICriteria)column, language);
				content = NarrationTemplatesHandler.getDatePrepNarration(func, language, RAZNarrationTemplatesHandler.getNarrationTemplatesHolder());
				prop.setColor(QueryInterpreterUtil.getColorType(placeHolder));
				json.put(QueryInterpreterUtil.getOthersJSON(content));
				break;
				
			case "stringcriteria":
				if(column instanceof ICriteria){
					ICriteria criteria = (ICriteria) column;
					content = RAZNarrationTemplatesHandler.mergeStringArrToString(criteria.getCriteriaValues(),language);
				}
				altToken = column.getTableName()+"."+column.getColumnName();
				// String criteria are colored with the general "criteria" color rather than one
				// named after this placeholder.
				prop.setColor(QueryInterpreterUtil.getColorType("criteria"));
				prop.setAltToken(new AltToken(AltToken.Style.TEXT, AltToken.Type.META_ALT_TOKEN, altToken));
				json.put(QueryInterpreterUtil.getCriteriaJSON(content, column.getColumnName(), column.getTableName(), placeHolder));
				break;
			
			case "datecriteria":
				if(column instanceof ICriteria){
					ICriteria criteria = (ICriteria) column;
					content = DateNarrationUtil.getDateCriteriaValues(criteria,language);
				}
				altToken = column.getTableName()+"."+column.getColumnName();
				prop.setColor(QueryInterpreterUtil.getColorType(placeHolder));
				prop.setAltToken(new AltToken(AltToken.Style.TEXT, AltToken.Type.META_ALT_TOKEN, altToken));
				json.put(QueryInterpreterUtil.getDateCriteriaJSON(content, column.getColumnName(), column.getTableName()));
				break;
			
			case "numericcriteria":
				if(column instanceof ICriteria){
					ICriteria criteria = (ICriteria) column;
					content = NumericNarrationUtil.getNumericCriteriaValues(criteria,language);
				}
				altToken = column.getTableName()+"."+column.getColumnName();
				prop.setColor(QueryInterpreterUtil.getColorType(placeHolder));
				prop.setAltToken(new AltToken(AltToken.Style.TEXT, AltToken.Type.META_ALT_TOKEN, altToken));
				json.put(QueryInterpreterUtil.getCriteriaJSON(content, column.getColumnName(), column.getTableName(), placeHolder));
				break;
				
			case "topbottom":
				// Like "dateprep", this placeholder requires an ICriteria column or the cast
				// throws.
				content = TopBottomNarrationUtil.getTopBotNarration((ICriteria)column,language);
				if(capitalizeFunction) {
					content = LinguisticAPIUtil.capitalizeFirstLetter(content);
				}
				altToken = column.getTableName()+"."+column.getColumnName();
				// Top/bottom text shares the date-criteria color.
				prop.setColor(QueryInterpreterUtil.getColorType("datecriteria"));
				prop.setAltToken(new AltToken(AltToken.Style.TEXT, AltToken.Type.META_ALT_TOKEN, altToken));
				json.put(QueryInterpreterUtil.getCriteriaJSON(content, column.getColumnName(), column.getTableName(), placeHolder));
				break;
				
			case "topbotno":
				// This placeholder always yields empty text, and its property and JSON are left
				// unset.
				content = "";
				break;
				
			case "datefunction":
				Function fn = column.getFunction();
				if(column instanceof ICriteria) {
					ICriteria criteria = (ICriteria)column;
					CriteriaType criteriaType = criteria.getCriteriaType();
					String value = "";
					// Weekday, quarter, week and month criteria are narrated as seasonal values;
					// every other criteria type merges its individual date values into one string.
					switch(criteriaType)
					{
						case WEEKDAY :
						case QUARTER:
						case WEEK:
						case MONTH:
							value = DateNarrationUtil.getSeasonalDateValues(criteria, language);
							break;
						default:
							value = RAZNarrationTemplatesHandler.mergeStringArrToString(DateNarrationUtil.getDateIndCriteria(criteria, language),language);
					}
					content = value;
				}
				else {
					// A non-criteria column falls back to the localized wording of its function.
					content = NarrationTemplatesHandler.getFunctionNarration(fn, language, RAZNarrationTemplatesHandler.getNarrationTemplatesHolder());
				}
				// For example, with isOnlyDateDimension and pluralize both true the date text is
				// pluralized here, while the dimension text above stays singular.
				content = isOnlyDateDimension && pluralize ? LinguisticAPIUtil.pluralize(content,language) : content;
				altToken = column.getTableName()+"."+column.getColumnName();
				prop.setColor(QueryInterpreterUtil.getColorType("datecriteria"));
				prop.setAltToken(new AltToken(AltToken.Style.TEXT, AltToken.Type.META_ALT_TOKEN, altToken));
				json.put(QueryInterpreterUtil.getDateFunctionJSON(content, column.getColumnName(), column.getTableName()));
				break;
				
			case "negation":
				content = getNegationValue(column, language);
				prop.setColor(QueryInterpreterUtil.getColorType("negation"));
				json.put(QueryInterpreterUtil.getOthersJSON(content));
				break;
			case "unit":
				if(column instanceof ICriteria) {
					ICriteria criteria = (ICriteria)column;
					String criteriaUnit = criteria.getCriteriaUnit();
					// A unit is translated as a connector entity and then pluralized; a criteria
					// with no unit gets empty text and no color.
					if(criteriaUnit != null) {
						content = ReverseTranslatorUtil.translateEntity(criteriaUnit, language, TranslatorType.CONNECTOR_ENTITY);
						content = LinguisticAPIUtil.pluralize(content, language);
						prop.setColor(QueryInterpreterUtil.getColorType("numericcriteria"));
					}
					else {
						content = "";
					}
				}
				
				json.put(QueryInterpreterUtil.getOthersJSON(content));
			}
			// A placeholder that appears twice in the template is resolved twice, and the later
			// entry replaces the earlier one under the same key.
			TokenWithProp tokenProp	= new TokenWithProp(content, prop);
			tokenProp.setTokenJsonProp(json);
			placeHolderVsValuesMap.put(placeHolder, tokenProp);
		}
		return placeHolderVsValuesMap;
	}
	
	/**
	 * Rebuilds the template by copying the literal text between matches and replacing each
	 * placeholder with its value from the map. A placeholder with no entry in the map is dropped
	 * from the output, along with its delimiters.
	 */
	public static String getUpdatedPlaceHolder(Map<String, String> constantsVsValueMap, String template, Language language) {
		StringBuilder sb = new StringBuilder();
		Matcher matcher = NarrationXMLConstants.TEMPLATE_PLACEHOLDER_REGEX_PATTERN.matcher(template);
		int pointer = 0;
		
		while (matcher.find()) {
			String group = matcher.group();
			Integer startIndex = matcher.start();
			Integer endIndex = matcher.end();

			// Literal text is copied only when at least one character lies between the previous
			// match end and this match start. For example, with pointer 4 and startIndex 9,
			// characters 4 to 8 are copied; two adjacent placeholders copy nothing.
			if (startIndex - 1 >= pointer) {
				String beforeWord = template.substring(pointer, startIndex);
				update(beforeWord, sb);
			}
			
			// Strips one delimiter character from each end of the match to get the placeholder
			// name.
			String placeHolder = group.substring(1, group.length() - 1);
			if (constantsVsValueMap.containsKey(placeHolder)) {
				update(constantsVsValueMap.get(placeHolder), sb);
			}
			// Moving the pointer past the match keeps the placeholder's raw text out of the
			// output.
			pointer = endIndex;
		}
		
		// Copies any literal text that follows the last placeholder.
		if (pointer < template.length()) {
			String lastPhrase = template.substring(pointer, template.length());
			update(lastPhrase, sb);
		}

		return sb.toString();
	}
	
	/**
	 * Returns placeholder names in template order, with duplicates kept and delimiters stripped. A
	 * template with no match gives an empty array.
	 */
	public static String[] getPlaceHolders(String template) {
		List<String> placeHolderList = new ArrayList<>();
		Matcher matcher = NarrationXMLConstants.TEMPLATE_PLACEHOLDER_REGEX_PATTERN.matcher(template);
		int pointer = 0;
		
		while (matcher.find()) {
			String group = matcher.group();
			String placeHolder = group.substring(1, group.length() - 1);
			placeHolderList.add(placeHolder);
		}
		return placeHolderList.toArray(new String[placeHolderList.size()]);
	}
	
	public static void update(String word, StringBuilder sb) {
		sb.append(word);
	}
	
	/**
	 * Picks the negation wording from the narration templates for the current language and
	 * service.
	 */
	private static String getNegationValue(IColumn column, Language language) {
		XMLNarrationEngine engine = new XMLNarrationEngine(RAZNarrationTemplatesHandler.getNarrationTemplatesHolder(), language, NLPUtil.getServiceName());
		// Seasonal columns are negated with the "excluding" template; every other function uses
		// the "not" template.
		RAZNarrationSubCategory sub =column.getFunction().equals(Function.SEASONAL)? RAZNarrationSubCategory.NEGATION_EXCLUDING: RAZNarrationSubCategory.NEGATION_NOT;
		TemplateInfo template = engine.getTemplate(RAZNarrationCategory.NEGATION.toString(), sub.toString());
		return template.getTemplate().trim();
	}
	
	/**
	 * Prefers the display name and falls back to the raw column name. Returns null only for a null
	 * column.
	 */
	private static String getColumnName(IColumn column){
		String columnName = null;
		if(column != null){
			try {
				// Any exception from the display-name lookup is ignored, so the raw column name is
				// used instead.
				columnName = column.getDisplayColumnName();
			}
			catch (Exception e) {
			}
			
			columnName = columnName==null ? column.getColumnName() : columnName;
		}
		return columnName;
	}
	
	/**
	 * Resolves placeholders for simple narrations, where values come from the result rows rather
	 * than a single column. Only "value" and "stringvalue" are computed here, and no JSON property
	 * is attached to these tokens.
	 */
	public static Map<String, TokenWithProp> getSimpleNarrationUpdatedPlaceHolderValuesMap(String template, IMeasure[] iMeasures, IDimension[] iDimensions,ICriteria[] iCriteria,String[][] resultData, Language language) {
		String content = "";
		String[] placeHolders = getPlaceHolders(template);
		Map<String, TokenWithProp> placeHolderVsValuesMap = new HashMap<>();
		
		/**
		 * <Placeholder, NarrationToken>
		 */
		for (String placeHolder : placeHolders) 
		{
			NarratorTokenProperty prop = new NarratorTokenProperty();
			
			switch (placeHolder) 
			{
				case "value":
					// Summarizes the result data for the given measures and dimensions as a widget
					// response.
					content = WidgetResponseRule.getWidgetResponse(resultData, iMeasures, iDimensions, language);
					prop.setColor(QueryInterpreterUtil.getColorType(placeHolder));
					break;
				
				case "stringvalue":
					// Produces a single-row summary through the top-or-bottom-most measure rule.
					content = TopOrBottomMostMeasureRule.getSummaryWithSingleRowResponse(resultData, iMeasures, iDimensions, language);
					prop.setColor(QueryInterpreterUtil.getColorType(placeHolder));
					break;
					
				}
			TokenWithProp tokenProp	= new TokenWithProp(content, prop);
			placeHolderVsValuesMap.put(placeHolder, tokenProp);
		}
		
		return placeHolderVsValuesMap;
	}
}
