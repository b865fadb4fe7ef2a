/*
 * Converts between wire bytes and WCPPacket objects. getDataFromPacket reads the fixed id and type
 * fields, then branches on the type code to read that type's big-endian layout, matching
 * WCPPacket.getCompletePacketData, and builds the packet with any timing values found. The
 * getPacketFromData overloads all lead to one factory that calls the WCPPacket constructor, using
 * an empty header, flag 0 and payload type 0 where the caller gives none. getPacketId and
 * getPacketType peek at the first two fields of a raw buffer without moving its position.
 */
package com.zoho.wms.wcp.common.util;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WCPPacketizer {

	private static final Logger LOGGER = Logger.getLogger(WCPPacketizer.class.getName());

	public static WCPPacket getDataFromPacket(byte[] packetData)
	{
		return getDataFromPacket(packetData, false);
	}

	public static WCPPacket getDataFromPacket(byte[] packetData,boolean ignorePayLoadData) 
	{
		// Reads use absolute indexes tracked in position; the buffer's own position is set only
		// before each bulk get, because bulk reads start at it.
		ByteBuffer bb = ByteBuffer.wrap(packetData);
		int position = 0;
		long packetId = bb.getLong(position);
		position+=8;
		// The type byte is read signed; every defined code is below 128.
		int packetType = bb.get(position);
		position += 1;
		long flag = 0;
		// Defaults stand for fields a layout does not carry: empty header, flag 0, status -1 and
		// timing -1, which the packet then reports as absent.
		Hashtable<String,String> header =new Hashtable<String,String>();
		int payloadType = 0;
		int statusCode = -1;
		byte[] payloadData = new byte[0];
		long qTime = -1;
		long netInTime = -1;
		if(packetType == WCPPacketTypes.DATA || packetType == WCPPacketTypes.FORWARD)
		{
			flag = bb.getLong(position);
			position += 8;
			int headerLen = bb.getInt(position);
			position += 4;
			// Zero or negative lengths skip the header; a positive length longer than the bytes
			// that remain throws BufferUnderflowException from checkLength.
			if(headerLen > 0)
			{
				bb.position(position);
				checkLength(bb, position, headerLen);
				byte d[]=new byte[headerLen];
				bb.get(d, 0, headerLen);
				position += headerLen;
				String dat = null;
				try {
					dat  = new String(d,"UTF-8");
				} catch (Exception e2) {
				}
				// HttpDataWraper turns the UTF-8 text back into the header table.
				header = (Hashtable<String,String>)(HttpDataWraper.getObject(dat));
			}
			payloadType = bb.getInt(position);
			position += 4;
			int payloadLen = bb.getInt(position);
			position += 4;
			if(payloadLen > 0)
			{
				bb.position(position);
				// When the payload is ignored, its bytes are stepped over unread and unchecked,
				// and payloadData stays an empty array.
				if(!ignorePayLoadData)
				{
					checkLength(bb, position, payloadLen);
					payloadData = new byte[payloadLen];
					bb.get(payloadData, 0, payloadLen);
				}
				position += payloadLen;
			}
			// The timing tail is optional. It is read only if at least one byte follows the
			// payload; that byte is taken as unsigned, and both times are read only when it is 2.
			// A count of 0, as written by packets without timing, leaves both times at -1.
			if(bb.capacity() >=position+1){
				int instrumentationValue = bb.get(position)&0xff;
				position += 1;
				if(instrumentationValue==2) {
					qTime = bb.getLong(position);
					position += 8;
					netInTime = bb.getLong(position);
					position += 8;
				}
			}
		}
		else if(packetType == WCPPacketTypes.ACK)
		{
			// ACK carries payloadType as a single byte.
			payloadType = bb.get(position);
			position += 1;
			// A buffer of 14 bytes or more (8+1+1+4) holds the 4-byte status code; a shorter ACK
			// keeps status -1.
			if(bb.capacity() >=14)
			{
				statusCode = bb.getInt(position);
				position+=4;
			}
			// A truncated timing tail is logged and ignored, so the ACK is still returned with
			// whatever fields were read before the failure.
			try
			{
				if(bb.capacity() >=position+1){
					int instrumentationValue = bb.get(position)&0xff;
					position += 1;
					if(instrumentationValue==2) {
						qTime = bb.getLong(position);
						position += 8;
						netInTime = bb.getLong(position);
						position += 8;
					}
				}
			}
			catch(Exception e) {LOGGER.log(Level.SEVERE, "WCP_ERROR --> Error while getting qTime and rttTime in ACK packet.. ", e);}
		}
		else if(packetType == WCPPacketTypes.NOTIFY)
		{
			// NOTIFY holds only a length-prefixed payload.
			int payloadLen = bb.getInt(position);
			position += 4;
			if(payloadLen > 0)
			{
				bb.position(position);
				checkLength(bb, position, payloadLen);
				payloadData = new byte[payloadLen];
				bb.get(payloadData, 0, payloadLen);
				position += payloadLen;
			}
		}
		else if(packetType == WCPPacketTypes.REQUEST || packetType == WCPPacketTypes.RESPONSE)
		{
			// REQUEST and RESPONSE have no payloadType field, so the payload length follows the
			// header directly.
			flag = bb.getLong(position);
			position += 8;
			int headerLen = bb.getInt(position);
			position += 4;
			if(headerLen > 0)
			{
				bb.position(position);
				checkLength(bb, position, headerLen);
				byte d[]=new byte[headerLen];
				bb.get(d, 0, headerLen);
				position += headerLen;
				String dat = null;
				try {
					dat  = new String(d,"UTF-8");
				} catch (Exception e2) {
				}
				header = (Hashtable<String,String>)(HttpDataWraper.getObject(dat));
			}
			int payloadLen = bb.getInt(position);
			position += 4;
			if(payloadLen > 0)
			{
				bb.position(position);
				checkLength(bb, position, payloadLen);
				payloadData = new byte[payloadLen];
				bb.get(payloadData, 0, payloadLen);
				position += payloadLen;
			}
		}
		else if(packetType == WCPPacketTypes.CB_REQUEST || packetType == WCPPacketTypes.CB_RESPONSE)
		{
			// The CB request and response types are read with the same layout as REQUEST and
			// RESPONSE.
			flag = bb.getLong(position);
			position += 8;
			int headerLen = bb.getInt(position);
			position += 4;
			if(headerLen > 0)
			{
				bb.position(position);
				checkLength(bb, position, headerLen);
				byte d[]=new byte[headerLen];
				bb.get(d, 0, headerLen);
				position += headerLen;
				String dat = null;
				try {
					dat  = new String(d,"UTF-8");
				} catch (Exception e2) {
				}
				header = (Hashtable<String,String>)(HttpDataWraper.getObject(dat));
			}
			int payloadLen = bb.getInt(position);
			position += 4;
			if(payloadLen > 0)
			{
				bb.position(position);
				checkLength(bb, position, payloadLen);
				payloadData = new byte[payloadLen];
				bb.get(payloadData, 0, payloadLen);
				position += payloadLen;
			}
		}
		else if(packetType == WCPPacketTypes.META)
		{
			// META reads flag, header, payloadType and payload, with no timing tail.
			flag = bb.getLong(position);
			position += 8;
			int headerLen = bb.getInt(position);
			position += 4;
			if(headerLen > 0)
			{
				bb.position(position);
				checkLength(bb, position, headerLen);
				byte d[]=new byte[headerLen];
				bb.get(d, 0, headerLen);
				position += headerLen;
				String dat = null;
				try {
					dat  = new String(d,"UTF-8");
				} catch (Exception e2) {
				}
				header = (Hashtable<String,String>)(HttpDataWraper.getObject(dat));
			}
			payloadType = bb.getInt(position);
			position += 4;
			int payloadLen = bb.getInt(position);
			position += 4;
			if(payloadLen > 0)
			{
				bb.position(position);
				checkLength(bb, position, payloadLen);
				payloadData = new byte[payloadLen];
				bb.get(payloadData, 0, payloadLen);
				position += payloadLen;
			}
		}
		else if(packetType == WCPPacketTypes.CONTROL)
		{
			// CONTROL is read with the META layout.
			flag = bb.getLong(position);
			position += 8;
			int headerLen = bb.getInt(position);
			position += 4;
			if(headerLen > 0)
			{
				bb.position(position);
				checkLength(bb, position, headerLen);
				byte d[]=new byte[headerLen];
				bb.get(d, 0, headerLen);
				position += headerLen;
				String dat = null;
				try {
					dat  = new String(d,"UTF-8");
				} catch (Exception e2) {
				}
				header = (Hashtable<String,String>)(HttpDataWraper.getObject(dat));
			}
			payloadType = bb.getInt(position);
			position += 4;
			int payloadLen = bb.getInt(position);
			position += 4;
			if(payloadLen > 0)
			{
				bb.position(position);
				checkLength(bb, position, payloadLen);
				payloadData = new byte[payloadLen];
				bb.get(payloadData, 0, payloadLen);
				position += payloadLen;
			}
		}

		// Types with no branch here, including every IDB code, give a packet holding only the id
		// and type, with the defaults above.
		WCPPacket packet = new WCPPacket(packetId, packetType, flag, header, payloadType,payloadData,statusCode);
		packet.setQTime(qTime);
		packet.setNetInTime(netInTime);
		return packet;
	}

	private static void checkLength(ByteBuffer bb, int position, int length)
	{
		// For a wrapped array, capacity equals the array length, so this checks that at least
		// length bytes remain after position.
		if(length > bb.capacity() - position)
			throw new BufferUnderflowException();
	}

	public static WCPPacket getPacketFromData(long packetId,int packetType,int payloadType)
	throws Exception
	{
		// The empty string encodes to a zero-length array, so the packet carries no data bytes.
		return getPacketFromData(packetId,packetType,0,new Hashtable<String,String>(),payloadType,"");
	}

	public static WCPPacket getPacketFromData(long packetId,int packetType,byte[] data)
	throws Exception
	{
		return getPacketFromData(packetId,packetType,0,new Hashtable<String,String>(),0,data);
	}

	public static WCPPacket getPacketFromData(long packetId,int packetType,String data)
	throws Exception
	{
		return getPacketFromData(packetId,packetType,0,new Hashtable<String,String>(),0,data);
	}

	//payLoadType not required in case of request and response

	public static WCPPacket getPacketFromData(long packetId,int packetType,long flag,Hashtable<String,String> header,int payloadType,String payloadData) 
	throws Exception
	{
		// The string is encoded as UTF-8; a null string throws NullPointerException here.
		return getPacketFromData(packetId,packetType,flag,header,payloadType,payloadData.getBytes("UTF-8"));
	}

	public static WCPPacket getPacketFromData(long packetId,int packetType,long flag,Hashtable<String,String> header,int payloadType,byte[] payloadData) 
	throws Exception
	{
		return new WCPPacket(packetId, packetType, flag, header, payloadType,payloadData);
	}
	
	/**
	 * Absolute reads at index 0 and index 8 leave the buffer position unchanged.
	 */
	public static long getPacketId(ByteBuffer bb) {
		return bb.getLong(0);
	}
	
	public static int getPacketType(ByteBuffer bb) {
		return bb.get(8);
	}
	
	public static Hashtable<String,String> getIDBPacketHeader(ByteBuffer bb) {
		return null;
	}
	
	public static void setPacketInfoOnIDBPacket(ByteBuffer bb , long packetId,long qTime,long netInTime) {
		
	}
}
