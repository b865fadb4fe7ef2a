/*
 * Mutable per-pool settings kept in public fields. Defaults for URI, port, load-balancing
 * technique, queue size, per-connection data limit, retry count and handler pool sizes are copied
 * from WCPConfManager when the object is built. Setters return this for chaining. The data-limit
 * and pool-size setters also push the new value to the linked WCPConnPool, but only if setConnPool
 * was called first; otherwise only the config changes, so call setConnPool first when a live pool
 * should follow these settings.
 */
package com.zoho.wms.wcp.common;

import com.zoho.wms.wcp.common.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class WCPConnPoolConfig {
	public String prd = null;  // Pseudo Random domain
	public String uri = WCPConfManager.getWCPURI();    // calling uri of the garde
	public String domain = null;   // Destination server domain name as PRD
	public String context;  // indicates internalapi or CB
	public String apiName = null;
	public String poolName;
	public String adminURL = null;
	public String buildLog = "Unknown";
	public String servingMode;
	public boolean isDomainBased = false;
	public boolean isCustomAuth = false;
	public String serverType;
	public String remoteServerType;
	public String clusterName = null;
	public String lb_tech = WCPConfManager.getWCPLBTechnique(); //can be asymetric
	public boolean enableAR = false; // weather to use available response mechanism
	public boolean isCVDependent = false;   // check against Configured version ?
	public boolean isSSLBased = false;
	public boolean handleAsBB = false;
	public boolean forceCreateMinConnections = false;
	public boolean isSelfConnEnabled = true;
	public WCPConnPool connPool = null;

	/**
	 * Starts as an empty list; setSeeds replaces it with the caller's own list without copying it,
	 * so later changes to that list show up here.
	 */
	public List<String> seeds = new ArrayList<String>();
	/**
	 * These defaults are read from WCPConfManager once, when the constructor runs; setters there
	 * do not reach a config that already exists.
	 */
	public int port = WCPConfManager.getWCPPort();
	public int maxConn = 1;
	public int ipQueueSize = WCPConfManager.getWCPIPQueueSize();
	public int maxDataPerConn = WCPConfManager.getWCPMaxDataPerConn();
	public int maxDataAddRetryCount = WCPConfManager.getWCPMaxDataAddRetryCount();

	public int notifyHandlerCorePoolSize = WCPConfManager.getNotifyHandlerCorePoolSize();
	public int responseHandlerCorePoolSize = WCPConfManager.getResponseHandlerCorePoolSize();
	public int notifyHandlerMaxPoolSize = WCPConfManager.getNotifyHandlerMaxPoolSize();
	public int responseHandlerMaxPoolSize = WCPConfManager.getResponseHandlerMaxPoolSize();
	public int callBackHandlerCorePoolSize = WCPConfManager.getCallBackHandlerCorePoolSize();
	public int callBackHandlerMaxPoolSize = WCPConfManager.getCallBackHandlerMaxPoolSize();

	public WCPConnPoolConfig(String poolName) {
		this.poolName = poolName;
	}

	public WCPConnPoolConfig setIpQueueSize(int ipQueueSize) {
		this.ipQueueSize = ipQueueSize;
		return this;
	}

	public String getPoolName() {
		return poolName;
	}

	public WCPConnPoolConfig setUri(String uri) {
		this.uri = uri;
		return this;
	}

	public WCPConnPoolConfig setPort(int port) {
		this.port = port;
		return this;
	}

	public WCPConnPoolConfig setConnPool(WCPConnPool connPool) {
		this.connPool = connPool;
		return this;
	}

	/**
	 * The linked pool, if set, is updated before this config's own field; without an earlier
	 * setConnPool, only the config changes.
	 */
	public WCPConnPoolConfig setMaxDataPerConn(int maxDataPerConn) {
		if (this.connPool != null) {
			this.connPool.setMaxDataPerConn(maxDataPerConn);
		}
		this.maxDataPerConn = maxDataPerConn;
		return this;
	}

	/**
	 * Values are stored as given after the linked pool, when present, receives them; the notify
	 * and callback setters below follow the same order.
	 */
	public WCPConnPoolConfig setResponseHandlerPoolSize(int corePoolSize,int maximumPoolSize) {

		if (this.connPool != null) {
			this.connPool.setResponseHandlerPoolSize(corePoolSize, maximumPoolSize);
		}
		responseHandlerCorePoolSize = corePoolSize;
		responseHandlerMaxPoolSize = maximumPoolSize;
		return this;
	}

	public WCPConnPoolConfig setNotifyHandlerPoolSize(int corePoolSize,int maximumPoolSize) {

		if (this.connPool != null) {
			this.connPool.setNotifyHandlerPoolSize(corePoolSize, maximumPoolSize);
		}
		notifyHandlerCorePoolSize = corePoolSize;
		notifyHandlerMaxPoolSize = maximumPoolSize;
		return this;
	}

	public WCPConnPoolConfig setCallBackHandlerPoolSize(int corePoolSize,int maximumPoolSize) {

		if (this.connPool != null) {
			this.connPool.setCallBackHandlerPoolSize(corePoolSize, maximumPoolSize);
		}
		callBackHandlerCorePoolSize = corePoolSize;
		callBackHandlerMaxPoolSize = maximumPoolSize;
		return this;
	}

	public int getNotifyCorePoolSize() {
		return notifyHandlerCorePoolSize;
	}

	public int getNotifyMaxPoolSize() {
		return notifyHandlerMaxPoolSize;
	}

	public int getResponseCorePoolSize() {
		return responseHandlerCorePoolSize;
	}

	public int getResponseMaxPoolSize() {
		return responseHandlerMaxPoolSize;
	}

	public int getCallBackCorePoolSize() {
		return callBackHandlerCorePoolSize;
	}

	public int getCallBackMaxPoolSize() {
		return callBackHandlerMaxPoolSize;
	}

	public int getMaxDataPerConn() {
		return maxDataPerConn;
	}

	public String getUri() {
		return uri;
	}

	public int getPort() {
		return port;
	}

	public int getIpQueueSize() {
		return ipQueueSize;
	}

	/**
	 * Throws when CommonUtil.isEmpty reports the list as empty. The pool name follows "empty
	 * seeds" with no space, so pool A with [] gives "empty seedsA seeds=[]". Otherwise the list
	 * reference is stored and this is returned.
	 */
	public WCPConnPoolConfig setSeeds(List<String> seeds)throws Exception {
	    if(CommonUtil.isEmpty(seeds)){
	        throw new Exception("empty seeds"+poolName + " seeds="+seeds);
	    }
		this.seeds = seeds;
		return this;
	}

	public List<String> getSeeds() {
		return seeds;
	}
}
