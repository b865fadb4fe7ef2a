package com.zoho.nlp.matchfinder.fuzzystring;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/* Three Operations for Fuzzy String Search
 * delete operation    - Cost = 1
 *  Eg_1: base data to be matched with test data: [J o h n]
 *        test data for matching: [J o n]
 *         result: John will match if distance is 1 is allowed
 *  Eg_2: base data to be matched with test data: [J u m n o o j i]
 *        test data for matching: [J u m o o j i]
 *        result: Junmooji will match if distance is 1 is allowed
 *
 * insert operation    - Cost = 1
 *  Eg_1: base data to be matched with test data: [ J o h n ]
 *        test data for matching: [John]
 *         result: John will match if distance is 1 is allowed
 *  Eg_2: base data to be matched with test data: [ J u n o o j i ]
 *        test data for matching: [junmooji ]
 *         result: Junmooji will match if distance is 1 is allowed
 *
 * substitute operation - Cost = 2
 * */
public class FuzzyStringMatcher {

    private int editDistance;
    private List<StringMatcher> stringMathcerList;

    public FuzzyStringMatcher() {
        this.editDistance = 0;
        this.stringMathcerList = new ArrayList<StringMatcher>();
    }

    public int getEditDistance() {
        return editDistance;
    }

    public StringMatcher[] getStringMatches() {
        return stringMathcerList.toArray(new StringMatcher[stringMathcerList.size()]);
    }

    /**
     * Ties go to the later index because of the >= test, so on equal cost substitution beats
     * insert and insert beats delete.
     */
    private MinDistWithPointer min(int ... ints) {
        int min = ints[0];
        int pointer = 0;
        for(int i=1;i<ints.length;i++) {
            if(min >= ints[i]) {
                pointer = i;
                min = ints[i];
            }
        }
        return new MinDistWithPointer(min, pointer);
    }

    /* For each data value in target collection having edit distance */
    public void match(String[] baseData, String[] testData) {
        /* Initial setup */
        int[][] dist = getInitialDistance(baseData, testData);
        // The pointer matrix reuses the distance setup; only cells with i and j from 1 up are
        // overwritten with operation codes 0 to 2.
        int[][] ptr = getInitialDistance(baseData, testData);
        /*
        0-delete operation
        1-insert operation
        2-substitution operation
        */
        /* Values starts from i=1,j=1 as index <= 0 dist will be pre-stored
         * loop will iterate on columns at first for particular row based on
         * below logic. baseData.length+1 = length of row so that it should run till end */
        for(int i=1;i<(baseData.length+1);i++) {
            for(int j=1;j<(testData.length+1);j++) {
                int deleteDist = getDelteWeight(dist, i, j); /*from top */
                int insertDist = getInsertWeight(dist, i, j); /*from left*/
                int substitionDist = getSubstituteWeight(baseData, testData, dist, i, j); /*from left-top*/
                MinDistWithPointer minimumDistWithPointer = min(deleteDist, insertDist, substitionDist);
                dist[i][j] = minimumDistWithPointer.getMinDist();
                ptr[i][j] = minimumDistWithPointer.getPointer();
            }
        }
        // Total cost of turning baseData into testData, e.g. "John" to "Jon" gives 1 (one delete)
        // and "cat" to "cut" gives 2 (one substitution).
        this.editDistance = dist[baseData.length][testData.length];
        // The list is appended to, so calling match twice on one instance mixes results from both
        // calls.
        detectStringMatches(dist, ptr, testData, baseData.length, testData.length);
    }


    /**
     *  Strings matched will be pushed into the stringMatchList to get view on what exactly has matched
     *
     * @param dist
     * @param ptr
     * @param testData
     * @param baseDataPointer
     * @param testDataPointer
     *
     */
    private void detectStringMatches (int[][] dist,
                                      int[][] ptr,
                                      String[] testData,
                                      int baseDataPointer,
                                      int testDataPointer) {
        int tempPrevBaseDataPointer;
        int tempPrevTestDataPointer;
        int pointer;
        String targetToken;
        Integer orgIndex;
        Integer referenceIndex;
        StringMatcher stringMatcher;
        Operation operation;

        // Walks the pointer matrix back from the bottom-right corner until one sequence is used
        // up.
        while (baseDataPointer>=1 && testDataPointer >= 1) {
            /* token under comparision */
            targetToken = testData[testDataPointer-1];
            orgIndex = testDataPointer-1;
            referenceIndex = null;
            tempPrevBaseDataPointer = baseDataPointer;
            tempPrevTestDataPointer = testDataPointer;
            pointer = ptr[baseDataPointer][testDataPointer];
            int editDistOfCurrentToken = dist[baseDataPointer][testDataPointer];
            operation = Operation.SUBSITUTE;
            switch (pointer) {
                case 0 :
                    operation = Operation.DELETE;
                    tempPrevBaseDataPointer--;  // moving up to base data
                    break;
                case 1 :
                    operation = Operation.INSERT;
                    tempPrevTestDataPointer--; // moving back to test data
                    break;
                case 2 :
                    // A substitution pick with unchanged cost means the tokens were equal, so it
                    // is recorded as NO_CHANGE with its base index.
                    int editDistOfPrevToken = dist[baseDataPointer-1][testDataPointer-1];
                    if (editDistOfCurrentToken==editDistOfPrevToken) {
                        operation = Operation.NO_CHANGE;
                        referenceIndex = baseDataPointer-1;
                        tempPrevBaseDataPointer--; // moving up to base data
                    }
                    // For a real substitution only the test pointer moves, so the same base token
                    // is compared again on the next pass.
                    tempPrevTestDataPointer--; // moving back to test data
                    break;
            }

            baseDataPointer = tempPrevBaseDataPointer;
            testDataPointer = tempPrevTestDataPointer;

            // Deletes consume a base token but add no test token, so nothing is recorded for them.
            if (operation != Operation.DELETE) {
                stringMatcher = new StringMatcher(targetToken,
                        orgIndex,
                        referenceIndex,
                        operation);
                stringMathcerList.add(stringMatcher);   // appending to last as we move from tail to head

            }
        }

        // if base data reaches 0 and test data reaching 1 tokens need to be inserted
        for(int i=testDataPointer;i>=1;i--) {
            targetToken = testData[i-1];
            stringMatcher = new StringMatcher(targetToken,
                    i-1,
                    null,
                    Operation.INSERT);
            stringMathcerList.add(stringMatcher);
        }

        // Entries were added from last test token to first; reversing puts them back in test
        // order.
        Collections.reverse(stringMathcerList); // since we are adding elements from tail
        // need to reverse for original order if needed

    }

    /*
     * Delete cost, from top
     * */
    private int getDelteWeight(int[][] dist, int i, int j) {
        return dist[i - 1][j] + 1; /* from top */
    }

    /*
     * Insert cost, from left
     * */
    private int getInsertWeight(int[][] dist, int i, int j) {
        return dist[i][j - 1] + 1;
    }

    /*
     * Conditional substitution
     * */
    private static int getSubstituteWeight(String[] baseData, String[] testData, int[][] dist, int i, int j) {
        int baseDataPos = i - 1;
        int testDataPos = j - 1;
        int subWeight = 0;
        // Equal tokens cost 0, unequal ones 2, so a substitution never beats one delete plus one
        // insert.
        if (!baseData[baseDataPos].equals(testData[testDataPos])) {
            subWeight = 2;
        }
        return subWeight + dist[baseDataPos][testDataPos];
    }

    /*
     * Initial Distance Matrix-setup
     * */
    private  static int[][] getInitialDistance(String[] baseData, String[] testData) {
        // Row 0 and column 0 hold the cost of building or removing a prefix entirely, e.g.
        // dist[3][0] = 3.
        int[][] dist = new int[baseData.length + 1][testData.length + 1];
        for (int i = 0; i < baseData.length + 1; i++) {
            dist[i][0] = i;
        }
        for (int j = 0; j < testData.length + 1; j++) {
            dist[0][j] = j;
        }
        return dist;
    }

    public static void main(String[] args) {
        // Loops until the input ends, when nextLine throws, and prints nothing. The computed
        // matches are discarded.
        while (true) {
            Scanner scanner = new Scanner(System.in);
            String baseData = scanner.nextLine();
            String testData = scanner.nextLine();
            FuzzyStringMatcher test = new FuzzyStringMatcher();
            test.match(baseData.split(" "), testData.split(" "));
        }
    }
}
