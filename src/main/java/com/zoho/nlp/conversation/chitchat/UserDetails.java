/*
 * Each constant reads one field of the current user from IAMUtil on every call and returns an
 * empty string when there is no current user.
 */
package com.zoho.nlp.conversation.chitchat;

import com.adventnet.iam.IAMUtil;
import com.adventnet.iam.User;

public enum UserDetails {
	
	USER_FIRSTNAME,
	USER_FULLNAME,
	USER_EMAIL;
	
	public String getValue() {
		User user = IAMUtil.getCurrentUser();
		if (user != null) {
			switch (this) {
			case USER_FIRSTNAME:
	    		return user.getFirstName();
			case USER_FULLNAME:
				return user.getDisplayName();
			case USER_EMAIL:
				return user.getEmailIds();
			}
		}
		return "";
	}
}
