/*
 * Builds an in-memory graph of tables and the relations between them, then answers per-table
 * reachability questions. Callers feed relation metadata and table ids through updateRelMetaData,
 * then call createDBGraphModel once. That call makes one node per table and one numbered edge per
 * relation, optionally groups connected tables into clusters, gives each table a depth from its
 * parents, and finally wraps the shared maps as unmodifiable views. Relations of type 0 are kept
 * as twin links and the rest as parent/child links. getDerivedInfo later computes, lazily and once
 * per node, a relation-id path from that table to each table its breadth-first phases reach.
 */
package com.zoho.nlp.datamodel.graph;

import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;

public class DBGraphModel implements DBRelationConstants, Serializable {

	/**
	 * Accumulated across updateRelMetaData calls; its insertion order decides the edge ids handed
	 * out in createGraph.
	 */
	private Set<DBRelMetaData> dbRelMetaDataSet;
	private Set<IDHolder> allTableIDs;

	public DBGraphModel() {
		this.dbRelMetaDataSet = new LinkedHashSet<DBRelMetaData>();
		this.allTableIDs = new LinkedHashSet<IDHolder>();
	}

	public Long dbId;
	/**
	 * Edge id to relation, with ids running 0, 1, 2 in that order; replaced by an unmodifiable
	 * view once the model is built.
	 */
	public Map<Long, DBGraphRelation> relIdVsEdge = new LinkedHashMap<>();
	public Map<IDHolder, ZRNode> tableIdVsNode = new HashMap<>();
	/**
	 * For table pairs joined by more than one relation, maps the primary edge id to every edge id
	 * for that pair, primary first. Example: relations 2 and then 5 on the same pair give {2=[2,
	 * 5]}.
	 */
	public Map<Long, List<Long>> multipleRelMap = new HashMap<>();
	/**
	 * Depth of each table: 0 with no parent, otherwise one more than its deepest parent or twin
	 * parent.
	 */
	public Map<IDHolder, Integer> sortingOrder = new LinkedHashMap<>();
	public Map<String, List<Long>> tablesVsPathMap = new HashMap<>();

	/**
	 * Filled only when clustering is requested; cluster ids start at 1.
	 */
	private Map<IDHolder, Integer> tableIdVsClusterId = new HashMap<>();
	private Map<Integer, Set<IDHolder>> clusterIdVsTableId = new HashMap<>();

	private static final Logger LOGGER = Logger.getLogger(DBGraphModel.class.getName());

	public void updateRelMetaData(Set<DBRelMetaData> dbRelMetaDataSet, Set<IDHolder> idHolderSet) {
		this.dbRelMetaDataSet.addAll(dbRelMetaDataSet);
		this.allTableIDs.addAll(idHolderSet);
	}

	public void createDBGraphModel() {
		createDBGraphModel(Boolean.FALSE);
	}

	/**
	 * Step order matters: nodes must exist before edges link them, clustering and sorting read
	 * those links, and the last step makes the maps unmodifiable, so a second call fails on the
	 * first put into them.
	 */
	public void createDBGraphModel(Boolean computeClustering) {
		initialize();
		createGraph();
		clustering(computeClustering);
		findSortingOrder();
		createUnmodifiableObject();
	}

	public Map<IDHolder, Integer> getTableIDVSClusterIDMap() {
		return this.tableIdVsClusterId;
	}
	
	public Map<Integer, Set<IDHolder>> getClusterIDVSTableIDMap() {
		return this.clusterIdVsTableId;
	}

	private void initialize() {

		for (IDHolder tableID : allTableIDs) {
			tableIdVsNode.put(tableID, new ZRNode(tableID));
		}
	}

	private void createGraph() {
		try {
			// A failure on any relation is logged and ends the loop, leaving the edges added so
			// far.
			long relID = 0;
			for (DBRelMetaData dbRelMetaData : dbRelMetaDataSet) {
				relIdVsEdge.put(relID, new DBGraphRelation(dbRelMetaData, relID));
				createNodeRelation(dbRelMetaData, relID);
				relID++;
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured", e);
		}
	}

	private void createNodeRelation(DBRelMetaData relMetaData, Long relID) throws JSONException {

		IDHolder parentTableId = relMetaData.getParentTblID();
		IDHolder childTableID = relMetaData.getChildTblID();

		// Both tables must already have nodes from initialize; a table never passed to
		// updateRelMetaData gives a null node here.
		ZRNode parentNode = tableIdVsNode.get(parentTableId);
		ZRNode childNode = tableIdVsNode.get(childTableID);

		// tableIdVsRelId is filled on both ends, so this test also catches a relation between the
		// same two tables that runs the other way; the first one seen becomes the pair's primary
		// edge.
		if (parentNode.tableIdVsRelId.containsKey(childTableID) == false) {
			parentNode.tableIdVsRelId.put(childTableID, relID);
			childNode.tableIdVsRelId.put(parentTableId, relID);
			
			if (relMetaData.getType() == 0) {
				parentNode.twinChild.add(childNode);
				childNode.twinParent.add(parentNode);
			} else {
				parentNode.childs.add(childNode);
				childNode.parents.add(parentNode);
			}

		} else {
			// Later relations on the pair are only recorded in multipleRelMap under the primary
			// edge id; they add no node links.
			Long oldRelId = parentNode.tableIdVsRelId.get(childTableID);
			if (multipleRelMap.get(oldRelId) == null) {
				List<Long> multipleRelList = new ArrayList<>();
				multipleRelList.add(oldRelId);
				multipleRelList.add(relID);
				multipleRelMap.put(oldRelId, multipleRelList);
			} else {
				multipleRelMap.get(oldRelId).add(relID);
			}
			
			//If existing relation is like's' and new relation is has twin,
			//then make hastwin relation as primary and do all the necessary changes
			
			Integer oldRelType = relIdVsEdge.get(oldRelId).getRelType();
			Integer newRelType = relMetaData.getType();
			
			// The twin edge becomes primary and the list moves to its id, keeping its order (e.g.
			// [2, 5] now stored under 5).
			if(oldRelType != 0 && newRelType == 0) {
				parentNode.tableIdVsRelId.put(childTableID, relID);
				childNode.tableIdVsRelId.put(parentTableId, relID);
				
				multipleRelMap.put(relID, multipleRelMap.get(oldRelId));
				multipleRelMap.remove(oldRelId);
				
				parentNode.twinChild.add(childNode);
				childNode.twinParent.add(parentNode);

				// Both directions are removed because the old primary may have run from child to
				// parent.
				parentNode.childs.remove(childNode);
				childNode.parents.remove(parentNode);
				childNode.childs.remove(parentNode);
				parentNode.parents.remove(childNode);
			}
		}
	}

	private void findSortingOrder() {

		Set<IDHolder> visitedtableIdSet = new HashSet<IDHolder>();

		// Each unvisited table starts a depth-first walk up through its parents; sortingOrder's
		// key order is the order in which tables are first reached.
		for (IDHolder tableId : tableIdVsNode.keySet()) {
			sortOrderDFS(visitedtableIdSet, tableId);
		}
	}

	/**
	 * Returns the table's depth, computing its parents first. Example: parents at depths 0 and 2
	 * give 3. Writing 0 before recursing means a table reached again through a cycle reports 0
	 * while still in progress.
	 */
	private int sortOrderDFS(Set<IDHolder> visitedtableIdSet, IDHolder tableId) {

		if (visitedtableIdSet.contains(tableId) == false) {
			visitedtableIdSet.add(tableId);

			int maxOrder = 0;
			sortingOrder.put(tableId, maxOrder);
			ZRNode node = tableIdVsNode.get(tableId);
			List<IDHolder> parentTableIds = new ArrayList<IDHolder>();

			List<ZRNode> parentNodes = new ArrayList<>(node.parents);
			parentNodes.addAll(node.twinParent);

			for (ZRNode parNode : parentNodes) {
				parentTableIds.add(parNode.tableId);
			}

			if (!(parentTableIds.isEmpty())) {

				for (IDHolder parentId : parentTableIds) {
					int parentOrder = sortOrderDFS(visitedtableIdSet, parentId);
					maxOrder = (maxOrder > parentOrder) ? maxOrder : parentOrder;
				}
				maxOrder += 1;
			}
			sortingOrder.put(tableId, maxOrder);
		}
		return sortingOrder.get(tableId);
	}

	private void clustering(Boolean computeClustering) {

		// Each breadth-first sweep follows links in all four directions, so it marks one connected
		// group; with computeClustering false the sweeps still run but nothing is stored.
		Integer clusterId = 0;
		Set<IDHolder> visitedNodesId = new HashSet<>();

		for (Entry<IDHolder, ZRNode> entry : tableIdVsNode.entrySet()) {
			if (!visitedNodesId.contains(entry.getKey())) {
				clusterId++;
				Set<IDHolder> visitedNodesInCluster = new HashSet<>();
				Queue<ZRNode> queue = new LinkedList<>();
				
				queue.add(entry.getValue());
				clusteringBFS(visitedNodesInCluster, queue);

				visitedNodesId.addAll(visitedNodesInCluster);

				if (computeClustering) {
					for (IDHolder visitedtableId : visitedNodesInCluster) {
						tableIdVsClusterId.put(visitedtableId, clusterId);
					}
					// Since a sweep starts only from an unvisited table, each table lands in
					// exactly one cluster.
					clusterIdVsTableId.put(clusterId, visitedNodesInCluster);
				}
			}
		}
	}

	private void clusteringBFS(Set<IDHolder> visitedNodesId, Queue<ZRNode> queue) {
		while (queue.size() > 0) {
			ZRNode node = queue.remove();

			// A node can be queued more than once; this check is what ends the sweep.
			if (!visitedNodesId.contains(node.tableId)) {
				visitedNodesId.add(node.tableId);

				queue.addAll(node.twinParent);
				queue.addAll(node.twinChild);
				queue.addAll(node.parents);
				queue.addAll(node.childs);
			}
		}
	}

	private void createUnmodifiableObject() {

		this.relIdVsEdge = Collections.unmodifiableMap(relIdVsEdge);
		this.tableIdVsNode = Collections.unmodifiableMap(tableIdVsNode);

		// Replacing the value of an existing key is not a structural change, so this loop may
		// write into the map it iterates.
		for (Entry<Long, List<Long>> entry : this.multipleRelMap.entrySet()) {
			this.multipleRelMap.put(entry.getKey(), Collections.unmodifiableList(entry.getValue()));
		}
		
		this.multipleRelMap = Collections.unmodifiableMap(this.multipleRelMap);
		
		for(Entry<String, List<Long>> entry : this.tablesVsPathMap.entrySet()) {
			this.tablesVsPathMap.put(entry.getKey(), Collections.unmodifiableList(entry.getValue()));
		}
		
		this.tablesVsPathMap = Collections.unmodifiableMap(this.tablesVsPathMap);

		this.sortingOrder = Collections.unmodifiableMap(this.sortingOrder);

		// Reading the now-unmodifiable tableIdVsNode is still allowed; each node's own maps are
		// wrapped too, inner path lists before the outer lists.
		for (Map.Entry<IDHolder, ZRNode> entry : tableIdVsNode.entrySet()) {
			ZRNode node = entry.getValue();
			node.tableIdVsRelId = Collections.unmodifiableMap(node.tableIdVsRelId);

			List<List<Long>> possiblePath;
			int j;
			for (Map.Entry<IDHolder,List<List<Long>>> p : node.tableIdVsPossiblePaths.entrySet()) {
				possiblePath = p.getValue();
				j = possiblePath.size();
				for(int i=0; i<j; i++) {
					possiblePath.set(i, Collections.unmodifiableList(possiblePath.get(i)));
				}
				node.tableIdVsPossiblePaths.put(p.getKey(), Collections.unmodifiableList(p.getValue()));
			}

			node.tableIdVsPossiblePaths = Collections.unmodifiableMap(node.tableIdVsPossiblePaths);
		}
	}

	/**
	 * Equality and hashing use only tableId, so each link set holds at most one node per table.
	 */
	class ZRNode implements Serializable{

		IDHolder tableId;
		Set<ZRNode> parents = new LinkedHashSet<ZRNode>();
		Set<ZRNode> childs = new LinkedHashSet<ZRNode>();
		Set<ZRNode> twinParent = new LinkedHashSet<ZRNode>();
		Set<ZRNode> twinChild = new LinkedHashSet<ZRNode>();

		Map<IDHolder, Long> tableIdVsRelId = new HashMap<IDHolder, Long>();
		Map<IDHolder, List<List<Long>>> tableIdVsPossiblePaths = new HashMap<IDHolder, List<List<Long>>>();
		
		/**
		 * Read it only through getDerivedInfo, which sets derivedInfoComputed after filling and
		 * wrapping it.
		 */
		private Map<IDHolder, Object[]> derivedInfo = new HashMap<IDHolder, Object[]>();
		volatile boolean derivedInfoComputed = false;

		public ZRNode(IDHolder tableId) {
			this.tableId = tableId;
		}

		@Override
		public boolean equals(Object o) {

			ZRNode node = (ZRNode) o;
			return this.tableId.equals(node.tableId);
		}

		@Override
		public int hashCode() {

			return tableId.hashCode();
		}
	}

	/**
	 * The table id must have a node; the returned map holds, for each table reached, the relation
	 * code, the relation-id path and its length.
	 */
	public Map<IDHolder, Object[]> getDerivedInfo(IDHolder tableId) {

		ZRNode node = tableIdVsNode.get(tableId);
		if (node.derivedInfoComputed == false) {
			// Double-checked lock on this node. The flag is re-read inside
			// the lock so that two threads racing past the outer check compute the map only once.
			// The lock is taken on the node itself, since the derivedInfo field is swapped for an
			// unmodifiable view inside the lock.
			synchronized (node) {
				if (node.derivedInfoComputed == false) {
					generateDerivedInfo(node);
					createUnmodifiableDerivedInfo(node);
					node.derivedInfoComputed = true;
				}
			}
		}
		return node.derivedInfo;
	}

	private void generateDerivedInfo(ZRNode node) {

		// Each entry holds { relation, path of relation ids, path length }
		Object[] dummyVal = { 0, new ArrayList<Long>(), 0 };
		// The start table maps to itself with code 0 and an empty path, which seeds every path
		// built below.
		node.derivedInfo.put(node.tableId, dummyVal);

		Set<IDHolder> visitedNodesId = new HashSet<>();
		Queue<ZRNode> parentNodesVisitedOrder = new LinkedList<>();
		Queue<ZRNode> queue = new LinkedList<>();
		queue.add(node);
		
		// Phase 1 goes up through parents, plus twins, with code 1. Example: if A's parent B joins
		// via edge 7 and B's parent C via edge 3, C gets {1, [7, 3], 2}.
		derivedInfoBFS(node, visitedNodesId, queue, parentNodesVisitedOrder, true, 1);
		
		// The start node is unmarked so phase 2 can expand from it again; the visited set is
		// otherwise shared, so tables found going up are not revisited going down.
		visitedNodesId.remove(node.tableId);
		Queue<ZRNode> childNodesVisitedOrder = new LinkedList<>();
		queue = new LinkedList<>();
		queue.add(node);
		derivedInfoBFS(node, visitedNodesId, queue, childNodesVisitedOrder, false, 2);
		
		// Drops the start node, which the first sweep queued first, so only ancestors seed the
		// next step.
		parentNodesVisitedOrder.remove();
		ZRNode curNode;

		while (parentNodesVisitedOrder.size() > 0) {
			curNode = parentNodesVisitedOrder.remove();
			// Each not yet visited child of an ancestor is seeded with code 3 and the ancestor's
			// path plus the joining edge.
			for (ZRNode nodeIte : curNode.childs) {
				if (!visitedNodesId.contains(nodeIte.tableId)) {
					queue.add(nodeIte);

					@SuppressWarnings("unchecked")
					List<Long> priorPath = new ArrayList<Long>(
							((ArrayList<Long>) node.derivedInfo.get(curNode.tableId)[1]));
					priorPath.add(curNode.tableIdVsRelId.get(nodeIte.tableId));
					
					// Only the first entry for a table is kept, so a path found in an earlier
					// phase wins.
					if (node.derivedInfo.get(nodeIte.tableId) == null) {
						node.derivedInfo.put(nodeIte.tableId,
								new Object[] { 3, priorPath, priorPath.size() });
					}
				}
			}
		}
		
		// Continues downward from those seeds, writing code 3 for the tables it reaches.
		derivedInfoBFS(node, visitedNodesId, queue, parentNodesVisitedOrder, false, 3);

		childNodesVisitedOrder.remove();
		while (childNodesVisitedOrder.size() > 0) {
			curNode = childNodesVisitedOrder.remove();
			// Mirror of the ancestor step: not yet visited parents of each descendant are seeded
			// with code 4.
			for (ZRNode nodeIte : curNode.parents) {
				if (!visitedNodesId.contains(nodeIte.tableId)) {
					queue.add(nodeIte);

					@SuppressWarnings("unchecked")
					List<Long> priorPath = new ArrayList<Long>(
							((ArrayList<Long>) node.derivedInfo.get(curNode.tableId)[1]));
					priorPath.add(curNode.tableIdVsRelId.get(nodeIte.tableId));
					
					if (node.derivedInfo.get(nodeIte.tableId) == null) {
						node.derivedInfo.put(nodeIte.tableId,
								new Object[] { 4, priorPath, priorPath.size() });
					}
				}
			}
		}
		
		// Continues upward from those seeds, writing code 4.
		derivedInfoBFS(node, visitedNodesId, queue, childNodesVisitedOrder, true, 4);
	}

	private void derivedInfoBFS(ZRNode node, Set<IDHolder> visitedNodesId, Queue<ZRNode> queue, Queue<ZRNode> nodesVisitedOrder, boolean traversalDirection, int relation) {
		while (queue.size() > 0) {
			ZRNode curNode = queue.remove();

			if (!visitedNodesId.contains(curNode.tableId)) {
				visitedNodesId.add(curNode.tableId);

				nodesVisitedOrder.add(curNode);
				List<ZRNode> immediateNodes = new ArrayList<>();
				// true walks parents and false walks children; twin links are followed either way.
				if (traversalDirection) {
					immediateNodes.addAll(curNode.parents);
				} else {
					immediateNodes.addAll(curNode.childs);
				}
				
				immediateNodes.addAll(curNode.twinParent);
				immediateNodes.addAll(curNode.twinChild);				
				
				for (ZRNode nodeIte : immediateNodes) {
					queue.add(nodeIte);
					@SuppressWarnings("unchecked")
					List<Long> priorPath = new ArrayList<Long>(
							(ArrayList<Long>) node.derivedInfo.get(curNode.tableId)[1]);
					// The path to a neighbour is the current node's path plus the edge id stored
					// between the two tables.
					priorPath.add(curNode.tableIdVsRelId.get(nodeIte.tableId));
					// Neighbours are queued even if already visited; this null check keeps the
					// earliest path written for each table.
					if (node.derivedInfo.get(nodeIte.tableId) == null) {
						node.derivedInfo.put(nodeIte.tableId,
								new Object[] { relation, priorPath, priorPath.size() });
					}
				}
			}
		}
	}

	private void createUnmodifiableDerivedInfo(ZRNode node) {

		for(Map.Entry<IDHolder, Object[]> entry : node.derivedInfo.entrySet()) {
			Object [] dervInfo = entry.getValue();
			// Each stored path list is wrapped before the map itself, so callers can change
			// neither.
			dervInfo[1] = Collections.unmodifiableList((List<Long>)dervInfo[1]);
		}
		
		node.derivedInfo = Collections.unmodifiableMap(node.derivedInfo);

	}
}
