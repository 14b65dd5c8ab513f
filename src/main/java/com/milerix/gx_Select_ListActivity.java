/*
 * Shows a full-screen chooser with back, photo and media image buttons, each of which opens
 * another activity after finishing this one. onCreate reads the screen width before init, which
 * places the photo and media buttons with mirrored margins derived from that width, and then gives
 * each button a click listener. The on-screen back button and the hardware back key follow the
 * same rule: a stored value of 2 under "index" in the "save" preferences returns to the home
 * activity, and any other value goes to the UFO selection activity.
 */
package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnotra.ConfigureParameter;
import com.telnotra.ConfigureUtil;
import com.calnorex.R;

public class gx_Select_ListActivity extends Activity {

	private ImageView lw_list_back = null;
	private ImageView lw_list_photo = null;
	private ImageView lw_list_media = null;
	private int index = 0;
	private int Width=0;
	private int Height=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, which the framework
		// otherwise rejects.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gx_select_list);
		if (ConfigureParameter.APP == ConfigureUtil.PNJ_DRONE) {
			getWindow().setBackgroundDrawableResource(R.drawable.list_select_background);
		}
		// Width must be set before init runs, because the margins there are fractions of it; with
		// a width of 0 both buttons would get zero margins.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Width=dm.widthPixels;
		Height=dm.heightPixels;
		init();
		Lw_List_Listener();
		index = ReadSharedPreferences();
		
		
	}


	private void init() {
		lw_list_back = (ImageView) findViewById(R.id.lw_list_back);
		lw_list_photo = (ImageView) findViewById(R.id.lw_list_photo);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lw_list_photo.getLayoutParams();
		// On a screen 1100 pixels wide the photo button gets a 600-pixel left margin and a
		// 220-pixel right margin, and the media button below gets the mirror image, which places
		// the two side by side.
		lp.setMargins(Width*6/11,0, Width*2/10, 0);
		lw_list_photo.setLayoutParams(lp);
		lw_list_media = (ImageView) findViewById(R.id.lw_list_media);
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) lw_list_media.getLayoutParams();
		lp1.setMargins(Width*2/10, 0, Width*6/11, 0);
		lw_list_media.setLayoutParams(lp1);

	}

	private void Lw_List_Listener() {
		lw_list_back.setOnClickListener(new List_Listener());
		lw_list_photo.setOnClickListener(new List_Listener());
		lw_list_media.setOnClickListener(new List_Listener());

	}

	private void Lw_List_Back() {
		// A missing key reads as 0, which falls through to the else branch.
		if ( ReadSharedPreferences1() == 2) {
			StartIntent(this, Gx_HomeActivity.class);
		} else {

			StartIntent(this, gxSelectUFOActivity.class);
		}

	}

	private void Lw_List_Media() {
		StartIntent(this, gx_List_MediaActivity.class);
	}

	private void Lw_List_Photo() {
		StartIntent(this, gx_List_PhotoActivity.class);
	}

	private class List_Listener implements OnClickListener {

		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.lw_list_back:
				Lw_List_Back();
				break;
			case R.id.lw_list_photo:
				Lw_List_Photo();
				break;
			case R.id.lw_list_media:
				Lw_List_Media();
				break;
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if ( ReadSharedPreferences1() == 2) {
				StartIntent(this, Gx_HomeActivity.class);
			} else {
				StartIntent(this, gxSelectUFOActivity.class);
			}
		}

		return super.onKeyDown(keyCode, event);
	}


	private void StartIntent(Context packageContext, Class<?> cls) {
		// The current activity is finished before the next one starts, so this screen is not left
		// beneath it on the back stack.
		finish();
		Intent intent = new Intent(packageContext, cls);
		startActivity(intent);
	}


	private int ReadSharedPreferences() {
		SharedPreferences preferences = getSharedPreferences("gx_car_toy",MODE_PRIVATE);
		// Returns -1 when nothing has been stored under "index" in the "gx_car_toy" file.
		int buf = preferences.getInt("index", -1);
		return buf;
	}

	private int ReadSharedPreferences1() {
		int buf = 0;
		SharedPreferences preferences1 = getSharedPreferences("save",
				MODE_PRIVATE);
		
		return preferences1.getInt("index", buf);
	}
}
