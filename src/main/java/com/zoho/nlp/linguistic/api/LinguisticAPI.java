package com.zoho.nlp.linguistic.api;

import com.zoho.nlp.treedatastructure.TreeUtil;

/**
 * With this abstract class we can get language specific linguistic data for the given linguistic entity.
 */
public abstract class LinguisticAPI {

  /**
   * Implementations may return null when the language has no article rule.
   */
  public abstract String getArticle(String linguisticEntity);
  
  /**
   * This method returns the plural word for the given singular word
   * @param word the singular word
   * @return the plural word
   */
  public abstract String pluralize(String word);
  
  public abstract String singularize(String word);

	/**
	 * This method handles each word's first letter as upper case.
	 *
	 * @param word
	 * @return the first letter capitalized word
	 */
	public String capitalizeFirstLetter(String word) {
		// A null or empty word is returned as is; only the first char is upper-cased and the rest
		// is left untouched.
		String finalWord = word;
		if(word != null) {
	    if (!word.isEmpty() && !word.equals("")) {
	      finalWord = word.substring(0, 1).toUpperCase() + word.substring(1);
	    }
		} else {
		  finalWord = null;
		}
		return finalWord;
	}

	/**
	 * Title case is used to convert any normal string to title case.
	 *
	 * @param word
	 * @return the title case string (all first letter capitalized words will be returned)
	 */
	public String toTitleCase(String word) {
		String finalWord = null;
		if(word != null) {
			StringBuilder finalWordBuilder = new StringBuilder();
			// Lower-casing first means "hELLO wORLD" becomes "Hello World", not "HELLO WORLD".
			word = word.toLowerCase();

			String[] tokens = TreeUtil.splitByWhiteSpace(TreeUtil.preProcessValueWithCase(word));
			for (String token : tokens) {
				String firstCharWithUpperCase = capitalizeFirstLetter(token.toLowerCase());
				// Tokens are joined with single spaces and the trailing one is trimmed, so the
				// original spacing between words is not kept.
				if (firstCharWithUpperCase != null) {
					finalWordBuilder.append(firstCharWithUpperCase).append(" ");
				}
			}
			finalWord = finalWordBuilder.toString().trim();
		}
		return finalWord;
	}

	/**
	 * tagValue is a POS tag such as "NNS"; an implementation may use the tag, the entity text, or
	 * both.
	 */
	public abstract boolean isPlural(String tagValue, String entity);
}
