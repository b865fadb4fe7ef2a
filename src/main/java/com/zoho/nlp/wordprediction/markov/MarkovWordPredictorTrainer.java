package com.zoho.nlp.wordprediction.markov;

import com.zoho.nlp.wordprediction.datastructure.WordPredictionType;
import com.zoho.nlp.wordprediction.markov.datastructure.KeyValue;
import com.zoho.nlp.wordprediction.markov.datastructure.MarkovModelInterface;
import com.zoho.nlp.wordprediction.markov.datastructure.PredictedWordCount;
import com.zoho.nlp.wordprediction.markov.datastructure.PredictedWordWithProb;
import com.zoho.nlp.wordprediction.markov.datastructure.Trie;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Trains an n-gram Markov model from a text file and serializes it; each line of the input is
 * treated as one sentence, and words are split on single spaces.
 */
public class MarkovWordPredictorTrainer
{
    
    public static final String DATAHOLDER_HASHMAP = "hashmap";
    public static final String DATAHOLDER_TRIE = "trie";
    public static final String DATAHOLDER_KEY = "dataholder";
    public static final String NGRAMS_KEY = "ngrams";
    public static final String MODEL_KEY = "-model";
    public static final String DATA_KEY = "-data";
    public static final String PROPERTIES_KEY = "-properties";
    
    /**
     * The data and model paths are mandtory to run the prediction
     * The dataholder and ngram were taken form a properties file using
     * the cmd -properties /automl/trainer.properties which referes the properties
     * @param args
     */
    public static void main(String[] args)
    {
        
        try {
            
            HashMap<String, String> paramsMap = new HashMap<>();
            
            // Arguments are read as key/value pairs, so i advances by two; an odd argument count
            // makes args[i + 1] throw, and that exception is caught below.
            for (int i = 0; i < args.length ; i++, i++)
                paramsMap.put(args[i], args[i + 1]);
            
            
            String modelFileKey = MODEL_KEY;
            String modelFile = paramsMap.get(modelFileKey);
            String propertiesKey = PROPERTIES_KEY;
            String properties = paramsMap.get(propertiesKey);
            String dataKey = DATA_KEY;
            String data = paramsMap.get(dataKey);
            
            // Runs before the key check, so a missing -properties argument passes null to new File
            // and fails here.
            String[] propValues = getProperties(properties);
            
            // This check compares the constant keys with themselves, so it does not show whether
            // the arguments were supplied; a missing -model or -data value reaches train as null.
            if (isValidCmdKeyArg(modelFileKey, propertiesKey, dataKey)) {
                
                MarkovWordPredictorTrainer markovWordPredictorTrainer = new MarkovWordPredictorTrainer();
                // propValues[1] must parse as an integer; a non-numeric ngrams value throws
                // NumberFormatException, which is caught and printed.
                markovWordPredictorTrainer.train(propValues[0], data, modelFile, Integer.valueOf(propValues[1]));
                
            }
            
        }
        catch (Exception e) {
            
            // Every failure, including bad arguments, is printed rather than rethrown, so the
            // process can end normally without writing a model.
            e.printStackTrace();
            
        }
        
    }
    
    
    /******* Main calling method ********/
    
    
    /***
     * Retrive the properties form the path and create an array of it
     * @param propertiesFilePath path for the properties file
     * @return the array of property values
     * @throws FileNotFoundException cannot find the file 
     * @throws IOException buffered reader 
     */
    private static String[] getProperties(String propertiesFilePath) throws FileNotFoundException, IOException {
        
        // Index 0 holds the dataholder type and index 1 the n-gram window; these defaults stay in
        // place when a key is absent from the file.
        String[] properties = new String[2];
        // Setting the dataholder as trie and the ngram window as 10 by default
        properties[0] = DATAHOLDER_TRIE;
        properties[1] = "10";
        File propertiesFile = new File(propertiesFilePath);
        BufferedReader br = new BufferedReader(new FileReader(propertiesFile));
        String line;
        while ((line = br.readLine()) != null) {
            
            // A line without '=' yields a one-element array, so keyValue[1] throws; blank lines do
            // the same. Text after a second '=' is dropped.
            String[] keyValue = line.split("=");
            String key = keyValue[0];
            String value = keyValue[1];
            
            // Keys and values are compared without trimming, so "ngrams = 3" does not match
            // NGRAMS_KEY.
            if (key.equals(DATAHOLDER_KEY))
                properties[0] = value;
            else if (key.equals(NGRAMS_KEY))
                properties[1] = value;
            
            
        }
        return properties;
        
    }
    
    
    /**
     * Check the validation for the arguments
     * @param modelFileKey
     * @param propertiesKey
     * @param dataKey
     * @return whether all keys match the expected command line keys
     */
    private static Boolean isValidCmdKeyArg(String modelFileKey, String propertiesKey, String dataKey) {
        
        return modelFileKey.equals(MODEL_KEY) && propertiesKey.equals(PROPERTIES_KEY) && dataKey.equals(DATA_KEY);
        
    }
    
    
    /**************************************************************/
    
    
    /**
     * Start the process of prediction
     * @param dataHolderType trie or the hashmap process
     * @param inputFile path for the input
     * @param outputFile path for saving the model
     * @throws IOException buffered reader
     */
    public void train(String dataHolderType, String inputFile,
        String outputFile, Integer windowSize) throws IOException
    {
        
        // Create an instance of either Trie or HashMap
        MarkovModelInterface wordPredictor = getWordPredictorInstance(dataHolderType);
        // To get the word tokens form the text file
        ArrayList<String[]> sentenceTokens = getSentenceWiseTokens(inputFile);
        // Get the next word prediction linking for ngram windows
        applyMarkovChainAlg(wordPredictor, sentenceTokens, windowSize);
        // Save the model form the process and store it in a file
        writeToFile(outputFile, wordPredictor);
        
    }
    
    
    /***********************************************************************************************/
    
    /**
     * <h2>Apply Markov chain algorithm to get the next word probability of current word. Based
     * on the adjusted window size, it may consider statistics of more than
     * one word.</h2>
     * @param wordPredictor - trie or hashmap
     * @param sentenceWiseTokens - word tokens
     * @param windowSize - n gram size 
     * @throws FileNotFoundException cannot find the file
     * @throws IOException buffered reades and writer
     */
    private void applyMarkovChainAlg(MarkovModelInterface wordPredictor,
        ArrayList<String[]> sentenceWiseTokens, Integer windowSize) throws FileNotFoundException,
        IOException
    {
        
        // These totals are shared across all window sizes. Keys are phrases whose word count
        // equals the window, so lengths never collide in one map.
        HashMap<String, Integer> nextWordPredictCurrentWordCount = new HashMap<String, Integer>();
        HashMap<String, Integer> prevWordPredictCurrentWordCount = new HashMap<String, Integer>();
        ArrayList<HashMap<String, ArrayList<PredictedWordCount>>> windowWiseCurrentNextWordMap = new ArrayList<HashMap<String, ArrayList<PredictedWordCount>>>();
        ArrayList<HashMap<String, ArrayList<PredictedWordCount>>> windowWiseCurrentPrevWordMap = new ArrayList<HashMap<String, ArrayList<PredictedWordCount>>>();
        
        // Pass i counts phrases of exactly i + 1 words. For example, windowSize 3 builds separate
        // unigram, bigram and trigram maps.
        for (int i = 0; i < windowSize; i++) {
            
            HashMap<String, ArrayList<PredictedWordCount>> currentNextWordMap = new HashMap<String, ArrayList<PredictedWordCount>>();
            HashMap<String, ArrayList<PredictedWordCount>> currentPrevWordMap = new HashMap<String, ArrayList<PredictedWordCount>>();
            
            for (int j = 0; j < sentenceWiseTokens.size(); j++) {
                
                calculateNextAndPrevWordCountBasedOnCurrentTemplate(sentenceWiseTokens.get(j), i + 1,
                    currentNextWordMap, currentPrevWordMap, nextWordPredictCurrentWordCount,
                    prevWordPredictCurrentWordCount);
                
            }
            
            windowWiseCurrentNextWordMap.add(currentNextWordMap);
            windowWiseCurrentPrevWordMap.add(currentPrevWordMap);
            
        }
        
        // Probabilities are computed only after all counting is done, so every denominator is the
        // final phrase total.
        for (int i = 0; i < windowWiseCurrentNextWordMap.size(); i++) {
            
            nextWordProabilityFinder(wordPredictor, WordPredictionType.NEXT_WORD_PREDICTION,
                windowWiseCurrentNextWordMap.get(i), nextWordPredictCurrentWordCount);
            
            nextWordProabilityFinder(wordPredictor, WordPredictionType.PREV_WORD_PREDICTION,
                windowWiseCurrentPrevWordMap.get(i), prevWordPredictCurrentWordCount);
            
        }
        
    }
    
    
    /********************************************************************/
    
    
    /**
     * * This will find list of next word and its probability for each 
     * ngram and store it in array list
     * @param dataHolder map for storing the current word and its next word probability
     * @param wordPredictionType 
     * @param currentToNextWordsMap 
     * @param wordCount
     */
    private void nextWordProabilityFinder(MarkovModelInterface dataHolder,
        WordPredictionType wordPredictionType,
        HashMap<String, ArrayList<PredictedWordCount>> currentToNextWordsMap, HashMap<String, Integer> wordCount)
    {
        
        for (Map.Entry<String, ArrayList<PredictedWordCount>> entry : currentToNextWordsMap.entrySet()) {
            
            String currentWord = entry.getKey();
            ArrayList<PredictedWordCount> nextWordsList = entry.getValue();
            // For next-word prediction this counts every occurrence of the phrase, including one
            // that ends a sentence, so the probabilities for a phrase may add up to less than 1.
            Integer currentWordCount = wordCount.get(currentWord);
            
            ArrayList<PredictedWordWithProb> nextWordProbabilityList = new ArrayList<PredictedWordWithProb>();
            for (int i = 0; i < nextWordsList.size(); i++) {
                
                String nextWord = nextWordsList.get(i).getWord();
                Integer currentNextWordCount = nextWordsList.get(i).getCount();
                PredictedWordWithProb tempNextWordProbability = new PredictedWordWithProb();
                tempNextWordProbability.setPredictedWord(nextWord);
                // Example: "the cat" seen 4 times and followed by "sat" 3 times gives 0.75.
                tempNextWordProbability.setProbability((double) currentNextWordCount / (double) currentWordCount);
                tempNextWordProbability.setQueryCount(currentWordCount);
                nextWordProbabilityList.add(tempNextWordProbability);
                
            }
            
            // Highest probability comes first, so the data holder receives candidates already
            // ranked.
            Collections.sort(nextWordProbabilityList, new PredictedWordProbComparator());
            dataHolder.setPredictedWordWithProb(currentWord, wordPredictionType,
                nextWordProbabilityList.toArray(new PredictedWordWithProb[nextWordProbabilityList.size()]));
            
        }
        
    }
    
    
    /*********************************************************************************/
    
    
    /**
     * This is for the calculation of the next word and prev word count from the tokens of
     * words and store the result in the separate array list of counts
     * @param inputStrings array of word list
     * @param windowLength n size for the ngram
     * @param currNextWordMap current word and next word and the count
     * @param currPrevWordMap current word and previous word and the count
     * @param nextWordPredictCurrentWordCount count of the current word
     * @param prevWordPredictCurrentWordCount count of the prev word
     */
    private void calculateNextAndPrevWordCountBasedOnCurrentTemplate(
        String[] inputStrings,
        int windowLength,
        HashMap<String, ArrayList<PredictedWordCount>> currNextWordMap,
        HashMap<String, ArrayList<PredictedWordCount>> currPrevWordMap,
        HashMap<String, Integer> nextWordPredictCurrentWordCount,
        HashMap<String, Integer> prevWordPredictCurrentWordCount)
    {
        
        for (int i = 0; i < inputStrings.length; i++) {
            
            // Builds the phrase that starts at i with up to windowLength words, stopping early at
            // the end of the sentence. The leading space is removed at 288.
            String tempString = "";
            int nextWordIndex = 0, prevWordIndex = -1;
            for (int j = 1; j <= windowLength; j++) {
                
                if (inputStrings.length - i >= j) {
                    
                    tempString = tempString + " " + inputStrings[(j + i) - 1];
                    // Points one past the phrase. It equals inputStrings.length when the phrase
                    // reaches the sentence end, so no next word is recorded.
                    nextWordIndex = j + i;
                    
                }
                
            }
            
            String currentWord = tempString.substring(1);
            String[] currentWordTokens = currentWord.split(" ");
            // Index just before the phrase start, that is i - 1. Example: i=2 with a 2-word phrase
            // gives nextWordIndex 4, minus 3, which is 1.
            prevWordIndex = nextWordIndex - (currentWordTokens.length + 1);
            
            // A shortened phrase near the sentence end fails this check, so only phrases of the
            // full window length are counted.
            if (isWordPossible(windowLength, currentWord)) {
                
                if (nextWordIndex < inputStrings.length) {
                    
                    String nextWord = inputStrings[nextWordIndex];
                    if (currNextWordMap.containsKey(currentWord)) {
                        
                        ArrayList<PredictedWordCount> currNextWordCountList = currNextWordMap.get(currentWord);
                        Boolean status = false;
                        for (int f = 0; f < currNextWordCountList.size(); f++) {
                            
                            // Existing entries are matched without case, but map keys and the
                            // stored spelling keep the case first seen, so "The" and "the" are
                            // separate phrases.
                            if (currNextWordCountList.get(f).getWord().equalsIgnoreCase(nextWord)) {
                                
                                currNextWordCountList.get(f).incrementCount();
                                status = true;
                                
                            }
                            
                        }
                        
                        if (!status) {
                            
                            PredictedWordCount currNextWordCount = new PredictedWordCount(nextWord, 1);
                            currNextWordCountList.add(currNextWordCount);
                            
                        }
                        
                    }
                    else {
                        
                        ArrayList<PredictedWordCount> currNextWordCountList = new ArrayList<PredictedWordCount>();
                        PredictedWordCount currNextWordCount = new PredictedWordCount(inputStrings[nextWordIndex], 1);
                        currNextWordCountList.add(currNextWordCount);
                        currNextWordMap.put(currentWord, currNextWordCountList);
                        
                    }
                    
                    
                }
                
                if (nextWordPredictCurrentWordCount.containsKey(currentWord)) {
                    
                    int count = nextWordPredictCurrentWordCount.get(currentWord) + 1;
                    nextWordPredictCurrentWordCount.put(currentWord, count);
                    
                }
                else
                    nextWordPredictCurrentWordCount.put(currentWord, 1);
                
            }
            
            // Skipped at the start of a sentence, where i is 0 and prevWordIndex is -1, so
            // previous-word totals count only phrases that have a word before them.
            if (prevWordIndex >= 0) {
                
                String prevWord = inputStrings[prevWordIndex];
                
                if (isWordPossible(windowLength, currentWord)) {
                    
                    if (currPrevWordMap.containsKey(currentWord)) {
                        
                        ArrayList<PredictedWordCount> currPrevWordCountList = currPrevWordMap.get(currentWord);
                        Boolean status = false;
                        for (int f = 0; f < currPrevWordCountList.size(); f++) {
                            
                            if (currPrevWordCountList.get(f).getWord().equalsIgnoreCase(prevWord)) {
                                
                                currPrevWordCountList.get(f).incrementCount();
                                status = true;
                                
                            }
                            
                        }
                        
                        if (!status) {
                            
                            PredictedWordCount currPrevWordCount = new PredictedWordCount(prevWord, 1);
                            currPrevWordCountList.add(currPrevWordCount);
                            
                        }
                        
                    }
                    else {
                        
                        ArrayList<PredictedWordCount> currPrevWordCountList = new ArrayList<PredictedWordCount>();
                        PredictedWordCount currPrevWordCount = new PredictedWordCount(inputStrings[prevWordIndex], 1);
                        currPrevWordCountList.add(currPrevWordCount);
                        currPrevWordMap.put(currentWord, currPrevWordCountList);
                        
                    }
                    
                    
                    if (prevWordPredictCurrentWordCount.containsKey(currentWord)) {
                        
                        int count = prevWordPredictCurrentWordCount.get(currentWord) + 1;
                        prevWordPredictCurrentWordCount.put(currentWord, count);
                        
                    }
                    else
                        prevWordPredictCurrentWordCount.put(currentWord, 1);
                    
                }
                
            }
            
        }
        
    }
    
    
    /***********************************************************************/
    
    
    /**
     * Checks whether the space separated phrase has exactly the given number of words
     */
    private Boolean isWordPossible(int combineLength, String tempString)
    {
        
        // Consecutive spaces in the input produce empty tokens inside the phrase, and a trailing
        // empty token from split is dropped, which can change this count.
        String[] localString = tempString.split(" ");
        
        if (combineLength == localString.length)
            return true;
        else
            return false;
        
    }
    
    
    /******************************************************************/
    
    /**
     * Choosen the dataholder between trie and hashmap 
     * @param dataHolderType datastructure options
     * @return
     */
    private MarkovModelInterface getWordPredictorInstance(String dataHolderType)
    {
        
        // Any value other than "hashmap" or "trie", including a different case, throws an
        // exception.
        if (dataHolderType.equals(DATAHOLDER_HASHMAP))
            return new KeyValue();
        else if (dataHolderType.equals(DATAHOLDER_TRIE))
            return new Trie();
        else
            throw new IllegalArgumentException("illegal nextWordPredictorStructure");
        
    }
    
    
    
    /********************************************************************/
    
    /**
     * Split the words to tokens for further process
     * Also split theh tokens sentencewise
     * @param inputFileName path of text file for training
     * @return the array list of word tokens
     * @throws FileNotFoundException
     * @throws IOException
     */
    private ArrayList<String[]> getSentenceWiseTokens(String inputFileName) throws FileNotFoundException, IOException
    {
        
        ArrayList<String[]> sentenceTokensList = new ArrayList<String[]>();
        File inputFile = new File(inputFileName);
        BufferedReader br = null;
        try {
            
            br = new BufferedReader(new FileReader(inputFile));
            
            String line;
            while ((line = br.readLine()) != null) {
                
                // A line is not split on punctuation, and an empty line becomes a one-element
                // array holding "".
                String[] sentenceTokens = line.split(" ");
                sentenceTokensList.add(sentenceTokens);
                
            }
            
        }
        catch (Exception e) {
            
            // A read error is only printed, and whatever lines were read before it are still used
            // for training.
            e.printStackTrace();
            
        }
        finally {
            
            if (br != null)
                br.close();
            
        }
        
        return sentenceTokensList;
        
    }
    
    
    /**********************************************************************************/
    
    /**
     * Saving the model to the path given in the cli
     * @param outputFile path
     * @param nextWordProbability object of trie or hashmap
     * @throws IOException
     */
    private void writeToFile(String outputFile, MarkovModelInterface nextWordProbability) throws IOException
    {
        
        ObjectOutputStream out = null;
        
        try {
            
            out = new ObjectOutputStream(new FileOutputStream(outputFile));
            // Uses Java serialization, so the KeyValue or Trie instance and everything it holds
            // must be Serializable.
            out.writeObject(nextWordProbability);
            out.flush();
            
        }
        catch (Exception e) {
            
            // If writing fails, the error is only printed and train returns normally, possibly
            // leaving a partial file behind.
            e.printStackTrace();
            
        }
        finally {
            
            if (out != null)
                out.close();
            
        }
        
    }
    
}
