/*
 * Names the extraction implementations that ExtractionEngine can run and select by setting.
 */
package com.zoho.nlp.conversation.skills;

public enum ExtractionImplType {
    
    DEFAULT_IMPL,
    DEPENDENCY_PARSER_IMPL,
    SAZ_EXTRACTION_IMPL,
    OPENAI_EXTRACTION_IMPL,
    NLA_FUNCTIONCALL_EXTRACTION_IMPL,
    NLA_INFORETREIVER_EXTRATION_IMPL
    
}
