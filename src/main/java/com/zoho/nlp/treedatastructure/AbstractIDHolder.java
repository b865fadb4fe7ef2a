package com.zoho.nlp.treedatastructure;

public abstract class AbstractIDHolder implements Cloneable {

    public abstract int getMem();

    /**
     * Must be overriden and equals and hashcode must be implemented.<br>
     */
    @Override
    public abstract boolean equals(Object otherObj);

    @Override
    public int hashCode() {
        // The hash is constant, which keeps hashing consistent with any equals a subclass defines,
        // but every holder then lands in the same bucket.
        return 3;
    }

    @Override
    public abstract Object clone() throws CloneNotSupportedException;
}
