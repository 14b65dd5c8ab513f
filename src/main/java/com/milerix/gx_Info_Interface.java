/*
 * Full-screen help screen that pages through up to three help images with left and right arrow
 * buttons, using the _cn image for each page when the stored language switch is 1. onCreate must
 * load languageSwitch and call init before draw_page, because draw_page reads languageSwitch and
 * the static ImgView that init looks up. The key_num field holds the current page and is shared by
 * both arrow listeners. Each listener changes it, clamps it, sets which arrows and extras are
 * visible, and then redraws. The back button and the back key both close this screen and open
 * Gx_HomeActivity.
 */
package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

public class gx_Info_Interface extends Activity
{
	private ImageView back=null;
	private int Width=0;           //屏幕的宽度
	private int Height =0;         //屏幕的高度
	private ImageView leftkey=null;
	private ImageView rightkey=null;
	private ImageView erweimaImg=null;
	private TextView versionText=null;
	static ImageView ImgView = null;
	/**
	 * Current page, counted from 1 and kept between 1 and the last page by the arrow listeners;
	 * init relies on it still being 1 to hide the left arrow.
	 */
	private int key_num = 1;
	private gx_PreferenServer preferenServer;
	private int languageSwitch;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView below, otherwise the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);   //去掉标题栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  //屏幕一直点亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,      //去掉信息栏
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gx_info);
		
		preferenServer = new gx_PreferenServer(this);
		languageSwitch = preferenServer.getLanguageSwitch();
		
		DisplayMetrics dm = getResources().getDisplayMetrics();                 //获取屏幕的宽度 和 高度的指针
		Width = dm.widthPixels;  
		Height = dm.heightPixels;
		
		// Must run before the listeners are attached, since leftkey and rightkey stay null until
		// init finds them.
		init();   
		leftkey.setOnClickListener(new Left_listener());
		rightkey.setOnClickListener(new Right_listener());
	
		draw_page(1);   //初始化显示界面
	}
	
	/**
	 * 初始化 控件
	 */	
	private void init()
	{
		 // 初始化
		ImgView =(ImageView)findViewById(R.id.info_bg_id);
		back = (ImageView) findViewById(R.id.info_back);
		back.setOnClickListener(new ClickListener());   // 添加按键监听器

		leftkey = (ImageView) findViewById(R.id.left_move);
		rightkey = (ImageView) findViewById(R.id.right_move);
		erweimaImg = (ImageView) findViewById(R.id.erweima_img);
		versionText = (TextView) findViewById(R.id.version_textview);
		
		if(ConfigureParameter.APP == ConfigureUtil.PNJ_DRONE){
			leftkey.setImageResource(R.drawable.help_trim_left);
			rightkey.setImageResource(R.drawable.help_trim_right);
		}
		
		PackageManager manager;
		PackageInfo info = null;
		manager = this.getPackageManager();
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Shows the package versionName after four spaces and GX_R; for example, versionName 1.2
		// shows as "    GX_R1.2".
		versionText.setText("    GX_R"+info.versionName);
		if(key_num == 1)   //初始状态 左键不显示
		{
			leftkey.setVisibility(android.view.View.INVISIBLE);
		}
	}
	
	/**
	 * 界面绘制函数
	 */
	private void draw_page(int num_key)
	{
		// Pages 1 and 2 are matched exactly. Any other number shows the third page. A
		// languageSwitch of 1 picks the _cn image for each page.
		if(num_key == 1)
		{
			if(languageSwitch == 1)
		    {
			    ImgView.setImageResource(R.drawable.help_info0_cn);
		    }
		    else
		    {
			    ImgView.setImageResource(R.drawable.help_info0);
		    }
		}
		else if(num_key == 2)
		{
			if(languageSwitch == 1)
		    {
				ImgView.setImageResource(R.drawable.help_info1_cn);
		    }
		    else
		    {
			    ImgView.setImageResource(R.drawable.help_info1);
		    }
			
		}
		else
		{
			if(languageSwitch == 1)
		    {
			    ImgView.setImageResource(R.drawable.help_info2_cn);
		    }
		    else
		    {
			    ImgView.setImageResource(R.drawable.help_info2);
		    }

		}
		
	}
	
	
	/**
	 * Finishes this screen before starting the target, so this screen does not stay on the back
	 * stack; finish only schedules destruction, so startActivity still runs.
	 */
	private void StartIntent(Context curContext,Class<?> curClass)
	{
		 finish();    //结束本界面 再跳转
		 Intent intent = new Intent(curContext, curClass);
			startActivity(intent);
	}
	
	
	/**
	 * 按钮监听类
	 */

	private class ClickListener implements OnClickListener {
		public void onClick(View v) {

			switch (v.getId()) 
			{
			      case R.id.info_back:
			    	  
					StartIntent(gx_Info_Interface.this,Gx_HomeActivity.class);
					break;
			    	  
			      default:
					break;
			}
		}
	}
	
	private class Left_listener implements OnClickListener {
		public void onClick(View v) {

			// Steps back one page and clamps at page 1. For example, from page 2 this gives 1,
			// hides the left arrow and shows the right one.
			key_num--;
			if(key_num <= 1 )
			{
				key_num = 1;    //已到第一页
				leftkey.setVisibility(android.view.View.INVISIBLE);
				rightkey.setVisibility(android.view.View.VISIBLE);
			}
			else
			{
				// On any page after the first, both arrows show, and the version text and
				// erweimaImg are hidden, since only the last page shows them.
				leftkey.setVisibility(android.view.View.VISIBLE);
				rightkey.setVisibility(android.view.View.VISIBLE);
				versionText.setVisibility(android.view.View.INVISIBLE);
				erweimaImg.setVisibility(android.view.View.INVISIBLE);
			}
			draw_page(key_num);
	}
  };
	
	private class Right_listener implements OnClickListener {
		public void onClick(View v) {

			key_num++;
			// The last page is 3, or 2 when APP is SM_UFO. For example, on SM_UFO at page 2, a
			// press makes key_num 3, which is clamped back to 2 and hides the right arrow.
			int key = 3;
			if(ConfigureParameter.APP == ConfigureUtil.SM_UFO)
				key = 2; 
			
			if(key_num >= key)
			{
				key_num = key;   //已到最后一页
				leftkey.setVisibility(android.view.View.VISIBLE);
				rightkey.setVisibility(android.view.View.INVISIBLE);
				// The version text and erweimaImg appear on the last page only for GX_UFO.
				if(ConfigureParameter.APP == ConfigureUtil.GX_UFO) {
					versionText.setVisibility(android.view.View.VISIBLE);
					erweimaImg.setVisibility(android.view.View.VISIBLE);
				}
			}
			else
			{
				leftkey.setVisibility(android.view.View.VISIBLE);
				rightkey.setVisibility(android.view.View.VISIBLE);
			}
			draw_page(key_num);
		}
  };
	
	
	/**
	 * 操作回调函数
	 */
    
    @Override
	protected void onStop() 
    {
		super.onStop();
	}
	
    public void OnPause()
    {
    	super.onPause();        	
    }
    
    @Override
	protected void onRestart() 
    {
		super.onRestart();
	}
    
    
    /**
	  * 从系统文件中 读出保存的参数序号
	  */
	private int ReadSharedPreferences()
	{
		// Reads the "index" int from the private "save" preferences, or returns 0 if it is not
		// stored.
		int num = 0;
		SharedPreferences mySharedPreferences ;
		mySharedPreferences = getSharedPreferences("save", Activity.MODE_PRIVATE);   //建立 和系统的保存文件  联系指针
		num = mySharedPreferences.getInt("index", num);      //先读取参数号
		return num;
	}
	

	
	//重写此方法，可以拦截手机按键,返回true不在调用系统方法，false则调用系统方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean flag = false;
		// After starting the home screen, the back key still reaches the else branch below, so
		// super.onKeyDown also handles it and its result is returned.
		if(keyCode == KeyEvent.KEYCODE_BACK)    // 返回 键
		{
			StartIntent(gx_Info_Interface.this,Gx_HomeActivity.class);
			
		}
		// For the home key this screen finishes, the whole process is killed, and true is returned
		// so the system handler is skipped.
		if (keyCode == KeyEvent.KEYCODE_HOME) 
		{
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			flag = true;
		}
		else 
		{
			flag =  super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
   
}
