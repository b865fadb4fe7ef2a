/*
 * Supplies the three shared dictionary types, for date, numeric and top/bottom criteria, each
 * bound to its file-path constant.
 */
package com.zoho.nlp.translation.dictionary;

import com.zoho.nlp.translation.model.TranslationModelConstants;

public class TranslationDictionary extends DictionaryType {

  /**
   * Reusing these instances as keys keeps DictionaryHandler's cache at one entry per type, because
   * types match by identity.
   */
  public static final TranslationDictionary DATE_CRITERIA = new TranslationDictionary(
      TranslationModelConstants.TRANSLATION_DATEDICTIONARY_FILE);
  public static final TranslationDictionary NUMERIC_CRITERIA = new TranslationDictionary(
      TranslationModelConstants.TRANSLATION_NUMERICDICTIONARY_FILE);
  public static final TranslationDictionary TOP_BOTTOM_CRITERIA = new TranslationDictionary(
      TranslationModelConstants.TRANSLATION_TOPBOTTOMDICTIONARY_FILE);

  public TranslationDictionary(String filePathProperty) {
    super(filePathProperty);
  }

}
