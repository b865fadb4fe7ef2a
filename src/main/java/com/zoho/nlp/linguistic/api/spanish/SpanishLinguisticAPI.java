/*
 * Chooses Spanish definite articles and pluralizes Spanish words using tables built once in a
 * static block. Number is guessed from a trailing s, with a short list of singular words that end
 * in s. Gender is guessed from ending patterns, and the feminine patterns override the masculine
 * ones. getArticle strips the plural s before testing gender, and isPlural reuses pluralize,
 * treating any word it leaves unchanged as already plural.
 */
package com.zoho.nlp.linguistic.api.spanish;

import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.linguistic.api.LinguisticAPI;
import com.zoho.utils.Rule;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Spanish linguistic API is done here.
 */
public class SpanishLinguisticAPI extends LinguisticAPI {

  /**
   * Tested with find; any match marks the word masculine unless a pattern in FEMININE_PATTERNS
   * also matches.
   */
  private static final List<Pattern> MASCULINE_PATTERNS = new ArrayList<Pattern>();
  private static final List<Pattern> FEMININE_PATTERNS = new ArrayList<Pattern>();
  /**
   * Ordered; pluralize returns the first rule result that is non-null and not blank.
   */
  public static final List<Rule> PLURALIZEPATTERNS = new ArrayList<Rule>();
  public static final List<String> EXCEPTIONAL_WORDS = new ArrayList<String>();
  public static final BidirectionalMap<String, String> IRREGULARWORDS = new BidirectionalMap<String, String>();
  public static final List<String> SINGULAR_WORDS_ENDS_WITH_S = new ArrayList<String>();

  static {
    MASCULINE_PATTERNS.add(Pattern.compile("(.*)o$"));
    MASCULINE_PATTERNS.add(Pattern.compile("(.*)ma$"));
    MASCULINE_PATTERNS.add(Pattern.compile("(.*)pa$"));
    MASCULINE_PATTERNS.add(Pattern.compile("(.*)l$"));
    MASCULINE_PATTERNS.add(Pattern.compile("(.*)o$"));
    MASCULINE_PATTERNS.add(Pattern.compile("(.*)n$"));
    MASCULINE_PATTERNS.add(Pattern.compile("(.*)[e|es]$"));
    MASCULINE_PATTERNS.add(Pattern.compile("(.*)r$"));
    MASCULINE_PATTERNS.add(Pattern.compile("(.*)os$"));
    MASCULINE_PATTERNS.add(Pattern.compile("(.*)mas$"));
    MASCULINE_PATTERNS.add(Pattern.compile("(.*)pas$"));
    
    FEMININE_PATTERNS.add(Pattern.compile("(.*)i[oó]n$"));

    PLURALIZEPATTERNS.add(new Rule("(.*)a$", "$1as"));
    PLURALIZEPATTERNS.add(new Rule("(.*)e$", "$1es"));
    PLURALIZEPATTERNS.add(new Rule("(.*)i$", "$1is"));
    PLURALIZEPATTERNS.add(new Rule("(.*)o$", "$1os"));
    PLURALIZEPATTERNS.add(new Rule("(.*)u$", "$1us"));
    PLURALIZEPATTERNS.add(new Rule("(.*)á$", "$1ás"));
    PLURALIZEPATTERNS.add(new Rule("(.*)é$", "$1és"));
    PLURALIZEPATTERNS.add(new Rule("(.*)í$", "$1íes"));
    PLURALIZEPATTERNS.add(new Rule("(.*)ó$", "$1ós"));
    PLURALIZEPATTERNS.add(new Rule("(.*)ú$", "$1úes"));
    PLURALIZEPATTERNS.add(new Rule("((.*)([a|e|i|o|u]))y$", "$1yes"));
    // For example "papel" passes every earlier rule and becomes "papeles" here.
    PLURALIZEPATTERNS.add(new Rule("((.*)([a|e|i|o|u]))l$", "$1les"));
    PLURALIZEPATTERNS.add(new Rule("((.*)([a|e|i|o|u]))r$", "$1res"));
    PLURALIZEPATTERNS.add(new Rule("((.*)([a|e|i|o|u]))n$", "$1nes"));
    PLURALIZEPATTERNS.add(new Rule("((.*)([a|e|i|o|u]))d$", "$1des"));
    PLURALIZEPATTERNS.add(new Rule("((.*)([a|e|i|o|u]))j$", "$1jes"));
    PLURALIZEPATTERNS.add(new Rule("((.*)([a|e|i|o|u]))s$", "$1ses"));
    PLURALIZEPATTERNS.add(new Rule("((.*)([a|e|i|o|u]))x$", "$1xes"));
    PLURALIZEPATTERNS.add(new Rule("((.*)([a|e|i|o|u]))ch$", "$1ches"));
    // The z changes to c before es, so "luz" becomes "luces".
    PLURALIZEPATTERNS.add(new Rule("((.*)([a|e|i|o|u]))z$", "$1ces"));
    // "canción" skips the vowel-n rule above because its last vowel is accented, then matches here
    // to give "canciones".
    PLURALIZEPATTERNS.add(new Rule("(.*)ión$", "$1iones"));
    PLURALIZEPATTERNS.add(new Rule("(.*)c$", "$1ques"));
    PLURALIZEPATTERNS.add(new Rule("(.*)g$", "$1gues"));
    
    // Exact-match lookup; these words keep one form in singular and plural, so pluralize returns
    // them unchanged.
    EXCEPTIONAL_WORDS.add("analisis");
    EXCEPTIONAL_WORDS.add("análisis");
    EXCEPTIONAL_WORDS.add("jueves");
    EXCEPTIONAL_WORDS.add("torax");
    EXCEPTIONAL_WORDS.add("tórax");
    EXCEPTIONAL_WORDS.add("ciempiés");
    EXCEPTIONAL_WORDS.add("ciempies");
    EXCEPTIONAL_WORDS.add("pasapure");
    EXCEPTIONAL_WORDS.add("pasapure");
    EXCEPTIONAL_WORDS.add("polisíndeton");
    EXCEPTIONAL_WORDS.add("polisindeton");
    EXCEPTIONAL_WORDS.add("lunes");
    EXCEPTIONAL_WORDS.add("martes");
    EXCEPTIONAL_WORDS.add("miercoles");
    EXCEPTIONAL_WORDS.add("jueves");
    EXCEPTIONAL_WORDS.add("viernes");

    // Irregular words: singular form is the key, plural form the value
    IRREGULARWORDS.put("no", "noes");
    IRREGULARWORDS.put("yo", "yos");
    IRREGULARWORDS.put("club", "clubes");
    IRREGULARWORDS.put("album", "albumes");
    IRREGULARWORDS.put("álbum", "álbumes");
    
    // Exempts these words from the trailing-s plural test in isSingular.
    SINGULAR_WORDS_ENDS_WITH_S.add("mes");
  }

  @Override
  public String getArticle(String word) {
    String article = null;
    boolean isSingular = isSingular(word);
    if (!isSingular) {
      word = getSingularWord(word);
    }
    boolean isMasculine = isMasculine(word);
    if (isMasculine) {
      if (isSingular) {
        article = SpanishLinguisticConstants.DEFINITE_ARTICLE_MASCULINE_SINGULAR;

      } else {
        article = SpanishLinguisticConstants.DEFINITE_ARTICLE_MASCULINE_PLURAL;

      }
    } else {
      if (isSingular) {
        article = SpanishLinguisticConstants.DEFINITE_ARTICLE_FEMININE_SINGULAR;
      } else {
        article = SpanishLinguisticConstants.DEFINITE_ARTICLE_FEMININE_PLURAL;
      }
    }
    return article;
  }

  @Override
  public String pluralize(String word) {
    if (!isSingular(word)) {
      return word;
    }

    if (EXCEPTIONAL_WORDS.contains(word)) {
      return word;
    }

    if (IRREGULARWORDS.containsKey(word)) {
      return IRREGULARWORDS.getVal(word);
    }

    for (Rule replacer : PLURALIZEPATTERNS) {
      String replacedWord = replacer.replace(word);
      if (replacedWord != null && !replacedWord.trim().isEmpty())
        return replacedWord;
    }

    return word;
  }

  @Override
  public String singularize(String word) {
    return word;
  }

  /**
   * The feminine loop runs last so it has the final say: "canción" matches the n ending, then the
   * ión pattern resets the result to false.
   */
  private boolean isMasculine(String word) {
    boolean isMasculine = Boolean.FALSE;
    for (Pattern pattern : MASCULINE_PATTERNS) {
      if(pattern.matcher(word).find()){
        isMasculine = Boolean.TRUE;
      }
    }
    for (Pattern pattern : FEMININE_PATTERNS) {
      if(pattern.matcher(word).find()){
        isMasculine = Boolean.FALSE;
      }
    }
    return isMasculine;
  }
  
  /**
   * A null word throws NullPointerException here; only a lowercase trailing s marks a word as
   * plural.
   */
  private boolean isSingular(String word) {
    if(SINGULAR_WORDS_ENDS_WITH_S.contains(word)) {
      return true;
    }
    return !word.endsWith("s");
  }
  
  /**
   * Drops only the single final character, so "libros" gives "libro".
   */
  private String getSingularWord(String word) {
    if(!isSingular(word)) {
      return word.substring(0, word.length() - 1);
    }
    return word;
  }

	@Override
	public boolean isPlural(String tagValue, String entity) {
		boolean isPlural = Boolean.FALSE;
    if (entity != null) {
      String pluralWord = this.pluralize(entity);
      if(pluralWord != null && entity.trim().equals(pluralWord.trim())) {
        isPlural = Boolean.TRUE;
      }
    }
    return isPlural;
  }

}
