package com.zoho.nlp.linguistic.api;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.util.NLPUtil;

public class LinguisticAPIUtil {

  public static String getArticle(String linguisticEntity, Language language) {
    LinguisticAPI linguisticAPI = LinguisticAPIFactory
        .getInstance(language);
    return linguisticAPI.getArticle(linguisticEntity);
  }
  
  /**
   * Matches only the lower-case form, e.g. "article" gives ARTICLE but "Article" gives null; null
   * means no type matched.
   */
  public static LinguisticType getLinguisticType(String handlerName) {
    for (LinguisticType value : LinguisticType.values()) {
      if(value.toString().toLowerCase().equals(handlerName)) {
        return value;
      }
    }
    return null;
  }

	/**
	 * This method returns the plural word for the given singular word
	 *
	 * @param word the singular word
	 * @return pluralWord plural word
	 */
	public static String pluralize(String word) {
    // Uses the language of the current query, not a fixed one.
    return pluralize(word, NLPUtil.getQueryLanguage());
  }

  public static String pluralize(String word, Language language) {
	  LinguisticAPI linguisticAPI = LinguisticAPIFactory.getInstance(language);
    return linguisticAPI.pluralize(word);
  }

	/**
	 * This method handles each word's first letter as upper case.
	 *
	 * @param word
	 * @return the first letter capitalized word
	 */
	public static String capitalizeFirstLetter(String word) {
		// The result does not depend on the language, since capitalizeFirstLetter is not
		// overridden in the classes shown.
		LinguisticAPI linguisticAPI = LinguisticAPIFactory.getInstance(NLPUtil.getQueryLanguage());
		return linguisticAPI.capitalizeFirstLetter(word);
	}

	/**
	 * Determines, with the language specific API, whether the entity is plural, using the tag value
	 * and/or the entity itself.
	 *
	 * @param tagValue
	 * @param entity
	 * @return Boolean which defines whether the entity is plural or not
	 */
	public static boolean isPlural(String tagValue, String entity, Language language) {
		LinguisticAPI linguisticAPI = LinguisticAPIFactory.getInstance(language);
		return linguisticAPI.isPlural(tagValue, entity);
	}
}
