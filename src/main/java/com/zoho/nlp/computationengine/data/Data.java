/*
 * Abstract, stateless base for computation result data; DataRowWise is one subclass, which keeps
 * rows.
 */
package com.zoho.nlp.computationengine.data;

public abstract class Data {

    public Data() {
    }

}
