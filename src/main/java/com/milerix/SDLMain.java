/*
 * Runnable for the native start: if isPlayBack is 1 it first sends playRecFile, then calls
 * nativeInit with a new gxSelectUFOActivity, logs the elapsed time, and clears isUDP and
 * isPlayBack.
 */
package com.milerix;

import android.util.Log;

class SDLMain implements Runnable 
{

 	gxSelectUFOActivity objSDLInfo = new gxSelectUFOActivity();
 
	@Override
	public void run() 
	{
		if(1 == gxSelectUFOActivity.isPlayBack){
			gxSelectUFOActivity.sendFileName(gxSelectUFOActivity.playRecFile);
		}
		
		gxSelectUFOActivity.nativeInit(objSDLInfo);
		Log.e("after nativeInit tiem", "" + (System.currentTimeMillis() - gxSelectUFOActivity.currentTime));
		gxSelectUFOActivity.isUDP = 0;
		gxSelectUFOActivity.isPlayBack = 0;
	}
}
