/*
 * Declares, with no fields or shared state, every operation a skill engine uses to tie query
 * tokens to keys, find matching id holders through DBDetails, and read or build filter criteria on
 * a QueryDetails. In this document, AddActionSkillEngine reads getkeyVsToken to label view
 * information, and both engines pass their handler on to ActionSkillHelper.
 */
package com.zoho.nlp.conversation.skills.action;

import com.zoho.nlp.conversation.skills.SkillObjectHolder;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dataholder.core.QDFilter;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.querydetails.QDCommonEntity;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.viewsmetadata.SearchableViewsMetaData;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ActionSkillMatchesHandler {
    
    
    /**
     * getViewInformationForOutput looks up each filter's joined token string with getVal on this
     * map, so the map must answer those token strings as lookups.
     */
    public abstract BidirectionalMap<String, String> getkeyVsToken(QueryDetails queryDetails);

    public abstract SearchableViewsMetaData getFinalSearchableObject(QueryDetails queryDetails);

    public abstract void standardizeCriteriaKeys(QueryDetails queryDetails);

    /**
     * Both overloads report their outcome only as a boolean, one taking a single value and the
     * other a JSONArray of ids.
     */
    public abstract boolean getCriteriaWithKey(QueryDetails queryDetails, String responseKey, String value);

    public abstract boolean getCriteriaWithKey(QueryDetails queryDetails, String field, JSONArray ids);

    public abstract Set<Pair> getMatchedTypeIdHolders(String token, int i, DBDetails dbDetails);

    public abstract List<Set<Pair>> getMatchedIdHoldersForColumnName(String token, int[] otherMatches, DBDetails dbDetails);

    public abstract String getMatchedToken(String matchedKey, DBDetails dbDetails);

    public abstract QDFilter[] getQDCriteriaEntity(QueryDetails queryDetails, JSONObject match);

    /**
     * Receives a second handler as a parameter as well as being called on one.
     */
    public abstract LinkedHashMap<String, String> populateMatchesForEntities(SkillObjectHolder skillObjectHolder, ActionSkillMatchesHandler actionSkillMatchesHandler, QueryDetails queryDetails, QDFilter criteriaToDelete, DBDetails dbDetails);

    public abstract HashMap<String, String> filterStageWiseMatches(QueryDetails queryDetails, HashMap<String, HashMap<String, String>> matches);

    public abstract JSONArray getValueForKey(SkillObjectHolder skillObjectHolder, QueryDetails queryDetails, String matchedToken, Object value, DBDetails dbDetails);

    public abstract String getCriteriaValueWithKey(QueryDetails queryDetails, String key);

    public abstract QDCommonEntity getCommonEntityWithType(QueryDetails queryDetails, String string);

}
