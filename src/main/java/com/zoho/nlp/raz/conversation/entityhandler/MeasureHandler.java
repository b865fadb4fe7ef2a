/*
 * Merges the measures of a follow-up query into those of the previous query for RAZQueryDetails,
 * building on the generic entity handler. Whether a current measure removes, replaces or extends a
 * previous one is decided by comparing measure tokens, standardized function and window-function
 * tokens, and concepts. Function and window-function spans travel with a measure through the
 * adder, remover and replacer helpers. Criteria that point to a measure by related id are
 * re-pointed or renumbered when measures are replaced or removed. A measure with no entity token
 * of its own is merged onto matching previous measures rather than added by itself.
 */
package com.zoho.nlp.raz.conversation.entityhandler;

import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.raz.conversation.util.QDEntityAdder;
import com.zoho.nlp.raz.conversation.util.QDEntityRemover;
import com.zoho.nlp.raz.conversation.util.QDEntityReplacer;
import com.zoho.nlp.raz.conversation.util.RAZConvUtil;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import opennlp.tools.util.Span;

public class MeasureHandler extends QDEntityHandler<QDMeasure, RAZQueryDetails> {

  @Override
  public QDMeasure[] getEntities(RAZQueryDetails qd) {
    return qd.getMeasures();
  }

  @Override
  protected int getIndexToAdd(QueryDetails qd) {
    // New tokens go right after the end of the first measure span in the NER tags, or wherever the
    // superclass puts them when there is no measure span.
    Span sp = RAZConvUtil.getFirstMeasureSpan(qd.getNERTags());
    return sp != null ? sp.getEnd() : super.getIndexToAdd(qd);
  }

  @Override
  protected void replaceEntities(QueryDetails qd, List<QDMeasure> prevMeasures, List<QDMeasure> currMeasures) {
        // A single measure carrying only functions or a concept is applied to every previous measure
        Boolean isFunctionOnlyPresent = currMeasures.size() == 1 && 
                !isEntityTokenPresent(currMeasures.get(0)) && 
                (isFunctionsPresent(currMeasures.get(0)) || isConceptPresent(currMeasures.get(0)));
        if (isFunctionOnlyPresent) {
            for (QDMeasure m : prevMeasures) {
                // Each previous measure gets its own clone because replace writes spans and tokens
                // onto the current measure.
                replace(((RAZQueryDetails) qd), m, getClone(currMeasures.get(0)));
            }
            // The single current measure has been used up on the previous measures, so it is taken
            // out of the list.
            currMeasures.remove(0);
        } else {
            super.replaceEntities(qd, prevMeasures, currMeasures);
        }
  }

  @Override  
  protected Boolean isRemovable(QDMeasure prevEntity, QDMeasure currEntity) {
    String[] prevTokens = prevEntity.getTokens();
    String[] currTokens = currEntity.getTokens();
    // Counts as a function match when any standardized function, any window function, or the
    // concept is shared.
    Boolean isSameFnsPresent = sameFunctionsPresent(prevEntity, currEntity) || sameWindowFunctionsPresent(prevEntity, currEntity) || sameConceptPresent(prevEntity, currEntity);
    if (isEntityTokenPresent(currEntity) && isEntityTokenPresent(prevEntity)) {
      // Both have tokens, so the tokens must be equal and the current measure must either have no
      // functions or share one. For example, prev "sales"+sum with curr "sales"+sum gives true,
      // but curr "sales"+avg gives false.
      return Arrays.equals(prevTokens, currTokens) && (!isFunctionsPresent(currEntity) || isSameFnsPresent);
    } else if (isEntityTokenPresent(prevEntity)) {
      // A current measure with no token, one that carries only functions, removes the previous one
      // only when it shares a function or concept.
      return isSameFnsPresent;
    } else {
      // A previous measure without tokens is never removable.
      return false;
    }
  }

  private boolean sameConceptPresent(QDMeasure prevEntity, QDMeasure currEntity) {
    if (prevEntity.getConcept() != null && currEntity.getConcept() != null && prevEntity.getConcept().equals(currEntity.getConcept())) {
      return Boolean.TRUE;
    }
    return Boolean.FALSE;
  }

  private Boolean sameFunctionsPresent(QDMeasure prev, QDMeasure curr) {
    Set<String> prevFnTokens = RAZConvUtil.getStandardizedFuncTokens(prev.getFunctionTokens());
    Set<String> currFnTokens = RAZConvUtil.getStandardizedFuncTokens(curr.getFunctionTokens());
    String defaultFnTkn = RAZConvUtil.getStandardizedToken("total");
    // A previous measure with no functions is treated as an implicit total. So prev "sales"
    // against curr "total sales" matches even though the token sets do not intersect.
    if (currFnTokens.contains(defaultFnTkn) && prevFnTokens.isEmpty()) {
      return true;
    }
    return !Collections.disjoint(prevFnTokens, currFnTokens);
  }

  private Boolean sameWindowFunctionsPresent(QDMeasure prev, QDMeasure curr) {
    Set<String> prevWFnTokens = RAZConvUtil.getStandardizedWindowFuncTokens(prev.getWindowFunctionTokens());
    Set<String> currWFnTokens = RAZConvUtil.getStandardizedWindowFuncTokens(curr.getWindowFunctionTokens());
    return !Collections.disjoint(prevWFnTokens, currWFnTokens);
  }

  @Override
  protected Boolean isReplaceable(QDMeasure prev, QDMeasure curr) {
    // Equal measure tokens are enough to replace, whatever the functions. Otherwise the removable
    // rule decides.
    if (isEntityTokenPresent(prev) && isEntityTokenPresent(curr) && Arrays.equals(prev.getTokens(), curr.getTokens())) {
      return Boolean.TRUE;
    }
    return isRemovable(prev, curr);
  }

  private Boolean addFuncsToPrevEntity(QDMeasure prevMeasure, QDMeasure currMeasure, QDEntityAdder adder) {
    // Functions are appended only when the previous measure shares none of them, in either the
    // function or the window-function list.
    if (isFunctionsPresent(currMeasure) && !sameFunctionsPresent(prevMeasure, currMeasure) && !sameWindowFunctionsPresent(prevMeasure, currMeasure)) {
      // The adder stores the shifted spans back on currMeasure. That must happen before the
      // concatenation below reads currMeasure's spans.
      adder.addSpans(currMeasure.getFunctionSpans(), currMeasure.getFunctionTokens(), currMeasure::setFunctionSpans);
      adder.addSpans(currMeasure.getWindowFunctionSpans(), currMeasure.getWindowFunctionTokens(), currMeasure::setWindowFunctionSpans);
      String[][] origFnTkns = prevMeasure.getFunctionTokens();
      String[][] fnTokens = RAZConvUtil.concatArray(origFnTkns, currMeasure.getFunctionTokens(), String[][]::new);
      String[][] wFnTokens = RAZConvUtil.concatArray(prevMeasure.getWindowFunctionTokens(), currMeasure.getWindowFunctionTokens(), String[][]::new);
      Span[] fnSpans = RAZConvUtil.concatArray(prevMeasure.getFunctionSpans(), currMeasure.getFunctionSpans(), Span[]::new);
      Span[] wFnSpans = RAZConvUtil.concatArray(prevMeasure.getWindowFunctionSpans(), currMeasure.getWindowFunctionSpans(), Span[]::new);
      prevMeasure.setFunctionTokens(fnTokens, fnSpans);
      prevMeasure.setWindowFunctionTokens(wFnTokens, wFnSpans);
      return true;
    }
    return false;
  }

  @Override
  public int add(QDMeasure measure, QDEntityAdder adder) {
    QDMeasure[] prevMeasures = ((RAZQueryDetails) adder.getQueryDetails()).getMeasures();
    Boolean added = false;
    for(QDMeasure m : prevMeasures) {
        // A measure without tokens matches every previous measure. A measure with tokens matches
        // only previous measures with identical token arrays.
        if (!isEntityTokenPresent(measure) || Arrays.equals(measure.getTokens(), m.getTokens())) {
            // Function spans are placed at the start of the previous measure they attach to.
            adder.setIndexToAdd(m.getSpan().getStart());
            if (addFuncsToPrevEntity(m, measure, adder)) {
                added = Boolean.TRUE;
            }
        }
    }
    
    // A measure with its own tokens that merged into nothing becomes a new entity. A token-less
    // measure that merged nowhere is dropped.
    if (!added && isEntityTokenPresent(measure)) {
      adder.addSpans(measure.getFunctionSpans(), measure.getFunctionTokens(), measure::setFunctionSpans);
      adder.addSpans(measure.getWindowFunctionSpans(), measure.getWindowFunctionTokens(), measure::setWindowFunctionSpans);
      super.add(measure, adder);
    }
    return adder.getIndexToAdd();
  }

  @Override
  public void remove(QDMeasure prev, QDEntityRemover remover) {
    // Nothing happens without current entities, and only the first one is compared against prev.
    if (remover.getCurrEntities() != null) {
      QDMeasure curr = (QDMeasure) remover.getCurrEntities()[0];
      Function<QDMeasure, BiConsumer<String[][], Span[]>> windowFnSetter = s -> s::setWindowFunctionTokens;
      Function<QDMeasure, BiConsumer<String[][], Span[]>> fnSetter = s -> s::setFunctionTokens;
      remover.removeSpansAndTokens(prev, curr, QDMeasure::getFunctionTokens, QDMeasure::getFunctionSpans, fnSetter,
          RAZConvUtil::getStandardizedFuncTokens);
      remover.removeSpansAndTokens(prev, curr, QDMeasure::getWindowFunctionTokens, QDMeasure::getWindowFunctionSpans,
          windowFnSetter, RAZConvUtil::getStandardizedWindowFuncTokens);
      // The whole previous measure goes only when one side has no functions. Otherwise only the
      // matching function parts are removed above.
      if (!isFunctionsPresent(curr) || !isFunctionsPresent(prev)) {
        remover.removeSpans(prev.getFunctionSpans());
        remover.removeSpans(prev.getWindowFunctionSpans());
        super.remove(prev, remover);
        Arrays.stream(((RAZQueryDetails) remover.getQueryDetails()).getCriterias()).forEach(c -> {
          Integer relatedID = c.getRelatedId();
          // Related ids below the removed id stay, higher ones drop by one, and an equal one
          // becomes null. For example, with prev id 2, 1 stays 1, 3 becomes 2 and 2 becomes null.
          c.setRelatedId((relatedID == null || relatedID < prev.getId()) ? relatedID : ((relatedID > prev.getId()) ? (relatedID - 1) : null));
        });
      }
    }
  }

  @Override
  void replaceExplicitEntity(QueryDetails qd, QDEntityInfo[] prevEntities, QDMeasure currFrom, QDMeasure currTo) {
    if (currFrom != null) {
      // A plain measure swap with no functions or concept uses the generic path.
      if (!isFunctionsPresent(currFrom) && !isConceptPresent(currFrom)) {
        super.replaceExplicitEntity(qd, prevEntities, currFrom, currTo);
      } else {
        QDEntityRemover remover = new QDEntityRemover(qd);
        remover.setCurrEntities(currFrom);
        for (QDEntityInfo e : prevEntities) {
          QDMeasure prevMeasure = (QDMeasure) e;
          QDMeasure curr = getClone(currTo);
          addMissingInfo(prevMeasure, curr);
          // Linked criteria are collected before remove, because remove nulls any related id equal
          // to this measure's id.
          List<QDCriteria> relatedCriterias = Arrays.stream(((RAZQueryDetails) qd).getCriterias()).filter(c -> {
            return Objects.equals(c.getRelatedId(), prevMeasure.getId());
          }).collect(Collectors.toList());
          remove(prevMeasure, remover);
          // The replacement is inserted where the removed measure started.
          add(curr, new QDEntityAdder(qd, prevMeasure.getSpan().getStart()));
          // The collected criteria are re-pointed to the new measure's id.
          relatedCriterias.forEach(c -> c.setRelatedId(curr.getId()));
        }
      }
    } else {
      super.replaceExplicitEntity(qd, prevEntities, currFrom, currTo);
    }
  }

  @Override
  public void replace(RAZQueryDetails qd, QDMeasure prevQDMeasure, QDMeasure currQDMeasure) {
    QDEntityReplacer replacer = new QDEntityReplacer(qd, prevQDMeasure, currQDMeasure);
    // Function, window-function and concept spans and tokens are carried over onto the current
    // measure before the superclass replaces the entity.
    replacer.replaceSpansAndTokens(QDMeasure::getFunctionTokens, QDMeasure::getFunctionSpans,
        currQDMeasure::setFunctionTokens, currQDMeasure::setFunctionSpans);
    replacer.replaceSpansAndTokens(QDMeasure::getWindowFunctionTokens, QDMeasure::getWindowFunctionSpans,
        currQDMeasure::setWindowFunctionTokens, currQDMeasure::setWindowFunctionSpans);
    replacer.replaceConceptSpanAndToken(QDMeasure::getConcept, QDMeasure::getConceptSpan, currQDMeasure::setConcept,
        currQDMeasure::setConceptSpan);
    addMissingInfo(prevQDMeasure, currQDMeasure);
    // Criteria linked to the previous measure are switched to the current measure object.
    Arrays.stream(qd.getCriterias()).filter(c -> {
      return Objects.equals(c.getRelatedId(), prevQDMeasure.getId());
    }).forEach(c -> c.setRelatedMeasure(currQDMeasure));
    super.replace(qd, prevQDMeasure, currQDMeasure);
  }

  /**
   * Fills only the fields the current measure leaves empty, so values already on it win. The span
   * and tokens are copied together so they stay consistent.
   */
  private void addMissingInfo(QDMeasure prevQDMeasure, QDMeasure currQDMeasure) {
    if (RAZConvUtil.isEmpty(currQDMeasure.getSortTokens())) {
      currQDMeasure.setSortTokens(prevQDMeasure.getSortTokens());
    }
    if (!isEntityTokenPresent(currQDMeasure)) {
        currQDMeasure.setSpan(prevQDMeasure.getSpan());
        currQDMeasure.setTokens(prevQDMeasure.getTokens());
    }
    if (RAZConvUtil.isEmpty(currQDMeasure.getMetaDataInformation())) {
      currQDMeasure.setMetaDataInformation(prevQDMeasure.getMetaDataInformation());
    }
  }

  private Boolean isFunctionsPresent(QDMeasure m) {
    // Presence is judged by spans, not tokens, and a null measure counts as having no functions.
    return m != null && (!RAZConvUtil.isEmpty(m.getFunctionSpans()) || !RAZConvUtil.isEmpty(m.getWindowFunctionSpans()));
  }

  private Boolean isConceptPresent(QDMeasure m) {
    return m != null && RAZConvUtil.hasConcept(m.getConcept());
  }

  private QDMeasure getClone(QDMeasure m) {
    try {
      // If cloning is not supported, the same instance is returned, so callers may then share one
      // object.
      return m.clone();
    } catch (CloneNotSupportedException ex) {
      return m;
    }
  }

  /**
   * Gives each measure that has no function spans the default "total" function.
   */
  private static void applyDefaultFunctions(RAZQueryDetails queryDetails) {
    Arrays.stream(queryDetails.getMeasures()).forEach(m -> {
        applyDefaultFunction(m, queryDetails, "total");
    });
  }

  public static void applyDefaultFunction(QDMeasure m, RAZQueryDetails queryDetails, String measureFn) {
    String[][] defaultMeasureFn = { { measureFn } };
    // Measures that already have function spans are left unchanged.
    if (m.getFunctionSpans() == null || RAZConvUtil.isEmpty(m.getFunctionSpans())) {
        QDEntityAdder adder = new QDEntityAdder(queryDetails, m.getSpan().getStart());
        // A one-token span labelled "function" is inserted at the measure's start. The adder hands
        // the positioned span to setFunctionSpans, and those spans are then paired with the token.
        adder.addSpans(new Span[] { new Span(0, 1, "function") }, defaultMeasureFn, m::setFunctionSpans);
        m.setFunctionTokens(defaultMeasureFn, m.getFunctionSpans());
    }
  }

}
