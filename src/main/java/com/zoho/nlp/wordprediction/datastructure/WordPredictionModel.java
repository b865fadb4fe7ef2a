/*
 * Enumerates three word prediction model approaches by name.
 */
package com.zoho.nlp.wordprediction.datastructure;

public enum WordPredictionModel {
	  CREAMY_APPROACH , NONCREAMY_APPROACH , BACKUP_APPROACH ;

}
