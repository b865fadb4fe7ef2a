package com.zoho.nlp.conversation.skills;

import com.zoho.nlp.conversation.modules.ActionDetails;
import com.zoho.nlp.conversation.modules.KeyDescription;

import java.util.HashMap;

/**
 * The SkillObjectHolder Class.
 *
 */
public class SkillObjectHolder {
	private ActionDetails[] actionDetailsArr;
	private KeyDescription[] keyDescriptionsArr;
	/**
	 * Both maps are keyed by lower-cased names and are filled only by process(), so lookups before
	 * then find nothing.
	 */
	private HashMap<String, ActionDetails> actionNameVsActionDetails;
	private HashMap<String, KeyDescription> keyVsKeyDescriptionDetails;

	/**
	 * To initiate and set values to SkillObjectHolder object
	 * @param actionDetailsArr  Action details array.
	 * @param keyDescriptionsArr  Key Description array.
	 */
	public SkillObjectHolder(ActionDetails[] actionDetailsArr, KeyDescription[] keyDescriptionsArr) {
		this.actionDetailsArr = actionDetailsArr;
		this.keyDescriptionsArr = keyDescriptionsArr;
		this.actionNameVsActionDetails = new HashMap<String, ActionDetails>();
		this.keyVsKeyDescriptionDetails = new HashMap<String, KeyDescription>();
	}

	/**
	 * Must run once before any lookup. It indexes actions and key descriptions by lower-cased name
	 * and lets each action do its own processing. A duplicate name, ignoring case, keeps the last
	 * entry. A null array or a null name throws a NullPointerException.
	 */
	public void process() {
		for (ActionDetails actionDetails : actionDetailsArr) {
			actionNameVsActionDetails.put(actionDetails.getActionName().toLowerCase(), actionDetails);
			actionDetails.process();
		}
		for (KeyDescription keyDescription : keyDescriptionsArr) {
			keyVsKeyDescriptionDetails.put(keyDescription.getName().toLowerCase(), keyDescription);
		}
	}

	/**
	 * Lookup ignores case because keys were lower-cased when stored. For example, "CreateTask"
	 * finds an action stored as "createtask". A null or unknown name returns null.
	 */
	public ActionDetails getActionDetails(String actionName) {
		if (actionName != null) {
			// keys are stored in lower case
			String actionKey = actionName.toLowerCase();
			if (actionNameVsActionDetails.containsKey(actionKey)) {
				return actionNameVsActionDetails.get(actionKey);
			}
		}
		return null;
	}

	/**
	  * It returns all the ActionDetails in an array.
	  * @return the ActionDetails array
	  */
	public ActionDetails[] getActionDetailsArr() {
		return actionDetailsArr;
	}

	/**
	 * It returns all the ActionDetails in map.
	 * @return the ActionDetails in map.
	 */
	public HashMap<String, ActionDetails> getActionNameVsActionDetails() {
		return actionNameVsActionDetails;
	}

	/**
	 * It returns the key vs Key Description in map.
	 * @return the key vs Key Description map
	 */
	public HashMap<String, KeyDescription> getKeyVsKeyDescriptionDetails() {
		return keyVsKeyDescriptionDetails;
	}

}
