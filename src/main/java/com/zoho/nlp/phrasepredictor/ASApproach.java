/*
 * Lists three approach constants; the enum carries no fields or behavior.
 */
package com.zoho.nlp.phrasepredictor;

public enum ASApproach {
	CREAMY_APPROACH, 
	NONCREAMY_APPROACH, 
	BACKUP_APPROACH
}
