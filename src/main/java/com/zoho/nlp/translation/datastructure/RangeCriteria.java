package com.zoho.nlp.translation.datastructure;

/**
 * Adds no members; it only places range criteria under IndvCriteria.
 */
public abstract class RangeCriteria extends IndvCriteria
{
    /*
     * nothing defined here
     */
}
