/*
 * Adds three child links to AbstractNode: left and right hold smaller and larger characters at the
 * same position, and middle holds the next character. Ternary sets these fields directly.
 */
package com.zoho.nlp.treedatastructure.ternary;

import com.zoho.nlp.treedatastructure.AbstractNode;

public class TernaryNode extends AbstractNode {

    protected TernaryNode leftNode = null;
    protected TernaryNode middleNode = null;
    protected TernaryNode rightNode = null;

    public TernaryNode(char data) {
        super(data);
    }

    public TernaryNode getLeftNode() {
        return leftNode;
    }

    public TernaryNode getMiddleNode() {
        return middleNode;
    }

    public TernaryNode getRightNode() {
        return rightNode;
    }
}
