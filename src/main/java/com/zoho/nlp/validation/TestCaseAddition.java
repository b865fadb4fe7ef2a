package com.zoho.nlp.validation;

import com.zoho.nlp.util.SpanUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to update text file, while testcase is added
 */
public class TestCaseAddition {
    
	private static final Logger LOGGER = Logger.getLogger(TestCaseAddition.class.getName());

    /**
     * Formats the current date as day-month-year, e.g. 05-03-2024. A new SimpleDateFormat is built
     * per call because the class is not thread-safe.
     */
    public static String getDate()
    {
            String pattern = "dd-MM-yyyy";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(new Date());
    }
      /**
       * Method to append the testCaseJSON as a line to the given file
       * @param testCaseJSON
       * @param filePath
       * @throws Exception 
       */
    public static synchronized void writeTestCase(String testCaseJSON,String filePath) throws Exception{
        if(filePath!=null )
	    {
            File outputFile=new File(filePath);
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(outputFile,true))) {
                writer.write(testCaseJSON);
                writer.newLine();
            }
	    }
	    else{
		throw new Exception("File Path is null. Couldnt write testcase to file");
	    }
	}
    /**
     * This method is to convert given the testcase as per the API requirement
     *
     * @param testCase
     *            The testcase in raw JSON format
     * @return The test case in API supported format
     */
    public static String convertTestCaseJSON(String testCase)
    {
        HashMap<String, Object> resultMap = new HashMap<>();
        ArrayList<String> graphOutputsList = new ArrayList<String>();
        ArrayList<String> queryOutputsList = new ArrayList<String>();
        // Escaping runs on the raw text before parsing. NER output is decoded again before tags
        // and tokens are extracted, while nerOutput and chunkerOutput are sent still escaped.
        testCase = encodeSpecialChar(testCase);
        String columnIDMeta = "";
        try {
            JSONObject testCaseJSON = new JSONObject(testCase);
            String dbId = testCaseJSON.getString("DBID");
            String nerOuput = getJSONValueforKey(testCaseJSON, "nerOutput");
            String chunkerOuput = getJSONValueforKey(testCaseJSON, "chunkerOutput");
            JSONArray graphOutputArr = getJSONArrayFromKey(testCaseJSON, "output");
            String autoSuggestInput = getJSONValueforKey(testCaseJSON, "NLPTEXT");
            String enteredQueryTokens="";
            String userQuery="";
            // NLPTEXT can be a JSON object holding the "eq" and "peq" parts, which are
            // concatenated into the user query. Plain text is used as the query directly.
            if(isValidJSON(autoSuggestInput) ) {
                userQuery = getJSONValueforKey(new JSONObject(autoSuggestInput), "eq") + getJSONValueforKey(new JSONObject(autoSuggestInput), "peq");
            } 
            else {
                userQuery = getJSONValueforKey(testCaseJSON, "NLPTEXT");
                autoSuggestInput = ""; //If its plain text autoSuggestInput shouldbe ""
            }
            String valid = getJSONValueforKey(testCaseJSON, "validOutputs");
            String owner = getJSONValueforKey(testCaseJSON, "testCaseOwner");
            String dateCreated = getJSONValueforKey(testCaseJSON, "testCaseAdditionTime");
            String dbName = getJSONValueforKey(testCaseJSON, "dbName");
            String selectedTags = getJSONValueforKey(testCaseJSON, "selectedtags");
            if(columnIDMeta.isEmpty()){
                columnIDMeta = getJSONValueforKey(testCaseJSON, "columnIDMeta");

            }
            String isValidTestCaseValue = "";
            String ner = decodeSpecialChar(nerOuput);
            String sentenceType = extractTags(ner);
            String tokenizedSentence = SpanUtil.convertOpennlpToSentence(ner);
            //creating the json to update to API
            Boolean isConvTestCase = testCaseJSON.has("convResponse")?Boolean.TRUE:Boolean.FALSE;
            String convResponse = (isConvTestCase)?testCaseJSON.getString("convResponse"):"";
            // A conversation test case with no validOutputs but at least one graph output gets
            // index 0 marked valid.
            valid = (valid.isEmpty() && isConvTestCase && graphOutputArr.length() > 0)?"0":valid;
            JSONArray queryOutputArr = getJSONArrayFromKey(testCaseJSON, "queryOutputs");
            valid = getValidCasesIndex(valid, queryOutputArr.length(), dbName);
            // An empty valid string splits to a single empty element. The query loop below treats
            // that as "keep every query output".
            List<String> validIDs = Arrays.asList(valid.trim().split(","));
            if(isValidTestCase(valid)) {
                isValidTestCaseValue = "true";
                //add all the valid outputs
                int graphArrLen = valid.split(",").length;
                for(int i=0; i<graphArrLen; i++) {
                    JSONObject jsonObject = (JSONObject) graphOutputArr.get(i);
                    String graphOutput = jsonObject.toString();
                    graphOutput = multiLineToSingle(graphOutput);
                    graphOutputsList.add(graphOutput);
                } 
            }
            for(int i=0; i<queryOutputArr.length(); i++) {
                // A query output is kept when its index is listed, or when no indices are listed
                // at all.
                if(validIDs.contains(String.valueOf(i)) || (validIDs.size() == 1 && validIDs.get(0).isEmpty())) {
                    JSONObject jsonObject=(JSONObject)queryOutputArr.get(i);
                    String queryOutput = jsonObject.toString();
                    queryOutput = multiLineToSingle(queryOutput);
                    queryOutputsList.add(queryOutput);
                }
            }

            resultMap.put("DBID", dbId);
            resultMap.put("action", "addTestCase");
            resultMap.put("testCaseAdditionDate", dateCreated);
            resultMap.put("testCaseOwner", owner);
            resultMap.put("Milestone", "NLP_M_48_10");
            resultMap.put("sentenceType", sentenceType);
            resultMap.put("tokenizedSentence", tokenizedSentence);
            resultMap.put("autoSuggestInput",autoSuggestInput);
            resultMap.put("enteredQueryTokens",enteredQueryTokens);
            resultMap.put("dbName", dbName);
            resultMap.put("userQuery", userQuery);
            resultMap.put("output", graphOutputsList);
            resultMap.put("queryOutputs", queryOutputsList);
            resultMap.put("nerOutput", nerOuput);
            resultMap.put("chunkerOutput", chunkerOuput);
            resultMap.put("isValid", isValidTestCaseValue);
            resultMap.put("ColumnIDMeta",columnIDMeta);
            resultMap.put("selectedtags", selectedTags);
            if(isConvTestCase)
            { //if conv test case key store, or dont store this key
                resultMap.put("convResponse",convResponse);
            }
        } catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception in convertTestCaseJSON");
        }
        return getTestCaseParam(resultMap);
    }

    /**
     * Builds key=value pairs joined with "&", with each value URL-encoded. The order follows the
     * map's key iteration, so it is not fixed.
     */
    public static String getTestCaseParam(HashMap paramMap) {
        StringBuilder params = new StringBuilder();
        Iterator<?> iter = paramMap.keySet().iterator();
        while(iter.hasNext()){
            String key = iter.next().toString();
            String value = paramMap.get(key).toString();

            params.append(key + "=");

            if(value != null) {
                params.append(URLEncoder.encode(value));
            }

            if(iter.hasNext()) {
                params.append("&");
            }
        }

        return params.toString();
    }

	/**
	 * Extract the sentence types from given openNLP NER output
	 *
	 * @param sentence
	 *            openNLP NER output
	 * @return The returning sentence"s sentence types
	 */
	public static String extractTags(String sentence) {
		Span[] spans = SpanUtil.convertOpenNLPToSpan(sentence);
		String[] types = new String[spans.length];
		for(int i=0; i< spans.length; i++){
			types[i] = spans[i].getType();
		}
		return String.join(" ", types);
	}

    /**
     * Returns the value as a string, or "" when the key is absent. A nested object is returned as
     * its JSON text.
     */
    public static String getJSONValueforKey(JSONObject jsonObj,String key){      
        String value=jsonObj.optString(key, "");
        if(value.isEmpty() && jsonObj.opt(key) instanceof JSONObject) {
            return jsonObj.optJSONObject(key).toString();
        }
        return value;
    }

    public static Boolean isValidJSON(String jsonContent) {
        try {
            new JSONObject(jsonContent);
            return true;
        }
        catch(JSONException e) {
            return false;
        }
    }

    /**
     * Returns an empty array when the key is missing or holds something other than an array, so
     * callers can take length() without a null check.
     */
    public static JSONArray getJSONArrayFromKey(JSONObject jsonObj,String key) {
        try{
            return (JSONArray)jsonObj.get(key);
        }
        catch(Exception e)
        { 
            return new JSONArray();
        }
    }

    /**
     *Encodes the special characters like &,<,> from string using it`s encoded characters 
     * @param toEncode 
     * @return String
     */
    public static String encodeSpecialChar(String toEncode) {
        if(toEncode == null) {
            return "";
        }
        for (int i = 0; i < toEncode.length(); i++){
            if (toEncode.substring(i, i + 1).equals("&")) {
                toEncode = toEncode.substring(0, i) + "&amp;" + toEncode.substring(i + 1, toEncode.length());
            }
            else if (toEncode.substring(i, i + 1).equals("<")) {
                toEncode = toEncode.substring(0, i) + "&lt;" + toEncode.substring(i + 1, toEncode.length());
            }
            else if (toEncode.substring(i, i + 1).equals(">")) {
                toEncode = toEncode.substring(0, i) + "&gt;" + toEncode.substring(i + 1, toEncode.length());
            }
        }
        return toEncode;
    }

    /**
     * Decode the special chars < and > in the string
     *
     * @param input
     *            openNLP NER sentence
     * @return Decoded string
     */
    public static String decodeSpecialChar(String input)
    {
        // replaceAll takes a regex, but these patterns contain no metacharacters. "&gt" without a
        // semicolon is also turned into ">". "&amp;" is never decoded.
        input = input.replaceAll("&lt;", "<");
        input = input.replaceAll("&gt;", ">");
        input = input.replaceAll("&gt", ">");

        return input;
    }

    public static String multiLineToSingle(String multiLineString)
    {
        String singleLine="";
        // Joins lines by dropping "\n". Any "\r" characters stay in place.
        String[] multiLine= multiLineString.split("\n");
        for(String currentLine:multiLine)
        {
            singleLine+=currentLine;
        }

        return singleLine;
    }
     //function checks whether the testCase is valid or not
    public static Boolean isValidTestCase(String valid)
    {
        String[] temp=valid.split(",");
        if(temp.length==1 && temp[0].isEmpty()) {
            return false;
        }
        else
        {
            for(int i=0;i<temp.length;i++)
            {   
                //Checking each element of the array i.e. its index is the same or not
                // If the indexes aren't the same returning False. So all the values in the array should be with incremental order i.e. [0,1] will be valid, [0,0,2] is invalid ,etc..
                if(Integer.parseInt(temp[i])!=i) { 
                    return false;
                }
            }
        }
        return true;
    }
    /**
    * If 'valid' param is empty for the Sales_Spanish database and there are query outputs, mark all query outputs as valid.
    */
    private static String getValidCasesIndex(String valid, int qoLength, String dbName) {
        String output = "";
        if (valid.isEmpty() && dbName.equals("Sales_Spanish") && qoLength > 0) {
            for (int i=0; i<qoLength; i++) {
                output += i + ",";
            }
            return output;
        } else {
            return valid;
        }
    }
}
