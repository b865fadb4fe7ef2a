package com.zoho.nlp.autosuggestion;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.autosuggestion.datastructure.ASMetaDataHolder;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.phrasepredictor.TemplateConstants;
import com.zoho.nlp.dbdetails.ClusterDetails;
import com.zoho.nlp.engine.Annotation;
import com.zoho.nlp.engine.AnnotationType;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.phrasepredictor.PhrasePredictor;
import com.zoho.nlp.phrasepredictor.PhrasePredictorUtil;
import com.zoho.nlp.treedatastructure.trie.TreeConstants;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.wordprediction.QueryCursorPos;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import opennlp.tools.util.Span;

import org.json.JSONException;

public class ASUtil {

  private final static Logger LOGGER = Logger.getLogger(ASUtil.class.getName());

  /**
   * This matches only the plain space character, so tabs and other whitespace are kept by
   * removeWhiteSpaces.
   */
  private static Pattern replaceWhiteSpacePattern = Pattern.compile(" ");

  /**
   * Group 1 is optional and, when present, must start with a non-whitespace character. Group 2 is
   * the final whitespace character. Example: "male  " gives group 1 = "male " and group 2 = " ". A
   * string of only a single space gives group 1 = null.
   */
  private static Pattern startsWithAlphaNumEndsWithSpacePattern = Pattern.compile("(^\\S.*)?([\\t\\r\\n\\s])$");

  /**
   * Despite the name, the whole string must be tabs or whitespace and must not be empty.
   */
  private static Pattern startsWithWhiteSpacePattern = Pattern.compile("^[\\t\\s]+$");

  private static final HashMap<String, String> TEMPLATE_WISE_DEFAULTVALUE = new HashMap<String, String>();
  private static final HashMap<String, String> TEMPLATE_WISE_DEFAULTSTEMMEDVALUE = new HashMap<String, String>();

  /**
   * function responsible for checking whether auto suggestion enabled for
   * language
   * 
   * @param language
   *          --@type {@link Language} respective language
   * @return {@link Boolean} true => if auto suggestion enabled,<br>
   *         false - otherwise
   */
  public static boolean isAutoSuggestEnabledForLanguage(Language language) {
    // Enabled is the default. Only the property value "false", ignoring case and surrounding
    // spaces, turns it off. A lookup failure is logged and leaves suggestions enabled. The
    // language argument is not consulted.
    Boolean isAutoSuggestEnabled = Boolean.TRUE;
    try {
      String propValue;
      propValue = NLPUtil.getPropertyValue("RAZ_ALLOW_TEMPLATES_SUGGESTIONS");
      if ( (propValue !=null) && (propValue.trim().equalsIgnoreCase("false"))) { // if property is set to false, auto suggestion is disabled
        isAutoSuggestEnabled = Boolean.FALSE;
      }
    } catch (Exception ex) {
      LOGGER.log(Level.SEVERE, "Exception when checking isAutoSuggestEnabledForLanguage", ex);
    }
    return isAutoSuggestEnabled;
  }

  /**
   * check whether value contains partially typed template word
   * 
   * @param partialEnteredQuery
   *          --@type {@link String} partial entered query
   * @return {@link Boolean} <br>
   *         true => if contains partially typed template word in auto
   *         suggestion,<br>
   *         false - otherwise
   */
  public static Boolean containsPartialEnteredQuery(String partialEnteredQuery) {
    if (partialEnteredQuery == null) {
      return Boolean.FALSE;
    } else if (partialEnteredQuery.isEmpty()) {
      return Boolean.FALSE;
    } else {
      return Boolean.TRUE;
    }
  }

  /**
   * get partially typed template word
   * 
   * @param templateTokens
   *          --@type {@link String[]} template tokens
   * @param partialEnteredQuery
   *          --@type {@link String} partial entered query
   * @return {@link String} partially entered query
   */
  public static String getPartialEnteredEntity(String[] templateTokens, String partialEnteredQuery) {
    // A partial entity is returned only for a single-token template. It is lowercased, and an
    // empty string stays empty.
    if ( (templateTokens.length == 1) && (partialEnteredQuery != null)) {
      return convertToLowerCase(partialEnteredQuery);
    }
    return null;
  }

  /**
   * function responsible for removing white spaces from value
   * 
   * @param sourceString
   *          --@type {@link String} source string
   * @return {@link String} white space removed value
   */
  public static String removeWhiteSpaces(String sourceString) {
    // This throws on null input. Only ' ' characters are removed.
    Matcher matcher = replaceWhiteSpacePattern.matcher(sourceString);
    if (matcher.find()) { // if matched
      sourceString = matcher.replaceAll(""); // replace the string with empty string
    }
    return sourceString;
  }

  /**
   * function responsible for splitting value by whitespace
   * 
   * @param value
   *          --@type {@link String} value
   * @return --@type {@link String[]} splitted values
   */
  public static String[] splitByWhilteSpace(String value) {
    if (value != null) {
      // After trimming, inner runs of spaces still produce empty tokens. Example: "a  b" gives
      // ["a", "", "b"]. An empty or blank input gives [""], not an empty array.
      value = getTrimmedValue(value);// remove leading and trailing spaces in value
      return value.split(" "); // split value by white space
    } else {
      return new String[] {};
    }
  }

  /**
   * function responsible for checking whether source string consists only of
   * white space
   *
   * @param soureString
   *          --@type {@link String} source string
   * @return {@link Boolean} true => if string consists only of white space,<br>
   *         false - otherwise
   */
  public static boolean isWhiteSpace(String soureString) {
    // find() with the anchored pattern means the entire string must be whitespace. Null input
    // throws.
    Matcher matcher = startsWithWhiteSpacePattern.matcher(soureString);
    return matcher.find();
  }

  /**
   * function responsible for checking candidate is special character
   * 
   * @param candidate
   *          --@type {@link String} candidate to check
   * @return {@link Boolean} true => if candidate is special character,<br>
   *         false - otherwise
   */
  public static boolean isSpecialCharacter(String candidate) {
    if (TreeConstants.NER_PREPROCESSING_SPECICL_CHAR_SET.contains(candidate)) {
      return Boolean.TRUE;
    } else {
      return Boolean.FALSE;
    }
  }

  /**
   * function responsible for converting string array to unique linked hashset
   * 
   * @param values
   *          --@type {@link String[]} values to convert
   * @return {@link Set}&lt;{@link String}&gt; set of linked hash value
   */
  public static Set<String> convertArrayToLinkedHashSet(String[] values) {
    // Duplicates are dropped and first-seen order is kept. Example: ["a", "b", "a"] gives {a, b}.
    return new LinkedHashSet<>(Arrays.asList(values));
  }

  /**
   * merge the value with special characters
   * 
   * @param query
   *          --@type {@link String} query
   * @param specialChar
   *          --@type {@link String} special character
   * @return {@link String} special characters merged value
   */
  public static String mergeBySpecialChar(String query, String specialChar) {
    // specialChar is a regex replacement string, so a "$" or "\" in it is interpreted rather than
    // copied literally.
    return query.replaceAll(" ", specialChar);
  }

  /**
   * merge value by white space
   * 
   * @param tokens
   *          --@type {@link String[]} tokens
   * @return {@link String} space merged value
   */
  public static String mergeByWhiteSpace(String[] tokens) {
    StringBuilder stringBuilder = new StringBuilder("");
    if (tokens != null) {
      for (String token : tokens) {
        // A null token is appended as the text "null". The trailing space is trimmed away below,
        // along with any leading or trailing spaces of the tokens themselves.
        stringBuilder.append(token).append(" ");
      }
    }
    return stringBuilder.toString().trim();
  }

  /**
   * split the string by white space character
   * 
   * @param query
   *          --@type {@link String} query
   * @return {@link String[]} tokens split by space
   */
  public static String[] splitByWhiteSpace(String query) {
    if (query != null) {
      // Unlike splitByWhilteSpace, null input returns null here, not an empty array.
      ArrayList<String> tokens = new ArrayList<String>(); // empty tokens from consecutive spaces are skipped
      String[] whiteSpaceSplittedTokens = query.split(" ");
      for (String whiteSpaceSplittedToken : whiteSpaceSplittedTokens) {
        if (!whiteSpaceSplittedToken.isEmpty()) {
          tokens.add(whiteSpaceSplittedToken);
        }
      }
      return tokens.toArray(new String[tokens.size()]);
    } else {
      return null;
    }
  }

  /**
   * get tokens and respective end space after last token if any. If there is
   * end space and last character it is regarded as tokens,<br>
   * <b> EXAMPLE</b>: if query is "male  ", tokens are "male " and " "
   * 
   * @param sourceString
   *          --@type {@link String} source string
   * @return {@link String[]} <br>
   *         index 0 - matching tokens,<br>
   *         index 1 - end spaces, if any
   */
  public static String[] getEndSpacedTokens(String sourceString) {
    String[] tokens = null;
    Matcher matcher = startsWithAlphaNumEndsWithSpacePattern.matcher(sourceString);
    if (matcher.find()) { // if matched
      // Group 1 may be null when the input has only a single trailing whitespace character. A
      // string not ending in whitespace returns null overall.
      tokens = new String[] {matcher.group(1), matcher.group(2)};
    }
    return tokens;
  }

  /**
   * function responsible for whether last token is ended with space
   * 
   * @param sourceString
   *          --@type {@link String} source string
   * @return {@link Boolean} true => if token ending with space,<br>
   *         false - otherwise
   */
  public static boolean isTokenEndingWithSpace(String sourceString) {
    // True only when the last character is whitespace. An empty string is false.
    Matcher matcher = startsWithAlphaNumEndsWithSpacePattern.matcher(sourceString);
    return matcher.find();
  }

  /**
   * get original value builder by appending the values of the original spans
   * 
   * @param orgASSpans
   *          --@type {@link ASSpan[]} original auto suggestion spans
   * @return --@type {@link StringBuilder} original value builder
   */
  public static StringBuilder getOrgValueBuilder(ASSpan[] orgASSpans) {
    StringBuilder lowerCasedOrgValueBuilder = new StringBuilder();
    for (ASSpan orgASSpan : orgASSpans) {
      String tempOrgValue = orgASSpan.getSpanValue();
      lowerCasedOrgValueBuilder.append(tempOrgValue);
    }
    return lowerCasedOrgValueBuilder;
  }

  /**
   * Some suggestions of auto suggest will be valid token, when they are part of
   * column, so during place suggestion, we need to update about, which column
   * will be given priority<br>
   * 
   * @param metaDataHolder
   *          --@type {@link ASMetaDataHolder} meta data holder
   * @param asSpans
   *          --@type {@link List}&lt;{@link ASSpan}&gt; auto suggestion spans
   * @throws InstantiationException
   * @throws IllegalAccessException
   * @throws Exception
   */
  public static void updateClusterIDAndColumnDataHandler(ASMetaDataHolder metaDataHolder, List<ASSpan> asSpans) throws InstantiationException, IllegalAccessException, Exception {
    for (ASSpan asSpan : asSpans) {
      MetaDataInfo[] metaDataInfo = asSpan.getMetaInfo();
      Boolean isValidToken = asSpan.isValidToken();
      // Only a valid token that resolves to exactly one column decides the cluster. Ambiguous
      // tokens with several columns are skipped.
      if (isValidToken && (metaDataInfo != null) && (metaDataInfo.length == 1)) {
        MetaDataInfo topMostColDetails = metaDataInfo[0];
        ClusterDetails clusterDetails = new ClusterDetails(topMostColDetails.getClusterID());
        metaDataHolder.getdBDetails().addClusterDetails(clusterDetails);
        // Only the first qualifying span registers a cluster, so span order sets the priority.
        break; // only the first valid token with a single column is considered
      }
    }

  }


  /**
   * get string value by concatenating the values of auto suggestion spans
   * 
   * @param asSpans
   *          --@type {@link ASSpan[]} auto suggestion spans
   * @return {@link String} string value from auto suggestion spans
   * @throws IOException
   */
  public static String getStringValueFromASSpans(ASSpan[] asSpans) throws IOException {
    StringBuilder stringBuilder = new StringBuilder("");
    for (ASSpan asSpan : asSpans) {
      stringBuilder.append(asSpan.getSpanValue());
    }
    return stringBuilder.toString();
  }

  /**
   * function responsible for getting trimmed string value from auto suggestion
   * spans
   * 
   * @param asSpans
   *          --@type {@link ASSpan[]} auto suggestion spans
   * @return {@link String} string value
   * @throws IOException
   */
  public static String getTrimmedStringValueFromASSpans(ASSpan[] asSpans) throws IOException {
    StringBuilder stringBuilder = new StringBuilder("");
    for (ASSpan asSpan : asSpans) {
      // Each span is lowercased and has its spaces removed before concatenation, so "New York"
      // followed by "City" gives "newyorkcity".
      String lowerCasedValue = asSpan.getSpanValue().toLowerCase();
      stringBuilder.append(removeWhiteSpaces(lowerCasedValue));
    }
    return stringBuilder.toString();
  }

  /**
   * function responsible for checking an extra space is required in auto
   * suggestion
   * 
   * @param suggestionsAfter
   *          --@type {@link String} suggestions after
   * @param asSpans
   *          --@type {@link ASSpan[]} auto suggestion spans
   * @return {@link Boolean} true => if extra space is required,<br>
   *         false - otherwise
   */
  public static boolean isExtraSpaceRequired(String suggestionsAfter, ASSpan[] asSpans) {
    // With no spans there is nothing to separate, so no space is added. Otherwise a space is
    // required unless suggestionsAfter already ends in whitespace.
    if (asSpans.length == 0) {
      return Boolean.FALSE;
    }
    return !isTokenEndingWithSpace(suggestionsAfter);
  }

  /**
   * function responsible for convert source string to lower case
   * 
   * @param sourceString
   *          --@type {@link String} source string
   * @return {@link String} lowercase string
   */
  public static String convertToLowerCase(String sourceString) {
    return sourceString.toLowerCase();
  }

  /**
   * get space trimmed value
   * 
   * @param orgValue
   *          --@type {@link String} original value
   * @return {@link String} space trimmed value
   */
  public static String getSpaceTrimmedValue(String orgValue) {
    // Leading and trailing horizontal whitespace, including tabs and non-breaking spaces that
    // trim() ignores, is first replaced by a single space, which trim() then removes.
    String spaceTrimmedValue = orgValue.replaceAll("(^\\h*)|(\\h*$)", " ");
    return spaceTrimmedValue.trim();
  }

  /**
   * get trimmed value
   * 
   * @param value
   *          --@type {@link String} value
   * @return {@link String} trimmed value
   */
  public static String getTrimmedValue(String value) {
    return value.trim();
  }

  /**
   * get predicted phrases
   * 
   * @param currentQuery
   *          --@type {@link String} current query
   * @param template
   *          --@type {@link String} template
   * @param partialEnteredQuery
   *          --@type{@link String} partially entered query, if any
   * @param suggestionsAfter
   *          --@type {@link String} suggestions after
   * @param asSpans
   *          --@type {@link ASSpan[]} auto suggestion spans
   * @param containsPartialEnteredQuery
   *          --@type {@link Boolean} contains partially entered query in current
   *          query
   * @param queryEndType
   *          --@type {@link QueryCursorPos} query end type
   * @param phrasePredictor
   *          --@type {@link PhrasePredictor} phrase predictor
   * @return {@link String[]} predicted phrases
   * @throws IOException
   * @throws ClassNotFoundException
   */
  public static String[] getPredictedPhrases(String currentQuery, String template, String partialEnteredQuery, String suggestionsAfter, ASSpan[] asSpans, Boolean containsPartialEnteredQuery, QueryCursorPos queryEndType, PhrasePredictor phrasePredictor) throws IOException, ClassNotFoundException {
    Boolean isExtraSpaceRequired = false;
    // An empty suggestionsAfter short-circuits before currentQuery is read, so currentQuery may be
    // null only in that case.
    if (suggestionsAfter.isEmpty()) {
      return new String[] {};
    }

    else if (currentQuery.equals(suggestionsAfter)) { // phrases are predicted only when current query equals suggestion after
      return phrasePredictor.getPredictedEndPhrases(asSpans, template, partialEnteredQuery, containsPartialEnteredQuery, queryEndType);
    } else { // no phrase suggestions, if result not equals
      return new String[] {};
    }
  }

  /**
   * function responsible for getting ner spans for auto suggestion spans
   * 
   * @param asSpans
   *          --@type {@link ASSpan[]} auto suggestion spans
   * @return {@link Span[]} NER spans
   */
  public static Span[] getNERSpansUsingASSpans(ASSpan[] asSpans) {
    List<Span> nerSpanList = new ArrayList<Span>();
    Double extraSpace = 1.0;
    for (ASSpan asSpan : asSpans) {
      String asSpanType = asSpan.getSpanType();
      // A span whose type is "other" carries no entity and is left out. A null span type throws
      // here.
      if (!asSpanType.equals("other")) {
        // Every span gets a fixed probability of 1.0.
        Span nerSpan = new Span(asSpan.getStart(), asSpan.getEnd(), asSpan.getSpanType(), extraSpace);
        nerSpanList.add(nerSpan);
      }
    }
    return nerSpanList.toArray(new Span[nerSpanList.size()]);
  }

  /**
   * get span wise locations based on auto suggestion spans
   * 
   * @param asSpans
   *          --@type {@link ASSpan[]} auto suggestion spans
   * @return {@link Map}&lt;{@link Span}, {@link MetaDataInfo[]}&gt; span wise
   *         meta data info
   */
  public static Map<Span, MetaDataInfo[]> getSpanWiseLocationsUsingASpans(ASSpan[] asSpans) {
    Map<Span, MetaDataInfo[]> spanWiseMetaDataInformation = new HashMap<Span, MetaDataInfo[]>();
    for (ASSpan asSpan : asSpans) { // ASSpan key
      updateSpanWiseLocationsUsingASSpan(asSpan, spanWiseMetaDataInformation);
    }
    return spanWiseMetaDataInformation;
  }


  /**
   * update span wise locations using auto suggestion span
   * 
   * @param asSpan
   *          --@type {@link ASSpan} auto suggestion span
   * @param spanWiseLocations
   *          --@type {@link Map}&lt;{@link Span}, {@link MetaDataInfo[]}&gt; span
   *          wise locations
   */
  private static void updateSpanWiseLocationsUsingASSpan(ASSpan asSpan, Map<Span, MetaDataInfo[]> spanWiseLocations) {
    MetaDataInfo[] columnDetails = asSpan.getMetaInfo();
    // Type-qualified spans are used as keys, so two ASSpans with the same boundaries and type
    // overwrite each other, and the later one wins.
    Span span = new Span(asSpan.getStart(), asSpan.getEnd(), asSpan.getSpanType());
    spanWiseLocations.put(span, columnDetails); // put the NER Span vs respective column details
  }

  /**
   * get all meta data information from the map of column type with meta data
   * info array
   * 
   * @param columnTypeVSMetaDataInfoArr
   *          --@type {@link Map}&lt;{@link ColumnType}, {@link MetaDataInfo[]}&gt;
   *          column type with meta data info array
   * @return {@link MetaDataInfo[]} all meta data information
   */
  public static MetaDataInfo[] getAllMeta(Map<ColumnType, MetaDataInfo[]> columnTypeVSMetaDataInfoArr) {
    List<MetaDataInfo> metaDataInformationList = new ArrayList<MetaDataInfo>();
    // Arrays from every column type are concatenated in the map's iteration order. Duplicates are
    // kept, and a null array throws.
    Iterator<Map.Entry<ColumnType, MetaDataInfo[]>> iterator = columnTypeVSMetaDataInfoArr.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<ColumnType, MetaDataInfo[]> entry = iterator.next();
      MetaDataInfo[] metaDataInfoArr = entry.getValue();
      metaDataInformationList.addAll(Arrays.asList(metaDataInfoArr));
    }
    return metaDataInformationList.toArray(new MetaDataInfo[metaDataInformationList.size()]);
  }

  /**
   * get all meta data information from the map of column type with meta data
   * info array
   * 
   * @param columnTypeVSMetaDataInfoArr
   *          --@type {@link Map}&lt;{@link ColumnType}, {@link MetaDataInfo[]}&gt;
   *          column type with meta data info array
   * @return {@link MetaDataInfo[]} all meta data information
   * @throws JSONException
   */
  public static MetaDataInfo[] getAllMetaInfoArr(Map<ColumnType, MetaDataInfo[]> columnTypeVSMetaDataInfoArr) throws JSONException {
    List<MetaDataInfo> metaDataInformationList = new ArrayList<MetaDataInfo>();
    // This matches getAllMeta exactly. The declared JSONException is never thrown here.
    Iterator<Map.Entry<ColumnType, MetaDataInfo[]>> iterator = columnTypeVSMetaDataInfoArr.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<ColumnType, MetaDataInfo[]> entry = iterator.next();
      MetaDataInfo[] metaDataInfoArr = entry.getValue();
      metaDataInformationList.addAll(Arrays.asList(metaDataInfoArr));
    }
    return metaDataInformationList.toArray(new MetaDataInfo[metaDataInformationList.size()]);
  }

  /**
   * get templates that has starters which are there in next word wise white list
   * list
   * 
   * @param templates
   *          --@type {@link String[]} templates
   * @return --@type {@link String[]} templates that has starters which are there
   *         in next word wise white list set
   */
  public static String[] getTemplatesThatHaveStarters(String[] templates) {
    Set<String> templatesWithStarters = new LinkedHashSet<String>();
    for (String template : templates) {
      // A blank template yields [""], which is then looked up in the whitelist. A null template
      // throws on the index access.
      String[] templateTokens = splitByWhilteSpace(template);
      if (PhrasePredictorUtil.isEntityPresentInNextWordWhiteListedSet(templateTokens[0])) {
        // The LinkedHashSet removes duplicate templates while keeping their input order.
        templatesWithStarters.add(template);
      }
    }
    return templatesWithStarters.toArray(new String[templatesWithStarters.size()]);
  }

  /**
   * get NER spans using auto suggestion spans
   * 
   * @param asSpans
   *          --@type {@link ASSpan[]} auto suggestion spans
   * @return {@link Map}&lt;{@link Integer}, {@link Span}&gt; historical NER
   *         spans
   */
  public static Map<Integer, Span> getHistoricalNERSpansUsingASSpans(ASSpan[] asSpans) {
    Map<Integer, Span> indexWiseSpan = new LinkedHashMap<Integer, Span>();
    Double extraSpace = 1.0;
    for (int i = 0; i < asSpans.length; i++) {
      ASSpan asSpan = asSpans[i];
      String asSpanType = asSpan.getSpanType();
      MetaDataInfo[] metaInfo = asSpan.getMetaInfo();
      // The map key is the position in asSpans, not the token offset. getASSpansUsingNERSpans
      // relies on this to look the original span back up. Insertion order follows asSpans.
      if (asSpan.isValidToken()) {
        // The span type is copied unchanged, including "unknown", and a probability of 1.0 is
        // attached.
        Span nerSpan = new Span(asSpan.getStart(), asSpan.getEnd(), asSpan.getSpanType(), extraSpace);
        indexWiseSpan.put(i, nerSpan);
      }
    }
    return indexWiseSpan;
  }

  /**
   * get auto suggestion span using NER spans, historical NER spans and auto
   * suggestion spans <br>
   * STEP 1. Map current and historical index with NER spans<br>
   * STEP 2. Get NER annotations using current, historical span, NER span with OR
   * condition<br>
   * STEP 3. Iterate the annotations and NER span<br>
   * STEP 4. Convert NER span to ASSpan<br>
   * STEP 5. Get type from annotation<br>
   * STEP 6. If type is AUTO SUGGEST, then get original AS Span based on span,<br>
   * STEP 7. if type is selected by alternative suggestion --> indicates it is
   * historical span<br>
   * STEP 8. valid token - true<br>
   * STEP 9. otherwise, if the span was selected with unknown type, set valid
   * token - true<br>
   * 
   * 
   * @param nerSpanList
   *          --@type {@link List}&lt;{@link Span}&gt; NER spans
   * @param indexWiseHistoricalSpan
   *          --@type {@link Map}&lt;{@link Integer}, {@link Span}&gt; historical
   *          spans
   * @param asSpans
   *          --@type {@link ASSpan[]} auto suggestion spans
   * @param queryTokens
   *          --@type {@link String[]} query tokens
   * @return {@link List}&lt;{@link ASSpan}&gt; auto suggestion spans
   * @throws Exception
   */
  public static List<ASSpan> getASSpansUsingNERSpans(List<Span> nerSpanList, Map<Integer, Span> indexWiseHistoricalSpan, ASSpan[] asSpans, String[] queryTokens) throws Exception {
    // The key is "start_end", for example "2_4". Historical spans and annotation spans are matched
    // by their boundaries only, not by type.
    Map<String, ASSpan> spanWiseASSpan = new HashMap<String, ASSpan>(); // kind of map<start_end, assspan>
    Iterator<Map.Entry<Integer, Span>> iterator = indexWiseHistoricalSpan.entrySet().iterator();
    Set<String> columnTypeSelectedTokens = new HashSet<String>(); // valid tokens whose span type is unknown
    while (iterator.hasNext()) {
      Map.Entry<Integer, Span> entry = iterator.next();
      Integer key = entry.getKey();
      Span value = entry.getValue();
      String spanWiseASSpanKey = getSpanStartEnd(value);
      ASSpan asSpan = null;
      // If the historical index is past the end of asSpans, asSpan stays null and the next line
      // dereferences it. Callers must therefore pass indices produced from the same asSpans array,
      // as getHistoricalNERSpansUsingASSpans does.
      if (key < asSpans.length) {
        asSpan = asSpans[key];
      }
      String asSpanType = asSpan.getSpanType();
      // Valid tokens typed "unknown" are recorded here because getHistoricalSpans drops "unknown"
      // spans before conflict resolution. Without this set, such a token would lose its validity
      // whenever the NER annotation wins its boundaries.
      if (asSpanType != null && asSpanType.equals("unknown") && asSpan.isValidToken()) {
        columnTypeSelectedTokens.add(spanWiseASSpanKey); // add the token which is selected in select suggestion
      }
      spanWiseASSpan.put(spanWiseASSpanKey, asSpan);
    }
    List<ASSpan> newASSpanList = new ArrayList<ASSpan>();
    // NER spans and historical spans are merged into one annotation list. The NLP core then
    // resolves overlaps, so each returned annotation covers a region chosen from either source.
    List<Annotation> refinedAnnotationList = getAnnotations(nerSpanList.toArray(new Span[nerSpanList.size()]), getHistoricalSpans(indexWiseHistoricalSpan));
    for (int i = 0; i < refinedAnnotationList.size(); i++) {
      Annotation annotation = refinedAnnotationList.get(i);
      AnnotationType annotationType = annotation.getType();
      Span span = annotation.getSpan();
      // The span text is rebuilt from queryTokens, so every span end has to be at most
      // queryTokens.length.
      ASSpan asSpan = getASSpanUsingNERSpan(span, queryTokens);
      String spanKey = getSpanStartEnd(span);
      // An AUTOSUGGEST annotation comes from a historical span, so the resulting span is always
      // marked valid and keeps the alternate-suggestion flag of the original span with the same
      // boundaries.
      if (annotationType == AnnotationType.AUTOSUGGEST) {
        ASSpan orgAsSpan = spanWiseASSpan.get(spanKey);
        if (orgAsSpan != null && orgAsSpan.isTokenSelectedByAlternateSuggestions()) {
          asSpan.setTokenSelectedByAlternateSuggestions(Boolean.TRUE);
        }
        asSpan.setValidToken(Boolean.TRUE);
      } else {
        if (columnTypeSelectedTokens.contains(spanKey)) {
          asSpan.setValidToken(Boolean.TRUE);
        }
      }
      newASSpanList.add(asSpan);
    }
    return newASSpanList;
  }

  /**
   * get historical value arr using spans
   * 
   * @param indexWiseHistoricalSpan
   *          --@type {@link Map}&lt;{@link Integer}, {@link Span}&gt; index wise
   *          historical span
   * @return {@link Span[]} historical spans
   */
  private static Span[] getHistoricalSpans(Map<Integer, Span> indexWiseHistoricalSpan) {
    List<Span> historicalSpans = new ArrayList<Span>();
    if (indexWiseHistoricalSpan != null) {
      Iterator<Map.Entry<Integer, Span>> iterator = indexWiseHistoricalSpan.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<Integer, Span> entry = iterator.next();
        Span span = entry.getValue();
        // A span with a null type would throw here. Spans built by
        // getHistoricalNERSpansUsingASSpans take their type from the ASSpan.
        if (span != null && !span.getType().equals("unknown")) { // spans of unknown type are skipped
          historicalSpans.add(span);
        }
      }
    }
    return historicalSpans.toArray(new Span[historicalSpans.size()]);
  }

  /**
   * get NER annotations based on historical and NER span
   * 
   * @param nerSpans
   *          --@type {@link Span[]} NER Spans
   * @param historicalSpans
   *          --@type {@link Span[]} Historical Spans
   * @return --@type {@link List}&lt;{@link Annotation}&gt; annotations
   */
  private static List<Annotation> getAnnotations(Span[] nerSpans, Span[] historicalSpans) {
    List<Annotation> annotationList = new ArrayList<Annotation>();
    // Any exception, including one from conflict resolution, is swallowed. The list then holds
    // whatever was added before the failure, and those annotations are left unresolved.
    try {
      for (Span nerSpan : nerSpans) {
        Annotation annotation = new Annotation(nerSpan, nerSpan.getProb(), AnnotationType.NER);
        annotationList.add(annotation);
      }
      for (Span hisSpan : historicalSpans) {
        Integer startHisSpan = hisSpan.getStart();
        Integer endHisSpan = hisSpan.getEnd();
        // Zero-length historical spans, where start equals end, are not annotated. Historical
        // spans always get probability 1 so that they compete at full weight during conflict
        // resolution.
        if ((startHisSpan != null) && (endHisSpan != null) && !Objects.equals(startHisSpan, endHisSpan)) {
          Annotation annotation = new Annotation(hisSpan, 1d, AnnotationType.AUTOSUGGEST);
          annotationList.add(annotation);
        }
      }
      NLPCoreAPI nLPCoreAPI = NLPCoreFactory.getNLPCoreImpl();
      nLPCoreAPI.resolveConflicts(annotationList);
    } catch (Exception ex) {
    }
    return annotationList;
  }

  /**
   * get the default stemmed value for each word of the template
   * 
   * @param template
   *          --@type {@link String} template
   * @return {@link Map}&lt;{@link String}, {@link String}&gt; template wise
   *         default stemmed values
   */
  public static Map<String, String> getDefaultStemmedValueForTemplate(String template) {
    Map<String, String> templateWiseStemmedValue = new LinkedHashMap<String, String>();
    if (template != null) {
      // Consecutive spaces produce empty-string tokens here, and those become keys in the result.
      // A token with no default stemmed value maps to null, so the result keeps every template
      // word, including unknown ones.
      String[] templateTokens = template.split(" ");
      Map<String, String> templateWiseStemmedDefaultValue = getTemplateWiseDefaultStemmedValue();
      for (String indvTemplate : templateTokens) {
        String defaultStemmedValue = indvTemplate;
        // This overwrites the token itself, so a word without an entry maps to null rather than
        // falling back to itself.
        defaultStemmedValue = templateWiseStemmedDefaultValue.get(indvTemplate);
        templateWiseStemmedValue.put(indvTemplate, defaultStemmedValue);
      }
    }
    return templateWiseStemmedValue;
  }

  /**
   * Get a copy of the template wise default stemmed values<br>
   * 
   * @return --@type {@link Map}&lt;{@link String}, {@link String}&gt;
   *         template wise default stemmed value
   */
  public static Map<String, String> getTemplateWiseDefaultStemmedValue() {
    // A shallow clone is returned so callers can change the map without altering the shared static
    // table.
    return (Map<String, String>) TEMPLATE_WISE_DEFAULTSTEMMEDVALUE.clone();
  }

  /**
   * function responsible for getting auto suggestion span using NER span
   * 
   * @param nerSpan
   *          --@type {@link Span} NER span
   * @param queryTokens
   *          --@type {@link String[]} query tokens
   * @return {@link ASSpan} auto suggestion span
   */
  public static ASSpan getASSpanUsingNERSpan(Span nerSpan, String[] queryTokens) {
    int start = nerSpan.getStart();
    int end = nerSpan.getEnd();
    String spanType = nerSpan.getType();
    String spanValue = getValueBasedOnStartAndEndIndex(start, end, queryTokens);
    return new ASSpan(start, end, spanType, spanValue);
  }

  /**
   * get value based on start and end index from source tokens
   * 
   * @param start
   *          --@type {@link Integer} start
   * @param end
   *          --@type {@link Integer} end
   * @param sourceTokens
   *          --@type {@link String[]} source tokens
   * @return {@link String} start to end index tokens
   */
  private static String getValueBasedOnStartAndEndIndex(int start, int end, String[] sourceTokens) {
    StringBuilder stringBuilder = new StringBuilder("");
    // Tokens from start inclusive to end exclusive are joined with single spaces. Example:
    // start=1, end=3 over ["a", "b", "c"] gives "b c". An empty range gives "".
    for (int i = start; i < end; i++) {
      stringBuilder.append(" ").append(sourceTokens[i]);
    }
    return stringBuilder.toString().trim();
  }

  /**
   * get start end formatted value for nerspan
   * 
   * @param span
   *          --@type {@link Span} the span to which start and end formatted
   * @return {@link String} start, end delimited string
   */
  public static String getSpanStartEnd(Span span) {
    // Two spans with the same boundaries but different types produce the same key.
    return span.getStart() + "_" + span.getEnd();
  }

  /**
   * get start end formatted value for auto suggest span
   * 
   * @param asSpan
   *          --@type {@link ASSpan} auto suggest span in which start, end
   *          formatted value to get
   * @return {@link String} start, end delimited string
   */
  public static String getASSpanStartEnd(ASSpan asSpan) {
    return asSpan.getStart() + "_" + asSpan.getEnd();
  }

  /**
   * function responsible for getting start end span map
   * 
   * @param spans
   *          --@type {@link Span[]} the spans to which start, end span map to get
   * @return {@link Map}&lt;{@link String}, {@link Span}&gt; start end span map
   */
  public static Map<String, Span> getStartEndSpanMap(Span[] spans) {
    Map<String, Span> startEndSpanMap = new HashMap<String, Span>();
    for (int i = 0; i < spans.length; i++) {
      String startEnd = getSpanStartEnd(spans[i]); // get the value as "start_end"
      // When spans share boundaries, the later span replaces the earlier one.
      startEndSpanMap.put(startEnd, spans[i]);
    }
    return startEndSpanMap;
  }

  /**
   * get auto suggestion mapping for date criteria without preposition tags as key
   * and values as string<br>
   * EXAMPLE: day_month for "day_month" key
   * 
   * @return {@link Map}&lt;{@link String}, {@link String}&gt; auto suggestion
   *         mapping for date criteria without preposition tags
   */
  public static Map<String, String> getDateCriteriaPhrasesWithoutPreposition() {
    // Shallow copy, so a caller cannot change the shared table.
    return (Map<String, String>) DATECATEGORY_WISE_PHRASEWITHOUTPREP.clone();
  }

  /**
   * get auto suggestion mapping for date criteria with preposition tags as key
   * and values as string<br>
   * EXAMPLE: "on day_month_year" for "day_month_year" key
   * 
   * @return {@link Map}&lt;{@link String}, {@link String}&gt; auto suggestion
   *         mapping for date criteria with preposition tags
   */
  public static Map<String, String> getDateCriteriaPhrasesWithPreposition() {
    return (Map<String, String>) DATECATEGORY_WISE_PHRASEWITHPREP.clone();
  }

  /**
   * date criteria category tags with preposition tags as key and values as string
   * EXAMPLE: "on day_month" for "day_month" key
   */
  private final static LinkedHashMap<String, String> DATECATEGORY_WISE_PHRASEWITHPREP = new LinkedHashMap<String, String>();

  /**
   * date criteria category tags without preposition containing tags as key and
   * values as string EXAMPLE: day_month for "day_month" key
   */
  private final static LinkedHashMap<String, String> DATECATEGORY_WISE_PHRASEWITHOUTPREP = new LinkedHashMap<String, String>();

  /**
   * categories that are considered as date criteria
   */
  private final static Set<String> DATE_CRITERIA_CATEGORIES = new HashSet<>();

  /**
   * static-block for populating category wise date criteria phrases and
   * template wise default values
   */
  static {
    // FILTER WITH PREP Preposition tags to date criteria categories mapping
    DATECATEGORY_WISE_PHRASEWITHPREP.put("year", "in year");
    DATECATEGORY_WISE_PHRASEWITHPREP.put("month_year", "in month_year");
    DATECATEGORY_WISE_PHRASEWITHPREP.put("month", "in month");
    DATECATEGORY_WISE_PHRASEWITHPREP.put("day", "on day");
    DATECATEGORY_WISE_PHRASEWITHPREP.put("day_month_year", "on day_month_year");
    DATECATEGORY_WISE_PHRASEWITHPREP.put("day_year", "on day_year");
    DATECATEGORY_WISE_PHRASEWITHPREP.put("day_month", "on day_month");
    DATECATEGORY_WISE_PHRASEWITHPREP.put("date", "on date");
    DATECATEGORY_WISE_PHRASEWITHPREP.put("week", "in week");
    DATECATEGORY_WISE_PHRASEWITHPREP.put("week_year", "in week_year");
    DATECATEGORY_WISE_PHRASEWITHPREP.put("quarter", "in quarter");
    DATECATEGORY_WISE_PHRASEWITHPREP.put("quarter_year", "in quarter_year");
    DATECATEGORY_WISE_PHRASEWITHPREP.put("weekname", "on weekname");
    // These three categories use "is" or "for" rather than the on/in prepositions that the
    // calendar units use.
    DATECATEGORY_WISE_PHRASEWITHPREP.put("implicit", "is implicit");
    DATECATEGORY_WISE_PHRASEWITHPREP.put("rangedate", "is rangedate");
    DATECATEGORY_WISE_PHRASEWITHPREP.put("relativedate", "for relativedate");

    // FILTER WITHOUT PREP Preposition tags to date criteria categories mapping
    DATECATEGORY_WISE_PHRASEWITHOUTPREP.put("year", "year");
    DATECATEGORY_WISE_PHRASEWITHOUTPREP.put("month_year", "month_year");
    DATECATEGORY_WISE_PHRASEWITHOUTPREP.put("month", "month");
    DATECATEGORY_WISE_PHRASEWITHOUTPREP.put("day", "day");
    DATECATEGORY_WISE_PHRASEWITHOUTPREP.put("day_month_year", "day_month_year");
    DATECATEGORY_WISE_PHRASEWITHOUTPREP.put("day_year", "day_year");
    DATECATEGORY_WISE_PHRASEWITHOUTPREP.put("day_month", "day_month");
    DATECATEGORY_WISE_PHRASEWITHOUTPREP.put("date", "date");
    DATECATEGORY_WISE_PHRASEWITHOUTPREP.put("week", "week");
    DATECATEGORY_WISE_PHRASEWITHOUTPREP.put("week_year", "week_year");
    DATECATEGORY_WISE_PHRASEWITHOUTPREP.put("quarter", "quarter");
    DATECATEGORY_WISE_PHRASEWITHOUTPREP.put("quarter_year", "quarter_year");
    DATECATEGORY_WISE_PHRASEWITHOUTPREP.put("weekname", "weekname");
    DATECATEGORY_WISE_PHRASEWITHOUTPREP.put("implicit", "implicit");
    DATECATEGORY_WISE_PHRASEWITHOUTPREP.put("rangedate", "rangedate");
    DATECATEGORY_WISE_PHRASEWITHOUTPREP.put("relativedate", "relativedate");

    // date criteria category list
    DATE_CRITERIA_CATEGORIES.addAll(Arrays.asList(TemplateConstants.ASTEMPLATE_DC_WITHOUT_PREP_PHRASES));

    // STEP 1 - DATE FILTER TEMPLATE WISE DEFAULT VALUE
    TEMPLATE_WISE_DEFAULTVALUE.put("datecriteria", "2016");
    TEMPLATE_WISE_DEFAULTVALUE.put("implicit", "today");
    TEMPLATE_WISE_DEFAULTVALUE.put("relativedate", "last year");
    TEMPLATE_WISE_DEFAULTVALUE.put("month", "march");
    TEMPLATE_WISE_DEFAULTVALUE.put("quarter", "first quarter");
    TEMPLATE_WISE_DEFAULTVALUE.put("weekname", "sunday");
    TEMPLATE_WISE_DEFAULTVALUE.put("year", "2016");
    TEMPLATE_WISE_DEFAULTVALUE.put("month_year", "march 2016");
    TEMPLATE_WISE_DEFAULTVALUE.put("day_month_year", "2nd march 2016");
    TEMPLATE_WISE_DEFAULTVALUE.put("day_year", "2nd 2016");
    TEMPLATE_WISE_DEFAULTVALUE.put("date", "02/03/1994");
    TEMPLATE_WISE_DEFAULTVALUE.put("week", "week 1");
    TEMPLATE_WISE_DEFAULTVALUE.put("week_year", "week 1 OF 2016");
    TEMPLATE_WISE_DEFAULTVALUE.put("quarter_year", "1st quarter of 2016");
    TEMPLATE_WISE_DEFAULTVALUE.put("rangedate", "from 2010 to 2016");

    // STEP 2 - NUMERIC FILTER TEMPLATE WISE DEFAULT VALUE
    TEMPLATE_WISE_DEFAULTVALUE.put("numericcriteria", "10000");
    TEMPLATE_WISE_DEFAULTVALUE.put("greater", "above 10000");
    TEMPLATE_WISE_DEFAULTVALUE.put("lesser", "below 10000");
    TEMPLATE_WISE_DEFAULTVALUE.put("range", "between 10000 and 20000");

    // STEP 3 - CHARACTER FILTER TEMPLATE WISE DEFAULT VALUE
    TEMPLATE_WISE_DEFAULTVALUE.put("criteria", "acme");
    TEMPLATE_WISE_DEFAULTVALUE.put("in_criteria", "acme");
    TEMPLATE_WISE_DEFAULTVALUE.put("on_criteria", "acme");
    TEMPLATE_WISE_DEFAULTVALUE.put("for_criteria", "acme");
    TEMPLATE_WISE_DEFAULTVALUE.put("by_criteria", "acme");
    TEMPLATE_WISE_DEFAULTVALUE.put("criteria_withparent", "acme");

    // STEP 4 - TOP/BOTTOM FILTER TEMPLATE WISE DEFAULT VALUE
    TEMPLATE_WISE_DEFAULTVALUE.put("topbottom", "top 10");

    // Runs once at class load, after every default value above is in place. Each default is split,
    // stemmed word by word and rejoined, so TEMPLATE_WISE_DEFAULTSTEMMEDVALUE holds exactly the
    // same keys. Stemming happens at class initialisation, so an exception thrown by the stemmer
    // here fails the loading of ASUtil.
    for (Map.Entry<String, String> entry : TEMPLATE_WISE_DEFAULTVALUE.entrySet()) {
      String key = entry.getKey();
      String value = entry.getValue();
      String[] valueTokens = ASUtil.splitByWhilteSpace(value);
      // Stemming goes through NLPCoreFactory while this class is still initialising, so the NLP
      // core has to be usable at that point.
      String[] stemmedTokens = ASUtil.getStemmedTokens(valueTokens);
      String stemmedValue = ASUtil.mergeByWhiteSpace(stemmedTokens);
      TEMPLATE_WISE_DEFAULTSTEMMEDVALUE.put(key, stemmedValue);
    }
  }

  /**
   * get stemmed tokens
   * 
   * @param tokens
   *          --@type {@link String[]} tokens
   * @return --@type {@link String[]} stemmed tokens
   */
  public static String[] getStemmedTokens(String[] tokens) {
    NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();
    String[] stemmedToknes = new String[tokens.length];
    for (int i = 0; i < tokens.length; i++) {
      // Tokens are stemmed one at a time, with no surrounding context.
      stemmedToknes[i] = nlpCoreImpl.stem(tokens[i]);
    }
    return stemmedToknes;
  }

  /**
   * check whether category is date criteria category
   * 
   * @param category
   *          --@type {@link String} category
   * @return {@link Boolean} <br>
   *         true - if category is date criteria<br>
   *         false - otherwise
   */
  public static Boolean isDateCriteriaCategory(String category) {
    // The lookup is exact and case-sensitive.
    if (DATE_CRITERIA_CATEGORIES.contains(category)) {
      return Boolean.TRUE;
    }
    return Boolean.FALSE;
  }

  /**
   * get auto suggestion span
   * 
   * @param start
   *          --@type {@link Integer} start index
   * @param end
   *          --@type {@link Integer} end index
   * @param tokenType
   *          --@type {@link String} token type
   * @param tokenValue
   *          --@type {@link String} token value
   * @return --@type {@link ASSpan} auto suggestion span
   */
  public static ASSpan getASSpan(int start, int end, String tokenType, String tokenValue) {
    // The split result is discarded. Only its exception on null input has any effect, and that
    // throws NullPointerException before the span is built.
    ASUtil.splitByWhiteSpace(tokenValue);
    return new ASSpan(start, end, tokenType, tokenValue);
  }

  /**
   * get tokens from token, based on whitespace
   * 
   * @param token
   *          --@type {@link String}token from which tokens you need to get
   * @return --@type {@link String[]} tokens
   */
  public static String[] getTokens(String token) {
    ArrayList<String> tokensList = new ArrayList<String>();
    String[] tokensArr = token.split(" ");
    for (String indvToken : tokensArr) {
      if (indvToken.length() > 0) {
        tokensList.add(indvToken);
      }
    }
    return tokensList.toArray(new String[tokensList.size()]);
  }
}
