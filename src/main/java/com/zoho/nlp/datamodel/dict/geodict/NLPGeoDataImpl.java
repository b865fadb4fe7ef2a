/*
 * Serves geo lookups for the match finder. Span detection and geo-type checks are passed to
 * NLPGeoDictionaryUtil. For database matching, a query is lowercased and expanded into its
 * synonyms, and each synonym is searched through the column data API. Results from all synonyms
 * are merged into a set, which drops duplicates. Most methods log an exception and return a
 * fallback value or an empty array instead of throwing.
 */
package com.zoho.nlp.datamodel.dict.geodict;

import com.zoho.nlp.datamodel.data.ColumnDataAPIHandler;
import com.zoho.nlp.datamodel.data.ColumnDataAPIInterface;
import com.zoho.nlp.datamodel.dict.GeoDictType;
import com.zoho.nlp.datamodel.dict.NERDictSpan;
import com.zoho.nlp.datamodel.dict.NLPGeoDictionaryUtil;
import com.zoho.nlp.datamodel.meta.DBMetaFactory;
import com.zoho.nlp.datamodel.meta.DBMetaInterface;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.matchfinder.data.DataDictSpan;
import com.zoho.nlp.matchfinder.data.GeoDataAPIInterface;
import com.zoho.nlp.matchfinder.data.TreeDataInterface;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatch;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.treedatastructure.TreeUtil;
import com.zoho.nlp.util.NLPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class NLPGeoDataImpl<T> implements TreeDataInterface<T>, GeoDataAPIInterface {

    private static final Logger LOGGER = Logger.getLogger(NLPGeoDataImpl.class.getName());
    
    /**
     * Set only by the one-argument constructor; with the no-argument constructor, getData throws
     * NullPointerException.
     */
    GeoDictionaryMap idVSOrgData;
    
    public NLPGeoDataImpl(){
        
    }
    
    public NLPGeoDataImpl(GeoDictionaryMap idVSOrgData){
        this.idVSOrgData = idVSOrgData;
    }
    
    @Override
    public String getDictType(byte dictType) {
        // The geo type string is split at "_" and the first part is returned; a string without "_"
        // is returned whole, and any failure falls back to "criteria".
        try {
            String typeAndCategory = NLPGeoDictionaryUtil.getGeoType(dictType);
            return typeAndCategory.split("_")[0];
        }catch(Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while fetching geo dict type", e);
            return "criteria";
        }
    }

    @Override
    public String getData(T dataId, short synonymIndex) {
        return idVSOrgData.getData(dataId, synonymIndex);
    }

    public String getDictCategory(byte dictType) {
        // The part after the first "_" is the category; a type string without "_" throws
        // ArrayIndexOutOfBoundsException here, which is caught and becomes "country".
        try {
            String typeAndCategory = NLPGeoDictionaryUtil.getGeoType(dictType);
            return typeAndCategory.split("_")[1];
        }catch(Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while fetching geo dict type", e);
            return "country";
        } 
    }

    @Override
    public DataDictSpan getGeoDictSpans(final String[] tokens, Boolean doFuzzyMatch, Boolean doStemming) throws Exception {
        return NLPGeoDictionaryUtil.getGeoDictSpans(tokens, doFuzzyMatch, doStemming);
    }

    @Override
    public NERDictSpan[] getExactlyMatchedGeoDictSpans(DataDictSpan geoDictSpans, Boolean allowPartialEntries) {
        return NLPGeoDictionaryUtil.getExactlyMatchedGeoDictSpans(geoDictSpans, allowPartialEntries);
    }

    @Override
    public GeoDictType getGeoDictType(Span span, Span[] nerDictSpans) {
        return NLPGeoDictionaryUtil.getGeoDictType(span, nerDictSpans);
    }
    
    @Override
    public GeoDictType getGeoDictType(String geoData) {
        return null;
    }

    @Override
    public Boolean isValidGeoType(GeoDictType geoDictType) {
        return NLPGeoDictionaryUtil.isValidGeoType(geoDictType);
    }

    @Override
    public DBDataMatch[] getGeoDataMatches(String query, DBDetails dBDetails) throws NLPException, IOException {
        // Passes null as the allowed ID holders.
        return getGeoDataMatches(query, null, dBDetails);
    }
    
    @Override
    public DBDataMatch[] getGeoDataMatches(String query, Set<IDHolder> allowedIDHolders, DBDetails dBDetails) throws NLPException, IOException {
        // If synonym lookup fails, this array is empty and the method returns no matches.
        String[] synonymsArr = getSynonyms(query);
        Set<DBDataMatch> dataMatchSet = new HashSet<>();
        try {
            for (String criteriaVal : synonymsArr) {
                ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails, true);
                DBDataMatch[] dataMatches = dataMatchFinderImpl.getDataMatches(dBDetails, allowedIDHolders, criteriaVal);
                // Short values are kept only when they match exactly
                if (criteriaVal.length() <= 3){
                    DBDataMatch[] filteredDataMatches = filterGeoDataMatches(dataMatches, criteriaVal, dBDetails);
                    NLPGeoDataImpl.updateDBDataMatches(filteredDataMatches, dataMatchSet);
                }
                else{
                    NLPGeoDataImpl.updateDBDataMatches(dataMatches, dataMatchSet);
                }
            }
            // Duplicates across synonyms are removed through DBDataMatch equality, and result
            // order is not kept.
            return dataMatchSet.toArray(new DBDataMatch[dataMatchSet.size()]);
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Error while data matches for the Geo data",ex);
            // A failure partway through still returns the matches gathered from the synonyms
            // before it.
            return dataMatchSet.toArray(new DBDataMatch[dataMatchSet.size()]);
        }
    }

    @Override
    public DBDataMatch[] filterGeoColumnTypeMatches(DBDataMatch[] dataMatches, DBDetails dBDetails) {
    // Keeps matches whose column, looked up by cluster, table and column ID, has type GEO. A match
    // whose lookup throws is logged and dropped, and a null input gives an empty array.
    DBMetaInterface dbMetaImpl = DBMetaFactory.getDBMetaImpl();
    ArrayList<DBDataMatch> filteredDataMatchList = new ArrayList();
    if(dataMatches != null){
      for (DBDataMatch dataMatch : dataMatches) {
        try {
          IDHolder idHolder= dataMatch.getIDHolder();
          Long clusterID = idHolder.getClusterID();
          Long tableID = idHolder.getTableID();
          Long columnID= idHolder.getColumnID();            
          ColumnType columnType = dbMetaImpl.getColumnType(dBDetails, clusterID, tableID, columnID);
          if(columnType == ColumnType.GEO){
            filteredDataMatchList.add(dataMatch);
          }
        } catch (Exception ex) {
          LOGGER.log(Level.SEVERE, "Error filtering the data matches with GEO column type",ex);							
        }
      }
      return filteredDataMatchList.toArray(new DBDataMatch[0]);
    }
    else{
      return new DBDataMatch[0];
    }
  }
    
    @Override
    public String[] getSynonyms(String geoData) throws NLPException, IOException {
        try {
            // Lowercasing happens first, so both the dictionary lookup and the added query use the
            // lowercased text; for example, "USA" yields "usa" plus its synonyms. The set removes
            // repeats and loses order, and on any exception the query itself is not returned
            // either.
            geoData = NLPUtil.toLowerCase(geoData);
            String[] synonyms = NLPGeoDictionaryUtil.getSynonyms(geoData);
            Set<String> synonymsSet = new HashSet<>(Arrays.asList(synonyms));
            synonymsSet.add(geoData);
            synonyms = synonymsSet.toArray(new String[synonymsSet.size()]);
            return synonyms;
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Error while finding the synonyms for the given data", ex);
        }
        return new String[0];
    }

    @Override
    public String getOrgData(String synonym) {
        return null;
    }

    @Override
    public String getOrgData(String[] synonym) {
        return null;
    }
    
    public static void updateDBDataMatches(DBDataMatch[] orgDBDataMatchArr, Set<DBDataMatch> dictDBDataMatchSet) {
        // A null array adds nothing.
        if (orgDBDataMatchArr != null) {
            dictDBDataMatchSet.addAll(Arrays.asList(orgDBDataMatchArr));
        }
    }

    @Override
    public byte getStemmedMatchCategory(byte matchCategory) {
        // Geo matches have no separate stemmed category, so the input is returned unchanged.
        return matchCategory;
    }
    
    //Keeps the matches whose preprocessed value equals the criteria value
    private static DBDataMatch[] filterGeoDataMatches(DBDataMatch[] dataMatches, String criteriaVal, DBDetails dBDetails) {
        // A null input gives an empty array; a match whose value does not equal criteriaVal after
        // TreeUtil.preProcessValue, or whose preprocessing throws, is dropped.
        ArrayList<DBDataMatch> filteredDataMatchList = new ArrayList();
    if(dataMatches != null){
      for (DBDataMatch dataMatch : dataMatches) {
        try {
            String orgData = TreeUtil.preProcessValue(dataMatch.getOrgData());
            if(Objects.equals(orgData, criteriaVal)) {
                filteredDataMatchList.add(dataMatch);
            }
        } catch (Exception ex) {
          LOGGER.log(Level.SEVERE, "Error filtering the data matches with GEO column type",ex);							
        }
      }
      return filteredDataMatchList.toArray(new DBDataMatch[0]);
    }
    else{
      return new DBDataMatch[0];
    }
  }
}
