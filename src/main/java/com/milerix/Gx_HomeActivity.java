/*
 * Builds the main menu for whichever variant ConfigureParameter.APP names: the layout, the visible
 * buttons, an optional looping animation and, for some variants, tap zones on the background.
 * Every menu action either ends in StartIntent, which finishes this screen and opens the drone
 * selection, info or settings screen, or shows a Coming soon dialog. onCreate reads stored
 * settings before it registers sensors, so the accelerometer handler already knows from
 * Flag_Sensor whether tilting may flip the landscape orientation. onCreate also switches Wi-Fi on
 * when it is off.
 */
package com.milerix;

import static com.telnotra.ConfigureUtil.CX_WiFiUFO;
import static com.telnotra.ConfigureUtil.FLT_UFO;
import static com.telnotra.ConfigureUtil.GD_WIFIUFO;
import static com.telnotra.ConfigureUtil.GM_WIFIUFO;
import static com.telnotra.ConfigureUtil.GX_UFO;
import static com.telnotra.ConfigureUtil.HX_UFO;
import static com.telnotra.ConfigureUtil.KY_UFO;
import static com.telnotra.ConfigureUtil.LS_UFO;
import static com.telnotra.ConfigureUtil.MERLIN_UFO;
import static com.telnotra.ConfigureUtil.PNJ_DRONE;
import static com.telnotra.ConfigureUtil.RASTAR_WIFIUFO;
import static com.telnotra.ConfigureUtil.RC_LEADING;
import static com.telnotra.ConfigureUtil.REVELL_X_SPY;
import static com.telnotra.ConfigureUtil.SJ_RC;
import static com.telnotra.ConfigureUtil.SKYLINE;
import static com.telnotra.ConfigureUtil.SMARTFLY;
import static com.telnotra.ConfigureUtil.SM_UFO;
import static com.telnotra.ConfigureUtil.SPYFORCE1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnotra.ConfigureParameter;
import com.calnorex.R;

import java.util.ArrayList;
import java.util.List;

public class Gx_HomeActivity extends Activity implements SensorEventListener 
{
	private ImageView gx_play_id    = null;
	private ImageView gx_help_id    = null;
	private ImageView gx_review_id  = null;
	private ImageView gx_updata_id  = null;
	private ImageView gx_game_id    = null;
	private ImageView gx_user_id    = null;  
    private SensorManager  sensormanager = null;
    private ImageView gx_info_id    = null;
    private ImageView gx_gif_id     = null;
    
    private Zoom zoom = null; 
    
    private int Width   = 0;
    private int Height  = 0;
	private ViewGroup home     = null;
	
	List<ImageView> list = new ArrayList<ImageView>();
	
	private int i = 1;
	
	private WifiManager wifi = null;
	/**
	 * Replaced in onCreate by what gx_PreferenServer.Get_Data returns; only index 1 is read here,
	 * as the sensor flag.
	 */
	private int[] buf = new int[10];
	
	private gx_PreferenServer preferenServer = null;
	
	/**
	 * Odd values let accelerometer tilt choose between landscape and reverse landscape; even
	 * values leave the orientation alone.
	 */
	private int Flag_Sensor = 0;

	/**
	 * Bounds of the SKYLINE tap zones in pixels, set by initCoordinate: one horizontal band split
	 * into help, setting and play columns.
	 */
	private int minHeight = 0;
	private int maxHeight = 0;
	private int helpLeft = 0;
	private int helpRight = 0;
	private int settingLeft = 0;
	private int settingRight = 0;
	private int playLeft = 0;
	private int playRight = 0;
	
	private boolean isStop = false;
	
	private ImageView pb;
	/**
	 * Placeholder until init replaces it with the background drawable of pb.
	 */
	private AnimationDrawable animDown = new AnimationDrawable();
	
	/**
	 * Bound to the main thread, so the runnables that starAnim_Lalian posts work on the drawable
	 * there.
	 */
	private Handler handler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);  
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题栏
	    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);        
	    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The layout is chosen by reference equality of APP with the ConfigureUtil constants.
		if(ConfigureParameter.APP==LS_UFO){
			setContentView(R.layout.main_new_button);			
		}else if((ConfigureParameter.APP==GM_WIFIUFO)){
			setContentView(R.layout.main_gm);				
		}else if((ConfigureParameter.APP==KY_UFO)){
			setContentView(R.layout.main_window);				
		}else if((ConfigureParameter.APP==FLT_UFO)){
			setContentView(R.layout.main_flt);				
		}else if((ConfigureParameter.APP==SM_UFO)){
			setContentView(R.layout.main_sm);				
		}else if(ConfigureParameter.APP == PNJ_DRONE){
			setContentView(R.layout.main_pnj);				
		}else if(ConfigureParameter.APP == HX_UFO){
			setContentView(R.layout.main_new_button_hx);				
		}else if(ConfigureParameter.APP == SJ_RC){
			setContentView(R.layout.main_sj);				
		}else{
			setContentView(R.layout.main);
		}		
		//获得屏幕宽高
		DisplayMetrics dm = getResources().getDisplayMetrics();
        Width  = dm.widthPixels;
        Height = dm.heightPixels;
        // Width and Height must be set first, because init hands them to Zoom for the KY_UFO
        // layout.
        init();
        initCoordinate();
        
		preferenServer  =  new gx_PreferenServer(Gx_HomeActivity.this);
		buf = preferenServer.Get_Data();
		// Flag_Sensor is set before Init_Sensor, so even the first sensor event sees the stored
		// choice.
		Flag_Sensor = buf[1];
		Init_Sensor();
		

        wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		// This only turns Wi-Fi on; the call returns without waiting for the radio to come up.
		if(!wifi.isWifiEnabled())
		{
            wifi.setWifiEnabled(true);
		}
		
        homeRelativeLayout = (ViewGroup) this.findViewById(R.id.home);
        homeRelativeLayout.setOnTouchListener(homeOnTouchListener);
		
	}	
	/**
	 * Scales fixed coordinates from an 854 by 480 layout to the screen, multiplying before
	 * dividing to keep integer precision. For a 1708 by 960 screen the band runs from 780 to 900,
	 * help from 800 to 1120, setting from 1120 to 1400 and play from 1400 to 1708.
	 */
	private void initCoordinate(){
		DisplayMetrics dm = new DisplayMetrics();        
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width  = dm.widthPixels;
		int height = dm.heightPixels;
		minHeight = height * 390 / 480;
		maxHeight = height * 450 / 480;
		
		helpLeft = width * 400 / 854;
		helpRight = width * 560 / 854;
		
		// Adjacent zones share an edge, and onTouch uses strict comparisons, so a tap exactly on
		// an edge such as X equal to 1120 opens nothing.
		settingLeft = helpRight;
		settingRight = width * 700 / 854;
		
		playLeft = settingRight;
		playRight = width;
	}
	
	/**
	 * The new thread only posts to the main-thread handler, so the drawable is always started on
	 * the UI thread. Stopping first makes a running animation restart from its first frame, and
	 * setOneShot(false) keeps it looping.
	 */
	private void starAnim_Lalian() {   //  启动动画
		new Thread() {
			@Override
			public void run() {
				super.run();

				
				handler.post(new Runnable() {
					public void run() {

						if (animDown.isRunning()) 
							animDown.stop();

						animDown.start();
						animDown.setOneShot(false);
			
					}
				});
			}
		}.start();
	}

	private void stopAnim_Lalian() { // 停止动画
		new Thread() {
			@Override
			public void run() {
				super.run();

				handler.post(new Runnable() {
					public void run() {
						animDown.stop();
						pb.clearAnimation();
						pb.destroyDrawingCache();
					}
				});
			}
		}.start();
	}
	
	private void Init_Sensor()
    {   	
        // Kept in a field so that onDestroy can unregister this listener.
        sensormanager = (SensorManager)getSystemService(SENSOR_SERVICE);        //获得重力传感器
        List<Sensor> sensors = sensormanager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        // Without an accelerometer the method returns before the orientation sensor is looked at,
        // so neither sensor is registered.
        if(sensors == null || sensors.size() == 0) 
        {
           return;
        }
        for(Sensor sensor : sensors) 
        { 
        	// Each pass registers the default accelerometer, not the loop's own sensor.
        	sensormanager.registerListener(this, sensormanager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        }
        
        sensors = sensormanager.getSensorList(Sensor.TYPE_ORIENTATION);
        if(sensors == null || sensors.size() == 0) 
        {
        	return;
        }
        for(Sensor sensor : sensors) 
        {
            sensormanager.registerListener(this, sensormanager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
        }
   }
	
	private void init() 
	{	
		homeRelativeLayout = (ViewGroup) this.findViewById(R.id.home);
		homeRelativeLayout.setOnTouchListener(homeOnTouchListener);
		gx_play_id = (ImageView) this.findViewById(R.id.start_view);
		gx_help_id = (ImageView) this.findViewById(R.id.help_view);
		gx_user_id = (ImageView) this.findViewById(R.id.setting_view);
		gx_help_id.setOnClickListener(helpClickListener);
		gx_play_id.setOnClickListener(playClickListener);
		gx_user_id.setOnClickListener(userClickListener);

		if(ConfigureParameter.APP==KY_UFO)
		{
			// Only KY_UFO looks up these three extra buttons; for other layouts the fields stay
			// null.
			gx_review_id = (ImageView) this.findViewById(R.id.review_ufo_id);
			gx_updata_id = (ImageView) this.findViewById(R.id.updata_ufo_id);
			gx_game_id   = (ImageView) this.findViewById(R.id.game_ufo_id);
			gx_review_id.setOnClickListener(reviewClickListener);
			gx_updata_id.setOnClickListener(updateClickListener);
			gx_game_id.setOnClickListener(gameClickListener);
			list.add(gx_play_id);
		    list.add(gx_help_id);
		    list.add(gx_review_id);
		    list.add(gx_updata_id);
		    list.add(gx_game_id);
		    list.add(gx_user_id);
		    zoom = new Zoom((RelativeLayout)homeRelativeLayout, list, Width, Height);
		    // Repaints indices 0 to 5, one for each of the six views just added to list, in the
		    // same order.
		    for(int i=0; i<6; i++)
		    {
		    	zoom.Repaint_Main(i);
		    }
		}

		
		// Looked up for every variant, so each layout must contain this view.
		pb=(ImageView) findViewById(R.id.ProgressBar01);
		pb.setBackgroundResource(R.anim.gx_gif);//设置动画背景
		animDown = (AnimationDrawable) pb.getBackground(); 
		
		String app = ConfigureParameter.APP;
		// A value in neither group keeps the visibility set in the layout and starts no animation.
		if(app == GX_UFO
			|| app == SKYLINE
			|| app == FLT_UFO
			|| app == LS_UFO 
			|| app == RASTAR_WIFIUFO
			|| app == GM_WIFIUFO
			|| app == KY_UFO
			|| app == SM_UFO
			|| app == GD_WIFIUFO
			|| app == RC_LEADING
			|| app == PNJ_DRONE
			|| app == HX_UFO
			|| app == MERLIN_UFO
			|| app == SJ_RC){
			pb.setVisibility(ImageView.GONE);
			
		}else if(app == CX_WiFiUFO || app == SPYFORCE1 || app == SMARTFLY || app == REVELL_X_SPY){
			pb.setVisibility(ImageView.VISIBLE);
			starAnim_Lalian();
		}
		
		if(app == SKYLINE
				|| app == RASTAR_WIFIUFO)
		{
			// These apps hide the buttons and use the coordinate zones in onTouch instead.
			gx_help_id.setVisibility(View.GONE);			
			gx_play_id.setVisibility(View.GONE);
			gx_user_id.setVisibility(View.GONE);	
		}
	}
	 
	private ViewGroup  homeRelativeLayout = null;
	private OnTouchListener homeOnTouchListener = new OnTouchListener(){
		public boolean onTouch(View v, MotionEvent event) {
			float X = event.getX();
			float Y = event.getY();

			// Returning true on every event, the down included, claims the gesture so that the
			// matching ACTION_UP reaches this listener; only the lift is acted on.
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				if(ConfigureParameter.APP==RASTAR_WIFIUFO)
				{
					// RASTAR zones lie along the bottom, from Y at 370 of 480. On an 854 by 480
					// screen, X up to 95 opens settings, above 95 up to 200 opens info, and 500 or
					// more opens the drone selection; the gap between them is inert.
					if(X<=Width*95/854 && Y>=Height*370/480)
					{
						StartIntent(Gx_HomeActivity.this,gx_Setting.class);
					}
					else if(X>Width*95/854 && X<=Width*200/854 && Y>=Height*370/480)
					{
						StartIntent(Gx_HomeActivity.this,gx_Info_Interface.class);
					}
					else if(X>=Width*500/854 && Y>=Height*370/480)
					{
						StartIntent(Gx_HomeActivity.this,gxSelectUFOActivity.class);
					}
				}
				else if(ConfigureParameter.APP == SKYLINE){
					
					// Touches outside the band between minHeight and maxHeight do nothing.
					if( Y > minHeight && Y < maxHeight) {
						if( X > helpLeft && X < helpRight) {
							//help
							StartIntent(Gx_HomeActivity.this, gx_Info_Interface.class);
						} else if( X > settingLeft && X < settingRight) {
							//setting
							StartIntent(Gx_HomeActivity.this, gx_Setting.class);
						} else if( X > playLeft && X < playRight) {
							//play
							StartIntent(Gx_HomeActivity.this, gxSelectUFOActivity.class);
						}
					}					
				} else if(ConfigureParameter.APP == SJ_RC){
					// For SJ_RC, a lift anywhere on the background opens the drone selection.
					StartIntent(Gx_HomeActivity.this,gxSelectUFOActivity.class);
				}

			}
			return true;
		}
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
	  return super.onTouchEvent(event);
	}
	
	private void StartIntent(Context activity, Class<?> cls) 
    {   	
        // Finishing first keeps the menu off the back stack, so leaving the next screen does not
        // return here.
        Gx_HomeActivity.this.finish();
        Intent intent = new Intent(activity, cls);
        startActivity(intent);
    }
	 
	private OnClickListener playClickListener = new OnClickListener()
	{
		public void onClick(View arg0)
		{
			StartIntent(Gx_HomeActivity.this,gxSelectUFOActivity.class);
		}
	};
	
	private OnClickListener helpClickListener = new OnClickListener()
	{
		public void onClick(View arg0)
		{
			StartIntent(Gx_HomeActivity.this,gx_Info_Interface.class);											
		}
	};
	
	private OnClickListener userClickListener = new OnClickListener()
	{
		public void onClick(View arg0)
		{
			StartIntent(Gx_HomeActivity.this,gx_Setting.class);
		}
	};
	
	private OnClickListener updateClickListener = new OnClickListener()
	{
		public void onClick(View arg0)
		{ 
			Prompt_Message();
		}
	};
	
	private OnClickListener gameClickListener = new OnClickListener()
	{
		public void onClick(View arg0)
		{
			Prompt_Message();
		}
	};
	
	private OnClickListener reviewClickListener = new OnClickListener()
	{
		public void onClick(View arg0)
		{
			// commit writes synchronously, so index 2 is already stored when the list screen
			// starts.
			WriteSharedPreferences(2);
			StartIntent(Gx_HomeActivity.this,gx_Select_ListActivity.class); 
		}
	};
	
	private void WriteSharedPreferences(int buf)
	{
		// The value goes into the private preferences file named save, under the key index.
		SharedPreferences user = getSharedPreferences("save", MODE_PRIVATE);
		SharedPreferences.Editor edit = user.edit();
		edit.putInt("index", buf);
		edit.commit();
	}
	
	private int ReadSharedPreferences()
	{
		int buf = 0;
		SharedPreferences mySharedPreferences = getSharedPreferences("save", MODE_PRIVATE);
		buf = mySharedPreferences.getInt("index", buf);			
		return buf;
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {  
    	// Back or Home closes this screen and then kills the app process.
    	if (((keyCode == KeyEvent.KEYCODE_BACK)) || (keyCode == KeyEvent.KEYCODE_HOME)) 
    	{  
    		Gx_HomeActivity.this.finish();
    		android.os.Process.killProcess(android.os.Process.myPid());

    	}  
        
        return super.onKeyDown(keyCode, event);  
    }
    
    @Override
	public void onSensorChanged(SensorEvent event) 
	{
		switch (event.sensor.getType()) 
        {        
          case Sensor.TYPE_ORIENTATION:
               break;
          case Sensor.TYPE_ACCELEROMETER:
        	    // An odd flag enables tilt; a negative odd flag gives a remainder of -1, so it
        	    // does not. With values[0] at 7 the screen turns to landscape, at -6 to reverse
        	    // landscape, and anywhere from -5 to 5 it stays as it is.
        	    if(Flag_Sensor % 2 == 1)
        	    {
          			if(event.values[0] > 5)
                   	{ 
                   		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                   	}
                   	else if(event.values[0] < -5)
                   	{
                   		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                   	}

        	    }
          
          // The accelerometer case falls through to here, where it only breaks.
          default:
               break;
        }   
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{

	}
	
	protected void onDestroy() 
	{
		// sensormanager is set before Init_Sensor can return early, so it is not null here; this
		// one call removes the listener from every sensor.
		sensormanager.unregisterListener(this);
		System.gc();
		super.onDestroy(); 
	}
	
	/**
	 * Shows a dialog with a centred Coming soon text; its OK button only closes it. The update and
	 * game buttons use it.
	 */
	private void Prompt_Message()
	{								
		LinearLayout layout = new LinearLayout(this);          
	    TextView tv = new TextView(this);
	    tv.setText("Coming soon !");
	    tv.setTextSize(20);			          
	    LinearLayout.LayoutParams pm =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);  
	    layout.addView(tv, pm);
	    layout.setGravity(Gravity.CENTER);		  
	    AlertDialog.Builder Builder = new AlertDialog.Builder(Gx_HomeActivity.this);	
	    Builder.setView(layout).setNeutralButton("OK", new DialogInterface.OnClickListener()
	    {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	    Builder.show();	
	}	
}
