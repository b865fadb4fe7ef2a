/*
 * Loads scalar identifier settings from a folder tree under a base path into one shared static
 * map, then loads models for each enabled service and language. The tree holds a global properties
 * file under conf/scalar_properties, one subfolder per service with an optional service file, and
 * language subfolders with their own properties files. Keys are stored with the service and
 * language added, so ScalarIdentifierEngineUtil can fall back from specific to general keys.
 * Properties are read only while the map is null, and they must be in place before models load,
 * because model loading reads its flags and paths through these lookups.
 */
package com.zoho.nlp.scalarIdentifier;

import com.zoho.nlp.machinetranslation.helper.MachineTranslationUtil;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.englishdict.EnglishDictUtil;
import com.zoho.nlp.resource.NLPResource;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.scalarIdentifier.data.geo.GeoColumnFinderUtil;
import com.zoho.nlp.scalarIdentifier.meta.KeywordBasedColumnTypeFinder;
import com.zoho.nlp.scalarIdentifier.unittypeidentifier.KeywordBasedUnitTypeIdentifier;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ScalarIdentifierResources {
  
  private static final Logger LOGGER = Logger.getLogger(ScalarIdentifierResources.class.getName());
  /**
   * Stays null until the first addScalarProperties call. Once it is non-null, property files are
   * never read again and ScalarIdentifierEngineUtil no longer starts a load.
   */
  public static Map<String, String> scalarIdentifierPropertiesMap = null;
  public static String basePath = null;
  /**
   * Set from the argument of each load call.
   */
  public static boolean useDefaultImplementations = Boolean.FALSE;
  /**
   * Maps each upper-cased service folder name to the languages that both have a folder and are
   * listed in SUPPORTED_LANGUAGES. It is built during property loading and walked during model
   * loading.
   */
  private static Map<String, Language[]> serviceVsSupportedLanguagesMap;

  public static synchronized void loadScalarIdentifierEngineModels() {
    loadScalarIdentifierEngineModels(Boolean.FALSE);
  }
  
  /**
   * Takes the base path from the NLP resource and delegates. Any failure is only logged, so
   * callers cannot tell whether loading succeeded.
   */
  public static synchronized void loadScalarIdentifierEngineModels(Boolean useDefaultImplementations) {
    try {
      NLPResource nlpResource = NLPResourceManager.getNLPResource();
      basePath = nlpResource.getBasePath();
      loadScalarIdentifierEngineModels(basePath, useDefaultImplementations);
    }
    catch (Exception e) {
      LOGGER.log(Level.SEVERE, "Exception occured while loading RAZ properties and resources", e);
    }
  }

  public static synchronized void loadScalarIdentifierEngineModels(String basePath, Boolean useDefaultImplementations) {
    try {
      ScalarIdentifierResources.useDefaultImplementations = useDefaultImplementations;
      ScalarIdentifierResources.basePath = basePath;
      // Properties must load first, because model loading reads enable flags and file paths
      // through the map.
      loadScalarIdentifierProperties();
      loadScalarIdentifierModelFromProp();
    }
    catch (Exception e) {
      LOGGER.log(Level.SEVERE, "Exception occured while loading ScalarIdentifier properties and resources", e);
    }

  }

  private static synchronized void loadScalarIdentifierProperties() {
    try {
      String[] scalarProperties;
      String[] serviceProperties;
  
      // Computed before the check. With a null base path, getFullPath returns the relative folder
      // path unchanged.
      String propertiesFolderPath = ScalarIdentifierEngineUtil.getFullPath(ScalarIdentifierEngineUtil.getScalarEnginePropertyParentFolderPath(), basePath);
      // A repeated call skips property loading, but model loading below still runs again.
      if (scalarIdentifierPropertiesMap == null && basePath != null) {
  
        String propertiesFilePath = ScalarIdentifierEngineUtil.getFullPath(ScalarIdentifierEngineUtil.getScalarEnginePropertiesFileName(), propertiesFolderPath);
        // A missing global file throws here and the catch below ends the load. No properties are
        // added, so the map stays null.
        scalarProperties = loadAndGetProperties(propertiesFilePath);
        addScalarProperties(scalarProperties, null, null);
        
        serviceVsSupportedLanguagesMap = new HashMap<>();
        
        String serivceDirectoriesArr[] = getDirectoriesArr(propertiesFolderPath);
        for (String serviceDirName : serivceDirectoriesArr) {
          // Service names are trimmed and upper-cased, so folder "sheet" stores its keys with the
          // prefix SHEET_.
          String serviceName = serviceDirName.trim().toUpperCase();
          String serviceFolderPath = ScalarIdentifierEngineUtil.getRelativePath(propertiesFolderPath, serviceDirName);
          String servicePropertiesFilePath = ScalarIdentifierEngineUtil.getFullPath(ScalarIdentifierEngineUtil.getScalarEngineServicePropertiesFileName(), serviceFolderPath);
          
          // Load service properties
          File file = new File(servicePropertiesFilePath);
          // The service file is optional; a service without one still contributes its language
          // folders.
          if (file.exists()) {
            serviceProperties = loadAndGetProperties(servicePropertiesFilePath);
            addScalarProperties(serviceProperties, serviceName, null);
          }
          
          // Identify language directories and load them
          
          ArrayList<Language> supportedLanguagesArr = new ArrayList<>();
          // This must come after the service file is added, so a service-level SUPPORTED_LANGUAGES
          // overrides the global value. With neither set, the set is empty and no language is
          // loaded.
          HashSet<String> supportedLanguagesSet = getSupportedLanguages(serviceName);
          String languageDirectoryNamesArr[] = getDirectoriesArr(serviceFolderPath);
          for (String languageDirName : languageDirectoryNamesArr) {
            // Folder names match the list regardless of letter case. Folders that are not listed
            // are ignored.
            if (supportedLanguagesSet.contains(languageDirName.trim().toLowerCase())) {
              Language language = MachineTranslationUtil.getLanguageEnum(languageDirName.trim());
              supportedLanguagesArr.add(language);
              String updatedFolderPath = ScalarIdentifierEngineUtil.getRelativePath(serviceFolderPath, languageDirName);
              
              String languagePRopertiesFilePath = ScalarIdentifierEngineUtil.getFullPath(ScalarIdentifierEngineUtil.getScalarEnginePropertiesFileName(), updatedFolderPath);
              // A listed language folder must contain its properties file. Otherwise the exception
              // aborts every remaining service and language.
              String[] languageProperties = loadAndGetProperties(languagePRopertiesFilePath);
              addScalarProperties(languageProperties, serviceName, language);
            }
          }  
          // Recorded even when no language matched, leaving an empty array for that service.
          serviceVsSupportedLanguagesMap.put(serviceName, supportedLanguagesArr.toArray(new Language[supportedLanguagesArr.size()]));
        }
      }
    }
    catch (Exception ex) {
      LOGGER.log(Level.SEVERE, "Exception occured while Loading nlp scalar properties", ex);
    }
  }

  private static HashSet<String> getSupportedLanguages(String serviceName) {
    HashSet<String> supportedLanguagesSet = new HashSet<>();
    String propertyValue = ScalarIdentifierEngineUtil.getPropertyValue(scalarIdentifierPropertiesMap, "SUPPORTED_LANGUAGES", serviceName, null);
    String[] languages = ScalarIdentifierEngineUtil.splitByComma(propertyValue);
    for (String supportedLanguage : languages) {
      supportedLanguagesSet.add(supportedLanguage.trim().toLowerCase());
    }
    return supportedLanguagesSet;
  }

  /**
   * Returns only the names of direct subdirectories, not paths. File.list returns null when the
   * path is not a readable directory.
   */
  private static String[] getDirectoriesArr(String path) {
    File file = new File(path);
    String directoriesArr[] = file.list(new FilenameFilter() {
      @Override
      public boolean accept(File current, String name) {
        return new File(current, name).isDirectory();
      }
    });
    return directoriesArr;
  }

  /**
   * A missing file raises a checked Exception that names the path, instead of returning an empty
   * array.
   */
  private static String[] loadAndGetProperties(String scalarPropertiesFilePath) throws Exception {
    String[] razProperties = new String[0];
    File file = new File(scalarPropertiesFilePath);
    if (file.exists()) {
      if (scalarPropertiesFilePath != null) {
        razProperties = readFileContents(scalarPropertiesFilePath);
      }
      return razProperties;
    }
    else {
      throw new Exception("Unable to find the " + scalarPropertiesFilePath + " File");
    }
  }

  /**
   * Keeps non-empty lines as read, using the platform default charset. Whitespace-only lines are
   * kept and dropped later by the key-value check.
   */
  private static String[] readFileContents(String filePath) throws FileNotFoundException, IOException {
    List<String> fileContents = new ArrayList<>();
    File file = new File(filePath);
    BufferedReader br = new BufferedReader(new FileReader(file));
    String line;
    while ((line = br.readLine()) != null) {
      if (!line.isEmpty()) {
        fileContents.add(line);
      }
    }
    br.close();
    return fileContents.toArray(new String[fileContents.size()]);
  }

  /**
   * Each line must split on "=" into exactly two parts, so lines with no "=" or with several, such
   * as A=b=c, are skipped. Key and value are trimmed, and the key is given the service and
   * language parts. A later line with the same full key overwrites an earlier one.
   */
  private static synchronized void addScalarProperties(String[] props, String serviceName, Language language) {
    if (scalarIdentifierPropertiesMap == null) {
      scalarIdentifierPropertiesMap = new HashMap<>();
    }
    if (props != null) {
      for (String propEntry : props) {
        if (propEntry != null && !propEntry.isEmpty()) {
          String[] keyValues = propEntry.split("=");
          if (keyValues.length == 2) {
            String key = keyValues[0].trim();
            String value = keyValues[1].trim();
            String actualKey = ScalarIdentifierEngineUtil.getFullPropertyKey(key, serviceName, language);
            scalarIdentifierPropertiesMap.put(actualKey, value);
          }
        }
      }
    }
  }

  /**
   * Uses two enable levels. The service-level flag must be "true", and then each supported
   * language is checked again, falling back to the service and global values. Each enabled pair
   * loads its dictionary trie, column and unit-type keywords and geo model, and any exception
   * stops all remaining pairs.
   */
  private static synchronized void loadScalarIdentifierModelFromProp() {
    try {
      if (scalarIdentifierPropertiesMap != null) {
        for (Map.Entry<String, Language[]> entry : serviceVsSupportedLanguagesMap.entrySet()) {
          String serviceName = entry.getKey();
          if (ScalarIdentifierEngineUtil.isScalarIdentifierEnabled(serviceName, null)) {
            Language[] supportedLanguagesArr = serviceVsSupportedLanguagesMap.get(serviceName);
            for (Language language : supportedLanguagesArr) {
              if (ScalarIdentifierEngineUtil.isScalarIdentifierEnabled(serviceName, language)) {
                // Load EnglishDict Model
                EnglishDictUtil.loadEnglishDictTrie(ScalarIdentifierEngineUtil.getEnglishDictFileProperties(serviceName, language), serviceName, language);
                // Load Keyword Based column finder keywords
                KeywordBasedColumnTypeFinder.loadKeywords(serviceName, language);
                // Load Keyword Based unit type identifier keywords
                KeywordBasedUnitTypeIdentifier.loadKeywords(serviceName, language);
                // Load GEO Model 
                GeoColumnFinderUtil.loadGeoModel(serviceName, language);
              }
            }
          }
        }
      }
    }
    catch (Exception e) {
      LOGGER.log(Level.SEVERE, "Exception occured while loading scalaridentifier models", e);
    }
  }

  /**
   * Unlike addScalarProperties, this stores key and value untrimmed and without service or
   * language parts.
   */
  private static synchronized void addProperties(String[] values) {
    if (scalarIdentifierPropertiesMap == null) {
      scalarIdentifierPropertiesMap = new HashMap<>();
    }
    if (values != null) {
      for (String value : values) {
        if (value != null && !value.isEmpty()) {
          String[] keyValues = value.split("=");
          if (keyValues.length == 2) {
            scalarIdentifierPropertiesMap.put(keyValues[0], keyValues[1]);
          }
        }
      }
    }
  }
}
