/*
 * Holds two static trees, shared process-wide, for training metadata and data.
 */
package com.zoho.nlp.raz;

import com.zoho.nlp.treedatastructure.TreeInterface;

public class RAZTrainingResources {

    public static TreeInterface trainingMetaTrie;
    public static TreeInterface trainingDataTrie;

    public RAZTrainingResources() {
    }
}
