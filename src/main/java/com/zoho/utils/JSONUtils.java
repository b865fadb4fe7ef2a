/*
 * Helpers that read values out of org.json objects, turn JSON arrays into Java collections, parse
 * whole files into JSON through FileUtils, and recursively convert maps and iterables into JSON
 * trees. The getters handle failure differently: some return empty defaults, while others let the
 * exception propagate.
 */
package com.zoho.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    public static String getJSONValueforKey(JSONObject jsonObj, String key) throws Exception {
    	try {
    		return jsonObj.getString(key);
    	} catch(org.json.JSONException e) {
    		String cause = e.getLocalizedMessage();
    		// A non-string value is cast to JSONObject and serialized, and any other kind of value
    		// fails that cast. JSONExceptions whose message lacks this phrase fall through to the
    		// empty-string return.
    		if(cause.indexOf("not a string") > 0)
    		{
    			JSONObject tmpJSON = (JSONObject)jsonObj.get(key);
    			return(tmpJSON.toString());
    		}
    	}
        return("");
    }

    public static Object getJSONObjectforKey(JSONObject jsonObj, String key) throws Exception {
        return jsonObj.get(key);
    }

    public static JSONArray getJSONArrayFromKey(JSONObject jsonObj, String key) {
        try {
        	// Any exception, whether from a missing key or a value that is not an array, yields a
        	// new empty JSONArray.
        	return((JSONArray)jsonObj.get(key));
        }
        catch(Exception e)
        {
        	return(new JSONArray());
        }
    }

    public static Collection<String> jsonArrayToStringCollection(JSONArray jsonArr) throws Exception {
        // A TreeSet sorts the strings and collapses duplicates, so ["b","a","b"] becomes [a, b].
        Collection<String> strings = new TreeSet<>();

        for (int i = 0; i < jsonArr.length(); i++) {
            strings.add(jsonArr.getString(i));
        }

        return strings;
    }

    public static List<Integer> jsonIntegerArrayToIntegerCollection(JSONArray jsonArr) throws Exception {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < jsonArr.length(); i++) {
        	jsonArr.getString(i);
            // The list keeps element order and duplicates, and parseInt throws
            // NumberFormatException on any text that is not an integer.
            list.add(Integer.parseInt(jsonArr.getString(i)));
        }

        return list;
    }
    
    public static JSONObject fileToJSONObject(String fileName) throws Exception 
    {
    	String JSONString = FileUtils.getFileContentsAsString(fileName);
    	
    	JSONObject jsonobj = new JSONObject(JSONString);
    	
    	return(jsonobj);
    }
    
    public static JSONArray fileToJSONArray(String fileName) throws Exception 
    {
    	String JSONString = FileUtils.getFileContentsAsString(fileName);
    	JSONArray jsonArr = new JSONArray(JSONString);
    	
    	return(jsonArr);
    }

    public static Object toJSON(Object object) throws JSONException {
      // Maps become JSONObjects keyed by key.toString() and iterables become JSONArrays, recursing
      // into each value. Any other value is returned unchanged.
      if (object instanceof Map) {
        JSONObject json = new JSONObject();
        Map map = (Map) object;
        for (Object key : map.keySet()) {
          json.put(key.toString(), toJSON(map.get(key)));
        }
        return json;
      } else if (object instanceof Iterable) {
        JSONArray json = new JSONArray();
        for (Object value : ((Iterable) object)) {
          json.put(toJSON(value));
        }
        return json;
      } else {
        return object;
      }
    }
}
