/*
 * Shows a full-screen splash image, fades it to 70% opacity, and opens Gx_HomeActivity once the
 * fade has ended. init must run before NextPage, since NextPage animates the view that init looks
 * up. Only then is the runnable posted, because the poll reads the static alphaAnimation that
 * NextPage creates. The runnable and handler then alternate: each run sleeps 20 ms and sends a
 * message, and each message reposts the runnable and checks whether the fade is over.
 */
package com.milerix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnotra.ConfigureParameter;
import com.telnotra.ConfigureUtil;
import com.calnorex.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 此类是启动后的第一个画面
 */
public class Gx_Cloud_Rover_Activity extends Activity 
{

    private ImageView gx_homebg = null;                                   //背景图片
    /**
     * Static, so every instance shares it; only NextPage assigns it, and the handler's poll reads
     * it.
     */
    static AlphaAnimation alphaAnimation = null;                         //图片渐变动画   
    private RelativeLayout wifitoy_home_layout = null;                    //布局
    List<ImageView> list = new ArrayList<ImageView>();
    
    private int Width = 0;                                                //屏宽
    private int Height = 0;                                               //屏高

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //去除标题栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.home);        
        
        //获得屏幕宽高
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Width  = dm.widthPixels;
        Height = dm.heightPixels;
        
        // For SM_UFO the splash is skipped entirely: StartIntent finishes this activity at once,
        // and init() is never run, so gx_homebg and alphaAnimation stay null on this path.
        if(ConfigureParameter.APP==ConfigureUtil.SM_UFO){      
        	StartIntent(Gx_Cloud_Rover_Activity.this,Gx_HomeActivity.class);
        }else{
        	init();
            NextPage();

            handler.post(runnable);
        }
        
        //debug测试数据
        // Logs the device build fields at error level for debugging only.
        Log.e("info", Build.PRODUCT);
        Log.e("info", Build.MODEL);
        Log.e("info", Build.CPU_ABI);
        Log.e("info", Build.DEVICE);
        Log.e("info", Build.DISPLAY);
        Log.e("info", Build.HARDWARE);
        Log.e("info", Build.ID);
    }

    private void NextPage()
    {
        // The fade waits 500 ms and then runs 800 ms once, so hasEnded turns true about 1300 ms
        // after it starts, which at roughly 20 ms per poll is some 65 polls.
        alphaAnimation = new AlphaAnimation(1, 0.7f);
        alphaAnimation.setDuration(800);  
        alphaAnimation.setStartOffset(500);
        alphaAnimation.setRepeatCount(0);
        gx_homebg.setAnimation(alphaAnimation);
        alphaAnimation.start();
    }
	
    /************************************************************************************
     * 初始化控件
     ************************************************************************************/
    private void init() 
    { 
    	gx_homebg = (ImageView)findViewById(R.id.first_home_bg123);
    	gx_homebg.setOnClickListener(new ClickListener());
    	
    }
    
    /**
     * Created while the activity is constructed on the main thread, so this handler and the
     * runnable it reposts both run on the main looper.
     */
    Handler handler = new Handler(){

		public void handleMessage(Message msg) {

			// The runnable is reposted before the check, so the loop keeps going until the fade is
			// seen to be over.
			handler.post(runnable);
			if(alphaAnimation.hasEnded())
			{
				// Drops the runnable that was just reposted; left queued, it would send one more
				// message, find the fade still ended, and open the home screen a second time.
				removeCallbacks(runnable);
				StartIntent(Gx_Cloud_Rover_Activity.this,Gx_HomeActivity.class);
			}
		}
		
    };


    
    /**	
     * 按钮点击监听
     */
    public class ClickListener implements View.OnClickListener  
    {  
       public void onClick(View v) 
       {   
       }
    }
    
    /************************************************************************************
     * 启动函数
     ************************************************************************************/
	private void StartIntent(Context activity, Class<?> cls) 
	{
		// Finishing before starting the next screen keeps the splash off the back stack, so Back
		// from the home screen does not return here.
		Gx_Cloud_Rover_Activity.this.finish();
		Intent intent = new Intent(activity, cls);
		startActivity(intent);
	}

    Runnable runnable = new Runnable() {
    	int i = 0;
		public void run() {
			Message msg = handler.obtainMessage();
			try {
				// Paces the loop at about one poll every 20 ms; on an interrupt the count is
				// skipped but the message is still sent.
				Thread.sleep(20);
				msg.arg1 = i++;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.sendMessage(msg);

		}
	};

    /**  
     * 基本的按键监听  
     * @param keyCode
     * @param event  
     */  
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {  
    	// Back or Home closes the activity and then kills the whole process, so no other screen of
    	// the app survives.
    	if (((keyCode == KeyEvent.KEYCODE_BACK)) || (keyCode == KeyEvent.KEYCODE_HOME)) 
    	{  
    		Gx_Cloud_Rover_Activity.this.finish();
    		android.os.Process.killProcess(android.os.Process.myPid());
    	}  
        
        return super.onKeyDown(keyCode, event);  
    }	
    
    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
    	// Ends the poll loop, so a splash destroyed before the fade ends opens no home screen.
    	handler.removeCallbacksAndMessages(null);
    }
    
    
}
