/*
 * Declares no constants, fields or methods; the class body is empty.
 */
package com.zoho.nlp.matchfinder.ranking;

public class FinderRankConstants 
{
}
