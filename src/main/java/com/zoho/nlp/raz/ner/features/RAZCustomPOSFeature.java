package com.zoho.nlp.raz.ner.features;

import com.zoho.nlp.DictionaryHolder;
import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.datamodel.dict.constant.ConstantsDictionaryCreator;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.features.CustomFastTokenClassFeatureGenerator;
import com.zoho.nlp.raz.util.RAZUtil;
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
import opennlp.tools.util.featuregen.CustomFeatureGenerator;
import opennlp.tools.util.featuregen.FeatureGeneratorResourceProvider;

/**
 * This is the Custom Feature Generator class to add parts of speech and polarity features to the NER model
 * @see CustomFeatureGenerator
 */


public class RAZCustomPOSFeature extends CustomFeatureGenerator {
    
    private static final Integer LEFT_WINDOW = 2;
    private static final Integer RIGHT_WINDOW = 2;
    private String memory = "";
    private String[] posTags;
    private  HashMap<String, String[]> posTagsMap;
    Boolean isTraining;
    private static final Logger LOGGER = Logger.getLogger(RAZCustomPOSFeature.class.getName());
    
    
    public static String array2String(String[] tokens){
        StringBuilder builder = new StringBuilder();
        for(String token : tokens) builder.append(token).append(" ");
        String sentence = builder.toString();
        sentence = sentence.trim();
        return sentence;
    }
    /**
     * This method is responsible for performing parts of speech tagging
     * @param tokens String Array of Tokens
     * @return posts String Array of POS Tags
     * @throws NLPException
     */
    public String[] getPOSTags(String[] tokens) throws NLPException{
        NLPCoreAPI coreAPI= NLPCoreFactory.getNLPCoreImpl();
        return coreAPI.getPOSTags(tokens);
    }
    
    /**
     * This method is accountable for returning the POS Feature
     * @param tokens String Array of Tokens
     * @param index Index
     * @return posFeature POS Feature
     */
    private String getPOSFeature(String[] tokens,Integer index){
        
        String curSent = array2String(tokens);
        String posFeature = null;
        
        // POS tags are fetched once per sentence, compared ignoring case, and reused for every
        // token of it; memory is set before tagging so a failed tagging is not retried for the
        // same sentence.
        if(curSent.equalsIgnoreCase(this.memory)== Boolean.FALSE){
            try {
                this.memory = curSent;
                if(isTraining){
                    // In training the tags come from the preloaded file keyed by the trimmed
                    // sentence text; an unknown sentence leaves posTags null.
                    posTags =  posTagsMap.get(curSent);
                }
                else{ 
                    this.posTags = getPOSTags(tokens);  
                }              
            } catch (NLPException ex) {
                LOGGER.log(Level.SEVERE, null, ex);
            }
            
        }
        try{
            posFeature = mergedPOSTag(posTags[index],tokens[index]);
        }catch(Exception e){
            LOGGER.log(Level.SEVERE,"Unable to Find POS Features for the sentences : {0}",curSent);
        }
        
        return posFeature;
    }
    
    /**
     * This method is accountable to extract polarity
     * @param word Token
     * @param pos Parts of speech tag
     * @return integer
     */
    private Integer extractPolarity(String word, char pos){
       // Keys have the form word#pos, e.g. "good#a"; words absent from the map score 0.
       HashMap<String,Integer> polarityMap = ConstantsDictionaryCreator.getPolarityMap(NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());

       Integer polarity;
       if (polarityMap.containsKey(word+"#"+pos)){
           polarity = polarityMap.get(word+"#"+pos);
       } else polarity = null;
        return polarity == null ? 0 : polarity;
    }
    
    /**
     * This method is responsible for getting merged POS TAG
     * @param posTag String posTag
     * @param token String Token
     * @return mergedPOSTag String
     */
    private String mergedPOSTag(String posTag, String token){
        String mergedPOSTag = null;
        // Fine tags are folded into coarse groups so that, for example, NNS and NNP yield the same
        // feature NN; unlisted tags pass through unchanged.
        switch(posTag){        
            case "NN":
            case "NNS":
            case "NNP": mergedPOSTag = "NN"; 
                break;
            case "VB":
            case "VBD":
            case "VBN":
            case "VBZ":
            case "VBG":
            case "VBP": mergedPOSTag = "VB"; 
                break;        
            case "RP":
            case "RB":
            case "RBR":
            case "RBS": mergedPOSTag = "RB"; 
                break;
            case "JJ":
            case "JJR":
            case "JJS": mergedPOSTag = "JJ"; 
                break;
            case "CD": mergedPOSTag = "CD"; 
                break;        
            case "DT":
            case "PDT":
            case "WDT": mergedPOSTag = "DT"; 
                break;
            default: mergedPOSTag = posTag; 
        }
        
        String classFeature = CustomFastTokenClassFeatureGenerator.tokenFeature(token);
        
        // A token whose class feature is "an" is tagged AN whatever its POS group.
        switch(classFeature){
            case "an": mergedPOSTag = "AN";
                break;
            
            default:{
            }
        }
            
        return mergedPOSTag;
    }            
    
    /**
     * Maps a tag to a one-letter polarity class; 'x' means no polarity lookup. Callers pass the
     * merged tag, so only coarse names and IN reach the listed cases, and AN or NN give 'x'.
     */
    private static char getSentiPOSTag(String posTag){
        switch(posTag){         
            case  "JJ":
            case  "JJR":    
            case  "JJS": return 'a'; 
            case  "RP":
            case  "RB":
            case  "RBR":
            case  "RBS": return 'r'; 
            case  "VB":
            case  "VBD":
            case  "VBN":
            case  "VBZ":  
            case  "VBG":
            case  "VBP": 
            case  "VERB_PHRASE": return 'v';
            case  "IN": return 'p'; 
            default: {
                LOGGER.log(Level.FINE,"Either polarity is not considered for this POS tag or invalid POS tag");
                return 'x';
            }
        }        
    }
        
    
    private Integer getPolarityFeature(String[] tokens, Integer position){
        
        String posTag = getPOSFeature(tokens, position);
        if(posTag == null){
            return 0;
        }
        char sentiPOSTag = getSentiPOSTag(posTag);
        if(sentiPOSTag!='x')    {
            return extractPolarity(tokens[position],sentiPOSTag); 
        }
        return 0;        
    }
    
    /**
     * Method Created to add features
     * @param features list of features
     * @param tokens Tokens List Array
     * @param index Index
     * @param preds Predicted List by the classifier
     */
    @Override
    public void createFeatures(List<String> features, String[] tokens, int index, String[] preds) {
        LOGGER.log(Level.FINE, "Adding POS features");
        Integer leftLimit = index - LEFT_WINDOW;
        Integer rightLimit = index + RIGHT_WINDOW;
        Integer tokenLength = tokens.length;
        
        String feature = getPOSFeature(tokens, index);
        features.add(feature);
        LOGGER.log(Level.FINE, "Adding POS feature : {0} : {1}",new Object[]{tokens[index], feature});
        
        String polarityFeature = getPolarityFeature(tokens, index).toString();
        features.add(polarityFeature);
        LOGGER.log(Level.FINE, "Adding Polarity feature : {0} : {1}",new Object[]{tokens[index],polarityFeature});
        
        // With a window of 2 the strict bounds reach only one neighbour on each side: for index 5
        // only token 4 gets PREV_POS1 and token 6 gets POST_POS1.
        for(int i = index-1; (i>=0 && i>leftLimit);i--){            
            feature = "PREV_POS"+(index-i)+getPOSFeature(tokens, i);
            features.add(feature);
            LOGGER.log(Level.FINE, "Adding POS feature : {0}",feature);
        }
        for(int i = index+1; (i < tokenLength && i < rightLimit);i++){            
            feature = "POST_POS"+(i-index)+getPOSFeature(tokens, i);
            features.add(feature);
            LOGGER.log(Level.FINE, "Adding POS feature : {0}",feature);
        }
        LOGGER.log(Level.FINE, "POS Features added");
    }

    /**
     * This method will load initial data
     * @param map Map
     * @param fgrp FeatureGeneratorResourceProvider
     * @throws InvalidFormatException 
     */
    @Override
    public void init(Map<String, String> map, FeatureGeneratorResourceProvider fgrp) throws InvalidFormatException {
        isTraining=Boolean.FALSE;
        
        Object threadLocalDictionaryHolder = NLPThreadLocal.getAttribute("NLP_THREADLOCAL_DICTIONARY_HOLDER");
        
        if(threadLocalDictionaryHolder!= null && (threadLocalDictionaryHolder instanceof DictionaryHolder)){
            Boolean trainingMode = ((DictionaryHolder) threadLocalDictionaryHolder).getTrainingMode();
            // Only training mode loads the POS file; prediction tags each new sentence through the
            // core API.
            if(trainingMode!= null&&trainingMode){
                isTraining = Boolean.TRUE;
                posTagsMap = new HashMap();
                loadPOSMap();
            }
        }        
    }
    
    /**
     * Every line in the file is split on tabs; the first column, a sentence, acts as the key and the second column, split on whitespace, acts as the value added into the hash-map
     */
    private void loadPOSMap(){
        BufferedReader br = null;
        try {               
            String line;
            String pathToFile;
            pathToFile = RAZUtil.getPathToPOSTrainFileForNER();
            LOGGER.log(Level.INFO,"Loading POS Data for Training from File : {0}",pathToFile);

            br = new BufferedReader(new FileReader(pathToFile));
            line = null;

            while ((line = br.readLine()) != null) {
               // Each line must hold a tab; a line without one throws, which ends loading with the
               // entries read so far kept.
               String[] tokens= line.split("\t"); 
               posTagsMap.put(tokens[0].trim(), tokens[1].split("\\s+"));
          }
        } catch (Exception ex) {
            Logger.getLogger(RAZCustomPOSFeature.class.getName()).log(Level.SEVERE, null, ex);
        }finally{
              try {
                  if (br != null) {
                      br.close();
                  }
              } catch (IOException ex) {
                  Logger.getLogger(RAZCustomPOSFeature.class.getName()).log(Level.SEVERE, null, ex);
              }
        }
        
    }
    /**
     * This method is responsible for updating Adaptive Features
     * @param tokens Tokens
     * @param outcomes Outcomes
     */
    @Override
    public void updateAdaptiveData(String[] tokens, String[] outcomes) {
    }

    /**
     * This method is responsible for Clearing Adaptive Features
     */
    @Override
    public void clearAdaptiveData() {
    }
    
}
