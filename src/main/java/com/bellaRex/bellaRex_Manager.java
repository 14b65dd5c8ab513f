/*
 * Links the app to a remote-controlled craft over Wi-Fi and streams stick input to it. The
 * broadcast receiver reacts to network state. On CONNECTED it looks up a WiFiHandler for the
 * current gateway and SSID, starts video and starts a send thread; on loss it stops video, ends
 * that thread and closes the socket. Every 50 ms the send thread reads stick values from the
 * owning activity, packs them into a frame whose layout depends on ConfigureParameter.APP, and
 * sends it through the WiFiHandler. The UI and the send thread share plain fields: isStop,
 * isControlPause, flagvalue, timer_num, second_num and sllor_flag.
 */
package com.bellaRex;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telnotra.ConfigureParameter;
import com.telnotra.ConfigureUtil;
import com.milerix.gxSelectUFOActivity;
import com.gx_Util.ControlDataFormatUtil;
import com.gx_Util.WiFiHandler;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class bellaRex_Manager 
{
	/**
	 * The constructor casts the Context to this activity type, so passing any other Context throws
	 * ClassCastException.
	 */
	private gxSelectUFOActivity mContext = null;
	private WifiManager manager = null;
	private ProgressDialog dialog = null;
	private ImageView gx_tank_signal = null; 
	private DatagramSocket socket = null;
	private InetAddress Inetaddress = null;
	/**
	 * Replaced on every tick by the array the formatter returns; the initial 9 bytes are never
	 * sent.
	 */
	private byte [] SBuf = new byte[9];
	private RelativeLayout gx_state = null;
	private DatagramPacket send_packet = null;
	private Thread send = null;
	/**
	 * The send loop checks this before each 50 ms sleep. It is set true on disconnect and in
	 * Socket_Close, and false just before a connect starts the loop.
	 */
	private boolean isStop = false;
	private int index = -1;
	/**
	 * Counts send ticks while bit 0 of flagvalue is set; Update_Buffer clears the bit when this
	 * reaches 10.
	 */
	private int timer_num;
	private int second_num;
	public  int throvalue = 0;
	public	int rudovalue = 128;
	public 	int elevvalue = 128;
	public 	int ailevalue = 128;
	public  int flagvalue = 0;
	ImageView lw_ufo_ring;
	private Handler messageHandler = null;
	private Looper looper = null;
	public Boolean sllor_flag = false;
	
	public boolean connectingAvailable = false;
	public boolean isControlPause = false;
	
	private Handler wifiButtonHandler = null;
	private WiFiHandler mWiFiHandler = null;
	/**
	 * Holds the SSID while connected and is reset to "" on any other network state.
	 */
	public static  String currentWiFiAP = "";
	
	public  BroadcastReceiver lw_wifi_broadcast = new BroadcastReceiver()
	 {
		public void onReceive(Context context, Intent intent) 
	    {
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction()))
			{
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
				switch (wifiState)
				{
				}
			}
			if ("connected".equals(intent.getAction())) 
			{
				Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			}
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) 
			{
				final Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (parcelableExtra != null) 
				{
					final NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					final NetworkInfo.State state = networkInfo.getState();
					if (state == NetworkInfo.State.CONNECTED) 
					{
						currentWiFiAP = getCurrentWifiSsid();
						// A null result is treated as a wrong network. connectingAvailable stays
						// false, and the warning is either shown now or recorded in hasToast while
						// the activity is in the background.
						mWiFiHandler = ConfigureUtil.getWiFiHandler(context, getCurrentGateway(), getCurrentWifiSsid());
				        if (mWiFiHandler == null) {
				            connectingAvailable = false;
				            if (mContext.isActivityForeground) {
				                Toast.makeText(mContext, "Connect to wrong WiFi!", Toast.LENGTH_LONG).show();
				            } else {
				                mContext.hasToast = true;
				            }
				        } else {
				            connectingAvailable = true;
				            if (!mWiFiHandler.startVideo(null)) {
				                if (mContext.isActivityForeground) {
				                    Toast.makeText(mContext, "Connect to wrong WiFi!", Toast.LENGTH_LONG).show();
				                } else {
				                    mContext.hasToast = true;
				                }
				            }
				            
				            if (ConfigureParameter.APP == ConfigureUtil.SJ_RC) {
				            	Message message = Message.obtain();
								message.arg1 = 1;
								wifiButtonHandler.sendMessage(message);
				            }
				            
				            gx_state.setVisibility(View.GONE);
				            // MJX boards receive no control stream, so no send thread is
				            // started for them.
				            if (ConfigureUtil.getCurrentDevType() != ConfigureUtil.MJX) {
				                mWiFiHandler.initSendControlData(null);
				                isStop = false;
				                Lw_Send_Data();
				            }
				            
				            // onReceive runs on the looper of the thread that registered the
				            // receiver, so MessageHandler counts ticks there. The send thread's
				            // first 50 ms sleep comes before its first post.
				            looper = Looper.myLooper();
				            messageHandler = new MessageHandler(looper);
				        }
					} else {
						currentWiFiAP = "";
						connectingAvailable = false;
						gx_state.setVisibility(View.VISIBLE);
						if (mWiFiHandler != null) {
				            mWiFiHandler.stopVideo(null);
				        }
						// Lets the send loop exit once its current sleep ends.
						isStop = true;
						if (socket != null && !socket.isClosed()) 
						{
							socket.close();
						}
						
						if (ConfigureParameter.APP == ConfigureUtil.SJ_RC) {
			            	Message message = Message.obtain();
							message.arg1 = 0;
							wifiButtonHandler.sendMessage(message);
			            }
					}
				}
			}
		}
	};
	
	/**
	 * Turns Wi-Fi on if it is off. WiFiIconHandler binds to the constructing thread's Looper, so
	 * this must run on a looper thread.
	 */
	public bellaRex_Manager(Context context, RelativeLayout gx_state, int index, ImageView ring)
	{
		this.mContext = (gxSelectUFOActivity)context;
		this.gx_state = gx_state;
		this.index = index;
		this.lw_ufo_ring = ring;
		manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (!manager.isWifiEnabled())
			manager.setWifiEnabled(true);
		
		wifiButtonHandler = new WiFiIconHandler(); 
	}
	
	public void Lw_Wifi_Open()
	{
		if (!manager.isWifiEnabled())
			manager.setWifiEnabled(true);	
	}
	
	/**
	 * Precondition for this method and both recording methods: a CONNECTED broadcast must already
	 * have set mWiFiHandler, or they throw NullPointerException.
	 */
	public void Lw_Take_Photo() {
	    if (mWiFiHandler.takePhoto(null, null)) {
	        Toast.makeText(mContext, "Take photo successfully!", Toast.LENGTH_SHORT).show();
	    } else {
	        Toast.makeText(mContext, "Take photo failed!", Toast.LENGTH_SHORT).show();
	    }
	}

	public void Lw_Recording() {
	    mWiFiHandler.startRecord(null);
	}

	public void Lw_Recording_Stop() {
	    mWiFiHandler.stopRecord(null);
	}
	
	public void Lw_Wifi_Close()
	{
		if (manager.isWifiEnabled())
		{
			manager.setWifiEnabled(false);
		}
	}
	
	public void CreateProgressDialog(String msg, int type)
	{
		this.dialog = new ProgressDialog(mContext);
		this.dialog.setIndeterminate(false);
		this.dialog.setMessage(msg);
		this.dialog.show();
	}
	
	/**
	 * Bit 0 of the flag works as a timed pulse: Update_Buffer clears it after ten ticks, so
	 * callers only ever set it.
	 */
	public void SetPower(int power_fg)
	{
		this.flagvalue = power_fg;
	}
	
	private String getCurrentGateway() {
	    WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
	    DhcpInfo di = wm.getDhcpInfo();
	    long gatewayIp = di.gateway;
	    StringBuffer sb = new StringBuffer();
	    sb.append(String.valueOf(gatewayIp & 0xff));
	    sb.append('.');
	    sb.append(String.valueOf(gatewayIp >> 8 & 0xff));
	    sb.append('.');
	    sb.append(String.valueOf(gatewayIp >> 16 & 0xff));
	    sb.append('.');
	    sb.append(String.valueOf(gatewayIp >> 24 & 0xff));
	    return sb.toString();
	}

	private String getCurrentWifiSsid() {
	    WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);  
	    WifiInfo wifiInfo = wifiManager.getConnectionInfo();  
	    Log.e("wifiInfo", wifiInfo.toString());
	    Log.e("SSID", wifiInfo.getSSID());
	    // Android returns the SSID in double quotes when it decodes as UTF-8, and that form goes
	    // to getWiFiHandler and currentWiFiAP.
	    return wifiInfo.getSSID();
	}

	/**
	 * Appends the last three octets of a colon-separated MAC without separators. For example
	 * prefix "W60" and "AA:BB:CC:DD:EE:FF" give "W60_DDEEFF". A MAC shorter than 17 characters
	 * throws StringIndexOutOfBoundsException.
	 */
	private void modifyW60Ssid(String prefix) {
	    String MACAddress = gxSelectUFOActivity.getMACAddress(gxSelectUFOActivity.userID);
        if (MACAddress != null) {
            String ssid = prefix + "_" + MACAddress.substring(9, 11)
                    + MACAddress.substring(12, 14) + MACAddress.substring(15, 17);
            gxSelectUFOActivity.setWifiSSID(gxSelectUFOActivity.userID, ssid);
        }
	}

	/**
	 * Same as modifyW60Ssid but joins with a hyphen, giving "W60-DDEEFF".
	 */
	private void modifyW60SsidMiddle(String prefix) {
	    String MACAddress = gxSelectUFOActivity.getMACAddress(gxSelectUFOActivity.userID);
        if (MACAddress != null) {
            String ssid = prefix + "-" + MACAddress.substring(9, 11)
                    + MACAddress.substring(12, 14) + MACAddress.substring(15, 17);
            gxSelectUFOActivity.setWifiSSID(gxSelectUFOActivity.userID, ssid);
        }
	}

	private void modifyW60Channel(int channelNumber) {
        gxSelectUFOActivity.setChannel(gxSelectUFOActivity.userID, channelNumber);
    }
	
	/**
	 * Binds local UDP port 60034; if binding fails, isStop is set so no loop runs. The argument is
	 * resolved as a host name, and on failure Inetaddress keeps its previous value.
	 */
	public void CreateSocket(String BSSID)
	{
		try 
		{
			this.socket = new DatagramSocket(60034);
			isStop = false;
		} catch (SocketException e) 
		{
			isStop = true;
			e.printStackTrace();
		}
		
		try {
			Inetaddress = InetAddress.getByName(BSSID);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}
	
	private void senddata(byte []buff)
	{
		gxSelectUFOActivity.sendSerial(buff, buff.length);
	}
	
	/**
	 * A new thread starts only when none is alive, so repeated connects never run two loops. An
	 * interrupt is logged and the loop goes on; only isStop ends it.
	 */
	private void Lw_Send_Data()
	{
		if (send == null || !send.isAlive())
		{
			send = new Thread()
			{
				public void run()
				{
					while(!isStop)
					{
						try 
						{
							Thread.sleep(50);
							// While paused the loop keeps waking every 50 ms but builds and sends
							// nothing.
							if (!isControlPause) {
							    Lw_Update_Data(index);
							}
						} catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
					}
				}
			};
			send.start();
		}	
	}
	
	/**
	 * A negative value gives its two's-complement form, so -1 becomes "ffffffff".
	 */
	public static  String convertDecimalToHex(int v)
	{	
	    // For example, 255 gives "ff".
	    return Integer.toHexString(v);
	}

	private void Lw_Update_Data(int page_index)
	{
		Update_Buffer(page_index);
	}

	private void Update_Buffer(int page_index)
	{
	    int ailevalue = mContext.getRudderAilevalue();
		int elevvalue = mContext.getRudderElevvalue();
		int throvalue = mContext.getRudderThrovalue();
		int rudovalue = mContext.getRudderRudovalue();
		
		int Level = mContext.getRudderLevel();
		int LLevel = mContext.getRudderLLevel();
		
		int Vertical = mContext.getRudderVertical();
		
		// Trace: timer_num goes 1 to 9 with the bit still set, so nine frames carry it. On the
		// tenth tick the bit is cleared before packing, sllor_flag turns on and second_num
		// restarts.
		if ((flagvalue & 0x01) == 0x01)
		{
			timer_num++;
			if (timer_num >= 10)
			{
				timer_num = 0;
				flagvalue = flagvalue & 0xfe;
				
				if (!sllor_flag)
				{
					sllor_flag = true;
				}
				
				second_num = 0;
			}
		}
		
		// The message carries no data; it only advances MessageHandler's counter once per tick.
		Message message = Message.obtain();
		// The send thread posts here every 50 ms, so this Handler must be created on a connect
		// before the thread starts posting; an MJX connect starts no thread and
		// needs none.
		message.arg1 = 0;
		messageHandler.sendMessage(message);
		
		// APP is compared by reference with the ConfigureUtil constants.
		if (ConfigureParameter.APP == ConfigureUtil.GM_WIFIUFO 
            && (mWiFiHandler.controlDataFormat == 2 
            || mWiFiHandler.controlDataFormat == 0)) {
		    // full stick deflection is only sent while the 360 turnaround is enabled
		    if ((ailevalue == 1 || ailevalue == 0xFF || elevvalue == 1 || elevvalue == 0xFF) 
		            && !mContext.getTurnaround360Enable()) {
		        // The tick sends nothing at all rather than sending a clamped frame.
		        return;
		    }
		    
			SBuf = ControlDataFormatUtil.format6699GM(ailevalue, elevvalue, throvalue, rudovalue, flagvalue, mContext.getTurnaround360Enable());
			if (ailevalue == 1 || ailevalue == 0xFF || elevvalue == 1 || elevvalue == 0xFF) {
			    // Disables the 360 turnaround on setTurnaround360EnableHandler's thread, so later
			    // full-deflection ticks return early until the mode is enabled again.
			    setTurnaround360EnableHandler.sendMessage(Message.obtain());
			}
		} else if (ConfigureParameter.APP == ConfigureUtil.GD_WIFIUFO
		        && (mWiFiHandler.controlDataFormat == 2 
		        || mWiFiHandler.controlDataFormat == 0)) {
		    if ((ailevalue == 1 || ailevalue == 0xFF || elevvalue == 1 || elevvalue == 0xFF) 
	                && !mContext.getTurnaround360Enable()) {
	            return;
	        }
		    
			boolean turnaround360Enabled = mContext.getTurnaround360Enable();
			boolean takePhotoFlagEnabled = mContext.getTakePhotoFlag();
			boolean recordingFlagEnabled = mContext.getRecordingFlag();
			SBuf = ControlDataFormatUtil.formatCC33GD(ailevalue, elevvalue, throvalue, rudovalue, 
					Level, LLevel, Vertical, turnaround360Enabled, takePhotoFlagEnabled, recordingFlagEnabled);
			if (ailevalue == 1 || ailevalue == 0xFF || elevvalue == 1 || elevvalue == 0xFF) {
			    setTurnaround360EnableHandler.sendMessage(Message.obtain());
			}
			
			// Clears the photo request right after packing, so a request goes out in a single
			// frame.
			mContext.setTakePhotoFlagDisable();
		} else if (ConfigureParameter.APP == ConfigureUtil.KY_UFO) {
		    SBuf = ControlDataFormatUtil.formatCC33XINXUN(ailevalue, elevvalue, throvalue, rudovalue, mContext.getADFlag(), mContext.getAKeyToReturnFlag());
		} else if (ConfigureParameter.APP == ConfigureUtil.FLT_UFO) {
		    SBuf = ControlDataFormatUtil.format6699FLT(ailevalue, elevvalue, throvalue, rudovalue, flagvalue);
		} else if (ConfigureParameter.APP == ConfigureUtil.RC_LEADING) {
		    SBuf = ControlDataFormatUtil.format8833RCLeading(ailevalue, elevvalue, throvalue, rudovalue, flagvalue);
		} else {
			// Any other app type uses the WiFiHandler's controlDataFormat to choose the frame
			// layout.
			SBuf = ControlDataFormatUtil.packageControlData(ailevalue, elevvalue, throvalue, rudovalue, flagvalue, mWiFiHandler.controlDataFormat);
		}
		
		mWiFiHandler.sendControlData(SBuf);
		byteToHex(SBuf);
	}
	
	/**
	 * Each byte is masked to 0–255 and written as two lowercase hex digits followed by a space.
	 * For example {0x66, (byte)0x99} gives "66 99 ", and an empty array gives "".
	 */
	public static String byteToHex(byte []buff)
	{
		StringBuffer str = new StringBuffer();
		for (int i = 0; i < buff.length; i++) 
		{
			String hex = Integer.toHexString(buff[i] & 255);
			if (hex.length() == 1)
			{
				hex = '0' + hex;
			}
			hex = hex + " ";
			str.append(hex);
		}
		return str.toString();
	}
	
	
	/**
	 * While sllor_flag is set, each tick message bumps second_num. The flag clears on the message
	 * that finds second_num at 21, the 22nd after the reset, about 1.1 s of ticks.
	 */
	class MessageHandler extends Handler
	{

		public MessageHandler(Looper looper)
		{
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			if (sllor_flag)
			{
				if (second_num++ > 20)
				{
					second_num = 0;
					sllor_flag = false;
				}
			}
		}
	}
	
	/**
	 * Performs the same teardown as a lost connection but leaves the status views and
	 * connectingAvailable untouched.
	 */
	public void Socket_Close()
	{
		isStop = true;
		if (mWiFiHandler != null) {
		    mWiFiHandler.stopVideo(null);
		}
		if (socket != null && !socket.isClosed()) {
			socket.close();
		}
	}
	
	/**
	 * arg1 1 shows the Wi-Fi logo and 0 hides it; other values are ignored.
	 */
	class WiFiIconHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			Log.e("", "Looper: " + getLooper());
			switch (msg.arg1)
			{
				case 0:
					mContext.setWiFiLogoVisible(false);
					break;
					
				case 1:
				    mContext.setWiFiLogoVisible(true);
					break;
			}
		}

	}
	
	/**
	 * If not connected when run, waits 2 ms, then posts 1 or 0 depending on connectingAvailable at
	 * that moment. If already connected, it posts nothing.
	 */
	private class WiFiStateTimeListener extends Thread
	{
		@Override
		public void run()
		{
			if (!connectingAvailable)
			{
				try
				{
					sleep(2);
					if (connectingAvailable)
					{
						Message message = Message.obtain();
						message.arg1 = 1;
						wifiButtonHandler.sendMessage(message);
					} else
					{
						Message message = Message.obtain();
						message.arg1 = 0;
						wifiButtonHandler.sendMessage(message);
					}
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Pausing keeps the send thread alive; only frame building is skipped.
	 */
	public void setControlPause(boolean flag) {
	    isControlPause = flag;
	}
	
	/**
	 * Created during field initialisation, so it binds to the constructing thread's Looper and the
	 * activity call runs there, not on the send thread.
	 */
	private Handler setTurnaround360EnableHandler = new Handler() {
	    
	    @Override
	    public void handleMessage(Message msg) {
	        mContext.setTurnaround360Enable(false);
	    }
	    
	};
}
