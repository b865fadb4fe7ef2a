/*
 * Pairs a matched data ID with its match-type bytes and a probability score. toString gives, for
 * example, "42=>0.75".
 */
package com.zoho.nlp.matchfinder;

public class DataMatch<T> {
    private byte[] dataMatchTypes;
    private T dataID;
    private double probability;

    public DataMatch(byte [] dataMatchTypes, T dataID, double probability){
        this.dataMatchTypes = dataMatchTypes;
        this.dataID = dataID;
        this.probability = probability;
    }
    public byte[] getDataMatchTypes(){
        return this.dataMatchTypes;
    }
    public double getProbability() {
        return probability;
    }
    public T getDataID(){
        return this.dataID;
    }
    @Override
    public String toString(){
        return this.dataID+"=>"+this.probability;
    }
}
