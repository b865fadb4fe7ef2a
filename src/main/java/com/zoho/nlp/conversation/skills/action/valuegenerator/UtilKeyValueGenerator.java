/*
 * Key value generator that ignores every argument and answers with the current IAM user's
 * timezone.
 */
package com.zoho.nlp.conversation.skills.action.valuegenerator;

import com.adventnet.iam.IAMUtil;
import com.adventnet.iam.User;
import com.zoho.nlp.conversation.skills.SkillObjectHolder;
import com.zoho.nlp.conversation.skills.action.ActionSkillMatchesHandler;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.querydetails.QueryDetails;

import org.json.JSONArray;

public class UtilKeyValueGenerator implements ModuleKeyValueGenerator {

	@Override
	public JSONArray generateValueForKey(SkillObjectHolder skillObjectHolder,
			ActionSkillMatchesHandler actionSkillMatchesHandler, QueryDetails queryDetails, String keyName,Object serviceContext,DBDetails dbDetails) {
		User user = IAMUtil.getCurrentUser();
		JSONArray keyArr = new JSONArray();
		// With no current user, or a user without a timezone, the result is an empty array rather
		// than null. Callers therefore always get an array of zero or one element.
		if(user != null) {
			if(user.getTimezone() != null) {
				keyArr.put(user.getTimezone());
			}
		}
		return keyArr;
	}
}
