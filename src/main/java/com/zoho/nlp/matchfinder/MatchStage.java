package com.zoho.nlp.matchfinder;

/**
 * Marker interface for match stages
 */
public interface MatchStage {
}
