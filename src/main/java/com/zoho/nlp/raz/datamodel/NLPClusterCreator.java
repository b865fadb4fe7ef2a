/*
 * Builds an in-memory graph of tables from parent-child relation records and derives facts from
 * it: connected groups of tables, a depth order along parent links, and, on demand, how every
 * reachable table relates to a given one. Callers pass relations and table IDs to
 * updateRelMetaData, then call createDBGraphModel once. That call creates one ZRNode per table,
 * links nodes per relation, clusters, computes sorting order and wraps the public maps as
 * read-only. Each relation gets a sequential numeric ID, used both as edge key and as path
 * element.
 */
package com.zoho.nlp.raz.datamodel;

import com.zoho.nlp.datamodel.graph.DBGraphModel;
import com.zoho.nlp.datamodel.graph.DBParentChildRelData;
import com.zoho.nlp.datamodel.graph.DBRemoteGraphRel;
import com.zoho.nlp.datastructure.BidirectionalMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;

public class NLPClusterCreator {
	
	/**
	 * Insertion order of this set decides the relation IDs, since createGraph numbers relations 0,
	 * 1, 2 as it iterates.
	 */
	private Set<DBParentChildRelData> dbRelMetaDataSet = new LinkedHashSet<DBParentChildRelData>();
	private Set<Long> allTableIDs = new LinkedHashSet<Long>();
	
	public Long dbId;
	
	/**
	 * Keeps every relation, including repeats between the same two tables, though only one
	 * relation per pair is wired into the nodes.
	 */
	public Map<Long,DBRemoteGraphRel> relIdVsEdge = new LinkedHashMap<Long,DBRemoteGraphRel>();
	public Map<Long,ZRNode> tableIdVsNode = new LinkedHashMap<Long,ZRNode>();
	
	/**
	 * For each table pair with several relations, maps the relation ID the nodes currently point
	 * at to all relation IDs between that pair, first-seen first.
	 */
	public Map<Long,List<Long>> multipleRelMap = new LinkedHashMap<>();
	
	/**
	 * Depth of each table along parent and twin-parent links: 0 for a table with none, otherwise
	 * one more than its deepest parent.
	 */
	public Map<Long, Integer> sortingOrder = new LinkedHashMap<>();
	public Map<String, List<Long>> tablesVsPathMap = new LinkedHashMap<>();
	
	/**
	 * Filled only when clustering is requested; cluster IDs start at 1 and follow the iteration
	 * order of tableIdVsNode.
	 */
	private BidirectionalMap<Long,Integer> tableIdVsClusterId = new BidirectionalMap<Long,Integer>();
	private Map<Integer,Set<Long>> clusterIdVsTableId = new TreeMap<Integer,Set<Long>>();
	
	private static final Logger LOGGER = Logger.getLogger(DBGraphModel.class.getName());
	
	/** Functions to create graph **/
	
	/**
	 * Set basic details to create graph
	 * @param dbRelMetaDataSet {@code Set<DBParentChildRelData>} relation details
	 * @param idHolderSet {@code Set<Long>} set of tableIds
	 */
	public void updateRelMetaData(Set<DBParentChildRelData> dbRelMetaDataSet, Set<Long> idHolderSet) {
		// Adds to earlier data rather than replacing it, so repeated calls before building
		// accumulate.
		this.dbRelMetaDataSet.addAll(dbRelMetaDataSet);
		this.allTableIDs.addAll(idHolderSet);
	}
	
	/**
	 * Create DBGraphModel for the given details
	 */
	 public void createDBGraphModel(){
		 createDBGraphModel(Boolean.FALSE);
	 }
	 
	 /**
		 * Create DBGraphModel for the given details
		 */
		 public void createDBGraphModel(Boolean computeClustering){
			    // Order matters: nodes must exist before createGraph links them, and links before
			    // clustering and sorting walk them. The read-only wrapping comes last, so a second
			    // call fails in initialize with UnsupportedOperationException.
			    initialize();
					
				createGraph();
				
				clustering(computeClustering);	
				
				findSortingOrder();
				
				createUnmodifiableObject();	 
		  }
	 
	
	 /**
	  * Returns tableIDVSClusterID map
	  * @return {@code BidirectionalMap<Long, Integer>}
	  */
	 public BidirectionalMap<Long, Integer> getTableIDVSClusterIDMap() {
		 return this.tableIdVsClusterId;
	 }
	 
	 
	 /**
	  * Returns clusterIDVSTableID map
	  * @return {@code Map<Integer, Set<Long>>}
	  */
	 public Map<Integer, Set<Long>> getClusterIDVSTableIDMap() {
		 return this.clusterIdVsTableId;
	 }
	/**
	 * Method to initialize the requirements
	 */
	private void initialize(){
		for(Long tableID: this.allTableIDs){
			this.tableIdVsNode.put(tableID, new ZRNode(tableID));
		}
	}
	
	/**
	 * Framing the graph structure
	 */
	private void createGraph(){
		try{
		Iterator<DBParentChildRelData> relMetaDataIte = this.dbRelMetaDataSet.iterator();
		// If a relation throws, the loop stops and the remaining relations are neither numbered
		// nor linked; the exception is only logged.
		long relID = 0;
		int counter = 0;
		while(relMetaDataIte.hasNext()){
			DBParentChildRelData dbRelMetaData = relMetaDataIte.next();
			// Stored before linking; createNodeRelation reads the type of an earlier relation back
			// from this map by its ID.
			this.relIdVsEdge.put(relID,new DBRemoteGraphRel(dbRelMetaData, relID));
			this.createNodeRelation(dbRelMetaData, relID);
			relID++;
			counter++;
		}
		}
		catch (Exception e){
			LOGGER.log(Level.SEVERE, "Exception occured",e);
		}
	}
	
	/**
	 * Add the details of parent and child for each element
	 * @param relMetaData {@code DBParentChildRelData}
	 * @param relID {@code Long} relation id
	 * @throws JSONException when error occur in fetching details from relMetaData
	 */
	@SuppressWarnings("boxing")
	private void createNodeRelation(DBParentChildRelData relMetaData, Long relID) throws JSONException {
		// Both table IDs must have nodes from initialize.
		Long parentTableId = relMetaData.getParentTblID();
		Long childTableID = relMetaData.getChildTblID();
		ZRNode parentNode = this.tableIdVsNode.get(parentTableId);
		ZRNode childNode = this.tableIdVsNode.get(childTableID);
		// tableIdVsRelId is filled on both ends, so a relation in the opposite direction between
		// the same two tables also takes the repeat branch. Type 0 goes to the twin sets, any
		// other type to parents/childs.
		if(!(parentNode.tableIdVsRelId.containsKey(childTableID))){
			parentNode.tableIdVsRelId.put(childTableID, relID);
			childNode.tableIdVsRelId.put(parentTableId, relID);
			if(relMetaData.getType() == 0){
				parentNode.twinChild.add(childNode);
				childNode.twinParent.add(parentNode);
			}
			else{
				parentNode.childs.add(childNode);
				childNode.parents.add(parentNode);
			}
		}
		else{//If multiple relation exists between two tables
			// Example: relation 0 of type 1, then relation 1 of type 0, between A and B give {0:
			// [0, 1]}; the promotion below rekeys it to {1: [0, 1]} and moves B from A.childs to
			// A.twinChild. A later relation 2 just appends, giving [0, 1, 2].
			Long oldRelId = parentNode.tableIdVsRelId.get(childTableID);
			if(this.multipleRelMap.get(oldRelId)==null){
				List<Long> multipleRelList = new ArrayList<>();
				multipleRelList.add(oldRelId);
				multipleRelList.add(relID);
				this.multipleRelMap.put(oldRelId, multipleRelList);
			}
			else{
				this.multipleRelMap.get(oldRelId).add(relID);
			}
			Integer oldRelType = this.relIdVsEdge.get(oldRelId).getRelType();
			Integer newRelType = relMetaData.getType();
			// A type 0 link replaces any other type, but once a pair holds a type 0 link, later
			// relations never replace it.
			if(oldRelType != 0 && newRelType == 0){
				parentNode.tableIdVsRelId.put(childTableID, relID);
				childNode.tableIdVsRelId.put(parentTableId, relID);
				this.multipleRelMap.put(relID, this.multipleRelMap.get(oldRelId));
				this.multipleRelMap.remove(oldRelId);
				parentNode.twinChild.add(childNode);
				childNode.twinParent.add(parentNode);
				parentNode.childs.remove(childNode);
				childNode.parents.remove(parentNode);
			}
		}
	}
	
	
	/**** Functions to find sorting order **/
	private void findSortingOrder(){
		Set<Long> visitedtableIdSet = new HashSet<Long>();
		for(Long tableId: this.tableIdVsNode.keySet()){
			sortOrderDFS(visitedtableIdSet, tableId);
		}
	}
	
	
	private int sortOrderDFS(Set<Long> visitedtableIdSet, Long tableId){
		if(!visitedtableIdSet.contains(tableId)){
			visitedtableIdSet.add(tableId);
			int maxOrder = 0;
			// Storing 0 before recursing ends cycles: a table reached again while its parents are
			// still being walked reports 0. Example: A parent of B, B parent of C gives A 0, B 1,
			// C 2.
			this.sortingOrder.put(tableId, maxOrder);
			ZRNode node = this.tableIdVsNode.get(tableId);
			List<Long> parentTableIds = new ArrayList<>();
			List<ZRNode> parentNodes = new ArrayList<>(node.parents);
			parentNodes.addAll(node.twinParent);
			for(ZRNode parNode: parentNodes){
				parentTableIds.add(parNode.tableId);
			}
			if(!parentTableIds.isEmpty()){
				for(Long parentId: parentTableIds){
					int parentOrder = sortOrderDFS(visitedtableIdSet, parentId);
					maxOrder = maxOrder>parentOrder? maxOrder:parentOrder;
				}
				maxOrder = maxOrder + 1;
			}
			this.sortingOrder.put(tableId, maxOrder);
		}
		return this.sortingOrder.get(tableId);
	}
	
	/*** Clustering functions (unconnected graphs identification) ****/
	
	@SuppressWarnings("boxing")
	private void clustering(Boolean computeClustering){
		// Each unvisited table starts a new breadth-first walk, so a cluster is one connected
		// component with link direction ignored. With computeClustering false, the walk still runs
		// but nothing is recorded.
		Integer clusterId = 0;
		Set<Long> visitedNodesId = new HashSet<Long>();
		for(Entry<Long, ZRNode> entry: this.tableIdVsNode.entrySet()){
			if(!(visitedNodesId.contains(entry.getKey()))){
				clusterId++;
				Set<Long> visitedNodesInCluster = new HashSet<Long>();
				Queue<ZRNode> queue = new LinkedList<ZRNode>();
				queue.add(entry.getValue());
				this.clusteringBFS(visitedNodesInCluster, queue);
				visitedNodesId.addAll(visitedNodesInCluster);
				if(computeClustering) {
					for(Long visitedtableId: visitedNodesInCluster){
						this.tableIdVsClusterId.put(visitedtableId, clusterId);
					}
					this.clusterIdVsTableId.put(clusterId, visitedNodesInCluster);
				}	
			}
		}
	}
	
	/**
	 * Nodes are marked on removal, not on queueing, so a node may be queued several times; only
	 * its first removal expands it.
	 */
	private void clusteringBFS(Set<Long> visitedNodesId, Queue<ZRNode> queue){
		while(queue.size()>0){
			ZRNode node = queue.remove();
			if(!(visitedNodesId.contains(node.tableId))){
				visitedNodesId.add(node.tableId);
				queue.addAll(node.twinParent);
				queue.addAll(node.twinChild);
				queue.addAll(node.parents);
				queue.addAll(node.childs);
			}
		}
	}
	

	/** Function to make the DBgraphModel objects as unmodifiable **/
	private void createUnmodifiableObject(){
		// Only the maps become read-only; the ZRNode objects stay mutable, so getDerivedInfo can
		// still fill their derivedInfo later.
		this.relIdVsEdge = Collections.unmodifiableMap(this.relIdVsEdge);
		this.tableIdVsNode = Collections.unmodifiableMap(this.tableIdVsNode);
		// Replacing values of existing keys is not a structural change, so this loop does not
		// break the iteration; the outer map is wrapped afterwards.
		for(Entry<Long, List<Long>> entry: this.multipleRelMap.entrySet()){
			this.multipleRelMap.put(entry.getKey(), Collections.unmodifiableList(entry.getValue()));
		}
		this.multipleRelMap = Collections.unmodifiableMap(this.multipleRelMap);
		for(Entry<String, List<Long>> entry: this.tablesVsPathMap.entrySet()){
			this.tablesVsPathMap.put(entry.getKey(), Collections.unmodifiableList(entry.getValue()));
		}
		this.tablesVsPathMap = Collections.unmodifiableMap(this.tablesVsPathMap);
		this.sortingOrder = Collections.unmodifiableMap(this.sortingOrder);
		
		for(Entry<Long, ZRNode> entry: this.tableIdVsNode.entrySet()){
			ZRNode node = entry.getValue();
			node.tableIdVsRelId=Collections.unmodifiableMap(node.tableIdVsRelId);
			for(Entry<Long,List<List<Long>>> pathEntry: node.tableIdVsPossiblePaths.entrySet()){
				List<List<Long>> possiblePath = pathEntry.getValue();
				for(int i=0,j=possiblePath.size();i<j;i++){
					possiblePath.set(i, Collections.unmodifiableList(possiblePath.get(i)));
				}
				node.tableIdVsPossiblePaths.put(pathEntry.getKey(), Collections.unmodifiableList(pathEntry.getValue()));
			}
			node.tableIdVsPossiblePaths=Collections.unmodifiableMap(node.tableIdVsPossiblePaths);
		}
	}
	
	/** Classes to supports DB Graph operations | Cluster operation	|| Transitional relation operation **/
	
	class ZRNode implements Serializable{
		Long tableId;
		
		Set<ZRNode> parents = new LinkedHashSet<ZRNode>();
		Set<ZRNode> childs = new LinkedHashSet<ZRNode>();
		
		Set<ZRNode> twinParent = new LinkedHashSet<ZRNode>();
		Set<ZRNode> twinChild = new LinkedHashSet<ZRNode>();
		
		/**
		 * Neighbour table ID to the single relation ID linking the two nodes, filled on both ends.
		 */
		Map<Long,Long> tableIdVsRelId = new HashMap<Long,Long>();
		
		Map<Long,List<List<Long>>> tableIdVsPossiblePaths = new HashMap<Long,List<List<Long>>>();
		
		private Map<Long, Object[]> derivedInfo = new HashMap<Long, Object[]>(); // {relation, path, pathLength}
		/**
		 * volatile, so a thread reading true also sees the derivedInfo wrapper assigned before the
		 * flag.
		 */
		volatile boolean derivedInfoComputed = false;
		
		public ZRNode(Long tableId) {
			this.tableId = tableId;
		}
		
		/**
		 * Nodes compare and hash by tableId alone, so each link set holds at most one node per
		 * table.
		 */
		@Override
		public boolean equals(Object o){
			ZRNode node = (ZRNode)o;
			return this.tableId.equals(node.tableId);
		}
		
		@Override
		public int hashCode(){
			return this.tableId.hashCode();
		}
	}
	
	// Returns derivedInfo for the given TableID, computing it once per node
	public Map<Long, Object[]> getDerivedInfo(Long tableId){
		// tableId must be a known table; the returned map is read-only and shared by all callers.
		ZRNode node = this.tableIdVsNode.get(tableId);
		// The flag is checked again inside the lock, so only one thread generates the info for a
		// node. The lock is the node itself, because derivedInfo is then replaced by its
		// unmodifiable wrapper.
		if(!node.derivedInfoComputed) {
			synchronized (node) {
				if(!node.derivedInfoComputed) {
					this.generateDerivedInfo(node);
					this.createUnmodifiableDerivedInfo(node);
					node.derivedInfoComputed = true;
				}
			}
		}
		return node.derivedInfo;
	}
	
	//*** Generate derived info
	@SuppressWarnings("unchecked")
	private void generateDerivedInfo(ZRNode node){
		// The start table maps to itself with relation 0 and an empty path; every later path is
		// built by copying an existing entry's path.
		@SuppressWarnings("boxing")
		Object[] dummyVal = {0,new ArrayList<Long>(),0};
		node.derivedInfo.put(node.tableId, dummyVal);
		Set<Long> visitedNodesId = new HashSet<Long>();
		
		// Step 1
		Queue<ZRNode> parentNodesVisitedOrder = new LinkedList<ZRNode>(); // maintain only parent visited order
		Queue<ZRNode> queue = new LinkedList<ZRNode>();
		queue.add(node);
		//finds the previous relation (transitive relation between parent) also (as step 1)
		derivedInfoBFS(node, visitedNodesId, queue, parentNodesVisitedOrder, true, 1);
		
		// Step 2
		//finds the previous relation (transitive relation between child) also (as step 2)
		visitedNodesId.remove(node.tableId);
		Queue<ZRNode> childNodesVisitedOrder = new LinkedList<ZRNode>(); // maintain only child visited order
		queue = new LinkedList<ZRNode>();
		queue.add(node);
		derivedInfoBFS(node, visitedNodesId, queue, childNodesVisitedOrder, false, 2);
		
		// Step 3
		parentNodesVisitedOrder.remove(); // remove Added node
		while(parentNodesVisitedOrder.size()>0){
			ZRNode curNode = parentNodesVisitedOrder.remove();
			for(ZRNode nodeIte:curNode.childs){
				if(!(visitedNodesId.contains(nodeIte.tableId))){
					queue.add(nodeIte);
					// An unvisited child of a step-1 table gets that table's path plus the linking
					// relation ID, coded 3, unless a path was already recorded; the BFS call below
					// expands the queued children downwards.
					List<Long> priorPath = new ArrayList<Long>( (ArrayList<Long>) node.derivedInfo.get(curNode.tableId)[1] );
					priorPath.add(curNode.tableIdVsRelId.get(nodeIte.tableId));
					if(node.derivedInfo.get(nodeIte.tableId)==null){
						@SuppressWarnings("boxing")
						Object[] derivedDetails = {3,priorPath,priorPath.size()};
						node.derivedInfo.put(nodeIte.tableId,derivedDetails );
					}
				}
			}
		}
		//finds the next relation based on parent ( as step 3)
		derivedInfoBFS(node, visitedNodesId, queue, parentNodesVisitedOrder, false, 3);
		
		// Step 4
		childNodesVisitedOrder.remove(); // remove Added node
		while(childNodesVisitedOrder.size()>0){
			ZRNode curNode = childNodesVisitedOrder.remove();
			for(ZRNode nodeIte:curNode.parents){
				if(!(visitedNodesId.contains(nodeIte.tableId))){
					queue.add(nodeIte);
					List<Long> priorPath = new ArrayList<Long>( (ArrayList<Long>) node.derivedInfo.get(curNode.tableId)[1] );
					priorPath.add(curNode.tableIdVsRelId.get(nodeIte.tableId));
					if(node.derivedInfo.get(nodeIte.tableId)==null){
						@SuppressWarnings("boxing")
						Object[] derivedDetails = {4,priorPath,priorPath.size()};
						node.derivedInfo.put(nodeIte.tableId,derivedDetails );
					}
				}
			}
		}
		//finds the next relation based on child ( as step 4)
		derivedInfoBFS(node, visitedNodesId, queue, childNodesVisitedOrder, true, 4);
	}

	/**
	 * Expands parents when traversalDirection is true, children when false, and both twin sets
	 * either way, tagging each new path with the given relation code.
	 */
	@SuppressWarnings({ "unchecked", "boxing" })
	private void derivedInfoBFS(ZRNode node, Set<Long> visitedNodesId, Queue<ZRNode> queue, Queue<ZRNode> nodesVisitedOrder,
			boolean traversalDirection, int relation){
		while(queue.size()>0){
			ZRNode curNode = queue.remove();
			if(!(visitedNodesId.contains(curNode.tableId))){
				visitedNodesId.add(curNode.tableId);
				nodesVisitedOrder.add(curNode);
				List<ZRNode> immediateNodes = new ArrayList<ZRNode>();
				if(traversalDirection){
					immediateNodes.addAll(curNode.parents);
				}
				else{
					immediateNodes.addAll(curNode.childs);
				}
				immediateNodes.addAll(curNode.twinParent);
				immediateNodes.addAll(curNode.twinChild);
				// Each dequeued node already has an entry, because a neighbour gets one, or
				// already has one, before it is queued; the path copy below relies on this.
				for(ZRNode nodeIte:immediateNodes){
					queue.add(nodeIte);
					List<Long> priorPath = new ArrayList<Long>( (ArrayList<Long>) node.derivedInfo.get(curNode.tableId)[1] );
					priorPath.add(curNode.tableIdVsRelId.get(nodeIte.tableId));
					// Only the first path found to a table is kept, so earlier steps win. Example:
					// start C, parent B by relation 1, B's parent A by relation 0 give B = {1,
					// [1], 1} and A = {1, [1, 0], 2}.
					if(node.derivedInfo.get(nodeIte.tableId)==null){
						Object[] derivedDetails = {relation,priorPath,priorPath.size()};
						node.derivedInfo.put(nodeIte.tableId,derivedDetails );
					}
				}	
			}
		}
	}
	
	/*** Convert Derived Info Map to Unmodifiable ***/
	@SuppressWarnings("unchecked")
	private void createUnmodifiableDerivedInfo(ZRNode node){
		// Must run after generation, which reads paths by casting them to ArrayList; each path is
		// wrapped in place, then the map.
		for(Entry<Long, Object[]> entry: node.derivedInfo.entrySet()){
			Object [] dervInfo = entry.getValue();
			dervInfo[1] = Collections.unmodifiableList((List<Long>) dervInfo[1]);
		}
		node.derivedInfo = Collections.unmodifiableMap(node.derivedInfo);
	}
}
