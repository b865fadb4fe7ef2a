/*
 * Static helpers that convert between Java objects and JSON with Jackson, plus sorting and
 * equality checks on JSON text. Every helper catches its errors, logs them at SEVERE and returns a
 * fallback instead of throwing: an empty string, null, false or the input text. The
 * single-argument overloads build a fresh default ObjectMapper per call. The others use the mapper
 * passed in, so its configuration applies.
 */
package com.zoho.nlp.data.bind.serialization;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SerializationUtils {

    public static final Logger LOGGER = Logger.getLogger(SerializationUtils.class.getName());

    public static <T, U> U toJSON(T obj) {
        ObjectMapper objectMapper = new ObjectMapper();
        return toJSON(obj, objectMapper);
    }

    /**
     * Serializes with Jackson, then tries an org.json JSONObject, then a JSONArray, then falls
     * back to the raw string. The caller's U must match what comes back, or the cast fails at the
     * call site. For example, a List serializes to [1,2], the JSONObject parse fails, and a
     * JSONArray is returned.
     */
    public static <T, U> U toJSON(T obj, ObjectMapper objectMapper) {
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(obj);
            return (U) new JSONObject(jsonString);
        } catch (Exception e) {
            try {
                LOGGER.log(Level.SEVERE, "Failed To Convert as JSON Array", e);
                return (U) new JSONArray(jsonString);
            } catch (Exception ex) {
                LOGGER.log(Level.SEVERE, "Failed To Convert as JSON String", ex);
                // Reached when serialization failed and left the empty string, or when the text is
                // neither an object nor an array, such as a bare number.
                return (U) jsonString;
            }
        }
    }

    /**
     * Returns the empty string when serialization throws.
     */
    public static <T> String toString(T obj, ObjectMapper objectMapper) {
        String jsonString = "";
        try {
            jsonString = objectMapper.writeValueAsString(obj);
        } catch (JsonProcessingException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }
        return jsonString;
    }

    public static <T> T toPOJO(String jsonStr, Object valueType) {
        ObjectMapper objectMapper = new ObjectMapper();
        return (T) toPOJO(jsonStr, valueType, objectMapper);
    }

    /**
     * valueType may be a TypeReference for generic targets or a Class. Any other type, or any read
     * failure, gives null. Asking for String.class returns the input text unchanged without
     * parsing it.
     */
    public static <T> T toPOJO(String jsonStr, Object valueType, ObjectMapper objectMapper) {
        try {
            if (valueType instanceof TypeReference) {
                return (T) objectMapper.readValue(jsonStr, (TypeReference) valueType);
            } else if (valueType instanceof Class) {
                if (valueType == String.class) {
                    return (T) jsonStr;
                }
                return (T) objectMapper.readValue(jsonStr, (Class) valueType);
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Failed to Deserialize", ex);
        }
        return null;
    }

    /**
     * Normalizes JSON text by parsing it into plain maps and lists and writing it back with map
     * keys ordered. For example, {"b":1,"a":2} becomes {"a":2,"b":1}. On a parse error the input
     * is returned unchanged.
     */
    public static String getSortedJsonString(String jsonString) {
        ObjectMapper objectMapper = new ObjectMapper();
        // Alphabetical property sorting applies to POJO properties; map entries are ordered by key
        // when written.
        objectMapper.enable(MapperFeature.SORT_PROPERTIES_ALPHABETICALLY);
        objectMapper.enable(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS);
        try {
            // read and write to have serialized sorted Json
            Object readValue = objectMapper.readValue(jsonString, Object.class);
            return objectMapper.writeValueAsString(readValue);
        } catch (IOException ex) {
            LOGGER.log(Level.SEVERE, null, ex);
        }
        return jsonString;
    }

    /**
     * check firstJson and secondJson hold the same JSON by comparing their parsed trees
     */
    public static Boolean isEqualJson(String firstJson, String secondJson) {
        // A null on either side gives false, so two nulls do not count as equal.
        if (firstJson == null || secondJson == null) {
            return false;
        }
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.enable(MapperFeature.SORT_PROPERTIES_ALPHABETICALLY);
        try {
            // Jackson tree equality ignores object key order and whitespace, so {"a":1,"b":2}
            // equals {"b":2, "a":1}, but array order still matters. Unparseable input on either
            // side gives false.
            return objectMapper.readTree(firstJson).equals(objectMapper.readTree(secondJson));
        } catch (IOException ex) {
            Logger.getLogger(SerializationUtils.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

}
