/*
 * Package-private class with no fields or methods.
 */
package com.zoho.nlp.raz.aql;

class InterpretaionUtil {
}
