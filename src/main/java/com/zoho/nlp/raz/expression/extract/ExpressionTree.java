/*
 * Turns the pattern tokens of one expression into a binary tree with a two-stack precedence parse:
 * operand nodes on one stack, operator strings on the other. A token whose pattern position has
 * original spans becomes a leaf carrying those spans. Operator words are mapped to symbols, and a
 * "*" is inserted where "(" follows an operand. build must run before getInorderOutput,
 * getExpressionRoot or updateQDInfo; until then root is null and the inorder text is empty. The
 * inorder text renders each leaf with the original sentence tokens its spans cover.
 */
package com.zoho.nlp.raz.expression.extract;

import com.zoho.nlp.querydetails.QDEntityInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import opennlp.tools.util.Span;

public class ExpressionTree {

    private String expressionTokensArr[];
    /**
     * Shared list with one entry per pattern token of the whole sentence: a non-null entry marks
     * an operand, and null marks a symbol.
     */
    private ArrayList<Span[]> expressionTokenOriginalSpansArr;
    private String originalTokensArr[];
    /**
     * Position of this expression's first token in the shared list, so token i's spans are at
     * startIndex+i.
     */
    private int startIndex;

    private nptr root;

    public ExpressionTree(String expressionTokensArr[], ArrayList<Span[]> expressionTokenOriginalSpansArr, String[] originalTokensArr, int startIndex) {
        this.expressionTokensArr = expressionTokensArr;
        this.expressionTokenOriginalSpansArr = expressionTokenOriginalSpansArr;
        this.originalTokensArr = originalTokensArr;
        this.startIndex = startIndex;
    }

    /**
     * A tree node. Leaves hold nerSpans, while operator nodes hold a symbol in data with null
     * spans; entityInfo is only set through updateQDInfo.
     */
    public static class nptr {

        String data;
        nptr left;
        nptr right;
        Span[] nerSpans;
        QDEntityInfo entityInfo;

        public void setEntityInfo(QDEntityInfo entityInfo) {
            this.entityInfo = entityInfo;
        }
    }

    private nptr newNode(String data) {
        return newNode(data, null);
    }

    private nptr newNode(String data, Span nerSpans[]) {
        nptr node = new nptr();
        node.data = data;
        node.right = null;
        node.left = null;
        node.nerSpans = nerSpans;
        return (node);
    }

    /**
     * This method builds the expression tree
     */
    public void build() {

        Stack<nptr> operandStack = new Stack<nptr>();
        Stack<String> operatorStack = new Stack<String>();

        // Indexed by character, with 123 slots covering ASCII up to 'z'. Parentheses get 1, so the
        // test precedence>1 picks out the binary operators, and every other character stays 0.
        int precedence[] = new int[123];
        precedence['-'] = 2;
        precedence['+'] = 2;
        precedence['*'] = 3;
        precedence['/'] = 3;
        precedence['^'] = 4;
        precedence['('] = precedence[')'] = 1;

        String prevToken = null;

        for (int i = 0; i < expressionTokensArr.length; i++) {
            String currToken = expressionTokensArr[i];

            Span currSpanArr[] = expressionTokenOriginalSpansArr.get(startIndex + i);

            // Implicit multiplication: when "(" follows a non-operator token that had original
            // spans, "*" is processed first, and i-- makes the "(" be read again on the next pass.
            // In "price ( a + b )", this makes the tree price*(a+b). On the repeat, prevToken is
            // "*", so no second insertion happens.
            if (i > 0 && prevToken != null && (prevToken.charAt(0) >= precedence.length || precedence[prevToken.charAt(0)] <= 0) && currToken.equals("(") && expressionTokenOriginalSpansArr.get(startIndex + i - 1) != null) {
                currToken = "*";
                currSpanArr = null;
                i--;
            }
            // Maps operator words such as "add" to their symbol before classification.
            if (OPERATORS_MAP.containsKey(currToken)) {
                currToken = OPERATORS_MAP.get(currToken);
            }

            if (currToken.equals("(")) {
                operatorStack.add(currToken);
            } else if (currSpanArr != null) {
                nptr operandNode = newNode(currToken, currSpanArr);
                operandStack.add(operandNode);
            } else if ((currToken.length() == 1) && (precedence[currToken.charAt(0)] > 1)) {
                char charVal = currToken.charAt(0);
                // Pops while the stack top has greater or equal precedence, which makes "-" "+"
                // "*" "/" left-associative: "a - b + c" builds (a-b)+c. For "^" only strictly
                // higher precedence pops, so "a ^ b ^ c" builds a^(b^c).
                while (!operatorStack.isEmpty() && operatorStack.peek().charAt(0) != '(' && ((charVal != '^' && precedence[operatorStack.peek().charAt(0)] >= precedence[charVal]) || (charVal == '^' && precedence[operatorStack.peek().charAt(0)] > precedence[charVal]))) {
                    nptr operatorNode = newNode(operatorStack.peek());
                    operatorStack.pop();
                    nptr rightOperand = operandStack.peek();
                    operandStack.pop();
                    nptr leftOperand = operandStack.peek();
                    operandStack.pop();

                    operatorNode.left = leftOperand;
                    operatorNode.right = rightOperand;

                    operandStack.add(operatorNode);
                }

                operatorStack.push(currToken);
            } else if (currToken.equals(")")) {
                while (!operatorStack.isEmpty() && operatorStack.peek().charAt(0) != '(') {
                    nptr operatorNode = newNode(operatorStack.peek());
                    operatorStack.pop();
                    nptr rightOperand = operandStack.peek();
                    operandStack.pop();
                    nptr leftOperand = operandStack.peek();
                    operandStack.pop();

                    operatorNode.left = leftOperand;
                    operatorNode.right = rightOperand;

                    operandStack.add(operatorNode);
                }
                // Discards the matching "(". An unmatched ")" leaves the stacks unchanged.
                if (!operatorStack.isEmpty()) {
                    operatorStack.pop();
                }
            }

            prevToken = currToken;
        }

        // The final drain stops at an unmatched "(", so operators beneath it are never applied.
        while (!operatorStack.isEmpty() && operatorStack.peek().charAt(0) != '(') {
            nptr operatorNode = newNode(operatorStack.peek());
            operatorStack.pop();
            nptr rightOperand = operandStack.peek();
            operandStack.pop();
            nptr leftOperand = operandStack.peek();
            operandStack.pop();

            operatorNode.left = leftOperand;
            operatorNode.right = rightOperand;

            operandStack.add(operatorNode);
        }
        // Only the top operand becomes the root. peek throws EmptyStackException if no operand was
        // ever pushed.
        nptr rootNode = operandStack.peek();
        root = rootNode;
    }

    /**
     * This method checks for entity
     *
     * @param token
     * @return Returns true, if the token is entity and false if not
     */
    private static Boolean isEntity(String token) {
        if (token.length() > 1) {
            return true;
        } else {
            return false;
        }
    }

    public String getInorderOutput() {
        StringBuilder output = new StringBuilder();
        inOrder(root, output);
        return output.toString();
    }

    /**
     * Wraps every node in "( " and " )" with no spaces around the operator. Leaves "total sales"
     * and "tax" joined by + render as "( ( total sales )+( tax ) )".
     */
    public void inOrder(nptr root, StringBuilder output) {
        if (root != null) {
            output.append("( ");
            inOrder(root.left, output);

            if (root.nerSpans != null) {
                // Sorts the node's span array in place by start, so covered tokens print in
                // sentence order.
                Arrays.sort(root.nerSpans);
                String currentStr = "";

                for (Span span : root.nerSpans) {
                    for (int i = span.getStart(); i < span.getEnd(); i++) {
                        currentStr += originalTokensArr[i] + " ";
                    }
                }

                currentStr = currentStr.trim();
                output.append(currentStr);
            } else {
                output.append(root.data);
            }

            inOrder(root.right, output);
            output.append(" )");
        }
    }

    public nptr getExpressionRoot() {
        return root;
    }

    /**
     * THis method walks through all the nodes present in the Expression Tree
     * and update the node with the relevant entity info.
     *
     * @param root
     * @param entityInfoList
     */
    public void updateQDInfo(nptr root, List<QDEntityInfo> entityInfoList) {
        if (root != null) {
            updateQDInfo(root.left, entityInfoList);

            if (root.nerSpans != null) {
                Arrays.sort(root.nerSpans);

                for (Span span : root.nerSpans) {
                    // Only leaf spans typed "measure" are matched, and a match needs equal start,
                    // end and type. If several entities match, the last one in the list wins.
                    if (span.getType().equals("measure")) {
                        for (QDEntityInfo entityInfo : entityInfoList) {
                            Span currSpan = entityInfo.getSpan();

                            if (currSpan != null && span.getStart() == currSpan.getStart() && span.getEnd() == currSpan.getEnd() && span.getType().equals(currSpan.getType())) {
                                root.setEntityInfo(entityInfo);
                            }
                        }
                    }
                }
            }

            updateQDInfo(root.right, entityInfoList);
        }
    }

    /**
     * Each operator has a string description like add,subtract ,etc
     */
    public static final HashMap<String, String> OPERATORS_MAP = new HashMap<String, String>();

    static {
        // Besides build, ExpressionFinder uses these keys to drop single-token spans that consist
        // of an operator word.
        OPERATORS_MAP.put("add", "+");
        OPERATORS_MAP.put("subtract", "-");
        OPERATORS_MAP.put("multiply", "*");
        OPERATORS_MAP.put("divide", "/");
    }
}
