/*
 * Base connection record holding the remote address, session id, a packet counter starting at 0
 * and the construction time. The three constructors cover three ways of naming the peer: by
 * cluster name, by local and remote server type, or by product and API name. Fields a constructor
 * does not set stay null. Behaviour methods such as writeData, isAlive and the on* callbacks are
 * no-ops or return false or 0 here, so subclasses override them.
 */
package com.zoho.wms.wcp.common.connection;

import com.zoho.wms.wcp.common.WCPConnPool;
import com.zoho.wms.wcp.common.util.WCPPacket;

import java.util.concurrent.atomic.AtomicLong;

public class WCPConnection {

	protected String remoteIp;
	/**
	 * Created at 0 by each constructor; getMsgID reads its current value.
	 */
	protected AtomicLong packetId;
	protected String sid;
	/**
	 * Wall-clock milliseconds at the moment the object is built.
	 */
	protected long connectionTime;
	protected String closeReason = null;
	protected String reason = null;

	protected String serverType;
	protected String remoteServerType;
	protected String remoteClusterName;
	protected WCPConnPool connPool;
	protected String prd = null;
	protected String apiName = null;

	/**
	 *
	 * @param remoteClusterName
	 * @param ip
	 * @param msg_id
	 * @param sid
	 * @param connPool
	 */
	public WCPConnection(String remoteClusterName, String ip, long msg_id, String sid, WCPConnPool connPool) {
		this.remoteClusterName = remoteClusterName;
		this.remoteIp = ip;
		this.packetId = new AtomicLong(0);
		this.sid = sid;
		this.connectionTime = System.currentTimeMillis();
	}

	/**
	 *
	 * @param serverType
	 * @param remoteServerType
	 * @param remoteClusterName
	 * @param ip
	 * @param msg_id
	 * @param sid
	 * @param connPool
	 */
	public WCPConnection(String serverType, String remoteServerType, String remoteClusterName, String ip, long msg_id,
			String sid, WCPConnPool connPool) {
		this.serverType = serverType;
		this.remoteServerType = remoteServerType;
		this.remoteClusterName = remoteClusterName;
		this.remoteIp = ip;
		this.packetId = new AtomicLong(0);
		this.sid = sid;
		this.connPool = connPool;
		this.connectionTime = System.currentTimeMillis();
	}

	/**
	 *
	 * @param prd
	 * @param apiName
	 * @param ip
	 * @param msg_id
	 * @param sid
	 * @param connPool
	 */
	public WCPConnection(String prd, String apiName, String ip, long msg_id, String sid, WCPConnPool connPool) {
		this.prd=prd;
		this.apiName=apiName;
		this.remoteIp = ip;
		this.packetId = new AtomicLong(0);
		this.connPool = connPool;
		this.sid = sid;
		this.connectionTime = System.currentTimeMillis();
	}

	public String getRemoteIP() {
		return remoteIp;
	}

	public String getSID() {
		return sid;
	}

	public long getAvgMsgRecieveTime() {
		return 0;
	}

	public void onConnect() {
	}

	/**
	 * Returns false without sending anything; subclasses override both overloads to write.
	 */
	public boolean writeData(WCPPacket data) throws Exception {
		return false;
	}

	public boolean writeData(byte[] data) throws Exception {
		return false;
	}

	public void onMessage(byte[] msg) {
	}

	public void onClose() {
	}

	public void close() throws Exception {
	}

	/**
	 * Always false in this base class.
	 */
	public boolean isAlive() {
		return false;
	}
	
	public long getMsgID() {
		return packetId.get();
	}

	/**
	 * Use to set close reason while doing some actions on WCPConnection
	 * @param closeReason
	 */
	public void setCloseReason(String closeReason) {
		// A null argument leaves the earlier reason in place, so setCloseReason("timeout")
		// followed by setCloseReason(null) still keeps "timeout".
		if (closeReason != null) {
			this.closeReason = closeReason;
		}
	}

	public String getApiName() {
		return apiName;
	}

	public String getPrd() {
		return prd;
	}

}
