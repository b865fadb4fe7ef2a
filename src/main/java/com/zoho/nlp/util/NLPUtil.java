/*
 * Static helpers shared across the NLP pipeline. Most methods read a named runtime property
 * through getPropertyValue, which resolves it for the service name and query language held as
 * NLPThreadLocal attributes. They turn the string into a flag, number, path or reflectively
 * created implementation, with a fallback default. NLPThreadLocal attributes are both read here
 * (language, service, request type, user property map) and used as a cache for date spans,
 * dictionary spans, meta and data dictionary spans, the secondary-source decision and the matches
 * handler, so cached results are reused only within that scope. Workspace, org and user settings
 * come from an NLPPropertyFetcher that is built by reflection on each call, and feature switches
 * often combine a global property with those layers through a short-circuit OR. The remaining
 * helpers format strings and spans, read and write files, convert JSON, and parse client query
 * payloads, and many of them log their own exceptions and return a default.
 */
package com.zoho.nlp.util;

import com.adventnet.iam.IAMUtil;
import com.adventnet.iam.User;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPConstants;
import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreConfigurations;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.NLPRequestType;
import com.zoho.nlp.analytics.chartarchive.ChartArchiveLoaderInterface;
import com.zoho.nlp.analytics.permission.NLPColumnWithProp;
import com.zoho.nlp.analytics.permission.PermissionsDefaultImpl;
import com.zoho.nlp.aql.graph.GraphModelInterface;
import com.zoho.nlp.cache.NLPCache;
import com.zoho.nlp.conversation.NLPConversation;
import com.zoho.nlp.conversation.modules.ConversationSkillXMLLoader;
import com.zoho.nlp.conversation.resources.ConvUtil;
import com.zoho.nlp.conversation.skills.ExtractReportsInfo;
import com.zoho.nlp.conversation.skills.ExtractReportsInfoAPIInterface;
import com.zoho.nlp.conversation.skills.SkillAPI;
import com.zoho.nlp.conversation.skills.action.ActionSkillMatchesHandler;
import com.zoho.nlp.conversation.skills.action.PayloadType;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelConstants;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.SealMode;
import com.zoho.nlp.datamodel.data.APICategory;
import com.zoho.nlp.datamodel.data.APISubCategory;
import com.zoho.nlp.datamodel.data.ColumnDataAPIHandler;
import com.zoho.nlp.datamodel.data.ColumnDataAPIInterface;
import com.zoho.nlp.datamodel.data.ColumnDataHandler;
import com.zoho.nlp.datamodel.data.ColumnDataHolder;
import com.zoho.nlp.datamodel.data.NLPDMData;
import com.zoho.nlp.datamodel.data.SourceType;
import com.zoho.nlp.datamodel.dict.NERDictMatcher;
import com.zoho.nlp.datamodel.dict.constant.ConstantsDictionaryCreator;
import com.zoho.nlp.datamodel.dict.constant.NLPDictConstant;
import com.zoho.nlp.datamodel.meta.NLPDMConnectorMeta;
import com.zoho.nlp.datamodel.meta.NLPDMMeta;
import com.zoho.nlp.datamodel.permission.NLPDMPermission;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.engine.NLPEngine;
import com.zoho.nlp.engine.POSTagger;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.NLPFunction;
import com.zoho.nlp.interpreter.NLPInterpreter;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.mapper.NLPMapper;
import com.zoho.nlp.mapper.implementation.DefaultMapperImpl;
import com.zoho.nlp.matchfinder.dbdata.DBDataDictSpan;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaDictSpan;
import com.zoho.nlp.matchfinder.englishdict.EnglishDictUtil;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.modelpromptsDetails.ModelPromptDataExtractor;
import com.zoho.nlp.modelpromptsDetails.ModelPromptVectorSourceDataLoader;
import com.zoho.nlp.modelpromptsDetails.ModelPromptXMLSourceDataLoader;
import com.zoho.nlp.ner.MergeSpansInterface;
import com.zoho.nlp.ner.merge.DefaultMergeSpansImpl;
import com.zoho.nlp.querydetails.QDCommonEntity;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.ranking.DefaultNLPRanker;
import com.zoho.nlp.ranking.NLPRanker;
import com.zoho.nlp.resource.NLPResource;
import com.zoho.nlp.resource.NLPResourceExceptions;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.resource.models.LoaderPropertiesUtil;
import com.zoho.nlp.resource.models.ModelHandler;
import com.zoho.nlp.scalarIdentifier.ScalarIdentifierEngineUtil;
import com.zoho.nlp.stats.IntegerStats;
import com.zoho.nlp.stats.StringStats;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.threadlocal.NLPThreadLocalUtil;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.TraceManager;
import com.zoho.nlp.translation.translator.datedetector.DateDetector;
import com.zoho.nlp.translation.translator.stringcriteriadetector.StringCriteriaDetector;
import com.zoho.nlp.trashhandler.TrashHandler;
import com.zoho.nlp.viewsmetadata.TrieServiceHandler;
import com.zoho.nlp.viewsmetadata.ViewsMetaDataProcessor;
import com.zoho.nlp.viewsmetadata.ZASearchAPIServiceHandler;
import com.zoho.nlp.wh.WhType;
import com.zoho.sas.container.AppResources;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import opennlp.tools.util.Span;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to provide utility methods to other components.
 */
public class NLPUtil {
    /**
     * Plain-text and HTML forms of a line break and a tab sit side by side so that callers can
     * pick the form that matches their output.
     */
    public static final String NEW_LINE = System.getProperty("line.separator");
    public static final String HTML_NEW_LINE = "<br/>";
    public static final String TAB = "\t";
    public static final String HTML_TAB_SPACE = "&emsp;";
    private static final Logger LOGGER = Logger.getLogger(NLPUtil.class.getName());
    /**
     * Matches runs of tabs or any other whitespace; \s already covers the tab, so the class
     * behaves like \s+. removeSpaces uses it to strip every whitespace character, not just to
     * collapse runs.
     */
    private static Pattern whiteSpacePattern = Pattern.compile("[\\t\\s]+");
    /**
     * E-mail addresses that may use the tracer when the user property does not enable it;
     * canUseNLPTracer(String) looks them up here. The set is public and mutable, and nothing in
     * this class adds to it.
     */
    public static Set<String> nlpTracerUsers = new HashSet<>();
    /**
     * Functions that isAggFunction treats as aggregates. They are copied into aggFunctionsSet when
     * the class loads, so that membership checks are hash lookups rather than array scans.
     */
    public static final Function[] AGG_FUNCTIONS = {Function.SUM, Function.MAXIMUM, Function.MINIMUM, Function.AVERAGE, Function.STANDARD_DEVIATION, Function.VARIANCE, Function.COUNT, Function.DISTINCT_COUNT, Function.MEDIAN, Function.MODE};
    /**
     * Filled by the static block below. Because the set is public and mutable, an element added by
     * any caller changes what isAggFunction reports on every thread.
     */
    public static Set<Function> aggFunctionsSet = new HashSet<>();
    
    static
    {
        // Runs once at class initialisation, before any static method can read the set.
        aggFunctionsSet.addAll(Arrays.asList(AGG_FUNCTIONS));
    }
    
    /**
     * 
     * @param key
     * @return String
     * This method returns the string if the property is available for the key otherwise null is return. 
     */
    public static String getAppPropValue(String key) {
        // Any exception from the application resource lookup, not only a missing key, becomes
        // null, so callers cannot tell an absent key from a failing lookup.
        try {
            return AppResources.getProperty(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     *
     * @return boolean
     * <p>
     * This method returns true if the trace is enabled else false.
     * </p>
     */
    public static Boolean isTracingEnabled() {
        String tracingKey = null;
        try {
            // Resolves TRACING for the current thread's service and language. If the property is
            // absent, tracing is off and the user is never consulted.
            tracingKey = getPropertyValue("TRACING");
            if (tracingKey != null) {
                Boolean canUseNLPTracer = canUseNLPTracer();
                // Boolean.valueOf ignores case, so "TRUE" and "true" both pass and any other text
                // is false. The user must also pass canUseNLPTracer: with TRACING=true, no tracer
                // user property and an e-mail not in nlpTracerUsers, the result is FALSE.
                return Boolean.valueOf(tracingKey) && canUseNLPTracer;
            }
            return Boolean.FALSE;
        } catch (Exception e) {
            // A failure in either the property lookup or the user lookup disables tracing instead
            // of propagating to the caller.
            return Boolean.FALSE;
        }
    }
    
    /**
     * This method returns the relavant ExtractReportsInformationAPI Implementation object based on the Service.
     * @return ExtractReportsInfoAPIInterface
     */
    public static ExtractReportsInfoAPIInterface getProcessorInstance() {
        ExtractReportsInfoAPIInterface extractReportsInfoAPIInterface = null;
        try {
                // A configured wrapper class takes priority. When
                // NLP_EXTRACT_REPORTS_INFORMATION_WRAPPER_CLASS is unset or cannot be
                // instantiated, the helper returns null and the default ExtractReportsInfo is
                // built instead.
                if (getReportsInfoWrapperImpl() != null) {
                    extractReportsInfoAPIInterface = getReportsInfoWrapperImpl();
                }
                else
                {
                    extractReportsInfoAPIInterface = new ExtractReportsInfo();
                }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception while creating object for specified source", ex);
        }
        // Null only if constructing ExtractReportsInfo itself throws, because the wrapper helper
        // already absorbs its own failures.
        return extractReportsInfoAPIInterface;
    }
    /**
     * @return ExtractReportsInfoAPIInterface
     * This function returns the wrapper implementation of ExtractReportsInfo. 
     */
    private static ExtractReportsInfoAPIInterface getReportsInfoWrapperImpl() {
        try {
            String propertyVal = getPropertyValue("NLP_EXTRACT_REPORTS_INFORMATION_WRAPPER_CLASS");
            if (propertyVal == null) {
                return null;
            }
            // Instantiated reflectively through the public no-argument constructor. A missing
            // class, a class that does not implement the interface, or one without that
            // constructor lands in the catch and yields null.
            return (ExtractReportsInfoAPIInterface) Class.forName(propertyVal).newInstance();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while getting the instance for Reports Info Wrapper", e);
            return null;
        }
    }
    
    /**
     * Linear scan with value.equals, so value must be non-null while array elements may be null.
     * It returns TRUE at the first match: 3 in {1, 3, 3} stops at index 1.
     */
    public static <T> Boolean isValueInArray(T value, T[] array)
    {
        for(T valueInArr : array)
        {
            if(value.equals(valueInArr))
            {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }
    
    /**
     * 
     * @param <T>
     * @param valueArr
     * @return JSONArray
     * This method is used to get the json arr for the array
     */
    public static <T> JSONArray getJSONArrForArray(T[] valueArr)
    {
        // Null or empty input returns null rather than an empty JSONArray, so callers must
        // null-check. Elements are put in array order.
        if(valueArr !=null && valueArr.length>0)
        {
            JSONArray jsonArr = new JSONArray();
            for(T value : valueArr)
            {
                jsonArr.put(value);
            }
            return jsonArr;
        }
        return null;
    }
    
    public static <T> JSONArray getJSONArrForArray(T[][] value2DArr)
    {
        // Each row is converted by the one-dimensional overload, so a null or empty row is put
        // into the outer array as that call's null result.
        if(value2DArr !=null && value2DArr.length>0)
        {
            JSONArray jsonArr = new JSONArray();
            for(T[] valueArr : value2DArr)
            {
                jsonArr.put(NLPUtil.getJSONArrForArray(valueArr));
            }
            return jsonArr;
        }
        return null;
    }
    
    /**
     * 
     * @param jsonArr
     * @param dataType
     * @return Object[]
     * @throws JSONException 
     * This method is used to get the array object or string array for a given json array.
     * Note : It is user's responsibility to utilize the dataType
     */
    public static Object[] getArrayForJsonArr(JSONArray jsonArr, Object dataType) throws JSONException
    {
        // Null or empty JSON input returns null before dataType is examined, so an unsupported
        // dataType goes unnoticed for empty input.
        if(jsonArr !=null && jsonArr.length()>0)
        {
            // dataType is used only for its runtime class: any String instance selects the String
            // branch, and each element is read with getString. For example, ["a","b"] becomes
            // String[]{"a","b"}. A null dataType throws NullPointerException here.
            switch(dataType.getClass().toString())
            {
                case "class java.lang.String":
                    List<String> list = new ArrayList<>();
                    for(int i=0; i<jsonArr.length(); i++)
                    {
                        list.add(jsonArr.getString(i));
                    }
                    return list.toArray(new String[list.size()]);
                default:
                    // Every class other than String is rejected; supporting another element type
                    // means adding a case to this switch.
                    throw new UnsupportedOperationException("Cannot get data from json array. Data type: " + "\"" + dataType.getClass().toString()+"\"");
            }
        }
        return null;
    }
    
    /**
     * Builds a String[][] by converting each inner JSONArray with getArrayForJsonArr, so
     * [["a"],["b","c"]] becomes {{"a"},{"b","c"}}. An empty inner array becomes a null row.
     */
    public static Object[][] get2DArrayForJsonArr(JSONArray jsonArr, Object dataType) throws JSONException
    {
        if(jsonArr !=null && jsonArr.length()>0)
        {
            switch(dataType.getClass().toString())
            {
                case "class java.lang.String":
                    List<String[]> list = new ArrayList<>();
                    for(int i=0; i<jsonArr.length(); i++)
                    {
                        // getJSONArray throws JSONException if an element is not itself an array.
                        // The cast holds because the String branch of getArrayForJsonArr returns a
                        // String[].
                        list.add((String[])NLPUtil.getArrayForJsonArr(jsonArr.getJSONArray(i), dataType));
                    }
                    return list.toArray(new String[list.size()][]);
                default:
                    throw new UnsupportedOperationException("Cannot get data from json array. Data type: " + "\"" + dataType.getClass().toString()+"\"");
            }
        }
        return null;
    }
    
    //<editor-fold defaultstate="collapsed" desc="Get Time Zone of User">
    /**
     * This method returns timezone for the user. It uses java.util.timezone dataformat.
     * @return TimeZone
     * @see java.util.TimeZone
     */
    public static TimeZone getTimeZone() {
        User user = IAMUtil.getCurrentUser();
        if (user != null) {
            String timeZone = user.getTimezone();
            // Uses the current user's zone ID. TimeZone.getTimeZone falls back to GMT for an ID it
            // does not recognise, while a missing user or a blank ID gives the JVM default zone.
            if (timeZone != null && !timeZone.isEmpty()) {
                return TimeZone.getTimeZone(user.getTimezone());
            }
            return TimeZone.getDefault();
        }
        return TimeZone.getDefault();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Get Locale of User">
    /**
     * This method returns locale for the user. It uses java.util.Locale dataformat.
     * @return Locale
     * @see java.util.Locale
     */
    public static Locale getLocale() {
        User user = IAMUtil.getCurrentUser();
        if (user != null) {
            String language = user.getLanguage();
            String country = user.getCountry();
            // Language plus country when both are non-empty, language alone when only it is set,
            // otherwise English. For example, language "fr" with an empty country gives
            // Locale("fr"), and no current user gives English.
            if (language != null && !language.isEmpty() && country != null && !country.isEmpty()) {
                return new Locale(language, country);
            } else if (language != null && !language.isEmpty()) {
                return new Locale(language);
            } else {
                return new Locale("en");
            }
        }
        return new Locale("en");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Get Property Value">
    /**
     * This method returns the property value for the given property in NLP
     * Runtime
     *
     * @param propName
     * @return String
     */
    public static String getPropertyValue(String propName) {
        // Both values come from NLPThreadLocal, so the same property name can resolve differently
        // per request. With no language attribute, getQueryLanguage supplies ENGLISH and the
        // service name is null.
        Language language = getQueryLanguage();
        String serviceName = getServiceName();
        return getPropertyValue(propName, serviceName, language);
    }

    public static String getPropertyValue(String propName, String serviceName, Language language) {
        // Resolution for the service and language is delegated to the shared NLPResource.
        NLPResource nlpResource = NLPResourceManager.getNLPResource();
        return nlpResource.getPropertyValue(propName, serviceName, language);
    }
    //</editor-fold>

    public static String toLowerCase(String query) {
        // Null passes through unchanged instead of throwing. String.toLowerCase without an
        // argument uses the JVM default locale.
        if (query != null) {
            return query.toLowerCase();
        }
        return query;
    }

    public static String trim(String query) {
        if (query != null) {
            return query.trim();
        }
        return query;
    }

    //<editor-fold defaultstate="collapsed" desc="Split methods">
    public static String[] splitByWhiteSpace(String value) {
        // Null or empty input gives an empty array. Otherwise the value is trimmed and split on
        // whitespace runs, so "  a  b " gives {"a","b"}. A whitespace-only value trims to nothing
        // and splits into an array with one zero-length element.
        if (value != null && value.length() > 0) {
            String trimmedValue = trim(value);
            return trimmedValue.split("\\s+");
        }
        return new String[0];
    }
    //</editor-fold>

    public static String capitalizeFirstLetter(String word) {
        // Lowercases the whole word, then uppercases its first character, so "hELLO" gives
        // "Hello". A null or zero-length word throws inside the try and is returned after logging;
        // null input returns null.
        try {
            StringBuilder capitalizeWord = new StringBuilder();
            word = word.toLowerCase();
            String firstChar = word.substring(0, 1);
            String afterFirstChar = word.substring(1);
            capitalizeWord.append(firstChar.toUpperCase()).append(afterFirstChar);
            // trim only removes whitespace at the ends, and inner spaces stay lowercased with the
            // rest, so "NEW YORK" gives "New york"; capitalizeWord handles each word instead.
            return capitalizeWord.toString().trim();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Some exception occurred while capitalizing the word", e);
            return word;
        }
    }

    /**
     * Note: Currently splits the word by '\s+' pattern
     *
     * @param word
     * @return
     */
    public static String capitalizeWord(String word) {
        try {
            // Tokens come from splitByWhiteSpace, so runs of whitespace collapse to single spaces:
            // "new  YORK city" gives "New York City". Null or empty input yields an empty result.
            String[] wordsArr = splitByWhiteSpace(word);
            StringBuilder capitalizeWord = new StringBuilder();
            for (String token : wordsArr) {
                token = token.toLowerCase();
                // A whitespace-only input produces one zero-length token, whose substring(0, 1)
                // throws, so the catch returns the original word unchanged.
                String firstChar = token.substring(0, 1);
                String afterFirstChar = token.substring(1);
                capitalizeWord.append(firstChar.toUpperCase()).append(afterFirstChar).append(" ");
            }
            return capitalizeWord.toString().trim();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Some exception occurred while capitalizing the word", e);
            return word;
        }
    }

    public static String[] tokenize(String query) {
        // Tokenizes without dictionary spans, the same as passing an empty Span array to the
        // two-argument form.
        return tokenize(query, new Span[0]);
    }

    public static String[] tokenize(String query, Span[] dictSpans) {
        // The core implementation is fetched from NLPCoreFactory on every call, and dictSpans are
        // passed through to its tokenizer unchanged.
        NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();
        return nlpCoreImpl.tokenize(query, dictSpans);
    }

    public static String[] stemTokens(String[] tokenArr) {
        // Delegates with logCheck set to FALSE.
        return stemTokens(tokenArr, Boolean.FALSE);
    }

    //<editor-fold defaultstate="collapsed" desc="Stem tokens">
    /**
     * This method Stems input tokens using stemmer in NLPCore. This method traces the module name called Stemmer.stemTokens
     * @param tokenArr
     * @param logCheck
     * @return String[]
     */
    public static String[] stemTokens(String[] tokenArr, Boolean logCheck) {
        NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();
        Long startTime = System.nanoTime();
        List<String> stemmedTokenList = new ArrayList<>();
        // Stems each token on its own, in input order, so the output array has the same length and
        // positions as tokenArr.
        for (String token : tokenArr) {
            String stemmedToken = nlpCoreImpl.stem(token);
            stemmedTokenList.add(stemmedToken);
        }
        String[] stemmedTokens = stemmedTokenList.toArray(new String[stemmedTokenList.size()]);
        Long endTime = System.nanoTime();
        // The elapsed time is measured after the list is copied to an array, so the traced figure
        // covers the loop and the copy.
        NLPTracer.updatedModuleTimeLog("Stemmer.stemTokens", endTime - startTime);
        return stemmedTokens;
    }
    //</editor-fold>

    public static TraceManager getNLPTraceManager() {
        return NLPThreadLocal.getTraceManager();
    }

    // Returns a hash of the value that is the same for values equal ignoring case.
    public static int caseInsensitiveHash(String value) {
        if (value == null) {
            return 0;
        }
        // Follows String.hashCode's base-31 polynomial over folded characters, using the same
        // per-character upper-then-lower folding as String.equalsIgnoreCase. "Ab" and "aB" both
        // give 31*97 + 98 = 3105, and null hashes to 0.
        int h = 0;
        for (int i = 0; i < value.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(value.charAt(i)));
        }
        return h;
    }

    public static String removeSpaces(String sourceString) {
        // Removes every whitespace character, not only the outer ones, so "a b\tc" becomes "abc".
        // A null source throws NullPointerException from the matcher.
        Matcher matcher = whiteSpacePattern.matcher(sourceString);
        // find() merely skips replaceAll when there is nothing to remove; the result is the same
        // either way.
        if (matcher.find()) {
            sourceString = matcher.replaceAll("");
        }
        return sourceString;
    }

    //<editor-fold defaultstate="collapsed" desc="Get File Path">
    public static Boolean canUseNLPTracer() {
        // A TRUE tracer flag in the user property map wins. Otherwise the current user's primary
        // e-mail is looked up in nlpTracerUsers, and with no current user the tracer is off.
        Boolean isEnabled = getUserPropertyBooleanValue("USER_PROPERTY_IS_TRACER_ENABLED", Boolean.FALSE);
        if (!isEnabled) {
            User user = IAMUtil.getCurrentUser();
            if (user != null) {
                return canUseNLPTracer(user.getPrimaryEmail());
            } else {
                return Boolean.FALSE;
            }
        }
        return isEnabled;
    }

    public static Boolean canUseNLPTracer(String emailID) {
        // A null e-mail or a null set yields FALSE rather than an exception. HashSet.contains uses
        // equals, so matching is exact and case-sensitive.
        if (emailID != null && nlpTracerUsers != null && nlpTracerUsers.contains(emailID)) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    public static String getCanonicalPathToWEBINFDir() throws NLPException {
        NLPResource nlpResource = NLPResourceManager.getNLPResource();
        // A configured base path is returned as is, without canonicalisation. Otherwise the parent
        // of the context class loader's root resource is used, so a root of /app/WEB-INF/classes/
        // yields /app/WEB-INF.
        if (nlpResource.getBasePath() != null) {
            return nlpResource.getBasePath();
        } else {
            try {
                // Needs the class loader to expose its root as a file URI. A null resource, or a
                // URI scheme that new File(URI) rejects, throws an unchecked exception that the
                // IOException handler does not wrap.
                String path = Thread.currentThread().getContextClassLoader().getResource("").toString(); // Gets path
                File serverHome = new File(URI.create(path)).getParentFile();
                return serverHome.getCanonicalPath();
            } catch (IOException ex) {
                String additionalParam = "Path: WEB-INF";
                throw new NLPException(NLPResourceExceptions.CANONICALPATH_NOT_FOUND, ex, additionalParam);
            }
        }
    }

    /**
     * Joins relativePath to that directory and canonicalises it, so "../conf/x" from /app/WEB-INF
     * becomes /app/conf/x. new File(parent, child) appends even a child that starts with a slash
     * to the parent.
     */
    public static String getFullPath(String relativePath) throws NLPException {
        String webInfDirectoryPath = null;
        try {
            webInfDirectoryPath = getCanonicalPathToWEBINFDir();
            File file = new File(webInfDirectoryPath, relativePath);
            return file.getCanonicalPath();
        } catch (IOException e) {
            String webInfDirParam = String.format("webInfDirectoryPath: %s", webInfDirectoryPath);
            String relativePathParam = String.format("Relative path: %s", relativePath);
            // The exception carries both the directory and the relative path, so the log shows
            // exactly which pair failed to resolve.
            NLPException nlpException = new NLPException(NLPResourceExceptions.BASEPATH_NOT_FOUND, e, webInfDirParam, relativePathParam);
            LOGGER.log(Level.SEVERE, "", e);
            throw nlpException;
        }
    }

    /**
     * Three cases: with no base path, the WEB-INF resolution is used; with both paths, they are
     * joined and canonicalised; a null relativePath returns null after logging, whatever the base
     * path.
     */
    public static String getFullPath(String relativePath, String basePath) throws NLPException {
        if (basePath == null && relativePath != null) {
            return getFullPath(relativePath);
        } else if (basePath != null && relativePath != null) {
            try {
                File file = new File(basePath, relativePath);
                return file.getCanonicalPath();
            } catch (IOException e) {
                String basePathParam = String.format("Basepath: %s", basePath);
                String relativePathParam = String.format("Relative path: %s", relativePath);
                NLPException nlpException = new NLPException(NLPResourceExceptions.BASEPATH_NOT_FOUND, e, basePathParam, relativePathParam);
                LOGGER.log(Level.SEVERE, "", nlpException);
                throw nlpException;
            }
        } else {
            LOGGER.log(Level.SEVERE, "Exception occured while trying to find complete path for base path= {0}", basePath);
            return null;
        }
    }

    /**
     * The property is resolved with the thread-local service and language. An unset property gives
     * a null relative path and therefore a null result.
     */
    public static String getFullPathForProperty(String property) throws IOException, NLPException {
        String propertyValue = getPropertyValue(property);
        return getFullPath(propertyValue, NLPResourceManager.getNLPResource().getBasePath());
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Read File ">
    /**
     * This method returns the full contents of the file.
     *
     * @param file
     * @return String
     * @throws java.io.FileNotFoundException
     */
    public static String readFile(String file) throws FileNotFoundException, IOException {
        // Concatenates the non-empty lines with their line breaks dropped, so lines "a", "", "b"
        // read as "ab". readFileContents keeps the lines apart instead.
        File inputFile = new File(file);
        BufferedReader br = new BufferedReader(new FileReader(inputFile));
        StringBuilder contentBuilder = new StringBuilder("");
        String line;
        while ((line = br.readLine()) != null) {
            if (!line.isEmpty()) {
                contentBuilder.append(line);
            }
        }
        br.close();
        return contentBuilder.toString();
    }

    /**
     * Depth-first: children are removed before the directory itself, because File.delete only
     * removes empty directories. For a plain file, listFiles returns null and only the file is
     * deleted.
     */
    public static void deleteDir(File file) {
        File[] contents = file.listFiles();
        if (contents != null) {
            for (File f : contents) {
                // Symbolic links are not recursed into, so the files a link points to are left
                // untouched.
                if (!Files.isSymbolicLink(f.toPath())) {
                    deleteDir(f);
                }
            }
        }
        // File.delete reports failure by returning false, which is not checked, so a directory
        // that could not be emptied remains and no error is raised.
        file.delete();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Read File Line by Line">
    /**
     * This method returns the non-empty lines of a file.
     *
     * @param file
     * @return String[]
     * @throws NLPException
     */
    public static String[] readFileContents(String file) throws NLPException {
        List<String> fileContents = new ArrayList<>();
        File inputFile = new File(file);
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(inputFile));
            String line;
            while ((line = br.readLine()) != null) {
                // Zero-length lines are skipped, but lines of only spaces are kept, since the
                // check is isEmpty rather than a trimmed test.
                if (!line.isEmpty()) {
                    fileContents.add(line);
                }
            }
        } catch (Exception e) {
            throw new NLPException(NLPResourceExceptions.FILE_CONTENTS_NOT_READ, e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex) {
                    throw new NLPException(NLPResourceExceptions.FILE_CONTENTS_NOT_READ, ex);
                }
            }
        }
        return fileContents.toArray(new String[fileContents.size()]);
    }
    //</editor-fold>

    public static String getFullProperty(String propertyKey, String serviceName, Language language) {
        // Prefixes the service and appends the language value, each only when non-null. For
        // example, key TIMEOUT with service S becomes S_TIMEOUT, followed by "_" and the
        // language's value when a language is given.
        if (serviceName != null) {
            propertyKey = serviceName + "_" + propertyKey;
        }
        if (language != null) {
            propertyKey = propertyKey + "_" + language.getValue();
        }
        return propertyKey;
    }

    public static String getCanonicalPathForAppProp(String propertyName) throws NLPException {
        try {
            // The property must be set: new File(parent, null) throws NullPointerException, which
            // the IOException handler below does not catch.
            String pathToWebInf = getCanonicalPathToWEBINFDir();
            LOGGER.log(Level.INFO, "Path to App Property : {0}; {1}", new Object[]{pathToWebInf, propertyName});
            File file = new File(pathToWebInf, getPropertyValue(propertyName));
            return file.getCanonicalPath();
        } catch (IOException ex) {
            String additionalParam = "App Property Value Path: " + propertyName;
            NLPException nlpEx = new NLPException(NLPResourceExceptions.CANONICALPATH_NOT_FOUND, ex, additionalParam);
            LOGGER.log(Level.SEVERE, "", nlpEx);
            throw nlpEx;
        }
    }

    /**
     *
     * @param propName
     * @return the canonical path for the property value, or null if the property is not set
     * @throws NLPException
     */
    public static String getPathForProp(String propName) throws NLPException {
        // Returns null without touching the file system when the property is unset. Otherwise the
        // value is resolved against the WEB-INF-style directory and canonicalised.
        String value = getPropertyValue(propName);
        if (value != null) {
            try {
                String pathToWebInf = getCanonicalPathToWEBINFDir();
                LOGGER.log(Level.INFO, "Path to App Property : {0}; {1}", new Object[]{pathToWebInf, propName});
                File file = new File(pathToWebInf, getPropertyValue(propName));
                return file.getCanonicalPath();
            } catch (IOException ex) {
                String additionalParam = "Property Value: " + getPropertyValue(propName);
                NLPException nlpEx = new NLPException(NLPResourceExceptions.CANONICALPATH_NOT_FOUND, ex, additionalParam);
                LOGGER.log(Level.SEVERE, "", nlpEx);
                throw nlpEx;
            }
        } else {
            return null;
        }

    }

    /**
     * Goes through the two-argument getFullPath, so an unset RAZ_CONSTANT_SYNONYMS_FILE_PATH
     * returns null after logging instead of throwing.
     */
    public static String getPathToReportsConstantEntitiesDictFile() throws NLPException {
        String relativePath = getPropertyValue("RAZ_CONSTANT_SYNONYMS_FILE_PATH");
        NLPResource nlpResource = NLPResourceManager.getNLPResource();
        return getFullPath(relativePath, nlpResource.getBasePath());
    }

    /**
     * getBasePath reads the same NLPResource base path, so this resolves exactly like the
     * resource-based path helpers.
     */
    public static String getPathToPolarityData() throws IOException, NLPException {
        String relativePath = getPropertyValue("POLARITY_DATA");
        return getFullPath(relativePath, getBasePath());
    }

    /**
     * Returns the first matching index, or -1. value must be non-null; null entries in list simply
     * fail equals. For example, "b" in {"a","b","b"} gives 1.
     */
    public static int getIndexOf(String[] list, String value) {
        for (int i = 0; i < list.length; i++) {
            if (value.equals(list[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Parsed as base 10. A non-numeric value throws NumberFormatException to the caller, while an
     * unset property gives null.
     */
    public static Long getDefaultDBId() {
        String propertyVal = getPropertyValue("DEFAULT_DB_ID");
        if (propertyVal != null) {
            return Long.parseLong(propertyVal, 10);
        }
        return null;
    }

    /**
     * defaultValue applies only when the property is unset. Any set value other than "true" in
     * some letter case, such as "yes" or "1", gives FALSE.
     */
    public static Boolean getBooleanPropertyValue(Boolean defaultValue, String property) {
        Boolean boolPropVal = defaultValue;
        String propertyVal = getPropertyValue(property);
        if (propertyVal != null) {
            if (propertyVal.equalsIgnoreCase("true")) {
                boolPropVal = Boolean.TRUE;
            } else {
                boolPropVal = Boolean.FALSE;
            }
        }
        return boolPropVal;
    }

    /**
     * On by default: only the exact lowercase text "false" turns it off, so "False" or "no" keep
     * connector synonyms on.
     */
    public static Boolean useConnectorSynonyms() {
        String propertyVal = getPropertyValue("USE_CONNECTOR_SYNONYMS");
        if (propertyVal != null) {
            if (propertyVal.equals("false")) {
                return Boolean.FALSE;
            } else {
                return Boolean.TRUE;
            }
        }
        return Boolean.TRUE;
    }

    /**
     * Same on-by-default rule: only the exact value "false" disables chunker rules.
     */
    public static Boolean useChunkerRules() {
        String propertyVal = getPropertyValue("USE_CHUNKER_RULES");
        if (propertyVal != null) {
            if (propertyVal.equals("false")) {
                return Boolean.FALSE;
            } else {
                return Boolean.TRUE;
            }
        }
        return Boolean.TRUE;
    }

    /**
     * Same on-by-default rule for the normal trie fuzzy-match flow; only the exact value "false"
     * disables it.
     */
    public static Boolean isNormalFlowForTrieFuzzyMatch() {
        String propertyVal = getPropertyValue("USE_NORMAL_FLOW_FOR_TRIE_FUZZY_MATCH");
        if (propertyVal != null) {
            if (propertyVal.equals("false")) {
                return Boolean.FALSE;
            } else {
                return Boolean.TRUE;
            }
        }
        return Boolean.TRUE;
    }

    //<editor-fold defaultstate="collapsed" desc="Get Sorted Spans">
    public static Span[] getSortedSpans(Set<Span> baseNERSpans) {
        // Keys spans by start index in a TreeMap, so the output is ordered by start but keeps only
        // the last span iterated for each start, which depends on the set's iteration order. Nulls
        // are dropped: spans starting at 4, 1 and 1 give two spans, ordered 1 then 4.
        Map<Integer, Span> startIndexVSSpan = new TreeMap<>();
        for (Span span : baseNERSpans) {
            if (span != null) {
                Integer startIndex = span.getStart();
                startIndexVSSpan.put(startIndex, span);
            }
        }
        return startIndexVSSpan.values().toArray(new Span[startIndexVSSpan.values().size()]);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Convert to POS Span String">
    /**
     * This method returns the POS Tagged Sentence in the form of String. <br> Example: <br>
     * spans = Type: city Start: 2 End: 3 probability : 1.0 <br> tokens = "Movies are playing in Chennai" <br> This method returns "Movies are playing in <START:city> Chennai <END>".
     *
     * @param spans
     * @param tokens
     * @return String
     */
    public static String convertSpansToString(Span[] spans, String[] tokens) {
        StringBuilder spansStringBuilder = new StringBuilder("");
        int tokenCounter = 0;
        // When spans is null nothing is appended, not even the tokens, so the result is empty.
        if (spans != null) {
            try {
                // Spans must be sorted by start and must not overlap. tokenCounter only moves
                // forward, so a span starting before the current position gets its START tag with
                // no tokens before it, and only its unwritten tokens fall inside the tags.
                for (Span span : spans) {
                    if (span != null) {
                        int start = span.getStart();
                        int end = span.getEnd();
                        String label = span.getType();
                        span.getProb();
                        for (; tokenCounter < start; tokenCounter++) {
                            spansStringBuilder.append(tokens[tokenCounter]).append(" ");
                        }
                        spansStringBuilder.append("<START:").append(label).append("> ");
                        for (; tokenCounter < end; tokenCounter++) {
                            spansStringBuilder.append(tokens[tokenCounter]).append(" ");
                        }
                        spansStringBuilder.append("<END> ");
                    }
                }
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Spans: " + Arrays.toString(spans), e);
            }
            // Writes the tokens after the last span: tokens {a, b, c} with one span (1, 2, "x")
            // give "a <START:x> b <END> c".
            for (; tokenCounter < tokens.length; tokenCounter++) {
                spansStringBuilder.append(tokens[tokenCounter]).append(" ");
            }
        }
        return spansStringBuilder.toString().trim();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Get Dictionary Properties">
    public static FileLoaderProperties getEnglishDictionaryFileLoaderProperties(String serviceName, Language language) {
        // Any failure to build the loader properties is logged under EnglishDictUtil's logger and
        // turned into null. The property key is fixed; only the service and language vary.
        try {
            return LoaderPropertiesUtil.getFileLoaderProperties("NLP_ENGLISH_DICTIONARY_WORDS_FILE_PATH", serviceName, language);
        } catch (NLPException ex) {
            Logger.getLogger(EnglishDictUtil.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Get Path to Token Class File for NER">
    public static String getPathToTokenClassFeatureTrainFileForNER() throws IOException {
        // Built from the cached resource path. If TRAINING_RESOURCE_PATH is unset, string
        // concatenation makes the result start with the text null.
        return getPathToResources() + "/training_tokenclass_dictionary.txt";
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Merge Spans">
    public static Boolean useDateDetectorNER() {
        // On by default and on any failure; only the exact value "false" disables date detection.
        try {
            String propertyVal = getPropertyValue("USE_DATE_DETECTOR_NER");
            if (propertyVal != null) {
                if (propertyVal.equals("false")) {
                    return Boolean.FALSE;
                } else {
                    return Boolean.TRUE;
                }
            }
            return Boolean.TRUE;
        } catch (Exception e) {
            return Boolean.TRUE;
        }
    }

    /**
     * Detects the date spans for the given tokens. The result is cached in the thread local per token list.
     *
     * @return
     */
    //<editor-fold defaultstate="collapsed" desc="Get Date Spans">
    public static Span[] getDateDictSpans(String[] preprocessedTokensArr) {
        Long dateDetectorStartTime = System.nanoTime();
        Span[] dateNERSpanArr = new Span[0];
        // The key embeds Arrays.toString of the tokens, so token arrays with equal contents share
        // one cache entry. For example, {"sales","2019"} maps to dateSpans tokens=[sales, 2019].
        String dateSpanKey = getDateSpanKey(preprocessedTokensArr);
        if (dateSpanKey != null) {
            Object dateSpanObj = NLPThreadLocal.getAttribute(dateSpanKey);
            if (dateSpanObj != null && dateSpanObj instanceof Span[]) {
                // A cache hit returns the stored array itself, so callers must not modify it. No
                // trace time is logged on this path.
                return (Span[]) dateSpanObj;
            }
        }

        // When detection is disabled, an empty array is cached under the key, so enabling the
        // property later in the same scope does not affect tokens already seen.
        if (useDateDetectorNER()) {
            dateNERSpanArr = DateDetector.detectDatesWithDictionaryProbability(preprocessedTokensArr);
        }
        Long dateDetectorEndTime = System.nanoTime();
        if (dateSpanKey != null) {
            NLPThreadLocal.setAttribute(dateSpanKey, dateNERSpanArr);
        }
        NLPTracer.updatedModuleTimeLog("DateDetector", (dateDetectorEndTime - dateDetectorStartTime));
        return dateNERSpanArr;
    }

    /**
     * HEAVY_WEIGHT when no seal mode is stored. A stored object of another type fails the cast,
     * which is logged before the same default is returned.
     */
    public static SealMode getSealMode() {
        Object threadLocalVal = NLPThreadLocal.getAttribute("NLP_THREADLOCAL_NLP_DATABASE_SEAL_MODE");
        if (threadLocalVal != null) {
            try {
                return (SealMode) threadLocalVal;
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Exception occured while finding the Database Mode ", e);
            }
        }
        return SealMode.HEAVY_WEIGHT;
    }

    private static String getDateSpanKey(String[] tokens) {
        try {
            return "dateSpans tokens=" + Arrays.toString(tokens);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding the dateSpansKey ", e);
            return null;
        }
    }

    public static Span[] getDictSpans(String[] preprocessedTokensArr, Span[] dateNERSpanArr, DBDetails dBDetails, Boolean usePartialDictMatches) {
        // Chooses the NER merge strategy configured for the service, with fallbacks, before
        // delegating.
        MergeSpansInterface mergeSpansImpl = getNERMergeSpansImplForService();
        return getDictSpans(preprocessedTokensArr, dateNERSpanArr, dBDetails, usePartialDictMatches, mergeSpansImpl);
    }

    public static Span[] getDictSpans(String[] preprocessedTokensArr, Span[] dateNERSpanArr, DBDetails dBDetails, Boolean usePartialDictMatches, MergeSpansInterface nerMergeSpansImpl) {
        Span[] dictSpanArr = new Span[0];
        try {
            // The key combines the token list, the database's thread-local key and the
            // partial-match flag, so the same tokens matched against another database or mode are
            // cached separately.
            String dictSpanKey = getDictSpanKey(preprocessedTokensArr, dBDetails, usePartialDictMatches);
            if (dictSpanKey != null) {
                Object cachedDictSpans = NLPThreadLocal.getAttribute(dictSpanKey);
                if (cachedDictSpans != null && cachedDictSpans instanceof Span[]) {
                    return (Span[]) cachedDictSpans;
                }
            }
            Long startDictTime = System.nanoTime();
            NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();
            NLPCoreConfigurations nlpCoreConfigurations = nlpCoreImpl.getNLPCoreConfigurations();
            // The stemming and fuzzy switches come from the core configuration, not from
            // parameters, and are not part of the cache key.
            dictSpanArr = NERDictMatcher.getDictionaryMatches(preprocessedTokensArr, dateNERSpanArr, nlpCoreConfigurations.isUseStemmer(), nlpCoreConfigurations.isUseMetaFuzzy(), nlpCoreConfigurations.isUseDataFuzzy(), nlpCoreConfigurations.isUseConstDictFuzzy(), nerMergeSpansImpl, dBDetails, usePartialDictMatches, nlpCoreConfigurations.isFilterFuzzyAndPartialMatches());
            Long endDictTime = System.nanoTime();
            // Cached before the timing is traced, so a later call in the same scope skips both the
            // matching and the trace update.
            NLPThreadLocal.setAttribute(dictSpanKey, dictSpanArr);
            NLPTracer.updatedModuleTimeLog("getDictionaryMatches", (endDictTime - startDictTime));
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Unable To Find the Dictionary Matches");
            // On any failure the date spans passed in are returned, so callers still get date
            // matches without dictionary matches. The failure is logged without the exception.
            dictSpanArr = dateNERSpanArr;
        }
        return dictSpanArr;
    }

    private static String getDictSpanKey(String[] tokens, DBDetails dBDetails, Boolean usePartialDictMatches) {
        try {
            return "dictSpans tokens=" + Arrays.toString(tokens) + dBDetails.getThreadLocalKey() + " usePartialDictMatches=" + usePartialDictMatches;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding the dictSpanKey ", e);
            return null;
        }
    }

    /**
     * Not cached, unlike date and dictionary spans: detection reruns on each call when the
     * detector is enabled, and the time is logged under StringCriteria Detector.
     */
    public static Span[] getStringCriteriaDictSpans(String[] preprocessedTokensArr) {
        Long dateDetectorStartTime = System.nanoTime();
        Span[] stringCriteriaNERSpanArr = new Span[0];
        if (useStringDetectorNER()) {
            stringCriteriaNERSpanArr = StringCriteriaDetector.detectStringCriteriaWithDictionaryProbability(preprocessedTokensArr);
        }
        Long dateDetectorEndTime = System.nanoTime();
        NLPTracer.updatedModuleTimeLog("StringCriteria Detector", (dateDetectorEndTime - dateDetectorStartTime));
        return stringCriteriaNERSpanArr;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Array and String">
    public static String[] splitByComma(String value) {
        // A plain split on commas without trimming, so "a, b" gives {"a", " b"}. String.split
        // drops trailing empty pieces, and null yields an empty array.
        if (value != null) {
            return value.split(",");
        }
        return new String[0];
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Get Path to Resources">
    public static String getPathToResources() {
        // The path is cached in a static field shared by all threads. The first call resolves
        // TRAINING_RESOURCE_PATH with that caller's thread-local service and language, later
        // callers reuse it, and each call retries while the property stays unset.
        if (NLPConstants.trainingDictionaryResourcePath == null) {
            setPathToResources(getPropertyValue("TRAINING_RESOURCE_PATH"));
        }
        return NLPConstants.trainingDictionaryResourcePath;
    }

    /**
     * Off by default, the reverse of the date detector: only the exact value "true" enables string
     * criteria detection, and failures also give FALSE.
     */
    public static Boolean useStringDetectorNER() {
        try {
            String propertyVal = getPropertyValue("USE_STRING_CRITERIA_DETECTOR_NER");
            if (propertyVal != null) {
                if (propertyVal.equals("true")) {
                    return Boolean.TRUE;
                } else {
                    return Boolean.FALSE;
                }
            }
            return Boolean.FALSE;
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }

    /**
     * Overwrites the shared static path for every thread. Passing null makes the next
     * getPathToResources call read the property again.
     */
    public static void setPathToResources(String pathToResources) {
        NLPConstants.trainingDictionaryResourcePath = pathToResources;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Get NLP Runtime properties file">
    public static String getNLPServicePropertiesFileName() {
        return "nlp_service_properties.txt";
    }

    public static String getNLPPropertiesFileName() {
        return "nlp_properties.txt";
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Path to Phrase Synonyms Dictionary">
    /**
     * Returns the full path of the file given by the property NLP_PHRASE_SYNONYMS_FILE_PATH,
     * resolved against the base path.
     *
     * @return String
     * @throws NLPException
     */
    public static String getPhraseSynonymsDictionaryPath() throws NLPException {
        String relativePath = getPropertyValue("NLP_PHRASE_SYNONYMS_FILE_PATH");
        NLPResource nlpResource = NLPResourceManager.getNLPResource();
        return getFullPath(relativePath, nlpResource.getBasePath());
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Path to Multilanguage Dictionaries">
    public static String getPathToMultiLanguageDictionaryFolder() throws IOException, NLPException {
        // An unset MULTI_LANGUAGE_DICTIONARY_FOLDER_PATH yields null after logging, through the
        // two-argument getFullPath.
        String relativePath = getPropertyValue("MULTI_LANGUAGE_DICTIONARY_FOLDER_PATH");
        return getFullPath(relativePath, getBasePath());
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Reports Dictionary Entities Matching Probabilities">
    public static Double getReportsConstantsEntitiesDictProb() {
        // Parses the configured probability with Double.valueOf. An unset or unparsable value
        // falls back to the DataModelConstants default.
        try {
            String value = getPropertyValue("NER_DICTIONARY_CONSTANTENTITIES_PROB");
            if (value != null) {
                return Double.valueOf(value);
            } else {
                return DataModelConstants.NLPCONTSTANT_ENTITIES_DICT_PORB;
            }
        } catch (Exception e) {
            return DataModelConstants.NLPCONTSTANT_ENTITIES_DICT_PORB;
        }
    }

    /**
     * Same fallback rule for the geographic entity probability.
     */
    public static Double getReportsGeoEntitiesDictProb() {
        try {
            String value = getPropertyValue("NER_DICTIONARY_GEOENTITIES_PROB");
            if (value != null) {
                return Double.valueOf(value);
            } else {
                return DataModelConstants.NLP_GEO_ENTITIES_DICT_PORB;
            }
        } catch (Exception e) {
            return DataModelConstants.NLP_GEO_ENTITIES_DICT_PORB;
        }
    }

    //<editor-fold defaultstate="collapsed" desc="RAZ entities Processing Iterations Count">
    public static Integer getRAZEntityProcessingIterationsCount() {
        // The constant default survives an unparsable value, because the assignment happens only
        // after parseInt succeeds.
        Integer razEntitiesProcessingIterationsCount = NLPConstants.DEFAULT_RAZ_ENTITIES_PROCESSING_ITERATIONS_COUNT;
        try {
            String propertyVal = NLPUtil.getPropertyValue("RAZ_ENTITIES_PROCESSING_ITERATIONS_COUNT");
            if (propertyVal != null) {
                razEntitiesProcessingIterationsCount = Integer.parseInt(propertyVal);
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding the iterations count for RAZ processing", e);
        }
        return razEntitiesProcessingIterationsCount;
    }

    public static Integer getMaxRAZDetailsForNextPass() {
        // Same rule: the default is kept when MAX_INPUT_FOR_NEXT_PASS is unset or is not an
        // integer.
        Integer maxInputForNextPass = NLPConstants.DEFAULT_MAX_INPUT_FOR_NEXT_PASS;
        try {
            String propertyVal = NLPUtil.getPropertyValue("MAX_INPUT_FOR_NEXT_PASS");
            if (propertyVal != null) {
                maxInputForNextPass = Integer.parseInt(propertyVal);
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding the max input for next pass", e);
        }
        return maxInputForNextPass;
    }
    //</editor-fold>
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Get the token/Phrase using start and end index">
    public static String getTokenUsingStartAndEndIndex(Integer startIndex, Integer endIndex, String[] tokens) {
        // endIndex is inclusive, unlike a Span end: (1, 2) over {"a","b","c"} gives "b c". Indices
        // outside the array throw ArrayIndexOutOfBoundsException.
        StringBuilder stringBuilder = new StringBuilder("");
        for (int i = startIndex; i <= endIndex; i++) {
            stringBuilder.append(tokens[i]).append(" ");
        }
        return stringBuilder.toString().trim();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Get the refined span">
    public static Span getRefinedSpan(Span span, String spanType, Integer baseValue) {
        // Shifts both ends by baseValue and replaces the type, so span (2, 4) with base 3 becomes
        // (5, 7). The new Span does not carry over the original probability.
        return new Span(span.getStart() + baseValue, span.getEnd() + baseValue, spanType);
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Load and Get the properties from nlp_service_properties file">
    /**
     * This method loads and gets the runtime configuration properties
     *
     * @param nlpServicePropFilePath
     * @return
     * @throws Exception
     */
    private static String[] loadAndGetProperties(String nlpServicePropFilePath) throws Exception {
        // A missing file throws a plain Exception naming the service properties file. For an
        // existing file, its non-empty lines are returned through readFileContents.
        String[] nlpProp = new String[0];
        File nlpServicePropFile = new File(nlpServicePropFilePath);
        if (nlpServicePropFile.exists()) {
            if (nlpServicePropFilePath != null) {
                nlpProp = readFileContents(nlpServicePropFilePath);
            }
            return nlpProp;
        } else {
            throw new Exception("Unable to find the " + getNLPServicePropertiesFileName() + " File");
        }
    }
    //</editor-fold>

    /**
     * Overloading the joinStrings method with the back compatibility.
     *
     * @param delimiter
     * @param endDelimiter
     * @param elements
     * @return
     */
    public static String joinStrings(CharSequence delimiter, CharSequence endDelimiter, CharSequence... elements) {
        // Varargs form: wraps elements with Arrays.asList and applies the same last-pair rule.
        return joinStrings(delimiter, endDelimiter, Arrays.asList(elements));
    }

    /**
     * This method joins the strings similar to Python String.join method; Endwise (two) delimiters can be defined for joining string in which endDelimiter is used between the last two elements.
     *
     * @param delimiter
     * @param endDelimiter
     * @param elements
     * @return
     */
    public static String joinStrings(CharSequence delimiter, CharSequence endDelimiter, Iterable<? extends CharSequence> elements) {
        // The last element is found by checking hasNext right after next, and it is joined with
        // endDelimiter instead of delimiter. Delimiter ", " and endDelimiter " and " over a, b, c
        // give "a, b and c"; one element comes back alone, and no elements give an empty string.
        Iterator<? extends CharSequence> it = elements.iterator();
        //Java8 StringJoiner is used to join the strings with delimiters
        StringJoiner joiner = new StringJoiner(delimiter);
        while (it.hasNext()) {
            String value = it.next().toString();
            if (!it.hasNext()) {
                String joinedString = joiner.toString();
                // endDelimiter is cast to String, so another CharSequence class, such as
                // StringBuilder, throws ClassCastException once there are two or more elements.
                return joinedString.isEmpty() ? value : joinedString.concat((String) endDelimiter).concat(value);
            }
            joiner.add(value);
        }
        return joiner.toString();
    }

    //<editor-fold defaultstate="collapsed" desc="AutoSuggest Model Paths">
    public static String getPathToAutoSuggestCreamyModel() throws NLPException {
        // The three autosuggest model paths below resolve the same way: an unset property yields
        // null after logging rather than an exception.
        String relativePath = getPropertyValue("CREAMY_AUTOSUGGEST_MODEL");
        NLPResource nlpResource = NLPResourceManager.getNLPResource();
        return getFullPath(relativePath, nlpResource.getBasePath());
    }

    public static String getPathToAutoSuggestBackupModel() throws NLPException {
        // Backup model path; same resolution and null behaviour as the creamy model path.
        String relativePath = getPropertyValue("BACKUP_AUTOSUGGEST_MODEL");
        NLPResource nlpResource = NLPResourceManager.getNLPResource();
        return getFullPath(relativePath, nlpResource.getBasePath());
    }

    public static String getPathToAutoSuggestNonCreamyModel() throws NLPException {
        // Non-creamy model path; same resolution and null behaviour as the two paths above.
        String relativePath = getPropertyValue("NONCREAMY_AUTOSUGGEST_MODEL");
        NLPResource nlpResource = NLPResourceManager.getNLPResource();
        return getFullPath(relativePath, nlpResource.getBasePath());
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Get AskZia Narration Engine Name">
    public static String getAskZiaNarrationEngineClass(Language language, String serviceName) {
        try {
            // An unset property makes trim throw inside the try, so both a missing value and any
            // lookup failure end in the catch and return the default narration class name. Service
            // and language come from the arguments, not from the thread local.
            String value = NLPUtil.getPropertyValue("RAZ_APPPROPERTY_ASK_ZIA_NARRATION_IMPL", serviceName, language).trim();
            if (value == null) {
                return "com.zoho.nlp.raz.narration.RAZTemplatesNarrationEngine";
            } else {
                return value;
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding AskZiaNarrationEngineClass", e);
            return "com.zoho.nlp.raz.narration.RAZTemplatesNarrationEngine";
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getDBMetaDictSpan">
    /**
     * This method retrieves the DataModel details (DBMetaDict Spans) The method accepts the list of tokens , to find whether use fuzzy matches, whether to use stemming and corpus details as parameters Output - DBMetaDictSpan
     *
     * @param tokens
     * @param doFuzzyMatching
     * @param stemming
     * @param dBDetails
     * @return
     */
    public static List<DBMetaDictSpan> getDBMetaDictSpan(String[] tokens, Boolean doFuzzyMatching, Boolean stemming, DBDetails dBDetails) {
        List<DBMetaDictSpan> dbMetaDictSpanList = new ArrayList<>();
        // The list holds one entry per token, and each comes from the same whole-array lookup. A
        // repeated token builds the same key, so its second occurrence is served from the cache.
        for (String tokensStr : tokens) {
            // The cache key combines both flags, the DB key, the whole token array and the single
            // token, since the lookup below is done with the whole token array.
            tokensStr = "fuzzymatch" + doFuzzyMatching + "stemming" + stemming + dBDetails.getThreadLocalKey() + Arrays.toString(tokens) + tokensStr;
            String threadLocalDBMetaDictSpanKey = NLPThreadLocalUtil.getDBMetaDictThreadLocalKey(tokensStr);
            Object dbMetaDictSpan = NLPThreadLocal.getAttribute(threadLocalDBMetaDictSpanKey);
            if (dbMetaDictSpan != null && dbMetaDictSpan instanceof DBMetaDictSpan) {
                dbMetaDictSpanList.add((DBMetaDictSpan) dbMetaDictSpan);
            } else {
                // A null result is stored too, but null fails the instanceof check above, so it is
                // computed again on the next call.
                DBMetaDictSpan tempDBMetaDictSpan = DataModelAPI.getDictionarySpans(tokens, doFuzzyMatching, stemming, dBDetails);
                NLPThreadLocal.setAttribute(threadLocalDBMetaDictSpanKey, tempDBMetaDictSpan);
                dbMetaDictSpanList.add(tempDBMetaDictSpan);
            }
        }
        return dbMetaDictSpanList;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getUserSelSpans">
    /**
     * Getting the Spans Object Array from the ThreadLocal
     *
     * @return Span[]
     */
    public Span[] getUserSelSpans() {
        // This is an instance method, so callers need an NLPUtil object. A missing or differently
        // typed attribute yields an empty array.
        Object selSpans = NLPThreadLocal.getAttribute("NLP_THREADLOCAL_USER_SELECTED_SPANS");
        if (selSpans != null && selSpans instanceof Span[]) {
            return (Span[]) selSpans;
        }
        return new Span[0];
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getVacantId">
    /**
     * This method returns a unique id in the new conversation flow, else the given count.
     *
     * @param count
     * @return
     */
    public static int getVacantId(int count) {
        // In the new conversation flow, a unique ID from the thread-local utility replaces the
        // caller's counter; otherwise count is returned unchanged.
        if (isConversationNewFlow()) {
            return getUniqueID();
        }
        return count;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Get Unique ID">
    /**
     * This method will be used in place of index variables
     *
     * @return
     */
    public static Integer getUniqueID() {
        return NLPThreadLocalUtil.getUniqueID();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="get Temp Unique ID">
    public static Integer getTempUniqueID() {
        // nextInt(41) yields 0 to 40, so results range from 10 to 50 inclusive. Values can repeat,
        // and a new Random is created on every call.
        Random random = new Random();
        return random.nextInt(41) + 10;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getIdQDEntityMap">
    /**
     * This method is used to get the ID->QDEntityVal - Note: The ID is not unique across spans. It is unique only according to their specific keys itself
     *
     * @param queryDetails
     * @return
     */
    public static Map<Integer, QDEntityInfo> getIdQDEntityMap(QueryDetails queryDetails) {
        // When two entities share an ID, the later one in the array replaces the earlier, so the
        // map can hold fewer entries than the array.
        Map<Integer, QDEntityInfo> idQDEntityMap = new HashMap<>();
        QDEntityInfo[] qdEntityInfoArr = queryDetails.getQDEntityInfo();
        for (QDEntityInfo qdEntityInfo : qdEntityInfoArr) {
            Integer id = qdEntityInfo.getId();
            idQDEntityMap.put(id, qdEntityInfo);
        }
        return idQDEntityMap;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getSpaceTrimmedValue">
    /**
     * This method handles \s special characters or any horizontal spaces in the beginning and end of the string that are replaced by one space and trimmed
     *
     * @param orgValue
     * @return
     */
    public static String getSpaceTrimmedValue(String orgValue) {
        // \h matches horizontal whitespace including the no-break space, which String.trim does
        // not remove. Leading and trailing runs become one plain space, which trim then drops, so
        // a value wrapped in no-break spaces comes back bare.
        String spaceTrimmedValue = orgValue.replaceAll("(^\\h*)|(\\h*$)", " ");
        return spaceTrimmedValue.trim();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getDoubleVal">
    public static Double getDoubleVal(Object value) {
        // Widens Short, Integer, Long and Float to Double. Any other type, such as Byte or
        // BigDecimal, gives null, as does null. A Long beyond 2^53 loses precision in the
        // conversion.
        if (value != null) {
            if (value instanceof Short) {
                return ((Short) value).doubleValue();
            } else if (value instanceof Integer) {
                return ((Integer) value).doubleValue();
            } else if (value instanceof Long) {
                return ((Long) value).doubleValue();
            } else if (value instanceof Double) {
                return (Double) value;
            } else if (value instanceof Float) {
                return ((Float) value).doubleValue();
            }
        }
        return null;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getDBDataDictSpan">
    /**
     * This method retrieves the Data information(DBDataDict Spans) for the corresponding columns<br> The method accepts the list of tokens , to find whether use fuzzy matches, whether to use stemming and corpus details as parameters <br> Output -
     * DBDataDictSpan
     *
     * @param tokens
     * @param doFuzzyMatching
     * @param stemming
     * @param dBDetails
     * @return
     */
    public static List<DBDataDictSpan> getDBDataDictSpan(String[] tokens, Boolean doFuzzyMatching, Boolean stemming, DBDetails dBDetails) {
        List<DBDataDictSpan> dbDataDictSpanList = new ArrayList<>();
        for (String tokensStr : tokens) {
            // Mirrors getDBMetaDictSpan for column data: the key has the same layout under the
            // data-dictionary key helper, and one entry per token is returned.
            tokensStr = "fuzzymatch" + doFuzzyMatching + "stemming" + stemming + dBDetails.getThreadLocalKey() + Arrays.toString(tokens) + tokensStr;
            String dbDataDictSpanKey = NLPThreadLocalUtil.getDBDataDictThreadLocalKey(tokensStr);
            Object dbDataDictSpan = NLPThreadLocal.getAttribute(dbDataDictSpanKey);
            if (dbDataDictSpan != null && dbDataDictSpan instanceof DBDataDictSpan) {
                dbDataDictSpanList.add((DBDataDictSpan) dbDataDictSpan);
            } else {
                // The column data implementation is obtained for dBDetails on each cache miss,
                // then asked for spans over the whole token array.
                ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails);
                DBDataDictSpan tempDBDataDictSpan = dataMatchFinderImpl.getDictSpans(tokens, doFuzzyMatching, stemming, dBDetails);
                NLPThreadLocal.setAttribute(dbDataDictSpanKey, tempDBDataDictSpan);
                dbDataDictSpanList.add(tempDBDataDictSpan);
            }
        }
        return dbDataDictSpanList;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="isAggFunction">
    public static Boolean isAggFunction(Function function) {
        // Returns null, not FALSE, for a null function, so unboxing the result in a condition
        // throws NullPointerException. For example, SUM gives TRUE and a non-aggregate function
        // gives FALSE.
        if (function != null) {
            if (aggFunctionsSet.contains(function)) {
                return Boolean.TRUE;
            } else {
                return Boolean.FALSE;
            }
        }
        return null;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="createDBGraphModel">
    public static Boolean canCreateDBGraphModel() {
        // Off unless NLP_GRAPHMODEL_STATUS is exactly "true"; failures are logged and also give
        // FALSE.
        try {
            String propertyVal = NLPUtil.getPropertyValue("NLP_GRAPHMODEL_STATUS");
            if (propertyVal != null) {
                if (propertyVal.equals("true")) {
                    return Boolean.TRUE;
                } else {
                    return Boolean.FALSE;
                }
            }
            return Boolean.FALSE;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding the createDBGraphModel", e);
            return Boolean.FALSE;
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getNLPDMMetaImpl">
    public static NLPDMMeta getNLPDMMetaImpl() {
        try {
            // The class name is cached in the thread local after the first property read, but a
            // new instance is still created on every call, so callers never share an object
            // through this method.
            String propertyVal = (String) NLPThreadLocal.getAttribute("NLP_DM_META_CLASS");
            if (propertyVal != null) {
                return (NLPDMMeta) Class.forName(propertyVal).newInstance();
            }
            propertyVal = NLPUtil.getPropertyValue("NLP_DM_META_CLASS");
            // An unset property caches null, which the check above treats as absent, so the
            // property is read again on each call.
            NLPThreadLocal.setAttribute("NLP_DM_META_CLASS", propertyVal);
            if (propertyVal == null) {
                return null;
            }
            return (NLPDMMeta) Class.forName(propertyVal).newInstance();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting the instance for NLPDMMeta", e);
            return null;
        }
    }

    //<editor-fold defaultstate="collapsed" desc="getChartArchiveLoaderImpl">
    public static ChartArchiveLoaderInterface getChartArchiveLoaderImpl() {
        // The reflective factories from here on follow one pattern: an unset property means no
        // implementation and returns null, and any failure to load, cast or construct is logged
        // and returned as null. A fresh instance is made on every call.
        try {
            String propertyVal = NLPUtil.getPropertyValue("NLP_CHART_DATA_CLASS");
            if (propertyVal == null) {
                return null;
            }
            return (ChartArchiveLoaderInterface) Class.forName(propertyVal).newInstance();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting the instance for chart archive data class implementation", e);
            return null;
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getNLPDMConnectorMetaImpl">
    public static NLPDMConnectorMeta getNLPDMConnectorMetaImpl() {
        // Connector meta implementation; same reflective pattern, null when
        // NLP_DM_CONNECTOR_META_CLASS is unset.
        try {
            String propertyVal = NLPUtil.getPropertyValue("NLP_DM_CONNECTOR_META_CLASS");
            if (propertyVal == null) {
                return null;
            }
            return (NLPDMConnectorMeta) Class.forName(propertyVal).newInstance();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting the instance for NLPDMConnectorMeta", e);
            return null;
        }
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="getNLPDMDataImpl">
    public static NLPDMData getNLPDMDataImpl() {
        // Data implementation; same reflective pattern, null when NLP_DM_DATA_CLASS is unset.
        try {
            String propertyVal = NLPUtil.getPropertyValue("NLP_DM_DATA_CLASS");
            if (propertyVal == null) {
                return null;
            }
            return (NLPDMData) Class.forName(propertyVal).newInstance();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting the instance for NLPDMData", e);
            return null;
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getNLPInterpreterImpl">
    public static NLPInterpreter getNLPInterpreterImpl() {
        // Interpreter implementation; same pattern, so callers must handle null when
        // NLP_INTERPRETER_CLASS is unset.
        try {
            String propertyVal = NLPUtil.getPropertyValue("NLP_INTERPRETER_CLASS");
            if (propertyVal == null) {
                return null;
            }
            return (NLPInterpreter) Class.forName(propertyVal).newInstance();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting the instance for NLPInterpreter", e);
            return null;
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getNLPFunctionImpl">
    public static NLPFunction getNLPFunctionImpl() {
        // Function implementation; same pattern, null when NLP_FUNCTION_CLASS is unset or fails to
        // load.
        try {
            String propertyVal = NLPUtil.getPropertyValue("NLP_FUNCTION_CLASS");
            if (propertyVal == null) {
                return null;
            }
            return (NLPFunction) Class.forName(propertyVal).newInstance();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting the instance for NLPFunction", e);
            return null;
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getNLPDMPermission">
    public static NLPDMPermission getNLPDMPermission() {
        // Falls back to PermissionsDefaultImpl both when NLP_PERMISSION_CLASS is unset and when it
        // cannot be instantiated, so callers get an object instead of null.
        try {
            String propertyVal = NLPUtil.getPropertyValue("NLP_PERMISSION_CLASS");
            if (propertyVal != null) {
                return (NLPDMPermission) Class.forName(propertyVal).newInstance();
            }
            return new PermissionsDefaultImpl();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting the instance for NLPMapper", e);
            return new PermissionsDefaultImpl();
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getNLPMapperImpl">
    public static NLPMapper getNLPMapperImpl() {
        // Same two fallbacks as the permission factory, with DefaultMapperImpl as the default
        // mapper.
        try {
            String propertyVal = NLPUtil.getPropertyValue("NLP_MAPPER_CLASS");
            if (propertyVal != null) {
                return (NLPMapper) Class.forName(propertyVal).newInstance();
            }
            return new DefaultMapperImpl();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting the instance for NLPMapper", e);
            return new DefaultMapperImpl();
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getNLPConfigurationsImplClass">
    public static String getNLPConfigurationsImplClass() {
        // Returns only the configured class name, or null; instantiating the class is left to the
        // caller.
        try {
            String propertyVal = NLPUtil.getPropertyValue("NLP_CONFIGURATION_CLASS");
            if (propertyVal == null) {
                return null;
            }
            return propertyVal;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while getting the class name for NLP Configurations Impl", e);
            return null;
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getNLPRankerImpl">
    public static NLPRanker getNLPRankerImpl() {
        // DefaultNLPRanker is used both when NLP_RANKER_CLASS is unset and when the configured
        // class fails to load.
        try {
            String propertyVal = NLPUtil.getPropertyValue("NLP_RANKER_CLASS");
            if (propertyVal != null) {
                return (NLPRanker) Class.forName(propertyVal).newInstance();
            }
            return new DefaultNLPRanker();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting the instance for NLPRanker", e);
            return new DefaultNLPRanker();
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getNLPConversation">
    public static NLPConversation getNLPConvImpl(NLPEngine nlpEngine, String nlpStr, Object serviceContext, Language language, DBDetails dbDetails) {
        try {
            // No conversation object at all unless NLP_IS_CONVERSATION_ENABLED is exactly "true".
            if (!isConversationEnabled()) {
                return null;
            }

            String propertyVal = null;
            // The alternate conversation class is chosen when the user's copilot flag is on, or
            // when conversation-mode extraction is enabled at any level and classifier server
            // prediction is enabled. Otherwise NLP_CONVERSATION_CLASS is used.
            boolean isAskZiaCopilotEnabled = getUserPropertyBooleanValue("ZA_ZIA_COPILOT_ENABLE_INFO", Boolean.FALSE);
            if (isAskZiaCopilotEnabled || 
                    (isOpenAIBasedQDExtractionEnabledForConvMode(dbDetails) && 
                     PythonUtil.isClassifierPythonServerPredictionEnabled())) {
                propertyVal = NLPUtil.getPropertyValue("NLP_OPENAI_CONVERSATION_CLASS");  
            }
            else
            {  
                propertyVal = NLPUtil.getPropertyValue("NLP_CONVERSATION_CLASS");
            }

            if (propertyVal == null) {
                return null;
            }

            // The class needs a public constructor taking NLPEngine, String, Object and Language
            // in that order. dbDetails only influences which class is chosen and is not passed to
            // it.
            Class<?> cls = Class.forName(propertyVal);
            return (NLPConversation) cls.getConstructor(NLPEngine.class, String.class, Object.class, Language.class)
                    .newInstance(nlpEngine, nlpStr, serviceContext, language);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while getting the instance for NLPConversation", e);
            return null;
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="isQDExtractionEnabledForQAMode">
    public static boolean isOpenAIBasedQDExtractionEnabledForQAMode(DBDetails dbDetails) {
        // Short-circuit OR from the widest scope down: the global property, then the org,
        // workspace and user values. Each later check builds its own property fetcher, so a true
        // global value skips those lookups.
        return getBooleanPropertyValue(Boolean.FALSE, "IS_OPENAI_QD_EXTRACTION_ENABLED_FOR_ZIA_QA_MODE")
                || getBooleanOrgPropertyValue(Boolean.FALSE, "IS_OPENAI_QD_EXTRACTION_ENABLED_FOR_ZIA_QA_MODE", dbDetails)
                || getBooleanWorkspacePropertyValue(Boolean.FALSE, "IS_OPENAI_QD_EXTRACTION_ENABLED_FOR_ZIA_QA_MODE", dbDetails)
                || getBooleanUserPropertyValue(Boolean.FALSE, "IS_OPENAI_QD_EXTRACTION_ENABLED_FOR_ZIA_QA_MODE", dbDetails);
    }
    //</editor-fold>
    
    public static boolean isVectorBasedSimilaritySearchEnabled(DBDetails dbDetails) {
        // Same four-level OR for vector similarity search: global first, then org, workspace and
        // user.
        return getBooleanPropertyValue(Boolean.FALSE, "IS_OPENAI_VECTOR_SIMILARITY_SEARCH_ENABLED")
                || getBooleanOrgPropertyValue(Boolean.FALSE, "IS_OPENAI_VECTOR_SIMILARITY_SEARCH_ENABLED", dbDetails)
                || getBooleanWorkspacePropertyValue(Boolean.FALSE, "IS_OPENAI_VECTOR_SIMILARITY_SEARCH_ENABLED", dbDetails)
                || getBooleanUserPropertyValue(Boolean.FALSE, "IS_OPENAI_VECTOR_SIMILARITY_SEARCH_ENABLED", dbDetails);
    }
    
    //<editor-fold defaultstate="collapsed" desc="isQDExtractionEnabledForConvMode">
    public static boolean isOpenAIBasedQDExtractionEnabledForConvMode(DBDetails dbDetails) {
        // Same four-level OR for conversation-mode extraction; getNLPConvImpl relies on it to
        // choose the conversation class.
        return getBooleanPropertyValue(Boolean.FALSE, "IS_OPENAI_QD_EXTRACTION_ENABLED_FOR_ZIA_CONV_MODE")
                || getBooleanOrgPropertyValue(Boolean.FALSE, "IS_OPENAI_QD_EXTRACTION_ENABLED_FOR_ZIA_CONV_MODE", dbDetails)
                || getBooleanWorkspacePropertyValue(Boolean.FALSE, "IS_OPENAI_QD_EXTRACTION_ENABLED_FOR_ZIA_CONV_MODE", dbDetails)
                || getBooleanUserPropertyValue(Boolean.FALSE, "IS_OPENAI_QD_EXTRACTION_ENABLED_FOR_ZIA_CONV_MODE", dbDetails);
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="isConversationEnabled">
    public static Boolean isConversationEnabled() {
        try {
            // Off unless the property is exactly "true"; a lookup failure also means disabled.
            String propertyVal = NLPUtil.getPropertyValue("NLP_IS_CONVERSATION_ENABLED");
            if (propertyVal != null) {
                if (propertyVal.equals("true")) {
                    return Boolean.TRUE;
                } else {
                    return Boolean.FALSE;
                }
            }
            return Boolean.FALSE;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding the isConversationEnabled", e);
            return Boolean.FALSE;
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getNLPDictConstImpl">
    public static NLPDictConstant getNLPDictConstImpl() {
        try {
            // Same reflective pattern for the dictionary constant implementation, null when unset.
            String propertyVal = NLPUtil.getPropertyValue("NLP_DICT_CONST_CLASS");
            if (propertyVal == null) {
                return null;
            }
            return (NLPDictConstant) Class.forName(propertyVal).newInstance();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting the instance for NLP Dict Const", e);
            return null;
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getNLPCache">
    public static NLPCache getNLPCache() {
        try {
            // Same reflective pattern for the cache; a new cache object per call, so state is
            // shared only if the class shares it internally.
            String propertyVal = NLPUtil.getPropertyValue("NLP_CACHE_CLASS");
            if (propertyVal == null) {
                return null;
            }
            return (NLPCache) Class.forName(propertyVal).newInstance();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting the instance for NLP cache", e);
            return null;
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="usePartialDictionaryMatches">
    public static Boolean usePartialDictionaryMatches() {
        // Case-insensitive, unlike most switches here, so "TRUE" also enables partial dictionary
        // matches.
        String propertyVal = NLPUtil.getPropertyValue("NLP_USE_PARTIAL_DICT_MATCHES");
        if (propertyVal != null && propertyVal.equalsIgnoreCase("true")) {
            return Boolean.TRUE;
        }

        return Boolean.FALSE;
    }
    //</editor-fold>

    public static boolean isQuerySpanishLanguage() {
        // These three language checks read the thread-local query language afresh on each call.
        if (NLPUtil.getQueryLanguage().equals(Language.SPANISH)) {
            return true;
        }
        return false;
    }

    public static boolean isQueryFrenchLanguage() {
        if (NLPUtil.getQueryLanguage().equals(Language.FRENCH)) {
            return true;
        }
        return false;
    }

    public static boolean isQueryEnglishLanguage() {
        if (NLPUtil.getQueryLanguage().equals(Language.ENGLISH)) {
            return true;
        }
        return false;
    }

    public static Language getQueryLanguage() {
        // ENGLISH when no language attribute exists or reading it fails, including a stored value
        // that is not a Language. When the attribute exists, its value is returned as stored,
        // which is null if null was stored.
        Language language = Language.ENGLISH;
        try {
            //<editor-fold defaultstate="collapsed" desc="get Language from the Threadlocal">
            if (NLPThreadLocal.hasAttribute("NLP_THREADLOCAL_QUERY_LANGUAGE")) {
                language = (Language) NLPThreadLocal.getAttribute("NLP_THREADLOCAL_QUERY_LANGUAGE");
                if (language == null) {
                    return language;
                }
            } else {
                return language;
            }
            //</editor-fold>
            return language;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while getting language info from Threadlocal", e);
            return language;
        }
    }

    public static String getServiceName() {
        try {
            // Null when the service attribute is missing or null. A non-String value throws
            // ClassCastException, which the catch logs before also returning null.
            String serviceName = null;
            //<editor-fold defaultstate="collapsed" desc="get Service from the Threadlocal">
            if (NLPThreadLocal.hasAttribute("NLP_THREADLOCAL_SERVICE_NAME")) {
                serviceName = (String) NLPThreadLocal.getAttribute("NLP_THREADLOCAL_SERVICE_NAME");
                if (serviceName == null) {
                    return null;
                }
            } else {
                return null;
            }
            //</editor-fold>
            return serviceName;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while getting service info from Threadlocal", e);
            return null;
        }
    }

    //<editor-fold defaultstate="collapsed" desc="getNLPTrashHandler">
    public static TrashHandler getNLPTrashHandler() {
        try {
            // Same reflective pattern for the trash handler, null when NLP_TRASH_HANDLER is unset.
            String propertyVal = NLPUtil.getPropertyValue("NLP_TRASH_HANDLER");
            if (propertyVal == null) {
                return null;
            }
            return (TrashHandler) Class.forName(propertyVal).newInstance();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting the instance for TrashHandler", e);
            return null;
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getMergeSpansImpl">
    public static MergeSpansInterface getDefaultMergeSpansImplForService() {
        try {
            // DefaultMergeSpansImpl is the final fallback when the property is unset or the class
            // fails to load.
            String propertyVal = NLPUtil.getPropertyValue("NLP_DEFAULT_MERGE_SPAN_IMPLEMENTATION_FOR_SERVICE");
            if (propertyVal != null) {
                return (MergeSpansInterface) Class.forName(propertyVal).newInstance();
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting the instance for MergeSpansInterface", e);
        }
        return new DefaultMergeSpansImpl();
    }

    public static MergeSpansInterface getNERMergeSpansImplForService() {
        try {
            // Two-level fallback: the NER-specific class first, then the service default class,
            // then DefaultMergeSpansImpl.
            String propertyVal = NLPUtil.getPropertyValue("NLP_NER_MERGE_SPAN_IMPLEMENTATION_FOR_SERVICE");
            if (propertyVal != null) {
                return (MergeSpansInterface) Class.forName(propertyVal).newInstance();
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting the instance for MergeSpansInterface", e);
        }
        return getDefaultMergeSpansImplForService();
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="getGraphModel">

    public static GraphModelInterface getGraphModel() {
        try {
            // Unlike the other factories, a failure here is swallowed without logging and returns
            // null.
            String propertyVal = NLPUtil.getPropertyValue("NLP_GRAPHMODEL_CLASS");
            if (propertyVal == null) {
                return null;
            }
            return (GraphModelInterface) Class.forName(propertyVal).newInstance();
        } catch (Exception e) {
            return null;
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Default Boolean TRUE Column Value">
    public static String getDefaultBooleanTrueValue() {
        // The configured text is used when present, otherwise the literal below.
        String defautltBooleanTrueValue = getPropertyValue("DEFAULT_BOOLEAN_COLUMN_TRUE_VALUE");
        if (defautltBooleanTrueValue != null) {
            return defautltBooleanTrueValue;
        }
        return "Yes";
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Default Boolean FALSE Column Value">
    public static String getDefaultBooleanFalseValue() {
        // The configured text is used when present, otherwise the literal below.
        String defautltBooleanFalseValue = getPropertyValue("DEFAULT_BOOLEAN_COLUMN_FALSE_VALUE");
        if (defautltBooleanFalseValue != null) {
            return defautltBooleanFalseValue;
        }
        return "False";
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Can Default Boolean Column Value">
    public static Boolean canUseDefaultValuesForBooleanColumn() {
        // Exact "true" enables default boolean values; unset or any other text disables them.
        String canUseDefaultValuesForBooleanColumn = getPropertyValue("USE_DEFAULT_VALUES_FOR_BOOLEAN");
        if (canUseDefaultValuesForBooleanColumn != null) {
            return canUseDefaultValuesForBooleanColumn.equals("true");
        }
        return Boolean.FALSE;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Path to Token Class Feature Train File For DateDetector NER">
    public static String getPathToTokenClassFeatureTrainFileForDateDetectorNER() throws IOException {
        // Returns the raw property value, not a resolved path; null when unset. The two methods
        // below work the same way.
        return getPropertyValue("DATE_DETECTOR_TOKEN_CLASS_FILE");
    }

    //<editor-fold defaultstate="collapsed" desc="Path to Token Class Feature Train File For NumericDetector NER">
    public static String getPathToTokenClassFeatureTrainFileForNumericDetectorNER() throws IOException {
        return getPropertyValue("NUMERIC_DETECTOR_TOKEN_CLASS_FILE");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Path to Token Class Feature Train File For StringCriteriaDetector NER">
    public static String getPathToTokenClassFeatureTrainFileForCriteriaDetectorNER() throws IOException {
        return getPropertyValue("CRITERIA_DETECTOR_TOKEN_CLASS_FILE");
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Path to String Criteria Training Dictionary File">
    public static String getPathToStringCriteriaTrainingDictionaryFile() throws IOException {
        // Appends the file name to the raw property, so an unset property yields a string that
        // starts with null.
        return getPropertyValue("STRING_CRITERIA_TRAINING_RESOURCE_PATH") + "/training_dictionary.xml";
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Path to Training Dictionary File">
    public static String getPathToTrainingDictionaryFile() throws IOException {
        // This and the conflicting-tags path resolve against the cached training resource path
        // from getPathToResources.
        return getPathToResources() + "/training_dictionary.xml";
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Path to Training Conflicting Tags File">
    public static String getPathToTrainingConfictingTagsFile() throws IOException {
        return getPathToResources() + "/conflicting_tags.txt";
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="get Language Enum for Language String">
    public static Language getLanguageEnum(String language) {
        if (language != null) {
            // Accepts full names or two-letter codes in any case, so "es" or "Spanish" give
            // SPANISH. Null or anything unrecognised, including "en", gives ENGLISH.
            if (language.equalsIgnoreCase("SPANISH") || language.equalsIgnoreCase("es")) {
                return Language.SPANISH;
            } else if (language.equalsIgnoreCase("FRENCH") || language.equalsIgnoreCase("fr")) {
                return Language.FRENCH;
            }
        }
        return Language.ENGLISH;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Get Relative Path">
    /**
     * The method is used to get relative path
     *
     * @param rootDir The root directory
     * @param filePath The path to the file
     * @return relative path
     */
    public static String getRelativePath(String rootDir, String filePath) {
        // Normalises slashes so that exactly one separator joins the parts: ("conf", "/a.txt")
        // gives "/conf/a.txt". The result always starts with a slash, and null arguments throw
        // NullPointerException.
        if (!rootDir.endsWith("/")) {
            rootDir = rootDir + "/";
        }

        if (!rootDir.startsWith("/")) {
            rootDir = "/" + rootDir;
        }

        if (filePath.startsWith("/")) {
            filePath = filePath.substring(1);
        }
        return rootDir + filePath;
    }

    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="Get Base Path">
    /**
     * Returns base path of the content when deployed.
     *
     * @return Base path of the content
     */
    public static String getBasePath() {
        NLPResource nlpResource = NLPResourceManager.getNLPResource();
        return nlpResource.getBasePath();
    }
    //</editor-fold>

    public static String[] splitByTabSpace(String content) {
        // String.split treats the tab as a regular expression matching one tab. Consecutive tabs
        // give empty fields, and trailing empty fields are dropped.
        return content.split(NLPUtil.TAB);
    }

    public static boolean isScalarIdentifierEnabled() {
        // Delegates with the current thread's service and language.
        return ScalarIdentifierEngineUtil.isScalarIdentifierEnabled(NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
    }

    public static boolean isWordSplitterEnabled() {
        try {
            // Exact "true" enables the word splitter; an unset value or a lookup failure gives
            // false.
            String isWordSplitterEnabled = NLPUtil.getPropertyValue("IS_WORD_SPLITTER_ENABLED");
            if(isWordSplitterEnabled!=null)
            {
                return isWordSplitterEnabled.equals("true");
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting is_word_splitter_enabled property", e.getStackTrace());
        }
        return Boolean.FALSE;
    }

    public static String getModelKey(String serviceName, Language language) {
        // Service alone, or service plus "_" and the language value. A null service appears as the
        // text null because of string concatenation.
        String key = serviceName;
        if (language != null) {
            key += "_" + language.getValue();
        }
        return key;
    }

    public static String[] getPosTags(String[] tokensArr) {
        Language language = NLPUtil.getQueryLanguage();
        // Both shorter overloads fill the missing service and language from the thread local.
        return NLPUtil.getPosTags(tokensArr, language);
    }

    public static String[] getPosTags(String[] tokensArr, Language language) {
        return getPosTags(tokensArr, NLPUtil.getServiceName(), language);
    }

    public static String[] getPosTags(String[] tokensArr, String serviceName, Language language) {
        try {
            // Only English is tagged; every other language gets an empty array, as does an
            // NLPException from model loading. A null language throws NullPointerException from
            // the switch.
            switch (language) {
                case ENGLISH:
                    POSTagger posTagger = new POSTagger();
                    return posTagger.tag(ModelHandler.getPOSModel(serviceName, language), tokensArr);
                default:
                    return new String[0];
            }
        } catch (NLPException ex) {
            Logger.getLogger(NLPUtil.class.getName()).log(Level.SEVERE, null, ex);
        }
        return new String[0];
    }

    public static Set<String> getStopWords() {
        Language language = NLPUtil.getQueryLanguage();
        String service = NLPUtil.getServiceName();
        return getStopWords(service, language);
    }

    //<editor-fold defaultstate="collapsed" desc="Get Stop Words">
    /**
     * This method returns the stop words for the given service and language
     * @return 
     */
    public static Set<String> getStopWords(String service, Language language) {
        // Any failure, not only missing data, yields an empty mutable set, and the exception
        // itself is not logged.
        try {
            return ConstantsDictionaryCreator.getStopWordsData(service, language);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Some exception occurred while getting stop words data");
            return new HashSet<>();
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Can get Permission or not">
    public static Boolean arePermittedMetaDataInfo(MetaDataInfo[] metaDataInfoArr, DBDetails dbDetails) {
        try {
            // TRUE only if every entry has permitted operations. A single null result or any
            // exception gives FALSE, while null or empty input gives TRUE.
            if (metaDataInfoArr != null) {
                for (MetaDataInfo metaDataInfo : metaDataInfoArr) {
                    NLPColumnWithProp nlpColWithProp = DataModelUtil.getPermittedOperationsForColumn(metaDataInfo.getIDHolder(), Boolean.TRUE, Boolean.TRUE, dbDetails);
                    if (nlpColWithProp == null) {
                        return Boolean.FALSE;
                    }
                }
            }
            return Boolean.TRUE;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while checking the permission of IDHolders", e);
            return Boolean.FALSE;
        }
    }
    //</editor-fold>

    public static Object getUserPropertyValue(String key) {
        // The stored map is cast without a type check. Null comes back when the map or the key is
        // missing, and also when a key maps to null, so those cases look the same.
        if (NLPThreadLocal.hasAttribute("NLP_THREADLOCAL_USER_PROPERTY_MAP")) {
            Map<String, Object> userPropsMap = (Map<String, Object>) NLPThreadLocal.getAttribute("NLP_THREADLOCAL_USER_PROPERTY_MAP");
            if (userPropsMap.containsKey(key)) {
                return userPropsMap.get(key);
            }
        }
        return null;
    }

    /**
     * Method to get Boolean value from Userpropertymap
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public static Boolean getUserPropertyBooleanValue(String key, Boolean defaultValue) {
        Object userPropVal = getUserPropertyValue(key);
        // Non-Boolean values, such as the string "true", are ignored and defaultValue is returned.
        if (userPropVal != null && userPropVal instanceof Boolean) {
            return (Boolean) userPropVal;
        }
        return defaultValue;
    }
   
    //<editor-fold defaultstate="collapsed" desc="canUseNERPythonServerPredictionInStack">
    public static Boolean isNERPythonServerEnabled() {
        Language language = NLPUtil.getQueryLanguage();
        switch (language) {
            case ENGLISH:
                // English only: the server property must allow it, and either the user flag or any
                // organisation-level switch, including hour windows, must be on.
                return isNERPythonServerPropertyEnabled() && (isNERPythonPredictionEnabledForUser() || isNERPythonCallsEnabledForOrg());
            default:
                return Boolean.FALSE;
        }
    }

    public static Boolean canUseNERPythonServerPredictionInStack() {
        Language language = NLPUtil.getQueryLanguage();
        switch (language) {
            case ENGLISH:
                // Narrower than isNERPythonServerEnabled: the organisation part counts only the
                // prediction switches, not the call switches or hour windows.
                return isNERPythonServerPropertyEnabled() && (isNERPythonPredictionEnabledForUser() || canUseNERPythonPredictionEnabledForOrg());
            default:
                return Boolean.FALSE;
        }
    }
    
    public static Boolean isNERPythonServerPropertyEnabled() {
        // On by default. The general property set to "false" disables it in every mode; otherwise
        // the conversation or question-answering property, chosen by isConversation, can disable
        // it with "false". Failures keep it on.
        boolean result = Boolean.TRUE;
        try{
            String nerPropertyVal = NLPUtil.getPropertyValue("za.enable.python.ner.server.askZia");
            String qaNERPropertyVal = NLPUtil.getPropertyValue("za.enable.python.ner.server.qa.askZia");
            String convNERPropertyVal = NLPUtil.getPropertyValue("za.enable.python.ner.server.conv.askZia");

            if (nerPropertyVal != null && nerPropertyVal.equals("false")) {
                result = Boolean.FALSE;
            }else if(isConversation()){
                if (convNERPropertyVal != null && convNERPropertyVal.equals("false")) {
                result = Boolean.FALSE;
                }
            }else{
                if (qaNERPropertyVal != null && qaNERPropertyVal.equals("false")) {
                result = Boolean.FALSE;
                }
            }
        }
        catch(Exception e){
            LOGGER.log(Level.SEVERE, "Exception occured while finding the isSpacy calls Enabled For Zoho Corp Users", e);
        }
        return result;     
    }
    
    public static Boolean isDiagnosticStatsEnabledForUser() {
        Language language = NLPUtil.getQueryLanguage();
        switch (language) {
            case ENGLISH:
                // English only, and off unless the user property map holds TRUE.
                return getUserPropertyBooleanValue("USER_PROPERTY_IS_DIAGNOSTIC_STATS_ENABLED", Boolean.FALSE);
            default:
                return Boolean.FALSE;
        }
    }
    
    public static boolean removeTopBottomForTop0() {
        Boolean removeTopBottom = Boolean.FALSE;
        try {
            String propValue = NLPUtil.getPropertyValue("REMOVE_TOP_BOTTOM_FOR_TOP0");
            if (propValue != null && propValue.trim().equals("false")) {
               removeTopBottom = Boolean.FALSE;
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception when checking removetopbottom", ex);
        }
        return removeTopBottom;
    }
   
    public static Boolean isDiagnosticPythonServerPredictionPropertyEnabled() {
        try {
            // On by default and on failure; only the exact value "false" disables it.
            String propertyVal = NLPUtil.getPropertyValue("za.enable.python.diagnostic.server.askZia");       
            if (propertyVal != null) {             
                if (propertyVal.equals("false")) {
                    return Boolean.FALSE;
                } else {
                    return Boolean.TRUE;
                }
            }
            return Boolean.TRUE;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding the isSpacyEnabled For Zoho Corp Users", e);
            return Boolean.TRUE;
        }
    }
    //</editor-fold>
   
    //<editor-fold defaultstate="collapsed" desc="Diagnostic Analysis">
    public static Boolean isDiagnosticPythonServerPredictionEnabled() {
        Language language = NLPUtil.getQueryLanguage();
        switch (language) {
            case ENGLISH:
                // Requires English, the server property, the user's prediction flag (on by
                // default) and a request that is not a conversation.
                return isDiagnosticPythonServerPredictionPropertyEnabled() && isDiagnosticPythonPredictionEnabledForUser() && !isConversation();
            default:
                return Boolean.FALSE;
        }
    }
    
    public static Boolean isDiagnosticAnalysisEnabledForUser() {
        Language language = NLPUtil.getQueryLanguage();
        switch (language) {
            case ENGLISH:
                 // Off by default; the value is logged at INFO on every call.
                 Boolean diagnosticEnabled = getUserPropertyBooleanValue("USER_PROPERTY_DIAGNOSTIC_ENABLED", Boolean.FALSE);
                LOGGER.log(Level.INFO, "isDiagnosticAnalysisEnabledForUser : {0}", diagnosticEnabled);
                return diagnosticEnabled;
            default:
                return Boolean.FALSE;
        }
    }
    public static Boolean isDiagnosticPythonPredictionEnabledForUser() {
        Language language = NLPUtil.getQueryLanguage();
        switch (language) {
            case ENGLISH:
                // Unlike most user flags here, this one defaults to TRUE when the user property is
                // absent.
                Boolean pythonEnabled = getUserPropertyBooleanValue("USER_PROPERTY_IS_DIAGNOSTIC_PYTHON_ENABLED", Boolean.TRUE);
                LOGGER.log(Level.INFO, "isPythonEnabledForUSer : {0}", pythonEnabled);
                return pythonEnabled;
            default:
                return Boolean.FALSE;
        }
    }

   public static Boolean isDiagnosticAnalysisEnabled() {
       Language language = NLPUtil.getQueryLanguage();
       switch (language) {
           case ENGLISH:
               // Needs both user flags; when the Python flag is absent it defaults to TRUE, and
               // the diagnostic flag alone decides.
               return isDiagnosticAnalysisEnabledForUser() && isDiagnosticPythonPredictionEnabledForUser();
           default:
               return Boolean.FALSE;
       }
   }
   public static Boolean canUseDiagnosticAnalysisForWorkspace(String workspaceID) {
       // workspaceID must appear verbatim in the comma-separated list, because entries are not
       // trimmed: in "1, 2" the second entry is " 2", so "2" does not match. Non-English queries
       // are refused even for listed workspaces.
       if (workspaceID != null) {
           try {
               LOGGER.log(Level.INFO, "Workspace id : {0}", workspaceID);
               String enabledWorkspaceIds = NLPUtil.getPropertyValue("za.enable.python.diagnosticAnalysis.workspace");
               LOGGER.log(Level.INFO, "Diagnostic Engine Enabled Workspace ID's: {0}", enabledWorkspaceIds);
               if (enabledWorkspaceIds != null) {
                   Set<String> DiagnosticAnalaysisEnabledWorkspaceIDs = new HashSet<>(Arrays.asList(splitByComma(enabledWorkspaceIds)));
                   if (DiagnosticAnalaysisEnabledWorkspaceIDs != null && DiagnosticAnalaysisEnabledWorkspaceIDs.contains(workspaceID)) {
                      LOGGER.log(Level.INFO, "Diagnostic Engine contains workspace id {0}", workspaceID);
                       Language language = NLPUtil.getQueryLanguage();
                       switch (language) {
                           case ENGLISH:
                               return Boolean.TRUE;
                           default:
                               return Boolean.FALSE;
                       }
                   }
               }
           } catch (Exception e) {
               LOGGER.log(Level.WARNING, "Exception occurred while fetching the enabled workspace for diagnostic analysis implementation", e);
           }
       }
       return Boolean.FALSE;
   }
   
   public static int getDiagnosticServerRequestTimeOutLimit() {
       // Reads the same property as getPythonServerRequestTimeOutLimit but defaults to 10000
       // instead of 2000, so one setting changes both timeouts.
       Integer serverRequestTimeOut = 10000;
       try {
           String propertyVal = NLPUtil.getPropertyValue("za.enable.python.askZia.request.timeout");
           if (propertyVal != null) {
               serverRequestTimeOut = Integer.parseInt(propertyVal);
           }
       } catch (Exception e) {
           LOGGER.log(Level.WARNING, "Exception occurred while finding the NLP mapper combination limit", e);
       }
       return serverRequestTimeOut;
   }
   
   //</editor-fold>
    
    public static Boolean isNERPythonPredictionEnabledForUser() {
        Language language = NLPUtil.getQueryLanguage();
        switch (language) {
            case ENGLISH:
                // Non-English queries never enable NER prediction through the user flags.
                return isNERPythonPredictionEnabledForEnglishUser();
            default:
                return Boolean.FALSE;
        }
    }
    
    
    /**
     * Method to get Predictions For user using user props
     *
     * @return
     */
    public static Boolean isNERPythonPredictionEnabledForEnglishUser() {

        boolean result = Boolean.FALSE;

        // The general user flag enables prediction in every mode. Otherwise only the flag for the
        // current mode, conversation or question-answering, is checked.
        if (getUserPropertyBooleanValue("USER_PROPERTY_PYTHON_SERVER_ENABLE_PREDICTION_FOR_NER", Boolean.FALSE)) {
            result = Boolean.TRUE;
        } else if (isConversation()) {
            if (getUserPropertyBooleanValue("USER_PROPERTY_PYTHON_SERVER_ENABLE_PREDICTION_FOR_NER_CONV", Boolean.FALSE)) {
                result = Boolean.TRUE;
            }
        } else {
            if (getUserPropertyBooleanValue("USER_PROPERTY_PYTHON_SERVER_ENABLE_PREDICTION_FOR_NER_QA", Boolean.FALSE)) {
                result = Boolean.TRUE;
            }
        }

        return result;
    }

    public static Boolean isNERPythonCallsEnabledForOrg() {
        // True when the corp-level call or prediction switch is on for a corp user, when the
        // current hour is listed, or when either all-users switch is on. The hour and all-users
        // checks apply to every user.
        return ((isNERPythonCallsEnabledForZohoCorpUsers() || isNERPythonPredictionEnabledForZohoCorpUsers()) && isZohoCorpUser()) || (isNERPythonEnabledForHour()) || isNERPythonCallsEnabledForAllUsers() || isNERPythonPredictionEnabledForAllUsers();
    }
    
   public static Boolean isNERPythonCallsEnabledForZohoCorpUsers() {
       try {
           // These four helpers each read a general, a question-answering and a conversation
           // property, and let evaluatePythonServerAppPropertiesForUsers choose by mode.
           String nerPropertyVal = NLPUtil.getPropertyValue("za.enable.python.ner.calls.askZia.zohocorp");
           String qaNERPropertyVal = NLPUtil.getPropertyValue("za.enable.python.ner.qa.calls.askZia.zohocorp");
           String convNERPropertyVal = NLPUtil.getPropertyValue("za.enable.python.ner.conv.calls.askZia.zohocorp");
           return evaluatePythonServerAppPropertiesForUsers(nerPropertyVal, qaNERPropertyVal, convNERPropertyVal); 
       } catch (Exception e) {
           LOGGER.log(Level.SEVERE, "Exception occured while finding the isSpacy calls Enabled For Zoho Corp Users", e);
           return Boolean.FALSE;
       }
   }
   
   public static Boolean isNERPythonPredictionEnabledForZohoCorpUsers() {
       try {
           // Corp-level prediction switches, also used on their own by
           // canUseNERPythonPredictionEnabledForOrg.
           String nerPropertyVal = NLPUtil.getPropertyValue("za.enable.python.ner.prediction.askZia.zohocorp");
           String qaNERPropertyVal = NLPUtil.getPropertyValue("za.enable.python.ner.qa.prediction.askZia.zohocorp");
           String convNERPropertyVal = NLPUtil.getPropertyValue("za.enable.python.ner.conv.prediction.askZia.zohocorp");
           return evaluatePythonServerAppPropertiesForUsers(nerPropertyVal, qaNERPropertyVal, convNERPropertyVal); 
       } catch (Exception e) {
           LOGGER.log(Level.SEVERE, "Exception occured while finding the isSpacyEnabled For Zoho Corp Users", e);
           return Boolean.FALSE;
       }
   }
   
   public static Boolean isNERPythonEnabledForHour() {
       // Date.getHours gives 0 to 23 in the JVM default time zone, not the user's, so a list of
       // 9,10 matches from 09:00 to 10:59 server time.
       HashSet<Integer> enabledHoursArr = NLPUtil.getSpacyEnabledHours();
       if (enabledHoursArr != null && !enabledHoursArr.isEmpty()) {
           Date d = new Date();
           int hourVal = d.getHours();
           if (enabledHoursArr.contains(hourVal)) {
               return Boolean.TRUE;
           }
       }
       return Boolean.FALSE;
   }
   
   public static Boolean isNERPythonCallsEnabledForAllUsers() {
       try {
           // All-users call switches: when on, the org check passes regardless of the user's
           // group.
           String nerPropertyVal = NLPUtil.getPropertyValue("za.enable.python.ner.calls.askZia.all");
           String qaNERPropertyVal = NLPUtil.getPropertyValue("za.enable.python.ner.qa.calls.askZia.all");
           String convNERPropertyVal = NLPUtil.getPropertyValue("za.enable.python.ner.conv.calls.askZia.all");
           return evaluatePythonServerAppPropertiesForUsers(nerPropertyVal, qaNERPropertyVal, convNERPropertyVal);
       } catch (Exception e) {
           LOGGER.log(Level.SEVERE, "Exception occured while finding the isSpacy calls Enabled For Zoho Corp Users", e);
           return Boolean.FALSE;
       }
   }
   
   public static Boolean isNERPythonPredictionEnabledForAllUsers() {
       try {
           // All-users prediction switches, shared by both org checks.
           String nerPropertyVal = NLPUtil.getPropertyValue("za.enable.python.ner.prediction.askZia.all");
           String qaNERPropertyVal = NLPUtil.getPropertyValue("za.enable.python.ner.qa.prediction.askZia.all");
           String convNERPropertyVal = NLPUtil.getPropertyValue("za.enable.python.ner.conv.prediction.askZia.all");
           return evaluatePythonServerAppPropertiesForUsers(nerPropertyVal, qaNERPropertyVal, convNERPropertyVal); 
           
       } catch (Exception e) {
           LOGGER.log(Level.SEVERE, "Exception occured while finding the isSpacyEnabled For Zoho Corp Users", e);
           return Boolean.FALSE;
       }
   }
   
    /**
    * @return Boolean: True if NER python prediction is enabled for zoho corp users and the user is one,
    * or if it is enabled for all users
    */
   public static Boolean canUseNERPythonPredictionEnabledForOrg() {
       return ((isNERPythonPredictionEnabledForZohoCorpUsers() && isZohoCorpUser()) || isNERPythonPredictionEnabledForAllUsers());
   }
   
   public static int getPythonServerRequestTimeOutLimit() {
       // Default 2000 when the property is unset or not an integer.
       Integer serverRequestTimeOut = 2000;
       try {
           String propertyVal = NLPUtil.getPropertyValue("za.enable.python.askZia.request.timeout");
           if (propertyVal != null) {
               serverRequestTimeOut = Integer.parseInt(propertyVal);
           }
       } catch (Exception e) {
           LOGGER.log(Level.SEVERE, "Exception occurred while finding the NLP mapper combination limit", e);
       }
       return serverRequestTimeOut;
   }
    
    //<editor-fold defaultstate="collapsed" desc="isZohoCorpUser">
    public static Boolean isZohoCorpUser() {
        // Read from the request's user property map; absent or non-Boolean values count as false.
        return getUserPropertyBooleanValue("USER_PROPERTY_ZOHOCORP_USER", Boolean.FALSE);
    }
    //</editor-fold>

    public static Boolean isSentenceLoggingEnabledForUser() {
        return getUserPropertyBooleanValue("USER_PROPERTY_SENTENCE_LOGGING_ENABLED", Boolean.FALSE);
    }
    
    //<editor-fold defaultstate="collapsed" desc="updateNLPStatsProperties">
    public static void updateNLPStatsProperties() {
        // Records two statistics in this order: the corp flag, then the request mode.
        updateNLPStatsForIsZohoCorpUser();
        updateNLPStatsForZiaMode();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="updateNLPStatsForZiaMode">
    /**
     * To Get Zia request mode value and update to NLPStats object
     */
    public static void updateNLPStatsForZiaMode() {
        // An absent or non-String mode is recorded as an empty string, so the statistic is always
        // written.
        String ziaMode = "";
        Object requestLevelziaModeObj = NLPUtil.getUserPropertyValue("USER_PROPERTY_ZIA_MODE");
        if (requestLevelziaModeObj != null && requestLevelziaModeObj instanceof String) {
            ziaMode = (String) requestLevelziaModeObj;
        }
        NLPTracer.updateStats("ZIA_REQUEST_MODE", new StringStats(ziaMode));
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getZUID">
    /**
     * To get ZUID for the corresponding user
     *
     * @return Long zuid
     */
    public static Long getZUID() {
        Object userPropZuid = NLPUtil.getUserPropertyValue("USER_PROPERTY_ZUID");
        Long zuid = null;
        // Only a Long counts; an Integer stored under the key yields null.
        if (userPropZuid != null && userPropZuid instanceof Long) {
            zuid = (Long) userPropZuid;
        }
        return zuid;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getDBID">
    /**
     * To get DBID for the corresponding user
     *
     * @return Long dbId
     */
    public static Long getDBID() {
        Object propDBID = NLPThreadLocal.getAttribute("NLP_THREADLOCAL_DB_ID");
        Long dbId = null;
        // Same rule as getZUID, but read directly from the thread local rather than from the user
        // property map.
        if (propDBID != null && propDBID instanceof Long) {
            dbId = (Long) propDBID;
        }
        return dbId;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="updateNLPStatsForIsZohoCorpUser">
    /**
     * To get IsZohocorp value and update to NLPStats object
     */
    public static void updateNLPStatsForIsZohoCorpUser() {
        Boolean isZohoCorpUser = NLPUtil.isZohoCorpUser();
        // Encodes the flag as 1 or 0 for the integer statistic.
        int corpVal = 0;
        if (isZohoCorpUser) {
            corpVal = 1;
        }
        NLPTracer.updateStats("IS_ZOHOCORP", new IntegerStats(corpVal));
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getSpacyEnabledHours">
    public static HashSet<Integer> getSpacyEnabledHours() {
        try {
            String propertyVal = NLPUtil.getPropertyValue("za.enable.python.askZia.hours");
            if (propertyVal != null) {
                // Each entry is parsed on its own, so a bad one is logged and skipped without
                // losing the rest: "9,10,x" gives {9, 10}. Entries are not trimmed, so " 10" is
                // skipped, and numbers outside 0 to 23 are kept but never match an hour.
                String[] hoursStrArr = propertyVal.split(",");
                HashSet<Integer> hoursArr = new HashSet<>();
                for (String eachHourStr : hoursStrArr) {
                    try {
                        int hourVal = Integer.parseInt(eachHourStr);
                        hoursArr.add(hourVal);
                    } catch (Exception e) {
                        LOGGER.log(Level.SEVERE, "Exception occured while parsing property for hours of spacy", e);
                    }
                }
                return hoursArr;
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding the isConversationEnabled", e);
        }
        return new HashSet<>();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getSpacyServerURL">
    /**
     * This method returns the Spacy Server URL.
     *
     * @return String
     */
    public static String getSpacyServerURL() {
        String propValue = NLPUtil.getPropertyValue("askzia.reports.internal.domain");
        LOGGER.log(Level.INFO, "Spacy Local zoho domain URL : {0}", propValue);
        // The host is set and not blank. The scheme is then picked by the user's HTTPS property
        // when the consider-user-property switch allows it (default true), otherwise by the global
        // HTTPS switch, which defaults to https. Blank or unset hosts return null.
        if (propValue != null && !propValue.trim().equals("")) {
            try {
                Boolean considerUserProp = NLPUtil.getBooleanPropertyValue(Boolean.TRUE, "za.enable.python.askZia.https.consider.userprop");
                
                if(considerUserProp && NLPUtil.getUserPropertyValue("USER_PROPERTY_PYTHON_HTTPS_ENABLED")!=null)
                {
                    // The user value must be a String. Another type throws ClassCastException,
                    // which the catch logs before the global setting is used.
                    String userProp = (String)NLPUtil.getUserPropertyValue("USER_PROPERTY_PYTHON_HTTPS_ENABLED");
                    LOGGER.log(Level.SEVERE, "Spacy HTTPS user prop value :{0}", userProp);
                    // "true" in any case gives TRUE and any other text FALSE, so a present user
                    // value decides the scheme outright.
                    Boolean isHTTPSUserEnabled = NLPUtil.getStringToBoolean(userProp);
                    if(isHTTPSUserEnabled!=null && isHTTPSUserEnabled)
                    {
                        return "https://"+propValue.trim();
                    }
                    else if(isHTTPSUserEnabled!=null)
                    {
                        return "http://"+propValue.trim();
                    }
                }
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Exception occured while retriving spacy HTTPS user prop", e);
            }
            
            Boolean isHTTPSEnabledForPython = NLPUtil.getBooleanPropertyValue(Boolean.TRUE, "za.enable.python.askZia.https");
            
            if(isHTTPSEnabledForPython)
                return "https://"+propValue.trim();
            else
                return "http://"+propValue.trim();                
        } else {
            return null;
        }
    }
    //</editor-fold>
    
        public static Boolean getStringToBoolean(String str) {
        // Three-valued: null stays null, "true" in any case is TRUE, and everything else is FALSE.
        if (str != null) {
            if (str.equalsIgnoreCase("true")) {
                return Boolean.TRUE;
            } else {
                return Boolean.FALSE;
            }
        } else {
            return null;
        }
    }

    /**
     * Checks whether the conversation thread local is true or false
     *
     * @return Boolean
     */
    //<editor-fold defaultstate="collapsed" desc="isConversation">
    public static Boolean isConversation() {
        Object isConv = NLPThreadLocal.getAttribute("NLP_THREADLOCAL_ISCONVERSATION");
        // A missing attribute means not a conversation; a non-Boolean value throws
        // ClassCastException to the caller.
        return isConv != null && (Boolean) isConv;
    }
    //</editor-fold>

    /**
     * This method gives the Spacy log Sentences file path under the base path, or null on failure.
     *
     * @return String
     */
    public static String getPathToSpacyLogSentencesFile() {
        try {
            // Joins the base path with a ./ relative file, so base /opt/app gives
            // /opt/app/./conf/nlp/log_spacy_sentences.txt, which the file system treats as the
            // same place. A null base path ends in the catch and gives null.
            return NLPUtil.getRelativePath(NLPUtil.getBasePath(), "./conf/nlp/log_spacy_sentences.txt");
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while retriving spacy log file", e);
            return null;
        }
    }

    //<editor-fold defaultstate="collapsed" desc="getMetaDataInfoArr">
    public static MetaDataInfo[] getMetaDataInfoArr(IDHolder[] idHolders, DBDetails dBDetails) {
        List<MetaDataInfo> metaDataInformationList = new ArrayList<>();
        // Entries whose lookup throws or returns null are dropped, so the result can be shorter
        // than idHolders and positions need not line up.
        for (IDHolder idHolder : idHolders) {
            MetaDataInfo metaDataInformation = null;
            try {
                metaDataInformation = DataModelAPI.getMetaDataInfo(dBDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Exception occured at getMetaDataInfoArr", e);
            }
            if (metaDataInformation != null) {
                metaDataInformationList.add(metaDataInformation);

            }
        }
        return metaDataInformationList.toArray(new MetaDataInfo[metaDataInformationList.size()]);

    }
    //</editor-fold>

    /**
     * This method gives the request type stored in the thread local, or OTHER if it is not available.
     *
     * @return
     */
    public static NLPRequestType getInputRequestType() {
        try {
            // OTHER when the attribute is missing or null, and also when it holds another type,
            // since the failed cast is caught.
            NLPRequestType requestType = NLPRequestType.OTHER;
            //<editor-fold defaultstate="collapsed" desc="get Request Type from the Threadlocal">
            if (NLPThreadLocal.hasAttribute("NLP_THREADLOCAL_REQUEST_TYPE")) {
                requestType = (NLPRequestType) NLPThreadLocal.getAttribute("NLP_THREADLOCAL_REQUEST_TYPE");
                if (requestType == null) {
                    return NLPRequestType.OTHER;
                }
            } else {
                return requestType;
            }
            //</editor-fold>
            return requestType;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while getting language info from Threadlocal", e);
        }
        return NLPRequestType.OTHER;
    }

    /**
     * This method gives the supported languages of the given service.
     *
     * @return
     */
    public static Language[] getSupportedLanguages(String serviceName) {
        NLPResource nlpResource = NLPResourceManager.getNLPResource();
        // Null when the service has no entry in the map.
        return nlpResource.getServiceVsSupportedLanguagesMap().get(serviceName);
    }

    /**
     * This method gives the boolean to check the request is from test mode or real time.
     *
     * @return
     */
    public static boolean isTestMode() {
        Boolean status = null;
        try {
            //<editor-fold defaultstate="collapsed" desc="get Request Type from the Threadlocal">
            if (NLPThreadLocal.hasAttribute("NLP_THREADLOCAL_IS_TEST_MODE")) {
                status = (Boolean) NLPThreadLocal.getAttribute("NLP_THREADLOCAL_IS_TEST_MODE");
                if (status == null) {
                    return Boolean.FALSE;
                }
            } else {
                return Boolean.FALSE;
            }
            //</editor-fold>
            return status;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while checking isTestMode from Threadlocal", e);
        }
        return Boolean.FALSE;
    }

    public static Integer getNLPMapperCombinationLimit(DBDetails dbDetails) {
        // Precedence: a per-workspace limit, then the global NLP_MAPPER_COMBINATION_THRESHOLD,
        // then the NLPConstants default. For example, the workspace property "101:40,102:60" gives
        // 40 for DB ID 101.
        Integer nlpMapperCombinationLimit = NLPConstants.DEFAULT_NLP_MAPPER_COMBINATION_THRESHOLD;

        try {
            try {
                String workspacePropertyVal = NLPUtil.getPropertyValue("NLP_MAPPER_COMBINATION_THRESHOLD_FOR_WORKSPACE");
                if (workspacePropertyVal != null) {
                    // A DB ID that is not a Long makes this cast throw; the inner catch logs it
                    // and the global value is tried next.
                    Long dbId = (Long) dbDetails.getDbId();
                    HashMap<Long, Integer> workspaceIdWiseCountMap = getWorkspaceIdWiseCountMap(workspacePropertyVal);
                    if (workspaceIdWiseCountMap != null && workspaceIdWiseCountMap.containsKey(dbId)) {
                        nlpMapperCombinationLimit = workspaceIdWiseCountMap.get(dbId);
                        if (nlpMapperCombinationLimit != null) {
                            return nlpMapperCombinationLimit;
                        }
                    }
                }
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Exception occurred while finding the NLP mapper combination limit for a workspace", e);
            }
            String propertyVal = NLPUtil.getPropertyValue("NLP_MAPPER_COMBINATION_THRESHOLD");
            if (propertyVal != null) {
                // An unparsable global value leaves the current limit in place, because the outer
                // catch skips the assignment.
                nlpMapperCombinationLimit = Integer.parseInt(propertyVal);
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while finding the NLP mapper combination limit", e);
        }
        return nlpMapperCombinationLimit;
    }
    
        public static Integer getClusterMapperCombinationLimit(DBDetails dbDetails) {
        // Same precedence as getNLPMapperCombinationLimit, using the cluster combination
        // properties.
        Integer clusterMapperCombinationLimit = NLPConstants.DEFAULT_MAPPER_CLUSTER_COMBINATION_LIMIT;

        try {
            try {
                String workspacePropertyVal = NLPUtil.getPropertyValue("MAPPER_CLUSTER_COMBINATION_LIMIT_FOR_WORKSPACE");
                if (workspacePropertyVal != null) {
                    Long dbId = (Long) dbDetails.getDbId();
                    HashMap<Long, Integer> workspaceIdWiseCountMap = getWorkspaceIdWiseCountMap(workspacePropertyVal);
                    if (workspaceIdWiseCountMap != null && workspaceIdWiseCountMap.containsKey(dbId)) {
                        clusterMapperCombinationLimit = workspaceIdWiseCountMap.get(dbId);
                        if (clusterMapperCombinationLimit != null) {
                            return clusterMapperCombinationLimit;
                        }
                    }
                }
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Exception occurred while finding the cluster mapper combination limit for a workspace", e);
            }
            String propertyVal = NLPUtil.getPropertyValue("MAPPER_CLUSTER_COMBINATION_LIMIT");
            if (propertyVal != null) {
                clusterMapperCombinationLimit = Integer.parseInt(propertyVal);
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while finding the cluster mapper combination limit", e);
        }
        return clusterMapperCombinationLimit;
    }

    public static Integer getOverallMapperCombinationMaxLimit() {
        // Keeps the NLPConstants maximum when the property is unset or not an integer.
        Integer mapperCombinationOverallMaxLimit = NLPConstants.DEFAULT_NLP_MAPPER_COMBINATION_MAX_THRESHOLD;
        try {
            String propertyVal = NLPUtil.getPropertyValue("NLP_MAPPER_COMBINATION_MAX_THRESHOLD");
            if (propertyVal != null) {
                mapperCombinationOverallMaxLimit = Integer.parseInt(propertyVal);
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while finding the overall mapper combination max limit", e);
        }
        return mapperCombinationOverallMaxLimit;
    }

    // Parses "workspaceId:limit" pairs separated by commas
    private static HashMap<Long, Integer> getWorkspaceIdWiseCountMap(String propVal) {
        try {
            // Pairs without exactly one colon are skipped and later duplicates overwrite earlier
            // ones, but one unparsable number makes the whole result null. For example, "1:5, 2:x"
            // gives null, while "1:5,junk" gives {1=5}.
            if (propVal == null || propVal.isEmpty()) {
                return null;
            }

            String[] workspaceAndLimitArr = propVal.trim().split(",");
            HashMap<Long, Integer> workspaceIdWiseCountMap = new HashMap<>();

            for (String eachWorkspaceAndLimt : workspaceAndLimitArr) {
                String[] propValArr = eachWorkspaceAndLimt.trim().split(":");
                if (propValArr.length == 2) {
                    Long workspaceId = Long.parseLong(propValArr[0].trim());
                    Integer limit = Integer.parseInt(propValArr[1].trim());

                    workspaceIdWiseCountMap.put(workspaceId, limit);
                }
            }

            return workspaceIdWiseCountMap;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred in workspace vs Count Map", e);
            return null;
        }
    }

    public static Boolean isYOYInsightEnabled() {
        // On unless the property is exactly "false".
        String propertyVal = NLPUtil.getPropertyValue("ZIA_INSIGHT_YOY_ENABLED");
        if (propertyVal != null) {
            if (propertyVal.equals("false")) {
                return Boolean.FALSE;
            } else {
                return Boolean.TRUE;
            }
        }
        return Boolean.TRUE;
    }
    
     public static Boolean isZiaInsightsConfigEnabled() {
        // Off unless the property is exactly "true".
        String propertyVal = getPropertyValue("ZIA_INSIGHTS_CONFIG_ENABLE");
        if (propertyVal != null) {
            if (propertyVal.equals("true")) {
                return Boolean.TRUE;
            } else {
                return Boolean.FALSE;
            }
        }
        return Boolean.FALSE;
    }

    public static Boolean isGeoSynonymsEnabled() {
        // This and the starts-with and ends-with user flags read Boolean values from the user
        // property map and default to false.
        return NLPUtil.getUserPropertyBooleanValue("USER_PROPERTY_GEO_SYNONYMS_ENABLED", Boolean.FALSE);
        
    }
    
    public static Boolean isStartsWithEnabledForUser() {
        return NLPUtil.getUserPropertyBooleanValue("USER_PROPERTY_IS_STARTS_WITH_ENABLED", Boolean.FALSE);
    }
    
    public static Boolean isEndsWithEnabledForUser() {
        return NLPUtil.getUserPropertyBooleanValue("USER_PROPERTY_IS_ENDS_WITH_ENABLED", Boolean.FALSE);
    }
    
    public static Boolean isContainsEnabledForUser() {
        return Boolean.FALSE;
    }
    
    public static Integer getCriteriaMatchesLimit() {
        try {
            // A configured limit wins. If it is unset or unparsable, a user whose contains flag is
            // on gets 5, and everyone else gets null.
            String propertyVal = NLPUtil.getPropertyValue("ZIA_STRING_CRITERIA_IMPLICIT_MATCHES_LIMIT");
            if (propertyVal != null) {
                return Integer.parseInt(propertyVal);
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured in criteria matches limit", e);
        }
        // Reached both when the property is unset and after a parse failure.
        boolean isEnabled = NLPUtil.getUserPropertyBooleanValue("USER_PROPERTY_IS_CONTAINS_ENABLED", Boolean.FALSE);
        if (isEnabled) {
            return 5;
        }
        return null;
    }
        
    /**
     * Builds a sentence in which NER spans are replaced by their types and other tokens by their POS tags.
     *
     * @param tokensArr
     * @param nerTagsArr
     * @param posArr
     * @return
     */
    public static String getLoggableSentence(String[] tokensArr, Span[] nerTagsArr, String[] posArr) {
        String loggableSentence = "";

        try {
            // Returns an empty string unless there is exactly one POS tag per token.
            if (posArr.length == tokensArr.length) {
                // Sorts the caller's span array in place in Span's natural order, and the loop
                // below rewrites "," tags in posArr to comma, so both arguments are changed.
                Arrays.sort(nerTagsArr);
                int index = 0;
                for (int i = 0; i < tokensArr.length; i++) {
                    Span currSpan = null;
                    if (index < nerTagsArr.length) {
                        currSpan = nerTagsArr[index];
                    }
                    if (currSpan != null) {
                        // Tokens covered by a span are skipped by moving i to the span's last
                        // token. For example, tokens {show, sales, in, 2019} with POS {VB, NNS,
                        // IN, CD} and span (3, 4, "date") give "VB NNS IN date".
                        if (i == currSpan.getStart()) {
                            loggableSentence = loggableSentence + currSpan.getType() + " ";
                            i = currSpan.getEnd() - 1;
                            index++;
                        } else if (posArr[i].equals(",")) {
                            loggableSentence += "comma ";
                            posArr[i] = "comma";
                        } else {
                            loggableSentence += posArr[i] + " ";
                        }
                    } else {
                        if (posArr[i].equals(",")) {
                            loggableSentence += "comma ";
                            posArr[i] = "comma";
                        } else {
                            loggableSentence += posArr[i] + " ";
                        }
                    }
                }
                loggableSentence = loggableSentence.trim();
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured in converting loggable sentence : ", e);
        }

        return loggableSentence;
    }
    
    /**
    *
    * @param whTypeSpan
    * @param whToken
    * @return
    */
    public static WhType getWhType(Span whTypeSpan, String whToken) {
        if (whTypeSpan != null) {
            // The span only has to be present; the phrase itself decides the type, compared
            // ignoring case, and whToken must be non-null whenever the span is. "is" and "was"
            // both map to YES_OR_NO, and any other phrase or a null span gives NONE.
            if (whToken.equalsIgnoreCase("what")) {
                return WhType.WHAT;
            } else if (whToken.equalsIgnoreCase("when")) {
                return WhType.WHEN;
            } else if (whToken.equalsIgnoreCase("how many")) {
                return WhType.HOW_MANY;
            } else if (whToken.equalsIgnoreCase("how much")) {
                return WhType.HOW_MUCH;
            } else if (whToken.equalsIgnoreCase("which")) {
                return WhType.WHICH;
            } else if (whToken.equalsIgnoreCase("where")) {
                return WhType.WHERE;
            } else if (whToken.equalsIgnoreCase("who")) {
                return WhType.WHO;
            } else if (whToken.equalsIgnoreCase("is") || whToken.equalsIgnoreCase("was")) {
                return WhType.YES_OR_NO;
            }
        }
        return WhType.NONE;
    }    

    
    //<editor-fold defaultstate="collapsed" desc="getOpenAIServerURL">
    /**
     * This method returns the OpenAI Server URL.
     *
     * @return String
     */
    public static String getOpenAIServerURL() {
        String propValue = NLPUtil.getPropertyValue("askzia.reports.platformai");
        if (propValue != null && !propValue.trim().equals("")) {
            return "https://"+propValue.trim();
        } else {
            return null;
        }
    }
    //</editor-fold> 
    
    //<editor-fold defaultstate="collapsed" desc="getOpenAISynonymsTextAPIURL">
    /**
     * This method returns the suggested synonyms Text API URL.
     *
     * @return String
     */
    public static String getOpenAISynonymsTextAPIURL() {
        // Returned trimmed as configured; blank or unset gives null.
        String propValue = NLPUtil.getPropertyValue("askzia.reports.platformai.suggestedsynonyms.text");
        if (propValue != null && !propValue.trim().equals("")) {
            return propValue.trim();
        } else {
            return null;
        }
    }
    //</editor-fold>  
    
    //<editor-fold defaultstate="collapsed" desc="getOpenAISynonymsChatAPIURL">
    /**
     * This method returns the suggested synonyms Chat API URL.
     *
     * @return String
     */
    public static String getOpenAISynonymsChatAPIURL() {
        String propValue = NLPUtil.getPropertyValue("askzia.reports.platformai.suggestedsynonyms.chat");
        if (propValue != null && !propValue.trim().equals("")) {
            return propValue.trim();
        } else {
            return null;
        }
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="getDataMatchFinderImpl">
    public static ColumnDataAPIInterface getDataMatchFinderImpl() {
        try {
            // Same reflective pattern for the data match finder, null when unset.
            String propertyVal = NLPUtil.getPropertyValue("NLP_DM_DATA_MATCHFINDER_CLASS");
            if (propertyVal == null) {
                return null;
            }
            return (ColumnDataAPIInterface) Class.forName(propertyVal).newInstance();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while getting the instance for DataMatchFinder", e);
            return null;
        }
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="getDataMatchFinderWrapperImpl">
    public static ColumnDataAPIInterface getDataMatchFinderWrapperImpl() {
        try {
            // Same reflective pattern for the wrapper around the data match finder.
            String propertyVal = NLPUtil.getPropertyValue("NLP_DM_DATA_MATCHFINDER_WRAPPER_CLASS");
            if (propertyVal == null) {
                return null;
            }
            return (ColumnDataAPIInterface) Class.forName(propertyVal).newInstance();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while getting the instance for DataMatchFinder Wrapper", e);
            return null;
        }
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="isStartsWithEnabled">
    public static boolean isStartsWithEnabled() {
        try {
            // The disable property defaults to FALSE. The feature then depends on the org or user
            // checks, and it is off whenever the disable property is set to "true".
            Boolean propertyVal = NLPUtil.getBooleanPropertyValue(Boolean.FALSE, "disable.startswith.askZia");
            if (propertyVal != null && !propertyVal) {
                if (NLPUtil.isStartsWithEnabledForOrg() || NLPUtil.isStartsWithEnabledForUser()) {
                    return true;
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding the starts with enabled for the user", e);
        }
        return false;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="isEndsWithEnabled">
    public static boolean isEndsWithEnabled() {
        try {
            // Same rule as starts-with: a disable property set to "true" turns the feature off,
            // otherwise the org or user checks decide.
            Boolean propertyVal = NLPUtil.getBooleanPropertyValue(Boolean.FALSE, "disable.endswith.askZia");
            if (propertyVal != null && !propertyVal) {
                if (NLPUtil.isEndsWithEnabledForOrg() || NLPUtil.isEndsWithEnabledForUser()) {
                    return true;
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding the ends with enabled for the user", e);
        }
        return false;
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="isContainsEnabled">
    public static boolean isContainsEnabled() {
        try {
            // Same disable-then-enable rule for contains matching.
            Boolean propertyVal = NLPUtil.getBooleanPropertyValue(Boolean.FALSE, "disable.contains.askZia");
            if (propertyVal != null && !propertyVal) {
                if (NLPUtil.isContainsEnabledForOrg() || NLPUtil.isContainsEnabledForUser()) {
                    return true;
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding the contains enabled for the user", e);
        }
        return false;
    }
    //</editor-fold>
   
    //<editor-fold defaultstate="collapsed" desc="isChartNarrationEnabledForAllUsers">
    public static boolean isChartNarrationEnabledForAllUsers()
    {
        try {
            // On by default and on failure; only the exact value "false" disables chart narration.
            String propertyVal = NLPUtil.getPropertyValue("za.enable.chartNarration.askZia.all");
                  
            if (propertyVal != null) {  
                if (propertyVal.equals("false")) {
                    return false;
                } else {
                    return true;
                }
            }
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding the chartNarrationEnabled For Zoho Corp Users", e);
            return true;
        } 
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="isPrimaryMatchFinderImplDisabled">    
    /**
     * This method checks if the primary match finder is disabled by property or for the workspace.
     * This is used internally.
     * @return 
     */
    public static Boolean isPrimaryMatchFinderImplDisabled(DBDetails dbDetails) 
    {
        Boolean isPrimaryMatchFinderImplDisabled = Boolean.FALSE;
        try {
            // Disabled if either the global property or the workspace property is "true". The
            // workspace lookup is skipped when the global one already disables.
            isPrimaryMatchFinderImplDisabled = NLPUtil.getBooleanPropertyValue(Boolean.FALSE, "DISABLE_PRIMARY_IMPL_FOR_DATA_MATCHES") ||
                                                NLPUtil.getBooleanWorkspacePropertyValue(Boolean.FALSE, "IS_PRIMARY_DATA_SOURCE_DISABLED", dbDetails);
        } catch (Exception e) 
        {
            LOGGER.log(Level.SEVERE, "Some exception occurred while checking if primary implementation is disabled", e);
        }
        return isPrimaryMatchFinderImplDisabled;
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="isSecondaryMatchFinderImplEnabled">    
    /**
     * This method checks if secondary match finder needs to be used. This is defined intented for internal use only.
     * Use isDataMatchFinderImplEnabled(SourceType, DBDetails) for data matches secondary data source check
     * @param dbDetails
     * @return 
     */
    public static Boolean isSecondaryMatchFinderImplEnabled(DBDetails dbDetails) 
    {
        Boolean isSecondaryDataSourceEnabled = Boolean.FALSE;
        String threadLocalKey = "";
        Boolean isEnabledForRequestType = Boolean.TRUE;
        Boolean isEnabledForWorkspace = Boolean.FALSE;
        Boolean isEnabledForLanguage = Boolean.FALSE;
        Boolean isSecondaryMatchFinderImplDisabled = Boolean.FALSE;
        Boolean isDisabledForWorkspace = Boolean.FALSE;
        Boolean isCompleteDataAvailableInPrimarySource = Boolean.FALSE;
        try {
            // The decision is cached per request type, under a key ending in the type's string
            // form, so within one thread-local scope it is computed once per type.
            NLPRequestType nlpRequestType = (NLPRequestType) NLPThreadLocal.getAttribute("NLP_THREADLOCAL_REQUEST_TYPE");
            try {
                if (nlpRequestType != null) {                    
                    threadLocalKey = "IS_SECONDARY_DATA_SOURCE_ENABLED_" + nlpRequestType;
                } else 
                {
                    threadLocalKey = "IS_SECONDARY_DATA_SOURCE_ENABLED";
                }
                isSecondaryDataSourceEnabled = (Boolean) NLPThreadLocal.getAttribute(threadLocalKey);
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Exception occurred while reading the meta matches from request object", e);
            }
            // A cached value, true or false, is returned directly; only a missing entry triggers
            // the full evaluation.
            if (isSecondaryDataSourceEnabled == null) 
            {
                Boolean useCompleteDataAvailableInPrimaryCheck = NLPUtil.getBooleanPropertyValue(Boolean.TRUE, "USE_COMPLETE_DATA_AVAILABLE_IN_PRIMARY_CHECK");
                if(useCompleteDataAvailableInPrimaryCheck)
                {
                    // Checked only when USE_COMPLETE_DATA_AVAILABLE_IN_PRIMARY_CHECK is on, which
                    // is the default. Complete primary data then blocks the secondary source
                    // unless the primary finder is itself disabled.
                    isCompleteDataAvailableInPrimarySource = isCompleteDataAvailableInPrimarySource(dbDetails);
                }
                isEnabledForRequestType = canUseSecondaryImplForRequestType(nlpRequestType, dbDetails);
                isEnabledForWorkspace = NLPUtil.getBooleanWorkspacePropertyValue(Boolean.FALSE, "IS_SECONDARY_DATA_SOURCE_ENABLED", dbDetails);
                isEnabledForLanguage = NLPUtil.getBooleanPropertyValue(Boolean.FALSE, "USE_SECONDARY_MATCHFINDER_IMPL");
                isSecondaryMatchFinderImplDisabled = NLPUtil.getBooleanPropertyValue(Boolean.FALSE, "DISABLE_SECONDARY_IMPL_FOR_DATA_MATCHES");
                isDisabledForWorkspace = NLPUtil.getBooleanWorkspacePropertyValue(Boolean.FALSE, "IS_SECONDARY_DATA_SOURCE_DISABLED", dbDetails);
                // Any disabling condition wins: the global or workspace disable switch, a request
                // type that is not allowed, USE_SECONDARY_MATCHFINDER_IMPL being unset or not
                // "true", or complete primary data with an active primary finder. With
                // USE_SECONDARY_MATCHFINDER_IMPL unset, the result is false whatever the workspace
                // says.
                if(isSecondaryMatchFinderImplDisabled || isDisabledForWorkspace || !isEnabledForRequestType || !isEnabledForLanguage || (isCompleteDataAvailableInPrimarySource && !NLPUtil.isPrimaryMatchFinderImplDisabled(dbDetails)))
                {
                    isSecondaryDataSourceEnabled = Boolean.FALSE;
                }
                else
                {
                    // When nothing disables it, either the workspace switch or an
                    // organisation-level check must enable it.
                    isSecondaryDataSourceEnabled = isEnabledForWorkspace || NLPUtil.isSecondaryMatchFinderImplEnabledForOrg(dbDetails);
                }
                if (threadLocalKey != null) 
                {
                    NLPThreadLocal.setAttribute(threadLocalKey, isSecondaryDataSourceEnabled); //if secondary data source is not enabled for the request type, we'll always get it as false
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Some exception occurred while checking if secondary implementation is enabled", e);
        }
        // Can be null if an exception occurs before a value is assigned, and callers that unbox
        // the result would then throw.
        return isSecondaryDataSourceEnabled;
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="isSecondaryImplForAutoSuggestAndSuggestionsEnabled">
    /**
     * This method returns true if we can use the secondary implementation for autosuggest and suggestions if it is enabled
     * @param nlpRequestType
     * @param dbDetails
     * @return 
     */
    private static Boolean canUseSecondaryImplForRequestType(NLPRequestType nlpRequestType, DBDetails dbDetails)
    {
        try {
            // Only autosuggest and query-suggestion requests are restricted; any other type, a
            // null type or a failure allows the secondary source. For those two, the global
            // property defaults to TRUE, so they are blocked only when it is set to a non-"true"
            // value and neither workspace nor org enables them.
            if(nlpRequestType!= null)
            {
                switch(nlpRequestType)
                {
                    case AUTOSUGGEST:
                        return NLPUtil.getBooleanPropertyValue(Boolean.TRUE, "IS_SECONDARY_IMPL_ENABLED_FOR_AUTOSUGGEST") || 
                                NLPUtil.getBooleanWorkspacePropertyValue(Boolean.FALSE, "IS_SECONDARY_IMPL_ENABLED_FOR_AUTOSUGGEST", dbDetails) ||
                                NLPUtil.getBooleanOrgPropertyValue(Boolean.FALSE, "IS_SECONDARY_IMPL_ENABLED_FOR_AUTOSUGGEST", dbDetails);
                    case QUERYSUGGESTION:
                        return NLPUtil.getBooleanPropertyValue(Boolean.TRUE, "IS_SECONDARY_IMPL_ENABLED_FOR_QUERY_SUGGESTIONS") ||
                                NLPUtil.getBooleanWorkspacePropertyValue(Boolean.FALSE, "IS_SECONDARY_IMPL_ENABLED_FOR_QUERY_SUGGESTIONS", dbDetails) ||
                                NLPUtil.getBooleanOrgPropertyValue(Boolean.FALSE, "IS_SECONDARY_IMPL_ENABLED_FOR_QUERY_SUGGESTIONS", dbDetails);                         
                }
            }
        } catch (Exception e) 
        {
            LOGGER.log(Level.SEVERE, "Exception occurred while checking secondary implementation is enabled for the request type", e);
        }
        return Boolean.TRUE;
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="isSecondaryMatchFinderImplForOrgEnabled">
    public static Boolean isSecondaryMatchFinderImplEnabledForOrg(DBDetails dbDetails)
    {
        // True for the all-users switch, for an org property, or for the corp-users switch
        // combined with a corp user.
        return NLPUtil.isSecondaryMatchFinderImplEnabledForAllUsers() || 
                NLPUtil.getBooleanOrgPropertyValue(Boolean.FALSE, "ZIA_IS_SECONDARY_DATA_SOURCE_ENABLED", dbDetails) ||
                (NLPUtil.isSecondaryMatchFinderImplEnabledForZohoCorpUsers() && NLPUtil.isZohoCorpUser());    
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="isSecondaryMatchFinderImplEnabledForZohoCorpUsers">
    public static Boolean isSecondaryMatchFinderImplEnabledForZohoCorpUsers() {
        try {
            // Off unless the corp-level property is exactly "true".
            String propertyVal = NLPUtil.getPropertyValue("za.enable.secondaryDataMatchFinderImpl.askZia.zohocorp");
            if (propertyVal != null) {
                if (propertyVal.equals("true")) {
                    return Boolean.TRUE;
                } else {
                    return Boolean.FALSE;
                }
            }
            return Boolean.FALSE;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while finding isSecondaryMatchFinder Implementation For Zoho Corp Users", e);
            return Boolean.FALSE;
        }
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="isSecondaryMatchFinderImplEnabledForAllUsers">
    
    public static Boolean isSecondaryMatchFinderImplEnabledForAllUsers() {
        try {
            // Off unless the all-users property is exactly "true".
            String propertyVal = NLPUtil.getPropertyValue("za.enable.secondaryDataMatchFinderImpl.askZia.all");
            if (propertyVal != null) {
                if (propertyVal.equals("true")) {
                    return Boolean.TRUE;
                } else {
                    return Boolean.FALSE;
                }
            }
            return Boolean.FALSE;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while finding isSecondaryMatchFinder Implementation For All Users", e);
            return Boolean.FALSE;
        }
    }
    //</editor-fold>
    
    //<editor-fold desc="hasMinimumCharactersForStartsWith">
    public static Boolean hasMinimumCharactersForStartsWith(Integer numberOfCharacters) {
        Integer startsWithCharactersLimit = NLPConstants.DEFAULT_CHARACTERS_FOR_STARTS_WITH_MATCHES_LIMIT;
        try {
            // The comparison is inclusive: with a limit of 3, a 3-character value qualifies. An
            // unparsable limit or a null count ends in the catch and returns FALSE.
            String propertyVal = NLPUtil.getPropertyValue("STARTS_WITH_CHARACTERS_LIMIT");
            if (propertyVal != null) {
                startsWithCharactersLimit = Integer.parseInt(propertyVal);
            }
            if (numberOfCharacters >= startsWithCharactersLimit) {
                return Boolean.TRUE;
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while finding the starts with character limit count", e);
        }
        return Boolean.FALSE;
    }
    //</editor-fold>
    
    //<editor-fold desc="hasMinimumCharactersForEndsWith">
    public static Boolean hasMinimumCharactersForEndsWith(Integer numberOfCharacters) {
        Integer endsWithCharactersLimit = NLPConstants.DEFAULT_CHARACTERS_FOR_ENDS_WITH_MATCHES_LIMIT;
        try {
            // Same inclusive rule and failure behaviour for ends-with matches.
            String propertyVal = NLPUtil.getPropertyValue("ENDS_WITH_CHARACTERS_LIMIT");
            if (propertyVal != null) {
                endsWithCharactersLimit = Integer.parseInt(propertyVal);
            }
            if (numberOfCharacters >= endsWithCharactersLimit) {
                return Boolean.TRUE;
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while finding the ends with character limit count", e);
        }
        return Boolean.FALSE;
    }
    //</editor-fold>
    //<editor-fold desc="hasMinimumCharactersForContains">
    public static Boolean hasMinimumCharactersForContains(Integer numberOfCharacters) {
        Integer containsCharactersLimit = NLPConstants.DEFAULT_CHARACTERS_FOR_CONTAINS_MATCHES_LIMIT;
        try {
            // Same inclusive rule and failure behaviour for contains matches.
            String propertyVal = NLPUtil.getPropertyValue("CONTAINS_CHARACTERS_LIMIT");
            if (propertyVal != null) {
                containsCharactersLimit = Integer.parseInt(propertyVal);
            }
            if (numberOfCharacters >= containsCharactersLimit) {
                return Boolean.TRUE;
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while finding the contains character limit count", e);
        }
        return Boolean.FALSE;
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="getDataMatchesLimitCount">
    public static Integer getDataMatchesLimitCount() {
        // Each limit getter in this group keeps its NLPConstants default when its property is
        // unset or not an integer.
        Integer dataMatchesLimit = NLPConstants.DEFAULT_SECONDARY_DATA_MATCHES_LIMIT;
        try {
            String propertyVal = NLPUtil.getPropertyValue("SECONDARY_IMPL_DATA_MATCHES_LIMIT");
            if (propertyVal != null) {
                dataMatchesLimit = Integer.parseInt(propertyVal);
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while finding the data matches limit count", e);
        }
        return dataMatchesLimit;
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="getStartsWithDataMatchesLimit">
    public static Integer getStartsWithDataMatchesLimit() {
        // Limit for starts-with matches in the secondary implementation; separate from
        // STARTS_WITH_MATCHES_LIMIT below.
        Integer startsWithMatchesLimit = NLPConstants.DEFAULT_SECONDARY_IMPL_STARTS_WITH_MATCHES_LIMIT;
        try {
            String propertyVal = NLPUtil.getPropertyValue("SECONDARY_IMPL_STARTS_WITH_MATCHES_LIMIT");
            if (propertyVal != null) {
                startsWithMatchesLimit = Integer.parseInt(propertyVal);
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while finding the starts with matches limit count", e);
        }
        return startsWithMatchesLimit;
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="getDataMatchesForStartsWithLimit">
    public static Integer getDataMatchesForStartsWithLimit() {
        // Reads STARTS_WITH_MATCHES_LIMIT, which is distinct from the secondary-implementation
        // starts-with limit above.
        Integer startsWithMatchesLimit = NLPConstants.DEFAULT_DATAMATCHES_FOR_STARTS_WITH_MATCHES_LIMIT;
        try {
            String propertyVal = NLPUtil.getPropertyValue("STARTS_WITH_MATCHES_LIMIT");
            if (propertyVal != null) {
                startsWithMatchesLimit = Integer.parseInt(propertyVal);
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while finding the starts with matches limit count", e);
        }
        return startsWithMatchesLimit;
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="getDataMatchesForEndsWithLimit">
    public static Integer getDataMatchesForEndsWithLimit() {
        // Ends-with match limit; default kept when unset or unparsable.
        Integer endsWithMatchesLimit = NLPConstants.DEFAULT_DATAMATCHES_FOR_ENDS_WITH_MATCHES_LIMIT;
        try {
            String propertyVal = NLPUtil.getPropertyValue("ENDS_WITH_MATCHES_LIMIT");
            if (propertyVal != null) {
                endsWithMatchesLimit = Integer.parseInt(propertyVal);
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while finding the ends with matches limit count", e);
        }
        return endsWithMatchesLimit;
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="getDataMatchesForContainsLimit">
    public static Integer getDataMatchesForContainsLimit() {
        // Contains match limit; default kept when unset or unparsable.
        Integer containsMatchesLimit = NLPConstants.DEFAULT_DATAMATCHES_FOR_CONTAINS_MATCHES_LIMIT;
        try {
            String propertyVal = NLPUtil.getPropertyValue("CONTAINS_MATCHES_LIMIT");
            if (propertyVal != null) {
                containsMatchesLimit = Integer.parseInt(propertyVal);
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while finding the contains matches limit count", e);
        }
        return containsMatchesLimit;
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="isStartsWithEnabledForZohoCorpUsers">
    public static Boolean isStartsWithEnabledForZohoCorpUsers() {
        try {
            // This and the five switches below are off unless their property is exactly "true";
            // failures also give FALSE.
            String propertyVal = NLPUtil.getPropertyValue("za.enable.startswith.askZia.zohocorp");
            if (propertyVal != null) {
                if (propertyVal.equals("true")) {
                    return Boolean.TRUE;
                } else {
                    return Boolean.FALSE;
                }
            }
            return Boolean.FALSE;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while finding isStartsWithEnabled For Zoho Corp Users", e);
            return Boolean.FALSE;
        }
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="isStartsWithEnabledForAllUsers">
    public static Boolean isStartsWithEnabledForAllUsers() {
        try {
            String propertyVal = NLPUtil.getPropertyValue("za.enable.startswith.askZia.all");
            if (propertyVal != null) {
                if (propertyVal.equals("true")) {
                    return Boolean.TRUE;
                } else {
                    return Boolean.FALSE;
                }
            }
            return Boolean.FALSE;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while finding isStartsWithEnabled For All Users", e);
            return Boolean.FALSE;
        }
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="isEndsWithEnabledForZohoCorpUsers">

    public static Boolean isEndsWithEnabledForZohoCorpUsers() {
        try {
            String propertyVal = NLPUtil.getPropertyValue("za.enable.endswith.askZia.zohocorp");
            if (propertyVal != null) {
                if (propertyVal.equals("true")) {
                    return Boolean.TRUE;
                } else {
                    return Boolean.FALSE;
                }
            }
            return Boolean.FALSE;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while finding isEndsWithEnabled For Zoho Corp Users", e);
            return Boolean.FALSE;
        }
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="isEndsWithEnabledForAllUsers">
    public static Boolean isEndsWithEnabledForAllUsers() {
        try {
            String propertyVal = NLPUtil.getPropertyValue("za.enable.endswith.askZia.all");
            if (propertyVal != null) {
                if (propertyVal.equals("true")) {
                    return Boolean.TRUE;
                } else {
                    return Boolean.FALSE;
                }
            }
            return Boolean.FALSE;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while finding isEndsWithEnabled For All Users", e);
            return Boolean.FALSE;
        }
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="isContainsEnabledForZohoCorpUsers">
    
    public static Boolean isContainsEnabledForZohoCorpUsers() {
        try {
            String propertyVal = NLPUtil.getPropertyValue("za.enable.contains.askZia.zohocorp");
            if (propertyVal != null) {
                if (propertyVal.equals("true")) {
                    return Boolean.TRUE;
                } else {
                    return Boolean.FALSE;
                }
            }
            return Boolean.FALSE;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while finding isContainsEnabled For Zoho Corp Users", e);
            return Boolean.FALSE;
        }
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="isContainsEnabledForAllUsers">
    public static Boolean isContainsEnabledForAllUsers() {
        try {
            String propertyVal = NLPUtil.getPropertyValue("za.enable.contains.askZia.all");
            if (propertyVal != null) {
                if (propertyVal.equals("true")) {
                    return Boolean.TRUE;
                } else {
                    return Boolean.FALSE;
                }
            }
            return Boolean.FALSE;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while finding isContainsEnabled For All Users", e);
            return Boolean.FALSE;
        }
    }
    //</editor-fold>
    
    public static Boolean isStartsWithEnabledForOrg() {
        // Enabled for corp users when the corp switch is on, or for everyone when the all-users
        // switch is on.
        return ((isStartsWithEnabledForZohoCorpUsers() && isZohoCorpUser()) || isStartsWithEnabledForAllUsers());
    }
    
        public static Boolean isEndsWithEnabledForOrg() {
        // Same composition for ends-with.
        return ((isEndsWithEnabledForZohoCorpUsers() && isZohoCorpUser()) || isEndsWithEnabledForAllUsers());
    }
        
            public static Boolean isContainsEnabledForOrg() {
        // Same composition for contains.
        return ((isContainsEnabledForZohoCorpUsers() && isZohoCorpUser()) || isContainsEnabledForAllUsers());
    }
            
    //<editor-fold defaultstate="collapsed" desc="getDistinctDataLimit">
    public static Integer getDistinctDataLimit() {
        // Keeps the NLPConstants distinct-data default when the property is unset or not an
        // integer.
        Integer distinctDataLimit = NLPConstants.DEFAULT_SECONDARY_IMPL_DISTINCT_DATA_LIMIT;
        try {
            String propertyVal = NLPUtil.getPropertyValue("SECONDARY_IMPL_DISTINCT_DATA_LIMIT");
            if (propertyVal != null) {
                distinctDataLimit = Integer.parseInt(propertyVal);
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while finding the starts with matches limit count", e);
        }
        return distinctDataLimit;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="canUseSecondaryImplForDataMatchFinder">
    public static Boolean canUseSecondaryImplForDataMatchFinder(String workspaceID) {
        if (workspaceID != null) {
            try {
                // The same verbatim comma-list membership test as the diagnostic workspace check,
                // without the language restriction.
                String enabledWorkspaceIds = NLPUtil.getPropertyValue("NLP_SRL_DATA_SECONDARY_IMPLEMENTATION_ENABLED_WORKSPACES");
                if (enabledWorkspaceIds != null) {
                    Set<String> srlSecondaryImplEnabledWorkspaceIDs = new HashSet<>(Arrays.asList(NLPUtil.splitByComma(enabledWorkspaceIds)));
                    if (srlSecondaryImplEnabledWorkspaceIDs != null && srlSecondaryImplEnabledWorkspaceIDs.contains(workspaceID)) {
                        return Boolean.TRUE;
                    }
                }
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Exception occurred while fetching the enabled workspace for secondary implementation", e);
            }
        }
        return Boolean.FALSE;
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="isDataMatchFinderImplEnabled">
    public static Boolean isDataMatchFinderImplEnabled(SourceType sourceType, DBDetails dbDetails) 
    {
        if(sourceType != null)
        {
            // The primary source is always allowed, and the secondary one follows the cached
            // decision. A null source or any other source type gives FALSE.
            switch(sourceType)
            {
                case PRIMARY:
                    return Boolean.TRUE;
                case SECONDARY:
                    return isSecondaryMatchFinderImplEnabled(dbDetails);
            }
        }
        return Boolean.FALSE;
    }
    //</editor-fold>
    
    public static Boolean canUseSecondaryDataMatchFinderImpl(APICategory apiCategory, APISubCategory apiSubCategory, DBDetails dbDetails)
    {
        if(apiCategory != null)
        {
            // The per-category switches default to TRUE, so the secondary source is used for a
            // category unless its property is set to some value other than "true". Unknown
            // categories get TRUE, and a null category gets FALSE.
            switch (apiCategory)
            {
                case DICTIONARY_MATCH:
                    // Entity match population has its own switch; other dictionary matches consult
                    // the global, workspace and org settings.
                    if((apiSubCategory != null) && (apiSubCategory.equals(APISubCategory.ENTITY_MATCH_POPULATOR)))
                    {
                        return NLPUtil.getBooleanPropertyValue(Boolean.TRUE, "USE_SECONDARY_IMPL_FOR_DICTIONARY_MATCHES_ENTITY_MATCH_POPULATION");
                    }
                    return isSecondaryDataSourceEnabledForDictMatches(dbDetails);
                case DATA_MATCH:
                    return NLPUtil.getBooleanPropertyValue(Boolean.TRUE, "USE_SECONDARY_IMPL_FOR_DATA_MATCHES");
                case STARTS_WITH_MATCH:
                    return NLPUtil.getBooleanPropertyValue(Boolean.TRUE, "USE_SECONDARY_IMPL_FOR_STARTS_WITH_MATCHES");
                case OTHERS:
                    return NLPUtil.getBooleanPropertyValue(Boolean.TRUE, "USE_SECONDARY_IMPL_FOR_OTHERS");
                case STARTSWITH:
                    return NLPUtil.getBooleanPropertyValue(Boolean.TRUE, "USE_SECONDARY_IMPL_FOR_STARTSWITH");
                case ENDSWITH:
                    return NLPUtil.getBooleanPropertyValue(Boolean.TRUE, "USE_SECONDARY_IMPL_FOR_ENDSWITH");
                case CONTAINS:
                    return NLPUtil.getBooleanPropertyValue(Boolean.TRUE, "USE_SECONDARY_IMPL_FOR_CONTAINS");
                default:
                    return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }
    
    public static boolean isSecondaryDataSourceEnabledForDictMatches(DBDetails dbDetails)
    {
        // Because the global default is TRUE, the workspace and org values are reached only when
        // the global property is explicitly set to a non-"true" value.
        return NLPUtil.getBooleanPropertyValue(Boolean.TRUE, "USE_SECONDARY_IMPL_FOR_DICTIONARY_MATCHES") ||
                        NLPUtil.getBooleanWorkspacePropertyValue(Boolean.FALSE, "IS_SECONDARY_DATA_SOURCE_ENABLED_FOR_DICTIONARY_MATCHES", dbDetails) ||
                        NLPUtil.getBooleanOrgPropertyValue(Boolean.FALSE, "IS_SECONDARY_DATA_SOURCE_ENABLED_FOR_DICTIONARY_MATCHES", dbDetails);
    }
    
    public static boolean isSecondaryDataSourceEnabledForFuzzyMatches(DBDetails dbDetails)
    {
        // All three levels default to TRUE. With no property fetcher class configured, the
        // workspace call returns TRUE, so the result is true even when the global property is off.
        return NLPUtil.getBooleanPropertyValue(Boolean.TRUE, "USE_SECONDARY_IMPL_FOR_FUZZY_MATCHES") || 
                        NLPUtil.getBooleanWorkspacePropertyValue(Boolean.TRUE, "USE_SECONDARY_IMPL_FOR_FUZZY_MATCHES", dbDetails) ||
                        NLPUtil.getBooleanOrgPropertyValue(Boolean.TRUE, "USE_SECONDARY_IMPL_FOR_FUZZY_MATCHES", dbDetails);
    }
    
    //<editor-fold defaultstate="collapsed" desc="validateUserTokensWithPartialMatchesOrgData">
    public static Boolean validateUserTokensWithPartialMatchesOrgData()
    {
        try {
            // On unless the property is set to a value other than "true".
            return NLPUtil.getBooleanPropertyValue(Boolean.TRUE, "VALIDATE_USER_TOKENS_WITH_PARTIAL_MATCHES_ORG_DATA");
        } catch (Exception e) 
        {
            LOGGER.log(Level.SEVERE, "Some exception occurred while checking if validating user tokens with partial matches original data for direct matches", e);
        }
        return Boolean.FALSE;
    }
    //</editor-fold>
    
    public static Boolean isCompleteDataAvailableInPrimarySource(DBDetails dbDetails)
    {
        // A null holder result or any exception counts as incomplete data, which keeps the
        // secondary source eligible.
        Boolean isCompleteDataAvailable = Boolean.FALSE;
        try {
            ColumnDataHolder columnDataHolder = ColumnDataHandler.getColumnDataHolder(dbDetails);
            isCompleteDataAvailable = columnDataHolder.isCompleteDataAvailable();
            if(isCompleteDataAvailable == null)
            {
                isCompleteDataAvailable = Boolean.FALSE;
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while checking if the secondary match finder implementation can be used", e);
        }
        return isCompleteDataAvailable;
    }
    
    //<editor-fold defaultstate="collapsed" desc="useSecondaryImplEvenExactMatchesFound">
    public static boolean useSecondaryImplEvenExactMatchesFound()
    {
        try {
            // On unless the property is set to a value other than "true".
            return NLPUtil.getBooleanPropertyValue(Boolean.TRUE, "USE_SECONDARY_MATCHFINDER_IMPL_EVEN_EXACT_MATCHES_FOUND");
        } catch (Exception e) 
        {
            LOGGER.log(Level.SEVERE, "Exception occurred while checking if the secondary match finder implementation can be used", e);
        }
        return Boolean.FALSE;
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="useSecondaryImplForImplicitCriteriaEvenExactMatchesFound">
    public static boolean useSecondaryImplForImplicitCriteriaEvenExactMatchesFound()
    {
        try {
            // Same default-on rule for implicit criteria.
            return NLPUtil.getBooleanPropertyValue(Boolean.TRUE, "USE_SECONDARY_MATCHFINDER_IMPL_FOR_IMPLICIT_CRITERIA_EVEN_EXACT_MATCHES_FOUND");
        } catch (Exception e) 
        {
            LOGGER.log(Level.SEVERE, "Exception occurred while checking if the secondary match finder implementation can be used", e);
        }
        return Boolean.FALSE;
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="isFilteringSpansByPOSTagsEnabled">
    public static Boolean isFilteringSpansByPOSTagsEnabled()
    {        
        // Off unless the property is "true" in any case.
        return NLPUtil.getBooleanPropertyValue(Boolean.FALSE, "FILTER_DICT_MATCHES_USING_POS_TAGS");
    }
    //</editor-fold>
        
        
        //<editor-fold defaultstate="collapsed" desc="evaluatePythonServerAppPropertiesForUsers">
        
        /**
         * This method takes NER, QA, and Conv app properties and compare them and if valid, returns true else false.
         * @param nerPropertyVal
         * @param qaNERPropertyVal
         * @param convNERPropertyVal
         * @return boolean
         */
    public static Boolean evaluatePythonServerAppPropertiesForUsers(String nerPropertyVal, String qaNERPropertyVal, String convNERPropertyVal)
    {
        // The general property set to "true" enables in every mode. Otherwise the conversation or
        // question-answering property applies, chosen by isConversation at call time. For example,
        // with the general property unset and conversation "true", a question-answering request
        // gives FALSE.
        if (nerPropertyVal != null && nerPropertyVal.equals("true")) {
            return Boolean.TRUE;
       }else if(isConversation()){
               if (convNERPropertyVal != null && convNERPropertyVal.equals("true")) {
               return Boolean.TRUE;
           }
       }else{
               if (qaNERPropertyVal != null && qaNERPropertyVal.equals("true")) {
               return Boolean.TRUE;
           }
               
       }
        return Boolean.FALSE;
    }
    //</editor-fold>
        public static void logConversationSentence(String sentence){
            try{
            String relativePath;
            String pathToLogFile;
            // Null or empty sentences are skipped. The path comes from the fixed service name and
            // English, not from thread-local values, so every request logs to the same file.
            if(sentence!=null && !sentence.equals("")){
                relativePath = getPropertyValue("CONVERSATION_SENTENCE_LOG_FILE_PATH", "RAZ", Language.ENGLISH);
                if(relativePath!=null){
                    NLPResource nlpResource = NLPResourceManager.getNLPResource();
                    pathToLogFile = getFullPath(relativePath, nlpResource.getBasePath());
                    // Appends one line per sentence. Write failures are logged inside writeToFile,
                    // so only path resolution errors reach the catch below.
                    writeToFile(sentence, pathToLogFile);
                }            
            }
            }catch (NLPException ex) {
                Logger.getLogger(NLPUtil.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
    public static void writeToFile(String line, String file)
    {
        // Defaults to appending, so repeated calls add to the file rather than replacing it.
        writeToFile(line, file, Boolean.TRUE);
    }
    
    //<editor-fold defaultstate="collapsed" desc="writeToFile">
    public static void writeToFile(String line, String file, Boolean append)
    {
        try {
            // Each call opens and closes the file, appending one line plus "\n" by default.
            File outputFile = new File(file);
            BufferedWriter br = new BufferedWriter(new FileWriter(outputFile, append));
            br.write(line);
            br.write("\n");
            br.close();
        } catch (Exception e) {
            // Failures, such as a missing directory, are only logged at WARNING, and the caller is
            // not told.
            LOGGER.log(Level.WARNING, "Failed to write line to file: " + file, e);
        }
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="Configurations related util">
    public static Boolean isConfigurationsEnabled(DBDetails dbDetails)
    {
        // Enabled per workspace or globally; the workspace check runs first.
        return NLPUtil.isConfigurationsEnabledForWorkspace(dbDetails) || NLPUtil.isConfigurationsEnabledForAll();
    }
    
    private static Boolean isConfigurationsEnabledForAll()
    {
        try {
            // Unlike most switches here, unset means off, but any set value other than the exact
            // text "false" means on.
            String propertyVal = NLPUtil.getPropertyValue("za.enable.configurations.askZia.all");
            if (propertyVal != null) {                
                if (propertyVal.equals("false")) {
                    return Boolean.FALSE;
                } else {
                    return Boolean.TRUE;
                }
            }
            return Boolean.FALSE;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while checking if configurations is enabled for all users", e);
            return Boolean.FALSE;
        }
    }
    
    public static Boolean isConfigurationsEnabledForWorkspace(DBDetails dbDetails)
    {
        try {
            // Off unless the workspace property is "true" in any case.
            return NLPUtil.getBooleanWorkspacePropertyValue(Boolean.FALSE, "IS_NLP_CONFIGURATIONS_ENABLED",dbDetails);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while checking if configurations is enabled for the workspace", e);
            return Boolean.FALSE;
        }
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="getWorkspacePropertyValue">
    /**
     * This method gets the specified property value for the workspace
     * @param defaultValue
     * @param propertyName
     * @param dbDetails
     * @return 
     */
    public static String getWorkspacePropertyValue(String defaultValue, String propertyName, DBDetails dbDetails)
    {
        try {
            // defaultValue is returned when no fetcher class is configured, the workspace has no
            // value, or the lookup fails, so a non-null default guarantees a non-null result.
            NLPPropertyFetcher nlpPropertyFetcher = NLPUtil.getNLPPropertyFetcherImpl(dbDetails);
            if(nlpPropertyFetcher == null)
            {
                return defaultValue;
            }
            String propVal = nlpPropertyFetcher.getWorkspacePropertyValue(propertyName);
            if(propVal != null)
            {
                return propVal;
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while checking fetching the workspace property value", e);
        }
        return defaultValue;
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="getBooleanWorkspacePropertyValue">
    /**
     * This method gets the specified boolean property value for the workspace
     * @param defaultValue
     * @param propertyName
     * @param dbDetails
     * @return 
     */
    public static Boolean getBooleanWorkspacePropertyValue(Boolean defaultValue, String propertyName, DBDetails dbDetails)
    {
        Boolean boolPropVal = defaultValue;
        try {
            // Same fallbacks as getWorkspacePropertyValue; a present value is true only for "true"
            // in any case.
            NLPPropertyFetcher nlpPropertyFetcher = NLPUtil.getNLPPropertyFetcherImpl(dbDetails);
            if(nlpPropertyFetcher == null)
            {
                return boolPropVal;
            }
            String propVal = nlpPropertyFetcher.getWorkspacePropertyValue(propertyName);
            if(propVal != null)
            {
                if(propVal.equalsIgnoreCase("true"))
                {
                    boolPropVal = Boolean.TRUE;
                }
                else
                {
                    boolPropVal = Boolean.FALSE;
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while checking fetching the workspace property value", e);
        }
        return boolPropVal;
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="getBooleanUserPropertyValue">
    public static Boolean getBooleanUserPropertyValue(Boolean defaultValue, String propertyName, DBDetails dbDetails)
    {
        Boolean boolPropVal = defaultValue;
        try {
            // Same rule, using the fetcher's user-level value.
            NLPPropertyFetcher nlpPropertyFetcher = NLPUtil.getNLPPropertyFetcherImpl(dbDetails);
            if(nlpPropertyFetcher == null)
            {
                return boolPropVal;
            }
            String propVal = nlpPropertyFetcher.getUserPropertyValue(propertyName);
            if(propVal != null)
            {
                if(propVal.equalsIgnoreCase("true"))
                {
                    boolPropVal = Boolean.TRUE;
                }
                else
                {
                    boolPropVal = Boolean.FALSE;
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while checking fetching the user property value", e);
        }
        return boolPropVal;
    }
    //</editor-fold>
    
    
    //<editor-fold defaultstate="collapsed" desc="getOrgPropertyValue">
    public static String getOrgPropertyValue(String defaultValue, String propertyName, DBDetails dbDetails)
    {
        try {
            // Org-level string value with the same defaultValue fallbacks as the workspace form.
            NLPPropertyFetcher nlpPropertyFetcher = NLPUtil.getNLPPropertyFetcherImpl(dbDetails);
            if(nlpPropertyFetcher == null)
            {
                return defaultValue;
            }
            String propVal = nlpPropertyFetcher.getOrgPropertyValue(propertyName);
            if(propVal != null)
            {
                return propVal;
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while checking fetching the Org property value", e);
        }
        return defaultValue;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getBooleanOrgPropertyValue">
    public static Boolean getBooleanOrgPropertyValue(Boolean defaultValue, String propertyName, DBDetails dbDetails)
    {
        Boolean boolPropVal = defaultValue;
        try {
            // Org-level boolean; "true" in any case is TRUE, other present text is FALSE, and a
            // missing value keeps defaultValue.
            NLPPropertyFetcher nlpPropertyFetcher = NLPUtil.getNLPPropertyFetcherImpl(dbDetails);
            if(nlpPropertyFetcher == null)
            {
                return boolPropVal;
            }
            String propVal = nlpPropertyFetcher.getOrgPropertyValue(propertyName);
            if(propVal != null)
            {
                if(propVal.equalsIgnoreCase("true"))
                {
                    boolPropVal = Boolean.TRUE;
                }
                else
                {
                    boolPropVal = Boolean.FALSE;
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while checking fetching the Org property value", e);
        }
        return boolPropVal;
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="getNLPPropertyFetcherImpl">
    public static NLPPropertyFetcher getNLPPropertyFetcherImpl(DBDetails dbDetails)
    {
        try {
            // The fetcher class needs a public constructor taking DBDetails, and dbDetails is
            // passed as given. A new fetcher is built on every call, so each property helper above
            // constructs its own.
            String propertyVal = NLPUtil.getPropertyValue("NLP_SERVICE_PROPERTY_FETCHER_CLASS");
            if (propertyVal == null) {
                return null;
            }
            return (NLPPropertyFetcher) Class.forName(propertyVal).getConstructor(DBDetails.class).newInstance(dbDetails);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while getting the instance for NLPPropertyFetcher", e);
            return null;
        }
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="isPythonDevModeEnabled">
    /**
     * This method returns true if python dev mode is enabled else false.
     * @return Boolean
     */
    public static Boolean isPythonDevModeEnabled()
    {
        // Off unless the property is "true" in any case.
        return NLPUtil.getBooleanPropertyValue(Boolean.FALSE, "ASK_ZIA_PYTHON_DEV_MODE_ENABLED");
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="getPythonDevModeLocalZohoEmailId">
    /**
     * This method returns the email id that is used for python dev mode.
     * @return 
     */
    public static String getPythonDevModeLocalZohoEmailId()
    {
        try {
            // Blank or unset gives null; otherwise the trimmed value.
            String propertyVal = NLPUtil.getPropertyValue("ASK_ZIA_PYTHON_DEV_MODE_LOCALZOHO_EMAIL");
            if (propertyVal == null || propertyVal.trim().equals("")) {
                return null;
            }
            return propertyVal.trim();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while getting the email id for Local Zoho", e);
            return null;
        }
    }
    //</editor-fold>
            
    //<editor-fold defaultstate="collapsed" desc="getLocalZohoISCSignatureServerURL">
    /**
     * This method returns the signature service url that is used for python dev mode.
     * @return 
     */
    public static String getLocalZohoISCSignatureServerURL()
    {
        String propValue = NLPUtil.getPropertyValue("ASK_ZIA_PYTHON_DEV_MODE_LOCALZOHO_ISC_SIGNATURE_URL");
        if (propValue != null && !propValue.trim().equals("")) {
            return "https://"+propValue.trim();
        } else {
            return null;
        }
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="isConversationNewFlow">
    /**
     * To check if the conversation has the new flow or not
     *
     * @return Boolean
     */
    public static boolean isConversationNewFlow() {
        try {
            // Checks initialisation first, so the method can be called outside a request without
            // reading an uninitialised thread local. Only a stored Boolean TRUE counts, and a
            // non-Boolean value is logged and treated as false.
            boolean isNLPThreadLocalInitialised = NLPThreadLocal.isInitialized();
            if (isNLPThreadLocalInitialised) {
                if (NLPThreadLocal.hasAttribute("NLP_THREADLOCAL_IS_NEW_CONVERSATION_FLOW")) {
                    Object newConvPropVal = NLPThreadLocal.getAttribute("NLP_THREADLOCAL_IS_NEW_CONVERSATION_FLOW");
                    if (newConvPropVal != null && Objects.equals((Boolean) newConvPropVal, Boolean.TRUE)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while getting new conversation flow property", e);
        }
        return false;
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="isComplexQueriesFlow">
    /**
     * To check if the conversation has the flow coming from Complex queries flow or not
     *
     * @return Boolean
     */
    public static boolean isComplexQueriesFlow() {
        try {
            // Same guarded read as isConversationNewFlow, for the complex-queries attribute.
            boolean isNLPThreadLocalInitialised = NLPThreadLocal.isInitialized();
            if (isNLPThreadLocalInitialised) {
                if (NLPThreadLocal.hasAttribute("THREADLOCAL_KEY_IS_COMPLEX_QUERIES_FLOW")) {
                    Object complexQueriesFlowProp = NLPThreadLocal.getAttribute("THREADLOCAL_KEY_IS_COMPLEX_QUERIES_FLOW");
                    if (complexQueriesFlowProp != null && Objects.equals((Boolean) complexQueriesFlowProp, Boolean.TRUE)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while checking complex queries flow", e);
        }
        return false;
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="getMinTokensLengthForUsingSecondaryImpl">
    public static Integer getMinTokensLengthForSecondaryImplUsage()
    {
        // Keeps the NLPConstants minimum when the property is unset or not an integer.
        Integer minTokensLength = NLPConstants.DEFAULT_SECONDARY_IMPL_MIN_TOKENS_LENGTH;
        try {
            String propertyVal = NLPUtil.getPropertyValue("SECONDARY_IMPL_MIN_TOKENS_LENGTH");
            if (propertyVal != null) {
                minTokensLength = Integer.parseInt(propertyVal);
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while finding min token length to use secondary data source", e);
        }
        return minTokensLength;
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="getServicePropertyFileKey">
    public static String getServiceFileKey(String service, String fileName)
    {
        // Null unless both parts are present: ("S", "f.txt") gives "S_f.txt".
        if(service != null && fileName != null)
        {
            return service + "_" + fileName;
        }
        return null;
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="canUsePythonActionClassifier">
    public static boolean isPythonActionClassifierEnabled(DBDetails dbDetails)
    {
        try {
            // The workspace-wide switch enables the classifier for every user of the workspace.
            Boolean propertyVal = getBooleanWorkspacePropertyValue(Boolean.FALSE, "ZA_ZIA_CONV_ACTION_CLASSIFIER_DB_ALL_ENABLE", dbDetails);
            if(propertyVal) {
                return true;
            }
            // Otherwise the user flag must be on and the per-workspace classifier switch must be
            // true as well.
            Boolean userPropertyVal = getUserPropertyBooleanValue("USER_PROPERTY_ACTION_CLASSIFIER_PYTHON_ENABLED", Boolean.FALSE);
            if(!userPropertyVal) {
                return false;
            }
            return getBooleanWorkspacePropertyValue(Boolean.FALSE, "ZA_ZIA_CONV_ACTION_CLASSIFIER_DB_ENABLE", dbDetails);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Unexpected exception occurred while fetching action classifier property", e);
        }
        return false;
    }
    //</editor-fold>
    //<editor-fold defaultstate="collapsed" desc="getMaxDbIdCountForStoringActionData">
    public static Integer getMaxDbIdCountForStoringActionData()
    {
        String maxLimitForDBCount = NLPUtil.getPropertyValue("za.actionskill.dbcount");
        // A non-numeric value throws NumberFormatException to the caller; unset or empty gives the
        // NLPConstants default.
        if(maxLimitForDBCount != null && !maxLimitForDBCount.isEmpty())
        {
            return Integer.parseInt(maxLimitForDBCount);
        }
        return NLPConstants.ACTION_SKILL_DATA_DB_LIMIT_COUNT;
    }
    //</editor-fold>
    //<editor-fold desc="getAnalyticsDomainURL">
    public static String getAnalyticsDomainURL() {
        // Cast to String, so a value of another type throws ClassCastException; an absent value
        // gives null.
        return (String) NLPUtil.getUserPropertyValue("ANALYTICSDOMAINURL");
    }
    //</editor-fold>
    //<editor-fold desc="getModulewiseKeyPairs">
    public static BidirectionalMap<Long, String> getModulewiseKeyPairs(String module) {
        BidirectionalMap<Long, String> moduleWiseKeyVsId = new BidirectionalMap<>();
        // Maps the column ID of each of the module's pairs to its key. The module must exist in
        // the skill holder: a missing one gives a null set, and the loop throws
        // NullPointerException.
        HashMap<String, HashSet<Pair>> moduleVsKeyVsIdHolder = SkillAPI.getModuleWiseColIdPairs(ConversationSkillXMLLoader.getSkillObjectHolder());
        Set<Pair> keyVsIdHolder = moduleVsKeyVsIdHolder.get(module);
        for (Pair keyVsIdHold : keyVsIdHolder) {
            String key = (String) keyVsIdHold.getFirst();
            IDHolder iDHolder = (IDHolder) keyVsIdHold.getSecond();
            moduleWiseKeyVsId.put(iDHolder.getColumnID(), key);
        }
        return moduleWiseKeyVsId;
    }
    //</editor-fold>
    //<editor-fold desc="getActionSkillExtractionImplForUser">
    public static String getActionSkillExtractionImpl(DBDetails dbDetails) {
        try {
            // The workspace value, or the built-in default name when none is set or the lookup
            // fails.
            Object propertyVal = getWorkspacePropertyValue("OPENAI", "ZA_ZIA_CONV_ACTION_SKILL_EXTRACTION_IMPL_TYPE_FOR_DB", dbDetails);
            if (propertyVal == null) {
                return null;
            }
            return (String) propertyVal;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred in fetching action skill extraction impl type for user", e);
            return null;
        }
    }
    //</editor-fold>
    //<editor-fold desc="getSAZExtractionAPIUrl">
    public static String getSAZExtractionAPIUrl() {
        String propValue = NLPUtil.getPropertyValue("askzia.conv.action.extraction.saz");
        // Returned as configured, with no trimming and no scheme added.
        if (propValue != null) {
            return propValue;
        } else {
            return null;
        }
    }
    //</editor-fold>
    //<editor-fold desc="isSAZExtractionAPIEnabled">
    public static boolean isSAZExtractionAPIEnabled() {
        // Off unless the property is "true" in any case.
        return getBooleanPropertyValue(Boolean.FALSE, "askzia.conv.action.extraction.saz.enable");
    }
    //</editor-fold>
    //<editor-fold desc="getActionSkillOpenAIExtractionImpl">
    public static String getActionSkillOpenAIExtractionImpl() {
        // Uses the fixed service name and English, like logConversationSentence, rather than
        // thread-local values.
        String implPath = NLPUtil.getPropertyValue("CONVERSATION_ACTION_SKILL_EXTRACTION_OPENAI_IMPLEMENTATION", "RAZ", Language.ENGLISH);
        if (implPath != null) {
            return implPath;
        }
        return null;
    }
    //</editor-fold>
    //<editor-fold desc="isJSONObject">
     public static Boolean isJSONObject(String query) {
        try {
            // Parses the whole string just to test it. A JSON array or plain text returns false.
            new JSONObject(query);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }
     //</editor-fold>  
     //<editor-fold desc="getUserQuery">
    /**
     * Returns the query itself if it is not a JSON object; otherwise the value of 'eq' with 'peq' appended,
     * or null if 'eq' is missing or on failure.
     */
   public static String getUserQuery(String query) throws JSONException
    {
        try {
            // For example, {"eq":"sales","peq":" by region"} gives "sales by region", and plain
            // text such as "top 5 regions" comes back unchanged. A non-string eq fails the cast
            // and yields null.
            if (!isJSONObject(query)) {
                return query;
            }
            JSONObject jsonObject = new JSONObject(query);
            if (!jsonObject.has("eq")) {
                return null;
            }
            String eq = (String) jsonObject.get("eq");
            String peq = "";
            // A missing peq adds nothing, so eq is returned alone.
            if (jsonObject.has("peq")) {
                peq = (String) jsonObject.get("peq");
            }
            if (peq != null) {
                eq = eq + peq;
            }
            return eq;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting the user query from the json", e);
        }
        return null;
    }
 //</editor-fold>
   //<editor-fold desc="doAutoSuggestCallAfterCreateReport">
   public static Boolean doAutoSuggestCallAfterCreateReport(){
       // On by default; only a set value other than "true" turns it off.
       return getBooleanPropertyValue(Boolean.TRUE,"RAZ_ASENGINE_AFTER_CREATEREPORT");
   }
   //</editor-fold>
   
   //<editor-fold defaultstate="collapsed" desc="isMECloudAnalyticsPlus">
    /**
     * This method returns true if the IS_MEAPLUS_CLOUD property is "true".
     *
     * @return Boolean
     */
    public static Boolean isMECloudAnalyticsPlus()
    {
        try {
            String propertyVal = NLPUtil.getPropertyValue("IS_MEAPLUS_CLOUD");
            if (propertyVal != null) {
                if (propertyVal.equals("true")) {
                    return Boolean.TRUE;
                } else {
                    return Boolean.FALSE;
                }
            }
            return Boolean.FALSE;
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }
    //</editor-fold> 
    
    //<editor-fold desc="getOpenAIConversationLimit">
    public static Integer getOpenAIConversationLimit()
    {
        // Defaults to 10 when the property is unset or not an integer.
        return getIntegerPropertyValue("ZA_ZIA_OPENAI_CONVERSATION_LIMIT", 10);
    }
    //</editor-fold>
    
    //<editor-fold desc="getIntegerPropertyValue">
    /**
     * This method returns the int prop value if available, else default value
     * @param propertyKey
     * @param defaultValue
     * @return 
     */
    private static Integer getIntegerPropertyValue(String propertyKey, Integer defaultValue)
    {
        Integer intPropValue = defaultValue;
        try {
            // Reads with the fixed service name and English, not the thread-local values, so the
            // value is the same for every request.
            String propValue = getPropertyValue(propertyKey, "RAZ", Language.ENGLISH);
            if(propValue == null)
            {
                return intPropValue;
            }
            
            intPropValue = Integer.parseInt(propValue);
        } catch (Exception ex) {
            String exceptionMsg = "Exception when getting Integer prop Value for key : " + propertyKey;
            LOGGER.log(Level.SEVERE, exceptionMsg, ex);
        }
        return intPropValue;
    }
    //</editor-fold>   
    
    //<editor-fold desc="getViewsMetaDataProcessorInstance">
    
    /*
    * This method return the instance of the viewsMetaDataProcessor implementation based based on the matchRequestType property.
    */
    public static ViewsMetaDataProcessor getViewsMetaDataProcessorInstance(DBDetails dbDetails){
        // The workspace value defaults to "trie" and is never null, so the switch never sees null.
        // Only the exact value "searchapi" selects the search handler; anything else gets the trie
        // handler.
        String matchRequestType = getWorkspacePropertyValue("trie","ZA_ZIA_CONV_ACTION_MATCH_REQUEST_TYPE",dbDetails);
        ViewsMetaDataProcessor viewsMetaDataProcessor = null;
        switch(matchRequestType)
        {
            case "searchapi":
                viewsMetaDataProcessor = new ZASearchAPIServiceHandler();
                break;
            default:
                viewsMetaDataProcessor = new TrieServiceHandler();
                
        }
        return viewsMetaDataProcessor;
    }
    //</editor-fold>   
    
    //<editor-fold desc="getActionMatchesHandler">
    public static ActionSkillMatchesHandler getActionMatchesHandler(String propName){
        try {
            // The first handler created is cached in the thread local under a fixed key, so later
            // calls in the same scope return it whatever propName they pass. An unset property or
            // a bad class yields null and nothing is cached.
            if(NLPThreadLocal.isInitialized() && NLPThreadLocal.hasAttribute("matchesHandlerImplementation"))
            {
                return (ActionSkillMatchesHandler) NLPThreadLocal.getAttribute("matchesHandlerImplementation");
            }
            String className = getPropertyValue(propName);
            ActionSkillMatchesHandler matchesHandler = (ActionSkillMatchesHandler) Class.forName(className).newInstance();
            NLPThreadLocal.setAttribute("matchesHandlerImplementation",matchesHandler);
            return matchesHandler;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Unexpected exception occurred while fetching action skill matches handler", e);
        }
        return null;
    }
    //</editor-fold>
    
    //<editor-fold desc="getDataSourceForFunctionCall">
    public static ModelPromptDataExtractor getDataSourceForFunctionCall(DBDetails dbDetails)
    {
        // Only the exact value "vector" picks the vector loader; the default "xml" and any other
        // value pick the XML loader.
        String functionCallDataSource = NLPUtil.getWorkspacePropertyValue("xml", "ZA_ZIA_FUNCTION_CALL_DATA_SOURCE", dbDetails);
        ModelPromptDataExtractor modelPromptDataExtractor = null;
        if(functionCallDataSource.equals("vector"))
        {
            modelPromptDataExtractor = new ModelPromptVectorSourceDataLoader();
        }   
        else
        {
            modelPromptDataExtractor = new ModelPromptXMLSourceDataLoader();
        }
        return modelPromptDataExtractor;
    }    
    //</editor-fold>
    
            //<editor-fold desc="getPayloadType">
    
    /**
     * This method will return the Enum value according to the input string.
     * @param payloadType
     * @return PayloadType
     */
    public static PayloadType getPayloadType(String payloadType) {
        if (payloadType != null) {
            // Matching is exact and case-sensitive: "setContext" maps, but "setcontext" gives
            // null, as do unknown values and null.
            switch (payloadType) {

                case "confirmation":
                    return PayloadType.CONFIRMATION;
                case "input":
                    return PayloadType.INPUT;
                case "userselect":
                    return PayloadType.USER_SELECT;
                case "setContext":
                    return PayloadType.SET_CONTEXT;
            }

        }
        return null;
    }
    //</editor-fold>
    
    
    //<editor-fold desc="isEmptyQuerySkillDetailsPopulation">
   
    /**
     * This method is for checking whether the skill needs to create to the database or not 
     * @param query
     * @return boolean
     */
    public static boolean isEmptyQuerySkillDetailsPopulation(String query) {
        // True when the extracted query is null or blank, for example a JSON payload without eq,
        // and NLPConversation.hasKey finds no initConv key in the payload.
        String userQuery = getUserQuery(query);
        if (userQuery != null) {
            userQuery = userQuery.trim();
        }
        if ((userQuery == null ||  userQuery.isEmpty() ) && !NLPConversation.hasKey(query, "initConv")) {
            return true;
        }
        return false;
    }
    
    //</editor-fold>
    
    //<editor-fold desc="isSetContextSkillDetailsPopulation">
    public static boolean isSetContextSkillDetailsPopulation(String query){
        // The query must be a JSON object, since plain text throws JSONException from the
        // constructor. The result is true only when output.type maps to SET_CONTEXT.
        JSONObject queryObj = new JSONObject(query);
        if(queryObj.has("output")){
            JSONObject outputObj = queryObj.getJSONObject("output");
            if(outputObj.has("type")){
                PayloadType payloadType = NLPUtil.getPayloadType(outputObj.getString("type"));
                if(payloadType == PayloadType.SET_CONTEXT){
                    return true;
                }
            }
        }
        return false;
    }
    //</editor-fold>
    //<editor-fold desc="addClientPayloadToQD">
    /**
     * This method adds the first token of the client input payload from the thread local to the QD,
     * if the QD does not already have one.
     * @param queryDetails 
     */
    public static void addClientPayloadToQD(QueryDetails queryDetails) {
        // Skips when the QD already has an entity of this type, so a payload the request supplied
        // itself is not replaced.
        if (NLPThreadLocal.hasAttribute("NLP_THREADLOCAL_CLIENT_INPUT_PAYLOAD")) {
            QDCommonEntity currentQDClientPayload = ConvUtil.getCommonEntityByType(queryDetails, "CLIENT_INPUT_PAYLOAD");
            if (currentQDClientPayload == null) {
                // The attribute must hold a QDCommonEntity; another type throws
                // ClassCastException.
                QDCommonEntity qdClientPayload = (QDCommonEntity) NLPThreadLocal.getAttribute("NLP_THREADLOCAL_CLIENT_INPUT_PAYLOAD");
                if (qdClientPayload != null) {
                    String[] tokensArr = qdClientPayload.getTokens();
                    if (tokensArr != null && tokensArr.length > 0) {
                        // Only the first token of the stored payload is copied into the new
                        // entity.
                        QDCommonEntity currQDClientDetails = ConvUtil.createAndGetQDCommonEntity(queryDetails, "CLIENT_INPUT_PAYLOAD", null);
                        String[] currTokens = new String[1];
                        currTokens[0] = tokensArr[0];
                        currQDClientDetails.setTokens(currTokens);
                        queryDetails.addEntityInfo(currQDClientDetails);
                    }
                }
            }
        }
    }
    //</editor-fold>
    
    //<editor-fold desc="isCopilotEnabled">
     
    public static boolean isCopilotEnabled(){
        return NLPUtil.getUserPropertyBooleanValue("ZA_ZIA_COPILOT_ENABLE_INFO", Boolean.FALSE);
    }
    //</editor-fold> 
    
     //<editor-fold desc="getRecentJsonObjFromClient">
    public static JSONObject getRecentJsonObjFromClient(JSONObject clientObj) {
        // Scans every array under every key and keeps the object with the greatest timestamp; ties
        // keep the first one seen. recentTime starts at 0, so an object with timestamp 0 or less
        // is never picked, and null is returned if none is positive. For example, timestamps 5 and
        // 9 under different keys return the object with 9.
        long recentTime = 0L;
        JSONObject recentObj = null;
        
        for(String jsonKey : clientObj.keySet()) {
            JSONArray clientInfoArr = clientObj.getJSONArray(jsonKey);
            
            for (int j = 0; j < clientInfoArr.length(); j++) {
                JSONObject clientInputParamObj = clientInfoArr.getJSONObject(j);
                // Every value must be an array of objects that each carry a numeric timestamp;
                // otherwise the getters throw JSONException.
                Long currTime = clientInputParamObj.getLong("timestamp");
                
                if (currTime > recentTime) {
                    recentObj = clientInputParamObj;
                    recentTime = currTime;
                }
            }
        }
        return recentObj;
    }
    //</editor-fold> 
}
