/*
 * Holds the four Spanish definite articles that getArticle picks by gender and number; they are
 * protected, so only this package and subclasses can reach them.
 */
package com.zoho.nlp.linguistic.api.spanish;

/**
 * Spanish definite articles.
 */
public class SpanishLinguisticConstants {

  protected static final String DEFINITE_ARTICLE_MASCULINE_SINGULAR = "el";
  protected static final String DEFINITE_ARTICLE_FEMININE_SINGULAR = "la";
  protected static final String DEFINITE_ARTICLE_MASCULINE_PLURAL = "los";
  protected static final String DEFINITE_ARTICLE_FEMININE_PLURAL = "las";

}
