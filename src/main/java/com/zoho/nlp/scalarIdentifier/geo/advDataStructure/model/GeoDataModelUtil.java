/*
 * Builds and loads the geo DataMatchFinderModel. The CSV dump is read line by line into a map from
 * each geo ID to every name carrying that ID, together with the type IDs listed for that name.
 * Each geo ID then becomes a GeoData whose first name is the original and whose other names are
 * synonyms. The GeoData array is turned into DataHolders and handed to DataMatcherUtil to build
 * the model under a fixed key. A serialized model can also be read back from a file, and dropping
 * the model is delegated to GeoMatcher.
 */
package com.zoho.nlp.scalarIdentifier.geo.advDataStructure.model;

import com.zoho.nlp.matchfinder.DataHolder;
import com.zoho.nlp.matchfinder.data.DataMatchFinderModel;
import com.zoho.nlp.matchfinder.data.DataMatcherUtil;
import com.zoho.nlp.scalarIdentifier.Util.PreProcessorUtil;
import com.zoho.nlp.scalarIdentifier.geo.advDataStructure.GeoMatcher;
import com.zoho.nlp.scalarIdentifier.geo.datamodel.GeoData;
import com.zoho.nlp.scalarIdentifier.geo.datamodel.GeoMatcherUtil;
import com.zoho.nlp.scalarIdentifier.geo.datamodel.GeoType;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GeoDataModelUtil{
        
	private static final Logger LOGGER = Logger.getLogger(GeoDataModelUtil.class.getName());
        /**
         * Counts names accepted by isEnglishWord across every load run in this class; it is only
         * logged.
         */
        private static int count =0;
        /**
         * Key given both to the fallback empty model and to the built model in createGeoModel.
         */
        public static final String GEO_DATA_MODEL_KEY="geoDataModelKey";
	/**
	 * Turns the map from loadGeoData into GeoData objects, one per geo ID.
	 */
	private static GeoData[] getGeoData(String fileName, boolean onlyEnglish){
		
                Map<String, Map<String, List<Integer>>> geoDataMap = loadGeoData(fileName, onlyEnglish);
                List<GeoData> geoData = new ArrayList<>();

                for(Map.Entry<String, Map<String, List<Integer>>> geoIDWithOrgDataAndGeoTypes : geoDataMap.entrySet()){

                        String geoID = geoIDWithOrgDataAndGeoTypes.getKey();
                        Map<String, List<Integer>> orgDataWithDataTypes = geoIDWithOrgDataAndGeoTypes.getValue();
                        
			String orgData = null;
                        byte[] geoTypes = null;
                        Map<String, byte[]> synonymDataVSGeoTypes = new HashMap<>();

                        // the first name seen for a geo ID is the original, the rest are synonyms
                        boolean isSynonym = false;
                        // Names come back in first-seen order because loadGeoData stores them in a
                        // LinkedHashMap, so the name from the earliest line for a geo ID becomes
                        // the original.
                        for(Map.Entry<String, List<Integer>> orgDatumWithDataTypes : orgDataWithDataTypes.entrySet()){

                                String datum = orgDatumWithDataTypes.getKey();
                                List<Integer>  geoTypesID = orgDatumWithDataTypes.getValue();

                                List<GeoType> tempGeoTypes = new ArrayList<>();
                                for(int geoTypeID : geoTypesID){

                                        // The cast keeps only the low 8 bits, so type IDs are
                                        // expected to fit in a byte.
                                        tempGeoTypes.add(GeoMatcherUtil.getGeoTypeValue((byte)geoTypeID));
                                }
                                	

				if(!isSynonym) {
                                        orgData = datum;
                                        GeoType[] tempGeoTypesArray = tempGeoTypes.toArray(new GeoType[tempGeoTypes.size()]);
                                        // Each name's type IDs are mapped to GeoType values and
                                        // then back to a byte array through GeoMatcherUtil.
                                        geoTypes = GeoMatcherUtil.getGeoTypeValues(tempGeoTypesArray);
                                        isSynonym = true;
                                }else {
                                        GeoType[] tempGeoTypesArray = tempGeoTypes.toArray(new GeoType[tempGeoTypes.size()]);
                                        byte[] synonymGeoTypes = GeoMatcherUtil.getGeoTypeValues(tempGeoTypesArray);
                                        // Each synonym keeps its own types, which can differ from
                                        // the original's.
                                        synonymDataVSGeoTypes.put(datum, synonymGeoTypes);
                                }                                
                        }

                        if(orgData != null && geoTypes != null) {

                                // Long.parseLong is outside any try here, so a non-numeric geo ID
                                // throws NumberFormatException out of getGeoData and the
                                // file-based createGeoModel.
                                GeoData geoDatum = new GeoData(orgData, geoTypes, synonymDataVSGeoTypes, Long.parseLong(geoID));
                                geoData.add(geoDatum);
                        }
                }

                return geoData.toArray(new GeoData[geoData.size()]);

        }
        /**
         * Reads the dump into a map of geo ID to (name to type IDs). For example, the line
         * "Paris","12_3$$$$45_1" adds Paris with [3] under geo ID 12 and Paris with [1] under 45.
         * A name listed again for the same geo ID appends another type, repeats included. An error
         * outside a single line's parsing stops reading and returns what was collected so far, and
         * a file that cannot be opened gives an empty map.
         */
        private static Map<String, Map<String, List<Integer>>> loadGeoData(String fileName, boolean onlyEnglish){
                
                Map<String, Map<String, List<Integer>>> geoDataMap = new HashMap<>();
                String line = "";
                
		try {
                        BufferedReader br = new BufferedReader(new FileReader(fileName));                         
                        
			line= br.readLine();
                        while (line != null) {
                                // Per-line try: a malformed line, such as one without a second
                                // field or an id lacking '_' and a numeric type, is logged and
                                // skipped while reading goes on.
                                try {
                                        // each line: name, then ids separated by "$$$$", each id as geoID_geoType
                                        String[] splitted = PreProcessorUtil.splitByDoubleQuotesAndComma(line);
                                        String orgData = splitted[0];
                                        String[] ids = splitted[1].split("\\$\\$\\$\\$");
                                        // With onlyEnglish false every line is kept, and
                                        // isEnglishWord, and so count, is never consulted.
                                        if(!onlyEnglish || isEnglishWord(orgData)){

                                                for(String id : ids){
                                                        
							Map<String, List<Integer>> orgNameVSGeoTypes;
                                                        String[] temp = id.split("_");
                                                        String geoID = temp[0];
                                                        Integer geoType =Integer.parseInt(temp[1]);
                                                        if (geoDataMap.containsKey(geoID)) {
                                                               orgNameVSGeoTypes=geoDataMap.get(geoID);
                                                        }
                                                        else
                                                        {
                                                                orgNameVSGeoTypes=new LinkedHashMap<String, List<Integer>>();
                                                        }
                                                        List<Integer> geoTypes;
                                                        if (orgNameVSGeoTypes.containsKey(orgData))
                                                        {
                                                                geoTypes=orgNameVSGeoTypes.get(orgData);
                                                        }
                                                        else
                                                        {
                                                                geoTypes=new ArrayList<Integer>();
                                                        }
                                                        geoTypes.add(geoType);
                                                        // These puts store newly created inner maps and
                                                        // lists; for existing ones they put back the same
                                                        // object.
                                                        orgNameVSGeoTypes.put(orgData, geoTypes);
                                                        geoDataMap.put(geoID, orgNameVSGeoTypes);
                                                }
                                        }
                                }catch(Exception ex) {
                                        LOGGER.log(Level.WARNING,"Error while loading the data in the geo dump"+line+ex.getMessage());
                                }
                                line=br.readLine();
                        }
                } catch (Exception ex) {
                        LOGGER.log(Level.SEVERE, "Error while creating trie for geo data "+line+ex.getMessage());
                                }
                        LOGGER.log(Level.WARNING, "count of english words :"+count);

                        return geoDataMap;
                         }
        /**
         * True only if every character passes isEnglishChar; an empty name passes, and each
         * accepted name increments count.
         */
        private static boolean isEnglishWord(String orgData) {
           
		for (int i = 0; i < orgData.length(); i++) {
                if (!isEnglishChar(orgData.charAt(i))) {
                        return false;
                        }
                    }
			count++;
                        return true;
                }
		private static boolean isEnglishChar(char character) {
                	// Accepts printable ASCII from space (32) to tilde (126) except the apostrophe
                	// and backtick, so "New York" passes while a name with an accented letter, or
                	// with an apostrophe as in O'Hare, fails.
                	if (character >= 32 && character <= 126 && character!='\''&& character!='`') {
                        	return true;
                        }
                        return false;
                }


	    /**
	     * Loads the CSV and builds the model in one step; errors thrown by getGeoData, such as a
	     * bad geo ID, reach the caller.
	     */
	    public static DataMatchFinderModel createGeoModel(String fileName, boolean onlyEnglish) {                        
		
		GeoData[] geoDataArr = getGeoData(fileName, onlyEnglish);
                return createGeoModel(geoDataArr);
        }
        public static DataMatchFinderModel createGeoModel(GeoData[] geoDataArr) {
                        // This empty keyed model is returned if building fails, so callers get a
                        // model rather than null.
                        DataMatchFinderModel dataMatchFinderModel = new DataMatchFinderModel(GEO_DATA_MODEL_KEY);
				try
				{
                                DataHolder[] dataHolders = new DataHolder[geoDataArr.length];
                                for(int i=0;i<geoDataArr.length;i++) {
                                        String orgGeoData = geoDataArr[i].getGeoData();
                                        byte[] orgGeoDataTypes =  geoDataArr[i].getGeoDataTypes();
                                        Map<String,byte[]> synonymsGeoData = geoDataArr[i].getGeoDataSynonyms();
                                        long dataID = geoDataArr[i].getDataID();
                                        // Copies each GeoData field one to one into a DataHolder:
                                        // the original name, its types, the synonym map and the
                                        // numeric ID.
                                        dataHolders[i] = new DataHolder(orgGeoData,orgGeoDataTypes,synonymsGeoData,dataID);
                                }
                                dataMatchFinderModel = DataMatcherUtil.getDataMatchFinderModel(dataHolders, GEO_DATA_MODEL_KEY, Boolean.FALSE);
				}
				catch(Exception e) {
					LOGGER.log(Level.SEVERE, "Exception occured while creating GeoModel", e);
				}
                return dataMatchFinderModel;
        }
	/**
	 * Reads one serialized DataMatchFinderModel, as written by GeoDataModelCreator. Returns null
	 * if the file cannot be opened, if reading fails, or if the object is not a
	 * DataMatchFinderModel, since the failed cast is caught too.
	 */
	public static DataMatchFinderModel loadGeoModel(String fileName) {
		try {
                        FileInputStream file = new FileInputStream(fileName);
                        ObjectInputStream in = new ObjectInputStream(file);
                        DataMatchFinderModel treeInterface = null;
                        try {
                                treeInterface = (DataMatchFinderModel) in.readObject();
                        } catch (Exception e) {
                                LOGGER.log(Level.SEVERE, "Exception will loading GeoModel" + e.getMessage());
                        } finally {
                                file.close();
                                in.close();
                        }
                        return treeInterface;
                }catch(Exception ex) {
                        LOGGER.log(Level.SEVERE, "Exception will loading GeoModel"+ex.getMessage());
                }
		return null;
        }
		 /**
		  * Delegates to GeoMatcher.dropGeoModel; this class keeps no model of its own.
		  */
		 public static void dropAdvDataStructureGeoModel() {
                      GeoMatcher.dropGeoModel();
                }
}
