/*
 * Accumulates category shares of a measure total and records, for each of the 25, 50 and 75 bands,
 * which contributors had been added when the running percentage first fell inside that band. Each
 * addConcentration call appends the value, adds its percentage to the total and may store a
 * snapshot. The snapshot comes from getOrderedConcentrations, which groups the contributors so far
 * by percentage and orders equal shares by category text through sortConcentrationValue. The band
 * getters only read stored snapshots, so their answers depend on the order and size of the values
 * added before them.
 */
package com.zoho.nlp.insights.concentration;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.genericnumber.Numeric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Concentration {
  private Numeric totalMeaVal;
  private List<ConcentrationValue> concentrationValues;
  private Double totalConcentration;
  private Integer totalConcentrationVals;
  /**
   * Keyed by band start 25.0, 50.0 or 75.0. Each value pairs the running total at snapshot time
   * with the grouped contributors. A band that was never entered has no key, so its getter returns
   * null.
   */
  private Map<Double, Pair<Double, TreeMap<Double, List<ConcentrationValue>>>> bucketVSConcentrationIndeces;

  public Concentration(Numeric totalMeaVal) {
    this.totalMeaVal = totalMeaVal;
    this.concentrationValues = new ArrayList<>();
    this.totalConcentration = (double) 0;
    this.totalConcentrationVals = 0;
    this.bucketVSConcentrationIndeces = new TreeMap<>();
  }

  public void addConcentration(ConcentrationValue concentrationVal) {
    concentrationValues.add(concentrationVal);
    // Unboxes the percentage, so a null share throws NullPointerException after the value has
    // already been appended.
    totalConcentration += concentrationVal.getConcentrationPct();
    totalConcentrationVals++;
    // Snapshot the contributors the first time the running total falls within each 25% band
    if (totalConcentration >= 25 && totalConcentration <= 50) {
      // Only the first landing in a band is kept. The branches are exclusive and share edges, so a
      // total of exactly 50 is stored as the 25 band. A jump from 20 straight to 60 fills only the
      // 50 band and leaves the 25 getter returning null.
      if (bucketVSConcentrationIndeces.containsKey(25.0) == false) {
        TreeMap<Double, List<ConcentrationValue>> treeMap = getOrderedConcentrations(concentrationValues);
        Pair<Double, TreeMap<Double, List<ConcentrationValue>>> twentyFiveBucketPair = new Pair<>(totalConcentration, treeMap);
        bucketVSConcentrationIndeces.put(25.0, twentyFiveBucketPair);
      }
    } else if (totalConcentration >= 50 && totalConcentration <= 75) {
      if (bucketVSConcentrationIndeces.containsKey(50.0) == false) {
        TreeMap<Double, List<ConcentrationValue>> treeMap = getOrderedConcentrations(concentrationValues);
        Pair<Double, TreeMap<Double, List<ConcentrationValue>>> fiftyBucketPair = new Pair<>(totalConcentration, treeMap);
        bucketVSConcentrationIndeces.put(50.0, fiftyBucketPair);
      }
    } else if (totalConcentration >= 75 && totalConcentration <= 100) {
      if (bucketVSConcentrationIndeces.containsKey(75.0) == false) {
        TreeMap<Double, List<ConcentrationValue>> treeMap = getOrderedConcentrations(concentrationValues);
        Pair<Double, TreeMap<Double, List<ConcentrationValue>>> seventyFiveBucketPair = new Pair<>(totalConcentration, treeMap);
        bucketVSConcentrationIndeces.put(75.0, seventyFiveBucketPair);
      }
    }
  }

  public Pair<Double, TreeMap<Double, List<ConcentrationValue>>> getFirstTwentyFivePercentContributors() {
    return bucketVSConcentrationIndeces.get(25.0);
  }

  public Pair<Double, TreeMap<Double, List<ConcentrationValue>>> getFirstFiftyPercentContributors() {
    return bucketVSConcentrationIndeces.get(50.0);
  }

  public Pair<Double, TreeMap<Double, List<ConcentrationValue>>> getFirstSeventyFivePercentContributors() {
    return bucketVSConcentrationIndeces.get(75.0);
  }

  public Numeric getTotalMeaVal() {
    return totalMeaVal;
  }

  /**
   * Builds a fresh map on each call but puts the same ConcentrationValue objects in it. Example: A
   * 30, B 10 and C 10, added in that order, give {10.0=[B, C], 30.0=[A]}, with the smallest share
   * first.
   */
  private TreeMap<Double, List<ConcentrationValue>> getOrderedConcentrations(List<ConcentrationValue> concentrationValues) {
    TreeMap<Double, List<ConcentrationValue>> orderedConMap = new TreeMap<>();
    for (ConcentrationValue concentrationValue : concentrationValues) {
      if (orderedConMap.containsKey(concentrationValue.getConcentrationPct())) {
        List<ConcentrationValue> concentrationValueList = orderedConMap.get(concentrationValue.getConcentrationPct());
        concentrationValueList.add(concentrationValue);
        orderedConMap.put(concentrationValue.getConcentrationPct(), sortConcentrationValue(concentrationValueList));
        continue;
      }
      List<ConcentrationValue> concentrationValueList = new LinkedList<>();
      concentrationValueList.add(concentrationValue);
      orderedConMap.put(concentrationValue.getConcentrationPct(), sortConcentrationValue(concentrationValueList));
    }
    return orderedConMap;
  }

  /**
   * Returns the live internal list in insertion order, not a copy.
   */
  public List<ConcentrationValue> getTopConcentratedVals() {
    return concentrationValues;
  }

  public Double getTotalConcentration() {
    return totalConcentration;
  }

  public Integer getTotalConcentrationVals() {
    return totalConcentrationVals;
  }

  private static List<ConcentrationValue> sortConcentrationValue(List<ConcentrationValue> concentrationValues) {
    Collections.sort(concentrationValues, new Comparator<ConcentrationValue>() {
      @Override
      public int compare(ConcentrationValue concentrationValue1, ConcentrationValue concentrationValue2) {
        return (concentrationValue1.getCatVal()).compareTo(concentrationValue2.getCatVal());
      }
    });
    return concentrationValues;
  }
}
