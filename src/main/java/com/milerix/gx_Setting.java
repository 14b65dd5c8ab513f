/*
 * Builds a settings screen whose layout depends on the configured app variant, loads stored values
 * through gx_PreferenServer, and lets the user toggle auto save, rotation, the hand option and, in
 * three variants, the language. Each toggle keeps a counter whose parity picks the open or closed
 * icon, and it saves the values at once, so nothing is saved on leaving. onCreate fetches the data
 * before init, which copies it into fields and sets the first icons. A reset dialog restores the
 * three index values, and both back paths go to the home activity.
 */
package com.milerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnotra.ConfigureParameter;
import com.telnotra.ConfigureUtil;
import com.calnorex.R;

public class gx_Setting extends Activity {

	private TextView languageText = null;
	private TextView languageSettingText = null;
	private TextView flightAttitudeParametersText = null;
	private TextView autoSaveText = null;
	private TextView lw_clean_parameter = null;
	private TextView interfaceSettingText = null;
	private TextView gravitySensingText = null;
	private TextView rightHandText = null;
	private ImageView lw_setting_back = null;
	private ImageView lw_auto_saveImage = null;
	private ImageView lw_manual_image = null;
	private ImageView lw_replacement_hand = null;
	/**
	 * These are click counters for auto save and rotation that only ever grow; only their parity
	 * matters, and odd means on.
	 */
	private int autoSaveCount = 0;
	private int rotateCount = 0;
	/**
	 * These are the three stored index values; only the reset dialog changes them here, and every
	 * other save passes them through unchanged.
	 */
	private int V_index = 0;
	private int L_index = 0;
	private int LL_index = 0;
	private int[] buf = new int[6];
	/**
	 * hand_flag is the stored 0 or 1 state, and hand_count is a counter seeded from it so that the
	 * next click flips the state.
	 */
	private int hand_flag = 0;
	private int hand_count = 0;
	private gx_PreferenServer preferenServer;
	private int languageSwitch;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// These are reference comparisons, so a branch matches only when APP holds that very
		// ConfigureUtil constant.
		if(ConfigureParameter.APP == ConfigureUtil.FLT_UFO || ConfigureParameter.APP == ConfigureUtil.GM_WIFIUFO || ConfigureParameter.APP == ConfigureUtil.KY_UFO) {
			// Picks one of three layouts by app variant; only the first group later gets its
			// labels set from the language choice.
			setContentView(R.layout.gx_setting);
		}else if(ConfigureParameter.APP == ConfigureUtil.PNJ_DRONE){
			setContentView(R.layout.gx_setting_pnj);
		}else {
			setContentView(R.layout.gx_setting2);
		}
		
		preferenServer = new gx_PreferenServer(this);
		// This is read before setText runs in onCreate, because setText chooses the texts from it.
		languageSwitch = preferenServer.getLanguageSwitch();
		
		//设置值
		buf = preferenServer.Get_Data();
		// The counter starts at the stored flag, so a stored 1 becomes 2 on the next click and
		// yields flag 0.
		hand_flag = preferenServer.Get_Hand_Flag();
		hand_count = hand_flag;
		init();
		Lw_setting_Listener();
		if(ConfigureParameter.APP == ConfigureUtil.FLT_UFO || ConfigureParameter.APP == ConfigureUtil.GM_WIFIUFO || ConfigureParameter.APP == ConfigureUtil.KY_UFO) {
			setText();
		}
		
	}

	private void init() {
		languageText = (TextView) findViewById(R.id.textview);
		languageSettingText = (TextView) findViewById(R.id.language_setting);
		flightAttitudeParametersText = (TextView) findViewById(R.id.textview1);
		autoSaveText = (TextView) findViewById(R.id.auto_save_text);
		interfaceSettingText = (TextView) findViewById(R.id.textview4);
		gravitySensingText = (TextView) findViewById(R.id.gra_sensing_text);
		rightHandText = (TextView) findViewById(R.id.right_hand_text);
		lw_setting_back = (ImageView) findViewById(R.id.lw_setting_back);
		lw_auto_saveImage = (ImageView) findViewById(R.id.lw_auto_saveImage);
		lw_clean_parameter = (TextView) findViewById(R.id.lw_clean_parameters);
		lw_manual_image = (ImageView) findViewById(R.id.lw_manual_image);
		lw_replacement_hand = (ImageView) findViewById(R.id.lw_replacement_hand_image);
		// Assumes Get_Data returns at least five values: auto save, rotate, and the three indices.
		autoSaveCount = buf[0];
		rotateCount = buf[1];
		V_index = buf[2];
		L_index =  buf[3];
		LL_index = buf[4];
		//设置右手拨片
		if (hand_flag == 0) {
			lw_replacement_hand.setImageResource(R.drawable.close_icon);
		} else {
			lw_replacement_hand.setImageResource(R.drawable.open_icon);
		}

		// For example, a stored count of 3 shows the open icon and a count of 4 the closed one.
		if (autoSaveCount % 2 == 1) {
			lw_auto_saveImage.setImageResource(R.drawable.open_icon);
		} else {
			lw_auto_saveImage.setImageResource(R.drawable.close_icon);
		}

		if (rotateCount % 2 == 1) {
			lw_manual_image.setImageResource(R.drawable.open_icon);
		} else {
			lw_manual_image.setImageResource(R.drawable.close_icon);
		}

	}
	
	private void setText(){
		Resources res = getResources();
		// 1 selects the Chinese texts, anything else the English ones
		if(languageSwitch == 1){
			languageText.setText(res.getString(R.string.langeage_text_cn));
			languageSettingText.setText(res.getString(R.string.langeage_setting_text_cn));
			flightAttitudeParametersText.setText(res.getString(R.string.flight_text_cn));
			autoSaveText.setText(res.getString(R.string.auto_save_text_cn));
			interfaceSettingText.setText(res.getString(R.string.interface_setting_text_cn));
			gravitySensingText.setText(res.getString(R.string.gravity_sensing_text_cn));
			rightHandText.setText(res.getString(R.string.right_hand_text_cn));
			lw_clean_parameter.setText(res.getString(R.string.clean_param_text_cn));
		}else{
			languageText.setText(res.getString(R.string.langeage_text_en));
			languageSettingText.setText(res.getString(R.string.langeage_setting_text_en));
			flightAttitudeParametersText.setText(res.getString(R.string.flight_text_en));
			autoSaveText.setText(res.getString(R.string.auto_save_text_en));
			interfaceSettingText.setText(res.getString(R.string.interface_setting_text_en));
			gravitySensingText.setText(res.getString(R.string.gravity_sensing_text_en));
			rightHandText.setText(res.getString(R.string.right_hand_text_en));
			lw_clean_parameter.setText(res.getString(R.string.clean_param_text_en));
		}
		
	}

	private void Lw_setting_Listener() {
		lw_auto_saveImage.setOnClickListener(new Setting_Listener());
		lw_setting_back.setOnClickListener(new Setting_Listener());
		lw_clean_parameter.setOnClickListener(new Setting_Listener());
		lw_manual_image.setOnClickListener(new Setting_Listener());
		lw_replacement_hand.setOnClickListener(new Setting_Listener());
		if(ConfigureParameter.APP == ConfigureUtil.FLT_UFO || ConfigureParameter.APP == ConfigureUtil.GM_WIFIUFO || ConfigureParameter.APP == ConfigureUtil.KY_UFO) {
			// Only these three variants get the language click, so languageSwitch and the setText
			// call it makes are reached only there.
			languageSettingText.setOnClickListener(new Setting_Listener());
		}
	}

	private void Lw_Setting_Back() {
		StartIntent(this, Gx_HomeActivity.class);
	}

	private void Lw_Setting_CleanParameters() {
		Clean_Dialog();
	}

	// 自动保存
	private void Lw_Setting_SaveImage() {
		// All five values are saved together, which keeps the rotation count and the indices as
		// they are; from 3 the counter becomes 4 and the icon switches to closed.
		autoSaveCount++;
		if (autoSaveCount % 2 == 1) {
			lw_auto_saveImage.setImageResource(R.drawable.open_icon);
		} else {
			lw_auto_saveImage.setImageResource(R.drawable.close_icon);
		}
		preferenServer.Save_Data(autoSaveCount, rotateCount, V_index, L_index, LL_index);
	}

	
	// 旋转屏幕
	private void Lw_Setting_Rotate() {
		rotateCount++;
		if (rotateCount % 2 == 1) {
			lw_manual_image.setImageResource(R.drawable.open_icon);
		} else {
			lw_manual_image.setImageResource(R.drawable.close_icon);
		}
		preferenServer.Save_Data(autoSaveCount, rotateCount, V_index, L_index, LL_index);
	}

	
	//左右拨片
	private void Lw_Hand_Replacement() {
		hand_count++;
		// Taking the remainder keeps the saved flag at 0 or 1 however large the counter grows.
		hand_flag = hand_count % 2;
		if (hand_flag == 0) {
			lw_replacement_hand.setImageResource(R.drawable.close_icon);
		} else {
			lw_replacement_hand.setImageResource(R.drawable.open_icon);
		}
		preferenServer.Save_Replacement_Data(hand_flag);
	}

	
	// 恢复默认
	private void Clean_Dialog() {
		
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder
				.setTitle("                   Prompt")
				.setMessage("Reset parameters!")
				.setNeutralButton("OK",
						new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog,
									int which) {
								// Only the three index values are reset, both in memory and in
								// storage; the auto save and rotation counters are saved back
								// unchanged, and the button closes the dialog by itself.
								V_index = 0x30;
								L_index = 0x30;
								LL_index = 0x30;
								preferenServer.Save_Data(autoSaveCount, rotateCount, V_index, L_index, LL_index);
							}
						})
				.setNegativeButton("Cancle",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		alertBuilder.create().show();


	}

	
	//设置语言
	private void languageSwitch(){
		
		// Any value other than 0 becomes 0, so a stored value outside 0 and 1 first shows English
		// and still needs two clicks to reach Chinese.
		if(languageSwitch == 0){
			languageSwitch = 1;
		}else{
			languageSwitch = 0;
		}
		
		// The choice is stored first, and then setText rewrites every label in the new language.
		preferenServer.saveLanguageSwitch(languageSwitch);
		setText();
	}
	
	class Setting_Listener implements OnClickListener {

		public void onClick(View arg0) {
			// Each registered view has its own listener instance, but they all dispatch by view id
			// into the same activity fields.
			switch (arg0.getId()) {
			case R.id.lw_setting_back:
				Lw_Setting_Back();
				break;
			case R.id.language_setting:
				languageSwitch();
				break;
			case R.id.lw_auto_saveImage:
				Lw_Setting_SaveImage();
				break;
			case R.id.lw_clean_parameters:
				Lw_Setting_CleanParameters();
				break;
			case R.id.lw_manual_image:
				Lw_Setting_Rotate();
				break;
			case R.id.lw_replacement_hand_image:
				Lw_Hand_Replacement();
				break;
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Goes to the home activity and still returns whatever the framework's own key
			// handling reports.
			StartIntent(this, Gx_HomeActivity.class);
		}

		return super.onKeyDown(keyCode, event);
	}

	private void StartIntent(Context packageContext, Class<?> cls) {
		// finish comes first, so this screen is dropped and the next one starts in its place.
		finish();
		Intent intent = new Intent(packageContext, cls);
		startActivity(intent);
	}

	/**
	 * Nothing is saved here, because every toggle was already stored when it was clicked.
	 */
	protected void onStop() {
		
		
		super.onStop();
	}

	public void OnPause() {
		
		super.onPause();
	}
	protected void onRestart() {

			
			
			super.onRestart();
		}
}
