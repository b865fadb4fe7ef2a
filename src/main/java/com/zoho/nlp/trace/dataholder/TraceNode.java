/*
 * Represents one method call in a trace tree and renders it. It holds the enclosing node, a method
 * ID and an ordered list of child nodes: start, end, message and time nodes, plus nested
 * TraceNodes appended through addNode. The HTML, JSON and indented-text renderers each walk the
 * children in insertion order and recurse into nested TraceNodes. Child order therefore matters:
 * the Zia Insights HTML measures each EndNode against the latest StartNode before it, and the JSON
 * pass treats the first TimeNode as the method's own timing.
 */
package com.zoho.nlp.trace.dataholder;

import com.adventnet.iam.xss.IAMEncoder;
import com.zoho.nlp.trace.TracerConstants;
import com.zoho.nlp.trace.Util.NLPTracerUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class TraceNode extends AbstractTraceNode{
    /**
     * Enclosing node given to the constructor and returned by getParentNode; no renderer in this
     * class reads it.
     */
    private TraceNode parentNode;
    private String methodID;
    /**
     * Children in the order addNode appended them; every renderer walks this list front to back.
     */
    private List<AbstractTraceNode> nodeList;
    private Map<String, List<Long>> moduleWiseTime=new LinkedHashMap<String, List<Long>>();
    
    private static final Logger LOGGER = Logger.getLogger(TraceNode.class.getName());
    
    public TraceNode(TraceNode parentNode, String methodID) {
        this.parentNode=parentNode;
        this.methodID=methodID;
        
        this.nodeList=new ArrayList<AbstractTraceNode>();
    }
    
    /**
     * Appends to the end without checks, so duplicates are kept and rendering order follows call
     * order.
     */
    public final void addNode(AbstractTraceNode node) {
        nodeList.add(node);
    }
    
    /**
     * returns methodId of the trace node
     * @return
     */
    public String getMethodID(){
        return methodID;
    }
    
    public TraceNode getParentNode(){
        return parentNode;
    }
    
    /**
     * Delegates to the numbered layout starting at 0, so index 0 holds the trace list HTML and
     * index 1 the collected time-log HTML.
     */
    @Override
    public String [] toHTMLString() {
        Map<String, List<String>> tracerNodes = new LinkedHashMap<String, List<String>>();
        return toHTMLString(0);
    }

    /**
     * Treats this node as the outermost element, so its list gets no vertical-ruler class.
     */
    @Override
    public String [] toHTMLString(boolean forZiaInsightsTracer) {
        return toHTMLString(forZiaInsightsTracer, true);
    }
    
    /**
     * Builds the Zia Insights layout as a single HTML string; when the flag is false it falls back
     * to the numbered layout, which returns two strings.
     */
    public String [] toHTMLString(boolean forZiaInsightsTracer, boolean isFirstTraceElement){
        if(forZiaInsightsTracer){
            StringBuilder traceNodeHTMLBuilder = new StringBuilder();
            long startTime = 0l;
            long endTime = 0l;
            String reasonForTermination = "Normal";
            // Only the outermost call gets a plain list; the recursive call for nested TraceNodes
            // passes false, which draws the ruler on every inner level.
            if(isFirstTraceElement){
                traceNodeHTMLBuilder.append("<ul>");
            }
            else{
                traceNodeHTMLBuilder.append("<ul class=\"vertical-ruler\">");
            }
            // TimeNode children have no branch here, so this layout leaves them out.
            for(AbstractTraceNode abstractTraceNode : nodeList){
                if(abstractTraceNode instanceof StartNode){
                    // Remembered so that the next EndNode can compute the elapsed time.
                    startTime = abstractTraceNode.getTimeCreated();
                    traceNodeHTMLBuilder.append("<li>");
                    String[] startNodeHTML = abstractTraceNode.toHTMLString(true);
                    traceNodeHTMLBuilder.append(startNodeHTML[0]);
                    traceNodeHTMLBuilder.append("</li>");
                            
                }
                else if(abstractTraceNode instanceof EndNode){
                    endTime = abstractTraceNode.getTimeCreated();
                    traceNodeHTMLBuilder.append("<li>");
                    String[] endNodeHTML = abstractTraceNode.toHTMLString(true);
                    traceNodeHTMLBuilder.append(endNodeHTML[0]);
                    traceNodeHTMLBuilder.append("</li>");
                    // Difference of creation times, e.g. start created at 1000 and end at 1250
                    // gives 250; with no earlier StartNode, startTime stays 0 and the end time
                    // itself is shown.
                    long timeTaken = endTime-startTime;
                    String exceptionHTML = "";
                    // An empty exception message means normal termination; the message is
                    // HTML-encoded before it is inserted.
                    if(!((EndNode)abstractTraceNode).getExceptionMessage().equals("")){
                        String exceptionMessage = ((EndNode)abstractTraceNode).getExceptionMessage();
                        // reasonForTermination is declared outside the loop, so once it is set,
                        // any later EndNode in this list also reports "Exception".
                        reasonForTermination = "Exception";
                        exceptionHTML = String.format(" - <span class=\"exception\">%s</span>", IAMEncoder.encodeHTML(exceptionMessage));
                    }
                    traceNodeHTMLBuilder.append("<li class=\"extra-info\">");
                    traceNodeHTMLBuilder.append(String.format("(Time Taken: %s ms, Reason For Termination: %s)", timeTaken, reasonForTermination+exceptionHTML));
                    traceNodeHTMLBuilder.append("</li>");
                }
                else if(abstractTraceNode instanceof MessageNode){
                    // Each message is wrapped in its own nested ruled list, which indents it one
                    // level below the sibling start and end items.
                    traceNodeHTMLBuilder.append("<ul class=\"vertical-ruler\">");
                    traceNodeHTMLBuilder.append("<li class=\"message\">");
                    String[] startNodeHTML = abstractTraceNode.toHTMLString(true);
                    traceNodeHTMLBuilder.append(startNodeHTML[0]);
                    traceNodeHTMLBuilder.append("</li>");
                    traceNodeHTMLBuilder.append("</ul>");
                }
                else if(abstractTraceNode instanceof TraceNode){
                    traceNodeHTMLBuilder.append("<li>");
                    // Recurses with isFirstTraceElement false, so the child list gets the
                    // vertical-ruler class.
                    String[] traceNodeHTML = ((TraceNode)abstractTraceNode).toHTMLString(true, false);
                    traceNodeHTMLBuilder.append(traceNodeHTML[0]);
                    traceNodeHTMLBuilder.append("</li>");
                }
            }
            traceNodeHTMLBuilder.append("</ul>");
            return new String[] {traceNodeHTMLBuilder.toString()};
        }
        else{
            return toHTMLString();
        }
    }

    /**
     * innerMethodNumber is the nesting depth passed to children; e.g. at depth 0, a nested
     * TraceNode renders its own children with 1, and a node nested inside it uses 2.
     */
    @Override
    public String[] toHTMLString(int innerMethodNumber) {
        StringBuilder htmlTimeLogBuilder = new StringBuilder();
        StringBuilder htmlTraceBuilder = new StringBuilder();
        htmlTraceBuilder.append("<ul style=\"list-style: none;\">");

        for (AbstractTraceNode childNode : nodeList) {
            // Each child gets a list item even when nothing is written into it, so TimeNode and
            // unknown children leave empty items.
            htmlTraceBuilder.append("<li>");
            if (childNode instanceof MessageNode || childNode instanceof StartNode || childNode instanceof EndNode) {
                htmlTraceBuilder.append(childNode.toHTMLString(innerMethodNumber)[0]);
            } else if (childNode instanceof TimeNode) {
                String[] timeLogInHtml = childNode.toHTMLString(innerMethodNumber);
                if(timeLogInHtml.length>0){
                    htmlTimeLogBuilder.append(timeLogInHtml[0]);
                }
            } else if (childNode instanceof TraceNode) {
                // Depth is raised only for the recursive call and restored afterwards, so later
                // siblings render at this node's own depth.
                innerMethodNumber++;
                String[] nlpTracers = ((TraceNode)childNode).toHTMLString(innerMethodNumber);
                innerMethodNumber--;
                htmlTraceBuilder.append(nlpTracers[0]);
                // A nested node's time logs are appended to this node's, so the root's index 1
                // gathers every time log in tree order.
                htmlTimeLogBuilder.append(nlpTracers[1]);
            } else {
                LOGGER.log(Level.WARNING, "Child node is unknown.");
            }
            htmlTraceBuilder.append("</li>");
        }
        htmlTraceBuilder.append("</ul>");
        
        String [] nlpTracers=new String[2];
        nlpTracers[0]=htmlTraceBuilder.toString();
        nlpTracers[1]=htmlTimeLogBuilder.toString();
        return nlpTracers;
    }
    
    /**
     * Returns a two-element array: time objects at index 0 and message objects at index 1. Both
     * are added only after the loop, so if anything throws, the error is logged and an empty array
     * is returned.
     */
    public JSONArray toJSONArray(){
        JSONArray jsonArray = new JSONArray();
        try{
            JSONArray jsonTimeObjArray = new JSONArray();
            JSONArray jsonMsgObjArray = new JSONArray(); 
            // Counts how many TimeNodes have been seen; it moves from 0 to 1 on the first one and
            // never goes higher.
            int i=0;
            // Shared object combining the StartNode's method ID with the first TimeNode's total
            // time; a later StartNode overwrites the ID.
            JSONObject obj = new JSONObject();
            JSONArray timeArray = new JSONArray();
            for (AbstractTraceNode childNode : nodeList) {
                if(childNode instanceof StartNode){
                    obj.put("Method ID", ((StartNode)childNode).getMethodID()); 
                    if(!((StartNode)childNode).getInput().equals("")){
                        JSONObject msgObj = new JSONObject();
                        String message = ((StartNode)childNode).getInput();
                        // Double quotes become single quotes before the message is stored; the
                        // same replacement is applied to every message kind below.
                        message = message.replaceAll("\"", "'");
                        msgObj.put(((StartNode)childNode).getMethodID(), message);
                        jsonMsgObjArray.put(msgObj);
                    }
                }
               else if(childNode instanceof TimeNode){
                   Long StartTime= ((TimeNode)childNode).getStartTime();
                   Long EndTime= ((TimeNode)childNode).getEndTime();
                   TimeNotation timeNotation = ((TimeNode)childNode).getTimeNotation();
                   // Elapsed time is converted by NLPTracerUtil according to the node's time
                   // notation.
                   Long TotalTime = NLPTracerUtil.getTimeInMilliseconds(timeNotation, StartTime, EndTime);
           
                   //IS METHOD ENDS HERE
                   if(i==1)
                   {
                       // The second and later TimeNodes each get their own object with " END"
                       // appended to the ID, e.g. method "parse" yields {"Method ID":"parse
                       // END","Total Time":...}.
                       JSONObject TimeObj = new JSONObject();
                       TimeObj.put("Method ID", ((TimeNode)childNode).getMethodID()+" END"); 
                       TimeObj.put("Total Time", TotalTime);
                       // The flag key is written only when true, so a missing key means false.
                       if(((TimeNode)childNode).isIncludeForPerformanceStats()){
                           TimeObj.put("isIncludeForPerformanceStats", ((TimeNode)childNode).isIncludeForPerformanceStats());
                       }
                       jsonTimeObjArray.put(TimeObj);

                   }
                   else
                   {
                       // The first TimeNode completes the shared object and adds it once; if no
                       // TimeNode exists, the object with its Method ID is never emitted.
                       obj.put("Total Time", TotalTime); 
                       if(((TimeNode)childNode).isIncludeForPerformanceStats()){
                           obj.put("isIncludeForPerformanceStats", ((TimeNode)childNode).isIncludeForPerformanceStats());
                       }
                       i++;
                       jsonTimeObjArray.put(obj);
                   }
                   // Non-empty TimeNode messages are keyed by the TimeNode's own method ID.
                   if(!((TimeNode)childNode).getMessage().equals("")){
                       JSONObject msgObj = new JSONObject();
                       String message = ((TimeNode)childNode).getMessage();
                       message = message.replaceAll("\"", "'");
                       msgObj.put(((TimeNode)childNode).getMethodID(), message);
                       jsonMsgObjArray.put(msgObj);  
                   }
               }
               else if (childNode instanceof MessageNode) 
               {
                   String message = ((MessageNode)childNode).getMessageForJson();
                   if(!message.equals("")){
                       JSONObject msgObj = new JSONObject();
                       message = message.replaceAll("\"", "'");
                       msgObj.put(((MessageNode)childNode).getMethodID(), message);
                       jsonMsgObjArray.put(msgObj);  
                   }
               }
               else if (childNode instanceof TraceNode) 
               {
                   JSONArray arr = ((TraceNode)childNode).toJSONArray();
                   // A nested node's arrays are added as nested elements, not flattened, so the
                   // JSON mirrors the tree; empty arrays are skipped.
                   if(arr.getJSONArray(0).length()!=0){
                       jsonTimeObjArray.put(arr.getJSONArray(0));
                   }
                   // Guards against a child that returned fewer than two elements; its message
                   // array is added only when non-empty.
                   if(arr.length()>1 && arr.getJSONArray(1).length()!=0)
                       jsonMsgObjArray.put(arr.getJSONArray(1));
               }
               
            }
            jsonArray.put(jsonTimeObjArray);
            jsonArray.put(jsonMsgObjArray);
        }
        catch(Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while creating jsonarry for tracenode", e);
        
        }
        return jsonArray;
    }
    
    /**
     * Sums the logged times and treats a null list as empty, e.g. [3, 4] gives 7; a null element
     * would throw on unboxing.
     */
    private Long getTotalTime(List<Long> timeLogs){
        Long totalTime = 0l;
        if(timeLogs != null){
            for(Long time : timeLogs){
                totalTime += time;
            }
        }
        return totalTime;
    }

    /**
     * Plain-text rendering: leaf nodes print at indentValue followed by a newline, and nested
     * TraceNodes print at indentValue+1. TimeNodes match no branch here, so they are logged as
     * unknown and omitted.
     */
    @Override
    public String toString(int indentValue) {
        StringBuilder builder=new StringBuilder();
        StringBuilder indent= new StringBuilder();
        for(int i=0;i<indentValue;i++){
            indent.append("\t");
        }
        
        for(AbstractTraceNode childNode : nodeList){
            if(childNode instanceof MessageNode || childNode instanceof StartNode || childNode instanceof EndNode){
                builder.append(childNode.toString(indentValue));
                builder.append(TracerConstants.NEW_LINE);
            }
            else if(childNode instanceof TraceNode){
                builder.append(childNode.toString(indentValue+1));
            }
            else{
                LOGGER.log(Level.WARNING, "Child node is unknown.");
            }
        }
        return builder.toString();
    }
}
