/*
 * Answers lookups over the skill configuration in a SkillObjectHolder, which is organised as
 * actions that contain modules that contain keys, each carrying flags, synonyms, class names and
 * guided-conversation responses. Most methods lowercase the action, module and key names they
 * receive before looking them up, so callers may pass any case. Some methods return null or false
 * when a level is missing, while others dereference each level directly and so need it to exist.
 * getModuleIdsMap and getModuleWiseColIdPairs turn the modules and keys of every action except
 * "default" into tables and columns, which getActionSkillDBDetails assembles into an NLPDataBase
 * and stores in NLPThreadLocal.
 */
package com.zoho.nlp.conversation.skills;

import com.zoho.nlp.NLPExceptions;
import com.zoho.nlp.conversation.modules.ActionDetails;
import com.zoho.nlp.conversation.modules.KeyDetails;
import com.zoho.nlp.conversation.modules.ModuleDetails;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.SealMode;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.datamodel.meta.NLPCluster;
import com.zoho.nlp.datamodel.meta.NLPColumn;
import com.zoho.nlp.datamodel.meta.NLPDataBase;
import com.zoho.nlp.datamodel.meta.NLPTable;
import com.zoho.nlp.dbdetails.ClusterDetails;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.threadlocal.NLPThreadLocalUtil;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SkillAPI 
{
	private static final Logger LOGGER = java.util.logging.Logger.getLogger(SkillAPI.class.getName());
	
	/**
	 * Single cluster id shared by every column IDHolder, the NLPCluster and the ClusterDetails
	 * built below, so all synthetic tables sit in one cluster.
	 */
	public static final Long CLUSTERID = new Long("1000");
    /**
     * Id of the synthetic database; it is also part of the thread-local key name built in
     * getActionSkillDBDetails.
     */
    public static final Long DBID = new Long("111111111111111111");
    
    /**
     * Returns the guided-conversation text prompt for one key of a module under an action. A null
     * action or module is replaced by the literal "null" before lookup, so it can only match an
     * entry configured under that name, while a null formBotKey stays null. The result is null if
     * the action, module, module keys or key are missing, or if the key has guided conversation
     * disabled or has none.
     */
    public static String getFormBotTextMessage(SkillObjectHolder skillObjectHolder, String action, String module, String formBotKey)
    {
    	if(action == null)
    	{
    		action = "null";
    	}
    	if(module == null)
    	{
    		module = "null";
    	}
    	if(action != null)
    	{
    		action = action.toLowerCase();
    	}
		if(module != null)
		{
			module = module.toLowerCase();
		}
    	if(formBotKey != null)
		{
			formBotKey = formBotKey.toLowerCase();
		}
    	
    	
    	ActionDetails actionDetails = skillObjectHolder.getActionDetails(action);
    	if(actionDetails != null)
    	{
    		ModuleDetails moduleDetails = actionDetails.getModuleDetails(module);
    		if(moduleDetails != null && moduleDetails.getModuleKeys() != null)
    		{
    			KeyDetails keyDetails = moduleDetails.getKeyDetails(formBotKey);
    			// A disabled key yields null even when a guided conversation is configured for it.
    			if(keyDetails != null && !keyDetails.isGuidedConversationDisabled() && keyDetails.getGuidedConversation() != null)
				{
		    		return keyDetails.getGuidedConversation().getTextResponse();
				}
    		}
    	}
    	
    	return null;
    }

    /**
     * Returns the action-level prompt with every literal "${value2}" replaced by the lowercased
     * module. For example, "Which ${value2}?" with module "Report" becomes "Which report?", and a
     * null module is written as "null". Matcher.replaceAll reads '$' and '\' in the replacement as
     * group syntax, so module text containing them is not copied literally. The result is null for
     * an unknown action, and the action must have a guided conversation.
     */
    public static String getFormBotTextMessage(SkillObjectHolder skillObjectHolder, String action, String module)
    {
    	if(action == null)
    	{
    		action = "null";
    	}
    	if(module == null)
    	{
    		module = "null";
    	}
    	if(action != null)
    	{
    		action = action.toLowerCase();
    	}
		if(module != null)
		{
			module = module.toLowerCase();
		}
    	
    	ActionDetails actionDetails = skillObjectHolder.getActionDetails(action);
    	if(actionDetails != null)
    	{
	    	String originalText = actionDetails.getGuidedConversation().getTextResponse();
	    	
	    	// The backslashes make '$', '{' and '}' literal, so only the exact placeholder text is
	    	// replaced.
	    	Pattern pattern = Pattern.compile("\\$\\{value2\\}");
	    	Matcher matcher = pattern.matcher(originalText);
	    	return matcher.replaceAll(module);
    	}
    	
    	return null;
    }
    
    /**
     * Returns the action's multipleMatches flag, or false when the action is unknown. A null
     * action is passed to the lookup as null, not as "null".
     */
    public static boolean isMultipleMatchesEnabledForAction(SkillObjectHolder skillObjectHolder, String action)
    {
    	if(action != null)
    	{
    		action = action.toLowerCase();
    	}
    	ActionDetails actionDetails = skillObjectHolder.getActionDetails(action);
    	if(actionDetails != null)
    		return actionDetails.isMultipleMatches();

    	return false;
    }
    
    /**
     * Returns 1 for any arguments.
     */
    public static int getFormBotLimit(String action, String module, String formBotKey)
    {
    	return 1;
    }
    
    
    /**
     * Lists the entities the form bot must collect. With no module (null, or "null" in any case),
     * the list holds only "MODULE". For an existing module it holds that module's mandatory keys,
     * and otherwise it is empty. Every path returns a new, modifiable ArrayList.
     */
    public static ArrayList<String> getFormBotEntities(SkillObjectHolder skillObjectHolder, String action, String module)
    {
    	if(action != null)
    	{
    		action = action.toLowerCase();
    	}
    	if(module != null)
    	{
    		module = module.toLowerCase();
    	}
    	// A null module is treated like "null".
    	if(module == null || module.equalsIgnoreCase("Null"))
    	{
    		// Copying the singleton list into an ArrayList lets callers add to or remove from the
    		// result.
    		return new ArrayList<String>(Collections.singletonList("MODULE"));
    	}

    	ActionDetails actionDetails = skillObjectHolder.getActionDetails(action);
    	if(actionDetails != null)
    	{
	    	ModuleDetails moduleDetails = actionDetails.getModuleDetails(module);
	    	if(moduleDetails != null)
	    	{
	    		// getMandatoryKeys repeats the action and module lookup, so it runs only once the
	    		// module is known to exist.
	    		return getMandatoryKeys(skillObjectHolder, action, module);
	    	}
    	}
    	
    	return new ArrayList<String>();
    }
    
    
    /**
     * Creates a new skill processor by reflection on each call. The action's class name is used
     * unless the module exists and names its own class. For example, action class A with module
     * class M gives M, and a module without a class gives A. Returns null if neither names a
     * class. An unknown action throws UNDEFINED_CONV_ACTION_SKILL_TYPE_FOUND, and any failure
     * while loading, instantiating or casting is logged and rethrown as
     * CANNOT_INIT_CONV_ACTION_SKILL_TYPE.
     */
    public static ConversationSkillProcessor getActionSkillInstance(SkillObjectHolder skillObjectHolder, String action, String module) throws Exception
    {
    	if(action != null)
    	{
    		action = action.toLowerCase();
    	}
		if(module != null)
		{
			module = module.toLowerCase();
		}
    	ActionDetails actionDetails = skillObjectHolder.getActionDetails(action);
		if(actionDetails == null)
		{
			LOGGER.log(Level.SEVERE, "Undefined skill type: {0} ", action);
			throw new NLPException(NLPExceptions.UNDEFINED_CONV_ACTION_SKILL_TYPE_FOUND);
		}
		
		try
		{
			String className = actionDetails.getClassName();
			
			ModuleDetails moduleDetails = actionDetails.getModuleDetails(module);
			if(moduleDetails != null && moduleDetails.getClassName() != null )
			{
				className = moduleDetails.getClassName();
			}
			
			if(className == null)
			{
				return null;
			}
			
			// newInstance needs an accessible no-argument constructor. A class that is not a
			// ConversationSkillProcessor fails the cast inside the try and so surfaces as the
			// CANNOT_INIT exception.
			return (ConversationSkillProcessor) Class.forName(className).newInstance();
		} 
		catch (Exception ex)
		{
			LOGGER.log(Level.SEVERE, "Error instantiating skill ", ex);
			throw new NLPException(NLPExceptions.CANNOT_INIT_CONV_ACTION_SKILL_TYPE);
		}
    }
    
    /**
     * Returns list-style prompt options. When no module is given, the action's own list response
     * is returned. Otherwise the action's modules are scanned for a name match, and the first
     * match whose key has an enabled guided conversation supplies the key's list response. Returns
     * null if the action is unknown or nothing matches.
     */
    public static String[] getFormBotListMessage(SkillObjectHolder skillObjectHolder, String action, String module, String formBotKey)
    {	
    	if(action != null)
    	{
    		action = action.toLowerCase();
    	}
		if(module != null)
		{
			module = module.toLowerCase();
		}
    	if(formBotKey != null)
		{
			formBotKey = formBotKey.toLowerCase();
		}
    	
    	ActionDetails actionDetails = skillObjectHolder.getActionDetails(action);
    	// A null module is treated like "null" and answered from the action level.
    	if(actionDetails != null && (module == null || module.equalsIgnoreCase("Null")))
    	{
    		return actionDetails.getGuidedConversation().getListResponse();
    	}

    	if(actionDetails != null)
    	{
	    	for(ModuleDetails moduleDetails : actionDetails.getModuleDetailsArr())
	    	{
	    		// This is a case-sensitive equals against the lowercased module, so only module
	    		// names stored in lowercase can match. A matching module whose key yields nothing
	    		// lets the loop continue to later modules of the same name.
	    		if(moduleDetails.getModuleName().equals(module))
	    		{
	    			if(moduleDetails.getModuleKeys() != null)
	    			{
	    				KeyDetails key = moduleDetails.getKeyDetails(formBotKey);
	    				// getKeyDetails may return null for an unknown key.
	    				if(key != null && !key.isGuidedConversationDisabled() && key.getGuidedConversation() != null)
						{
			    			return key.getGuidedConversation().getListResponse();
						}
	    			}
	    		}
	    	}
    	}
    	
    	return null;  
    }
    
    /**
     * Returns TRUE when the action exists and contains the module. An unknown action gives FALSE
     * rather than an exception.
     */
    public static Boolean isModuleExisit(SkillObjectHolder skillObjectHolder, String action, String module)
    {
    	if(action != null)
    	{
    		action = action.toLowerCase();
    	}
		if(module != null)
		{
			module = module.toLowerCase();
		}
    	
    	ActionDetails actionDetails = skillObjectHolder.getActionDetails(action);
    	if(actionDetails != null)
    	{
	    	ModuleDetails moduleDetails = actionDetails.getModuleDetails(module);
	    	if(moduleDetails != null)
	    	{
	    		return Boolean.TRUE;
	    	}
    	}
    	
    	return Boolean.FALSE;
    }
    

    /**
     * Returns the first module flagged as default skill, in the order of the action's module
     * array, or null if none is flagged. The action must exist, because its details are used
     * without a null check.
     */
    public static ModuleDetails getDefaultModuleDetails(SkillObjectHolder skillObjectHolder, String action)
    {
    	if(action != null)
    	{
    		action = action.toLowerCase();
    	}
    	
    	ActionDetails actionDetails = skillObjectHolder.getActionDetails(action);
	
    	for(ModuleDetails moduleDetails : actionDetails.getModuleDetailsArr())
    	{
    		if(moduleDetails.getIsDefaultSkill())
    		{
    			return moduleDetails;
    		}
    	}
    	
    	return null;
    }
    
    /**
     * Maps a module synonym to its canonical module name, searching the modules of every action in
     * order; the first case-insensitive synonym hit wins. With no hit the lowercased input comes
     * back, so an unknown "Widget" returns "widget". A null name matches no synonym and returns
     * null.
     */
    public static String getOriginalModuleName(SkillObjectHolder skillObjectHolder, String moduleName)
    {
    	if(moduleName != null)
    	{
    		moduleName = moduleName.toLowerCase();
    	}
    	
    	for(ActionDetails actionDetails : skillObjectHolder.getActionDetailsArr())
    	{
    		for(ModuleDetails moduleDetails : actionDetails.getModuleDetailsArr())
    		{
            	String[] synonymsArr = moduleDetails.getSynonyms();
            	if(synonymsArr != null)
            	{
            		for(String synonym : synonymsArr)
            		{
            			// equalsIgnoreCase makes the lowercasing above irrelevant to matching; it
            			// only affects the fallback value returned below.
            			if(synonym.equalsIgnoreCase(moduleName))
                		{
            				return moduleDetails.getModuleName();
                		}
            		}
            	}
    		}
    	}
    	
    	return moduleName;
    }
    
    
    /**
     * Returns the canonical key name for a synonym within the named module, checking every action
     * that has that module; the first hit wins. Unlike getOriginalModuleName, it returns null when
     * nothing matches. Each matching module must have a keys array, and each key a synonyms array,
     * because both are iterated directly.
     */
    public static String getOriginalKeyName(SkillObjectHolder skillObjectHolder, String module, String keyName)
    {
    	if(keyName != null)
    	{
    		keyName = keyName.toLowerCase();
    	}
    	
    	if(module != null)
    	{
    		module = module.toLowerCase();
    	}
    	
    	if(keyName != null)
		{
    		keyName = keyName.toLowerCase();
		}
    	
    	for(ActionDetails actionDetails : skillObjectHolder.getActionDetailsArr())
    	{
    		ModuleDetails moduleDetails = actionDetails.getModuleDetails(module);
    		if(moduleDetails != null)
    		{
		    	for(KeyDetails keyDetails : moduleDetails.getModuleKeys())
		    	{
		    		String[] synonymsArr = keyDetails.getSynonyms();
		        	
		    		for(String synonym : synonymsArr)
		    		{
		    			if(synonym.equalsIgnoreCase(keyName))
		    			{
		    				return keyDetails.getKeyName();
		    			}
		    		}
		    	}
    		}
    	}
    	
    	return null;
    }

    

    
    /**
     * Same search as getOriginalKeyName, but across every key of every module of every action,
     * including "default". When two modules share a key synonym, the one earlier in the
     * configuration wins.
     */
    public static String getOriginalKeyNameWithoutModule(SkillObjectHolder skillObjectHolder, String keyName)
    {
    	if(keyName != null)
    	{
    		keyName = keyName.toLowerCase();
    	}
    	
    	for(ActionDetails actionDetails : skillObjectHolder.getActionDetailsArr())
    	{
    		for(ModuleDetails moduleDetails : actionDetails.getModuleDetailsArr())
    		{
		    	for(KeyDetails keyDetails : moduleDetails.getModuleKeys())
		    	{
		    		String[] synonymsArr = keyDetails.getSynonyms();
		        	
		    		for(String synonym : synonymsArr)
		    		{
		    			
		    			if(synonym.equalsIgnoreCase(keyName))
		    			{
		    				return keyDetails.getKeyName();
		    			}
		    		}
		    	}
    		}
    	}
    	
    	return null;
    }
    
    
    
    /**
     * The action and module must exist, since the lookups are chained without null checks. Returns
     * true when the module defines the key.
     */
    public static boolean isModuleKeyPresentInAction(SkillObjectHolder skillObjectHolder, String action, String module, String key)
    {
    	if(action != null)
    	{
    		action = action.toLowerCase();
    	}
    	if(module != null)
    	{
    		module = module.toLowerCase();
    	}
    	if(key != null)
    	{
    		key = key.toLowerCase();
    	}
    	
    	if(skillObjectHolder.getActionDetails(action).getModuleDetails(module).getKeyDetails(key) != null)
    	{
    		return true;
    	}
    	return false;
    }
    
    /**
     * Returns the key's matchesNeeded flag, so the action, module and key must all exist.
     * isMatchesRequiredForKey reads the same flag but returns false for a missing level.
     */
    public static boolean isValidationRequiredForKey(SkillObjectHolder skillObjectHolder, String action, String module, String key)
    {
    	if(action != null)
    	{
    		action = action.toLowerCase();
    	}
    	if(module != null)
    	{
    		module = module.toLowerCase();
    	}
    	if(key != null)
    	{
    		key = key.toLowerCase();
    	}
    	
    	if(skillObjectHolder.getActionDetails(action).getModuleDetails(module).getKeyDetails(key).isMatchesNeeded())
    	{
    		return true;
    	}
    	return false;
    }
    
    
    /**
     * Collects the names of keys flagged matchesNeeded into a set, so duplicate names collapse and
     * iteration order is unspecified. The action and module must exist, and the module must have a
     * keys array.
     */
    public static HashSet<String> getMatchesRequiredKeys(SkillObjectHolder skillObjectHolder, String action, String module)
    {
    	if(action != null)
    	{
    		action = action.toLowerCase();
    	}
    	if(module != null)
    	{
    		module = module.toLowerCase();
    	}
    	
    	
    	ModuleDetails moduleDetails = skillObjectHolder.getActionDetails(action).getModuleDetails(module);
    	HashSet<String> keyNamesArr = new HashSet<String>();
    	for(KeyDetails keyDetails : moduleDetails.getModuleKeys())
    	{
    		if(keyDetails.isMatchesNeeded())
    		{
    			keyNamesArr.add(keyDetails.getKeyName());
    		}
    	}
    	
    	return keyNamesArr;
    }
    
    /**
     * Maps each lowercased module name to its module id, for every action except one named
     * "default" in any case. If the same module name appears under two actions, the later action's
     * id replaces the earlier one.
     */
    public static HashMap<String,Long> getModuleIdsMap(SkillObjectHolder skillObjectHolder)
    {
    	HashMap<String,Long> moduleVsModuleIdMap = new HashMap<String,Long>();
    	
    	for(ActionDetails actionDetails : skillObjectHolder.getActionDetailsArr())
    	{
    		if(!actionDetails.getActionName().equalsIgnoreCase("default"))
    		{
    			for(ModuleDetails moduleDetails : actionDetails.getModuleDetailsArr())
    			{
    				moduleVsModuleIdMap.put(moduleDetails.getModuleName().toLowerCase(), moduleDetails.getId());
    			}
    		}
    	}
    			
    	return moduleVsModuleIdMap;
    }
    
    /**
     * For the same modules as getModuleIdsMap, groups each key, as a Pair of key name and
     * IDHolder(CLUSTERID, module id, key id), under its lowercased module name. Modules with null
     * keys add no entry, and same-named modules under different actions share one set.
     */
    public static HashMap<String, HashSet<Pair>> getModuleWiseColIdPairs(SkillObjectHolder skillObjectHolder)
    {
    	HashMap<String, HashSet<Pair>> moduleVsColIdsPairMap = new HashMap<String, HashSet<Pair>>();
    	for(ActionDetails actionDetails : skillObjectHolder.getActionDetailsArr())
    	{
    		if(!actionDetails.getActionName().equalsIgnoreCase("default"))
    		{
    			for(ModuleDetails moduleDetails : actionDetails.getModuleDetailsArr())
    			{
    				if(moduleDetails.getModuleKeys() != null)
    				for(KeyDetails keyDetails : moduleDetails.getModuleKeys())
    				{
    					IDHolder colIdHolder = new IDHolder(CLUSTERID, moduleDetails.getId(), keyDetails.getId());
    					Pair<String, IDHolder> colIdHolderPair = new Pair<String, IDHolder>(keyDetails.getKeyName(), colIdHolder);
    					// A new set is used only when the module has no entry yet. Otherwise the
    					// existing set is fetched, extended and put back under the same name.
    					HashSet<Pair> colIdSet = new HashSet<Pair>();
    					if(moduleVsColIdsPairMap.containsKey(moduleDetails.getModuleName().toLowerCase()))
    					{
    						colIdSet = moduleVsColIdsPairMap.get(moduleDetails.getModuleName().toLowerCase());
    					}
    					colIdSet.add(colIdHolderPair);
    					moduleVsColIdsPairMap.put(moduleDetails.getModuleName().toLowerCase(), colIdSet);
    				}
    			}
    		}
    	}
    	return moduleVsColIdsPairMap;
    }
    
    /**
     * Returns the names of mandatory keys in the module's key order. The action and module must
     * exist, and the module must have a keys array.
     */
    public static ArrayList<String> getMandatoryKeys(SkillObjectHolder skillObjectHolder, String action, String module)
    {
    	if(action != null)
    	{
    		action = action.toLowerCase();
    	}
    	if(module != null)
    	{
    		module = module.toLowerCase();
    	}
    	
    	ArrayList<String> mandatoryKeysArr = new ArrayList<String>();
    	
    	ModuleDetails moduleDetails = skillObjectHolder.getActionDetails(action).getModuleDetails(module);
    	for(KeyDetails keyDetails : moduleDetails.getModuleKeys())
    	{
    		if(keyDetails.isMandatory())
    		{
    			mandatoryKeysArr.add(keyDetails.getKeyName());
    		}
    	}
    	
    	return mandatoryKeysArr;
    }
    
    /**
     * Maps a criteria key through a fixed, case-sensitive table. For example, "reportname" gives
     * "report", while "ReportName" or any unlisted key gives null. The map is rebuilt on every
     * call.
     */
    public static String getModuleNameForCriteriaKey(String criteriaKey)
    {
    	 Map<String,String> dataMap = new HashMap<String,String>();
		 dataMap.put("reportname", "report");
	  	 dataMap.put("foldername", "folder");
	  	 dataMap.put("dashboardname", "dashboard");
	  	 dataMap.put("tablename", "table");
    	
    	 return dataMap.get(criteriaKey);
    }
    
    /**
     * Builds the synthetic data model. Each module from getModuleIdsMap becomes an NLPTable with
     * its id and lowercased name, and each of its keys becomes a PLAIN column with NO_PROPERTY.
     * All tables go into one NLPCluster, inside an NLPDataBase stored in NLPThreadLocal. The
     * returned DBDetails holds only the database and cluster ids; the table metadata lives in the
     * stored NLPDataBase. Any exception is logged and null is returned.
     */
    public static DBDetails getActionSkillDBDetails(SkillObjectHolder skillObjectHolder)
	{
    	try
    	{
    		
			ArrayList<NLPTable> nlpTablesList = new ArrayList<NLPTable>();
			HashMap<String, Long> moduleNameVsId = getModuleIdsMap(skillObjectHolder);
			HashMap<String, HashSet<Pair>> moduleNameVsColdIdPairs = getModuleWiseColIdPairs(skillObjectHolder);
			if(moduleNameVsId != null)
			{
				for(Map.Entry<String, Long> entry : moduleNameVsId.entrySet())
				{
					// Table order follows HashMap iteration and is therefore unspecified.
					NLPTable nlpTable = new NLPTable(entry.getValue(), entry.getKey(), null, null, null, null);
					// The two maps are built from the same filter, but a module with no keys has
					// no entry in the pairs map, so its table gets no columns.
					HashSet<Pair> colNameVsIdHolders = moduleNameVsColdIdPairs.get(entry.getKey());
					if(colNameVsIdHolders != null)
					for(Pair pair : colNameVsIdHolders)
					{
						// The column id is the key id placed in the IDHolder by
						// getModuleWiseColIdPairs, and the column name is the key name from the
						// pair.
						NLPColumn nlpColumn = new NLPColumn(((IDHolder) pair.getSecond()).getColumnID(), pair.getFirst().toString(), ColumnType.PLAIN, ColumnProperty.NO_PROPERTY, null, null, null);
						nlpTable.addNLPColumn(nlpColumn);
					}
					nlpTablesList.add(nlpTable);
				}
			}
			
			NLPCluster nlpCluster = new NLPCluster(CLUSTERID);
			for(NLPTable table : nlpTablesList)
			{
				nlpCluster.addTable(table);
			}
			ClusterDetails[] clusterDetails = new ClusterDetails[]{new ClusterDetails(CLUSTERID)};
			
			DBDetails actionSkillDbDetails = new DBDetails(DBID,clusterDetails);
			if(actionSkillDbDetails == null)
			{
				return null;
			}
			SealMode sealMode = NLPUtil.getSealMode();
			// With language value L and seal mode S, the name is
			// "NLPCLUSTERKEY111111111111111111_L_S". A different language or seal mode gives a
			// different key, so the models do not overwrite each other.
			String dbClusterName = "NLPCLUSTERKEY" + DBID + "_" + DataModelAPI.getLanguageForDB().getValue() + "_" + sealMode.name();
			String nlpDataModelKey = NLPThreadLocalUtil.getNLPDataModelThreadLocalKey(dbClusterName);
			NLPDataBase actionSkillDataBase = new NLPDataBase(DBID);
			
			actionSkillDataBase.addCluster(nlpCluster);
			
			NLPThreadLocal.setAttribute(nlpDataModelKey, actionSkillDataBase);
			return actionSkillDbDetails;
    	}
    	catch(Exception e)
    	{
    		LOGGER.log(Level.SEVERE, "Exception occurred while build action skill db details", e);
    	}
    	
    	return null;
		
	}
	
    
    /**
     * A null module returns FALSE without any lookup. Otherwise the action and module must exist,
     * and the module's own extraction flag is returned.
     */
    public static Boolean isExtractionNeeded(SkillObjectHolder skillObjectHolder, String action, String module)
    {
    	if(action != null)
    	{
    		action = action.toLowerCase();
    	}
    	if(module != null)
    	{
    		module = module.toLowerCase();
    		
    		ModuleDetails moduleDetails = skillObjectHolder.getActionDetails(action).getModuleDetails(module);
    		
    		return moduleDetails.getIsExtractionNeeded(); 
    	}

    	return Boolean.FALSE;
    }
    
    /**
     * Returns null only when both names are null. If just one is null it is still passed on, so
     * the action lookup must succeed for the given name.
     */
    public static ModuleDetails getModuleDetails(SkillObjectHolder skillObjectHolder, String action, String module)
    {
    	if(action == null && module == null)
    	{
    		return null;
    	}
    	if(action != null)
    	{
    		action = action.toLowerCase();
    	}
    	if(module != null)
    	{
    		module = module.toLowerCase();
    	}
    	
    	return skillObjectHolder.getActionDetails(action).getModuleDetails(module);
    }
    
    /**
     * Returns the key's useDefaultValue flag, or false when the action, module or key is missing.
     */
    public static boolean isKeyWithDefaultValue(SkillObjectHolder skillObjectHolder, String action, String module, String key)
    {
    	if(action != null)
    	{
    		action = action.toLowerCase();
    	}
    	if(module != null)
    	{
    		module = module.toLowerCase();
    	}
    	if(key != null)
    	{
    		key = key.toLowerCase();
    	}
    	
    	ActionDetails actionDetails = skillObjectHolder.getActionDetails(action);
    	if(actionDetails != null)
    	{
    		ModuleDetails moduleDetails = actionDetails.getModuleDetails(module);
	    	if(moduleDetails != null)
	    	{
	    		KeyDetails keyDetails = moduleDetails.getKeyDetails(key);
	    		if(keyDetails != null) 
	    		{
	    			return keyDetails.useDefaultValue();
	    		}
	    	}
    	}
    	
    	return false;
    }
    
    /**
     * Returns the name of the key's default enum, or null when any level is missing. A found key
     * must have a default enum, because getName is called on it directly.
     */
    public static String getDefaultEnumForKey(SkillObjectHolder skillObjectHolder, String action, String module, String key)
    {
    	if(action != null)
    	{
    		action = action.toLowerCase();
    	}
    	if(module != null)
    	{
    		module = module.toLowerCase();
    	}
    	if(key != null)
    	{
    		key = key.toLowerCase();
    	}
    	
    	ActionDetails actionDetails = skillObjectHolder.getActionDetails(action);
    	if(actionDetails != null)
    	{
	    	ModuleDetails moduleDetails = actionDetails.getModuleDetails(module);
	    	if(moduleDetails != null) 
	    	{
	    		KeyDetails keyDetails = moduleDetails.getKeyDetails(key);
	    		if(keyDetails != null)
	    		{
	    			return keyDetails.getDefaultEnum().getName();
	    		}
	    	}
    	}
    	
    	return null;
    }
    
    /**
     * Returns the key's matchesNeeded flag, or false when any level is missing.
     */
    public static boolean isMatchesRequiredForKey(SkillObjectHolder skillObjectHolder, String action, String module, String key)
    {
    	if(action != null)
    	{
    		action = action.toLowerCase();
    	}
    	if(module != null)
    	{
    		module = module.toLowerCase();
    	}
    	if(key != null)
    	{
    		key = key.toLowerCase();
    	}
    	
    	ActionDetails actionDetails = skillObjectHolder.getActionDetails(action);
    	if(actionDetails != null) 
    	{
    		ModuleDetails moduleDetails = actionDetails.getModuleDetails(module);
	    	if(moduleDetails != null) 
	    	{
	    		KeyDetails keyDetails = moduleDetails.getKeyDetails(key);
	    		if(keyDetails != null)
	    		{
	    			return keyDetails.isMatchesNeeded();
	    		}
	    	}
    	}
    	
    	return false;
    }
    
    /**
     * Single-key counterpart of getMandatoryKeys, returning false instead of failing when any
     * level is missing.
     */
    public static boolean isMandatoryKey(SkillObjectHolder skillObjectHolder, String action, String module, String key)
    {
    	if(action != null)
    	{
    		action = action.toLowerCase();
    	}
    	if(module != null)
    	{
    		module = module.toLowerCase();
    	}
    	if(key != null)
    	{
    		key = key.toLowerCase();
    	}
    	
    	ActionDetails actionDetails = skillObjectHolder.getActionDetails(action);
    	if(actionDetails != null) 
    	{
    		ModuleDetails moduleDetails = actionDetails.getModuleDetails(module);
	    	if(moduleDetails != null) 
	    	{
	    		KeyDetails keyDetails = moduleDetails.getKeyDetails(key);
	    		if(keyDetails != null)
	    		{
	    			return keyDetails.isMandatory();
	    		}
	    	}
    	}
    	
    	return false;
    }
    
    /**
     * Returns the key's helper keys array as provided by KeyDetails, or null when any level is
     * missing.
     */
    public static String[] getResolveWithKeys(SkillObjectHolder skillObjectHolder, String action, String module, String key)
    {
    	if(action != null)
    	{
    		action = action.toLowerCase();
    	}
    	if(module != null)
    	{
    		module = module.toLowerCase();
    	}
    	if(key != null)
    	{
    		key = key.toLowerCase();
    	}
    	
    	ActionDetails actionDetails = skillObjectHolder.getActionDetails(action);
    	if(actionDetails != null) 
    	{
    		ModuleDetails moduleDetails = actionDetails.getModuleDetails(module);
	    	if(moduleDetails != null) 
	    	{
	    		KeyDetails keyDetails = moduleDetails.getKeyDetails(key);
	    		if(keyDetails != null)
	    		{
	    			return keyDetails.getHelperKeys();
	    		}
	    	}
    	}
    	
    	return null;
    }
    
    /**
     * Follow-up extraction is on if either the module or its action enables it. For example,
     * module false and action true give true. An unknown or null module falls back to the action's
     * flag alone, and an unknown action gives false.
     */
    public static boolean isExtractionForFollowUpEnabled(SkillObjectHolder skillObjectHolder, String action, String module)
    {
    	if(action != null)
    	{
    		action = action.toLowerCase();
    	}
    	if(module != null)
    	{
    		module = module.toLowerCase();
    	}
    	
    	ActionDetails actionDetails = skillObjectHolder.getActionDetails(action);
    	if(actionDetails != null)
    	{
	    	ModuleDetails moduleDetails = actionDetails.getModuleDetails(module);
	    	if(moduleDetails != null) 
	    	{
	    		return moduleDetails.isFollowUpExtractionEnabled() || actionDetails.isFollowUpExtractionEnabled();
	    	}
	    	
	    	return actionDetails.isFollowUpExtractionEnabled();
    	}
    	
    	return false;
    }
    
    /**
     * True only when the key needs matches and is not yet resolved. For example, matchesNeeded
     * true with isKeyResolved true gives false, and any missing level gives false.
     */
    public static boolean isResolveRequiredForKey(SkillObjectHolder skillObjectHolder, String action, String module, String key)
    {
    	if(action != null)
    	{
    		action = action.toLowerCase();
    	}
    	if(module != null)
    	{
    		module = module.toLowerCase();
    	}
    	if(key != null)
    	{
    		key = key.toLowerCase();
    	}
    	
    	ActionDetails actionDetails = skillObjectHolder.getActionDetails(action);
    	if(actionDetails != null)
    	{
	    	ModuleDetails moduleDetails = actionDetails.getModuleDetails(module);
	    	if(moduleDetails != null) 
	    	{
	    		KeyDetails keyDetails = moduleDetails.getKeyDetails(key);
	    		if(keyDetails != null) 
	    		{
	    			return keyDetails.isMatchesNeeded() && ! keyDetails.getIsKeyResolved();
	    		}
	    	}
    	}
    	
    	return false;
    }
    
    /**
     * Returns the name of the key this key resolves to, or null when any level is missing or none
     * is set.
     */
    public static String getResolveToKey(SkillObjectHolder skillObjectHolder, String action,String module, String key)
    {
    	if(action != null)
    	{
    		action = action.toLowerCase();
    	}
    	if(module != null)
    	{
    		module = module.toLowerCase();
    	}
    	if(key != null)
    	{
    		key = key.toLowerCase();
    	}
    	
    	ActionDetails actionDetails = skillObjectHolder.getActionDetails(action);
    	if(actionDetails != null)
    	{
    		ModuleDetails moduleDetails = actionDetails.getModuleDetails(module);
        	if(moduleDetails != null) 
        	{
        		KeyDetails keyDetails = moduleDetails.getKeyDetails(key);
        		if(keyDetails != null) 
        		{
        			return keyDetails.getResolveToKey();
        		}
        	}
    	}
    	
    	return null;
    }
    
    /**
     * Reverse of getResolveToKey: returns the first key, in module order, whose resolve-to key
     * equals resolveKey ignoring case. A null resolveKey or no match gives null, and a found
     * module must have a keys array.
     */
    public static String getOriginalKeyUsingResolveKey(SkillObjectHolder skillObjectHolder, String action, String module, String resolveKey)
    {
    	if(action != null)
    	{
    		action = action.toLowerCase();
    	}
    	if(module != null)
    	{
    		module = module.toLowerCase();
    	}
    	if(resolveKey != null)
    	{
    		resolveKey = resolveKey.toLowerCase();
    	}
    	
    	ActionDetails actionDetails = skillObjectHolder.getActionDetails(action);
    	if(actionDetails != null)
    	{
	    	ModuleDetails moduleDetails = actionDetails.getModuleDetails(module);
	    	if(moduleDetails != null)
	    	{
		    	KeyDetails[] keyDetailsArr = moduleDetails.getModuleKeys();
		    	for(KeyDetails keyDetails : keyDetailsArr)
		    	{
		    		if(keyDetails.getResolveToKey() != null && resolveKey != null && keyDetails.getResolveToKey().equalsIgnoreCase(resolveKey))
		    		{
		    			return keyDetails.getKeyName();
		    		}
		    	}
	    	}
    	}

		return null;
    }
    
    
    /**
     * Derives a key name from the type without reading the configuration; type and module must be
     * non-null. Mail, slide and slideshow modules yield the view name key when the type equals
     * viewType ignoring case, or when viewType is null and this is the last module. Any other case
     * appends "name", so "Report" gives "reportname", which getModuleNameForCriteriaKey maps back
     * to "report".
     */
    public static String getOriginalKeyUsingResolveKey(String type, String module, QueryDetails queryDetails, String viewType, boolean isLastModule)
    {
    	// mail and slide modules resolve to the view name key when the type is the view type
    	if((module.equalsIgnoreCase("mail") || module.equalsIgnoreCase("slide") || module.equalsIgnoreCase("slideshow")) && (type.equalsIgnoreCase(viewType) || ((viewType == null) && isLastModule)))
    	{
    		// Evaluates to "viewname", matching the lowercase form of the other key names.
    		return "VIEWNAME".toLowerCase();
    	}
    	
    	return type.toLowerCase() + "name";
    }
    
 
    /**
     * Returns the first key flagged as default, in module key order. Returns null when the action
     * or module is missing, the module has no keys, or no key is flagged.
     */
    public static String getDefaultKeyForModule(SkillObjectHolder skillObjectHolder, String action, String module)
    {
    	if(action != null)
    	{
    		action = action.toLowerCase();
    	}
    	if(module != null)
    	{
    		module = module.toLowerCase();
    	}
    	
    	ActionDetails actionDetails = skillObjectHolder.getActionDetails(action);
    	if(actionDetails != null)
    	{
	    	ModuleDetails moduleDetails = actionDetails.getModuleDetails(module);
	    	if(moduleDetails != null)
			{
				if(moduleDetails.getModuleKeys() != null)
				{
					for(KeyDetails keyDetails : moduleDetails.getModuleKeys())
					{
						if(keyDetails.isDefaultKey())
						{
							return keyDetails.getKeyName(); 
						}
					}
				}
			}
    	}
    	
    	return null;
    }
    
    /**
     * Returns whether this specific key is flagged as default, and false when any level or the
     * keys array is missing.
     */
    public static boolean isDefaultKeyForModule(SkillObjectHolder skillObjectHolder, String action, String module, String key)
    {
    	if(action != null)
    	{
    		action = action.toLowerCase();
    	}
    	if(module != null)
    	{
    		module = module.toLowerCase();
    	}
    	if(key != null)
    	{
    		key = key.toLowerCase();
    	}
    	
    	ActionDetails actionDetails = skillObjectHolder.getActionDetails(action);
    	if(actionDetails != null)
    	{
	    	ModuleDetails actionsDetail = actionDetails.getModuleDetails(module);
	    	if(actionsDetail != null)
			{
				if(actionsDetail.getModuleKeys() != null)
				{
					KeyDetails keyDetails = actionsDetail.getKeyDetails(key);
					if(keyDetails != null)
					{
						return keyDetails.isDefaultKey();
					}
				}
			}
    	}
    	
    	return false;
    }
    
    /**
     * Only the action and module are lowercased here; the key is passed to getKeyDetails in the
     * caller's case. Returns the key's generate-value implementation name, or null when any level
     * is missing.
     */
    public static String getGenerateValueImplForKey(SkillObjectHolder skillObjectHolder, String action, String module, String key)
    {
    	if(action != null)
    	{
    		action = action.toLowerCase();
    	}
    	if(module != null)
    	{
    		module = module.toLowerCase();
    	}
    	
    	ActionDetails actionDetails = skillObjectHolder.getActionDetails(action);
    	if(actionDetails != null)
    	{
	    	ModuleDetails moduleDetails = actionDetails.getModuleDetails(module);
	    	if(moduleDetails != null)
	    	{
	    		KeyDetails keyDetails = moduleDetails.getKeyDetails(key);
				if(keyDetails != null)
				{
					return keyDetails.getGenerateValueImpl();
				}
	    	}
    	}
    	
    	return null;
    }
}
