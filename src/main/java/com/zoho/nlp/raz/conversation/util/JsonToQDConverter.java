/*
 * Converts an org.json object into query-detail values by turning it back into text and parsing
 * that with a new Jackson ObjectMapper on each call. Entity lists and the wh-type are built by
 * custom deserializers registered on that mapper, while the report type is read straight from the
 * parsed tree.
 */
package com.zoho.nlp.raz.conversation.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.zoho.nlp.dataholder.core.QDWhType;
import com.zoho.nlp.querydetails.QDEntityInfo;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class JsonToQDConverter {

    public static List<QDEntityInfo> getEntityInfoList(JSONObject ziaOutput) throws IOException {

        ObjectMapper objectMapper = new ObjectMapper();
        SimpleModule module = new SimpleModule();
        // Registering against raw List sends every List target on this mapper, including the
        // treeToValue call below, through QDEntityInfoDeserializer.
        module.addDeserializer(List.class, new QDEntityInfoDeserializer());
        objectMapper.registerModule(module);

        JsonNode rootNode = objectMapper.readTree(ziaOutput.toString());
        return (List<QDEntityInfo>) objectMapper.treeToValue(rootNode, List.class);
    }

    public static QDWhType getQDWhtype(JSONObject ziaOutput) throws IOException {

        ObjectMapper objectMapper = new ObjectMapper();
        SimpleModule module = new SimpleModule();
        module.addDeserializer(QDWhType.class, new QDWhTypeDeserializer());
        objectMapper.registerModule(module);

        JsonNode rootNode = objectMapper.readTree(ziaOutput.toString());
        return objectMapper.treeToValue(rootNode, QDWhType.class);
    }

    public static String[] getReportType(JSONObject jsonObject) throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();
        JsonNode rootNode = objectMapper.readTree(jsonObject.toString());

        // Only a top-level "viewType" key is read: the result is a one-element array holding its
        // text, or null when the key is absent.
        if (rootNode.has("viewType")) {
            return new String[]{rootNode.get("viewType").asText()};
        }

        return null;
    }
}
