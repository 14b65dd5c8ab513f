/*
 * Maps a server address and a Wi-Fi SSID to one of five device types and builds the matching
 * WiFiHandler. getWiFiHandler calls getDevType, records the result as the current type, and picks
 * a handler class and its arguments. It drops the handler when ConfigureParameter.devAvailable
 * disables that type. getCurrentDevType reports the last recorded type until disconnect resets it
 * to -1.
 */
package com.telnotra;

import android.content.Context;

import com.gx_Util.WiFiHandler;
import com.gx_Util.WiFiHandlerMJXDev;
import com.gx_Util.WiFiHandlerW10Dev;
import com.gx_Util.WiFiHandlerW60Dev;

public class ConfigureUtil {
	/**
	 * These type codes double as indexes into devAvailable, so they must stay 0 to 4, in the
	 * array's order.
	 */
	public static final int GX_W60 = 0;
	public static final int GX_W10 = 1;
	public static final int CX_W10 = 2;
	public static final int CX_W60 = 3;
	public static final int MJX = 4;

	public static final String FLT_UFO = "FLT_UFO";
	public static final String GD_WIFIUFO = "GD_WIFIUFO";
	public static final String SM_UFO = "SM_UFO";
	public static final String LS_UFO = "LS_UFO";
	public static final String RASTAR_WIFIUFO = "RASTAR_WIFIUFO";
	public static final String GM_WIFIUFO = "GX_WIFIUFO";
	public static final String KY_UFO = "KY_UFO";
	public static final String GX_UFO = "GX_UFO";
	public static final String PNJ_DRONE = "PNJ_DRONE";
	public static final String HX_UFO = "HX_UFO";
	public static final String RC_LEADING = "RC_LEADING";
	public static final String SKYLINE = "SKYLINE";
	public static final String SPYFORCE1 = "SPYFORCE1";
	public static final String CX_WiFiUFO = "CX_WiFiUFO";
	public static final String MERLIN_UFO = "MERLIN_UFO";
	public static final String SJ_RC = "SJ_RC";
	public static final String SMARTFLY = "SMARTFLY";
	public static final String REVELL_X_SPY = "REVELL_X_SPY";
	
	private static final boolean devAvailable[] = ConfigureParameter.devAvailable;
	/**
	 * -1 means no device; getWiFiHandler overwrites this on every call, even when the type is
	 * unknown or disabled.
	 */
	private static int currentDeviceType = -1;

	public static WiFiHandler getWiFiHandler(Context context, String serverip, String SSID) {
		int devType = getDevType(serverip, SSID);
		currentDeviceType = devType;
		WiFiHandler mWiFiHandler = null;
		switch (devType) {

		
		case GX_W10:
			mWiFiHandler = new WiFiHandlerW10Dev(context, "192.168.10.99", "7060", "60034", 1);
			break;

	case MJX:
		mWiFiHandler = new WiFiHandlerMJXDev(context, serverip, "80", "0", 0);
		break;

		case CX_W10:
			mWiFiHandler = new WiFiHandlerW10Dev(context, "192.168.10.123", "7060", "60034", 1);
			break;
			
		case CX_W60:
			// The second argument depends on the build variant: GM_WIFIUFO gets 2, every other app
			// gets 0.
			if (ConfigureParameter.APP == GM_WIFIUFO) {
				mWiFiHandler = new WiFiHandlerW60Dev(context, 2);
			} else {					
				mWiFiHandler = new WiFiHandlerW60Dev(context, 0);
			}
			
			break;
		case GX_W60:
			if (ConfigureParameter.APP == GX_UFO ||
				ConfigureParameter.APP == GM_WIFIUFO ||	
				ConfigureParameter.APP == PNJ_DRONE) {
				mWiFiHandler = new WiFiHandlerW60Dev(context, 2);
			} else {					
				mWiFiHandler = new WiFiHandlerW60Dev(context, 0);
			}
			break;
		default:
			mWiFiHandler = null;
			break;
		}

		// A non-null handler means devType is 0 to 4, and the null check runs first, so index -1
		// never reaches devAvailable.
		if (mWiFiHandler != null && devAvailable[devType] == false) {
			mWiFiHandler = null;
		}

		return mWiFiHandler;
	}
	
	private static int getDevType(String serverip, String SSID){
		int devType = -1;
		// Address checks run in order and the first match wins; indexOf matches substrings, so the
		// address only has to contain the pattern.
		if (serverip.indexOf("192.168.10.123") != -1) {
			devType = CX_W10;
		} else if (serverip.indexOf("192.168.10.99") != -1) {
				devType = GX_W10;
		} else if (serverip.indexOf("172.16.10.1") != -1) {
			// Lowercasing makes the SSID test case-insensitive. An SSID such as MyCX_Drone
			// contains cx and is taken as CX_W60; any other SSID on this address gives GX_W60.
			if (SSID.toLowerCase().indexOf("cx") != -1 ||
					SSID.toLowerCase().indexOf("x-spy") != -1 || 
					SSID.toLowerCase().indexOf("spyforce") != -1 || 
					SSID.toLowerCase().indexOf("ls") != -1 || 
					SSID.toLowerCase().indexOf("smartfly") != -1) {
				devType = CX_W60;
			} else {
				devType = GX_W60;
			}			
		} else if (serverip.indexOf("192.168.1.1") != -1 && SSID.toLowerCase().indexOf("mjx") != -1) {
			devType = MJX;
		}
		return devType;
	}
	
	public static int getCurrentDevType(){		
		return currentDeviceType;
	}
	
	public static void disconnect(){
		currentDeviceType = -1;
	}

	public static boolean isDevAvailable(int devType) {
		boolean result = false;
		// The switch limits array access to the five known codes; any other value, -1 included,
		// gives false.
		switch (devType) {
		case GX_W60:
		case GX_W10:
		case CX_W10:
		case CX_W60:
		case MJX:
			result = devAvailable[devType];
			break;
		default:
			result = false;
			break;
		}
		return result;
	}
}
