/*
 * Loads and saves the two files that training reads: an XML dictionary of tagged synonym entries
 * and a tab-separated table of conflicting tags. Reading gets the default paths from NLPUtil. It
 * hands the XML stream to NERTrainingDictionaryCreator, which fills a map of DictionaryNameFinder
 * to Double, then merges in the constant reports dictionary. The conflicting-tags table is parsed
 * into a map from tag to array. The write methods produce the same two formats, so a table written
 * by writeConflictingTagsMap reads back through getConflictingTagsMap, and an empty tag set comes
 * back as an empty array.
 */
package com.zoho.nlp.training;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.nlp.util.NLPUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import opennlp.tools.namefind.DictionaryNameFinder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Has only static methods and keeps no state; each path either comes from NLPUtil or is passed in
 * by the caller.
 */
public class NERTrainingMetaDictionaryHandler {

    /**
     * Returns the Dictionary-NameFinder objects
     *
     * @return
     * @throws Exception
     */
    public static HashMap<DictionaryNameFinder, Double> getNERDictionary() throws Exception {
        String pathToTrainingDictionary = NLPUtil.getPathToTrainingDictionaryFile();
        HashMap<DictionaryNameFinder, Double> dictionaryNameFinderMap = getNERDictionariesFromFile(pathToTrainingDictionary);
        // The file entries are loaded first, so putAll here lets a constant-dictionary entry
        // replace any file entry with an equal key.
        dictionaryNameFinderMap.putAll(NERTrainingConstantDictionaryHandler.getReportsConstantDictionary());
        return dictionaryNameFinderMap;
    }

    /**
     * Returns the conflicting tags map.
     *
     * @return
     * @throws Exception
     */
    public static HashMap<String, String[]> getConflictingTagsMap() throws Exception {
        String pathToConflictingTagsFile = NLPUtil.getPathToTrainingConfictingTagsFile();
        return getConflictingMap(pathToConflictingTagsFile);
    }

    /**
     * Returns the NERDictionaries from file.
     *
     * @param pathToTrainingDictionary
     * @return
     * @throws Exception
     */
    public static HashMap<DictionaryNameFinder, Double> getNERDictionariesFromFile(String pathToTrainingDictionary) throws Exception{
        HashMap<DictionaryNameFinder, Double> dictionaryNameFinderMap = new HashMap<DictionaryNameFinder, Double>();
        InputStream inputStream = new FileInputStream(new File(pathToTrainingDictionary));
        // The map is filled in place by the creator rather than returned by it, so the caller gets
        // exactly what that call added.
        NERTrainingDictionaryCreator.loadDictionaryFromXMLFile(inputStream, dictionaryNameFinderMap);
        return dictionaryNameFinderMap;
    }

    /**
     * Returns the conflicting-tags map.
     *
     * @param pathToConflictingTagsFile
     * @return
     * @throws Exception
     */
    private static HashMap<String, String[]> getConflictingMap(String pathToConflictingTagsFile) throws Exception {
        HashMap<String, String[]> conflictingTagsMap = new HashMap<String, String[]>();
        BufferedReader br = new BufferedReader(new FileReader(pathToConflictingTagsFile));
        String line;
        while ((line = br.readLine()) != null) {
            // The limit of -1 keeps a trailing empty field, so "A\t" splits to ["A", ""]. With the
            // default limit it would split to ["A"], and splitter[1] would throw.
            String[] splitter = line.split("\t", -1);
            String baseTag = splitter[0];
            // For example, "A\tB,C" maps A to {"B","C"} and "A\t" maps A to an empty array. A line
            // with no tab has no second field and throws ArrayIndexOutOfBoundsException. A base
            // tag that repeats keeps its last line.
            String[] subTagsArr = splitter[1].isEmpty() ? new String[0] : splitter[1].split(",");
            conflictingTagsMap.put(baseTag, subTagsArr);
        }
        br.close();
        return conflictingTagsMap;
    }

    /**
     * Write the training dictionary.
     *
     * @param trainingDictionaryMap
     * @throws Exception
     */
    public static void writeTrainingDictionary(HashMap<String, ArrayList<String>> trainingDictionaryMap) throws Exception {
        String pathToTrainingDictionary = NLPUtil.getPathToTrainingDictionaryFile();
        writeTrainingDictionary(trainingDictionaryMap, pathToTrainingDictionary);
    }

    /**
     * Replaces the file contents with one entity element per map key, in HashMap iteration order,
     * and one synonym element per list entry. For example, {"T": ["a","b"]} gives <dictionary
     * type="compileTimeDictionary"><entity
     * type="T"><synonym>a</synonym><synonym>b</synonym></entity></dictionary>.
     */
    public static void writeTrainingDictionary(HashMap<String, ArrayList<String>> trainingDictionaryMap, String pathToTrainingDictionary) throws Exception {
        File f = new File(pathToTrainingDictionary);
        if (!f.exists()) {
            f.createNewFile();
        }
        DOMSource domSource = null;
        DocumentBuilder builder = SecurityUtil.getDocumentBuilder();
        Document doc = builder.newDocument();
        Element results = doc.createElement("dictionary");
        results.setAttribute("type", "compileTimeDictionary");
        for (Map.Entry mapEntry : trainingDictionaryMap.entrySet()) {
            String nerTag = (String) mapEntry.getKey();
            ArrayList<String> entriesArr = (ArrayList<String>) mapEntry.getValue();
            Element synonymSubGroup = doc.createElement("entity");
            synonymSubGroup.setAttribute("type", nerTag);
            for (String data : entriesArr) {
                Element subNode = doc.createElement("synonym");
                subNode.appendChild(doc.createTextNode(data));
                synonymSubGroup.appendChild(subNode);
            }
            results.appendChild(synonymSubGroup);
        }

        doc.appendChild(results);
        domSource = new DOMSource(doc);
        //Transform it and make it generalised.
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();
        // The transformer leaves out the declaration because it is written by hand below, together
        // with a $Id$ comment that is not part of the DOM.
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.setOutputProperty(OutputKeys.METHOD, "xml");
        // The encoding property set here, the declaration written by hand and the writer all use
        // UTF-8.
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        
        Writer fW = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
        // These two lines go to the same writer before transform runs, so they come before the
        // root element in the file.
        fW.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!--$Id$-->\n");
        fW.flush();
        StreamResult sr = new StreamResult(fW);
        transformer.transform(domSource, sr);
        // The writer is closed once the document has been written.
        fW.close();
    }

    /**
     * Writes the input conflicting map to the given file, one tag per line
     * followed by a tab and its comma-separated conflicting tags.
     *
     * @param functionTagsMap
     * @throws Exception
     */
    public static void writeConflictingTagsMap(HashMap<String, HashSet<String>> functionTagsMap, String pathToConflictingTagsFile) throws Exception {
        File f = new File(pathToConflictingTagsFile);
        if (!f.exists()) {
            f.createNewFile();
        }
        // FileWriter with a single argument truncates the file, so earlier contents are replaced
        // rather than appended to.
        BufferedWriter bw = new BufferedWriter(new FileWriter(pathToConflictingTagsFile));
        for (Map.Entry entry : functionTagsMap.entrySet()) {
            String tag = (String) entry.getKey();
            HashSet<String> tagsArr = (HashSet<String>) entry.getValue();
            // The tag order within a line follows HashSet iteration, so it can change between runs
            // for the same set.
            ArrayList<String> tagsList = new ArrayList<String>(tagsArr);
            String output = "";
            // Joins the tags with commas and no trailing comma. For example, ["B","C"] gives
            // "B,C", and an empty set gives "", which writes the line "A\t". getConflictingMap
            // reads that line back as an empty array.
            for (int i = 0; i < tagsList.size(); i++) {
                String nerTag = tagsList.get(i);
                output += nerTag;
                if (i != tagsList.size() - 1) {
                    output += ",";
                }
            }
            bw.write(tag + "\t" + output);
            bw.newLine();
            bw.flush();
        }
        bw.close();
    }

    /**
     * Writes to the default conflicting-tags path that getConflictingTagsMap reads from.
     */
    public static void writeConflictingTagsMap(HashMap<String, HashSet<String>> functionTagsMap) throws Exception {
        String pathToConflictingTagsFile = NLPUtil.getPathToTrainingConfictingTagsFile();
        writeConflictingTagsMap(functionTagsMap, pathToConflictingTagsFile);
    }
}
