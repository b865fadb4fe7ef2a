/*
 * Declares a public class with no fields, constructors or methods of its own.
 */
package com.zoho.nlp.raz.training.resources;

public class RAZTrainingResourcesUtil {}
