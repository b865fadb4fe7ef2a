/*
 * Runs each extraction implementation listed in NLPConstants.EXTRACTION_ENGINE_IMPLS over a
 * standardized query, one after another, and returns the QueryDetails of the one chosen by the
 * database's action-skill extraction setting. Each non-null result is tagged with the skill type
 * and kept both in a map local to the call and in a static map shared by all callers, which holds
 * the latest result per implementation. getExtractionImpl turns the setting's name into an
 * ExtractionImplType, and getExtractedQueryDetails builds the engine for one type, using a larger
 * constructor for the OpenAI and NLA types.
 */
package com.zoho.nlp.conversation.skills;

import com.zoho.nlp.NLPConstants;
import com.zoho.nlp.NLPCoreEngine;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.conversation.classifier.FollowupDetails;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.util.NLPUtil;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExtractionEngine {

    private static final Logger LOGGER = Logger.getLogger(ExtractionEngine.class.getName());

    /* implementations vs details */
    private static final HashMap<ExtractionImplType, QueryDetails> IMPLS_VS_QUERYDETAILS = new HashMap<>();

    public QueryDetails getExtractedInformation(String standardizedQuery, SkillObjectHolder skillObjectHolder, String skillType,
                                                FollowupDetails followupDetails, Object serviceContext, DBDetails dbDetails, 
                                                QueryDetails previousQueryDetails) {
        Long startTime = System.nanoTime();
        QueryDetails extractedQueryDetails = null;
        try {
            
            NLPTracer.startMethodAction("Action Skill Extraction Engine", new StringTrace("Extraction process started"));
            
            HashMap<ExtractionImplType, QueryDetails> implsVsQueryDetails = new HashMap<>();
            // A type whose extraction fails or yields null is left out of both maps, so it cannot
            // be selected below.
            for (ExtractionImplType implType : NLPConstants.EXTRACTION_ENGINE_IMPLS){
                
                QueryDetails extractedQueryDetailsForImplType = getExtractedQueryDetails(standardizedQuery, skillObjectHolder, followupDetails,
                                                                                         implType, serviceContext, dbDetails, previousQueryDetails);
                if (extractedQueryDetailsForImplType != null){
                    extractedQueryDetailsForImplType.setSkillType(skillType);
                    implsVsQueryDetails.put(implType, extractedQueryDetailsForImplType);
                    synchronized (IMPLS_VS_QUERYDETAILS) {
                        IMPLS_VS_QUERYDETAILS.put(implType, extractedQueryDetailsForImplType);
                    }
                }
            }
            
            // A null setting makes the string switch throw NullPointerException, which the catch
            // below turns into a null result; an unknown name maps to null and also yields a null
            // result.
            ExtractionImplType extractionImplType = getExtractionImpl(NLPUtil.getActionSkillExtractionImpl(dbDetails));
            // The lookup reads only the results produced during this call.
            if (extractionImplType != null && implsVsQueryDetails.containsKey(extractionImplType)){
                extractedQueryDetails = implsVsQueryDetails.get(extractionImplType);
            }
            
            NLPTracer.updatedModuleTimeLog("Action skill extraction engine processing ended", System.nanoTime() - startTime);
            NLPTracer.endMethodAction("Action Skill Extraction Engine", new StringTrace("Extraction process ended"));
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred in extracting query details in action skill engine", e);
        }
        return extractedQueryDetails;
    }

    public QueryDetails getExtractedQueryDetails(String query, SkillObjectHolder skillObjectHolder,
                                                 FollowupDetails followupDetails, ExtractionImplType implType,
                                                 Object serviceContext, DBDetails dBDetails, QueryDetails previousQueryDetails) {

        try {
            NLPCoreEngine nlpCoreEngine = null;
            // The OpenAI type and the two NLA types get the service context, skill holder,
            // follow-up details and previous query details; every other type gets an engine built
            // from its implementation alone.
            if(implType!=ExtractionImplType.OPENAI_EXTRACTION_IMPL && implType!=ExtractionImplType.NLA_FUNCTIONCALL_EXTRACTION_IMPL && implType!=ExtractionImplType.NLA_INFORETREIVER_EXTRATION_IMPL){
                nlpCoreEngine = new NLPCoreEngine(NLPCoreFactory.getNLPExtractionImpl(implType));
            }
            else{
                nlpCoreEngine = new NLPCoreEngine(NLPCoreFactory.getNLPExtractionImpl(implType), serviceContext, skillObjectHolder, followupDetails, previousQueryDetails);
            }
            return nlpCoreEngine.processSentence(query, dBDetails);
        } catch (Exception e) {
            // Failures are logged at INFO and reported as null, so one failing implementation does
            // not stop the loop in getExtractedInformation.
            LOGGER.log(Level.INFO, "Unexpected exception in extraction engine", e);
        }
        return null;
    }
    
    /**
     * Maps the setting string to a type, for example SAZ to SAZ_EXTRACTION_IMPL. Any other string
     * returns null, and no name maps to DEFAULT_IMPL.
     */
    public ExtractionImplType getExtractionImpl(String implType){
        switch(implType){
            case "DP":
                return ExtractionImplType.DEPENDENCY_PARSER_IMPL;
            case "SAZ":
                return ExtractionImplType.SAZ_EXTRACTION_IMPL;
            case "OPENAI":
                return ExtractionImplType.OPENAI_EXTRACTION_IMPL;
            case "NLA_FUNCTIONCALL":
                return ExtractionImplType.NLA_FUNCTIONCALL_EXTRACTION_IMPL;  
            case "NLA_INFORETREIVER":
                return ExtractionImplType.NLA_INFORETREIVER_EXTRATION_IMPL;   
            default:
                return null;
        }
    }
    
    /**
     * Returns the shared static map itself, not a copy, so callers see entries added by later
     * extractions.
     */
    public static HashMap<ExtractionImplType, QueryDetails> getExtractedQueryDetailsMap(){
        return IMPLS_VS_QUERYDETAILS;
    }
}
