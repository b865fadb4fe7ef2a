/*
 * Holds one protocol packet (id, type code, flag word, string header table, payload type and
 * bytes, status code and optional timing values) and turns it into a big-endian byte array whose
 * layout depends on the type code. Callers build it through a constructor or WCPPacketizer, may
 * add headers and set status or timing fields, then call getCompletePacketData.
 * WCPPacketizer.getDataFromPacket reads the same layouts back. Header bytes are the UTF-8 form of
 * the string HttpDataWraper makes from the table, and that string is rebuilt on every length or
 * data call, so the table must not change during encoding.
 */
package com.zoho.wms.wcp.common.util;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Hashtable;

public class WCPPacket 
implements Serializable {



	long packetId = -1;
	int packetType = -1;
	/**
	 * Opaque 64-bit flag word, written right after the type byte in most layouts.
	 */
	long fa =0;
	int payloadType =0;
	byte[] payloadData = null;
	Hashtable<String,String> header = null;
	/**
	 * Set only through setQueueInTime and never written to the byte form.
	 */
	long bqInTime=0;
	/**
	 * -1 means no status; the ACK layout writes it as 0 in that case.
	 */
	int statusCode = -1;
	/**
	 * qTime and netInTime use -1 for absent; getCompletePacketData appends both only when neither
	 * is -1.
	 */
	long qTime = -1;
	long netInTime=-1;


	public WCPPacket() {
		fa =0;
		packetId = -1;
		packetType =-1;
		payloadType =0;
		payloadData = null;
		// Starts with an empty table so addHeader and getHeader work without a null check.
		header = new Hashtable<String,String>();
	}

	public WCPPacket(long packetId,int packetType,long flag,Hashtable<String,String> header,int payloadType,byte[] data) {
		this.fa =flag;
		// A null header is replaced with an empty table; a given table is kept by reference, so
		// later addHeader calls also change the caller's table.
		if(header == null)
			this.header = new Hashtable<String,String>();
		else
			this.header = header;
		this.packetId = packetId;
		this.packetType = packetType;
		this.payloadType =payloadType;
		this.payloadData = data;
	}


	public WCPPacket(long packetId,int packetType,long flag,Hashtable<String,String> header,int payloadType,byte[] data,int statusCode) {
		this.fa =flag;
		if(header == null)
			this.header = new Hashtable<String,String>();
		else
			this.header = header;
		this.packetId = packetId;
		this.packetType = packetType;
		this.payloadType =payloadType;
		this.payloadData = data;
		this.statusCode = statusCode;
	}

	public boolean addHeader(String key,String data) {
		// Null keys or values are refused with false, since Hashtable rejects nulls.
		if(key == null || data == null)
			return false;

		header.put(key, data);
		return true;
	}

	public void setPacketId(long packetId) {
		this.packetId= packetId;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setQueueInTime(long time) {
		bqInTime = time;
	}

	public String getHeader(String key) {
		return header.get(key);
	}
	public int getPayloadDataLength() {
		if(payloadData != null)
			return payloadData.length;
		return 0;
	}

	public int getHeaderLength(){
		try {
			if(header == null)
				return 0;
			// Length is counted in UTF-8 bytes, not characters; any failure while building the
			// string yields 0, which makes the encoder write no header bytes.
			return (HttpDataWraper.getString(header).getBytes("UTF-8").length);
		} 
		catch (Exception e) {
			return 0;
		}
	}

	public long getPacketId() {
		return packetId;
	}

	public int getPacketType() {
		return packetType;
	}

	public long getFA() {
		return fa;
	}
	public byte[] getPayLoadData() {
		return payloadData;
	}

	public byte[] getHeaderData() {
		try {
			// Returns null on failure; the encoder calls this only after getHeaderLength was
			// positive.
			return (HttpDataWraper.getString(header).getBytes("UTF-8"));
		}
		catch(Exception e){
			return null;
		}
	}

	public int getPayLoadType() {
		return payloadType;
	}

	public Hashtable<String,String> getHeaderAsTable(){
		return header;
	}

	public long getQueueInTime() {
		return bqInTime;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public long getQTime() {
		return qTime;
	}
	public void setQTime(long qTime) {
		this.qTime = qTime;
	}
	public long getNetInTime() {
		return netInTime;
	}
	public void setNetInTime(long netInTime) {
		this.netInTime = netInTime;
	}

	public byte[] getCompletePacketData() throws Exception 
	{
		ByteBuffer bb = null;
		// DATA, FORWARD and three IDB types share one layout: id(8) type(1) flag(8) headerLen(4)
		// header payloadType(4) dataLen(4) data, so 29 bytes plus header and data, then one count
		// byte and 8 bytes per timing value. Example: 10 header bytes, 5 payload bytes and both
		// times set give 29+10+5+1+16 = 61 bytes.
		if(1 == packetType || 6 == packetType || WCPPacketTypes.IDB.DATA  ==  packetType || WCPPacketTypes.IDB.CB_DATA  ==  packetType || WCPPacketTypes.IDB.CB_NOTIFY == packetType)
		{
			int headerLen = getHeaderLength();
			int dataLen = getPayloadDataLength();
			int instrumentationValue = getNoOfInstValues();
			bb = ByteBuffer.allocate(29+headerLen+dataLen+1+(8*instrumentationValue));
			bb.putLong(packetId);
			bb.put((byte)packetType);
			bb.putLong(fa);
			bb.putInt(headerLen);
			if(headerLen > 0)
				bb.put(getHeaderData());
			bb.putInt(payloadType);
			bb.putInt(dataLen);
			if(dataLen > 0)
				bb.put(getPayLoadData());
			// The count byte and times are written only when both are set; otherwise the reserved
			// count byte stays 0, which the decoder reads as no timing values.
			if(qTime != -1 && netInTime != -1) {
				bb.put((byte)instrumentationValue);
				bb.putLong(qTime);
				bb.putLong(netInTime);
			}
		}
		else if(2 == packetType)
		{
			// ACK layout: id(8) type(1) payloadType as a single byte, statusCode(4), 14 bytes in
			// all, plus the same optional timing tail.
			int instrumentationValue = getNoOfInstValues();
			bb = ByteBuffer.allocate(14+1+(8*instrumentationValue));
			bb.putLong(packetId);
			bb.put((byte)packetType);
			bb.put((byte)payloadType);
			// A status of -1 (none) goes out as 0.
			if (statusCode != -1) 
				bb.putInt(statusCode);
			else
				bb.putInt(0);
			if(qTime != -1 && netInTime != -1) {
				bb.put((byte)instrumentationValue);
				bb.putLong(qTime);
				bb.putLong(netInTime);
			}
		}
		else if(4 == packetType)
		{
			// NOTIFY layout: id(8) type(1) dataLen(4) data, with no flag, header or timing tail.
			int dataLen = getPayloadDataLength();
			bb = ByteBuffer.allocate(13+dataLen);
			bb.putLong(packetId);
			bb.put((byte)packetType);
			bb.putInt(dataLen);
			if(dataLen > 0)
				bb.put(getPayLoadData());
		}
		else if(7 == packetType || 8 == packetType || WCPPacketTypes.CB_REQUEST  ==  packetType || WCPPacketTypes.CB_RESPONSE  ==  packetType)
		{
			// REQUEST, RESPONSE and the CB variants have no payloadType field, hence 25 fixed
			// bytes instead of 29.
			int headerLen = getHeaderLength();
			int dataLen = getPayloadDataLength();
			int instrumentationValue = getNoOfInstValues();
			bb = ByteBuffer.allocate(25+headerLen+dataLen+1+(8*instrumentationValue));
			bb.putLong(packetId);
			bb.put((byte)packetType);
			bb.putLong(fa);
			bb.putInt(headerLen);
			if(headerLen > 0)
				bb.put(getHeaderData());
			bb.putInt(dataLen);
			if(dataLen > 0)
				bb.put(getPayLoadData());
			if(qTime != -1 && netInTime != -1) {
				bb.put((byte)instrumentationValue);
				bb.putLong(qTime);
				bb.putLong(netInTime);
			}
		}
		else if(3 == packetType)
		{
			// META uses the 29-byte layout without the timing tail.
			int headerLen = getHeaderLength();
			int dataLen = getPayloadDataLength();
			bb = ByteBuffer.allocate(29+headerLen+dataLen);
			bb.putLong(packetId);
			bb.put((byte)packetType);
			bb.putLong(fa);
			bb.putInt(headerLen);
			if(headerLen > 0)
				bb.put(getHeaderData());
			bb.putInt(payloadType);
			bb.putInt(dataLen);
			if(dataLen > 0)
				bb.put(getPayLoadData());
		}
		else if(5 == packetType)
		{
			// CONTROL uses the same layout as META.
			int headerLen = getHeaderLength();
			int dataLen = getPayloadDataLength();
			bb = ByteBuffer.allocate(29+headerLen+dataLen);
			bb.putLong(packetId);
			bb.put((byte)packetType);
			bb.putLong(fa);
			bb.putInt(headerLen);
			if(headerLen > 0)
				bb.put(getHeaderData());
			bb.putInt(payloadType);
			bb.putInt(dataLen);
			if(dataLen > 0)
				bb.put(getPayLoadData());
		}
		// Any other type code leaves bb null, so this call throws NullPointerException.
		return bb.array();
	}
	
	/**
	 * Counts how many of qTime and netInTime are set, 0 to 2; the count both sizes the buffer and
	 * is written as the count byte.
	 */
	private int getNoOfInstValues() {
		int value = 0;
		if(qTime != -1)
			value+=1;
		if(netInTime != -1)
			value+=1;
		return value;
	}
}
