package com.zoho.nlp.features;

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
 * Emits per-token features: the token class, optionally a word-and-class pair, and the word. Class
 * lookup goes through CustomTokenClassFeature's per-thread state, which both the constructor and
 * init overwrite for every user of that class on the thread.
 */
public class CustomExpressionTokenFeature extends CustomFeatureGenerator  {

    private static final String WORD_PREFIX = "w";
	private boolean lowercase;
    private static final String TOKEN_CLASS_PREFIX = "wc";
    private static final String TOKEN_AND_CLASS_PREFIX = "w&c";
    private boolean generateWordAndClassFeature;
    
    private static final Logger LOGGER = Logger.getLogger(CustomTokenFeature.class.getName());

    /**
     * Initializes the current instance. Words will be converted to lower case.
     */
    public CustomExpressionTokenFeature() {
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
    public CustomExpressionTokenFeature(boolean generateWordAndClassFeature, boolean lowercase) 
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
	      // With lower-casing on, tokens classed "num", "2d" or "4d" get only their wc feature,
	      // never their literal digits.
	      if(!(wordClass.equals("num") || wordClass.equals("2d")  || wordClass.equals("4d")))
	      {
	    	  features.add(WORD_PREFIX + "=" + StringUtil.toLowerCase(tokens[index]));	      
	      }	    	 
	    } 
	    else 
	    { 
	      // Without lower-casing, the raw word is added for every class, numeric ones included.
	      features.add(WORD_PREFIX + "=" + tokens[index]);
	    }
    }

	@Override
	public void updateAdaptiveData(String[] tokens, String[] outcomes) {
		
	}

	@Override
	public void clearAdaptiveData() {
		
	}
	
	/**
	 * Always leaves training mode off with an empty map, so tokenFeature never reads the map and
	 * every class comes from CustomFastTokenClassFeatureGenerator.
	 */
	public void init(Map<String, String> map, FeatureGeneratorResourceProvider resourceProvider) throws InvalidFormatException 
	{
		// Never in training mode here; the map is left empty
		CustomTokenClassFeature.setIsTraining(Boolean.FALSE);
		CustomTokenClassFeature.setTokenClassFeaturesMap(new HashMap<String, String>());
	}
	
	
	/**
	 * Each line is whitespace-separated tokens, a tab, then one class per token in the same order.
	 * A line without a tab, or with fewer classes than tokens, throws; that is logged and stops
	 * loading, keeping entries already read. A repeated token keeps its last class.
	 */
	private void loadTokenClassMap(HashMap<String, String> tokenClassFeaturesMap,
			String pathToFile) {

		BufferedReader br = null;
		String sCurrentLine;
		try 
		{
			LOGGER.log(Level.INFO, "Loading Token Feature Data for Training file : ", pathToFile);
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
