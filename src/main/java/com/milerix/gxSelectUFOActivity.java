package com.milerix;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaScannerConnection;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telnotra.ConfigureParameter;
import com.telnotra.ConfigureUtil;
import com.gx_Util.gx_Rudder;
import com.bellaRex.bellaRex_Manager;
import com.calnorex.R;
import com.gx_toy.media.Media;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class gxSelectUFOActivity extends Activity implements
		SensorEventListener, SurfaceHolder.Callback, OnTouchListener {
	final boolean DEBUG = true;

	/** Activity是否处于前台 */
	public boolean isActivityForeground = true;
	/** 自动翻滚按钮label值 */
	public boolean turnaroundFlag = false;
	/** 提醒设备与手机连接错误label值 */
	public boolean hasToast = false;
	/**360按钮是否可用*/
	private boolean turnround360Enable = false;
	/**拍照按钮label值*/
	private boolean takePhotoFlag = false;
	/**录像按钮label值*/
	private boolean recordingFlag = false;
	/**陀螺仪模式标志位*/
	private boolean gravityControlling = false;

	/** 定义信息类型标识常数 */
	private static final int NOTIFY_QUIT = 0;
	/**
	 * These what codes are the cases of the playback handler built in onCreate; UPDATE_PROGRESS is
	 * the one posted every 200 ms through updateProgressThread.
	 */
	private static final int UPDATE_PROGRESS = 1;
	private static final int MENU_GONE = 2;

	private static final String TAG = "SDL";

	/**
	 * Set to the running activity in each onCreate; being static, it keeps pointing at the latest
	 * instance until the next onCreate overwrites it.
	 */
	public static Context context;

	private Handler handler;

	/**
	 * A plain instance created in onCreate and never shown; the playback handler passes it to
	 * getRecTimeInfo and then reads its PBStartTime and PBStopTime back.
	 */
	protected static gxSelectUFOActivity objSDLInfo;

	/** 定义实时显示视频组件 */
	private static SurfaceView mSurface;

	/** 定义进度条、播放速度Text、播发速度Button */
	private SeekBar mSeekBar;
	private TextView mPBCurrentTime;
	private TextView mPBStopTime;
	private TextView tvPBSpeed;
	private TextView tvPBStatus;
	private TextView tvRecTime;
	private ImageView btnPBPlay;
	private ImageView btnPBSpeedDown;
	private ImageView btnPBSpeedUp;
	private ImageView btnPBAudio;
	private ImageView btnPBFrame;
	private ImageView btnPBMenu;
	private RelativeLayout controlLayout;
	private MediaController mMediaController;
	private Handler hDevNotify;

	/** 视频播放倍速常量 */
	private static final int SPEED_1 = 0;
	/**
	 * Values 0 to 4 and 7 to 10 index strPBSpeed directly, so slots 5 and 6 of that array hold
	 * empty labels, and SPEED_1 also shows an empty label.
	 */
	private static final int SPEED_2 = 1;
	private static final int SPEED_4 = 2;
	private static final int SPEED_8 = 3;
	private static final int SPEED_16 = 4;
	private static final int SPEED_1_2 = 7;
	private static final int SPEED_1_4 = 8;
	private static final int SPEED_1_8 = 9;
	private static final int SPEED_1_16 = 10;

	/** 进度条的最大值 */
	private static final int SEEKBAR_MAX_NUM = 10000;

	/** 默认用户名/密码 */
	public static final String UserName_def = "admin";
	public static final String UserPwd_def = "admin";

	/** 定义录像播放过程中的显示窗口、当前时间、总时长、倍速、进度条等一系列变量 */
	public static int userID = 0;
	public static int isUDP = 0;
	public static int isPlayBack = 0;
	public static int PBChan = -1;
	public static int PBRecType = 0;
	private static long PBVideoCurLen = 0;
	public static String playRecFile;
	private static String[] strPBSpeed = { "", "x2", "x4", "x8", "x16", "", "",
			"1/2", "1/4", "1/8", "1/16" };
	/**
	 * Holds one of the SPEED_ constants; the speed buttons step it, and it is static, so the last
	 * chosen rate carries over to a new instance.
	 */
	private static int PBCurrentSpeed = 0;
	private static boolean isPBAudioOn = false;
	private static boolean isPBPause = false;
	/**
	 * True while the user drags the seek bar, so updateProgressThread stops sending progress
	 * updates that would move the thumb under the finger.
	 */
	private static boolean isStopSendMsg = false;
	private static boolean isRecOn = false;
	/**
	 * 广告/返航按钮切换标记
	 */
	private boolean adSwitch = false;//true为on
	private boolean aKeyToReturnSwitch = false;//true为on
	
	/**
	 * Index 0 is passed to openAudio and closeAudio from the options menu, index 1 from the
	 * playback audio button.
	 */
	private static final int[] audioType = { 0, 1 };
	public static long currentTime = 0;

	public static boolean firstConnected = false;
	/**
	 * These three flags gate native calls: handlePause pauses only when not paused and the surface
	 * is ready, and handleResume resumes only when paused, ready and focused.
	 */
	public static boolean mIsPaused = false;
	public static boolean mIsSurfaceReady = false;
	public static boolean mHasFocus = true;

	/**
	 * Chosen in onCreate by API level; pollInputDevices uses it only while the SDL thread exists.
	 */
	protected static SDLJoystickHandler mJoystickHandler;

	// Load the .so
	static {
		// The libraries load when the class is first initialised, before any native method below
		// can run; if one cannot be found, class initialisation fails and the activity cannot
		// start.
		System.loadLibrary("SDL");
		System.loadLibrary("FHDEV_Discover");
		System.loadLibrary("FHDEV_Net");
		System.loadLibrary("main");
	}

	/**
	 * Scratch coordinates shared by every Repaint_ method and Lw_Set_Rudder; each call overwrites
	 * them, so after layout they hold only the last caller's values.
	 */
	private int left_x, left_y;
	private int right_x, right_y;
	private int time_x, time_y;
	private int vectorX, vectorY;

	public static final String IP_def = "172.16.10.1";
	public static int udpPort;
	
	private ImageView lw_ufo_back = null;
	private ImageView lw_ufo_photo = null;
	private ImageView lw_ufo_video = null;
	private ImageView lw_ufo_ring = null;
	private ImageView lw_ufo_review = null;
	private ImageView lw_ufo_gra = null;
	private ImageView lw_ufo_on = null;
	private ImageView lw_ufo_turnround = null;
	private ImageView lw_ufo_manualturnround = null;
	private ImageView lw_ufo_360 = null;
	/**
	 * Static so that setBackgroundVisible and setVideo reach the background view; it refers to the
	 * view of the most recently created instance.
	 */
	private static ImageView lw_ufo_bg = null;
	private ImageView lw_ufo_wt_left = null;
	private ImageView lw_ufo_wt_right = null;
	private ImageView lw_ufo_wt_bg = null;

	private ImageView lw_ufo_left = null;
	private ImageView lw_ufo_right = null;
	private RelativeLayout lw_ufo_bottompos = null;
	private ViewGroup lw_ufo_toppos = null;
	private RelativeLayout lw_ufo_midpos = null;
	private RelativeLayout lw_ufo_rudder_layout = null;
	/**
	 * The stick view; its public fields such as throvalue are read by the getRudder getters and
	 * written directly by Lw_Deal_On and throvalueSlowDownRunnable.
	 */
	private gx_Rudder gx_rudder = null;
	private TextView lw_ufo_time = null;
	private ImageView ledImageView = null;

	/**
	 * Shared params scratch; every method here that calls addView assigns a fresh params object
	 * first, so no two re-added views share one instance.
	 */
	private RelativeLayout.LayoutParams lp = null;
	/**
	 * The display size in pixels, read once in onCreate; positions are scaled as value * Width /
	 * 800 and value * Height / 480, so on 1600x960 a 75-unit button becomes 150 px wide.
	 */
	private int Width = 0;
	private int Height = 0;
	private int img_x = 0, img_y = 0;

	/**
	 * The preference store that supplies the data buffer, hand_flag, the throttle switch and the
	 * saved percentage factor, and saves that factor again on pause.
	 */
	private gx_PreferenServer preferenServer;

	/**
	 * Owns the device link; register hooks up its broadcast receiver, its connectingAvailable flag
	 * gates photo and video, and SetPower receives flagvalue.
	 */
	private bellaRex_Manager wifi = null;
	private RelativeLayout lw_ufo_state = null;

	/**
	 * The counter thread started in Lw_Deal_Video loops on this flag; it is volatile so that
	 * clearing it on the UI thread ends that loop.
	 */
	private volatile boolean rec_fg = false;
	/** Set when a pause ended a recording, so that onResume starts a new one. */
	private boolean recordOnResume = false;
	/** Back unregisters the Wi-Fi receiver before onDestroy does, so it is unregistered once. */
	private boolean wifiRegistered = false;
	private boolean gravity_fg = false;
	private long time_count = 0;
	/** When the recording started; every counter thread reads the time from it. */
	private volatile long recordStart = 0;
	/**
	 * time is whole seconds of recording, and time_1 to time_4 are its display digits, written by
	 * the counter thread and read by handle on the UI thread.
	 */
	private int time = 0;
	private int time_1 = 0, time_2 = 0, time_3 = 0, time_4 = 0;
	// ///////////sensor
	private SensorManager sensormanager = null;
	private Media media = null;
	/**
	 * Bit mask sent through wifi.SetPower: bit 3 (value 8) is set only in the 0.5 percentage mode,
	 * and Lw_Deal_Ring sets bit 0.
	 */
	private int flagvalue = 0;
	/**
	 * The parity of Flag is the on/off state: Lw_Deal_On treats odd as off and hides the controls,
	 * and even as on.
	 */
	private int Flag = 0;
	/**
	 * Press counter of the turnround button; only flag_f % 3 matters, and that remainder is what
	 * gets saved and restored.
	 */
	private int flag_f = 0;
	/**
	 * Starts at 0, which equals ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so gravity input is not
	 * negated until ManualClick switches to reverse landscape.
	 */
	private int screenOrientation = 0;
	private int Sensor_X = 0;
	private int Sensor_Y = 0;

	private ImageView lw_ufo_middom_left = null;
	private ImageView lw_ufo_middom_right = null;
	private ImageView lw_ufo_middom_bg = null;
	private RelativeLayout lw_ufo_middom = null;

	private ImageView lw_ufo_leftbottom_bg = null;
	private ImageView lw_ufo_leftbottom_left = null;
	private ImageView lw_ufo_leftbottom_right = null;
	private RelativeLayout lw_ufo_left_bottom = null;

	/**
	 * Copied from buf[1] in Init; odd lets the accelerometer flip the screen orientation and hides
	 * the manual turn button, even shows that button.
	 */
	private int Flag_Sensor = 0;

	/**
	 * Replaced by the preference data in onCreate before Init reads buf[1].
	 */
	private int[] buf = new int[10];
	private float percentage = 0;
	/**
	 * Either 0 or 1 from preferences; 1 selects the alternate coordinates in every Repaint_ method
	 * and Lw_Set_Rudder, and makes gravity taps increment gx_rudder.Gr_Flag instead of clearing
	 * it.
	 */
	private int hand_flag = 0;
	private int isThrottleButton;

	private ImageView AD = null, aKeyToReturn = null;
	private ImageView wifiLogo = null;

	/** 定义SDL回调逻辑中的全局变量、属性设置函数 */
	protected static ViewGroup mLayout;
	/**
	 * ShowTextInputTask adds mTextEdit to mLayout on first use and reuses it afterwards;
	 * SDLCommandHandler hides it again.
	 */
	protected static View mTextEdit;

	/**
	 * Set at the end of onCreate; the static entry points setActivityTitle, sendMessage,
	 * showTextInput, getContext and handleNativeExit all go through it.
	 */
	protected static gxSelectUFOActivity mSingleton;

	/**
	 * Set to the surface size in surfaceChanged.
	 */
	protected static float mWidth, mHeight;
	// Main components
	protected static Thread mSDLThread;

	/**
	 * Filled by getScreenResolution and handed to the native screenChange when the configuration
	 * changes.
	 */
	public static int screenWidth, screenHeight;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Window features must be requested before setContentView, so the title bar is removed
		// before either layout is inflated.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Both the static context and mSingleton point at this instance, so static native
		// callbacks can reach it.
		context = this;
		objSDLInfo = new gxSelectUFOActivity();

		if (1 == isPlayBack) {
			setTitle("Playback");
			setContentView(R.layout.playback_video);
			mSurface = (SurfaceView) findViewById(R.id.surfaceViewPB);
			// In playback the surface itself takes touches, and onTouch toggles controlLayout on
			// each finger lift.
			mSurface.setOnTouchListener(this);

			mSeekBar = (SeekBar) findViewById(R.id.seekBarProgress);
			// Progress runs from 0 to 10000 so the handler can set fine fractions; the end of a
			// drag is rescaled to 0 to 100 for jumpPlayBack.
			mSeekBar.setMax(SEEKBAR_MAX_NUM);
			mSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
			mPBCurrentTime = (TextView) findViewById(R.id.pbCurrentTime);
			mPBStopTime = (TextView) findViewById(R.id.pbStopTime);
			tvPBSpeed = (TextView) findViewById(R.id.tvPBSpeed);
			btnPBPlay = (ImageView) findViewById(R.id.btnPBPlay);
			btnPBSpeedDown = (ImageView) findViewById(R.id.btnPBSpeedDown);
			btnPBSpeedUp = (ImageView) findViewById(R.id.btnPBSpeedUp);

			btnPBPlay.setOnClickListener(pbPlayListener);
			btnPBSpeedDown.setOnClickListener(pbSpeedDownListener);
			btnPBSpeedUp.setOnClickListener(pbSpeedUpListener);

			controlLayout = (RelativeLayout) findViewById(R.id.control);

		} else {
			
			// Each APP variant inflates its own layout, and Init and AddListener then look up the
			// same view IDs in whichever layout was chosen.
			if(ConfigureParameter.APP == ConfigureUtil.RASTAR_WIFIUFO){
				setContentView(R.layout.gx_ufo_rastar);
			}else if(ConfigureParameter.APP == ConfigureUtil.GM_WIFIUFO){
				setContentView(R.layout.gx_ufo_gm);
			}else if(ConfigureParameter.APP == ConfigureUtil.SM_UFO){
				setContentView(R.layout.gx_ufo_sm);
			}else if(ConfigureParameter.APP == ConfigureUtil.KY_UFO){
				setContentView(R.layout.gx_ufo_keyu_xinxun);
			}else if(ConfigureParameter.APP == ConfigureUtil.PNJ_DRONE){
				setContentView(R.layout.gx_ufo_pnj);
			}else if(ConfigureParameter.APP == ConfigureUtil.SJ_RC){
				setContentView(R.layout.gx_ufo_sj);
			}else{
				setContentView(R.layout.gx_ufo);
			}
			
			// The raw pixel size of the display; every later layout calculation scales from these
			// two values.
			DisplayMetrics dm = getResources().getDisplayMetrics();
			Width = dm.widthPixels;
			Height = dm.heightPixels;
			getScreenResolution();

			media = new Media(this.getApplicationContext());

			preferenServer = new gx_PreferenServer(this);
			// Must come before Init, because Init copies buf[1] into Flag_Sensor.
			buf = preferenServer.Get_Data();

			hand_flag = preferenServer.Get_Hand_Flag();
			
			isThrottleButton = preferenServer.getThrottleButtonSwitch();

			// Init looks up the views, creates wifi and sets Flag_Sensor, and AddListener,
			// Lw_Deal_FlagSensor and register all depend on those, so the order of these calls
			// matters.
			this.Init();
			this.Init_Sensor();
			this.AddListener();

			this.Lw_Deal_FlagSensor();

			// Stores 0 under the key index in the save preferences file each time the control
			// screen is created.
			this.WriteSharedPreferences(0);
			mSurface = (SurfaceView) findViewById(R.id.surfaceView1);
			tvForBUG = (TextView) findViewById(R.id.tvForBUG);
			/* 初始化W60画面 */
			initW60Api();
			// wifi is created inside Init, so the receiver can only be registered after it.
			this.register(); /* 注册wifi广播 */

			// For these variants the controls start switched off: Flag becomes 1 and Lw_Deal_On
			// takes its odd branch, unless a pointer is already on the rudder, in which case Flag
			// drops back to 0.
			if (ConfigureParameter.APP == ConfigureUtil.GX_UFO
					|| ConfigureParameter.APP == ConfigureUtil.SKYLINE
					|| ConfigureParameter.APP == ConfigureUtil.SM_UFO
					|| ConfigureParameter.APP == ConfigureUtil.PNJ_DRONE
					|| ConfigureParameter.APP == ConfigureUtil.SJ_RC) {
				Flag++;
				this.Lw_Deal_On();
			}
			
			if (ConfigureParameter.APP == ConfigureUtil.SJ_RC) {
				// For this variant the percentage that Relayout restored from preferences is
				// overridden with 1.0.
				gx_rudder.Set_Percentage(1.0f);
			}
		}

		getScreenResolution();
		nativeCallBack();
		// Assigned before the holder callback is added, so the surface callbacks and the static
		// entry points find this instance.
		mSingleton = this;

		SurfaceHolder holder = mSurface.getHolder();
		holder.addCallback(this);

		// Runs on the UI thread: NOTIFY_QUIT quits native playback, UPDATE_PROGRESS refreshes the
		// time labels and seek bar, and MENU_GONE hides the playback control strip.
		handler = new Handler() {
			// Makes the native record-time query happen once per handler, on the first nonzero
			// pts.
			boolean GetRecInfo = true;

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case NOTIFY_QUIT:
					quitVideoPlay();
					break;
				case UPDATE_PROGRESS:
					CurrentTime = getCurrentPts();
					// A pts of 0 is treated as no frame yet, so nothing is updated.
					if (0 != CurrentTime) {
						if (GetRecInfo) {

							getRecTimeInfo(objSDLInfo);

							PBStopTime = objSDLInfo.PBStopTime;
							PBStartTime = objSDLInfo.PBStartTime;
							// The length is the difference of the stop and start times divided by
							// 1000, and it is the denominator of the progress fraction below.
							PBVideoLen = (PBStopTime - PBStartTime)
									/ 1000;
							mPBStopTime.setText(formatTime(PBVideoLen));
							GetRecInfo = false;
						}

						int progress = 0;
						PBVideoCurLen = CurrentTime - PBStartTime / 1000;

						// Guards the division: with a zero or negative length, progress stays 0.
						// For example, a current length of 30 and a total of 120 give 30 * 10000 /
						// 120 = 2500, a quarter of the bar.
						if (0 < PBVideoLen) {
							progress = (int) (PBVideoCurLen
									* SEEKBAR_MAX_NUM / PBVideoLen);
						}

						mPBCurrentTime.setText(formatTime(PBVideoCurLen));
						mSeekBar.setProgress(progress);
					}
					break;
				case MENU_GONE:
					if (controlLayout != null)
						controlLayout.setVisibility(View.GONE);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		// Posting updateProgressThread once starts its self-reposting 200 ms loop, which feeds
		// UPDATE_PROGRESS to handler.
		if (1 == isPlayBack) {
			hPBUpdate = new Handler();
			hPBUpdate.post(updateProgressThread);
		} else {
			hRecTime = new Handler();
		}

		// Cleared so that, if the native thread ends on its own, the watcher thread started in
		// surfaceChanged finishes the activity; onDestroy sets it to true before its own teardown.
		mExitCalledFromJava = false;

		// The joystick handler class is picked by API level, HONEYCOMB_MR1 being API 12.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			mJoystickHandler = new SDLJoystickHandler_API12();
		} else {
			mJoystickHandler = new SDLJoystickHandler();
		}
	}

	/**
	 * 根据Flag_Sensor值设置手动转体按钮
	 * 
	 * @see #Flag_Sensor
	 */
	private void Lw_Deal_FlagSensor() {

		// Below Gingerbread only a notice dialog is shown, and the manual turn button keeps the
		// visibility its layout gave it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("").setMessage("该版本不支持此功能!")
					.setPositiveButton(android.R.string.ok, null);
			builder.show();

		} else {

			// Even Flag_Sensor shows the manual turn button and gives it a ManualClick, except for
			// one variant that leaves it untouched; odd hides it.
			if (Flag_Sensor % 2 == 0) {

				if (ConfigureParameter.APP != ConfigureUtil.SJ_RC) {
					lw_ufo_manualturnround.setVisibility(View.VISIBLE);
					lw_ufo_manualturnround.setOnClickListener(new ManualClick());
				}
			} else {

				lw_ufo_manualturnround.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * 注册传感器监听
	 */
	private void Init_Sensor() {

		sensormanager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		// Orientation sensors are looked up only when an accelerometer exists, and each loop
		// registers this activity for the default sensor of its type at the fastest rate;
		// onSensorChanged acts only on accelerometer events.
		List<Sensor> sensors = sensormanager
				.getSensorList(Sensor.TYPE_ACCELEROMETER);
		if (sensors != null && sensors.size() != 0) {
			for (Sensor sensor : sensors) {
				sensormanager.registerListener(this, sensormanager
						.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
						SensorManager.SENSOR_DELAY_FASTEST);
			}

			sensors = sensormanager.getSensorList(Sensor.TYPE_ORIENTATION);

			if (sensors != null && sensors.size() != 0) {
				for (Sensor sensor : sensors) {
					sensormanager.registerListener(this, sensormanager
							.getDefaultSensor(Sensor.TYPE_ORIENTATION),
							SensorManager.SENSOR_DELAY_FASTEST);
				}
			}
		}
	}

	/**
	 * Sizes the LED image as a square reaching from the top bar into the sticks and centres it on
	 * the gap between the two sticks. Its side is rudderTopMargin minus the top bar height plus a
	 * third of the rudder height; margin 100, bar 68 and rudder 306 give 100 - 68 + 102 = 134, and
	 * a left margin of twoRudderMiddleX - 67. It needs Lw_Set_Rudder to have run first, which the
	 * layout listener in Init ensures.
	 */
	private void initLedImageView(int topposHeight) {

		int viewHeight = rudderTopMargin - topposHeight + rudderHeight * 4
				/ 12;
		int viewWidth = viewHeight;
		int leftMargin = twoRudderMiddleX - viewHeight / 2;

		LayoutParams lp = (LayoutParams) ledImageView.getLayoutParams();
		lp.setMargins(leftMargin, 0, 0, 0);
		lp.width = viewWidth;
		lp.height = viewHeight;
		ledImageView.setLayoutParams(lp);
	}

	/**
	 * UI元素初始化
	 */
	private void Init() {
		lw_ufo_back = (ImageView) this.findViewById(R.id.lw_ufo_back);
		lw_ufo_photo = (ImageView) this.findViewById(R.id.lw_ufo_photo);
		lw_ufo_video = (ImageView) this.findViewById(R.id.lw_ufo_video);
		lw_ufo_review = (ImageView) this.findViewById(R.id.lw_ufo_review);
		lw_ufo_gra = (ImageView) this.findViewById(R.id.lw_ufo_gra);
		lw_ufo_on = (ImageView) this.findViewById(R.id.lw_ufo_on);
		lw_ufo_turnround = (ImageView) this.findViewById(R.id.lw_ufo_turnround);
		lw_ufo_manualturnround = (ImageView) this
				.findViewById(R.id.lw_ufo_manualturnround);

		// The 360 button is looked up and wired only for these two variants, so lw_ufo_360 stays
		// null for every other variant.
		if (ConfigureParameter.APP == ConfigureUtil.GM_WIFIUFO
				|| ConfigureParameter.APP == ConfigureUtil.GD_WIFIUFO) {

			lw_ufo_360 = (ImageView) this.findViewById(R.id.lw_ufo_360);
			lw_ufo_360.setVisibility(View.VISIBLE);
			lw_ufo_360.setOnClickListener(turnround360ButtonClickListener);
		}

		lw_ufo_bg = (ImageView) this.findViewById(R.id.lw_ufo_bg);

		lw_ufo_time = (TextView) this.findViewById(R.id.lw_ufo_time);
		lw_ufo_left = (ImageView) this.findViewById(R.id.lw_ufo_left);
		lw_ufo_right = (ImageView) this.findViewById(R.id.lw_ufo_right);
		lw_ufo_wt_bg = (ImageView) this.findViewById(R.id.lw_ufo_wt_bg);
		lw_ufo_bottompos = (RelativeLayout) this
				.findViewById(R.id.lw_ufo_bottomtops);

		// View positions are known only after the first layout pass, so the time label is placed
		// from the video button's left edge in a one-shot listener that removes itself. Text size
		// grows by one per 800 px of width; 1600 px gives 17.
		ViewTreeObserver vto1 = lw_ufo_video.getViewTreeObserver();
		vto1.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				lw_ufo_video.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				int left = lw_ufo_video.getLeft();
				lp = (RelativeLayout.LayoutParams) lw_ufo_time.getLayoutParams();
				lp.setMargins(left, 0, 0, 0);
				lw_ufo_time.setTextSize((Width / 800) + 15);

			}
		});
		lw_ufo_toppos = (ViewGroup) this.findViewById(R.id.lw_ufo_toppos);
		lw_ufo_wt_left = (ImageView) this.findViewById(R.id.lw_ufo_wt_left);
		lw_ufo_wt_right = (ImageView) this.findViewById(R.id.lw_ufo_wt_right);
		// Uses the same one-shot pattern: the rudder is initialised with the top bar's bottom
		// edge, and the sticks are laid out only once that bar has been measured; initLedImageView
		// then reads the fields that Lw_Set_Rudder has just set.
		ViewTreeObserver vto = lw_ufo_toppos.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				lw_ufo_toppos.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				int height = lw_ufo_toppos.getMeasuredHeight();
				int bottom = lw_ufo_toppos.getBottom();
				gx_rudder.init(bottom);
				gxSelectUFOActivity.this.Lw_Set_Rudder();
				
				if(ConfigureParameter.APP == ConfigureUtil.RASTAR_WIFIUFO){
					gxSelectUFOActivity.this.initLedImageView(height);
				}
					
			}
		});
		lw_ufo_middom = (RelativeLayout) this.findViewById(R.id.lw_ufo_middom);
		lw_ufo_middom_left = (ImageView) this
				.findViewById(R.id.lw_ufo_middom_left);
		lw_ufo_middom_right = (ImageView) this
				.findViewById(R.id.lw_ufo_middom_right);
		lw_ufo_middom_bg = (ImageView) this
				.findViewById(R.id.lw_ufo_middom_bg);
		lw_ufo_left_bottom = (RelativeLayout) this
				.findViewById(R.id.lw_ufo_left_bottom);
		lw_ufo_leftbottom_bg = (ImageView) this
				.findViewById(R.id.lw_ufo_leftbottom_bg);
		lw_ufo_leftbottom_right = (ImageView) this
				.findViewById(R.id.lw_ufo_leftbottom_right);
		lw_ufo_leftbottom_left = (ImageView) this
				.findViewById(R.id.lw_ufo_leftbottom_left);
		lw_ufo_midpos = (RelativeLayout) this.findViewById(R.id.lw_ufo_midpos);
		lw_ufo_state = (RelativeLayout) this.findViewById(R.id.lw_ufo_state);
		lw_ufo_rudder_layout = (RelativeLayout) this.findViewById(R.id.lw_ufo_rudder_layout);
		gx_rudder = (gx_Rudder) findViewById(R.id.lw_ufo_rudder);
		ledImageView = (ImageView) findViewById(R.id.led_image_view);
		if(ConfigureParameter.APP == ConfigureUtil.KY_UFO){
			AD = (ImageView) findViewById(R.id.ufo_ad);
			AD.setOnClickListener(ADOnClickListener);
			aKeyToReturn = (ImageView) findViewById(R.id.ufo_fly_back);
			aKeyToReturn.setOnClickListener(aKeyToReturnOnClickListener);
		}
		if(ConfigureParameter.APP == ConfigureUtil.SJ_RC){
			wifiLogo = (ImageView) findViewById(R.id.wifi_logo);
		}
		// wifi must exist before Relayout, because initPositionControlPercentage at its end calls
		// wifi.SetPower.
		wifi = new bellaRex_Manager(this, lw_ufo_state, 2, lw_ufo_ring);
		// Flag_Sensor comes from the saved buffer, so Lw_Deal_FlagSensor in onCreate reflects the
		// stored setting.
		Flag_Sensor = buf[1];
		// Relayout runs last because it touches every view looked up above, as well as
		// preferenServer, gx_rudder and wifi.
		this.Relayout();

	}

	/**
	 * 广告及返航按钮点击事件处理
	 */
	private OnClickListener ADOnClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// Toggles the flag exposed through getADFlag and swaps the icon; nothing else changes.
			adSwitch = !adSwitch;
			if(adSwitch){
				AD.setImageResource(R.drawable.aden);
			}else{
				AD.setImageResource(R.drawable.ad_selector);
			}
		}
	};
	private OnClickListener aKeyToReturnOnClickListener = new OnClickListener(){
		@Override
		public void onClick(View arg0) {
			// Turning return-home off always works; turning it on needs a nonzero throttle,
			// otherwise a toast asks for throttle and the flag stays off.
			if(aKeyToReturnSwitch){
				aKeyToReturn.setImageResource(R.drawable.fly_back_selector);
				aKeyToReturnSwitch = !aKeyToReturnSwitch;
			}else{
				if(gxSelectUFOActivity.this.getRudderThrovalue() != 0){
					aKeyToReturn.setImageResource(R.drawable.fly_backen);
					aKeyToReturnSwitch = !aKeyToReturnSwitch;
				}else{
					Toast.makeText(gxSelectUFOActivity.this, "Please push throttle forward", Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	
	/**
	 * 添加注册
	 */
	public void register() {
		// Listens for Wi-Fi network, scan, supplicant, signal-strength and state broadcasts plus a
		// custom connected action, all delivered to the manager's receiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);// 扫描的工作结束广播
		intentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION); // 网络结构或配置的变化，如添加或者删除了网络，广播
		intentFilter.addAction("connected");
		intentFilter
				.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION); // 新增wifi状态的变化广播
		intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION); // 信号强度的变化广播
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION); // Wifi状态变化广播

		this.registerReceiver(wifi.lw_wifi_broadcast, intentFilter);
		wifiRegistered = true;

	}

	/**
	 * 设置按钮监听
	 */
	private void AddListener() {

		// Each button gets its own ClickListener, which dispatches on the view ID; for one variant
		// the on/off button gets no listener.
		lw_ufo_back.setOnClickListener(new ClickListener());
		lw_ufo_photo.setOnClickListener(new ClickListener());
		lw_ufo_video.setOnClickListener(new ClickListener());
		lw_ufo_review.setOnClickListener(new ClickListener());
		lw_ufo_gra.setOnClickListener(new ClickListener());
		if (ConfigureParameter.APP != ConfigureUtil.SM_UFO)
			lw_ufo_on.setOnClickListener(new ClickListener());
		lw_ufo_turnround.setOnClickListener(new ClickListener());

	}

	/**
	 * 返回键处理
	 */
	private void Lw_Deal_Back() {
		// Ignored while the rudder reports a pointer down. StartIntent finishes this activity and
		// opens the home screen, and the native teardown after it still runs in this method;
		// playback releases the AudioTrack instead of logging out.
		if (!gx_rudder.hasPointerTouch()) {

			StartIntent(Gx_HomeActivity.class);

			if (1 == isPlayBack) {
				if (mAudioTrack != null) {
					mAudioTrack.stop();
					mAudioTrack.release();
					mAudioTrack = null;
				}
				stopSerial(userID);
				stopTalkThread();
				quitVideoPlay();
			} else {
				stopSerial(userID);
				logout(userID);
				stopTalkThread();
				quitVideoPlay();
			}
		}

	}

	/**
	 * 拍照键处理
	 */
	public void Lw_Deal_Photo() {

		// Needs a live link; the sound from media.Play comes before the photo request, and
		// takePhotoFlag stays true until setTakePhotoFlagDisable clears it.
		if (wifi.connectingAvailable) {
			media.Play();
			wifi.Lw_Take_Photo();
			takePhotoFlag = true;
		} else {
			Toast.makeText(this, "Please connect to the WiFi Video Board first!", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 视频键处理
	 */
	public void Lw_Deal_Video() {

		if (wifi.connectingAvailable) {
			// rec_fg is both the toggle state and the counter thread's loop condition, so clearing
			// it in the stop branch also ends that thread within about one 5 ms sleep.
			if (rec_fg == false) {
				rec_fg = true;
				lw_ufo_video.setImageResource(R.drawable.videoen);
				lw_ufo_time.setVisibility(View.VISIBLE);
				wifi.Lw_Recording();
				recordingFlag = true;
				// Starts the handle/runnable loop that repaints lw_ufo_time. Its runnable and
				// message must both be removed when recording stops, or it keeps reposting.
				handle.post(runnable);
				time_count = 0;
				recordStart = System.currentTimeMillis();
				lw_ufo_time.setText("00:00");
				new Thread() {
					@Override
					public void run() {
						while (rec_fg) {
							try {
								Thread.sleep(5);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							time_count = (System.currentTimeMillis() - recordStart) / 5;
							// A tick is 5 ms of the clock, not a sleep, so 200 ticks count as one
							// second. time_4 and time_3 are the minute digits, time_2 and time_1
							// the second digits. Example: 13000 ticks gives time 65, shown as
							// "01:05". Above 99 minutes, time_4 grows past one digit.
							time = (int) (time_count / 200);
							time_1 = (time % 60) % 10;
							time_2 = (time % 60) / 10;
							time_3 = (time / 60) % 10;
							time_4 = (time / 60) / 10;
						}
					}
				}.start();
			} else {
				// Removing every callback and message of handle ends the repaint loop; the counter
				// thread exits by itself once it sees rec_fg false.
				rec_fg = false;
				lw_ufo_video.setImageResource(R.drawable.videodis);
				lw_ufo_time.setVisibility(View.GONE);
				wifi.Lw_Recording_Stop();
				recordingFlag = false;
				handle.removeCallbacksAndMessages(null);
				time_count = 0;
				lw_ufo_time.setText("00:00");
			}
		} else {
			Toast.makeText(this, "Please connect to the WiFi Video Board first!", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/** 更新表示转体按钮label值的全局变量 */
	public void Lw_deal_Flag() {
		// Each press moves the remainder 1, 2, 0 in turn: 1 gives 1.05 with bit 3 cleared, 2 gives
		// 0.5 with bit 3 set, and 0 gives 0.8 with bit 3 cleared. For example, flag_f 3 becomes 4,
		// and 4 % 3 = 1 selects 1.05.
		flag_f++;

		if (flag_f % 3 == 1) {
			if (ConfigureParameter.APP == ConfigureUtil.GM_WIFIUFO) {
				lw_ufo_turnround.setImageResource(R.drawable.bai_selector);
			} else {
				lw_ufo_turnround.setImageResource(R.drawable.bai);
			}
			percentage = 1.05f;
			// 0xF7 clears bit 3 (value 8) and keeps the other low bits.
			flagvalue = flagvalue & 0xF7;
		} else if (flag_f % 3 == 0) {
			if (ConfigureParameter.APP == ConfigureUtil.GM_WIFIUFO) {
				lw_ufo_turnround.setImageResource(R.drawable.liu_selector);
			} else {
				lw_ufo_turnround.setImageResource(R.drawable.liu);
			}
			percentage = 0.8f;
			flagvalue = flagvalue & 0xF7;
		} else {
			if (ConfigureParameter.APP == ConfigureUtil.GM_WIFIUFO) {
				lw_ufo_turnround.setImageResource(R.drawable.san_selector);
			} else {
				lw_ufo_turnround.setImageResource(R.drawable.san);
			}
			percentage = 0.5f;
			flagvalue = flagvalue | 8;

		}
		gx_rudder.Set_Percentage(percentage);
		wifi.SetPower(flagvalue);

		// Only the remainder is saved, so initPositionControlPercentage restores the same mode on
		// the next start.
		preferenServer.savePositionControlPercentageFactor(flag_f % 3);
	}

	/**
	 * Sets bit 0 of flagvalue and swaps the ring icon unless the manager's sllor_flag is set; the
	 * bit reaches the device only on the next wifi.SetPower call.
	 */
	private void Lw_Deal_Ring() {
		if (!wifi.sllor_flag) {
			flagvalue = flagvalue | 1;
			lw_ufo_ring.setImageResource(R.drawable.turnround2);
		}
	}

	/**
	 * 陀螺仪模式按钮处理
	 */
	public void Lw_Deal_Gra() {
		// gravity_fg decides whether onSensorChanged drives the rudder, and gravityControlling
		// mirrors it for the 360 listener; on one variant, turning gravity on also turns 360 off.
		if (gravity_fg) {
			gravity_fg = false;
			if (ConfigureParameter.APP == ConfigureUtil.GM_WIFIUFO) {
				lw_ufo_gra.setImageResource(R.drawable.gravity_selector);
			} else {
				lw_ufo_gra.setImageResource(R.drawable.gravitydis);
			}
			gravityControlling = false;
		} else {
			gravity_fg = true;
			lw_ufo_gra.setImageResource(R.drawable.gravityen);
			gravityControlling = true;
			if (ConfigureParameter.APP == ConfigureUtil.GM_WIFIUFO) {
				setTurnaround360Enable(false);
			}
		}
	}

	/**
	 * 回放键处理
	 */
	private void Lw_Deal_Review() {
		// Like Back but opens the list screen and leaves the serial link alone; ignored while a
		// pointer is on the rudder.
		if (!gx_rudder.hasPointerTouch()) {
			StartIntent(gx_Select_ListActivity.class);

			if (1 == isPlayBack) {
				if (mAudioTrack != null) {
					mAudioTrack.stop();
					mAudioTrack.release();
					mAudioTrack = null;
				}
				stopTalkThread();
				quitVideoPlay();
			} else {
				logout(userID);
				stopTalkThread();
				quitVideoPlay();
			}
		}
	}

	/**
	 * 设备开关键处理
	 */
	private void Lw_Deal_On() {
		int flag_c = 0;

		// The toggle is ignored while a finger is on the rudder, and the caller's increment of
		// Flag is taken back, so the next press still alternates correctly.
		if (!gx_rudder.hasPointerTouch()) {
			// Odd Flag shows the off icon and hides every stick and bar view. For three variants
			// it also pauses control on the manager, leaves gravity mode, sets throvalue to 0 and
			// calls updateThrottleDobber.
			if (Flag % 2 == 1) {
				if (ConfigureParameter.APP == ConfigureUtil.GM_WIFIUFO) {
					lw_ufo_on.setImageResource(R.drawable.off_icon_selector);
				} else {
					lw_ufo_on.setImageResource(R.drawable.off_icon);
				}
				lw_ufo_left.setVisibility(View.INVISIBLE);
				lw_ufo_right.setVisibility(View.INVISIBLE);
				lw_ufo_wt_bg.setVisibility(View.INVISIBLE);
				lw_ufo_wt_left.setVisibility(View.INVISIBLE);
				lw_ufo_wt_right.setVisibility(View.INVISIBLE);
				lw_ufo_middom_bg.setVisibility(View.INVISIBLE);
				lw_ufo_middom_left.setVisibility(View.INVISIBLE);
				lw_ufo_middom_right.setVisibility(View.INVISIBLE);
				lw_ufo_leftbottom_bg.setVisibility(View.INVISIBLE);
				lw_ufo_leftbottom_left.setVisibility(View.INVISIBLE);
				lw_ufo_leftbottom_right.setVisibility(View.INVISIBLE);

				if (ConfigureParameter.APP == ConfigureUtil.GX_UFO
						|| ConfigureParameter.APP == ConfigureUtil.SKYLINE
						|| ConfigureParameter.APP == ConfigureUtil.PNJ_DRONE) {

					wifi.setControlPause(true);

					if (hand_flag == 1) {
						// Gr_Flag follows hand_flag the same way as in the gravity button handler:
						// it is incremented for 1 and reset to 0 otherwise.
						gx_rudder.Gr_Flag++;
					} else {
						gx_rudder.Gr_Flag = 0;
					}

					gravity_fg = false;
					lw_ufo_gra.setImageResource(R.drawable.gravitydis);
					gx_rudder.throvalue = 0;
					gx_rudder.updateThrottleDobber();
				}
				
				if(ConfigureParameter.APP == ConfigureUtil.RASTAR_WIFIUFO){
					ledImageView.setVisibility(View.INVISIBLE);
				}
				
				flag_c = 0;
			} else {
				if (ConfigureParameter.APP == ConfigureUtil.GM_WIFIUFO) {
					lw_ufo_on.setImageResource(R.drawable.on_icon_selector);
				} else {
					lw_ufo_on.setImageResource(R.drawable.on_icon);
				}
				lw_ufo_left.setVisibility(View.VISIBLE);
				lw_ufo_right.setVisibility(View.VISIBLE);
				lw_ufo_wt_bg.setVisibility(View.VISIBLE);
				lw_ufo_wt_left.setVisibility(View.VISIBLE);
				lw_ufo_wt_right.setVisibility(View.VISIBLE);
				lw_ufo_middom_bg.setVisibility(View.VISIBLE);
				lw_ufo_middom_left.setVisibility(View.VISIBLE);
				lw_ufo_middom_right.setVisibility(View.VISIBLE);
				lw_ufo_leftbottom_bg.setVisibility(View.VISIBLE);
				lw_ufo_leftbottom_left.setVisibility(View.VISIBLE);
				lw_ufo_leftbottom_right.setVisibility(View.VISIBLE);

				if (ConfigureParameter.APP == ConfigureUtil.GX_UFO
						|| ConfigureParameter.APP == ConfigureUtil.SKYLINE
						|| ConfigureParameter.APP == ConfigureUtil.PNJ_DRONE) {
					wifi.setControlPause(false);
				}
				
				if(ConfigureParameter.APP == ConfigureUtil.RASTAR_WIFIUFO){
					ledImageView.setVisibility(View.VISIBLE);
				}
				flag_c = 1;
			}
			// Tells the rudder the new state: 1 for on, 0 for off.
			this.gx_rudder.Set_Flag(flag_c);
		} else {
			Flag--;
		}
	}

	/**
	 * 布局初始化
	 * 
	 * @see #Lw_Repaint_Top
	 * @see #Repaint_Bottom_Bg
	 * @see #Repaint_Bottom_Left
	 * @see #Repaint_Bottom_Right
	 * @see #Repaint_Bottom1_Bg
	 * @see #Repaint_Bottom1_Left
	 * @see #Repaint_Bottom1_Right
	 * @see #Repaint_Bottom2_Bg
	 * @see #Repaint_Bottom2_Left
	 * @see #Repaint_Bottom2_Right
	 */
	// 调整屏幕；初始化标志位。
	private void Relayout() {

		int i;

		// These variants keep the layout's own top buttons and only set the top bar height to
		// 68/480 of the screen, so 720 px gives 68 * 720 / 480 = 102; the others place eight top
		// buttons by index through Lw_Repaint_Top.
		if (ConfigureParameter.APP == ConfigureUtil.GM_WIFIUFO
				|| ConfigureParameter.APP == ConfigureUtil.SM_UFO
				|| ConfigureParameter.APP == ConfigureUtil.KY_UFO
				|| ConfigureParameter.APP == ConfigureUtil.PNJ_DRONE
				|| ConfigureParameter.APP == ConfigureUtil.SJ_RC) {

			lp = (RelativeLayout.LayoutParams) lw_ufo_toppos.getLayoutParams();

			lp.height = 68 * Height / 480;
			lw_ufo_toppos.setLayoutParams(lp);
		} else {
			for (i = 0; i < 8; i++) {
				this.Lw_Repaint_Top(i, false);
			}

			// Puts the 360 button at x 639/800 and y 5/480 for this variant; it is removed first
			// because addView rejects a view that already has a parent.
			if (ConfigureParameter.APP == ConfigureUtil.GD_WIFIUFO) {

				ImageView ImgView = lw_ufo_360;

				lp = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.width = 75 * Width / 800;
				lp.height = 68 * Height / 480;

				img_x = 639 * Width / 800;
				img_y = 5 * Height / 480;

				lp.setMargins(img_x, img_y, 0, 0);

				// 最后，重画控件
				lw_ufo_toppos.removeView(ImgView); // 重画要先remove
				lw_ufo_toppos.addView(ImgView, lp);
			}

		}
		// The nine repaint calls are independent: each builds its own params from Width, Height
		// and hand_flag and re-adds a single view.
		this.Repaint_Bottom_Bg();
		this.Repaint_Bottom_Left();
		this.Repaint_Bottom_Right();
		this.Repaint_Bottom1_Bg();
		this.Repaint_Bottom1_Left();
		this.Repaint_Bottom1_Right();
		this.Repaint_Bottom2_Bg();
		this.Repaint_Bottom2_Left();
		this.Repaint_Bottom2_Right();
		// Runs last because it needs gx_rudder and wifi from Init and sets the turnround icon that
		// Lw_Repaint_Top placed.
		initPositionControlPercentage();
	}

	/**
	 * 根据保存的flag值初始化姿态系数
	 * 
	 * @see gx_Rudder#Set_Percentage(float)
	 */
	private void initPositionControlPercentage() {
		// Applies the remainder saved by Lw_deal_Flag or onPause without incrementing it, then
		// pushes the percentage to the rudder and the bit to the manager.
		flag_f = preferenServer.getPositionControlPercentageFactor();
		if (flag_f % 3 == 1) {
			if (ConfigureParameter.APP == ConfigureUtil.GM_WIFIUFO) {
				lw_ufo_turnround.setImageResource(R.drawable.bai_selector);
			} else {
				lw_ufo_turnround.setImageResource(R.drawable.bai);
			}
			percentage = 1.05f;
			flagvalue = flagvalue & 0xF7;
		} else if (flag_f % 3 == 0) {
			if (ConfigureParameter.APP == ConfigureUtil.GM_WIFIUFO) {
				lw_ufo_turnround.setImageResource(R.drawable.liu_selector);
			} else {
				lw_ufo_turnround.setImageResource(R.drawable.liu);
			}
			percentage = 0.75f;
			flagvalue = flagvalue & 0xF7;
		} else {
			if (ConfigureParameter.APP == ConfigureUtil.GM_WIFIUFO) {
				lw_ufo_turnround.setImageResource(R.drawable.san_selector);
			} else {
				lw_ufo_turnround.setImageResource(R.drawable.san);
			}
			percentage = 0.5f;
			flagvalue = flagvalue | 8;
		}
		gx_rudder.Set_Percentage(percentage);
		wifi.SetPower(flagvalue);
	}

	/**
	 * 设置上部按钮布局及选择器
	 * 
	 * @param id
	 * @param pressed
	 *            按钮是否被按下
	 * @see #Get_Top_Img
	 * @see #Get_Position
	 */
	private void Lw_Repaint_Top(int id, boolean pressed) {
		ImageView ImgView;
		// Every top button is 75/800 of the width by 68/480 of the height; Get_Position writes
		// img_x and img_y for this id before they are used as margins.
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.width = 75 * Width / 800;
		lp.height = 68 * Height / 480;

		this.Get_Position(id);
		lp.setMargins(img_x, img_y, 0, 0);

		// For ids 2 to 5, Get_Top_Img also sets the button image as a side effect.
		ImgView = this.Get_Top_Img(id, pressed);

		/* 重画控件 */
		lw_ufo_toppos.removeView(ImgView);
		lw_ufo_toppos.addView(ImgView, lp);
	}

	// 设置时间布局

	private void Set_Time_Repaint() {

		// Places the time label right after the back and photo buttons by adding their widths, so
		// two 150 px buttons give a 300 px left margin.
		int leftMargin = 0;
		lp = (RelativeLayout.LayoutParams) lw_ufo_back.getLayoutParams();
		leftMargin += lp.width;

		lp = (RelativeLayout.LayoutParams) lw_ufo_photo.getLayoutParams();
		leftMargin += lp.width;

		lp = (RelativeLayout.LayoutParams) lw_ufo_time.getLayoutParams();
		lp.setMargins(leftMargin, 0, 0, 0);
		lw_ufo_time.setTextSize((Width / 800) + 15);

	}

	/**
	 * 转体系数条位置及大小处理
	 */
	private void Repaint_Bottom_Bg() {
		// The horizontal percentage bar background, 200/800 by 70/480 at y 430/480. With hand_flag
		// 0 its x depends on whether the screen is wider than 800 px; 1280 px gives 465 * 1280 /
		// 800 = 744.
		int bm_width, bm_height;

		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		bm_width = 200 * Width / 800;
		bm_height = 70 * Height / 480;
		if (hand_flag == 0) {

			if (Width > 800) {
				left_x = 465 * Width / 800;
				left_y = 430 * Height / 480;
			} else {
				left_x = 425 * Width / 800;
				left_y = 430 * Height / 480;
			}

		} else {

			left_x = 520 * Width / 800;
			left_y = 430 * Height / 480;

		}

		lp.setMargins(left_x, left_y, 0, 0);
		lp.width = bm_width;
		lp.height = bm_height;

		lw_ufo_bottompos.removeView(lw_ufo_wt_bg);
		lw_ufo_bottompos.addView(lw_ufo_wt_bg, lp);

	}

	/**
	 * Left arrow of the same bar, 34/800 by 50/480 at y 433/480, following the same three x cases
	 * as the background.
	 */
	private void Repaint_Bottom_Left() {
		int bm_width, bm_height;

		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		bm_width = 34 * Width / 800;
		bm_height = 50 * Height / 480;

		if (hand_flag == 0) {

			if (Width > 800) {
				left_x = 430 * Width / 800;
				left_y = 433 * Height / 480;
			} else {
				left_x = 385 * Width / 800;
				left_y = 433 * Height / 480;
			}
		} else {

			left_x = 480 * Width / 800;
			left_y = 433 * Height / 480;
		}

		lp.setMargins(left_x, left_y, 0, 0);
		lp.width = bm_width;
		lp.height = bm_height;

		lw_ufo_bottompos.removeView(lw_ufo_wt_left);
		lw_ufo_bottompos.addView(lw_ufo_wt_left, lp);

	}

	/**
	 * Right arrow of the same bar; with hand_flag 0 it sits 238/800 to the right of the left arrow
	 * in both width cases.
	 */
	private void Repaint_Bottom_Right() {
		int bm_width, bm_height;

		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		bm_width = 34 * Width / 800;
		bm_height = 50 * Height / 480;
		if (hand_flag == 0) {

			if (Width > 800) {
				left_x = 668 * Width / 800;
				left_y = 433 * Height / 480;
			} else {
				left_x = 623 * Width / 800;
				left_y = 433 * Height / 480;
			}
		} else {

			left_x = 725 * Width / 800;
			left_y = 433 * Height / 480;
		}

		lp.setMargins(left_x, left_y, 0, 0);
		lp.width = bm_width;
		lp.height = bm_height;

		lw_ufo_bottompos.removeView(lw_ufo_wt_right);
		lw_ufo_bottompos.addView(lw_ufo_wt_right, lp);

	}

	/**
	 * Background of the second bottom bar on the left half; hand_flag 1 shifts it right by 55/800,
	 * and it has no wide-screen case.
	 */
	private void Repaint_Bottom2_Bg() {
		int bm_width, bm_height;

		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		bm_width = 200 * Width / 800;
		bm_height = 70 * Height / 480;
		if (hand_flag == 0) {

			left_x = 80 * Width / 800;
			left_y = 430 * Height / 480;
		} else {

			left_x = 135 * Width / 800;
			left_y = 430 * Height / 480;
		}

		lp.setMargins(left_x, left_y, 0, 0);
		lp.width = bm_width;
		lp.height = bm_height;

		lw_ufo_left_bottom.removeView(lw_ufo_leftbottom_bg);
		lw_ufo_left_bottom.addView(lw_ufo_leftbottom_bg, lp);

	}

	/**
	 * Left arrow of the second bottom bar, with the same 55/800 shift for hand_flag 1.
	 */
	private void Repaint_Bottom2_Left() {
		int bm_width, bm_height;

		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		bm_width = 34 * Width / 800;
		bm_height = 50 * Height / 480;

		if (hand_flag == 0) {

			left_x = 40 * Width / 800;
			left_y = 433 * Height / 480;
		} else {

			left_x = 95 * Width / 800;
			left_y = 433 * Height / 480;
		}

		lp.setMargins(left_x, left_y, 0, 0);
		lp.width = bm_width;
		lp.height = bm_height;

		lw_ufo_left_bottom.removeView(lw_ufo_leftbottom_left);
		lw_ufo_left_bottom.addView(lw_ufo_leftbottom_left, lp);

	}

	/**
	 * Right arrow of the second bottom bar, 245/800 to the right of its left arrow.
	 */
	private void Repaint_Bottom2_Right() {
		int bm_width, bm_height;

		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		bm_width = 34 * Width / 800;
		bm_height = 50 * Height / 480;
		if (hand_flag == 0) {

			left_x = 285 * Width / 800;
			left_y = 433 * Height / 480;
		} else {

			left_x = 340 * Width / 800;
			left_y = 433 * Height / 480;
		}

		lp.setMargins(left_x, left_y, 0, 0);
		lp.width = bm_width;
		lp.height = bm_height;

		lw_ufo_left_bottom.removeView(lw_ufo_leftbottom_right);
		lw_ufo_left_bottom.addView(lw_ufo_leftbottom_right, lp);

	}

	/**
	 * Vertical bar on the right edge, 70/800 wide and 200/480 tall, moved to the left edge when
	 * hand_flag is 1.
	 */
	private void Repaint_Bottom1_Bg() {
		int bm_width, bm_height;

		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		bm_width = 70 * Width / 800;
		bm_height = 200 * Height / 480;

		if (hand_flag == 0) {

			left_x = 730 * Width / 800;
			left_y = 150 * Height / 480;
		} else {

			left_x = 10 * Width / 800;
			left_y = 150 * Height / 480;
		}

		lp.setMargins(left_x, left_y, 0, 0);
		lp.width = bm_width;
		lp.height = bm_height;

		lw_ufo_middom.removeView(lw_ufo_middom_bg);
		lw_ufo_middom.addView(lw_ufo_middom_bg, lp);

	}

	/**
	 * Upper arrow of the vertical bar at y 110/480, above the bar's top at 150/480.
	 */
	private void Repaint_Bottom1_Left() {
		int bm_width, bm_height;

		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		bm_width = 50 * Width / 800;
		bm_height = 34 * Height / 480;

		if (hand_flag == 0) {

			left_x = 740 * Width / 800;
			left_y = 110 * Height / 480;
		} else {

			left_x = 20 * Width / 800;
			left_y = 110 * Height / 480;
		}

		lp.setMargins(left_x, left_y, 0, 0);
		lp.width = bm_width;
		lp.height = bm_height;

		lw_ufo_middom.removeView(lw_ufo_middom_left);
		lw_ufo_middom.addView(lw_ufo_middom_left, lp);

	}

	/**
	 * Lower arrow of the vertical bar at y 355/480, just below the bar's end at 350/480.
	 */
	private void Repaint_Bottom1_Right() {
		int bm_width, bm_height;

		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		bm_width = 50 * Width / 800;
		bm_height = 34 * Height / 480;

		if (hand_flag == 0) {

			left_x = 740 * Width / 800;
			left_y = 355 * Height / 480;
		} else {

			left_x = 20 * Width / 800;
			left_y = 355 * Height / 480;
		}

		lp.setMargins(left_x, left_y, 0, 0);
		lp.width = bm_width;
		lp.height = bm_height;

		lw_ufo_middom.removeView(lw_ufo_middom_right);
		lw_ufo_middom.addView(lw_ufo_middom_right, lp);

	}

	/**
	 * 设置上部按钮图标及选择器
	 * 
	 * @param id
	 * @param pressed
	 *            按钮是否被按下
	 * @return 返回imageView对象
	 */
	// 通过ID号寻找对应ImageView
	private ImageView Get_Top_Img(int id, boolean pressed) {
		// Maps Relayout's index to a top button, and any unknown id falls back to the back button.
		// Relayout passes pressed false, so video, review and gravity show their off images and
		// the on/off button shows on_icon.
		ImageView ImgView;
		switch (id) {
		case 0:
			ImgView = lw_ufo_back;
			break;
		case 1:
			if (pressed)
				ImgView = lw_ufo_photo;
			else
				ImgView = lw_ufo_photo;
			break;
		case 2:
			if (pressed) {

				lw_ufo_video.setImageResource(R.drawable.videoen);
				ImgView = lw_ufo_video;
			} else {
				lw_ufo_video.setImageResource(R.drawable.videodis);
				ImgView = lw_ufo_video;
			}
			break;

		case 3:
			if (pressed) {
				lw_ufo_review.setImageResource(R.drawable.review_lighting);
				ImgView = lw_ufo_review;
			} else {
				lw_ufo_review.setImageResource(R.drawable.review);
				ImgView = lw_ufo_review;
			}
			break;
		case 4:
			if (pressed) {
				lw_ufo_gra.setImageResource(R.drawable.gravityen);
				ImgView = lw_ufo_gra;
			} else {
				lw_ufo_gra.setImageResource(R.drawable.gravitydis);
				ImgView = lw_ufo_gra;
			}
			break;
		case 5:
			if (pressed) {
				lw_ufo_on.setImageResource(R.drawable.off_icon);
				ImgView = lw_ufo_on;
			} else {
				lw_ufo_on.setImageResource(R.drawable.on_icon);
				ImgView = lw_ufo_on;
			}
			break;
		case 6:

			ImgView = lw_ufo_turnround;

			break;
		case 7:
			ImgView = lw_ufo_manualturnround;
			break;
		default:
			ImgView = lw_ufo_back;
			break;

		}
		return ImgView;
	}

	/**
	 * 上部按钮位置设置
	 * 
	 * @param id
	 */
	private void Get_Position(int id) {
		// For one variant the width is split into eight slots, and each 75/800 button is centred
		// in its slot: at 800 px the slot is 100, the margin (100 - 75) / 2 = 12, and id 3 sits at
		// 312. The others step 79/800 per id from 7/800, putting id 3 at 244. For id 2 the time
		// label position is also stored.
		if (ConfigureParameter.APP == ConfigureUtil.RASTAR_WIFIUFO) {
			img_y = 5 * Height / 480;

			int leftMargin = (Width / 8 - Width * 75 / 800) / 2;
			img_x = leftMargin + Width / 8 * id;

			if (id == 2) {
				time_x = (id * 89 + 12) * Width / 800;
				time_y = 61 * Height / 480;
			}
		} else {
			img_x = (id * 79 + 7) * Width / 800;
			img_y = 5 * Height / 480;

			if (id == 2) {

				time_x = (id * 89 + 12) * Width / 800;
				time_y = 61 * Height / 480;
			}
		}

	}

	/**
	 * 设置摇杆大小位置
	 * 
	 * @see gx_Rudder#Set_Rudder(int, int, int, int)
	 */

	private void Lw_Set_Rudder() {
		// Places both stick images, 300/800 by 306/480, at y 100/480, with the right one farther
		// right on screens wider than 800 px, then hands the two stick centres to gx_rudder.
		int[] bm_width = new int[2];
		int[] bm_height = new int[2];

		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		bm_width[0] = 300 * Width / 800;
		bm_height[0] = 306 * Height / 480;
		if (hand_flag == 0) {

			left_x = 30 * Width / 800;
			left_y = 100 * Height / 480;
		} else {

			left_x = 90 * Width / 800;
			left_y = 100 * Height / 480;
		}

		lp.setMargins(left_x, left_y, 0, 0);
		lp.width = bm_width[0];
		lp.height = bm_height[0];

		lw_ufo_midpos.removeView(lw_ufo_left);
		lw_ufo_midpos.addView(lw_ufo_left, lp);

		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		bm_width[1] = 300 * Width / 800;
		bm_height[1] = 306 * Height / 480;

		if (hand_flag == 0) {

			if (Width > 800) {
				right_x = 416 * Width / 800;
				right_y = 100 * Height / 480;
			} else {
				right_x = 370 * Width / 800;
				right_y = 100 * Height / 480;
			}
		} else {

			right_x = 470 * Width / 800;
			right_y = 100 * Height / 480;
		}

		lp.setMargins(right_x, right_y, 0, 0);
		lp.width = bm_width[1];
		lp.height = bm_height[1];
		lw_ufo_midpos.removeView(lw_ufo_right);
		lw_ufo_midpos.addView(lw_ufo_right, lp);

		int ld_x;
		int ld_y;
		int rd_x;
		int rd_y;
		
		// Centre of the gap between the sticks, read by initLedImageView. At 800 px with hand_flag
		// 0: left_x 30, right_x 370 and width 300 give 370 - (370 - 30 - 300) / 2 = 350.
		twoRudderMiddleX = right_x - (right_x - left_x - bm_width[0])/2;
		rudderTopMargin = right_y;
		rudderWidth = 300 * Width / 800;
		rudderHeight = 306 * Height / 480;

		// With hand_flag 0 the left centre sits 45/480 above the stick's bottom and the right
		// centre in its middle, and hand_flag 1 swaps which centre is low. At 480 px tall the low
		// y is 100 + 306 - 45 = 361 and the middle y is 100 + 153 = 253.
		if (hand_flag == 0) {

			ld_x = left_x + bm_width[0] / 2;
			ld_y = left_y + bm_height[0] - 45 * Height / 480;

			rd_x = right_x + bm_width[1] / 2;
			rd_y = right_y + bm_height[1] / 2;

		} else {

			ld_x = left_x + bm_width[0] / 2;
			ld_y = left_y + bm_height[0] / 2;

			rd_x = right_x + bm_width[1] / 2;
			rd_y = right_y + bm_height[1] - 45 * Height / 480;

		}

		gx_rudder.Set_Rudder(ld_x, ld_y, rd_x, rd_y);

	}

	private long mExitTime;

	/**
	 * 系统back键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		PackageManager pm = getPackageManager();
		pm.resolveActivity(
				new Intent(Intent.ACTION_MAIN)
						.addCategory(Intent.CATEGORY_HOME), 0);
		// Back is consumed by returning true, so the default handling is skipped; in control mode
		// StartIntent finishes this activity after the receiver and socket are closed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (1 == isPlayBack) {
				if (mAudioTrack != null) {
					mAudioTrack.stop();
					mAudioTrack.release();
					mAudioTrack = null;
				}

				nativeQuit();
				quitVideoPlay();
			} else {

				// 注销wifi广播
				unregister();

				// Stops only the repaint loop; the counter thread keeps running until onPause
				// clears rec_fg.
				if (rec_fg == true) {
					handle.removeCallbacksAndMessages(null);
				}
				wifi.Socket_Close();
				StartIntent(Gx_HomeActivity.class);
				stopSerial(userID);
				logout(userID);
				stopTalkThread();
				quitVideoPlay();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {

			resetMsgSendTime();

			if (controlLayout != null) {
				if (controlLayout.getVisibility() == View.GONE) {
					controlLayout.setVisibility(View.VISIBLE);
				} else {
					controlLayout.setVisibility(View.GONE);
				}
			}

		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			logout(userID);
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Start an unknown 3rd party activity <br>
	 */
	@SuppressWarnings("unused")
	private void startActivitySafely(Intent intent) {
		// NEW_TASK lets the intent start another application's activity; a missing target or a
		// refused permission shows a toast instead of throwing.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
		} catch (SecurityException e) {
			Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 退出提示框
	 */
	private void Exit_Procedure() {
		// Confirming closes the manager's socket, finishes, and kills the process, so nothing
		// after it runs; Cancel only dismisses.
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle("                       提  示！")
				.setMessage("  你是否要退出程序?")
				.setNeutralButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						wifi.Socket_Close();
						finish();
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertBuilder.create().show();
	}

	/**
	 * 启动Activity
	 * 
	 * @param target
	 *            启动的Activity
	 */
	private void StartIntent(@SuppressWarnings("rawtypes") Class target) {
		// Finishes first and then starts the target through the application context; the caller
		// keeps running after this returns, so its teardown still happens.
		finish();
		Intent intent = new Intent();
		intent.setClass(this.getApplicationContext(), target);
		startActivity(intent);
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Only the control screen has a preference store, so the factor is saved only when
		// isPlayBack is 0.
		if (isPlayBack == 0)
			preferenServer.savePositionControlPercentageFactor(flag_f % 3);
		if (rec_fg == true) {
			handle.removeCallbacksAndMessages(null);
			// The recording ends with the pause, and onResume starts a new one.
			if (wifi.connectingAvailable) {
				Lw_Deal_Video();
				recordOnResume = true;
			}
		}
		// Cleared even when no link was up, which ends any counter thread still looping.
		rec_fg = false;
		Log.e("data", "UFO  OnPause");

		isActivityForeground = false;

		// Each pause starts a new throttle thread, which stops as soon as onResume sets the
		// foreground flag.
		if (isPlayBack == 0)
			new Thread(throvalueSlowDownRunnable).start();

		handlePause(); // SDL相关函数

	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("", "onStop");
	}

	/**
	 * Filled by Lw_Set_Rudder and read by initLedImageView; they stay 0 until the first layout
	 * pass has placed the sticks.
	 */
	private int twoRudderMiddleX = 0;
	private int rudderTopMargin = 0;
	private int rudderWidth = 0;
	private int rudderHeight = 0;
	/** 退到后台时逐步减小油门值 */
	private Runnable throvalueSlowDownRunnable = new Runnable() {

		@Override
		public void run() {
			// Each 100 ms step subtracts 2% of the throttle value at pause time, or 2 when that
			// share truncates to 0, until the next step would go negative; values below 4 are left
			// alone. A start of 200 loses 4 per step and reaches 0 after 50 steps, about 5 s,
			// while a start of 40 loses 2 per step because 40 * 0.02 = 0.8 truncates to 0.
			int temp;
			int initThrovalue = gx_rudder.throvalue;
			if (gx_rudder.throvalue < 4) {
				return;
			}
			// The loop ends early once onResume sets isActivityForeground back to true.
			while (!isActivityForeground) {
				temp = gx_rudder.throvalue - (int) (initThrovalue * 0.02);
				if (temp < 0) {
					gx_rudder.throvalue = 0;
					return;
				} else if (temp != gx_rudder.throvalue) {
					gx_rudder.throvalue = temp;
				} else {
					temp = gx_rudder.throvalue - 2;
					if (temp < 0) {
						gx_rudder.throvalue = 0;
						return;
					} else {
						gx_rudder.throvalue = temp;
					}
				}
				// A fresh lock per step serves only as a 100 ms timed wait, since nothing ever
				// notifies it.
				final Object lock = new Object();
				synchronized (lock) {
					try {
						lock.wait(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("", "onDestroy");

		// Teardown order: repaint loop, receiver, then sensors and socket for the control screen,
		// serial link, and logout before joining the SDL thread. mExitCalledFromJava is set first
		// so the watcher thread does not call handleNativeExit.
		if (rec_fg == true) {
			handle.removeCallbacksAndMessages(null);
		}
		unregister();

		rec_fg = false;
		if (isPlayBack == 0) {
			sensormanager.unregisterListener(this);
			wifi.Socket_Close();
		}
		stopSerial(userID);

		Log.v("SDL", "onDestroy()");
		// Send a quit message to the application
		mExitCalledFromJava = true;

		logout(userID);

		// Now wait for the SDL thread to quit
		if (mSDLThread != null) {
			try {
				// Blocks the UI thread until the native main loop returns; the reference is
				// cleared afterwards whether or not the join succeeded.
				mSDLThread.join();
			} catch (Exception e) {
				Log.v("SDL", "Problem stopping thread: " + e);
			}
			mSDLThread = null;
		}

	}
	/**
	 * WIFI广播注销
	 */
	public void unregister() {
		// wifiRegistered makes a second call a no-op.
		if (wifiRegistered) {
			wifiRegistered = false;
			unregisterReceiver(wifi.lw_wifi_broadcast);
		}
	}
	// 线程
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Only messages with arg2 1, as sent by runnable, update the label, joining the four
			// digits as mm:ss.
			if (msg.arg2 == 1) {
				if (rec_fg == true) {
					lw_ufo_time.setText("" + time_4 + time_3 + ":" + time_2
							+ time_1);
				}
			}

			// Every message reposts the runnable, so this loop runs until
			// removeCallbacksAndMessages(null) is called. The time text changes only while rec_fg
			// is true.
			handle.post(runnable);
		}
	};
	/**
	 * Posted through handle, so it runs on the UI thread: it sleeps 2 ms there and sends the
	 * message that reposts it, which keeps the UI thread busy in this loop for as long as
	 * recording lasts.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			Message msg = new Message();
			msg.arg2 = 1;

			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handle.sendMessage(msg);
		}
	};

	/**
	 * commit writes synchronously and returns only after the value is stored.
	 */
	private void WriteSharedPreferences(int index) {
		SharedPreferences user = getSharedPreferences("save",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = user.edit();
		edit.putInt("index", index);
		edit.commit(); // 提交修改
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		// Tilt is scaled so that 10 m/s² maps to 15 and is clamped to -15..15; values[1] = 4.9
		// gives rint(7.35) = 7. Note that x comes from values[1] and y from values[0].
		int x = 0, y = 0;

		switch (event.sensor.getType()) {

		case Sensor.TYPE_ACCELEROMETER:

			x = (int) Math.rint(event.values[1] / 10 * 15);
			if (x < -15)
				x = -15;
			if (x > 15)
				x = 15;
			y = (int) Math.rint(event.values[0] / 10 * 15);
			if (y < -15)
				y = -15;
			if (y > 15)
				y = 15;
			Sensor_X = (int) Math.rint(event.values[0]);
			Sensor_X = Math.abs(Sensor_X);
			Sensor_Y = (int) Math.rint(event.values[1]);
			Sensor_Y = Math.abs(Sensor_Y);
			// With odd Flag_Sensor, a values[0] reading above 5 or below -5 requests landscape or
			// reverse landscape; readings in between leave the orientation as it is.
			if (Flag_Sensor % 2 == 1) {
				if (event.values[0] > 5) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else if (event.values[0] < -5) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
			}
			// In gravity mode the tilt becomes the rudder position, negated for reverse landscape;
			// screenOrientation changes only through ManualClick, not through the flips above.
			if (gravity_fg == true) {

				gx_rudder.SetType(2);

				if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					gx_rudder.SetPosition(x, y);
				} else if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
					gx_rudder.SetPosition(-x, -y);
				}
				System.out.println("x==" + x + " y==" + y);

			} else {
				gx_rudder.SetType(1);
			}

			break;

		default:
			break;
		}

	}

	/** 通知SDL主界面是否显示 */
	public void setSurfaceViewVisible(boolean isVisible) {
		if (isVisible) {
			mSurface.setVisibility(View.VISIBLE);
			tvForBUG.setVisibility(View.VISIBLE);
		} else {
			tvForBUG.setVisibility(View.INVISIBLE);
			mSurface.setVisibility(View.INVISIBLE);
		}
	}

	/** 背景图片显示 */
	public void setBackgroundVisible(boolean isVisible) {
		// The drawable is set again on every call, which replaces any bitmap set through setVideo.
		lw_ufo_bg.setImageResource(R.drawable.background);
		if (isVisible) {
			lw_ufo_bg.setVisibility(View.VISIBLE);
		} else {
			lw_ufo_bg.setVisibility(View.INVISIBLE);
		}
	}

	/** 是否打开音频 */
	public static int isOpened = 0;

	/** 是否打开对讲 */
	public static int isTalkOpened = 0;

	/** 是否打开录像对应的声音或视频 */
	public static int isPBOpened = 0;

	/** 定义变量，传输数据的方式、采样率、采样的格式 */
	public static int transMode = 0;
	public static int talkSample = 0;
	public static int talkFormat = 0;
	/**
	 * Replaced by startTalkThread and stopped and cleared by stopTalkThread.
	 */
	private static TalkThread mTalk = null;

	/** 初始化w60网络视频，对视频的传输方式进行设置 */
	private void initW60Api() {
		// Runs in each control-mode onCreate before register, then sets the static talk
		// parameters.
		apiInit(); // 初始化api

		transMode = 1;
		talkSample = 1;
		talkFormat = 0;
	}

	/** 通过boolean 决定相应的显示界面是否显示 */
	public void setSurfaceVisible(boolean bFlag) {
		if (bFlag) {
			mSurface.setVisibility(View.VISIBLE);
		} else {
			mSurface.setVisibility(View.INVISIBLE);
		}
	}

	/** 默认配置项 */
	public static final String	DevSSID_def			= "fh8610cam" ;
	public static final String	DevPassword_def	= "12345678" ;
	public static final String	Brightness_def		= "0" ;
	public static final String	Contrast_def		= "0" ;	
	public static final String	Saturation_def		= "0" ;	
	public static final String	Sharpness_def		= "0" ;	
	public static final String	FilePath_def			= "/MyVideo" ;

	public static final int			ID_BRIGHTNESS			= 0 ;
	public static final int			ID_CONTRAST			= 1 ;
	public static final int			ID_SATURATION		= 2 ;
	public static final int			ID_SHARPNESS			= 3 ;
	public static final int			ID_SSID					= 4 ;
	public static final int			ID_PASSWORD		= 5 ;
	public static final int			ID_FILE_PATH			= 6 ;
	
	/**
	 * Keys indexed by the ID_ constants, used in both the default file and the setting file.
	 */
	public static final String	CfgInfo[]				= {"Brightness", "Contrast", "Saturation", "Sharpness", "DevSSID","DevPassword", "FilePath"};
	static String 								FILE_DEFAULT 			= "defaultCfg";
	static String 								FILE_SETTING 			= "settingCfg";
	public static final String	FIRST_RUN 			= "FirstRun";
	static SharedPreferences		sp1,sp2;
	
	/** 写入默认配置，首次运行时同时初始化设置配置 */
	public void setDefaultConfig()
	{
		// The default file is rewritten on every call. The setting file gets the same values only
		// while its FirstRun flag is missing or true, and the flag is then set to false, so later
		// calls keep the user's settings.
		sp1 = getSharedPreferences(FILE_DEFAULT, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp1.edit();
		edit.putString(CfgInfo[ID_BRIGHTNESS], Brightness_def);
		edit.putString(CfgInfo[ID_CONTRAST], Contrast_def);
		edit.putString(CfgInfo[ID_SATURATION], Saturation_def);
		edit.putString(CfgInfo[ID_SHARPNESS], Sharpness_def);
		edit.putString(CfgInfo[ID_SSID], DevSSID_def);
		edit.putString(CfgInfo[ID_PASSWORD], DevPassword_def);
		edit.putString(CfgInfo[ID_FILE_PATH], FilePath_def);
		edit.commit();
		
		sp2 = getSharedPreferences(FILE_SETTING, Context.MODE_PRIVATE);
		boolean first = sp2.getBoolean(FIRST_RUN, true);
		if (first){
			edit = sp2.edit();
			edit.putString(CfgInfo[ID_BRIGHTNESS], Brightness_def);
			edit.putString(CfgInfo[ID_CONTRAST], Contrast_def);
			edit.putString(CfgInfo[ID_SATURATION], Saturation_def);
			edit.putString(CfgInfo[ID_SHARPNESS], Sharpness_def);
			edit.putString(CfgInfo[ID_SSID], DevSSID_def);
			edit.putString(CfgInfo[ID_PASSWORD], DevPassword_def);
			edit.putString(CfgInfo[ID_FILE_PATH], FilePath_def);
			edit.putBoolean(FIRST_RUN, false);
			edit.commit();
		}
	}
		
	
	/**
	 * Looked up only in control mode, next to the control surface.
	 */
	private static TextView tvForBUG;

	private void resetMsgSendTime() {
	}

	/** 更新组件，更新当前总时间、总时间、进度条 */
	// 更新进度
	Runnable updateProgressThread = new Runnable() {
		public void run() {
			// Reposts itself every 200 ms for as long as the handler lives; while the seek bar is
			// held it skips the message but keeps the loop running.
			if (!isStopSendMsg) {
				Message m = handler.obtainMessage(UPDATE_PROGRESS);
				handler.sendMessage(m);
			}

			hPBUpdate.postDelayed(updateProgressThread, 200);
		}
	};

	// 更新录像时间
	Runnable recTimeThread = new Runnable() {
		public void run() {
			int second = secondCount++;
			long l = second * 1000;
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
			formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
			formatter.format(l);

			hRecTime.postDelayed(recTimeThread, 1000);
		}
	};

	/**
	 * Public so they can be read back from objSDLInfo after getRecTimeInfo.
	 */
	public long PBStartTime = 0;
	public long PBStopTime = 0;
	private long PBVideoLen = 0;
	/**
	 * Field initialisers run in declaration order, so CurrentTime starts from PBStartTime's
	 * initial 0.
	 */
	private long CurrentTime = PBStartTime;
	private int secondCount = 0;
	private Handler hPBUpdate;
	private Handler hRecTime;

	private float originX = 0;
	private float originY = 0;

	public String formatTime(long second) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		String hms = formatter.format(second);

		return hms;
	}

	/**
	 * Returns the FilePath key of the setting file, or an empty string when it was never written.
	 */
	public String getSettingPath() {
		return getSharedPreferences(FILE_SETTING, Context.MODE_PRIVATE)
				.getString("FilePath", "");
	}

	public String getCurSysDate() {
		// The pattern yields a local-time string with hyphens and no colons.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		String date = sDateFormat.format(new Date());
		return date;
	}

	public static void cb_data(byte[] data, int len) {
		Log.e("XXX", "len = " + len);
	}

	public static void dialogTip(Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("Yes", null);
		AlertDialog alert = builder.create();
		alert.show();
	}

	private boolean isMove = false;
	
	/** 定义按钮点击事件 */
	private OnClickListener btnRotateSetListener = new OnClickListener() {

		// count cycles 1, 2, 3, 0, and each value is passed to rotate, so the first click sends 1.
		int count = 0;

		public void onClick(View v) {
			resetMsgSendTime();
			count++;
			if (count == 4)
				count = 0;

			gxSelectUFOActivity.rotate(count);
		}
	};

	/**
	 * 缩放按钮
	 */
	private OnClickListener btnZoomSetListener = new OnClickListener() {

		// Reads the current zoom from native code and sets the opposite.
		public void onClick(View v) {
			resetMsgSendTime();

			if (getZoom()) {
				setZoom(false);
			} else {
				setZoom(true);
			}
		}
	};

	/** 定义进度条 */
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		// Remembers the last progress and seeks only when a drag ends, rescaling from 0..10000 to
		// 0..100, so 2500 becomes 25. Progress set by the handler also lands here, but only the
		// end of a drag sends it.
		int progress = 0;

		@Override
		public void onProgressChanged(SeekBar seekBar, int pr, boolean fromUser) {
			progress = pr;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Pauses the progress messages so the thumb stays under the finger.
			isStopSendMsg = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			int pos = (progress * 100) / SEEKBAR_MAX_NUM;
			jumpPlayBack(pos);
			isStopSendMsg = false;
		}
	};

	/** 定义重放的PB，正常状态下可以播放、暂停、加速、减速 */
	private OnClickListener pbPlayListener = new OnClickListener() {
		public void onClick(View v) {
			resetMsgSendTime();

			// The pause state and icon flip only when the native call reports success, so a failed
			// call leaves both unchanged.
			if (isPBPause) {
				if (continuePBPlay()) {
					isPBPause = !isPBPause;
					btnPBPlay.setImageResource(R.drawable.btn_pb_play);
				}
			} else {
				if (!isPBPause) {
					if (pausePBPlay()) {
						isPBPause = !isPBPause;
						btnPBPlay.setImageResource(R.drawable.btn_pb_pause);
					}
				}
			}
		}
	};

	private OnClickListener pbSpeedDownListener = new OnClickListener() {
		public void onClick(View v) {
			resetMsgSendTime();

			// Steps down through x4, x2, normal, 1/2 and 1/4, and stops at 1/4. From SPEED_2 or
			// SPEED_4 it subtracts one, from SPEED_1 it jumps to SPEED_1_2, and from SPEED_1_2 it
			// adds one to reach SPEED_1_4.
			if ((SPEED_2 != PBCurrentSpeed) && (SPEED_4 != PBCurrentSpeed)) {
				if (PBCurrentSpeed == SPEED_1) {
					PBCurrentSpeed = SPEED_1_2;
				} else {
					if (SPEED_1_2 == PBCurrentSpeed) {
						PBCurrentSpeed++;
					} else if (SPEED_1_4 == PBCurrentSpeed) {
						return;
					}
				}
			} else {
				PBCurrentSpeed--;
			}

			if (setPBSpeed(PBCurrentSpeed))
				tvPBSpeed.setText(strPBSpeed[PBCurrentSpeed]);
		}
	};

	private OnClickListener pbSpeedUpListener = new OnClickListener() {
		public void onClick(View v) {
			resetMsgSendTime();

			// Mirror of the speed-down button: 1/4, 1/2, normal, x2, x4, with x4 as the top.
			if ((SPEED_1 == PBCurrentSpeed) || (SPEED_2 == PBCurrentSpeed)) {
				PBCurrentSpeed++;
			} else {
				if (SPEED_4 == PBCurrentSpeed) {
					return;
				} else if (SPEED_1_4 == PBCurrentSpeed) {
					PBCurrentSpeed--;
				} else if (SPEED_1_2 == PBCurrentSpeed) {
					PBCurrentSpeed = SPEED_1;
				}
			}

			if (setPBSpeed(PBCurrentSpeed))
				tvPBSpeed.setText(strPBSpeed[PBCurrentSpeed]);
		}
	};

	/**
	 * 播放音频
	 */
	private OnClickListener pbAudioListener = new OnClickListener() {
		public void onClick(View v) {
			resetMsgSendTime();

			// The audio flag flips only when the native call returns 0.
			if (isPBAudioOn) {
				if (0 == closeAudio(audioType[1])) {
					isPBAudioOn = false;
				}
			} else {
				if (0 == openAudio(audioType[1])) {
					isPBAudioOn = true;
				}
			}
		}
	};

	/** 拍照结果处理：成功时转存为jpg并通知媒体库 */
	private Handler ShotCallbackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Expects the bitmap path in obj and 0 in arg1 on success. The jpg path replaces every
			// .bmp or .BMP in the path, so shot.bmp becomes shot.jpg; on success the jpg is
			// written at quality 100 and handed to the media scanner.
			String path = (String) msg.obj;
			int isSuccess = msg.arg1;
			String jpgPath = path.replace(".bmp", ".jpg").replace(".BMP", ".jpg");
			if (isSuccess == 0) {
				Toast.makeText(gxSelectUFOActivity.getContext(), "Take photo successfully.. !", Toast.LENGTH_SHORT).show();
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				saveMyBitmap(bitmap, jpgPath, Bitmap.CompressFormat.JPEG);
				MediaScannerConnection.scanFile(gxSelectUFOActivity.getContext(),
						new String[] { jpgPath }, null, null);
			} else {
				Toast.makeText(gxSelectUFOActivity.this, "Take photo failed !", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/** 定义触摸交互事件，进行处理 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		resetMsgSendTime();
		// Each finger lift toggles the playback control strip, and returning true consumes every
		// touch on the surface.
		int action = event.getActionMasked();

		if (MotionEvent.ACTION_UP == action) {
			if (controlLayout != null) {
				if (controlLayout.getVisibility() == View.GONE) {
					controlLayout.setVisibility(View.VISIBLE);
				} else {
					controlLayout.setVisibility(View.GONE);
				}

			}
		}

		return true;
	}

	/**
	 * 获取当前屏幕分辨率
	 */
	public void getScreenResolution() {
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
	}

	/**
	 * 屏幕方向改变时，将新的宽高传给native层
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Android calls this instead of recreating the activity only for changes the activity
		// declares it handles itself; the new size then goes to the native screenChange.
		super.onConfigurationChanged(newConfig);

		getScreenResolution();

		screenChange(screenWidth, screenHeight);
	}

	@Override
	protected void onResume() {

		super.onResume();
		Log.e("", "onResume");
		// Set first so that a running throttle thread stops at its next step; handleResume still
		// needs the surface and focus flags.
		isActivityForeground = true;
		handleResume(); // SDL相关函数
		if (recordOnResume) {
			recordOnResume = false;
			Lw_Deal_Video();
		}

		Log.e("onResume() time", (System.currentTimeMillis() - currentTime)
				+ "");

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e("", "onRestart");
		// hasToast is public; the wrong-WiFi warning is shown once and then cleared.
		if (hasToast) {
			Toast.makeText(this, "Connect to wrong WiFi!", Toast.LENGTH_LONG)
					.show();
			hasToast = false;
		}
		isActivityForeground = true;

		if (isPlayBack == 0)
			gx_rudder.updateThrottleDobber();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Item 2 toggles live audio based on its native state, item 3 toggles the talk thread, and
		// item 4 releases the AudioTrack and quits playback.
		switch (item.getItemId()) {
		case 2: {
			isOpened = getRealAudioState();
			if (isOpened > 0) {
				closeAudio(audioType[0]);
			} else if (0 == isOpened) {
				openAudio(audioType[0]);
			}
		}
			break;
		case 3: {
			if (isTalkOpened > 0) {
				isTalkOpened = 0;
				stopTalkThread();
			} else {
				isTalkOpened = 1;
				startTalkThread();
			}
		}
			break;
		case 4: {
			if (mAudioTrack != null) {
				Log.v("SDL", "(mAudioTrack != null)");
				mAudioTrack.stop();
				mAudioTrack.release();
				mAudioTrack = null;
			}
			stopTalkThread();
			quitVideoPlay();
		}
			break;
		default:
			break;
		}

		return super.onMenuItemSelected(featureId, item);
	}

	/** 窗口获得焦点时恢复SDL */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		Log.v("SDL", "onWindowFocusChanged(): " + hasFocus);

		// mHasFocus is one of handleResume's three conditions, so regaining focus can resume
		// native code that onResume could not.
		gxSelectUFOActivity.mHasFocus = hasFocus;
		if (hasFocus) {
			handleResume();
		}
	}

	@Override
	public void onLowMemory() {
		Log.v("SDL", "onLowMemory()");
		super.onLowMemory();
		nativeLowMemory(); // SDL相关函数
	}

	/** 设置按键分发处理 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// Ignore certain special keys so they're handled by Android
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_CAMERA
				|| keyCode == KeyEvent.KEYCODE_ZOOM_IN
				|| keyCode == KeyEvent.KEYCODE_ZOOM_OUT) {
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	// 暂停函数
	public static void handlePause() {
		// Native pause runs at most once per paused period and only when the surface is ready.
		if (!gxSelectUFOActivity.mIsPaused && gxSelectUFOActivity.mIsSurfaceReady) {
			gxSelectUFOActivity.mIsPaused = true;
			gxSelectUFOActivity.nativePause();
		}
	}

	// 重置函数
	public static void handleResume() {
		// All three conditions must hold, so resume is retried from onResume, onWindowFocusChanged
		// and wherever else this is called until they do.
		if (gxSelectUFOActivity.mIsPaused && gxSelectUFOActivity.mIsSurfaceReady
				&& gxSelectUFOActivity.mHasFocus) {
			gxSelectUFOActivity.mIsPaused = false;
			gxSelectUFOActivity.nativeResume();
		}
	}

	public static void handleNativeExit() {
		// Called by the watcher thread when SDLMain returns without onDestroy having started; it
		// clears the thread reference and finishes the current singleton.
		gxSelectUFOActivity.mSDLThread = null;
		mSingleton.finish();
	}

	
	// Messages from the SDLMain thread
	static final int COMMAND_CHANGE_TITLE = 1;
	static final int COMMAND_UNUSED = 2;
	static final int COMMAND_TEXTEDIT_HIDE = 3;

	protected static final int COMMAND_USER = 0x8000;

	public static boolean mExitCalledFromJava;

	/**
	 * This method can be used to deliver events to your activity. For instance, if you are using the Android
	 * accelerometer to generate SDL events, those normally don't go anywhere, however, they can be delivered here.
	 * Returns true if the event was handled in some way, false otherwise.
	 * 
	 * @param command
	 *            the arbitrary ID for the command to send to the handler.
	 * @param param
	 *            an arbitrary object to send to the handler.
	 * @return true if the event was handled in some way.
	 */
	protected boolean onUnhandledMessage(int command, Object param) {
		return false;
	}

	// Handler for the messages
	protected static class SDLCommandHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			// Runs on the looper of the thread that built commandHandler, the UI thread, since it
			// is an activity field; the command is in arg1, not in what.
			Context context = gxSelectUFOActivity.getContext();
			if (context == null) {
				Log.e("SDL", "error handling message, getContext() returned null");
				return;
			}
			switch (msg.arg1) {
			case gxSelectUFOActivity.COMMAND_CHANGE_TITLE:
				if (context instanceof Activity) {
					((Activity) context).setTitle((String) msg.obj);
				} else {
					Log.e("SDL", "error handling message, getContext() returned no Activity");
				}
				break;
			case gxSelectUFOActivity.COMMAND_TEXTEDIT_HIDE:
				if (gxSelectUFOActivity.mTextEdit != null) {

					gxSelectUFOActivity.mTextEdit.setVisibility(View.GONE);

					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);

					imm.hideSoftInputFromWindow(gxSelectUFOActivity.mTextEdit
							.getWindowToken(), 0);
				}

				break;
			default:
				// Unknown commands go to onUnhandledMessage, which returns false here, so they are
				// only logged.
				if ((context instanceof gxSelectUFOActivity) && !((gxSelectUFOActivity) context).onUnhandledMessage(msg.arg1, msg.obj)) {
					Log.e("SDL", "error handling message, command is " + msg.arg1);
				}
			}
		}
	}

	Handler commandHandler = new SDLCommandHandler();

	// Send a message to get handled by the commandHandler.
	boolean sendCommand(int command, Object data) {

		// Packs the command into arg1 and the data into obj, the fields SDLCommandHandler reads,
		// and returns whether the message was queued.
		Message msg = commandHandler.obtainMessage();
		msg.arg1 = command;
		msg.obj = data;

		return commandHandler.sendMessage(msg);
	}

	/** 截图回调：将bmp转存为jpg */
	public void shotCallback(int isSuccess, byte[] byteArray) {
		// The path arrives as bytes and is decoded with the platform default charset; the jpg is
		// written only when the bmp decodes.
		String path = new String(byteArray);
		Log.e("shotCallback", "path:  " + path + "isSuccess: " + isSuccess);
		String jpgPath = path.replace(".bmp", ".jpg");
		jpgPath = jpgPath.replace(".BMP", ".jpg");

		Bitmap bitmap = BitmapFactory.decodeFile(path);

		if (bitmap != null) {
			saveMyBitmap(bitmap, jpgPath, Bitmap.CompressFormat.JPEG);
			bitmap.recycle();
		}

		File file = new File(path);
		file.deleteOnExit();
	}

	private void saveMyBitmap(Bitmap mBitmap, String dstPath, Bitmap.CompressFormat format) {
		// Creates the file if missing and writes the compressed bitmap at quality 100; if the
		// stream cannot be opened it returns without writing, and errors are printed rather than
		// thrown.
		File f = new File(dstPath);
		FileOutputStream fos = null;
		try {
			if (!f.exists()) {
				f.createNewFile();
			}
			fos = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (fos == null) {
			return;
		}
		mBitmap.compress(format, 100, fos);
		try {
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void flipBuffers() {
		nativeFlipBuffers();
	}

	/** 修改标题 */
	public static boolean setActivityTitle(String title) {
		// Called from SDLMain() thread and can't directly affect the view
		return gxSelectUFOActivity.mSingleton.sendCommand(COMMAND_CHANGE_TITLE, title);
	}

	public static boolean sendMessage(int command, int param) {
		// The command goes in arg1 and the boxed param in obj.
		return gxSelectUFOActivity.mSingleton.sendCommand(command, param);
	}

	public static Context getContext() {
		return gxSelectUFOActivity.mSingleton;
	}

	/** 在UI线程获取系统服务，并阻塞调用线程直到取得结果 */
	public Object getSystemServiceFromUiThread(final String name) {
		// The caller holds lock while posting, so the UI runnable cannot notify before the caller
		// waits, and results[1] marks completion. Called on the UI thread, runOnUiThread runs the
		// runnable at once under the same reentrant lock, so no wait happens.
		final Object lock = new Object();
		final Object[] results = new Object[2];
		synchronized (lock) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					synchronized (lock) {
						results[0] = getSystemService(name);
						results[1] = Boolean.TRUE;
						lock.notify();
					}
				}
			});
			if (results[1] == null) {
				try {
					lock.wait();
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		}
		return results[0];
	}

	/** 非UI线程显示text输入框 */
	static class ShowTextInputTask implements Runnable {
		/*
		 * This is used to regulate the pan&scan method to have some offset from the bottom edge of the input region and
		 * the top edge of an input method (soft keyboard)
		 */
		static final int HEIGHT_PADDING = 15;

		/**
		 * Positions are absolute; the edit is created once, then resized, shown, focused, and
		 * given the soft keyboard on each run.
		 */
		public int x, y, w, h;

		public ShowTextInputTask(int x, int y, int w, int h) {
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;
		}

		@Override
		public void run() {
			AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(w, h
					+ HEIGHT_PADDING, x, y);

			if (gxSelectUFOActivity.mTextEdit == null) {
				gxSelectUFOActivity.mTextEdit = new DummyEdit(gxSelectUFOActivity.getContext());

				gxSelectUFOActivity.mLayout.addView(gxSelectUFOActivity.mTextEdit, params);
			} else {
				gxSelectUFOActivity.mTextEdit.setLayoutParams(params);
			}

			gxSelectUFOActivity.mTextEdit.setVisibility(View.VISIBLE);
			gxSelectUFOActivity.mTextEdit.requestFocus();

			InputMethodManager imm = (InputMethodManager) gxSelectUFOActivity.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(gxSelectUFOActivity.mTextEdit, 0);
		}
	}

	public static boolean showTextInput(int x, int y, int w, int h) {
		// Transfer the task to the main thread as a Runnable
		return gxSelectUFOActivity.mSingleton.commandHandler.post(new ShowTextInputTask(x, y, w, h));
	}

	// Audio
	protected static Thread mAudioThread;
	protected static AudioTrack mAudioTrack;

	/** 定义SDL音频 */
	public static int audioInit(int sampleRate, boolean is16Bit,
			boolean isStereo, int desiredFrames) {
		int channelConfig = isStereo ? AudioFormat.CHANNEL_CONFIGURATION_STEREO
				: AudioFormat.CHANNEL_CONFIGURATION_MONO;
		int audioFormat = is16Bit ? AudioFormat.ENCODING_PCM_16BIT
				: AudioFormat.ENCODING_PCM_8BIT;
		// Bytes per frame: channels times bytes per sample, so 16-bit stereo gives 4. The buffer
		// takes the larger of the request and the platform minimum rounded up to whole frames; a
		// minimum of 7058 bytes gives (7058 + 3) / 4 = 1765 frames.
		int frameSize = (isStereo ? 2 : 1) * (is16Bit ? 2 : 1);

		Log.v("SDL", "SDL audio: wanted " + (isStereo ? "stereo" : "mono")
				+ " " + (is16Bit ? "16-bit" : "8-bit") + " "
				+ (sampleRate / 1000f) + "kHz, " + desiredFrames + " frames buffer");

		// Let the user pick a larger buffer if they really want -- but ye
		// gods they probably shouldn't, the minimums are horrifyingly high
		// latency already
		desiredFrames = Math
				.max(
						desiredFrames,
						(AudioTrack.getMinBufferSize(sampleRate,
								channelConfig, audioFormat) + frameSize - 1)
								/ frameSize);

		// Only the first call builds and starts a track; later calls keep it and return 0.
		if (mAudioTrack == null) {
			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
					channelConfig, audioFormat, desiredFrames * frameSize,
					AudioTrack.MODE_STREAM);

			// Instantiating AudioTrack can "succeed" without an exception and
			// yet not be alive
			if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
				Log
						.e("SDL",
								"Failed during initialization of Audio Track");
				mAudioTrack = null;
				return -1;
			}

			mAudioTrack.play();
		}

		Log.v("SDL", "SDL audio: got "
				+ ((mAudioTrack.getChannelCount() >= 2) ? "stereo" : "mono")
				+ " "
				+ ((mAudioTrack.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT) ? "16-bit"
						: "8-bit") + " " + (mAudioTrack.getSampleRate() / 1000f)
				+ "kHz, " + desiredFrames + " frames buffer");

		return 0;
	}

	public static void audioWriteShortBuffer(short[] buffer) {
		// Loops until the whole buffer is written: a positive result advances the offset, 0 means
		// the track is full so it sleeps 1 ms and retries, and a negative result logs and drops
		// the rest.
		for (int i = 0; i < buffer.length;) {
			int result = 0;
			if (mAudioTrack != null) {
				result = mAudioTrack.write(buffer, i, buffer.length - i);
			}
			if (result > 0) {
				i += result;
			} else if (result == 0) {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					// Nom nom
				}
			} else {
				Log.w("SDL", "SDL audio: error return from write(short)");
				return;
			}
		}
	}

	public static void audioWriteByteBuffer(byte[] buffer) {
		// The same retry loop for byte data.
		for (int i = 0; i < buffer.length;) {
			int result = mAudioTrack.write(buffer, i, buffer.length - i);
			if (result > 0) {
				i += result;
			} else if (result == 0) {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					// Nom nom
				}
			} else {
				Log.w("SDL", "SDL audio: error return from write(short)");
				return;
			}
		}
	}

	public static void audioQuit() {
		// Stops and releases the shared track so the next audioInit builds a new one.
		Log.v("SDL", "audioQuit()");
		if (mAudioTrack != null) {
			mAudioTrack.stop();
			mAudioTrack.release();
			mAudioTrack = null;
		}

		if (mAudioThread != null) {
			mAudioThread = null;
		}
	}

	/** 对讲 */
	public static void startTalkThread() {
		// Creates a new TalkThread and starts recording on it; stopTalkThread stops it and clears
		// the reference.
		mTalk = new TalkThread();
		mTalk.startRecording();
	}

	public static void stopTalkThread() {
		if (mTalk != null) {
			mTalk.stopRecording();
			mTalk = null;
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static int[] inputGetInputDeviceIds(int sources) {
		// Keeps devices whose source bits overlap sources, in the order getDeviceIds returns them,
		// and trims the array to the number found; a device gone between the two calls fails the
		// null check and is skipped.
		int[] ids = InputDevice.getDeviceIds();
		int[] filtered = new int[ids.length];
		int used = 0;
		for (int i = 0; i < ids.length; ++i) {
			InputDevice device = InputDevice.getDevice(ids[i]);
			if ((device != null)
					&& ((device.getSources() & sources) != 0)) {
				filtered[used++] = device.getId();
			}
		}
		return Arrays.copyOf(filtered, used);
	}

	public static boolean handleJoystickMotionEvent(MotionEvent event) {
		return mJoystickHandler.handleMotionEvent(event);
	}

	/**
	 * 轮询输入设备。
	 */
	public static void pollInputDevices() {
		// Polls only while the native thread exists.
		if (gxSelectUFOActivity.mSDLThread != null) {
			mJoystickHandler.pollInputDevices();
		}
	}

	/**
	 * 返回显示视频的Surface
	 */
	public static Surface getNativeSurface() {
		// Reads the static surface, which points at the most recently created instance's view.
		return mSurface.getHolder().getSurface();
	}

	public void SDLSurface(Context context) {

		mWidth = 1.0f;
		mHeight = 1.0f;

	}

	/** Called when we have a valid drawing surface */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.v("SDL", "surfaceCreated()");
		holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);

		Log.e("surfaceCreated time", (System.currentTimeMillis() - currentTime)
				+ "");
	}

	/**
	 * Called when we lose the surface.
	 * 删除表面
	 * */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.v("SDL", "surfaceDestroyed()");

		// Transition to pause, if needed
		handlePause();

		// Cleared after handlePause, because handlePause requires a ready surface; in the opposite
		// order the native pause would be skipped.
		mIsSurfaceReady = false;
		onNativeSurfaceDestroyed();
	}

	/** Called when the surface is resized */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.v("SDL", "surfaceChanged()");
		Log.e("surfaceChanged time", (System.currentTimeMillis() - currentTime)
				+ "");

		int sdlFormat = 0x15151002; // SDL_PIXELFORMAT_RGB565
		switch (format) {
		case PixelFormat.A_8:
			Log.v("SDL", "pixel format A_8");
			break;
		case PixelFormat.LA_88:
			Log.v("SDL", "pixel format LA_88");
			break;
		case PixelFormat.L_8:
			Log.v("SDL", "pixel format L_8");
			break;
		case PixelFormat.RGBA_4444:
			Log.v("SDL", "pixel format RGBA_4444");
			sdlFormat = 0x15421002; // SDL_PIXELFORMAT_RGBA4444
			break;
		case PixelFormat.RGBA_5551:
			Log.v("SDL", "pixel format RGBA_5551");
			sdlFormat = 0x15441002; // SDL_PIXELFORMAT_RGBA5551
			break;
		case PixelFormat.RGBA_8888:
			Log.v("SDL", "pixel format RGBA_8888");
			sdlFormat = 0x16462004; // SDL_PIXELFORMAT_RGBA8888
			break;
		case PixelFormat.RGBX_8888:
			Log.v("SDL", "pixel format RGBX_8888");
			sdlFormat = 0x16261804; // SDL_PIXELFORMAT_RGBX8888
			break;
		case PixelFormat.RGB_332:
			Log.v("SDL", "pixel format RGB_332");
			sdlFormat = 0x14110801; // SDL_PIXELFORMAT_RGB332
			break;
		case PixelFormat.RGB_565:
			Log.v("SDL", "pixel format RGB_565");
			sdlFormat = 0x15151002; // SDL_PIXELFORMAT_RGB565
			break;
		case PixelFormat.RGB_888:
			Log.v("SDL", "pixel format RGB_888");
			sdlFormat = 0x16161804; // SDL_PIXELFORMAT_RGB888
			break;
		default:
			Log.v("SDL", "pixel format unknown " + format);
			break;
		}
		// The size and format are reported before mIsSurfaceReady is set and before SDLMain
		// starts.
		mWidth = width;
		mHeight = height;
		onNativeResize(width, height, sdlFormat);
		Log.v("SDL", "Window size:" + width + "x" + height);

		mIsSurfaceReady = true;
		onNativeSurfaceChanged();

		// Only the first surface change starts SDLMain; later changes only resize. The watcher
		// thread joins it and, unless onDestroy has set mExitCalledFromJava, finishes the activity
		// through handleNativeExit.
		if (gxSelectUFOActivity.mSDLThread == null) {
			// This is the entry point to the C app.
			gxSelectUFOActivity.mSDLThread = new Thread(new SDLMain(), "SDLThread");
			gxSelectUFOActivity.mSDLThread.start();

			// Set up a listener thread to catch when the native thread
			// ends
			new Thread(new Runnable() {
				public void run() {
					try {
						// Exceptions from the join are swallowed; the finally block still runs the
						// exit check.
						gxSelectUFOActivity.mSDLThread.join();
					} catch (Exception e) {
					} finally {
						// Native thread has finished
						if (!gxSelectUFOActivity.mExitCalledFromJava) {
							gxSelectUFOActivity.handleNativeExit();
						}
					}
				}
			}).start();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.e("", "onStart");
	}
	
	
	// 以下为360功能实现代码

	/**
	 * 按钮坐标数组索引
	 */
	public final int PHOTO_INDEX = 0;
	public final int VIDEO_INDEX = 1;
	public final int REVIEW_INDEX = 2;
	public final int GRA_INDEX = 3;
	public final int ON_INDEX = 4;
	public final int TURNROUND_INDEX = 5;
	public final int MANUALTURNROUND_INDEX = 6;
	
	/**
	 * Each row holds the left, right, top and bottom of one top button;
	 * initButtonsCoordinatesArray must run before getButtonsCoordinate, which writes into those
	 * rows.
	 */
	public int[][] coordinates = new int[7][];
	
	//本地按钮坐标,单位像素，原点为左上角
	public void initButtonsCoordinatesArray() {
		coordinates[PHOTO_INDEX] = new int[4];
		coordinates[VIDEO_INDEX] = new int[4];
		coordinates[REVIEW_INDEX] = new int[4];
		coordinates[GRA_INDEX] = new int[4];
		coordinates[ON_INDEX] = new int[4];
		coordinates[TURNROUND_INDEX] = new int[4];
		coordinates[MANUALTURNROUND_INDEX] = new int[4];
	}

	public void getButtonsCoordinate() {

		// The values are relative to each button's parent and are 0 before the first layout pass.
		coordinates[PHOTO_INDEX][0] = lw_ufo_photo.getLeft();
		coordinates[PHOTO_INDEX][1] = lw_ufo_photo.getRight();
		coordinates[PHOTO_INDEX][2] = lw_ufo_photo.getTop();
		coordinates[PHOTO_INDEX][3] = lw_ufo_photo.getBottom();

		coordinates[VIDEO_INDEX][0] = lw_ufo_video.getLeft();
		coordinates[VIDEO_INDEX][1] = lw_ufo_video.getRight();
		coordinates[VIDEO_INDEX][2] = lw_ufo_video.getTop();
		coordinates[VIDEO_INDEX][3] = lw_ufo_video.getBottom();

		coordinates[REVIEW_INDEX][0] = lw_ufo_review.getLeft();
		coordinates[REVIEW_INDEX][1] = lw_ufo_review.getRight();
		coordinates[REVIEW_INDEX][2] = lw_ufo_review.getTop();
		coordinates[REVIEW_INDEX][3] = lw_ufo_review.getBottom();

		coordinates[GRA_INDEX][0] = lw_ufo_gra.getLeft();
		coordinates[GRA_INDEX][1] = lw_ufo_gra.getRight();
		coordinates[GRA_INDEX][2] = lw_ufo_gra.getTop();
		coordinates[GRA_INDEX][3] = lw_ufo_gra.getBottom();

		coordinates[ON_INDEX][0] = lw_ufo_on.getLeft();
		coordinates[ON_INDEX][1] = lw_ufo_on.getRight();
		coordinates[ON_INDEX][2] = lw_ufo_on.getTop();
		coordinates[ON_INDEX][3] = lw_ufo_on.getBottom();

		coordinates[TURNROUND_INDEX][0] = lw_ufo_turnround.getLeft();
		coordinates[TURNROUND_INDEX][1] = lw_ufo_turnround.getRight();
		coordinates[TURNROUND_INDEX][2] = lw_ufo_turnround.getTop();
		coordinates[TURNROUND_INDEX][3] = lw_ufo_turnround.getBottom();

		coordinates[MANUALTURNROUND_INDEX][0] = lw_ufo_manualturnround.getLeft();
		coordinates[MANUALTURNROUND_INDEX][1] = lw_ufo_manualturnround.getRight();
		coordinates[MANUALTURNROUND_INDEX][2] = lw_ufo_manualturnround.getTop();
		coordinates[MANUALTURNROUND_INDEX][3] = lw_ufo_manualturnround.getBottom();

	}
	
	public void setPhotoButtonOn(){
		lw_ufo_photo.setImageResource(R.drawable.cameraen);
	}
	
	public void setPhotoButtonOff(){
		lw_ufo_photo.setImageResource(R.drawable.photo_selector);
	}

	public int getTopposBottomCoordinate(){
		return lw_ufo_toppos.getBottom();
	}
	
	public void setVideo(Bitmap bm){
		// Replaces the background with a bitmap; setBackgroundVisible puts the drawable back.
		lw_ufo_bg.setImageBitmap(bm);
	}
	
	// 360 功能代码结束
	
	
	// 返还遥杆摇动信息
	public int getRudderThrovalue(){
		// These read gx_rudder's public fields directly, with no copy or lock, so callers see
		// whatever the UI thread or the throttle thread wrote last.
		return gx_rudder.throvalue;
	}
	public int getRudderAilevalue(){
		return gx_rudder.ailevalue;
	}
	public int getRudderElevvalue(){
		return gx_rudder.elevvalue;
	}
	public int getRudderRudovalue(){
		return gx_rudder.rudovalue;
	}
	public int getRudderLevel(){
		return gx_rudder.Level;
	}
	public int getRudderLLevel(){
		return gx_rudder.LLevel;
	}
	public int getRudderVertical(){
		return gx_rudder.Vertical;
	}
	
	// 获得转体标志
	public boolean getRotateFlag(){
		return turnaroundFlag;
	}
	
	// 获得360标志
	public boolean getTurnaround360Enable() {
		return turnround360Enable;
	}
	
	// 设置360标志
	public void setTurnaround360Enable(boolean flag) {

		// Sets the flag and icon directly, without the gravity check that the 360 button listener
		// applies.
		if (flag) {
			lw_ufo_360.setImageResource(R.drawable.btn360en);
			turnround360Enable = true;

		} else {
			turnround360Enable = false;
			lw_ufo_360.setImageResource(R.drawable.turnrong360_selector);
		}
	}
	
	// 厂家360按钮监听
	private OnClickListener turnround360ButtonClickListener = new OnClickListener() {

		public void onClick(View v) {

			// Turning 360 off always works; turning it on is blocked for one variant while gravity
			// control is active.
			if (turnround360Enable) {

				turnround360Enable = false;
				lw_ufo_360.setImageResource(R.drawable.turnrong360_selector);
			} else {

				if (ConfigureParameter.APP == ConfigureUtil.GM_WIFIUFO) {
					if (!gravityControlling) {
						turnround360Enable = true;
						lw_ufo_360.setImageResource(R.drawable.btn360en);
					}
				} else {
					turnround360Enable = true;
					lw_ufo_360.setImageResource(R.drawable.btn360en);
				}

			}
		}
	};

	// 获得拍照标志
	public boolean getTakePhotoFlag(){
		return takePhotoFlag;
	}
	
	// 拍照标志复位
	public void setTakePhotoFlagDisable(){
		takePhotoFlag = false;
	}
	
	// 获得录像标志
	public boolean getRecordingFlag(){
		return recordingFlag;
	}
	
	// 获得广告标志
	public boolean getADFlag(){
		return adSwitch;
	}
	
	// 获得返航标志
	public boolean getAKeyToReturnFlag(){
		return aKeyToReturnSwitch;
	}
	
	// 返航标志复位
	public void setAKeyToReturnDisable(){
		// Resets the return flag and its icon, with no throttle check.
		aKeyToReturnSwitch = false;
		aKeyToReturn.setImageResource(R.drawable.fly_back_selector);
	}
	
	// 显示wifi标志
	public void setWiFiLogoVisible(boolean flag) {
		// wifiLogo is assigned in Init for one variant only.
		if (flag) {
			Log.e("setWiFiLogoVisible", flag+"");
			wifiLogo.setVisibility(View.VISIBLE);
		} else {
			Log.e("setWiFiLogoVisible", flag+"");
			wifiLogo.setVisibility(View.INVISIBLE);
		}
	}

	/** 导入native函数 */
	public static native int nativeInit(gxSelectUFOActivity activity);

	public static native void nativeQuit();

	public static native void nativePause();

	public static native void nativeResume();

	public static native void nativeLowMemory();

	public static native void nativeFlipBuffers();

	public static native void onNativeResize(int x, int y, int format);

	public static native void onNativeSurfaceChanged();

	public static native void onNativeSurfaceDestroyed();

	public static native void onNativeKeyDown(int keycode);

	public static native void onNativeKeyUp(int keycode);

	public static native void onNativeKeyboardFocusLost();

	public static native void onNativeTouch(int touchDevId, int pointerFingerId, int action, float x, float y, float p);

	public static native void onNativeAccel(float x, float y, float z);

	public static native int nativeAddJoystick(int device_id, String name,
			int is_accelerometer, int nbuttons, int naxes, int nhats,
			int nballs);

	public static native int nativeRemoveJoystick(int device_id);

	public static native void onNativeJoy(int device_id, int axis,
			float value);

	public static native int onNativePadDown(int device_id, int keycode);

	public static native int onNativePadUp(int device_id, int keycode);

	public static native void onNativeHat(int device_id, int hat_id, int x,
			int y);

	public static native void nativeCallBack();

	
	/** 回放函数 */
	public static native int playFrame();

	public static native int logout(int userId);

	public static native boolean shot(int chl, String path);

	public static native boolean startLocalRecord(String path);

	public static native boolean stopLocalRecord();

	public static native void sendFileName(String fileName);

	public static native void rotate(int value);

	public static native void setZoom(boolean value);

	public static native boolean getZoom();

	public static native int getConnectFlag();

	// 画面翻转
	public static native void reversalVideo(int userId);

	// 屏幕发生改变时使用
	public static native void screenChange(int w, int h);

	public static native boolean getShotOn();

	public static native boolean isShotFailed();

	public static native void setShotOn();

	public static native void setShotPath(String path);

	// 前后左右移动
	public static native void startMove(int nIndex, int num);

	public static native void stopMove(int nIndex, int num);

	public static native int registerDevStateFun();

	public static native int getRecProgress();

	public static native int resetDev(int userId);

	public static native int apiCleanup();

	public static native int apiInit();

	public static native int setDevName(int userId, String devName);

	public static native String timeConvert(int tzofs, long time);

	public static native String timeConvert2(int tzofs, long time);

	public static native int getDevStatus();

	public static native String getMACAddress(int userId);

	public static native void logELastError();

	public static native boolean reversalH264ToAvi(String src, String dest);

	public static native int closeSearchRecord(int userId);

	public static native int quitVideoPlay();

	public static native int openAudio(int type);

	public static native int closeAudio(int type);

	public static native int getRealAudioState();

	public static native int getRecTimeInfo(gxSelectUFOActivity objInfo);

	public static native long getCurrentPts();

	public static native boolean jumpPlayBack(int progressBar);

	public static native boolean pausePBPlay();

	public static native boolean continuePBPlay();

	public static native boolean setPBSpeed(int speed);

	public static native boolean restartDev(int resetNet);

	public static native int registerDevNotifyFun();

	// talk
	public static native int startTalk(int mode);

	public static native int stopTalk();

	public static native int sendTalkData(byte[] data, int len, int sample, int format);

	// 报警信息
	public static native int getMDAlarm();

	// 音量加减
	public static native boolean setVolume(int cmd, int volume);

	public static native boolean setChannel(int nChan, int channelFlag);

	// 在线搜索
	public static native int searchInit();

	public static native int searchDevClose(int userId);

	public static native int searchCleanup();

	public static native int searchDev();

	// 远程登录网络设备
	public static native int login(String ip, int port, String userName,
			String userPwd);

	// 获取网络设备名字
	public static native String getWifiSSID(int userId);

	// 设置网络设备名字
	public static native boolean setWifiSSID(int userId, String ssid);

	public static native boolean configSerial(int Baud);

	public static native boolean sendSerial(byte[] buf, int len);

	public static native boolean startSerial(int userId);

	public static native boolean stopSerial(int userId);

	// 镜像控制
	public static native boolean mirrorCtrl(int Baud);

	// IR切换
	public static native boolean getIRLightOnStatus(int chl);

	public static native boolean setIRLightOnStatus(int chl, boolean lightMode);

	/**
	 * 顶部按钮点击处理
	 */
	private class ClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Dispatch by view ID lets one class serve every top button.
			switch (v.getId()) {
			case R.id.lw_ufo_review:
				Lw_Deal_Review();
				break;
			case R.id.lw_ufo_video:
				Lw_Deal_Video();
				break;
			case R.id.lw_ufo_photo:
				Lw_Deal_Photo();
				break;
			case R.id.lw_ufo_back:
				Lw_Deal_Back();
				break;
			case R.id.lw_ufo_gra:
				// Gr_Flag changes the same way as in Lw_Deal_On: it is incremented when hand_flag
				// is 1 and reset to 0 otherwise.
				if (hand_flag == 1) {
					gx_rudder.Gr_Flag++;
				} else {
					gx_rudder.Gr_Flag = 0;
				}
				Lw_Deal_Gra();
				break;
			case R.id.lw_ufo_on:
				// For one variant the toggle is skipped while the current access point name
				// contains the checked substring, compared in lower case, so Flag keeps its
				// parity.
				if (ConfigureParameter.APP == ConfigureUtil.GX_UFO
						&& bellaRex_Manager.currentWiFiAP.toLowerCase().indexOf("wififpv") != -1) {
					break;
				}
				Flag++;
				Lw_Deal_On();
				break;
			case R.id.lw_ufo_turnround:
				Lw_deal_Flag();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 手动转体处理
	 */
	private class ManualClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Acts when there is no link or no finger on the rudder. The device type chooses
			// between flipping the video natively, toggling turnaroundFlag for getRotateFlag, or
			// switching the requested orientation.
			if (!wifi.connectingAvailable
					|| !gxSelectUFOActivity.this.gx_rudder.hasPointerTouch()) {
				switch (ConfigureUtil.getCurrentDevType()) {
				case ConfigureUtil.GX_W60:
					reversalVideo(userID);
					break;
				case ConfigureUtil.GX_W10:
				case ConfigureUtil.MJX:
					turnaroundFlag = !turnaroundFlag;
					break;
				case ConfigureUtil.CX_W10:
				case ConfigureUtil.CX_W60:
					// screenOrientation also decides whether gravity input is negated in
					// onSensorChanged.
					if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
					} else {
						screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					}
					setRequestedOrientation(screenOrientation);
					break;
				default:
					break;
				}
			}
		}
	}

	class OnePhoneStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			// Logs each call state and then passes it on to the base class.
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				Log.e("gxSelectUFOActivity", "CALL_STATE_RINGING");
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.e("gxSelectUFOActivity", "CALL_STATE_OFFHOOK");
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				Log.e("gxSelectUFOActivity", "CALL_STATE_IDLE");
				break;
			}
			super.onCallStateChanged(state, incomingNumber);

		}
	}

}
