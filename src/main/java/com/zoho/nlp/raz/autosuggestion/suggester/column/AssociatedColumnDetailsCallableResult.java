/*
 * Declares a class with no fields or methods, so it holds no state and defines no behaviour.
 */
package com.zoho.nlp.raz.autosuggestion.suggester.column;

public class AssociatedColumnDetailsCallableResult {
}
