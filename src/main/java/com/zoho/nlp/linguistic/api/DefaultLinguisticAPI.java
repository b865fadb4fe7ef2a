package com.zoho.nlp.linguistic.api;

/**
 * In case of any language specific processors need not be applied, default defs are being handled in this class. <p>
 * For undeveloped languages, this class will be referred. After language enhancements it should be changed if needed.
 */
public class DefaultLinguisticAPI extends LinguisticAPI{

	/**
	 * No article is known for languages without their own processor, so callers must handle a null
	 * result.
	 */
	@Override
	public String getArticle(String linguisticEntity) {
		return null;
	}

	/**
	 * This method returns the plural word for the given word
	 * @param word the word
	 * @return the same word (no language specific pluralization)
	 */
	@Override
  public String pluralize(String word) {
    return word;
  }
  
  /**
   * Singular and plural forms are treated as identical here, so round trips return the input
   * unchanged.
   */
  @Override
  public String singularize(String word) {
    return word;
  }

  /**
   * Every entity is reported singular, whatever its tag or text.
   */
  @Override
	public boolean isPlural(String tagValue, String entity) {
		return Boolean.FALSE;
	}
}
