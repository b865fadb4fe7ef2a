/*
 * Defines the integer codes carried in a packet's type byte, with the IDB group nested, and checks
 * whether a code is one of the accepted types.
 */
package com.zoho.wms.wcp.common.util;

public class WCPPacketTypes {

	public static final int DATA = 1;
	public static final int ACK = 2;
	public static final int META = 3;
	public static final int NOTIFY = 4;
	public static final int CONTROL = 5;
	public static final int FORWARD = 6;
	public static final int REQUEST = 7;
	public static final int RESPONSE = 8;
	public static final int CB_REQUEST = 14;
	public static final int CB_RESPONSE = 15;
	// idb
	public static class IDB {
		public static final int DATA = 9;
		public static final int CB_DATA = 10;
		public static final int REQUEST = 11;
		public static final int RESPONSE = 12;
		public static final int CB_NOTIFY = 13;
	}
    public static final int UN_SUPPORTED = -1;
    
	/**
	 * Returns true for 1 to 15 except FORWARD (6); FORWARD, UN_SUPPORTED and every other value
	 * give false.
	 */
	public static boolean isValidPacketType(int PacketType) {

		boolean result = false;
		switch (PacketType) {
		case CB_REQUEST:
		case CB_RESPONSE:
		case DATA:
		case ACK:
		case META:
		case CONTROL:
		case NOTIFY:
		case REQUEST:
		case RESPONSE:
		case IDB.DATA:
		case IDB.CB_DATA:
		case IDB.REQUEST:
		case IDB.RESPONSE:
		case IDB.CB_NOTIFY:
			result = true;
		}
		return result;
	}
}
