/*
 * Names six rank stages; the enum is marked deprecated for new code.
 */
package com.zoho.nlp.matchfinder.dbmeta;

@Deprecated
public enum RankStage {
	DataModel, DataMatch, Function, UniqueDataCount, UsageFrequency, RelationalDistance;

}
