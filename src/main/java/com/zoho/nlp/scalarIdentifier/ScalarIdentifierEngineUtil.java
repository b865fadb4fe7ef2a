/*
 * Resolves scalar identifier settings by service and language and turns them into file paths and
 * loading flags for the model loaders. Lookups go through three sources in order, and each source
 * is probed from the most specific key to the least. The file-based source is filled on demand by
 * ScalarIdentifierResources, and this class reads that class's static map and base path. Path
 * helpers resolve configured values against that base path. The file-loader helpers wrap lookups
 * so that failures become logged null results.
 */
package com.zoho.nlp.scalarIdentifier;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.NLPResource;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.resource.models.LoaderPropertiesUtil;
import com.zoho.sas.container.AppResources;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ScalarIdentifierEngineUtil {

  private static final java.util.logging.Logger LOGGER = java.util.logging.Logger.getLogger(ScalarIdentifierEngineUtil.class.getName());

  /**
   * Reads one key from the application properties. A missing key is logged at FINE and any
   * exception from the lookup is swallowed, so callers get null both when the key is absent and
   * when the lookup failed.
   */
  public static String getAppProperty(String key) {
    try {
      String value = AppResources.getProperty(key);
      if (value == null) {
        LOGGER.log(Level.FINE, "Unable to get value from app.properties for key: {0}", key);
      }
      return value;
    }
    catch (Exception e) {
      return null;
    }
  }
  
  /**
   * The first non-null value wins: dynamic values held by the NLP resource, then application
   * properties, then the file map. A service-and-language key in application properties therefore
   * loses to even a bare key in the dynamic map.
   */
  public static String getProperty(String propName, String serviceName, Language language) throws IOException {
    NLPResource nlpResource = NLPResourceManager.getNLPResource();
    String dynamicPropValue = getPropertyValue(nlpResource.getDynamicPropValueMap(), propName, serviceName, language);
    if (dynamicPropValue != null) {
      return dynamicPropValue;
    }
    String appPropertyValue = getAppPropertyValue(propName, serviceName, language);
    if (appPropertyValue != null) {
      return appPropertyValue;
    }
    // When both earlier sources miss and the file map was never built, this starts the full load,
    // which also loads models. That load calls back into getProperty, but the map is non-null by
    // then, so the load is not started again.
    if (ScalarIdentifierResources.scalarIdentifierPropertiesMap == null) {
      try {
        ScalarIdentifierResources.loadScalarIdentifierEngineModels();
      }
      catch (Exception ex) {
        Logger.getLogger(ScalarIdentifierEngineUtil.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
    // getPropertyValue needs a non-null map, and the map stays null if the load found no base path
    // or no global properties file.
    String servicePropertyValue = getPropertyValue(ScalarIdentifierResources.scalarIdentifierPropertiesMap, propName, serviceName, language);
    if (servicePropertyValue != null) {
      return servicePropertyValue;
    }
    return null;
  }
  
  /**
   * Uses the same specific-to-general key fallback as getPropertyValue, but reads application
   * properties instead of a map.
   */
  private static String getAppPropertyValue(String propertyKey, String serviceName, Language language) {
    String serviceLangPropery = getFullPropertyKey(propertyKey, serviceName, language);
    String propertyVal = getAppProperty(serviceLangPropery);
    if (propertyVal != null) {
      return propertyVal;
    }
    String serviceProperty = getFullPropertyKey(propertyKey, serviceName, null);
    propertyVal = getAppProperty(serviceProperty);
    if (propertyVal != null) {
      return propertyVal;
    }
    propertyVal = getAppProperty(propertyKey);
    if (propertyVal != null) {
      return propertyVal;
    }
    return null;
  }
  
  /**
   * Probes the most specific key first. For example, KEY for service SVC and a language whose
   * getValue() is v tries SVC_KEY_v, then SVC_KEY, then KEY. propertiesMap must not be null.
   */
  public static String getPropertyValue(Map<String, String> propertiesMap, String propertyKey, String serviceName, Language language) {
    String serviceLangPropery = getFullPropertyKey(propertyKey, serviceName, language);
    String propertyVal = propertiesMap.get(serviceLangPropery);
    if (propertyVal != null) {
      return propertyVal;
    }
    String serviceProperty = getFullPropertyKey(propertyKey, serviceName, null);
    propertyVal = propertiesMap.get(serviceProperty);
    if (propertyVal != null) {
      return propertyVal;
    }
    propertyVal = propertiesMap.get(propertyKey);
    if (propertyVal != null) {
      return propertyVal;
    }
    return null;
  }
  
  /**
   * Keys have the form service_key_language, and each part is added only when it is non-null. This
   * is the same format used when files are loaded, so stored keys and queried keys match.
   */
  public static String getFullPropertyKey(String propertyKey, String serviceName, Language language) {
    
    if (serviceName != null) {
      propertyKey = serviceName + "_" + propertyKey;
    }
    if (language != null) {
      propertyKey = propertyKey + "_" + language.getValue();
    }
    return propertyKey;
  }
  
  /**
   * Has no property part: the result is service_language, or only the service name when language
   * is null.
   */
  public static String getModelKey(String serviceName, Language language) {
    String key = serviceName;
    if (language != null) {
      key = key + "_" + language.getValue();
    }
    return key;
  }

  /**
   * The resolved value is treated as relative to the resource base path. If there is no base path,
   * the value is returned unchanged.
   */
  public static String getPathForProperty(String propName, String serviceName, Language language) throws IOException {
    String propVal =  getProperty(propName, serviceName, language);
    if (propVal != null) {
      return getFullPath(propVal, ScalarIdentifierResources.basePath);
    }
    return null;
  }

  /**
   * Takes the class-path root of the context class loader and returns the canonical path of its
   * parent directory.
   */
  static String getCanonicalPathToWEBINFDir() throws IOException {
    String path = Thread.currentThread().getContextClassLoader().getResource("").getPath();
    File serverHome = new File(path).getParentFile();
    return serverHome.getCanonicalPath();
  }

  public static String getScalarEnginePropertiesFileName() {
    return "nlp_scalar_identifier_properties.txt";
  }
  
  public static String getScalarEngineServicePropertiesFileName() {
    return "nlp_scalar_identifier_service_properties.txt";
  }

  /**
   * Relative to the base path; getFullPath canonicalises it, which drops the leading ./ segment.
   */
  public static String getScalarEnginePropertyParentFolderPath() {
    return "./conf/scalar_properties/";
  }
  
  /**
   * Pairs the resolved path with a loading flag, read from the key that LoaderPropertiesUtil
   * derives from the same property name. The path can be null while loading is still enabled.
   */
  private static FileLoaderProperties getFileLoaderPropertiesForProperty(String property, String serviceName, Language language) throws IOException {
    String path = getPathForProperty(property, serviceName, language);
    Boolean isLoadEnabled = isModelLoadingEnabled(LoaderPropertiesUtil.getLoadingPropertyKey(property), serviceName, language);
    return new FileLoaderProperties(path, isLoadEnabled);
  }
  
   /**
    * Exceptions are logged and turned into null, so callers must handle a null result even though
    * IOException is declared.
    */
   public static FileLoaderProperties getUnitTypeKeywordFileLoaderProperties(String serviceName, Language language) throws IOException {
    try {
      return getFileLoaderPropertiesForProperty("SCALARIDENTIFIER_UNITTYPE_KEYWORDS_FILE_PATH", serviceName, language);
    }
    catch (Exception e) {
      LOGGER.log(Level.SEVERE, "Exception occured while getting english dictionary for creating trie", e);
      return null;
    }
  }
  
  /**
   * Works as an opt-out: only "false", in any letter case, disables loading. A missing key or any
   * other text means loading is enabled.
   */
  public static Boolean isModelLoadingEnabled(String propertyKey, String serviceName, Language language) throws IOException {
    String propValue = getProperty(propertyKey, serviceName, language);
    if (propValue != null) {
      if (propValue.equalsIgnoreCase("false")) {
        return Boolean.FALSE;
      }
      return Boolean.TRUE;
    }
    return Boolean.TRUE;
  }

  /**
   * Works as an opt-in, the reverse of isModelLoadingEnabled: only the exact lower-case "true"
   * enables. "TRUE", a missing key or an exception all give false.
   */
  public static boolean isScalarIdentifierEnabled(String serviceName, Language language) {
    try {
      String isScalarIdentifierEnabled = getProperty("IS_SCALAR_IDENTIFIER_ENABLED", serviceName, language);
      if (isScalarIdentifierEnabled != null) {
        return isScalarIdentifierEnabled.equals("true");
      }
    }
    catch (Exception e) {
      LOGGER.log(Level.SEVERE, "Exception occured while getting is_scalar_enabled property", e.getStackTrace());
    }
    return Boolean.FALSE;
  }
  
  public static FileLoaderProperties getKeyWordFileLoaderProperties(String serviceName, Language language) throws IOException {
    try {
      return getFileLoaderPropertiesForProperty("SCALARIDENTIFIER_KEYWORDS_FILE_PATH", serviceName, language);
    }
    catch (Exception e) {
      LOGGER.log(Level.SEVERE, "Exception occured while getting english dictionary for creating trie", e);
      return null;
    }
  }
  
  
  /**
   * A missing key gives type 0. A present value must parse as a byte, -128 to 127, or
   * Byte.parseByte throws NumberFormatException to the caller.
   */
  public static byte getGeoModelType(String serviceName, Language language) throws IOException {
    String value = getProperty("SCALAR_IDENTIFIER_GEO_MODEL_TYPE", serviceName, language);
    if (value != null) {
      return Byte.parseByte(value);
    }
    return 0;
  }
  
  /**
   * No base path returns relativePath unchanged. If both are given, it returns the canonical path
   * of relativePath under basePath, so base /opt/res with ./conf/scalar_properties/ gives
   * /opt/res/conf/scalar_properties. A null relativePath is logged and yields null, and an
   * IOException from canonicalising is logged and rethrown.
   */
  public static String getFullPath(String relativePath, String basePath) throws IOException {
    if (basePath == null && relativePath != null) {
      return relativePath;
    }
    else if (basePath != null && relativePath != null) {
      try {
        File file = new File(basePath, relativePath);
        return file.getCanonicalPath();
      }
      catch (IOException e) {
        LOGGER.log(Level.SEVERE, "Exception occured while trying to find complete path for base path= " + basePath + " and relative path=" + relativePath, e);
        throw e;
      }
    }
    else {
      LOGGER.log(Level.SEVERE, "Exception occured while trying to find complete path for base path= " + basePath + " and relative path=" + relativePath);
      return null;
    }
  }

  public static FileLoaderProperties getEnglishDictFileProperties(String serviceName, Language language) {
    try {
      return getFileLoaderPropertiesForProperty("DICTIONARY_WORDS_FILE_PATH", serviceName, language);
    }
    catch (Exception e) {
      LOGGER.log(Level.SEVERE, "Exception occured while getting english dictionary for creating trie", e);
      return null;
    }
  }
  
  /**
   * key names the property that holds the geo model path, so one method serves any geo model file.
   */
  public static FileLoaderProperties getGEOModelFileProperties(String key, String serviceName, Language language) {
    try {
      return getFileLoaderPropertiesForProperty(key, serviceName, language);
    }
    catch (Exception e) {
      LOGGER.log(Level.SEVERE, "Exception occured while getting english dictionary for creating trie", e);
      return null;
    }
  }
  
  
  /**
   * A null value yields an empty array. Parts are not trimmed, and String.split drops trailing
   * empty parts, so "a,b," gives two elements.
   */
  public static String[] splitByComma(String value) {
    if (value != null) {
      return value.split(",");
    }
    return new String[0];
  }

  /**
   * Makes rootDir start and end with a slash and removes one leading slash from filePath before
   * joining. For example, conf/x with /svc gives /conf/x/svc. Neither argument may be null.
   */
  public static String getRelativePath(String rootDir, String filePath) {
    if (!rootDir.endsWith("/")) {
      rootDir= rootDir + "/";
    }
    if (!rootDir.startsWith("/")) {
      rootDir= "/" + rootDir;
    }
    if (filePath.startsWith("/")) {
      filePath = filePath.substring(1);
    }
    return rootDir + filePath;
  }
}
