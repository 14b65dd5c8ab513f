package com.telnotra;

/**
 * APP selects per-app layouts and handlers. Other classes compare it with ==, so it must hold one
 * of the ConfigureUtil constants (or an identical literal), not a built-up string.
 */
public class ConfigureParameter {
	public static String APP = ConfigureUtil.SM_UFO;

	/**
	 * Indexed by the device codes in ConfigureUtil (GX_W60=0 … MJX=4), so entry order must match
	 * those codes.
	 */
	protected static final boolean devAvailable[] = { 
			true, 						//for W60 device
			true, 						//for W10 GX device
			true, 						//for W10 CX device
			true, 						//for cx_W60 device
			true, 						//for MJX device
	};
}
