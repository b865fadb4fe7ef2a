/*
 * Fills narration templates with placeholder values to build a plain sentence, an HTML sentence
 * and a JSON token list together. getTemplate walks the holder's nested maps by workspace,
 * language, category and sub-category, then picks an entry by meta set. frameNarration splits the
 * template at placeholder matches and passes every literal stretch and substituted value through
 * update, updateHtmlQueryPhrase and updateJSON in the same order, so the three outputs stay
 * aligned. The addSeparator methods join already framed pieces with language-specific separators
 * from NarrationTemplatesHandler.
 */
package com.zoho.nlp.narration.xml.core;

import com.adventnet.iam.xss.IAMEncoder;
import com.zoho.nlp.analytics.narration.dataHolder.InterpretedQuery;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.narration.NarrationXMLConstants;
import com.zoho.nlp.narration.exception.NarrationException;
import com.zoho.nlp.narration.xml.MetaSet;
import com.zoho.nlp.narration.xml.MetaSets;
import com.zoho.nlp.narration.xml.SeparatorType;
import com.zoho.nlp.narration.xml.TemplateInfo;
import com.zoho.nlp.narration.xml.handler.NarrationTemplatesHandler;
import com.zoho.nlp.narration.xml.handler.NarrationTemplatesHolder;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONObject;

public class XMLNarrationEngine {
	
	private NarrationTemplatesHolder narrationTemplatesHolder;
	/**
	 * Null means only the entry stored under a null meta-sets key can be chosen.
	 */
	private MetaSet metaSet;
	private Language language;
	private String serviceName;
	private String workSpace;
	/**
	 * While null, unstyled HTML pieces are appended with no color span.
	 */
	private String defaultColor;

	private static final Logger LOGGER = Logger.getLogger(XMLNarrationEngine.class.getName());
	private InterpretedQuery queryPhrase = null;

	/**
	 * Uses the DEFAULT workspace and no meta set.
	 */
	public XMLNarrationEngine(NarrationTemplatesHolder narrationTemplatesHolder,Language language,String serviceName) {
		this.narrationTemplatesHolder = narrationTemplatesHolder;
		this.metaSet = null;
		this.workSpace = "DEFAULT";
		this.language = language;
		this.serviceName = serviceName;
	}
	public XMLNarrationEngine(NarrationTemplatesHolder narrationTemplatesHolder,MetaSet metaSet, String workspace,Language language,String serviceName) {
		this.narrationTemplatesHolder = narrationTemplatesHolder;
		this.metaSet = metaSet;
		this.language = language;
		this.serviceName = serviceName;
		this.workSpace = workspace;
	}
	public void setDefaultColor(String defaultColor) {
		this.defaultColor = defaultColor;
	}
	public InterpretedQuery getQueryPhrase() {
		return queryPhrase;
	}
	
	/**
	 * Returns null when the holder has no templates, when any map level lacks the key, or on any
	 * exception; a null category or sub-category makes requireNonNull throw, which the catch below
	 * logs.
	 */
	public TemplateInfo getTemplate(String category,String subCategory) {
		try {
			Objects.requireNonNull(category, NarrationException.NARRATION_CATEGORY_NOT_FOUND.getLogMessage());
			Objects.requireNonNull(subCategory, NarrationException.NARRATION_SUBCATEGORY_NOT_FOUND.getLogMessage());

			Map<String, Map<Language, Map<String, Map<String, Map<MetaSets, TemplateInfo>>>>> narrationTemplates = narrationTemplatesHolder.getNarrationTemplates();
			if (narrationTemplates != null) {
				if (narrationTemplates.containsKey(workSpace)) {
					Map<Language, Map<String, Map<String, Map<MetaSets, TemplateInfo>>>> languageSpecificTemplates = narrationTemplates.get(workSpace);					
					if (languageSpecificTemplates.containsKey(language)) {
						Map<String, Map<String, Map<MetaSets, TemplateInfo>>> categoricalTemplates = languageSpecificTemplates.get(language);
						if (categoricalTemplates.containsKey(category)) {
							Map<String, Map<MetaSets, TemplateInfo>> subCategoricalTemplates = categoricalTemplates.get(category);
							if (subCategoricalTemplates.containsKey(subCategory)) {									
								Map<MetaSets, TemplateInfo> metaSetWiseTemplates = subCategoricalTemplates.get(subCategory);
								// Without a meta set only the null-keyed entry is used; otherwise
								// the first entry, in map iteration order, whose non-null key
								// contains this meta set wins, and no match falls through to null.
								if(metaSet == null) {
									return metaSetWiseTemplates.get(null);
								}else {
									for(Map.Entry<MetaSets, TemplateInfo> entry : metaSetWiseTemplates.entrySet()) {
										MetaSets entryMetaSets = entry.getKey();
										TemplateInfo entryTemplateInfo = entry.getValue();
										if(entryMetaSets != null && entryMetaSets.containsMeta(metaSet)) {
											return entryTemplateInfo;
										}
									}
								}
							}
						}
					}
				}
			}

			return null;
		}catch(Exception ex) {
			LOGGER.log(Level.SEVERE,"Exception occured while reading the narration templates so returning empty templates",new Object[]{category,subCategory});
			return null;
		}
	}
	
	//Only category,subCategory
	public InterpretedQuery frameNarration(Map<String, TokenWithProp> placeHolderVsValueMap, String category,String subCategory,boolean applyTokenProp) {
		// A null lookup result is passed on, so the overload below logs it and returns empty
		// outputs.
		TemplateInfo templateInfo = getTemplate(category,subCategory);
		return frameNarration(placeHolderVsValueMap,templateInfo,applyTokenProp);
	}	
	
	public InterpretedQuery frameNarration(Map<String, TokenWithProp> placeHolderVsValueMap, TemplateInfo templateInfo,boolean applyTokenProp) {
		StringBuilder queryBuilder = new StringBuilder();
		StringBuilder queryHtmlBbuilder = new StringBuilder();
		JSONArray arr = new JSONArray();
		try {
			if(templateInfo != null) {
				String template = templateInfo.getTemplate();				
				Matcher matcher = NarrationXMLConstants.TEMPLATE_PLACEHOLDER_REGEX_PATTERN.matcher(template);
				int pointer = 0;
				while (matcher.find()) {					
					String group = matcher.group();
					Integer startIndex = matcher.start();
					Integer endIndex = matcher.end();
					// True only when at least one character lies between the previous match end
					// and this match; e.g. pointer 5 and start 7 emit substring(5, 7), while start
					// 5 emits nothing.
					if (startIndex-1 >= pointer) {
						String beforeWord = template.substring(pointer, startIndex); // white space has been considered
								update(beforeWord,queryBuilder);
								updateHtmlQueryPhrase(beforeWord, null, queryHtmlBbuilder);
								updateJSON(arr,null,beforeWord);
					}					
					// The key is the match without its first and last character.
					String placeHolder = group.substring(1, group.length() - 1);
					// A key absent from the map emits nothing in any output, yet pointer still
					// moves past the match, so the raw placeholder is dropped.
					if (placeHolderVsValueMap.containsKey(placeHolder)) {
						TokenWithProp prop = placeHolderVsValueMap.get(placeHolder);
						update( prop.getToken(), queryBuilder);
						// With applyTokenProp the plain token is styled and encoded from its
						// properties; otherwise the prepared HTML form is appended as is and also
						// serves as the JSON fallback value.
						String tokenToBeUpdated = applyTokenProp ? prop.getToken() : prop.getTokenInHTML();
						updateHtmlQueryPhrase(tokenToBeUpdated, applyTokenProp ? prop.getTokProp() : null, queryHtmlBbuilder);
						updateJSON(arr,prop.getTokenJsonProp(),tokenToBeUpdated);
					}
					pointer = endIndex;
				}					
				// Emits the tail after the last match, or the whole template when nothing matched.
				if (pointer < template.length()) {
					String lastPhrase = template.substring(pointer, template.length());
					update(lastPhrase,queryBuilder);
					updateHtmlQueryPhrase(lastPhrase, null, queryHtmlBbuilder);
					updateJSON(arr,null,lastPhrase);
				}				
			}else {
				// Category & sub category details are not available here for the log message
				LOGGER.log(Level.SEVERE, NarrationException.NARRATION_TEMPLATES_NOT_FOUND.getLogMessage());
			}
		}catch(Exception ex) {
			LOGGER.log(Level.SEVERE,NarrationException.NARRATION_FRAMING_ERROR.getLogMessage(),ex);
		}
		// Returned even after a failure, holding whatever was built; with no template all three
		// texts are empty and the template string is null.
		return new InterpretedQuery(queryBuilder.toString(),queryHtmlBbuilder.toString(),templateInfo != null ? templateInfo.getTemplate() : null, arr);		
	}
	
	/**
	 * Plain-text output receives literals and values unchanged, with no encoding or markup.
	 */
	public void update(String word,StringBuilder sb) {
		sb.append(word);
	}
	
	/**
	 * Puts LAST_BEFORE_ELEMENT separators between pieces and LAST_ELEMENT only before the final
	 * one; e.g. A, B, C gives A, middle separator, B, last separator, C. One piece returns alone;
	 * an empty array gives an empty string.
	 */
	public String addSeparator(String[] narrationList) {
	    StringBuilder sb = new StringBuilder();
	    if(narrationList.length > 0) {
	    	sb.append(narrationList[0]);
	    	for(int i = 1; i < narrationList.length; i++) {
	    		SeparatorType s = i == narrationList.length - 1 ? SeparatorType.LAST_ELEMENT : SeparatorType.LAST_BEFORE_ELEMENT;
	    		String separator = NarrationTemplatesHandler.getSeparatorNarration(s, language,narrationTemplatesHolder);
	    		sb.append(separator).append(narrationList[i]);
	    	}
	    }
	    return sb.toString();
	  }
	
	/**
	 * Same joining, but each separator is wrapped in a span colored with defaultColor, with a
	 * space before it.
	 */
	public String addSeparatorForHTML(String[] narrationList) {
        StringBuilder sb = new StringBuilder();
        if(narrationList.length > 0) {
            sb.append(narrationList[0]);
            for(int i = 1; i < narrationList.length; i++) {
                SeparatorType s = i == narrationList.length - 1 ? SeparatorType.LAST_ELEMENT : SeparatorType.LAST_BEFORE_ELEMENT;
                String separator = NarrationTemplatesHandler.getSeparatorNarration(s, language,narrationTemplatesHolder);
                
                String style = "<span style=\"color:"+defaultColor+";\"> "+ separator+"</span>";
                sb.append(style).append(narrationList[i]);
            }
        }
        return sb.toString();
      }
	/**
	 * Copies the first array's entries, then before each later array's entries adds one entry of
	 * type other holding the separator; e.g. arrays of 2 and 3 entries give 6 entries. An empty
	 * list gives an empty array.
	 */
	public JSONArray addSeparator(List<JSONArray> tokenJsonArr) {
		JSONArray arr = new JSONArray();
	    if(tokenJsonArr.size() > 0) {
	    	JSONArray initialArr =  tokenJsonArr.get(0); 
	    	for(int i = 0; i < initialArr.length(); i++) {
	    		arr.put(initialArr.get(i));
	    	}
	    	for(int i = 1; i < tokenJsonArr.size(); i++) {
	    		SeparatorType s = i == tokenJsonArr.size() - 1 ? SeparatorType.LAST_ELEMENT : SeparatorType.LAST_BEFORE_ELEMENT;
	    		String separator = NarrationTemplatesHandler.getSeparatorNarration(s, language,narrationTemplatesHolder);
	    		JSONObject jSONObject = new JSONObject();
	    		jSONObject.put("value", separator);
	    		jSONObject.put("type", "other");
	    		arr.put(jSONObject);
	    		JSONArray CurrentArr =  tokenJsonArr.get(i);
	    		for(int j = 0; j < CurrentArr.length(); j++) {
	    			arr.put(CurrentArr.get(j));
	    		}
	    	}
	    }
	    return arr;
	  }
	/**
	 * With properties, builds an inline style from whichever of color, background, bold, font size
	 * and italic are set, e.g. color red and size 12 give "color:red; font-size:12px; ", adds the
	 * merged alt tokens as an encoded title, and writes the encoded token inside a span.
	 */
	private void updateHtmlQueryPhrase(String token, NarratorTokenProperty tokenProp, StringBuilder sb) {
		if (tokenProp != null) {
			Boolean.TRUE.booleanValue();
			String color = tokenProp.getColor();
			String altToken = tokenProp.getAltToken() != null
					? mergeStringArrToString(tokenProp.getAltToken().getValues())
					: null;
			String bgColor = tokenProp.getBgColor();
			Boolean bold = tokenProp.getBold();
			Boolean italic = tokenProp.getItalic();
			Integer fontSize = tokenProp.getFontSize();
			String style = "";
			StringBuilder styleBuilder = new StringBuilder();
			if (color != null) {
				styleBuilder.append("color:").append(color).append(";").append(" ");
			}
			if (bgColor != null) {
				styleBuilder.append("background-color:").append(bgColor).append(";").append(" ");
			}
			if (bold != null && Objects.equals(bold, Boolean.TRUE)) {
				styleBuilder.append("font-weight:bold; ");
			}
			if (fontSize != null) {
				styleBuilder.append("font-size:").append(fontSize).append("px;").append(" ");
			}
			if (italic != null && Objects.equals(italic, Boolean.TRUE)) {
				styleBuilder.append("font-style:italic; ");
			}
			style = styleBuilder.toString();
			String span = "";
			String title = "";
			if (altToken != null) {
				title =  IAMEncoder.encodeHTMLAttribute(altToken);
			}
			if (style.length() > 0 && title.length() > 0) {
				span = "<span style=\"" + style + "\" " + "title=\"" + title + "\"> ";
			} else if (style.length() > 0) {
				span = "<span style=\"" + style + "\"> ";
			} else if (title.length() > 0) {
				span = "<span title=\"" + title + "\"> ";
			}
			token =  IAMEncoder.encodeHTMLAttribute(token);
			sb.append(span).append(token).append("</span>");
		} else {
			if (!token.contains("<span style") && !token.equalsIgnoreCase(" ")) {
				if(defaultColor != null) {
					String style = "<span style=\"color:"+defaultColor+";\"> ";
					sb.append(style).append(token).append("</span>");
				}else {
					sb.append(token);
				}
			} else {
				sb.append(token);
			}
		}
	}
	/**
	 * Joins with single spaces and trims the ends, so {"a", "b"} gives "a b"; a null array gives
	 * null and an empty array an empty string.
	 */
	public String mergeStringArrToString(String[] tokens) {
		if (tokens != null) {
			StringBuilder stringBuilder = new StringBuilder("");
			for (String token : tokens) {
				stringBuilder.append(" ").append(token);
			}
			return stringBuilder.toString().trim();
		}
		return null;
	}
	/**
	 * When fragments exist they replace the text entirely and the token argument is ignored;
	 * otherwise one entry of type other is added with the text as its value.
	 */
	private void updateJSON(JSONArray arr,JSONArray tokenJsonProp, String token){
		if(tokenJsonProp!=null) {
			for(int i = 0; i < tokenJsonProp.length(); i++) {
	    		arr.put(tokenJsonProp.get(i));
	    	}
		}else {
			JSONObject jSONObject = new JSONObject();
    		jSONObject.put("value", token);
    		jSONObject.put("type", "other");
    		arr.put(jSONObject);
		}
	}
}
