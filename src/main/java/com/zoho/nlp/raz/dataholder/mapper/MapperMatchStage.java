package com.zoho.nlp.raz.dataholder.mapper;

/**
 * Different match stages for mapper. Details of each of the match types are as follows:<br><br>
 * DIRECT - Match has been made directly from input text<br>
 * PARTIAL - Match has been made only using part of text
 */
public enum MapperMatchStage {
    /**
     * Declaration order sets ordinal() and compareTo, so adding or reordering constants changes
     * any ranking built on them.
     */
    DIRECT,
    PARTIAL;

}
