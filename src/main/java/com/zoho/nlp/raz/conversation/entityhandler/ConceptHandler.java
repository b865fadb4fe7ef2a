/*
 * Merges a follow-up query with the previous one when the follow-up names only concepts. Unused
 * spans of an allowed concept type in the current query are each paired with the nearest follow-up
 * action word before them, "add" when there is none. When the current query has no measure or
 * dimension NER tag and RAZ concepts are enabled, a "remove" action copies the previous entities
 * carrying that concept into the current query with the concept cleared. Any other action adds a
 * new measure, or a dimension if the previous query has no measures, that carries the concept and
 * its span.
 */
package com.zoho.nlp.raz.conversation.entityhandler;

import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.concepts.ConceptsInterpreter;
import com.zoho.nlp.raz.concepts.RAZConceptType;
import com.zoho.nlp.raz.conversation.util.RAZConvUtil;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.raz.util.RAZConstants;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import opennlp.tools.util.Span;

public class ConceptHandler extends FunctionHandler
{
    @Override
    public void merge(RAZQueryDetails previousQueryDetail, RAZQueryDetails currentQueryDetail)
    {
        // Actions keep the token's original case, which is why "remove" is matched ignoring case
        // below.
        Map<Span, String> conceptVsAction = getConceptVsAction(currentQueryDetail);

        Boolean hasMeasureOrDimenion = hasMeasureOrDimension(currentQueryDetail);

        for (Map.Entry conceptSpan : conceptVsAction.entrySet())
        {
            // One measure or dimension NER tag anywhere in the current query skips concept
            // handling for every span.
            if (isAllowedConcept(((Span) conceptSpan.getKey()).getType()) && (hasMeasureOrDimenion == false))
            {
                if (RAZUtil.isRAZConceptEnabled())
                {
                    Span concept = ((Span) conceptSpan.getKey());
                    String action = (String) conceptSpan.getValue();

                    if (action.equalsIgnoreCase("remove"))
                    {
                        try
                        {
                            handleRemoveFunctionForConcept(previousQueryDetail, currentQueryDetail, concept.getType());
                        }
                        catch (CloneNotSupportedException e)
                        {
                            // A failed clone aborts the whole merge rather than skipping one
                            // concept.
                            throw new RuntimeException(e);
                        }
                        // A remove never falls through to add a new entity.
                        continue;
                    }
                    // The new entity's ID is derived from how many entities the current query
                    // already holds.
                    int vacantID = NLPUtil.getVacantId((int) currentQueryDetail.stream().count());

                    String type = concept.getType();
                    QDMeasure[] prevMeasures = previousQueryDetail.getMeasures();
                    QDDimension[] prevDimensions = previousQueryDetail.getDimensions();
                    RAZConceptType conceptType = ConceptsInterpreter.toConceptType(type);

                    // Previous measures take precedence; if the previous query has neither
                    // measures nor dimensions, the concept is dropped silently.
                    if (prevMeasures.length > 0)
                    {
                        QDMeasure qdMeasure = new QDMeasure(vacantID);
                        qdMeasure.setConcept(conceptType);
                        qdMeasure.setConceptSpan(concept);
                        addEntityToQD(currentQueryDetail, prevMeasures, qdMeasure, concept.getEnd());
                    }
                    else if (prevDimensions.length > 0)
                    {
                        QDDimension qdDimension = new QDDimension(vacantID);
                        qdDimension.setConcept(conceptType);
                        qdDimension.setConceptSpan(concept);
                        addEntityToQD(currentQueryDetail, prevDimensions, qdDimension, concept.getEnd());
                    }
                }
            }
        }
    }

    private Boolean hasMeasureOrDimension(RAZQueryDetails currentQueryDetail)
    {
        Span[] unusedSpans = currentQueryDetail.getNERTags();

        for (Span measureOrDimensionSpan : unusedSpans)
        {
            // Matches on NER tag type only, ignoring case; the spans themselves are not checked
            // for being used.
            if (measureOrDimensionSpan.getType().equalsIgnoreCase("measure") || measureOrDimensionSpan.getType().equalsIgnoreCase("dimension"))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * conceptSpan holds a concept type string, not a span, and must equal the stored concept
     * string exactly, case included, for a match.
     */
    private void handleRemoveFunctionForConcept(RAZQueryDetails previousQueryDetail, RAZQueryDetails currentQueryDetail, String conceptSpan) throws CloneNotSupportedException
    {
        Map<String, List<QDEntityInfo>> conceptVsEntityToBeRemoved = getConceptVsEntity(previousQueryDetail);

        for (String concept : conceptVsEntityToBeRemoved.keySet())
        {
            List<QDEntityInfo> entityToBeRemoved = conceptVsEntityToBeRemoved.get(concept);
            for (QDEntityInfo targetEntity : entityToBeRemoved)
            {
                if (targetEntity.getEntityType() == RAZQDEntityType.MEASURE)
                {
                    String existingConcept = concept;
                    if (existingConcept.equals(conceptSpan))
                    {
                        // The clone, not the previous entity, gets its concept cleared, so the
                        // previous query is left unchanged.
                        QDMeasure qdMeasure = ((QDMeasure) targetEntity.clone());
                        qdMeasure.setConcept(null);
                        currentQueryDetail.addEntityInfo(qdMeasure);
                    }
                }

                if (targetEntity.getEntityType() == RAZQDEntityType.DIMENSION)
                {
                    String existingConcept = concept;
                    if (existingConcept.equals(conceptSpan))
                    {
                        QDDimension qdDimension = ((QDDimension) targetEntity.clone());
                        qdDimension.setConcept(null);
                        currentQueryDetail.addEntityInfo(qdDimension);
                    }
                }
            }
        }
    }

    private Map<String, List<QDEntityInfo>> getConceptVsEntity(RAZQueryDetails previousQueryDetail)
    {
        Map<String, List<QDEntityInfo>> conceptVsEntity = new HashMap<>();

        QDMeasure[] prevMeasures = previousQueryDetail.getMeasures();
        QDDimension[] prevDimensions = previousQueryDetail.getDimensions();

        for (QDMeasure qdMeasure : prevMeasures)
        {
            // Only entities with a non-null, allowed concept are grouped; within each concept's
            // list measures come before dimensions.
            if ((qdMeasure.getConcept() != null) && (isAllowedConcept(ConceptsInterpreter.getConceptTypeString(qdMeasure.getConcept()))))
            {
                String concept = ConceptsInterpreter.getConceptTypeString(qdMeasure.getConcept());
                conceptVsEntity.computeIfAbsent(concept, key -> new ArrayList<>()).add(qdMeasure);
            }
        }

        for (QDDimension qdDimension : prevDimensions)
        {
            if ((qdDimension.getConcept() != null) && (isAllowedConcept(ConceptsInterpreter.getConceptTypeString(qdDimension.getConcept()))))
            {
                String concept = ConceptsInterpreter.getConceptTypeString(qdDimension.getConcept());
                conceptVsEntity.computeIfAbsent(concept, key -> new ArrayList<>()).add(qdDimension);
            }
        }
        return conceptVsEntity;
    }

    private Map<Span, String> getConceptVsAction(RAZQueryDetails currentQueryDetail)
    {
        Map<Span, String> conceptVsAction = new HashMap<>();

        Span[] unusedSpans = RAZConvUtil.getUnusedSpans(currentQueryDetail);

        Map<Integer, Span> spanStartVsSpan = new HashMap<>();
        String followUpQueryFunction = "add";

        String[] currentQueryTokens = currentQueryDetail.getSentence().getTokensAfterTokenization();

        if (unusedSpans.length > 0)
        {
            for (Span span : unusedSpans)
            {
                // Keyed by start index, so of two unused spans starting at the same token only the
                // last one kept is used.
                spanStartVsSpan.put(span.getStart(), span);
            }

            // Example: tokens [w, c] where w is in TYPE_FOLLOWUP_ACTIONS and an allowed unused
            // span starts at index 1 map that span to w; without w it maps to "add". A later
            // action word overrides an earlier one for spans after it.
            for (int i = 0; i < currentQueryTokens.length; i++)
            {
                if (isFollowUpQuery(currentQueryTokens[i]))
                {
                    followUpQueryFunction = currentQueryTokens[i];
                }
                else
                {
                    // Span starts are looked up by token index, so spans must index the tokens
                    // after tokenization.
                    Span conceptSpan = spanStartVsSpan.get(i);
                    if ((conceptSpan != null) && (conceptSpan.getType() != null) && (isAllowedConcept(conceptSpan.getType())))
                    {
                        if (followUpQueryFunction != null)
                        {
                            conceptVsAction.put(conceptSpan, followUpQueryFunction);
                        }
                    }
                }
            }
        }
        return conceptVsAction;
    }

    private boolean isAllowedConcept(String conceptType)
    {
        String[] allowedConcepts = RAZConstants.TYPE_CONCEPTS;
        // The input is lowercased before lookup, so TYPE_CONCEPTS is matched case-insensitively
        // only if its entries are lowercase.
        return Arrays.asList(allowedConcepts).contains(conceptType.toLowerCase());
    }

    private Boolean isFollowUpQuery(String followUp)
    {
        String[] followUpQueryFunctions = RAZConstants.TYPE_FOLLOWUP_ACTIONS;
        // Same lowercase lookup as isAllowedConcept, against TYPE_FOLLOWUP_ACTIONS.
        return Arrays.asList(followUpQueryFunctions).contains(followUp.toLowerCase());
    }
}
