/*
 * Runs a cocos2d game in a full-screen, screen-on, portrait activity with a banner ad pinned to
 * the bottom, starting on the menu scene and preloading sounds. Lifecycle callbacks and a
 * screen-off/unlock broadcast receiver keep two shared flags in Global, one for stopped and one
 * for locked, so background music restarts only when the activity is started and unlocked. The
 * static currentScene tells the back-key handler which scene is showing, and onKeyDown maps each
 * scene value to a scene change, a layer callback or finishing the activity.
 */
package com.obdera.game.memory;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obdera.game.memory.layer.MenuLayer;
import com.obdera.game.memory.scene.MenuScene;
import com.obdera.game.memory.util.Global;
import com.obdera.game.memory.util.SoundManager;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGSize;

public class MemoryActivity extends Activity
{

	/**
	 * Holds the director's window size as read in onCreate right after setScreenSize(320, 480).
	 */
	public static CGSize size;
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points to this activity, so a
	 * newer activity's reference is not wiped by an older one being destroyed.
	 */
	public static MemoryActivity instance = null;
	/**
	 * Compared against Global scene constants in onKeyDown; set to FIRSTUI at the end of onCreate
	 * and again when the back key leaves the score scene.
	 */
	public static int currentScene = 0; 
	
	private CCGLSurfaceView mGLSurfaceView;
	private CCDirector director;
	private LinearLayout layout;
	private AdView adView;
	private RelativeLayout.LayoutParams params1; 
	
	private BroadcastReceiver mReceiver;
	
	private final static String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	
	private static final int RC_SIGN_IN = 9001;
	
	public boolean mSignInClicked = false;
	public boolean mResolvingConnectionFailure = false;
	public boolean mAutoStartSignInFlow = true;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    	//request full screen
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	// The no-title request and these window flags come before setContentView, since Android
    	// rejects requestWindowFeature once content has been added.
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
    	//set always on backlight
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
    	instance = this;
    	
        mGLSurfaceView = new CCGLSurfaceView(this);
        
        
		// These rules only take effect because the ad container is added to a RelativeLayout with
		// these params further down.
		params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// set the Banner at the bottom center of the relativelayout
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout = new LinearLayout(this);
		
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID);
		adView.setBackgroundColor(Color.TRANSPARENT);
		
		
		layout.addView(adView);
        
        // Initiate a generic request to load it with an ad
 		AdRequest adRequest = new AdRequest.Builder()
         .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
         .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
         .build();
 		adView.loadAd(adRequest);

        // The GL view is added first, so the ad container added after it is drawn on top of the
        // game.
        RelativeLayout rl = new RelativeLayout(this);
        rl.addView(mGLSurfaceView);
        rl.addView(layout,params1);
        
        setContentView(rl);

        // The view must be attached before runWithScene, and the screen size is set before winSize
        // is read into size.
        director = CCDirector.sharedDirector();
        director.attachInView(mGLSurfaceView); // attach OpenGL view to director
        director.setDeviceOrientation(CCDirector.kCCDeviceOrientationPortrait);
        director.setAnimationInterval(1.0f / 60.0f);
        director.setDisplayFPS(false);
        director.setScreenSize(320, 480);
        size = director.winSize();
        
        director.runWithScene(new MenuScene());
        SoundManager.sharedSoundManager().preload(getApplicationContext());
        
        // Tracks lock state: screen off sets the lock flag, and unlocking clears it and restarts
        // the music if the activity is not stopped.
        mReceiver = new BroadcastReceiver()
        {
            	@Override
            	public void onReceive(Context context, Intent intent)
            	{
                	String intentAction = intent.getAction();

                	if(intentAction.equalsIgnoreCase(Intent.ACTION_USER_PRESENT))
                	{
                	    Global.isActivityLock = false;
                	    // The lock screen can trigger onResume while Global.isActivityLock is
                	    // still true, which skips the sound restart. Once the user unlocks, the
                	    // flag is cleared and the sound resumes, unless the activity is stopped.
                	    if (!Global.isActivityStop) {
                	        toResumeGame();
                	    }
                	} 
                	else 
                	if (intentAction.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF))
                	{
                	    Global.isActivityLock = true;
                	}
            	}
        };
        
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(Intent.ACTION_USER_PRESENT); //屏幕解锁
        myIntentFilter.addAction(Intent.ACTION_SCREEN_OFF); //屏幕关闭
        
         //注册广播
        registerReceiver(mReceiver, myIntentFilter);
        
        currentScene = Global.FIRSTUI;
    }
    
    @Override
	protected void onStop() {
        super.onStop();
        // Read by onResume and the unlock receiver, which both skip the music restart while this
        // is true.
        Global.isActivityStop = true;
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        Global.isActivityStop = false;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
          adView.pause();
        }
        
        // Sound is paused on every pause; onResume restarts it only when both flags are clear,
        // otherwise the unlock receiver does it later.
        SoundManager.sharedSoundManager().pauseSound();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
          adView.resume();
        }
       
        // Example: the screen turns off, so isActivityLock becomes true; a resume on the lock
        // screen plays nothing; USER_PRESENT then clears the flag and starts the music.
        if (!Global.isActivityStop && !Global.isActivityLock ) {
        	toResumeGame();
        }
    }
    
    public void toResumeGame(){
    	// Shared by onResume and the unlock receiver to restart the main background music.
    	SoundManager.sharedSoundManager().playSound(SoundManager.Main_bgm, true);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
         
        // Matches the registration in onCreate.
        unregisterReceiver(mReceiver); 
        
        if (adView != null) {
        	adView.destroy();
        }
        CCDirector.sharedDirector().end();
        if (instance == this) {
            instance = null;
        }
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent myKeyEvent) {
		// Only the back key is handled, and the method returns false for every key, handled or
		// not.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// During a game the back key returns to the menu only while Global.isPlay is true.
			if(currentScene == Global.GAMESCENE){
				if(Global.isPlay){
					Global.changeScene(new MenuScene(), 1);
				}
			}
			else
			if(currentScene == Global.MAINMENUSCENE){
				Global.changeScene(new MenuScene(), 1);
			}
			else
			if(currentScene == Global.LEVELSCENETIME){
				// If play was paused, playing and sound are resumed before the menu is shown.
				if(!Global.isPlay){
					Global.isPlay=true;
					SoundManager.sharedSoundManager().resumeSound();
				}
				Global.changeScene(new MenuScene(), 1);
			}
			else
			if(currentScene == Global.FIRSTUI){
				this.finish();
			}
			else
			if(currentScene == Global.DOWNSCENE){
				// When either exit flag is set, the running scene's child tagged 3 is cast to
				// MenuLayer and its ccsBack called; a missing child or wrong type is caught and
				// printed, and the flags are then reset to the normal state.
				if(Global.isTimeExit || Global.isFreeExit ){
					try{
					  MenuLayer menuLayer = (MenuLayer)CCDirector.sharedDirector().getRunningScene().getChildByTag(3);
				      menuLayer.ccsBack();
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
					
					Global.isTimeExit = false;
					Global.isFreeExit = false;
					Global.isNormal = true;
				}
		        else{
					if(Global.isNormal){
						try{
							  MenuLayer menuLayer = (MenuLayer)CCDirector.sharedDirector().getRunningScene().getChildByTag(3);
						      menuLayer.ccsBack();
							}
							catch (Exception ex) {
								ex.printStackTrace();
							}
					}
		        }
			}
			else
			if(currentScene == Global.SCORE){
				// Unlike the other branches this replaces the scene directly rather than through
				// Global.changeScene, so currentScene is updated here.
				CCDirector.sharedDirector().replaceScene(new MenuScene());
				currentScene = Global.FIRSTUI;
			}
		}
		return false;
	}
    
	/**
	 * The listener finishes the activity whenever it is called, without checking which button was
	 * pressed.
	 */
	public void backDialog() {
    	CustomAlertDialog.showExitConfirmDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which){
                finish();
            }});
	}
}
