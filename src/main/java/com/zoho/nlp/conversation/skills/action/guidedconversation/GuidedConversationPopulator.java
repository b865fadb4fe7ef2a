/*
 * Fills in guided-conversation prompts for action skills from templates already loaded into
 * GuidedConversationTemplatesLoader. populateGuidedConversation indexes the actions by name. For
 * each action it builds or updates an action-level GuidedConversation whose choices are the
 * action's module names, and for each module key it builds or updates a key-level one whose
 * choices are the key's enabled enum names. Prompt text is a template's text with ${value}
 * replaced by the lowercased action or key name. Templates must be loaded first: with an empty
 * map, action-level entries become null and key-level entries get no text.
 */
package com.zoho.nlp.conversation.skills.action.guidedconversation;

import com.zoho.nlp.conversation.modules.ActionDetails;
import com.zoho.nlp.conversation.modules.KeyDetails;
import com.zoho.nlp.conversation.modules.ModuleDetails;
import com.zoho.nlp.conversation.modules.ModuleKeyEnum;
import com.zoho.nlp.machinetranslation.langdetect.Language;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GuidedConversationPopulator 
{
	private static final Logger LOGGER = Logger.getLogger(GuidedConversationPopulator.class.getName());
	
	
	public static void populateGuidedConversation(ArrayList<ActionDetails> actionDetailsArr, String service, Language language) 
	{
		try 
		{
			// Keyed by action name, so when two actions share a name only the later one is
			// processed. HashMap iteration order is unspecified.
			HashMap<String, ActionDetails> actionDetailsHashMap = new HashMap<>();
			for(ActionDetails actionDetails : actionDetailsArr) 
			{
				actionDetailsHashMap.put(actionDetails.getActionName(), actionDetails);
			}
			if(!actionDetailsHashMap.isEmpty())
			{
				for(Map.Entry<String, ActionDetails> entry : actionDetailsHashMap.entrySet())
				{
					
					String actionName = entry.getKey();
					ActionDetails actionDetails = entry.getValue();
					
					// Non-null module names collected here become the action's list of choices.
					ArrayList<String> moduleNames = new ArrayList<>();
					populateModuleNamesForAction(actionDetails, moduleNames);
					
					// The result replaces the action's current GuidedConversation, so a null
					// return clears any existing one.
					GuidedConversation guidedConversation = updateTemplateForAction(actionDetails, moduleNames, actionDetails.getGuidedConversation());
					actionDetails.setGuidedConversation(guidedConversation);
					
					// Like populateModuleNamesForAction, this loop skips an action whose
					// getModuleDetailsArr is null.
					if(actionDetails.getModuleDetailsArr() != null)
					{
						for(ModuleDetails module : actionDetails.getModuleDetailsArr()) 
						{
							// Each module's keys get their own key-level GuidedConversation,
							// tagged with this action and module name.
							updateTemplateForModuleKey(actionName, module.getModuleName(), module.getModuleKeys());
						}
					}
				}
			}
		}
		catch(Exception e) 
		{
			// An exception stops the remaining actions; actions already handled keep their
			// updates.
			LOGGER.log(Level.SEVERE, "Exception in populating guided conversation for action skill", e);
		}
	}
	
	
	/**
	 * Returns null when the action has no named modules, or when the template map lacks the
	 * default gd_action entry, even if the action names its own template id. Otherwise it prefers
	 * the action's own template id and falls back to gd_action.
	 */
	private static GuidedConversation updateTemplateForAction(ActionDetails actionDetails, ArrayList<String> moduleNames, GuidedConversation guidedConversation) 
	{
		if(actionDetails != null && !moduleNames.isEmpty())
		{
			if(!GuidedConversationTemplatesLoader.guidedConversationTemplatesMap.isEmpty() && GuidedConversationTemplatesLoader.guidedConversationTemplatesMap.containsKey(GuidedConversationConstants.DEFAULT_ACTION_GUIDED_CONVERSATION_ID))
			{
				String guidedConverstaionId = actionDetails.getGuidedConversationId() != null? actionDetails.getGuidedConversationId() : GuidedConversationConstants.DEFAULT_ACTION_GUIDED_CONVERSATION_ID;
				GuidedConversationFormEntity guidedConversationFormEntity = GuidedConversationTemplatesLoader.getFormEntity(guidedConverstaionId);
				// Null when the chosen id has no entry in the map, for example a custom id that
				// was never loaded.
				String guidedTextResponse = getGuidedConversationTextResponse(actionDetails.getActionName(), guidedConversationFormEntity);
				
				String[] guidedListResponse = moduleNames.toArray(new String[0]);
				
				// An existing object keeps its old text when no template text was found, but its
				// choices are always replaced by the current module names.
				if(guidedConversation != null) 
				{
					if(guidedTextResponse != null) 
					{
						guidedConversation.setTextResponse(guidedTextResponse);
					}
					guidedConversation.setListResponse(guidedListResponse);
					
					return guidedConversation;
				}
				// A new object has null module and key and may have null text.
				return new GuidedConversation(actionDetails.getActionName(), guidedTextResponse, guidedListResponse);
			}
		}
		
		return null;
	}
	
	
	/**
	 * Replaces every ${value} in the template text with the lowercased value. For example, the
	 * template "Pick a module to ${value}" with value "Export" gives "Pick a module to export".
	 * Returns null if the entity, its prompt or its text is missing.
	 */
	private static String getGuidedConversationTextResponse(String value, GuidedConversationFormEntity guidedConversationFormEntity) 
	{
		if(guidedConversationFormEntity != null) 
		{
			if(guidedConversationFormEntity.getGuidedConversationPrompt() != null) 
			{
				if(guidedConversationFormEntity.getGuidedConversationPrompt().getText() != null) 
				{
					String originalText = guidedConversationFormEntity.getGuidedConversationPrompt().getText();
					
					// Because the constant is already escaped, this matches only the literal
					// ${value}; any ${value2} in the text is left unchanged.
					Pattern pattern = Pattern.compile(GuidedConversationConstants.DEFAULT_KEY_GUIDED_CONVERSATION_PLACE_HOLDER);
					Matcher matcher = pattern.matcher(originalText);
					
					return matcher.replaceAll(value.toLowerCase());
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Does nothing when action, module or keys is null, and skips each key without a name.
	 */
	private static void updateTemplateForModuleKey(String action, String module, KeyDetails[] keys) 
	{
		if(action != null && module != null)
		{
			if(keys != null) 
			{
				for(KeyDetails key : keys) 
				{
					if(key.getKeyName() != null) 
					{
						String name = key.getKeyName();
						String guidedConversationTextResponse = null;
						String[] guidedConversationListResponse = null;
						
						
						// Uses gd_key_name unless the key names its own template. Unlike the
						// action path, there is no check that the template exists; a missing one
						// just gives null text.
						String guided_conversation_id = GuidedConversationConstants.DEFAULT_KEY_GUIDED_CONVERSATION_ID;
						if(key.getGuidedConversationId() != null) 
						{
							guided_conversation_id = key.getGuidedConversationId();
						}
						
						GuidedConversationFormEntity guidedConversationFormEntity = GuidedConversationTemplatesLoader.getFormEntity(guided_conversation_id);
						guidedConversationTextResponse = getGuidedConversationTextResponse(name, guidedConversationFormEntity);
						
						// Only enabled enum values become choices. If every value is disabled, the
						// result is an empty array, which is non-null and still replaces the
						// existing choices.
						if(key.getEnums() != null) 
						{
							ArrayList<String> enumArr = new ArrayList<>();
							
							for(ModuleKeyEnum moduleKeyEnum : key.getEnums()) 
							{
								if(!moduleKeyEnum.isDisabled()) 
								{
									enumArr.add(moduleKeyEnum.getName());
								}
							}
							guidedConversationListResponse = enumArr.toArray(new String[0]);
						}
						
						// An existing GuidedConversation is updated in place, and any field with
						// nothing new found keeps its old value.
						if(key.getGuidedConversation() != null) 
						{
							if(guidedConversationTextResponse != null) 
							{
								key.getGuidedConversation().setTextResponse(guidedConversationTextResponse);
							}
							if(guidedConversationListResponse != null) 
							{
								key.getGuidedConversation().setListResponse(guidedConversationListResponse);
							}
							if(key.getListResponseType() != null) 
							{
								key.getGuidedConversation().setListResponseType(key.getListResponseType());
							}
						}
						else 
						{
							// Otherwise a new one is attached. Its list type stays "list" unless
							// the key sets one.
							GuidedConversation guidedConversation = new GuidedConversation(action, module, name);
							if(guidedConversationTextResponse != null) 
							{
								guidedConversation.setTextResponse(guidedConversationTextResponse);
							}
							if(guidedConversationListResponse != null) 
							{
								guidedConversation.setListResponse(guidedConversationListResponse);
							}
							if(key.getListResponseType() != null) 
							{
								guidedConversation.setListResponseType(key.getListResponseType());
							}
							
							key.setGuidedConversation(guidedConversation);
						}
					}
				}
			}
		}
	}
	

	/**
	 * Appends each non-null module name, in array order, to moduleNames; adds nothing when the
	 * action or its module array is null.
	 */
	private static void populateModuleNamesForAction(ActionDetails actionDetailsArr, ArrayList<String> moduleNames) 
	{
		if(actionDetailsArr != null) 
		{
			if(actionDetailsArr.getModuleDetailsArr() != null) 
			{
				for(ModuleDetails moduleDetails : actionDetailsArr.getModuleDetailsArr()) 
				{
					if(moduleDetails.getModuleName() != null) 
					{
						moduleNames.add(moduleDetails.getModuleName());
					}
				}
			}
		}
	}
}
