/*
 * Pluralizes English nouns using three static tables filled once in the static block: exceptional
 * words returned unchanged, a bidirectional map from irregular singulars to plurals, and an
 * ordered list of suffix rewrite rules. pluralize hands the word to convertToPluralForm with a
 * noun tag, which consults the tables in that order and falls back to appending s. Articles and
 * singularization come back as null or unchanged, and plural detection looks only at a POS tag.
 */
package com.zoho.nlp.linguistic.api.english;

import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.engine.POSTagger;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.linguistic.api.LinguisticAPI;
import com.zoho.nlp.resource.models.ModelHandler;
import com.zoho.utils.Rule;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * With this class language specific linguistic functionalities can be retrieved.
 */
public class EnglishLinguisticAPI extends LinguisticAPI {

	/**
	 * Order is priority: convertToPluralForm returns the first rule result it accepts, so a more
	 * specific ending must be listed before a more general one.
	 */
	public static final List<Rule> PLURALIZEPATTERNS = new ArrayList<Rule>();
	public static final BidirectionalMap<String, String> IRREGULARWORDS = new BidirectionalMap<String, String>();
	public static final List<String> EXCEPTIONAL_WORDS = new ArrayList<String>();

	private static final Logger LOGGER = Logger.getLogger(EnglishLinguisticAPI.class.getName());

	static {
		// For example "chairman" matches this first rule and becomes "chairmen", before any later
		// rule is tried.
		PLURALIZEPATTERNS.add(new Rule("(.*)man$", "$1men"));
		PLURALIZEPATTERNS.add(new Rule("(.*)ss$", "$1sses"));
		PLURALIZEPATTERNS.add(new Rule("(.*)sh$", "$1shes"));
		PLURALIZEPATTERNS.add(new Rule("(.*)ch$", "$1ches"));
		PLURALIZEPATTERNS.add(new Rule("(.*)x$", "$1xes"));
		PLURALIZEPATTERNS.add(new Rule("(.*)z$", "$1zes"));
		PLURALIZEPATTERNS.add(new Rule("(.*)o$", "$1oes"));
		PLURALIZEPATTERNS.add(new Rule("(.*)us$", "$1i"));
		PLURALIZEPATTERNS.add(new Rule("(.*)is$", "$1es"));
		// Only the Greek endings "erion" and "menon" take a, e.g. "criterion" to "criteria"; other
		// words ending in on, e.g. "season", fall through to the plain s.
		PLURALIZEPATTERNS.add(new Rule("((.*)([t|s|n|g]))ion$", "$1ions"));
		PLURALIZEPATTERNS.add(new Rule("(.*(eri|men))on$", "$1a"));
		PLURALIZEPATTERNS.add(new Rule("(.*)f$", "$1ves"));
		PLURALIZEPATTERNS.add(new Rule("(.*)fe$", "$1ves"));
		PLURALIZEPATTERNS.add(new Rule("(.*)ix$", "$1ices"));
		PLURALIZEPATTERNS.add(new Rule("(.*)ex$", "$1ices"));
		PLURALIZEPATTERNS.add(new Rule("(.*)eau$", "$1eaux"));
		PLURALIZEPATTERNS.add(new Rule("(.*)um$", "$1a"));
		PLURALIZEPATTERNS.add(new Rule("(.*)a$", "$1ae"));
		PLURALIZEPATTERNS.add(new Rule("(l|m)ouse$", "$1ice"));
		PLURALIZEPATTERNS.add(new Rule("((.*)([a|e|i|o|u]))y$", "$1ys"));
		PLURALIZEPATTERNS.add(new Rule("((.*)([^aeiou]))y$", "$1ies"));
		// Catches remaining words ending in s, so "gas" becomes "gases"; a word matching no rule
		// gets a plain s appended by the caller.
		PLURALIZEPATTERNS.add(new Rule("(.*)s$", "$1es"));

		// Irregular words: singular form is the key, plural form the value

		addIrregularWord("man", "men");
		addIrregularWord("woman", "women");
		addIrregularWord("bureau", "bureaus");
		addIrregularWord("child", "children");
		addIrregularWord("corpus", "corpora");
		addIrregularWord("die", "dice");
		addIrregularWord("foot", "feet");
		addIrregularWord("genus", "genera");
		addIrregularWord("goose", "geese");
		addIrregularWord("ox", "oxen");
		addIrregularWord("person", "people");
		addIrregularWord("tooth", "teeth");
		// Looked up by exact, case-sensitive list matching, so "sheep" is kept as it is but
		// "Sheep" is not treated as exceptional.
		EXCEPTIONAL_WORDS.add("advice");
		EXCEPTIONAL_WORDS.add("aircraft");
		EXCEPTIONAL_WORDS.add("apparatus");
		EXCEPTIONAL_WORDS.add("bison");
		EXCEPTIONAL_WORDS.add("corps");
		EXCEPTIONAL_WORDS.add("cod");
		EXCEPTIONAL_WORDS.add("connon");
		EXCEPTIONAL_WORDS.add("deer");
		EXCEPTIONAL_WORDS.add("fish");
		EXCEPTIONAL_WORDS.add("furniture");
		EXCEPTIONAL_WORDS.add("gymnastics");
		EXCEPTIONAL_WORDS.add("headquarters");
		EXCEPTIONAL_WORDS.add("information");
		EXCEPTIONAL_WORDS.add("knowledge");
		EXCEPTIONAL_WORDS.add("means");
		EXCEPTIONAL_WORDS.add("moose");
		EXCEPTIONAL_WORDS.add("money");
		EXCEPTIONAL_WORDS.add("music");
		EXCEPTIONAL_WORDS.add("offspring");
		EXCEPTIONAL_WORDS.add("public");
		EXCEPTIONAL_WORDS.add("rice");
		EXCEPTIONAL_WORDS.add("series");
		EXCEPTIONAL_WORDS.add("sheep");
		EXCEPTIONAL_WORDS.add("scenery");
		EXCEPTIONAL_WORDS.add("scissors");
		EXCEPTIONAL_WORDS.add("species");
		EXCEPTIONAL_WORDS.add("trout");
		EXCEPTIONAL_WORDS.add("swine");
		EXCEPTIONAL_WORDS.add("yoke");
	}

	@Override
	public String pluralize(String word) {
		String convertedWord;
		try {
			convertedWord = convertToPluralForm(word, "NN", 1);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Error while pluralizing the word", e);
			convertedWord = word;
		}
		return convertedWord;
	}

	@Override
	public String getArticle(String linguisticEntity) {
		return null;
	}

	@Override
	public String singularize(String word) {
	  return word;
	}
  
  /**
   * Joins the tokens with single spaces; the final trim drops the trailing separator, and an empty
   * array yields an empty string.
   */
  private String convertToWord(String[] wordArray) {
		StringBuilder word = new StringBuilder();
		for (String w : wordArray) {
			word.append(w);
			word.append(" ");
		}
		return word.toString().trim();
	}

  /**
   * Checks run in a fixed order: exceptional list, irregular map, then the tag. NN and NNP get the
   * first accepted rule result or a plain s. NNS and NNPS, or any tag with wordCount of one or
   * less, stay unchanged. Other tags with more than one word get a plain s.
   */
  public String convertToPluralForm(String word, String posTag, int wordCount) {
		String tempWord = word;
		if (EXCEPTIONAL_WORDS.contains(tempWord)) {
			return word;
		} else if (isIrregularWord(tempWord)) {
			// A word found as a plural value (e.g. "men") is already plural and is kept as it is.
			return getPluralFormOfIrregularWord(tempWord);
		} else if (posTag.equals("NN") || posTag.equals("NNP")) {
			for (Rule replacer : PLURALIZEPATTERNS) {
				String replacedWord = replacer.replace(tempWord);
				if (replacedWord != null && replacedWord.trim() != "")
					return replacedWord;
			}
			return word + "s";
		} else if (posTag.equals("NNS") || posTag.equals("NNPS") || wordCount <= 1) {
			return word;
		}
		return word + "s";
	}

	/**
	 * For tags NN, IN, NN the first NN sets index 0 and the IN right after it stops the loop,
	 * returning 0. For JJ, NN any non-noun sets the last index, giving 1. An empty array returns
	 * -1.
	 */
	private int getPrincipleTokenIndex(String[] posTags) {
		int index = -1;
		for (int i = 0; i < posTags.length; i++) {
			if (posTags[i].equals("NN") || posTags[i].equals("NNP")) {
				index = i;
			} else if (posTags[i].equals("IN") && index == i - 1) {
				break;
			} else {
				index = posTags.length - 1;
			}
		}
		return index;
	}

	/**
	 * True when the word is either a singular key or a plural value, so both "child" and
	 * "children" count.
	 */
	private static boolean isIrregularWord(String word) {
		return (IRREGULARWORDS.containsKey(word) || IRREGULARWORDS.containsValue(word));
	}

	/**
	 * Plural values have no key entry and are returned as they are.
	 */
	private static String getPluralFormOfIrregularWord(String word) {
		return IRREGULARWORDS.containsKey(word) ? IRREGULARWORDS.getVal(word) : word;
	}

	/**
	 * Reverse lookup from a plural value to its singular key.
	 */
	private static String getSingularFormOfIrregularWord(String word) {
		return IRREGULARWORDS.getKey(word);
	}

	/**
	 * Builds a new tagger on every call and tags with the model from ModelHandler; failures
	 * propagate as NLPException.
	 */
	private static String[] getPOSTag(String[] tokens) throws NLPException {
		POSTagger tagger = new POSTagger();
		return tagger.tag(ModelHandler.getPOSModel(), tokens);
	}

	private static void addIrregularWord(String singular, String plural) {
		IRREGULARWORDS.put(singular, plural);
	}

	@Override
	public boolean isPlural(String tagValue, String entity) {
    boolean isPlural = Boolean.FALSE;
    if(tagValue != null && tagValue.equalsIgnoreCase("NNS")) {
      isPlural = Boolean.TRUE;
    }
    return isPlural;
	}

}
