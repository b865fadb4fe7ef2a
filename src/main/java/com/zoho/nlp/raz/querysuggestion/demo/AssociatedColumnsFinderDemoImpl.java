/*
 * Declares an empty public class with no fields or methods.
 */
package com.zoho.nlp.raz.querysuggestion.demo;

public class AssociatedColumnsFinderDemoImpl {}
