/*
 * Collects string keys grouped by prefix: QD_, QDENTITYINFO_, QDWHTYPE_, QDFORECAST_, QDTREND_ and
 * JSON_. Interface fields are implicitly public static final, so any class can read them as
 * compile-time constants, and implementing classes see them unqualified.
 */
package com.zoho.nlp.dataholder;

public interface NLPQueryConstants {

    /**
     * Most keys are short codes, while the filter keys and a few action and payload keys use
     * longer names. As compile-time constants the values are inlined into callers when compiled,
     * so a changed value reaches other classes only once they are recompiled.
     */
    final String QD_FILTER = "querydetailsfilter";
    final String QD_WHTYPE = "wt";
    final String QD_SENTENCE = "qs";
    final String QD_CHUNKSPAN = "csp";
    final String QD_AUTOSUGGESTSPANS = "asp";
    final String QD_NERTYPE = "nt";
    final String QD_CHUNKTYPE = "ct";
    final String QD_ENTEREDQUERYJSON = "qj";
    final String QD_ENTITYINFOS = "el";
    final String QD_PREFERREDMETADATA = "pmd";
    final String QD_DATAMETAINFO = "dm";
    final String QD_NERSPAN = "nsp";

    final String QD_USERQUERY = "uq";
    final String QD_USERQUERIES = "uqs";
    final String QD_STANDARDQUERY = "sq";
    final String QD_QRYFROMSTDTOKENS = "qfsdt";
    final String QD_QRYFROMSTEMMEDTOKENS = "qfsmt";
    final String QD_STANDARDTOKENS = "sdt";
    final String QD_TOKENSAFTERTOKENIZATION = "tat";
    final String QD_STEMMEDTOKENS = "smt";
    final String QD_ORIGINAL_QUERY_DETAILS = "oqd";
    final String QD_EXTRACTIONENGINE_IMPL = "extractionEngineImpl";
    final String QD_CONTEXT = "cxt";
    final String QD_SKILL_TYPE = "skill";
    final String QD_MISSING_ENTITIES = "msgEnt";
    final String QD_ACTION_TYPE = "actionType";
    final String QD_ACTION_SKILL_MODULE = "actionSkillModule";
    final String QD_ACTION_SKILL_MATCHES = "actionSkillMatches";
    final String QD_ACTION_SKILL_MULTIPLE_MATCHES = "actionSkillMultipleMatches";
    final String QD_PAYLOAD_TYPE = "payloadType";
    
    
    final String QD_SENTENCE_FILTER = "qdSentenceFilter";
    
    final String QDENTITYINFO_FILTER = "qdEntityInfoFilter";
    final String QDENTITYINFO_TOKENS = "tk";
    final String QDENTITYINFO_META = "mt";
    final String QDENTITYINFO_SPAN = "sp";
    final String QDENTITYINFO_ISSELECTED = "sd";
    final String QDENTITYINFO_ENABLETHRASHCHECK = "tc";
    final String QDENTITYINFO_CONVACTION = "ca";
    final String QDENTITYINFO_ID = "id";
    final String QDENTITYINFO_TYPE = "@type";
    final String QDENTITYINFO_IMPLICIT = "im";
    
    
    /**
     * Shares the value "wt" with QD_WHTYPE, so both constants address the same entry of any one
     * map.
     */
    final String QDWHTYPE_WHTYPE = "wt";
    final String QDWHTYPE_RELATED_NER_SPANS = "rs";
    
    final String QDFORECAST_ENTITIES = "fe";
    final String QDFORECAST_DATE_ENTITIES = "fde";
    final String QDFORECAST_DATE_FUCTION_ENTITIES = "ffe";
    
    final String QDTREND_ENTITIES = "tre";
    final String QDTREND_FILTER = "tref";
    
    final String JSON_TOKENVALUE = "tv";
}
