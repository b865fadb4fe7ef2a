/*
 * Finds arithmetic expressions in a tokenized sentence and returns them as JSON, HTML, text or
 * trees. First it trims symbol and parenthesis tokens from the edges of the NER and chunk spans.
 * Next it rewrites the tokens into a group pattern and runs an OpenNLP name finder over that
 * pattern with its parentheses removed. The predicted spans are mapped back to pattern indices by
 * getRebuidableTokensArr and rebuildSpanArr, and each span is validated. An ExpressionTree is
 * built for every valid span, and its inorder text goes into the result; an invalid span gets an
 * ignore message instead. The console main runs only the prediction step.
 */
package com.zoho.nlp.raz.expression.extract;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.raz.util.RAZConstants;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.util.SpanUtil;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.namefind.NameFinderME;
import opennlp.tools.namefind.TokenNameFinderModel;
import opennlp.tools.util.Span;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpressionFinder {

    /**
     * Keys for the extraction results: the tagged sentence and an array with one entry per
     * predicted span.
     */
    public static final String JSON_EXPRESSION_NER_KEY = "expressionNER";
    public static final String JSON_EXPRESSION_OUTPUT_KEY = "expressionOutput";

    /**
     * These keys echo the inputs and the pattern. They are written in a finally block, so they are
     * present even when extraction fails.
     */
    public static final String JSON_EXPRESSION_PATTERN_KEY = "expressionPattern";
    public static final String JSON_INPUT_SENTENCE_KEY = "inputSentence";
    public static final String JSON_INPUT_TOKENS_KEY = "inputTokens";
    public static final String JSON_INPUT_NER_KEY = "inputNER";
    public static final String JSON_INPUT_CHUNKER_KEY = "inputChunk";
    public static final String JSON_USER_KEY = "user";

    //For logging purpose
    private static final Logger LOGGER = Logger.getLogger(ExpressionFinder.class.getName());

    /**
     * wrapper method
     * @param tokensArr
     * @param nerTags
     * @param chunkerSpans
     * @param inputSentence
     * @return 
     */
    public static String getExpressionOutputAsString(String[] tokensArr, Span[] nerTags, Span[] chunkerSpans, String inputSentence) {
        // Pretty-printed with an indent of 4. The user key is absent because userName is null.
        return getExpressionOutputJson(tokensArr, nerTags, chunkerSpans, inputSentence, null).toString(4);
    }

    /**
     * wrapper method
     *
     * @param tokensArr
     * @param nerTags
     * @param chunkerSpans
     * @param inputSentence
     * @param userName
     * @return
     */
    public static String getExpressionOutputAsHTML(String[] tokensArr, Span[] nerTags, Span[] chunkerSpans, String inputSentence, String userName) {
        JSONObject obj = getExpressionOutputJson(tokensArr, nerTags, chunkerSpans, inputSentence, userName);
        StringBuilder builder = new StringBuilder();

        builder.append("<b>Expression Output</b>");
        builder.append("<table>");
        builder.append("<tr><th>Module</th><th>Output</th></tr>");

        // This is the same escaping that escapeHtml does, written inline.
        String nerOutput = obj.getString("expressionNER");
        updateHtmlBuilder(builder, "Expression NER", nerOutput.replaceAll("&", "&amp;").replaceAll(">", "&gt;")
                .replaceAll("<", "&lt;").replaceAll("\"", "&quot;"));

        // Adds one row per predicted span, in prediction order, each holding either an inorder
        // expression or an ignore message.
        JSONArray jsonArr = obj.getJSONArray("expressionOutput");
        for (int i = 0; i < jsonArr.length(); i++) {
            updateHtmlBuilder(builder, "Extracted Expression ", escapeHtml(jsonArr.getString(i)));
        }
        builder.append("</table>");
        builder.append("<br/>");
        builder.append("<br/>");

        builder.append("<b>Other Info</b>");
        builder.append("<table>");
        builder.append("<tr><th>Module</th><th>Output</th></tr>");

        String sentence = obj.getString("inputTokens");
        updateHtmlBuilder(builder, "Input Tokens", escapeHtml(sentence));

        String expressionPattern = obj.getString("expressionPattern");
        updateHtmlBuilder(builder, "Expression Pattern", escapeHtml(expressionPattern));

        String nerTagsStr = obj.getString("inputNER");
        updateHtmlBuilder(builder, "NER Tags", nerTagsStr);

        String chunksStr = obj.getString("inputChunk");
        updateHtmlBuilder(builder, "Chunk Tags", chunksStr);

        builder.append("</table>");
        builder.append("<br/>");

        return builder.toString();
    }

    /**
     * Escapes HTML special characters so user text is shown as plain text
     * @param value
     * @return 
     */
    private static String escapeHtml(String value) {
        // "&" is replaced first. Otherwise the "&" inside the "&gt;", "&lt;" and "&quot;" produced
        // later would be turned into "&amp;gt;" and so on.
        return value.replaceAll("&", "&amp;").replaceAll(">", "&gt;").replaceAll("<", "&lt;").replaceAll("\"", "&quot;");
    }

    /**
     * Key and value are appended unchanged, so any escaping must be done by the caller.
     */
    private static void updateHtmlBuilder(StringBuilder builder, String key, String value) {
        builder.append("<tr>");
        builder.append("<td>" + key + "</td>");
        builder.append("<td>" + value + "</td>");
        builder.append("</tr>");
    }

    /**
     * This method combines all the process and returns the output as a JSON
     *
     * @param tokensArr
     * @param nerTags
     * @param chunkerSpans
     * @param inputSentence
     * @param userName
     * @return
     */
    public static JSONObject getExpressionOutputJson(String[] tokensArr, Span[] nerTags, Span[] chunkerSpans, String inputSentence, String userName) {

        // Only the JSON half is returned; the trees built alongside it are discarded.
        Pair<JSONObject, ArrayList<ExpressionTree>> expressionOutput = getExpressionOutput(tokensArr, nerTags, chunkerSpans, inputSentence, userName);

        return expressionOutput.getFirst();
    }
    
    public static ExpressionTree[] getExpressionOutputAsTree(String[] tokensArr, Span[] nerTags, Span[] chunkerSpans, String inputSentence) {

        Pair<JSONObject, ArrayList<ExpressionTree>> expressionOutput = getExpressionOutput(tokensArr, nerTags, chunkerSpans, inputSentence, null);
        ArrayList<ExpressionTree> expressionTreesList = expressionOutput.getSecond();
        // The tree list is empty when every span was rejected or extraction threw.
        ExpressionTree expressionTreesArr[] = expressionTreesList.toArray(new ExpressionTree[expressionTreesList.size()]);
        
        return expressionTreesArr;
    }
    
    /**
     * This method combines all the process and returns the output as a JSON
     * together with the built expression trees
     *
     * @param tokensArr
     * @param nerTags
     * @param chunkerSpans
     * @param inputSentence
     * @param userName
     * @return
     */
    public static Pair<JSONObject, ArrayList<ExpressionTree>> getExpressionOutput(String[] tokensArr, Span[] nerTags, Span[] chunkerSpans, String inputSentence, String userName) {
        JSONObject outputJson = new JSONObject();
        ArrayList<ExpressionTree> expressionTreeArr = new ArrayList<ExpressionTree>();
        
        /* Trim Expression Symbols from the span edges */
        nerTags = getUpdatedSpans(tokensArr, nerTags);
        chunkerSpans = getUpdatedSpans(tokensArr, chunkerSpans);

        /* Generate Expression Pattern */
        String groupPatternStr = "";

        /* Sentence to be tagged for entities forming expression */
        String expressionNERTaggedSentence = "";

        JSONArray extractedExpressionsJsonArr = new JSONArray();

        try {
            /* Expression Pattern (Generate Expression Pattern and group) */
            GroupPattern groupPattern = new GroupPattern(tokensArr, nerTags, chunkerSpans);
            groupPatternStr = groupPattern.getGroupPattern();
            // The predicted spans index into this pattern-token array, not into tokensArr.
            String patternTokens[] = groupPatternStr.trim().split("\\s+");

            Span expressionSpansArr[] = getNERPrediction(patternTokens);

            // These spans are only used to render the tagged sentence over the original tokens.
            Span expressionOriginalSpans[] = groupPattern.getOriginalSentenceSpans(expressionSpansArr);

            /* NER Tagged (Sentence with Span excluding the Expression Symbols) */
            expressionNERTaggedSentence = SpanUtil.convertSpanToOpennlp(tokensArr, expressionOriginalSpans);
            outputJson.put(JSON_EXPRESSION_NER_KEY, expressionNERTaggedSentence);

            /* For each Expression Span, build the Expression Tree */
            for (Span eachExpressionSpan : expressionSpansArr) {
                /* Validate the Span */
                String errorMsg = groupPattern.validateSpan(eachExpressionSpan);

                // A null message means the span passed validation; any other value is the reason
                // for rejecting it.
                if (errorMsg == null) {
                    /* Build the Expression Tokens & the Pattern Vs Original Spans Arr for each Expression Span */
                    String currentExpression = "";
                    // Joins the pattern tokens covered by the span and then splits them again,
                    // giving the expression's own token array.
                    for (int i = eachExpressionSpan.getStart(); i < eachExpressionSpan.getEnd(); i++) {
                        currentExpression += patternTokens[i] + " ";
                    }
                    currentExpression = currentExpression.trim();
                    String currentExpressionTokensArr[] = currentExpression.split("\\s+");

                    ArrayList<Span[]> patternTokensVsOriginalSpanArr = groupPattern.getPatternVsOriginalNERSpansArr();

                    /* Build the expression Tree */
                    ExpressionTree expressionTree = new ExpressionTree(currentExpressionTokensArr, patternTokensVsOriginalSpanArr, tokensArr, eachExpressionSpan.getStart());
                    expressionTree.build();

                    String extractedExpressionStr = expressionTree.getInorderOutput();

                    extractedExpressionsJsonArr.put(extractedExpressionStr);
                    expressionTreeArr.add(expressionTree);
                } else {
                    // Rejected spans still add an entry, which keeps the output array aligned
                    // one-to-one with the predicted spans.
                    String extractedExpressionStr = "Detected expression has " + errorMsg + ". So ignoring it";
                    extractedExpressionsJsonArr.put(extractedExpressionStr);
                }
            }

            outputJson.put(JSON_EXPRESSION_OUTPUT_KEY, extractedExpressionsJsonArr);
        } catch (Exception e) {
            outputJson.put(JSON_EXPRESSION_NER_KEY, expressionNERTaggedSentence);
            outputJson.put(JSON_EXPRESSION_OUTPUT_KEY, extractedExpressionsJsonArr);
        } finally {
            // The echoed NER and chunk values are the trimmed spans from getUpdatedSpans, not the
            // spans the caller passed in.
            outputJson.put(JSON_INPUT_SENTENCE_KEY, inputSentence.trim());
            outputJson.put(JSON_INPUT_TOKENS_KEY, Arrays.toString(tokensArr));
            outputJson.put(JSON_INPUT_NER_KEY, Arrays.toString(nerTags));
            outputJson.put(JSON_INPUT_CHUNKER_KEY, Arrays.toString(chunkerSpans));
            outputJson.put(JSON_EXPRESSION_PATTERN_KEY, groupPatternStr);

            if (userName != null) {
                outputJson.put(JSON_USER_KEY, userName);
            }
        }

        // When logging is enabled, the whole JSON result is written to the expression log file. A
        // write failure is logged at SEVERE and the result is still returned.
        if (RAZUtil.isExpressionLogEnabled()) {
            try {
                String pathToLogFile = RAZUtil.getPathToExpressionLogFile();
                NLPUtil.writeToFile(outputJson.toString(), pathToLogFile);
            } catch (NLPException ex) {
                Logger.getLogger(ExpressionFinder.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        return new Pair<>(outputJson, expressionTreeArr);
    }

    /**
     * This method remove the expression symbols from the start or end of the
     * Entity span
     *
     * @param tokensArr
     * @param spanArr
     * @return
     */
    private static Span[] getUpdatedSpans(String[] tokensArr, Span[] spanArr) {
        // Each span is trimmed by at most one token, and only at one edge: the start is checked
        // first, so a span with symbols at both ends loses just the leading one.
        ArrayList<Span> updatedSpanArr = new ArrayList<Span>();

        for (Span span : spanArr) {
            int start = span.getStart();
            int end = span.getEnd();

            // Only spans of two or more tokens are trimmed. For example, a span [3,5) over "+
            // sales" becomes [4,5) over "sales".
            if (end - start > 1 && tokensArr[start].length() == 1 && 
                    (RAZConstants.EXPRESSION_SYMBOLS_ARR.contains(tokensArr[start]) || 
                    tokensArr[start].equals("(") || tokensArr[start].equals(")"))) {
                Span updatedSpan = new Span(start + 1, end, span.getType());
                updatedSpanArr.add(updatedSpan);
            } else if (end - start > 1 && tokensArr[end - 1].length() == 1 && 
                    (RAZConstants.EXPRESSION_SYMBOLS_ARR.contains(tokensArr[end - 1]) || 
                    tokensArr[end - 1].equals("(") || tokensArr[end - 1].equals(")"))) {
                // Same check for the last token, used only when the first token did not match.
                Span updatedSpan = new Span(start, end - 1, span.getType());
                updatedSpanArr.add(updatedSpan);
            } else if (end - start == 1 && ExpressionTree.OPERATORS_MAP.containsKey(tokensArr[start])) {
                /* single-token operator words are dropped */
            } else {
                // Kept unchanged: any single-token span that is not an operator word, and any span
                // with no symbol at either edge.
                updatedSpanArr.add(span);
            }
        }

        return updatedSpanArr.toArray(new Span[updatedSpanArr.size()]);
    }

    /**
     * This method first calls the NER class to get the spans (expression) and
     * its index
     *
     * @param tokens
     * @return
     * @throws IOException
     */
    public static Span[] getNERPrediction(String[] tokens) throws IOException, NLPException {
        // Removing parentheses shifts token indices, so the name finder's spans index the shorter
        // array and must be rebuilt against tokens.
        String[] preProcessedTokens = getPreprocessedTokens(tokens);
        // The handler loads the model once and reuses it, but a fresh NameFinderME is created on
        // every call.
        TokenNameFinderModel model = ExpressionModelHandler.getExpressionModel(NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
        NameFinderME nameFinder = new NameFinderME(model);
        Span nerSpans[] = nameFinder.find(preProcessedTokens);

        nerSpans = rebuildSpanArr(tokens, preProcessedTokens, nerSpans);

        return nerSpans;
    }

    /**
     * This method takes in tokens and returns them with parentheses removed,
     * dropping tokens that become empty
     * @param tokensArr
     * @return 
     */
    private static String[] getPreprocessedTokens(String[] tokensArr) {
        // Tokens made only of parentheses become empty and are dropped, so the result can be
        // shorter than the input.
        ArrayList<String> preProcessedTokens = new ArrayList<String>();
        for (String token : tokensArr) {
            String preProcessedToken = preProcessValue(token);
            if (!preProcessedToken.equals("")) {
                preProcessedTokens.add(preProcessedToken);
            }
        }

        return preProcessedTokens.toArray(new String[preProcessedTokens.size()]);
    }

    public static void main(String[] args) throws Exception {
        PrintStream printStream = System.out;
        Scanner sc = new Scanner(System.in);

        // args[0] is the model directory, resolved to an absolute path before loading.
        NLPResourceManager.getNLPResource().loadModels(new File(args[0]).getAbsolutePath());
        printStream.println("Models Loaded. \n");
        String query;
        Boolean flag = true, queryPrintFlag = true;

        while (flag) {
            if (queryPrintFlag) {
                printStream.println("\nEnter The Query :");
                queryPrintFlag = false;
            }

            // An empty line prompts again without repeating the prompt text.
            query = sc.nextLine();
            // "exit" ends the loop in any letter case. An empty line simply reads again.
            if (query.equalsIgnoreCase("exit")) {
                flag = false;
            } else if (query.equalsIgnoreCase("")) {
                flag = true;
            } else {
                // Console input is split on whitespace only; there is no tokenizer, grouping or
                // span trimming here.
                String tokens[] = query.trim().split("\\s+");

                Span nerSpans[] = getNERPrediction(tokens);

                printStream.println(SpanUtil.convertSpanToOpennlp(tokens, nerSpans));

                queryPrintFlag = true;
            }
        }
    }

    /**
     * Builds one shift value per original token: -1 for a token that is dropped by preprocessing,
     * otherwise the number of extra preprocessed tokens consumed to match its length. For example,
     * ["(", "a", "+", "b", ")"] against ["a", "+", "b"] gives [-1, 0, 0, 0, -1].
     */
    public static ArrayList<Integer> getRebuidableTokensArr(String originalTokensArr[], String preprocessedTokensArr[]) {
        int index = 0;

        ArrayList<Integer> rebuildableTokensArr = new ArrayList<Integer>();

        for (int i = 0; i < originalTokensArr.length; i++) {
            //Length of the standard Token
            int standardLength = originalTokensArr[i].length();

            //Length of the Processed Token
            int processedLength = 0;
            // Once index passes the end of the preprocessed array, for instance on trailing
            // skipped tokens, processedLength stays 0.
            if (preprocessedTokensArr.length > index) {
                processedLength = preprocessedTokensArr[index].length();
            }

            //Count the shift related to the present token
            int count = 0;

            // A skipped token has no preprocessed counterpart, so index is not advanced.
            if (checkForSkipIndex(originalTokensArr[i])) {
                count--;
            } else if (standardLength > processedLength) {

                // A token like "(x" is longer than its preprocessed "x". Recomputing its stripped
                // length, here 1, and finding it equal to processedLength means the loop below
                // does not run and the shift stays 0.
                String standardToken = originalTokensArr[i];
                String preprocessedToken = preProcessValue(standardToken);
                preprocessedToken = NLPUtil.removeSpaces(preprocessedToken);
                int preprocessedTokenLength = preprocessedToken.length();
                while (processedLength != preprocessedTokenLength) {
                    count++;
                    index++;
                    processedLength += preprocessedTokensArr[index].length();
                }

                // Moves past the last preprocessed token matched to this original token.
                index++;
            } else {
                index++;
            }
            rebuildableTokensArr.add(count);
        }
        return rebuildableTokensArr;

    }

    /**
     * This method takes in a value and returns the processed value
     * @param value
     * @return 
     */
    private static String preProcessValue(String value) {
        // Only parentheses are removed, then the edges are trimmed: "(x)" becomes "x" and "()"
        // becomes "".
        value = value.replaceAll("\\(", "");
        value = value.replaceAll("\\)", "");
        value = value.trim();
        return value;
    }

    /**
     * This method checks whether the token becomes empty once the
     * parentheses are removed, in which case it is skipped
     * @param token
     * @return 
     */
    private static Boolean checkForSkipIndex(String token) {
        token = preProcessValue(token);
        if (token.trim().equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Convenience overload that derives the shift list itself before remapping.
     */
    public static Span[] rebuildSpanArr(String[] originalTokensArr, String preprocessedTokensArr[], Span[] nerSpans) {
        ArrayList<Integer> rebuildableTokensArr = getRebuidableTokensArr(originalTokensArr, preprocessedTokensArr);
        return rebuildSpanArr(originalTokensArr, preprocessedTokensArr, nerSpans, rebuildableTokensArr);
    }

    /**
     * Walks the original tokens while keeping a running total of the shifts in change. A predicted
     * span is recognised when i+change equals its start; the walk then extends until i+change+1
     * reaches its end, and the span is re-emitted with both ends shifted.
     */
    public static Span[] rebuildSpanArr(String[] originalTokensArr, String preprocessedTokensArr[], Span[] nerSpans, ArrayList<Integer> rebuildableTokensArr) {

        ArrayList<Span> newNERSpanArr = new ArrayList<Span>();

        // Spans are keyed by start index, so two predicted spans with the same start keep only the
        // later one.
        HashMap<Integer, Span> nerSpanMap = new HashMap<Integer, Span>();
        for (int i = 0; i < nerSpans.length; i++) {
            Span span = nerSpans[i];
            nerSpanMap.put(span.getStart(), span);
        }

        int change = 0;

        for (int i = 0; i < originalTokensArr.length; i++) {
            if (nerSpanMap.containsKey(i + change)) {
                Span span = nerSpanMap.get(i + change);
                int spanStartChange = change;
                // Trace for shifts [-1,0,0,0,-1] and predicted span [0,3): at i=0 the key 0
                // matches, change becomes -1, and the walk goes to i=3 with endIndex 3.
                change += rebuildableTokensArr.get(i);
                int endIndex = i + change + 1;
                while (endIndex < span.getEnd()) {
                    change += rebuildableTokensArr.get(++i);
                    endIndex = i + change + 1;
                    if (endIndex >= span.getEnd()) {
                        // Trailing skipped tokens, such as a closing parenthesis, are absorbed
                        // into the span. In the trace, i=4 makes change -2 while endIndex stays 3.
                        while (i + 1 < rebuildableTokensArr.size() && rebuildableTokensArr.get(i + 1) < 0) {
                            change += rebuildableTokensArr.get(++i);
                            endIndex = i + change + 1;
                        }
                    }
                }
                // A span is only emitted when its end lands exactly; any span whose end cannot be
                // matched is dropped. In the trace, [0,3) becomes [0,5), covering both
                // parentheses.
                if (endIndex == span.getEnd()) {
                    Span newSpan = new Span(span.getStart() - spanStartChange, span.getEnd() - change, span.getType(), span.getProb());
                    newNERSpanArr.add(newSpan);
                }
            } else {
                change += rebuildableTokensArr.get(i);
            }
        }
        return newNERSpanArr.toArray(new Span[newNERSpanArr.size()]);
    }
}
