/*
 * Reads an XML file describing nondeterministic automata and turns it into an NDFAHolder, cached
 * per service and language. getNDFA checks a static map keyed by NLPUtil.getModelKey and on a miss
 * calls loadNDFAModel, which takes the file path from loader properties and runs extractNDFATree.
 * Extraction runs in fixed phases: synonym groups for symbols, then synonym groups for states,
 * then one transition table per top-level automaton element, and finally sub-automaton tables are
 * merged into their parents and external start states are attached. The two public methods are
 * synchronized on the class, and they are the only code shown that touches the shared map.
 */
package com.zoho.nlp.wordprediction.ndfa;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.NLPResourceExceptions;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.resource.models.LoaderPropertiesUtil;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.wordprediction.ndfa.datastructure.NDFAHolder;
import com.zoho.nlp.wordprediction.ndfa.datastructure.NDFAState;
import com.zoho.nlp.wordprediction.ndfa.datastructure.NDFASymbol;
import com.zoho.nlp.wordprediction.ndfa.datastructure.NDFATransition;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class NDFATransitionLoader {

    public static final Logger LOGGER = Logger.getLogger(NDFATransitionLoader.class.getName());

    /**
     * A plain HashMap shared by all callers; the shown code reaches it only inside the
     * synchronized public methods. A key holds whatever holder the latest successful load
     * produced.
     */
    private static HashMap<String, NDFAHolder> languageVsNDFAHolderMap = new HashMap<>();

    /**
     * Stores nothing when loading is disabled, and nothing when extraction fails, so a later
     * getNDFA returns null in both cases. An NLPException from reading the properties is thrown,
     * since that call sits outside the try block, but any error during parsing is logged here and
     * not rethrown. A successful reload replaces the old holder for the same key.
     */
    public static synchronized void loadNDFAModel(String serviceName, Language language) throws Exception {
        FileLoaderProperties loaderProperties = getNDFAFileLoaderProperties(serviceName, language);

        try {
            if (loaderProperties.isLoadingEnabled()) {
                NDFAHolder ndfaHolder = extractNDFATree(loaderProperties.getFilePath());
                String key = NLPUtil.getModelKey(serviceName, language);
                languageVsNDFAHolderMap.put(key, ndfaHolder);
            }
        } catch (Exception ex) {
            Logger.getLogger(NDFATransitionLoader.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Loads the model lazily on the first request for a key and returns the cached holder
     * afterwards. Calling the synchronized loadNDFAModel from here works because Java monitors are
     * reentrant. Since a failed or disabled load caches nothing, every later call tries the file
     * again, and callers must handle a null result.
     */
    public static synchronized NDFAHolder getNDFA(String serviceName, Language language) throws IOException, NLPException {

        NDFAHolder ndfaHolder = null;
        String key = NLPUtil.getModelKey(serviceName, language);
        if (languageVsNDFAHolderMap.containsKey(key)) {
            ndfaHolder = languageVsNDFAHolderMap.get(key);
        }
        if (ndfaHolder == null) {
            try {
                loadNDFAModel(serviceName, language);
                // Reads back what loadNDFAModel stored; this stays null if that method stored
                // nothing.
                ndfaHolder = languageVsNDFAHolderMap.get(key);
            } catch (Exception ex) {
                Logger.getLogger(NDFATransitionLoader.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return ndfaHolder;
    }

    /**
     * Resolves the file path and enable flag from the NDFA_TRANSITION_FILE_PATH property for this
     * service and language.
     */
    private static FileLoaderProperties getNDFAFileLoaderProperties(String serviceName, Language language) throws NLPException {
        return LoaderPropertiesUtil.getFileLoaderProperties("NDFA_TRANSITION_FILE_PATH", serviceName, language);
    }

    /**
     * Builds the DOM with the parser from SecurityUtil and wraps both SAX and IO failures in an
     * NLPException of type NDFA_EXCEPTION. When the root tag is not NDFA, every phase is skipped
     * and the returned holder has empty maps and an empty state set. The same root test guards
     * each of the three phases.
     */
    private static NDFAHolder extractNDFATree(String ndfaTransFile) throws NLPException {

        DocumentBuilder builder = SecurityUtil.getDocumentBuilder();

        Document document = null;

        try {
            document = builder.parse(new File(ndfaTransFile));
        } catch (SAXException ex) {

            String messageParam = "Exception While Extraction";
            NLPException nlpEx = new NLPException(NLPResourceExceptions.NDFA_EXCEPTION, ex, messageParam);

            throw nlpEx;

        } catch (IOException ex) {
            String messageParam = "Exception While Extraction";
            NLPException nlpEx = new NLPException(NLPResourceExceptions.NDFA_EXCEPTION, ex, messageParam);

            throw nlpEx;
        }

        Element element = document.getDocumentElement();



        // Linked maps keep the order of entries as they appear in the file.
        Map<String, Set<String>> symbolCodeWiseSynonymSymbols = new LinkedHashMap<>();

        if (element != null && element.getTagName().equals(NDFAPhrasePredictorConstants.NDFA_NODE)) {

            handleSymbols(element, symbolCodeWiseSynonymSymbols);
        }


        Map<String, Set<String>> stateCodeWiseSynonymStates = new LinkedHashMap<>();

        if (element != null && element.getTagName().equals(NDFAPhrasePredictorConstants.NDFA_NODE)) {

            handleStates(element, stateCodeWiseSynonymStates);
        }


        Map<String, NDFATransition> ndfaTransitionMap = new LinkedHashMap<>();
        Set<NDFAState> ndfaStates = new LinkedHashSet<>();

        if (element != null && element.getTagName().equals(NDFAPhrasePredictorConstants.NDFA_NODE)) {

            // Temporary maps keyed by a parent automaton's startState name. They collect names
            // listed under subNDFATransitions and ndfaStartNodes, and are resolved only after
            // every automaton has been parsed.
            Map<String, Set<NDFAState>> ndfaMainNodeWiseSubNodes = new HashMap<>();
            Map<String, Set<NDFAState>> ndfaMainNodeWiseStartNodes = new HashMap<>();
            handleNDFATransitionNodes(element, ndfaMainNodeWiseSubNodes, ndfaMainNodeWiseStartNodes, ndfaTransitionMap, ndfaStates);

            // Sub-automata must be merged after all transitions are read, because a parent may
            // name an automaton that appears later in the file. Unresolved names are dropped
            // there.
            appendSubNDFANodesToMainNDFANodes(ndfaMainNodeWiseSubNodes, ndfaTransitionMap);
            appendStartNDFANodesToMainNDFANodes(ndfaMainNodeWiseStartNodes, ndfaTransitionMap);
        }


        NDFAHolder ndfaHolder = new NDFAHolder();

        ndfaHolder.setNDFAStates(ndfaStates);
        ndfaHolder.setNDFATransitionMap(ndfaTransitionMap);
        ndfaHolder.setStateCodeWiseSynonymStates(stateCodeWiseSynonymStates);
        ndfaHolder.setSymbolCodeWiseSynonyms(symbolCodeWiseSynonymSymbols);

        return ndfaHolder;
    }

    /**
     * getElementsByTagName searches all descendants, so NDFA_STATES elements at any depth under
     * the root are read, not only direct children.
     */
    private static void handleStates(Element element, Map<String, Set<String>> stateCodeWiseSynonymStates) {

        NodeList entityNodeList = element.getElementsByTagName(NDFAPhrasePredictorConstants.NDFA_NODE_STATES);
        handleNodeStates(entityNodeList, stateCodeWiseSynonymStates);
    }

    /**
     * Like handleStates, this finds NDFA_SYMBOL elements anywhere under the root, not only at the
     * top level.
     */
    private static void handleSymbols(Element element, Map<String, Set<String>> symbolCodeWiseSynonymSymbo) {

        NodeList entityNodeList = element.getElementsByTagName(NDFAPhrasePredictorConstants.NDFA_NODE_SYMBOL);
        handleNodeSymbols(entityNodeList, symbolCodeWiseSynonymSymbo);
    }

    /**
     * Passes the child nodes of each NDFA_STATES element on; text and comment nodes at this level
     * are skipped by the switch.
     */
    private static void handleNodeStates(NodeList nodeList, Map<String, Set<String>> stateCodeWiseSynonymStates) {

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);

            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE:
                    Element ndfaTransElement = (Element) node;

                    NodeList symbolNodes = ndfaTransElement.getChildNodes();

                    handleStateNode(symbolNodes, stateCodeWiseSynonymStates);
                    break;
                default:
                    break;
            }
        }
    }

    private static void handleNodeSymbols(NodeList nodeList, Map<String, Set<String>> symbolCodeWiseSynonymSymbol) {

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);

            switch (node.getNodeType()) {

                case Node.ELEMENT_NODE:
                    Element ndfaTransElement = (Element) node;

                    NodeList symbolNodes = ndfaTransElement.getChildNodes();

                    handleSymbolNode(symbolNodes, symbolCodeWiseSynonymSymbol);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Each child element is one synonym group. Its stateCode attribute may list several codes
     * separated by commas, for example "A,B" gives the codes "A" and "B", and each code maps to
     * the group's states. Because split does not trim, "A, B" yields " B" as the second code.
     */
    private static void handleStateNode(NodeList nodeList, Map<String, Set<String>> stateCodeWiseSynonymStates) {

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);

            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE:
                    Element ndfaTransElement = (Element) node;

                    NodeList symbolNodes = ndfaTransElement.getChildNodes();

                    String symbolCode = ndfaTransElement.getAttribute(NDFAPhrasePredictorConstants.NDFA_NODE_STATECODE);

                    String[] symbolCodes = {};
                    if (symbolCode != null) {
                        symbolCodes = symbolCode.split(",");
                    }

                    handleStateNodes(symbolNodes, symbolCodes, stateCodeWiseSynonymStates);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Unlike state groups, a symbol group's code attribute is used whole and is not split on
     * commas.
     */
    private static void handleSymbolNode(NodeList nodeList, Map<String, Set<String>> symbolCodeWiseSynonymSymbol) {

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);

            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE:
                    Element ndfaTransElement = (Element) node;

                    NodeList symbolNodes = ndfaTransElement.getChildNodes();

                    String symbolCode = ndfaTransElement.getAttribute(NDFAPhrasePredictorConstants.NDFA_NODE_SYMBOLCODE);

                    handleSymbolsNodes(symbolNodes, symbolCode, symbolCodeWiseSynonymSymbol);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Collects the trimmed, non-empty text of each child element into one ordered set. For each
     * code, an existing set is extended with addAll; otherwise this same set instance is stored.
     * So when several codes are new at once, for example "A,B", they share one set, and a later
     * group listing only "A" also adds to what "B" sees.
     */
    private static void handleStateNodes(NodeList symbolNodes, String[] symbolCodes, Map<String, Set<String>> stateCodeWiseSynonymStates) {

        Set<String> symbols = new LinkedHashSet<>();
        for (int j = 0; j < symbolNodes.getLength(); j++) {
            Node symbolNode = symbolNodes.item(j);

            switch (symbolNode.getNodeType()) {
                case Node.ELEMENT_NODE:
                    Element ndfaTransElement = (Element) symbolNode;

                    String nodeName1 = ndfaTransElement.getNodeName();
                    String symbol = ndfaTransElement.getTextContent();

                    // Trimming before the length test means children holding only whitespace are
                    // left out.
                    symbol = symbol.trim();

                    if (symbol != null && symbol.length() > 0) {
                        symbols.add(symbol);
                    }

                    break;

                default:
                    break;
            }
        }
        for (String symbolCode : symbolCodes) {

            if (stateCodeWiseSynonymStates.containsKey(symbolCode)) {
                stateCodeWiseSynonymStates.get(symbolCode).addAll(symbols);
            } else {
                stateCodeWiseSynonymStates.put(symbolCode, symbols);
            }
        }



    }

    /**
     * Builds the ordered set of trimmed child texts for one symbol code. Unlike the state version,
     * empty strings are kept. The final put replaces any earlier set for the same code, so when a
     * code repeats, only the last group counts.
     */
    private static void handleSymbolsNodes(NodeList symbolNodes, String symbolCode, Map<String, Set<String>> symbolCodeWiseSynonymSymbol) {

        Set<String> symbols = new LinkedHashSet<>();
        for (int j = 0; j < symbolNodes.getLength(); j++) {
            Node symbolNode = symbolNodes.item(j);

            switch (symbolNode.getNodeType()) {
                case Node.ELEMENT_NODE:
                    Element ndfaTransElement = (Element) symbolNode;

                    String nodeName1 = ndfaTransElement.getNodeName();
                    String symbol = ndfaTransElement.getTextContent();

                    symbol = symbol.trim();

                    if (symbol != null) {
                        symbols.add(symbol);
                    }

                    break;

                default:
                    break;
            }
        }
        symbolCodeWiseSynonymSymbol.put(symbolCode, symbols);
    }

    /**
     * For each parent name, replaces that transition's start states with the set gathered from its
     * ndfaStartNodes element. Names with no parsed transition are ignored. The value fetched again
     * with get is the same set as entry.getValue().
     */
    private static void appendStartNDFANodesToMainNDFANodes(Map<String, Set<NDFAState>> ndfaMainNodeWiseStartNodes, Map<String, NDFATransition> ndfaTransitionMap) {

        for (Map.Entry<String, Set<NDFAState>> entry : ndfaMainNodeWiseStartNodes.entrySet()) {

            String mainNDFANode = entry.getKey();
            Set<NDFAState> subNodes = entry.getValue();


            if (ndfaTransitionMap != null) {

                NDFATransition ndfaTransition = ndfaTransitionMap.get(mainNDFANode);

                Set<NDFAState> startNodes = ndfaMainNodeWiseStartNodes.get(mainNDFANode);

                if (ndfaTransition != null) {
                    ndfaTransition.setNDFAStartNodes(startNodes);
                }

            }

        }


    }

    /**
     * For each parent automaton, looks up each listed sub-automaton by its primary state name and
     * passes that sub's whole transition map to the parent's addNDFATransitionMap. Listed names
     * that match no parsed automaton are skipped without an error, and so is a parent that has no
     * transition.
     */
    private static void appendSubNDFANodesToMainNDFANodes(Map<String, Set<NDFAState>> ndfaMainNodeWiseSubNodes, Map<String, NDFATransition> ndfaTransitionMap) throws NLPException {

        for (Iterator<Map.Entry<String, Set<NDFAState>>> it = ndfaMainNodeWiseSubNodes.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, Set<NDFAState>> entry = it.next();

            String mainNDFANode = entry.getKey();
            Set<NDFAState> ndafStates = entry.getValue();

            if (ndfaTransitionMap != null) {

                NDFATransition ndfaTransition = ndfaTransitionMap.get(mainNDFANode);

                if (ndfaTransition != null) {
                    Iterator ndfaStateIterator = ndafStates.iterator();

                    while (ndfaStateIterator.hasNext()) {

                        NDFAState subNode = (NDFAState) ndfaStateIterator.next();

                        String primaryState = subNode.getPrimaryState();

                        if (ndfaTransitionMap.containsKey(primaryState)) {
                            Map<String, Map<NDFASymbol, Set<NDFAState>>> subNodeNDFAMap = ndfaTransitionMap.get(primaryState).getNDFATransitionMap();
                            ndfaTransition.addNDFATransitionMap(subNodeNDFAMap);
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks only the direct children of the root, so any top-level element with a non-empty
     * startState attribute becomes an automaton. NDFA_SYMBOL and NDFA_STATES elements pass through
     * here too and are ignored when they lack that attribute.
     */
    private static void handleNDFATransitionNodes(Element element,
            Map<String, Set<NDFAState>> ndfaMainNodeWiseSubNodes,
            Map<String, Set<NDFAState>> ndfaMainNodeWiseStartNodes,
            Map<String, NDFATransition> ndfaTransitionMap,
            Set<NDFAState> ndfaStates) {

        NodeList entityNodeList = element.getChildNodes();
        for (int i = 0; i < entityNodeList.getLength(); i++) {
            Node entityNode = entityNodeList.item(i);
            handleNDFATransitionNode(entityNode, ndfaMainNodeWiseSubNodes, ndfaMainNodeWiseStartNodes, ndfaTransitionMap, ndfaStates);
        }
    }

    /**
     * Turns one automaton element into an NDFATransition keyed by its startState name, and records
     * that name in the global state set. If two elements share a startState, the later put
     * replaces the earlier transition, but sub and start entries already gathered for that name
     * stay.
     */
    private static void handleNDFATransitionNode(Node ndfaTransNode,
            Map<String, Set<NDFAState>> ndfaMainNodeWiseSubNodes,
            Map<String, Set<NDFAState>> ndfaMainNodeWiseStartNodes,
            Map<String, NDFATransition> ndfaTransitionMap,
            Set<NDFAState> ndfaStates) {

        switch (ndfaTransNode.getNodeType()) {

            case Node.ELEMENT_NODE:

                Element ndfaTransElement = (Element) ndfaTransNode;
                String startNodeType = ndfaTransElement.getAttribute(NDFAPhrasePredictorConstants.NDFA_STARTNODE);

                String mainNodeType = ndfaTransElement.getAttribute(NDFAPhrasePredictorConstants.NDFA_MAINNDFA);
                // Stays FALSE unless the mainNDFA attribute equals "true" exactly, case included.
                Boolean isMainNode = Boolean.FALSE;

                if (mainNodeType != null) {
                    isMainNode = mainNodeType.equals(NDFAPhrasePredictorConstants.NDFA_MAINNDFA_TRUE);
                }


                if (startNodeType != null && startNodeType.length() > 0) {

                    Map<String, Map<NDFASymbol, Set<NDFAState>>> stateWiseNDFATransMap = new LinkedHashMap<>();


                    NodeList ndfaTransChildNodes = ndfaTransElement.getChildNodes();

                    handleNDFATransStateNodes(ndfaTransChildNodes, startNodeType, stateWiseNDFATransMap, ndfaMainNodeWiseSubNodes,ndfaMainNodeWiseStartNodes, ndfaStates);


                    // The state table is filled before the transition is built, so the transition
                    // receives the complete map for this element.
                    NDFATransition ndfaTransition = new NDFATransition(startNodeType, stateWiseNDFATransMap);


                    ndfaTransition.setIsMainNDFA(isMainNode);

                    ndfaTransitionMap.put(startNodeType, ndfaTransition);

                    NDFAState ndfaState = new NDFAState(startNodeType);

                    ndfaStates.add(ndfaState);
                }


                break;

            default:
                break;
        }

    }

    /**
     * Sorts each child element of an automaton into one of three kinds: a subNDFATransitions list,
     * an ndfaStartNodes list, or a state element whose transitions are read. All sub and start
     * names are gathered under the parent's startState name for the later resolution step.
     */
    private static void handleNDFATransStateNodes(NodeList ndfaTransChildNodes,
            String startNodeType, Map<String, Map<NDFASymbol, Set<NDFAState>>> stateWiseNDFATransMap,
            Map<String, Set<NDFAState>> ndfaMainNodeWiseSubNodes,
            Map<String, Set<NDFAState>> ndfaMainNodeWiseStartNodes,
            Set<NDFAState> ndfaStates) {

        for (int j = 0; j < ndfaTransChildNodes.getLength(); j++) {
            Node stateNode = ndfaTransChildNodes.item(j);

            switch (stateNode.getNodeType()) {

                case Node.ELEMENT_NODE:

                    Element ndfaTransElement = (Element) stateNode;


                    String nodeName = ndfaTransElement.getNodeName();

                    if (nodeName.equals(NDFAPhrasePredictorConstants.NDFA_SUB_TRANSITIONS)) {

                        //Handle transitions into other NDFAs
                        NodeList ndfaStateTransNodes = ndfaTransElement.getChildNodes();

                        handleNDFATransSubNodes(ndfaStateTransNodes, startNodeType, ndfaMainNodeWiseSubNodes);

                    }//Handle the external start nodes to be appended to the main NDFAMainNodes
                    else if (nodeName.equals(NDFAPhrasePredictorConstants.NDFA_STARTNODES)) {
                        NodeList ndfaStateStartNodes = ndfaTransElement.getChildNodes();

                        handleNDFATransStartNodes(ndfaStateStartNodes, startNodeType, ndfaMainNodeWiseStartNodes);
                    } else {


                        // State elements without a stateName attribute, or with an empty one, add
                        // nothing to the table.
                        String stateName = ndfaTransElement.getAttribute(NDFAPhrasePredictorConstants.NDFA_STARTSTATE_NAME);


                        if (stateName != null && stateName.length() > 0) {


                            NodeList ndfaStateTransNodes = ndfaTransElement.getChildNodes();

                            Map<NDFASymbol, Set<NDFAState>> symbolWiseNextStates = new LinkedHashMap<>();
                            handleNDFAStateTransNodes(ndfaStateTransNodes, symbolWiseNextStates, ndfaStates);

                            // A stateName repeated within one automaton replaces the earlier
                            // symbol map for that state rather than merging with it.
                            stateWiseNDFATransMap.put(stateName, symbolWiseNextStates);

                            NDFAState ndfaState = new NDFAState(stateName);

                            ndfaStates.add(ndfaState);

                        }




                    }
                    break;

                default:
                    break;
            }

        }

    }

    /**
     * Each child element's text, untrimmed, becomes an NDFAState and is added to the parent's set
     * of start states, creating the set on the parent's first entry. A HashSet is used, so the
     * order in the file is not kept.
     */
    private static void handleNDFATransStartNodes(NodeList startNodes, String ndfaCategory, Map<String, Set<NDFAState>> ndfaMainNodeWiseStartNodes) {


        for (int j = 0; j < startNodes.getLength(); j++) {
            Node startNode = startNodes.item(j);

            switch (startNode.getNodeType()) {

                case Node.ELEMENT_NODE:


                    Element startNodeElement = (Element) startNode;
                    String startNodeCategory = startNodeElement.getTextContent();
                    NDFAState ndfaState = new NDFAState(startNodeCategory);

                    if (ndfaMainNodeWiseStartNodes.containsKey(ndfaCategory)) {

                        ndfaMainNodeWiseStartNodes.get(ndfaCategory).add(ndfaState);
                    } else {
                        Set<NDFAState> subCategories = new HashSet<>();
                        subCategories.add(ndfaState);

                        ndfaMainNodeWiseStartNodes.put(ndfaCategory, subCategories);
                    }

                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Same grouping as for start nodes, but each name refers to another automaton whose
     * transitions are later merged into this parent. The text is not trimmed, so stray whitespace
     * makes the lookup by name miss.
     */
    private static void handleNDFATransSubNodes(NodeList subNodes, String ndfaCategory, Map<String, Set<NDFAState>> ndfaMainNodeWiseSubNodes) {

        for (int j = 0; j < subNodes.getLength(); j++) {
            Node subNode = subNodes.item(j);

            switch (subNode.getNodeType()) {

                case Node.ELEMENT_NODE:


                    Element subNodeElement = (Element) subNode;
                    String subNodeCategory = subNodeElement.getTextContent();
                    NDFAState ndfaState = new NDFAState(subNodeCategory);

                    if (ndfaMainNodeWiseSubNodes.containsKey(ndfaCategory)) {

                        ndfaMainNodeWiseSubNodes.get(ndfaCategory).add(ndfaState);
                    } else {
                        Set<NDFAState> subCategories = new HashSet<>();
                        subCategories.add(ndfaState);

                        ndfaMainNodeWiseSubNodes.put(ndfaCategory, subCategories);
                    }

                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Each child element is one transition. Its symbol attribute and synonym code form the
     * NDFASymbol key, and its child texts are the target states. When the same key appears again
     * under NDFASymbol equality, the new targets are added to the existing set. Every target is
     * also added to the global state set.
     */
    private static void handleNDFAStateTransNodes(NodeList ndfaStateTransNodes, Map<NDFASymbol, Set<NDFAState>> symbolWiseNextStates, Set<NDFAState> ndfaStates) {

        for (int j = 0; j < ndfaStateTransNodes.getLength(); j++) {
            Node transNode = ndfaStateTransNodes.item(j);

            switch (transNode.getNodeType()) {

                case Node.ELEMENT_NODE:

                    Element transElement = (Element) transNode;
                    String symbol = transElement.getAttribute(NDFAPhrasePredictorConstants.NDFA_STATE_SYMBOL);

                    Set<NDFAState> nextStates = new LinkedHashSet<>();

                    String synonymSymbolCode = transElement.getAttribute(NDFAPhrasePredictorConstants.NDFA_NODE_SYMBOLCODE);


                    NDFASymbol ndfaSymbol = new NDFASymbol(symbol, synonymSymbolCode);
                    NodeList transNodes = transElement.getChildNodes();
                    handleNextStates(transNodes, symbol, nextStates);

                    if (symbolWiseNextStates.containsKey(ndfaSymbol)) {

                        symbolWiseNextStates.get(ndfaSymbol).addAll(nextStates);
                    } else {
                        symbolWiseNextStates.put(ndfaSymbol, nextStates);
                    }

                    ndfaStates.addAll(nextStates);

                    break;

                default:
                    break;
            }

        }

    }

    /**
     * Makes one NDFAState from the untrimmed text of each child element and adds it to the target
     * set; the order is kept because the caller passes a LinkedHashSet.
     */
    private static void handleNextStates(NodeList nextStateNodes, String transSymbol, Set<NDFAState> nextStates) {

        for (int j = 0; j < nextStateNodes.getLength(); j++) {
            Node nextStateNode = nextStateNodes.item(j);

            switch (nextStateNode.getNodeType()) {

                case Node.ELEMENT_NODE:
                    Element nextStateElement = (Element) nextStateNode;
                    String nextState = nextStateElement.getTextContent();

                    if (nextState != null) {
                        NDFAState ndfaState = new NDFAState(nextState);
                        nextStates.add(ndfaState);
                    }
                    break;
                default:
                    break;
            }

        }
    }

}
