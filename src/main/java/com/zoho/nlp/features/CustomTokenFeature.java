package com.zoho.nlp.features;

import com.zoho.nlp.DictionaryHolder;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.util.NLPUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.InvalidFormatException;
import opennlp.tools.util.StringUtil;
import opennlp.tools.util.featuregen.CustomFeatureGenerator;
import opennlp.tools.util.featuregen.FeatureGeneratorResourceProvider;

/**
 * Same features as CustomExpressionTokenFeature, but init can switch on training mode with a
 * token-class map read from a file.
 */
public class CustomTokenFeature extends CustomFeatureGenerator  {

    private static final String WORD_PREFIX = "w";
	private boolean lowercase;
    private static final String TOKEN_CLASS_PREFIX = "wc";
    private static final String TOKEN_AND_CLASS_PREFIX = "w&c";
    private boolean generateWordAndClassFeature;
    
    private static final Logger LOGGER = Logger.getLogger(CustomTokenFeature.class.getName());

    /**
     * Initializes the current instance. Words will be converted to lower case.
     */
    public CustomTokenFeature() {
      // Defaults: no word-and-class feature, and words are lower-cased.
      this(false, true);
    }

    /**
     * Initializes the current instance.
     * @param generateWordAndClassFeature If true, whenever word feature is
     *        generated, a feature in which the word encodes with the class
     *        (i.e. alphanumeric, numeric, 4-digit number) will also be
     *        generated.
     * @param lowercase If true, all words will be converted to lower case.
     */
    public CustomTokenFeature(boolean generateWordAndClassFeature, boolean lowercase) 
    {
    	this.lowercase = lowercase;    
    	this.generateWordAndClassFeature = generateWordAndClassFeature;
    	/*
    	 * Set isTraining as FALSE - which indicates that no training map is loaded and the token class
    	 * is computed by CustomFastTokenClassFeatureGenerator.
    	 */
    	CustomTokenClassFeature.setIsTraining(Boolean.FALSE);
		/*
		 * Always initialise the Map as NULL. If we want to load the map, you should do it in INIT().
		 */
		CustomTokenClassFeature.setTokenClassFeaturesMap(null);		
    }

    
    public void createFeatures(List<String> features, String[] tokens, int index, String[] preds) {

    	String wordClass = CustomTokenClassFeature.tokenFeature(tokens[index]);    	
    	features.add(TOKEN_CLASS_PREFIX + "=" + wordClass);
      
	    if (generateWordAndClassFeature) {
	      // The pair always uses the lower-cased word, even when lowercase is false.
	      features.add(TOKEN_AND_CLASS_PREFIX + "=" + StringUtil.toLowerCase(tokens[index]) + "," +
	          wordClass);
	    }
	  
	    if (lowercase) {
	      // With lower-casing on, "num", "2d" and "4d" tokens get only their wc feature, never
	      // their literal digits.
	      if(!(wordClass.equals("num") || wordClass.equals("2d")  || wordClass.equals("4d")))
	      {
	    	  features.add(WORD_PREFIX + "=" + StringUtil.toLowerCase(tokens[index]));	      
	      }	    	 
	    } 
	    else 
	    { 
	      features.add(WORD_PREFIX + "=" + tokens[index]);
	    }
    }

	@Override
	public void updateAdaptiveData(String[] tokens, String[] outcomes) {
		
	}

	@Override
	public void clearAdaptiveData() {
		
	}
	
	public void init(Map<String, String> map, FeatureGeneratorResourceProvider resourceProvider) throws InvalidFormatException 
	{

		Boolean isTraining = Boolean.FALSE;
		HashMap<String,String> tokenClassFeaturesMap = null;
		
		// Training mode comes from a DictionaryHolder on the current thread. A missing holder,
		// another type, or a null or false mode means inference with a null map.
		Object threadLocalDictionaryHolder = NLPThreadLocal.getAttribute("NLP_THREADLOCAL_DICTIONARY_HOLDER");
		
		// load the feature map only in training mode
		if(threadLocalDictionaryHolder!=null && threadLocalDictionaryHolder instanceof DictionaryHolder) 
		{
			Boolean trainingMode = ((DictionaryHolder)threadLocalDictionaryHolder).getTrainingMode();
			if(trainingMode!=null && trainingMode)
			{				
				try 
				{
					// Set before the path lookup, so if that throws, training stays on with an
					// empty map and every class falls back to
					// CustomFastTokenClassFeatureGenerator.
					isTraining = Boolean.TRUE;
					tokenClassFeaturesMap = new HashMap<String, String>();
					
					String pathToFile  = NLPUtil.getPathToTokenClassFeatureTrainFileForNER();
					loadTokenClassMap(tokenClassFeaturesMap, pathToFile);
				} 
				catch (IOException ex) 
				{					
					Logger.getLogger(CustomTokenFeature.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		}
		
		// Written even in inference mode, replacing whatever a previous init or constructor left.
		CustomTokenClassFeature.setIsTraining(isTraining);
		CustomTokenClassFeature.setTokenClassFeaturesMap(tokenClassFeaturesMap);
	}
	
	
	
	
	/**
	 * Each line is whitespace-separated tokens, a tab, then one class per token in order. A
	 * malformed line throws; that is logged and ends loading, keeping earlier entries. A repeated
	 * token keeps its last class.
	 */
	private void loadTokenClassMap(HashMap<String, String> tokenClassFeaturesMap,
			String pathToFile) {

		BufferedReader br = null;
		String sCurrentLine;
		try 
		{
			LOGGER.log(Level.INFO, "Loading Token Feature Data for Training file : " + pathToFile);
			br = new BufferedReader(new FileReader(pathToFile));
			while ((sCurrentLine = br.readLine()) != null) 
			{
				String[] tokens = sCurrentLine.split("\t");
				String[] sentenceTokensArr = tokens[0].split("\\s+");
				String[] tokenClassFeaturesArr = tokens[1].split("\\s+");
				
				for(int i = 0;i<sentenceTokensArr.length;i++)
				{
					tokenClassFeaturesMap.put(sentenceTokensArr[i], tokenClassFeaturesArr[i]);
				}
			}

		} 
		catch (Exception ex) 
		{
			LOGGER.log(Level.SEVERE, null, ex);
		} 
		finally 
		{
			try 
			{
				if (br != null)
				{
					br.close();
				}
			} 
			catch (IOException ex) 
			{
				LOGGER.log(Level.SEVERE, null, ex);
			}
		}
	}
	
}
