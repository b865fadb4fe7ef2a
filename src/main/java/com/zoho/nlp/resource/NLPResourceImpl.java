package com.zoho.nlp.resource;

import com.zoho.nlp.NLPConstants;
import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.models.ModelLoader;
import com.zoho.nlp.util.NLPUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * This class maintains all the NLP property values loaded during initialization.
 *
 * PROPERTY KEY FORMAT:
 *
 * 1. key=value 2. service.key=value 3. service.lang.key = value
 *
 */
class NLPResourceImpl implements NLPResource {
  /**
   * Single shared instance, created on first getInstance call; NLPResourceManager wraps it in a
   * proxy.
   */
  private static NLPResourceImpl instance = null;

  private NLPResourceImpl() {
  }

  /**
   * Creates the instance lazily on first use, with no locking around the null check.
   */
  static NLPResourceImpl getInstance() {
    if (instance == null) {
      instance = new NLPResourceImpl();
    }
    return instance;
  }

  /*
    Logger object
   */
  private static final Logger LOGGER = Logger.getLogger(NLPResource.class.getName());
  /**
   * Serves the properties that are allowed to set dynamically
   */
  private String[] allowedDynamicPropertyKeys = new String[0];


  /**
   * Static property map. properties are parsed based on priority. 1. Dynamic properties(Via updateDynamicProp). or
   * 2. application properties via HashMap. or 3. file property via HashMap
   */
  private Map<String, String> dynamicPropValueMap = new HashMap<>();

  /**
   * nlpProperties maps the nlp properties loaded from the nlp property files
   *
   * first element is a property map loaded from the nlp property file second element is a property map which contains
   * service properties
   */
  private Pair<Map<String, String>, Map<String, String>> nlpProperties = null;

  /**
   * Maps nlp services vs its supported languages. Loaded from property file.
   */
  private Map<String, Language[]> serviceVsSupportedLanguagesMap;

  /**
   * Whether the NLP framework uses default implementation of the core services or not.
   */
  private Boolean useDefaultImplementations = false;

  /**
   * base path of where the nlp files are present in server.
   */
  private String basePath = null;

  /**
   * Set to true by NLPResourceManager when a loadModels or loadInsightsModels call passes through
   * the proxy. auth() checks it before getters are served.
   */
  private boolean isModelLoaded = false;

  /**
   * Singleton load models method. Loads properties and models if not loaded already.
   *
   * @throws NLPException
   */
  @Override
  public synchronized void loadModels() throws NLPException {
    loadModels(false);
  }

  /**
   * Singleton load models method. Loads properties and models if not loaded already.
   *
   * @param basePath base path in server where nlp files are present
   * @throws NLPException
   */
  @Override
  public synchronized void loadModels(String basePath) throws NLPException {
    loadModels(basePath, false);
  }


  /* this method useDefaultImplementations is used to check whether to use default provided API or the implented classes.
   @param useDefaultImplementations true if user needs to use default APIs else false.
   */
  @Override
  public synchronized void loadModels(Boolean useDefaultImplementations) throws NLPException {
    final String basePath = NLPUtil.getCanonicalPathToWEBINFDir();
    loadModels(basePath, useDefaultImplementations);
  }

  /**
   * The order matters. Properties must be loaded before the model loader and the tracer-user
   * lookup can read them. loadAllowedDynamicProperties also depends on
   * serviceVsSupportedLanguagesMap, which only loadNLPProperties fills.
   */
  @Override
  public synchronized void loadModels(String basePath, Boolean useDefaultImplementations) throws NLPException {

    // These fields are overwritten on every call. loadNLPProperties still skips reloading if
    // properties were already read, so a new basePath does not change the loaded properties.
    this.useDefaultImplementations = useDefaultImplementations;
    this.basePath = basePath;

    loadNLPProperties();
    ModelLoader.loadModels();
    loadNLPTracerUsers();
    loadAllowedDynamicProperties();
  }

  @Override
  public synchronized void loadInsightsModels() throws NLPException {
    loadInsightsModels(false);
  }

  /**
   * Singleton load models method. Loads properties and models if not loaded already.
   *
   * @param basePath base path in server where nlp files are present
   * @throws NLPException
   */
  @Override
  public synchronized void loadInsightsModels(String basePath) throws NLPException {
    loadInsightsModels(basePath, false);
  }


  /* this method useDefaultImplementations is used to check whether to use default provided API or the implented classes.
   @param useDefaultImplementations true if user needs to use default APIs else false.
   */
  @Override
  public synchronized void loadInsightsModels(Boolean useDefaultImplementations) throws NLPException {
    final String basePath = NLPUtil.getCanonicalPathToWEBINFDir();
    loadInsightsModels(basePath, useDefaultImplementations);
  }

  /**
   * Same sequence as loadModels, except that ModelLoader.loadInsightsModels replaces
   * ModelLoader.loadModels.
   */
  @Override
  public synchronized void loadInsightsModels(String basePath, Boolean useDefaultImplementations) throws NLPException {

    this.useDefaultImplementations = useDefaultImplementations;
    this.basePath = basePath;

    loadNLPProperties();
    ModelLoader.loadInsightsModels();
    loadNLPTracerUsers();
    loadAllowedDynamicProperties();
  }

  /**
   * Loads the allowed dynamic propery keys
   */
  private void loadAllowedDynamicProperties() {
    // For each key a service allows, three forms are accepted: the bare key, the service-qualified
    // key, and one service-and-language key per supported language. A service with two languages
    // therefore yields four keys per allowed property. Using a set collapses duplicates across
    // services.
    HashSet<String> dynamicPropertyKeysArr = new HashSet<>();
    for (Map.Entry<String, Language[]> entry : serviceVsSupportedLanguagesMap.entrySet()) {
      String serviceName = entry.getKey();
      Language[] supportedLanguages = entry.getValue();

      // Every service found as a property folder must have a core implementation from
      // NLPCoreFactory, because its allowed keys are read here.
      NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl(serviceName);
      String[] allowedProperties = nlpCoreImpl.getAllowedDynamicProperties();
      for (String propertyKey : allowedProperties) {
        dynamicPropertyKeysArr.add(propertyKey);

        String serviceBasedPropertyKey = NLPUtil.getFullProperty(propertyKey, serviceName, null);
        dynamicPropertyKeysArr.add(serviceBasedPropertyKey);

        for (Language language : supportedLanguages) {
          String LanguageBasedPropertyKey = NLPUtil.getFullProperty(propertyKey, serviceName, language);
          dynamicPropertyKeysArr.add(LanguageBasedPropertyKey);
        }
      }
    }
    allowedDynamicPropertyKeys = dynamicPropertyKeysArr.toArray(new String[dynamicPropertyKeysArr.size()]);
  }

  /**
   * This method loads the contents of the nlp property files and updates the static property map with the values
   *
   * @throws NLPException
   */
  private synchronized void loadNLPProperties() throws NLPException {
    // Properties are read only once. A non-null nlpProperties means they are loaded, and later
    // calls, including lazy ones from getPropertyValue, reuse the existing data.
    if (nlpProperties == null) {
      // With no base path set, the WEB-INF directory is used and stored, so later getBasePath
      // calls return it.
      if (basePath == null) {
        final String basePath = NLPUtil.getCanonicalPathToWEBINFDir();
        setBasePath(basePath);
      }

      String PathToPropertiesFolder = NLPUtil.getRelativePath(getBasePath(), "./conf/nlp_properties/");
      String nlpPropFilePath = NLPUtil.getFullPath(NLPUtil.getNLPPropertiesFileName(), PathToPropertiesFolder);
      Map<String, String> nlpPropMap = new HashMap<>();
      Map<String, String> nlpServicePropMap = new HashMap<>();
      Map<String, Language[]> serviceNameVsSupportedLanguagesMap = new HashMap<>();

      File nlpPropFile = new File(nlpPropFilePath);

      // A missing base property file aborts loading before any map is published, so nlpProperties
      // stays null.
      if (!nlpPropFile.exists()) {
        String nlpPropFilePathParam = "NLP Property File Path: " + nlpPropFilePath;   // No I18N
        throw new NLPException(NLPResourceExceptions.NLP_PROPERTIES_NOT_LOADED, null, nlpPropFilePathParam);
      }


      if (nlpPropFilePath != null) {
        //load nlp property - baseProprety
        String[] nlpProp = NLPUtil.readFileContents(nlpPropFilePath);
        updatePropMap(nlpProp, nlpPropMap, null, null);
      }

      /*
          load service properties.
       */
      //get all service folders
      String[] serivceDirectoriesArr = getDirectoriesArr(PathToPropertiesFolder);
      // Every subdirectory of the properties folder is treated as a service. Its name, trimmed and
      // upper-cased, becomes the service name used in keys.
      for (String serviceDirName : serivceDirectoriesArr) {
        String serviceName = serviceDirName.trim().toUpperCase();
        String serviceFolderPath = NLPUtil.getRelativePath(PathToPropertiesFolder, serviceDirName);
        String nlpServicePropFilePath = NLPUtil
            .getFullPath(NLPUtil.getNLPServicePropertiesFileName(), serviceFolderPath);

        File nlpServicePropFile = new File(nlpServicePropFilePath);
        // Every service folder must contain a service property file; otherwise the whole load
        // fails.
        if (!nlpServicePropFile.exists()) {
          String servicePropFilePathParam = "NLP Service Property File Path: " + nlpServicePropFilePath; //No I18N
          throw new NLPException(NLPResourceExceptions.NLP_PROPERTIES_NOT_LOADED, null, servicePropFilePathParam);
        }

        if (nlpServicePropFilePath != null) {
          //load nlp_sevice property - serviceProperty
          String[] nlpServiceProp = NLPUtil.readFileContents(nlpServicePropFilePath);
          updatePropMap(nlpServiceProp, nlpServicePropMap, serviceName, null);
        }

        //from each service - get all language folders
        ArrayList<Language> supportedLanguagesArr = new ArrayList<>();

        /*
            check if "supported languages" property contains a value.
            if exists, then get all the languages folders and check whether the language is available in properties.
            if there is no property with value then, its not multi language
         */
        Set<String> keys = nlpServicePropMap.keySet();
        String supportedLanguagesKey = NLPUtil.getFullProperty("SUPPORTED_LANGUAGES", serviceName, null);
        // A language is added only if it is listed in SUPPORTED_LANGUAGES and also has a folder
        // under the service. The comparison uses lower-cased names, so a folder named "English"
        // matches a listed value of "english".
        if (keys.contains(supportedLanguagesKey)) {
          String propertyValue = nlpServicePropMap.get(supportedLanguagesKey);
          HashSet<String> supportedLanguages = getSupportedLanguages(propertyValue);
          String[] languageDirectoryNamesArr = getDirectoriesArr(serviceFolderPath);
          for (String languageDirName : languageDirectoryNamesArr) {
            if (supportedLanguages.contains(languageDirName.trim().toLowerCase())) {
              Language language = NLPUtil.getLanguageEnum(languageDirName.trim());
              supportedLanguagesArr.add(language);
              //get all properties from the language folder
              String updatedFolderPath = NLPUtil.getRelativePath(serviceFolderPath, languageDirName);
              String languagePRopertiesFilePath = NLPUtil
                  .getFullPath(NLPUtil.getNLPServicePropertiesFileName(), updatedFolderPath);
              String[] languageProperties = NLPUtil.readFileContents(languagePRopertiesFilePath);
              // Language properties go into the same service map under service-and-language keys,
              // so they sit beside the service-wide values without overwriting them.
              updatePropMap(languageProperties, nlpServicePropMap, serviceName, language);
            }
          }
        }

        // Services without a SUPPORTED_LANGUAGES value, or with no matching folders, are treated
        // as English-only.
        if (supportedLanguagesArr.isEmpty()) {
          supportedLanguagesArr.add(Language.ENGLISH);
        }

        serviceNameVsSupportedLanguagesMap
            .put(serviceName, supportedLanguagesArr.toArray(new Language[supportedLanguagesArr.size()]));
      }
      // Both maps are published together only after every service has been read, so a failure
      // partway through leaves nothing half-loaded.
      initializeProperties(nlpPropMap, nlpServicePropMap, serviceNameVsSupportedLanguagesMap);
    }
  }

  /**
   * Initializes properties.
   *
   * @param nlpPropMap
   * @param nlpServicePropMap
   * @param serviceNameVsSupportedLanguagesMap
   */
  private synchronized void initializeProperties(final Map<String, String> nlpPropMap,
      final Map<String, String> nlpServicePropMap, final Map<String, Language[]> serviceNameVsSupportedLanguagesMap) {
    setNlpProperties(new Pair<>(nlpPropMap, nlpServicePropMap));
    setServiceVsSupportedLanguagesMap(serviceNameVsSupportedLanguagesMap);
  }


  private String[] getDirectoriesArr(String path) {
    File file = new File(path);
    String[] directoriesArr = file.list(new FilenameFilter() {
      @Override
      public boolean accept(File current, String name) {
        return new File(current, name).isDirectory();
      }
    });
    return directoriesArr;
  }

  private HashSet<String> getSupportedLanguages(String propertyValue) {
    HashSet<String> supportedLanguagesSet = new HashSet<>();
    String[] supportedLanguages = NLPUtil.splitByComma(propertyValue);
    for (String supportedLanguage : supportedLanguages) {
      supportedLanguagesSet.add(supportedLanguage.trim().toLowerCase());
    }
    return supportedLanguagesSet;
  }

  /**
   * Adds the property values to the propMap.
   *
   * @param prop        a file with property values as list of string
   * @param propMap     the property map to store the values in, key and value wise
   * @param serviceName maps the property with its service
   */
  private void updatePropMap(String[] prop, Map<String, String> propMap, String serviceName, Language language) {
    if (prop != null) {
      for (String propEntry : prop) {
        // Empty lines and lines starting with "#" are comments and are skipped.
        if (propEntry != null && !propEntry.isEmpty() && !propEntry.startsWith("#")) {
          String[] keyValues = propEntry.split("=");
          // Only lines that split into exactly two parts are kept. "a=" yields one part and
          // "a=b=c" yields three, so both are ignored. A repeated key keeps the last value read.
          if (keyValues.length == 2) {
            String key = keyValues[0].trim();
            String value = keyValues[1].trim();
            String actualKey = NLPUtil
                .getFullProperty(key, serviceName, language);  // adds service and language parameters.
            propMap.put(actualKey, value);
          }
        }
      }
    }
  }

  /**
   * Gets the property value frm property key. <br>
   * <p>
   * First it looks into dynamic-property map, then NLP application properties. Then it looks into nlp properties
   * internal file.
   *
   * @param propName    property key
   * @param serviceName service name
   * @param language    language enum
   * @return
   */
  @Override
  public String getPropertyValue(String propName, String serviceName, Language language) {

    //check dynamic properties
    String dynamicPropValue = getPropValue(dynamicPropValueMap, propName, serviceName, language);
    // Precedence is: dynamic map, then application properties, then the service property file,
    // then the base property file. Within each source, the most specific key wins.
    if (dynamicPropValue != null) {
      return dynamicPropValue;
    }

    //check application property
    String appPropertyValue = getAppPropValue(propName, serviceName, language);
    if (appPropertyValue != null) {
      return appPropertyValue;
    }

    //check nlp property
    if (nlpProperties == null) {
      // Lazy load for callers that read properties before any loadModels call. A failure is only
      // logged, and the lookup then falls through to null.
      try {
        loadNLPProperties();
      } catch (Exception ex) {
        Logger.getLogger(NLPUtil.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
    if (nlpProperties != null) {
      //Get property from nlp properties internal file
      Map<String, String> nlpPropMap = nlpProperties.getFirst();
      Map<String, String> nlpServicePropMap = nlpProperties.getSecond();
      if (nlpServicePropMap != null) {
        String servicePropertyValue = getPropValue(nlpServicePropMap, propName, serviceName, language);
        if (servicePropertyValue != null) {
          return servicePropertyValue;
        }
      }
      // The base file map is keyed by bare names only, because it is loaded with no service or
      // language, so no qualified lookup is tried here.
      if (nlpPropMap != null && nlpPropMap.containsKey(propName)) {
        return nlpPropMap.get(propName);
      }
    }
    return null;
  }

  @Override
  public String[] getAllowedDynamicPropertyKeys() {
    return allowedDynamicPropertyKeys;
  }

  //Access application properties
  private String getAppPropValue(String propertyKey, String serviceName, Language language) {
    // Lookup goes from the most to the least specific key: service and language, then service
    // only, then the bare key. The same fallback is used as getPropValue.
    String serviceLangPropery = NLPUtil.getFullProperty(propertyKey, serviceName, language);
    String propertyVal = NLPUtil.getAppPropValue(serviceLangPropery);
    if (propertyVal != null) {
      return propertyVal;
    }
    String serviceProperty = NLPUtil.getFullProperty(propertyKey, serviceName, null);
    propertyVal = NLPUtil.getAppPropValue(serviceProperty);
    if (propertyVal != null) {
      return propertyVal;
    }
    propertyVal = NLPUtil.getAppPropValue(propertyKey);
    if (propertyVal != null) {
      return propertyVal;
    }
    return null;
  }

  //get property value from respective property maps files.
  private String getPropValue(Map<String, String> propertiesMap, String propertyKey, String serviceName,
      Language language) {
    // For example, a key K with service S and language L tries the full form of K, S and L first,
    // then K with S, then plain K. The first non-null value wins.
    String serviceLangPropery = NLPUtil.getFullProperty(propertyKey, serviceName, language);
    String propertyVal = propertiesMap.get(serviceLangPropery);
    if (propertyVal != null) {
      return propertyVal;
    }
    String serviceProperty = NLPUtil.getFullProperty(propertyKey, serviceName, null);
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
   * Loads the nlptracer users specified in NLP property file into static field.
   */
  private synchronized void loadNLPTracerUsers() {
    // Read through getPropertyValue, so dynamic and application values can override the file
    // value. With no value anywhere, the existing nlpTracerUsers set is left unchanged.
    String nlpTracerUsersValue = getPropertyValue("NLPTRACER_ACCESS_USERS", null, null);
    if (nlpTracerUsersValue != null) {
      NLPUtil.nlpTracerUsers =
          new HashSet<>(Arrays.asList(NLPUtil.splitByComma(nlpTracerUsersValue)));//No I18N
    }
  }

  /**
   * Dynamically add property value. It will override the values loaded from property file.
   *
   * @param dynamicPropValue key value map
   */
  @Override
  public synchronized void updateDynamicProp(HashMap<String, String> dynamicPropValue) {
    // This replaces the whole dynamic map rather than merging into it, so keys missing from the
    // new map no longer override file values. The map is stored by reference, not copied.
    this.dynamicPropValueMap = dynamicPropValue;
  }

  /*
   * GETTER & SETTER STARTS HERE
   */
  @Override
  public Map<String, String> getDynamicPropValueMap() {
    return dynamicPropValueMap;
  }

  @Override
  public Pair<Map<String, String>, Map<String, String>> getNlpProperties() {
    return nlpProperties;
  }

  @Override
  public void setNlpProperties(Pair<Map<String, String>, Map<String, String>> nlpProperties) {
    this.nlpProperties = nlpProperties;
  }

  @Override
  public Boolean getUseDefaultImplementations() {
    return useDefaultImplementations;
  }

  @Override
  public String getBasePath() {
    return basePath;
  }

  @Override
  public void setBasePath(String basePath) {
    this.basePath = basePath;
  }

  boolean isModelLoaded() {
    return isModelLoaded;
  }

  void setModelsLoaded(boolean isModelLoaded) {
    this.isModelLoaded = isModelLoaded;
  }

  void auth() throws NLPException {
    // Getters are refused until a load call has passed through the proxy, unless training mode is
    // on.
    if (isModelLoaded == false && NLPConstants.isTraining == false) {
      throw new NLPException(NLPResourceExceptions.MODELS_NOT_LOADED, null, "Cannot get the Resource");
    }
  }
  @Override
  public Map<String, Language[]> getServiceVsSupportedLanguagesMap() {
    return serviceVsSupportedLanguagesMap;
  }

  public void setServiceVsSupportedLanguagesMap(
      Map<String, Language[]> serviceVsSupportedLanguagesMap) {
    this.serviceVsSupportedLanguagesMap = serviceVsSupportedLanguagesMap;
  }
}
