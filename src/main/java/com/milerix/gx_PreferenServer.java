/*
 * Reads and writes app settings through private SharedPreferences files, pairing a write method
 * with a read method for each setting. Each method opens its file by name on every call. The read
 * methods supply defaults for absent keys, and the writes use commit, which saves synchronously.
 */
package com.milerix;

import android.content.Context;
import android.content.SharedPreferences;

public class gx_PreferenServer {
	private Context context;
	/**
	 * Each of these names serves as both file name and key, so each setting lives in its own
	 * preferences file.
	 */
	public final String POSITION_PERCENTAGE = "POSITION_PERCENTAGE";
	public final String THROTTLE_BUTTON_SWITCH = "THROTTLE_BUTTON_SWITCH";
	public final String LANGUAGE_SWITCH = "LANGUAGE_SWITCH";
	/**
	 * Language values; ENGLISH matches getLanguageSwitch's default of 0.
	 */
	public final int ENGLISH = 0;
	public final int CHINESE = 1;
	
	
	public gx_PreferenServer(Context context){
		this.context = context;
	}
	/**
	 * Writes five values in one commit; Get_Data returns them in the same order: auto_save,
	 * manual_rotate, vertical, level, left_level.
	 */
	public void Save_Data(int save,int manual,int v_index,int l_index,int ll_index){
		SharedPreferences preferenServer = context.getSharedPreferences("mysave",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferenServer.edit();
		
		editor.putInt("auto_save", save);
		editor.putInt("manual_rotate", manual);
		editor.putInt("vertical", v_index);
		editor.putInt("level", l_index);
		editor.putInt("left_level", ll_index);

		editor.commit();
	}
	
	/**
	 * Stored in its own file, replacement, and read back by Get_Hand_Flag, which gives 0 when
	 * unset.
	 */
	public void Save_Replacement_Data(int Flag){
		SharedPreferences preferencesServer = context.getSharedPreferences("replacement",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencesServer.edit();
		editor.putInt("Hand_Flag",Flag);
		editor.commit();
	}
	public int Get_Hand_Flag(){
		SharedPreferences preferencesServer = context.getSharedPreferences("replacement",Context.MODE_PRIVATE);
		int Flag = preferencesServer.getInt("Hand_Flag", 0);
		return Flag;
	}
	
	/**
	 * Unset keys fall back to their defaults, so a fresh install yields {1, 0, 48, 48, 48}.
	 */
	public int[] Get_Data(){
		SharedPreferences preferenServer = context.getSharedPreferences("mysave",Context.MODE_PRIVATE);
		
		int [] buf = {
				preferenServer.getInt("auto_save",1),
				preferenServer.getInt("manual_rotate", 0),
				preferenServer.getInt("vertical", 48),
				preferenServer.getInt("level", 48),
				preferenServer.getInt("left_level", 48)
				};
		return buf;
		
	}
	
	public void savePositionControlPercentageFactor(int factor){
		SharedPreferences preferencesServer = context.getSharedPreferences(POSITION_PERCENTAGE,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencesServer.edit();
		editor.putInt(POSITION_PERCENTAGE, factor);
		editor.commit();
	}
	
	/**
	 * Returns 2 until a factor has been saved.
	 */
	public int getPositionControlPercentageFactor(){
		SharedPreferences preferencesServer = context.getSharedPreferences(POSITION_PERCENTAGE,Context.MODE_PRIVATE);
		int factor = preferencesServer.getInt(POSITION_PERCENTAGE, 2);
		return factor;
	}
	
	public void saveThrottleButtonSwitch(int factor){
		SharedPreferences preferencesServer = context.getSharedPreferences(THROTTLE_BUTTON_SWITCH,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferencesServer.edit();
		editor.putInt(THROTTLE_BUTTON_SWITCH, factor);
		editor.commit();
	}
	
	/**
	 * Returns 0 until a value has been saved.
	 */
	public int getThrottleButtonSwitch(){
		SharedPreferences preferencesServer = context.getSharedPreferences(THROTTLE_BUTTON_SWITCH,Context.MODE_PRIVATE);
		int factor = preferencesServer.getInt(THROTTLE_BUTTON_SWITCH, 0);
		
		return factor;
	}
	
    /**
     * 存入語言切換值至XML檔案(0，預設為英文)
     * @param languageSwitch
     */
	public void saveLanguageSwitch(int languageSwitch) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(LANGUAGE_SWITCH, Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(LANGUAGE_SWITCH, languageSwitch);
		editor.commit();
	}
	
	/**
	 * 取得屬性檔中的語言切換值（預設為0）
	 * @return 0:English 1:China
	 */
	public int getLanguageSwitch() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(LANGUAGE_SWITCH, Context.MODE_PRIVATE);
		int languageSwitch = sharedPreferences.getInt(LANGUAGE_SWITCH, 0);
		
		return languageSwitch;
	}
}
