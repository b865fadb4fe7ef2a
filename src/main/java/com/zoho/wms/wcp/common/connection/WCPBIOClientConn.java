/*
 * Abstract base for blocking client connections: subclasses supply connecting, incoming-message
 * handling, the add/poll message exchange and a status code, while this class keeps shared retry
 * state. A send that fails can park its payload in the single failedPacket slot through
 * storeFailedPacket, which keeps it for retry up to three times and then drops it. close() here
 * only raises manualClose, so subclasses that override it must also release their own resources.
 */
package com.zoho.wms.wcp.common.connection;

import com.zoho.wms.wcp.common.WCPConnPool;
import com.zoho.wms.wcp.common.util.WCPPacket;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Logger;

public abstract class WCPBIOClientConn extends WCPConnection {

	public Logger logger = Logger.getLogger(WCPBIOClientConn.class.getName());
	public WCPWebSocketV13 request;
	public String poolName = null;
	/**
	 * Becomes true only through close(); nothing in this class resets it.
	 */
	public boolean manualClose = false;
	public long retryTime = -1;
	public long recentPacketSentTime;
	/**
	 * Holds at most one pending payload: storing a new failure replaces any packet already kept
	 * here.
	 */
	public byte[] failedPacket = null;
	public boolean retryFailedPacket = false;
	/**
	 * Consecutive stores since the last drop; it goes back to 0 only when a packet is dropped.
	 */
	public int retryFailedPacketCount = 0;

	public WCPBIOClientConn(String prd, String apiName, String poolName, String remoteIp, String sid,
			WCPConnPool connPool, ArrayBlockingQueue<WCPPacket> cbRequestQueue,
			LinkedBlockingQueue<WCPPacket> cbResponseQueue, int connNumber) throws Exception {
		super(prd, apiName, remoteIp, 0, sid, connPool);
		
	}

	public WCPBIOClientConn(String serverType, String remoteServerType, String poolName, String remoteClusterName,
			String remoteIp, String sid, WCPConnPool connPool, int connNumber) throws Exception {
		super(serverType, remoteServerType, remoteClusterName, remoteIp, 0, sid, connPool);
	}

	public abstract void connect() throws Exception;

	public abstract void onConnect();

	public abstract void onMessage(byte[] data);

	public abstract void add(byte[] msg);
	
	public abstract byte[] poll(long timeout);

	public abstract void onClose();

	public void close() throws Exception {
		manualClose = true;
	}

	public abstract int getConnectionStatus();
	
	public String getPoolName() {
		return poolName;
	}

	/**
	 * Calls one to three store the packet and raise the count to 3; the fourth call drops it,
	 * clears both fields and resets the count, so a fifth call stores again. ex must be non-null
	 * on both paths, and data too when dropping, because their members are read for the log.
	 */
	public void storeFailedPacket(byte[] data, long actual_size, Exception ex) {
		if (retryFailedPacketCount >= 3) {
			logger.info("[Exception][WCPBIOClientConn - WebSocketV13][Dropping FailedPacket][" + poolName + "]["
					+ this.remoteIp + "][" + this.sid + "][" + ex.getMessage() + "][" + data.length + "]");
			retryFailedPacket = false;
			failedPacket = null;
			retryFailedPacketCount = 0;
		} else {
			logger.info("[Exception][WCPBIOClientConn - WebSocketV13][Storing FailedPacket][" + poolName + "]["
					+ this.remoteIp + "][" + this.sid + "][" + ex.getMessage() + "]");
			failedPacket = data;
			retryFailedPacket = true;
			retryFailedPacketCount++;
		}
	}

	/**
	 * Empty in this class; subclasses may override it to record sizes.
	 */
	public void punchWCPDataSizeStats(long actual_size, String status) {
	}
}
