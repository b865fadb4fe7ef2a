package com.zoho.nlp.matchfinder.fuzzystring;

/**
 * <p>
 * Minimum distance together with the index of the operation that produced it
 *
 */
public class MinDistWithPointer {
    /**
     * Lowest of the candidate costs passed to min.
     */
    private final int minDist;
    /**
     * Index of the winning argument: 0 delete, 1 insert, 2 substitution.
     */
    private final int pointer;

    public MinDistWithPointer (int minDist, int pointer) {
        this.minDist = minDist;
        this.pointer = pointer;
    }

    public int getMinDist() {
        return minDist;
    }

    public int getPointer() {
        return pointer;
    }
}
