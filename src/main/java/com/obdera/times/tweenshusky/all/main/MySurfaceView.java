/*
 * Runs an animated, touchable pet on a custom surface view. The constructor loads the button
 * textures into an atlas, registers sounds, builds one frame-by-frame FileAnimation per pet
 * behaviour, adds them with the button sprites to a SurfaceRenderer, and then starts the prologue.
 * onTouchDown checks button sprites and PointingStick body zones in a fixed priority order. Each
 * pet touch stops every animation through stopAnimation, starts one, and records it in mStatus.
 * The photo button combines mStatus, the static FileAnimation.mCurrent frame index and the path
 * patterns in mHash to name the frame it passes to PopActivity. Counted taps feed a Handler that
 * asks MainActivity to show an interstitial ad.
 */
package com.obdera.times.tweenshusky.all.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obdera.game.memory.MemoryActivity;
import com.obdera.times.tweenshusky.all.CandroidSurfaceView;
import com.obdera.times.tweenshusky.all.background.Background;
import com.obdera.times.tweenshusky.all.background.FixedBackground;
import com.obdera.times.tweenshusky.all.background.MultibleBackground;
import com.obdera.times.tweenshusky.all.game.GameActivity;
import com.obdera.times.tweenshusky.all.renderable.FileAnimation;
import com.obdera.times.tweenshusky.all.renderable.Sprite;
import com.obdera.times.tweenshusky.all.renderer.SurfaceRenderer;
import com.obdera.times.tweenshusky.all.sound.SFXManager;
import com.obdera.times.tweenshusky.all.texture.Texture;
import com.obdera.times.tweenshusky.all.texture.TextureAtlas;
import com.obdera.times.tweenshusky.all.texture.TextureManager;

/**
 * The context passed in must be a MainActivity, because the constructor casts it and later calls
 * its stopRecord, showInterstitialAds and showMoreApps.
 */
public class MySurfaceView extends CandroidSurfaceView {
	/**
	 * Holds every pet animation and button sprite and is handed to the base class by
	 * setRendererAndStart in the constructor.
	 */
	private SurfaceRenderer spriteRenderer;
	private Texture blueBackground;
	private Sprite btnAction1_spt, btnAction2_spt, btnAction3_spt,
			btnAction4_spt, btnAction5_spt, btnActionTip_spt;
	private Texture btnAction1, btnAction2, btnAction3, btnAction4, btnAction5,
			btnActiontip;
	private Texture btnGame;
	private Sprite btnGame_spt;
	private Texture btnPhoto;
	private Texture btnMore;
	private Sprite btnPhoto_spt;
	private Sprite btnMore_spt;

	private Sprite btnMemorySpt;
	private Texture btnMemoryGame;

	/**
	 * The only layer wrapped by allinone, which becomes the renderer's background.
	 */
	FixedBackground bluescreen;
	private PointingStick ps;
	/**
	 * Stays set between photo touches, so a touch that matches no mHash index reuses the name
	 * built by an earlier one.
	 */
	private String fileName;
	/**
	 * Set to true by the touches that open another activity (photo, game, more, memory); nothing
	 * in this class sets it back to false.
	 */
	public boolean click_button = false;

	/**
	 * Maps each State constant to a String.format pattern for that animation's frame files;
	 * initMap fills it.
	 */
	public SparseArray<String> mHash = new SparseArray<String>();

	/**
	 * Starts true and is set to false by the constructor, and again by the game button, so
	 * onTouchDown picks its first branch after construction.
	 */
	public boolean isFirstComing = true;

	FileAnimation petAni_action1, petAni_action2, petAni_action3,
			petAni_action4, petAni_action5;

	FileAnimation petAni_idle1, petAni_idle2, petAni_idle3;

	FileAnimation petAni_prologue;

	public FileAnimation petAni_listen, petAni_speak;

	FileAnimation petAni_head, petAni_laugh, petAni_left, petAni_right, petAni_trunl, petAni_trunr, petAni_head2;

	/**
	 * Frame counts for each animation, used both as array lengths and as loop bounds in
	 * loadAnimation, so one edit changes both.
	 */
	int IMG_ACTION1 = 61 , IMG_ACTION2 = 121, IMG_ACTION3 = 79,
			IMG_ACTION4 = 91, IMG_ACTION5 = 71, IMG_IDLE1 = 36,
			IMG_IDLE2 = 31, IMG_IDLE3 = 20, IMG_PROLOGUE = 38, IMG_LEFT = 36,
			IMG_RIGHT = 36, IMG_LAUGH = 31, IMG_HEAD = 31, IMG_HEAD2 = 31,
			IMG_TRUNL = 25, IMG_TRUNR = 25,IMG_LISTEN = 31, IMG_SPEAK = 36;
	/**
	 * These arrays must stay declared after the IMG_ counts. Java runs instance initializers in
	 * textual order, and any count read before it was assigned would still be 0, giving an empty
	 * array.
	 */
	Texture[] petTexture_action1 = new Texture[IMG_ACTION1],
			petTexture_action2 = new Texture[IMG_ACTION2],
			petTexture_action3 = new Texture[IMG_ACTION3],
			petTexture_action4 = new Texture[IMG_ACTION4],
			petTexture_action5 = new Texture[IMG_ACTION5],
			petTexture_idle1 = new Texture[IMG_IDLE1],
			petTexture_idle2 = new Texture[IMG_IDLE2],
			petTexture_idle3 = new Texture[IMG_IDLE3],
			petTexture_prologue = new Texture[IMG_PROLOGUE],
			petTexture_left = new Texture[IMG_LEFT],
			petTexture_right = new Texture[IMG_RIGHT],
			petTexture_laugh = new Texture[IMG_LAUGH],
			petTexture_head = new Texture[IMG_HEAD], 
			petTexture_head2 = new Texture[IMG_HEAD2], 
			petTexture_trunl = new Texture[IMG_TRUNL], 
			petTexture_trunr = new Texture[IMG_TRUNR], 
			petTexture_listen = new Texture[IMG_LISTEN],
			petTexture_speak = new Texture[IMG_SPEAK];
	
	/**
	 * Holds the State constant of the animation last started by the constructor or onTouchDown;
	 * the photo button uses it as the key into mHash.
	 */
	public int mStatus;
	private SFXManager sfx;
	
	/**
	 * Set by clickOneButton and cleared by sendAdMessage, so at most one ad message is posted per
	 * run of counted taps.
	 */
	boolean isclicked = false;
	/**
	 * Replaced each time the surface is created; every touch branch checks it for null because it
	 * is only assigned in surfaceCreated.
	 */
	public GameBackGroundThread gThread;
	MultibleBackground allinone;
	/**
	 * Counts taps on belly, feet and action buttons; the ad handler resets it to 0 only after an
	 * ad is actually shown.
	 */
	int touch_count = 0;
	private Handler adHanderl;
	MainActivity mcontext;
	public DisplayMetrics dismetric;
	private RateDialog rDialog;
	private GoogleAnalytics analytics;
	private Tracker tracker;

	public MySurfaceView(Context context, DisplayMetrics dm) {

		super(context, dm);
		

		// Throws ClassCastException if the view is built from any context other than MainActivity.
		mcontext = (MainActivity) context;
		dismetric = dm;
		spriteRenderer = new SurfaceRenderer();
		// Only the background and button textures go into this atlas; the animation frame textures
		// are created separately in loadAnimation.
		TextureAtlas atlas = new TextureAtlas();
		blueBackground = new Texture("drawable/bg.jpg");
		atlas.addTexture(blueBackground);

		btnAction1 = new Texture("drawable/btn_act1_normal.png");
		atlas.addTexture(btnAction1);

		btnAction2 = new Texture("drawable/btn_act2_normal.png");
		atlas.addTexture(btnAction2);

		btnAction3 = new Texture("drawable/btn_act3_normal.png");
		atlas.addTexture(btnAction3);

		btnAction4 = new Texture("drawable/btn_act4_normal.png");
		atlas.addTexture(btnAction4);

		btnAction5 = new Texture("drawable/btn_act5_normal.png");
		atlas.addTexture(btnAction5);

		btnActiontip = new Texture("drawable/btn_tip_normal.png");
		atlas.addTexture(btnActiontip);

		btnGame = new Texture("drawable/game.png");
		atlas.addTexture(btnGame);

		btnPhoto = new Texture("drawable/camera.png");
		atlas.addTexture(btnPhoto);

		btnMore = new Texture("drawable/more.png");
		atlas.addTexture(btnMore);
		
		btnMemoryGame = new Texture("drawable/btn_memory_normal.png");
		atlas.addTexture(btnMemoryGame);

		// Must run before the sprites in addButton are built from these textures.
		TextureManager.load(context, atlas);
		// loadSound has to come before loadAnimation, which copies sfx into each animation;
		// reversing them would give every animation a null sfx.
		loadSound();
		loadAnimation();

		// Sized from the same DisplayMetrics that fix the animation size in loadAnimation.
		bluescreen = new FixedBackground(blueBackground, dismetric);
		ps = new PointingStick(dismetric);

		Background[] myBGs = { bluescreen };

		allinone = new MultibleBackground(myBGs);
		rDialog = new RateDialog(mcontext);
		// These calls read fields that loadAnimation has just assigned, so they must stay after
		// it.
		spriteRenderer.addRenderable(petAni_action1);
		spriteRenderer.addRenderable(petAni_action2);
		spriteRenderer.addRenderable(petAni_action3);
		spriteRenderer.addRenderable(petAni_action4);
		spriteRenderer.addRenderable(petAni_action5);

		spriteRenderer.addRenderable(petAni_idle1);
		spriteRenderer.addRenderable(petAni_idle2);
		spriteRenderer.addRenderable(petAni_idle3);

		spriteRenderer.addRenderable(petAni_prologue);

		spriteRenderer.addRenderable(petAni_laugh);
		spriteRenderer.addRenderable(petAni_left);
		spriteRenderer.addRenderable(petAni_head);
		spriteRenderer.addRenderable(petAni_head2);
		spriteRenderer.addRenderable(petAni_right);
		spriteRenderer.addRenderable(petAni_trunr);
		spriteRenderer.addRenderable(petAni_trunl);
		spriteRenderer.addRenderable(petAni_listen);
		spriteRenderer.addRenderable(petAni_speak);
		
		// Button sprites are added after all the animations.
		addButton();
		
		initMap();

		spriteRenderer.setBackground(allinone);
		// Everything the renderer draws is registered before this call starts it.
		setRendererAndStart(spriteRenderer);
		// The field initializer makes this true on every construction, so the prologue always
		// starts, with every other animation and sound stopped first.
		if (isFirstComing) {
			stopAnimation();
			isFirstComing = false;
			petAni_prologue.start();
			mStatus = State.PROLOGUE;
		}
		// Built without a Looper argument, so it binds to the looper of the thread that runs the
		// constructor.
		adHanderl = new Handler(new  Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				boolean ret = false;
				// Message 0 is the one sent by sendAdMessage. Any other value returns false so
				// Handler's own handleMessage gets it. Example: three counted taps give
				// touch_count 3, an ad is requested, and a false result keeps the count at 3 so
				// the next message tries again.
				if(msg.what == 0){
					if( touch_count > 1){
						Log.i("Ads","Handler showInterstitialAds ");
						   // The counter is reset only when MainActivity reports that an ad was
						   // shown.
						   if (mcontext.showInterstitialAds()){
						        touch_count = 0;
						        Log.i("Ads","showInterstitialAds sucess");
						    }
						
					}
					ret = true;
				}
				return ret;
			}
		});
		// Sends one analytics event every time this view is constructed.
		analytics = GoogleAnalytics.getInstance(context);
		tracker = analytics.newTracker("UA-XXXXXXXX-X");
		tracker.setScreenName("Talking Husky Dog");
		tracker.send(new HitBuilders.EventBuilder()
	    .setCategory("UX")
	    .setAction("click")
	    .setLabel("submit")
	    .build());
	}
	/**
	 * Called only from the belly, feet and action branches of onTouchDown; head touches and the
	 * navigation buttons are not counted.
	 */
	public void clickOneButton(){
        isclicked = true;
        touch_count++;
        
	}
	/**
	 * Posts nothing unless a counted tap happened since the last call, so repeated calls without
	 * taps are ignored.
	 */
	public void sendAdMessage(){
        if(isclicked){
        	// A delay of 0 still queues the message, so the handler runs on a later turn of its
        	// looper, not inside this call.
        	adHanderl.sendEmptyMessageDelayed(0, 0);
        	isclicked = false;
        	Log.i("Ads","sendAdMessage ");
        }
	}
	/**
	 * Each pattern has one %03d slot for a zero-padded frame index and matches the paths used in
	 * loadAnimation. Example: IDLE1 with index 7 gives "animation/idle1/idle1_007.jpg".
	 */
	private void initMap(){


		mHash.put(State.SPEAK, "animation/speak/speak_%03d.jpg");
		mHash.put(State.PROLOGUE, "animation/prologue/prologue_%03d.jpg");
		mHash.put(State.TURN_RIGHT, "animation/turnr/turnright_%03d.jpg");
		mHash.put(State.TURN_LEFT, "animation/turnl/turnleft_%03d.jpg");
		mHash.put(State.TOUCH_HEAD, "animation/head/touchhead_%03d.jpg");
		mHash.put(State.TOUCH_HEAD2, "animation/head2/touchhead_%03d.jpg");
		mHash.put(State.TOUCH_BELLY, "animation/belly/touchbelly_%03d.jpg");
		mHash.put(State.TOUCH_FEET1, "animation/feet/touchfeet1_%03d.jpg");
		mHash.put(State.TOUCH_FEET2, "animation/feet2/touchfeet2_%03d.jpg");
		mHash.put(State.ACTION1, "animation/action1/action1_%03d.jpg");
		mHash.put(State.ACTION2, "animation/action2/action2_%03d.jpg");
		mHash.put(State.ACTION3, "animation/action3/action3_%03d.jpg");
		mHash.put(State.ACTION4, "animation/action4/action4_%03d.jpg");
		mHash.put(State.ACTION5, "animation/action5/action5_%03d.jpg");
		mHash.put(State.IDLE1, "animation/idle1/idle1_%03d.jpg");
		mHash.put(State.IDLE2, "animation/idle2/idle2_%03d.jpg");
		mHash.put(State.IDLE3, "animation/idle3/idle3_%03d.jpg");
		mHash.put(State.LISTEN, "animation/listen/listen_%03d.jpg");
	}
	/**
	 * The names registered here are the keys that loadAnimation stores in each soundlist and that
	 * stopAnimation passes to sfx.stop, so all three places must spell them the same way.
	 */
	private void loadSound(){
		sfx = new SFXManager(mcontext);
		sfx.addSound("PROLOGUE", "sounds/prologue.mp3");
		sfx.addSound("ACTION1", "sounds/action1.mp3");
		sfx.addSound("ACTION2", "sounds/action2.mp3");
		sfx.addSound("ACTION3", "sounds/action3.mp3");
		sfx.addSound("ACTION4", "sounds/action4.mp3");
		sfx.addSound("ACTION5", "sounds/action5.mp3");
		
		sfx.addSound("LEFT", "sounds/leftfoot.mp3");
		sfx.addSound("RIGHT", "sounds/rightfoot.mp3");
		sfx.addSound("HEAD", "sounds/head.mp3");
		sfx.addSound("HEAD2", "sounds/head2.mp3");
		sfx.addSound("LAUGH", "sounds/laugh.mp3");
		
		// One sound serves both turn animations, so stopping either turn stops it.
		sfx.addSound("TRUN", "sounds/trun.mp3");
	}
	/**
	 * Every block follows the same steps: fill a texture array with one path per frame index, wrap
	 * it in a full-screen FileAnimation, stop it, and attach sounds where there are any. listen
	 * and speak use 80 as the fourth argument where all the others use 70.
	 */
	private void loadAnimation(){
		int i = 0;
		// The loop variable is both the array index and the %03d frame number, so frame files must
		// be numbered from 000 up to count minus 1.
		for(i=0;i<IMG_ACTION1;i++){
			petTexture_action1[i] = new Texture(String.format(
					"animation/action1/action1_%03d.jpg", i));			
		}
		// Width and height come from the screen metrics, so each animation is sized to the
		// display; this view is passed as the final argument.
		petAni_action1 = new FileAnimation(mcontext,
				petTexture_action1, dismetric.widthPixels,
				dismetric.heightPixels, 70, this);
		// Stopped straight after construction so nothing plays until onTouchDown or the
		// constructor starts it.
		petAni_action1.stop();
		petAni_action1.sfx = sfx;
		// soundlist keys are strings, so entries are matched by their exact text, not numerically.
		petAni_action1.soundlist.put("10", "ACTION1");
		
		for(i=0;i<IMG_ACTION2;i++){
			petTexture_action2[i] = new Texture(String.format(
					"animation/action2/action2_%03d.jpg", i));
		}
		petAni_action2 = new FileAnimation(mcontext,
				petTexture_action2, dismetric.widthPixels,
				dismetric.heightPixels, 70, this);
		petAni_action2.stop();
		petAni_action2.sfx = sfx;
		petAni_action2.soundlist.put("6", "ACTION2");
	
		
		
		for(i=0;i<IMG_ACTION3;i++){
			petTexture_action3[i] = new Texture(String.format(
					"animation/action3/action3_%03d.jpg", i));
		}
		petAni_action3 = new FileAnimation(mcontext,
				petTexture_action3, dismetric.widthPixels,
				dismetric.heightPixels, 70, this);
		petAni_action3.stop();
		petAni_action3.sfx = sfx;
		petAni_action3.soundlist.put("1", "ACTION3");
		
		for(i=0;i<IMG_ACTION4;i++){
			petTexture_action4[i] = new Texture(String.format(
					"animation/action4/action4_%03d.jpg", i));
		}
		petAni_action4 = new FileAnimation(mcontext,
				petTexture_action4, dismetric.widthPixels,
				dismetric.heightPixels, 70, this);
		petAni_action4.stop();
		petAni_action4.sfx = sfx;
		petAni_action4.soundlist.put("4", "ACTION4");
		
		for(i=0;i<IMG_ACTION5;i++){
			petTexture_action5[i] = new Texture(String.format(
					"animation/action5/action5_%03d.jpg", i));
		}
		petAni_action5 = new FileAnimation(mcontext,
				petTexture_action5, dismetric.widthPixels,
				dismetric.heightPixels, 70, this);
		petAni_action5.stop();
		petAni_action5.sfx = sfx;
		petAni_action5.soundlist.put("5", "ACTION5");
		
		// The three idle animations get no sfx and no soundlist entry.
		for(i=0;i<IMG_IDLE1;i++){
			petTexture_idle1[i] = new Texture(String.format(
					"animation/idle1/idle1_%03d.jpg", i));
		}
		petAni_idle1 =  new FileAnimation(mcontext,
				petTexture_idle1, dismetric.widthPixels,
				dismetric.heightPixels, 70, this);
		petAni_idle1.stop();

		for(i=0;i<IMG_IDLE2;i++){
			petTexture_idle2[i] = new Texture(String.format(
					"animation/idle2/idle2_%03d.jpg", i));
		}
		petAni_idle2 =  new FileAnimation(mcontext,
				petTexture_idle2, dismetric.widthPixels,
				dismetric.heightPixels, 70, this);
		petAni_idle2.stop();

		for(i=0;i<IMG_IDLE3;i++){
			petTexture_idle3[i] = new Texture(String.format(
					"animation/idle3/idle3_%03d.jpg", i));
		}
		petAni_idle3 =  new FileAnimation(mcontext,
				petTexture_idle3, dismetric.widthPixels,
				dismetric.heightPixels, 70, this);
		petAni_idle3.stop();
		
		
		
		for(i=0;i<IMG_PROLOGUE;i++){
			petTexture_prologue[i] = new Texture(String.format(
					"animation/prologue/prologue_%03d.jpg", i));
		}
		petAni_prologue =  new FileAnimation(mcontext,
				petTexture_prologue, dismetric.widthPixels,
				dismetric.heightPixels, 70, this);
		petAni_prologue.stop();
		petAni_prologue.sfx = sfx;
		petAni_prologue.soundlist.put("2", "PROLOGUE");
		
		// The feet folders hold the frames for petAni_left and petAni_right, and the belly folder
		// holds the laugh frames, matching the TOUCH_FEET1, TOUCH_FEET2 and TOUCH_BELLY patterns
		// in initMap.
		for(i=0;i<IMG_LEFT;i++){
			petTexture_left[i] = new Texture(String.format(
					"animation/feet/touchfeet1_%03d.jpg", i));
		}
		petAni_left =  new FileAnimation(mcontext,
				petTexture_left, dismetric.widthPixels,
				dismetric.heightPixels, 70, this);
		petAni_left.stop();
		petAni_left.sfx = sfx;
		petAni_left.soundlist.put("4", "LEFT");
		
		for(i=0;i<IMG_RIGHT;i++){
			petTexture_right[i] = new Texture(String.format(
					"animation/feet2/touchfeet2_%03d.jpg", i));
		}
		petAni_right =  new FileAnimation(mcontext,
				petTexture_right, dismetric.widthPixels,
				dismetric.heightPixels, 70, this);
		petAni_right.stop();
		petAni_right.sfx = sfx;
		petAni_right.soundlist.put("4", "RIGHT");
		
		for(i=0;i<IMG_HEAD;i++){
			petTexture_head[i] = new Texture(String.format(
					"animation/head/touchhead_%03d.jpg", i));
		}
		petAni_head =  new FileAnimation(mcontext,
				petTexture_head, dismetric.widthPixels,
				dismetric.heightPixels, 70, this);
		petAni_head.stop();
		petAni_head.sfx = sfx;
		petAni_head.soundlist.put("2", "HEAD");

		for(i=0;i<IMG_HEAD2;i++){
			petTexture_head2[i] = new Texture(String.format(
					"animation/head2/touchhead_%03d.jpg", i));
		}
		petAni_head2 =  new FileAnimation(mcontext,
				petTexture_head2, dismetric.widthPixels,
				dismetric.heightPixels, 70, this);
		petAni_head2.stop();
		petAni_head2.sfx = sfx;
		petAni_head2.soundlist.put("2", "HEAD2");
		

		for(i=0;i<IMG_LAUGH;i++){
			petTexture_laugh[i] = new Texture(String.format(
					"animation/belly/touchbelly_%03d.jpg", i));
		}
		petAni_laugh =  new FileAnimation(mcontext,
				petTexture_laugh, dismetric.widthPixels,
				dismetric.heightPixels, 70, this);
		petAni_laugh.stop();
		petAni_laugh.sfx = sfx;
		petAni_laugh.soundlist.put("2", "LAUGH");
		
		for(i=0;i<IMG_TRUNL;i++){
			petTexture_trunl[i] = new Texture(String.format(
					"animation/turnl/turnleft_%03d.jpg", i));
		}
		petAni_trunl =  new FileAnimation(mcontext,
				petTexture_trunl, dismetric.widthPixels,
				dismetric.heightPixels, 70, this);
		petAni_trunl.stop();
		petAni_trunl.sfx = sfx;
		petAni_trunl.soundlist.put("2", "TRUN");
		
		for(i=0;i<IMG_TRUNR;i++){
			petTexture_trunr[i] = new Texture(String.format(
					"animation/turnr/turnright_%03d.jpg", i));
			
		}
		petAni_trunr =  new FileAnimation(mcontext,
				petTexture_trunr, dismetric.widthPixels,
				dismetric.heightPixels, 70, this);
		petAni_trunr.stop();
		petAni_trunr.sfx = sfx;
		petAni_trunr.soundlist.put("2", "TRUN");
		
		for(i=0;i<IMG_LISTEN;i++){
			petTexture_listen[i] = new Texture(String.format(
					"animation/listen/listen_%03d.jpg", i));
			
		}
		// listen and speak call setRepeat and get no sound; petAni_listen and petAni_speak are
		// public, so code outside this class starts them.
		petAni_listen =  new FileAnimation(mcontext,
				petTexture_listen, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_listen.stop();
		petAni_listen.setRepeat();
		
		for(i=0;i<IMG_SPEAK;i++){
			petTexture_speak[i] = new Texture(String.format(
					"animation/speak/speak_%03d.jpg", i));
			
		}
		petAni_speak =  new FileAnimation(mcontext,
				petTexture_speak, dismetric.widthPixels,
				dismetric.heightPixels, 80, this);
		petAni_speak.stop();
		petAni_speak.setRepeat();
	}
	/**
	 * Stops every animation and its sound, by the same names used in loadSound. The two turn
	 * animations share the "TRUN" sound.
	 */
	public void stopAnimation() {
		// idle, listen and speak have no sound name here, matching loadAnimation, which gives them
		// no sfx.
		petAni_action1.stop();
		sfx.stop("ACTION1");
		petAni_action2.stop();
		sfx.stop("ACTION2");
		petAni_action3.stop();
		sfx.stop("ACTION3");
		petAni_action4.stop();
		sfx.stop("ACTION4");
		petAni_action5.stop();
		sfx.stop("ACTION5");

		petAni_idle1.stop();
		petAni_idle2.stop();
		petAni_idle3.stop();
		petAni_trunl.stop();
		petAni_trunr.stop();
		sfx.stop("TRUN");

		petAni_prologue.stop();
		sfx.stop("PROLOGUE");
		
		petAni_left.stop();
		sfx.stop("LEFT");
		petAni_right.stop();
		sfx.stop("RIGHT");
		petAni_head.stop();
		sfx.stop("HEAD");
		petAni_head2.stop();
		sfx.stop("HEAD2");
		petAni_laugh.stop();
		sfx.stop("LAUGH");
		
		
		petAni_listen.stop();
		petAni_speak.stop();
	}

	private void addButton() {

		// x_value is the left margin shared by action buttons 1 to 3. y_step is the vertical
		// offset used for action buttons 2 and 5.
		float x_value = 10.0f * GameUtil.bitmpScaleX;
		float y_step = -170.0f * GameUtil.bitmpScaleY;
		// The left column sits 240, 170 and 100 scaled pixels above the bottom edge. Example:
		// bitmpScaleY 1 and a height of 800 give y = 560, 630 and 700; the float is cut to int by
		// the cast.
		btnAction1_spt = new Sprite(btnAction1, (int) (x_value),
				(int) (dismetric.heightPixels - 240.0f * GameUtil.bitmpScaleY));
		// Both axes are scaled by bitmpScaleX times scale_float, so the button keeps its aspect
		// ratio even when bitmpScaleY differs.
		btnAction1_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
				GameUtil.bitmpScaleX * GameUtil.scale_float);
		spriteRenderer.addRenderable(btnAction1_spt);

		btnAction2_spt = new Sprite(btnAction2, (int) (x_value),
				(int) (dismetric.heightPixels + y_step));
		btnAction2_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
				GameUtil.bitmpScaleX * GameUtil.scale_float);
		spriteRenderer.addRenderable(btnAction2_spt);

		btnAction3_spt = new Sprite(btnAction3, (int) (x_value),
				(int) (dismetric.heightPixels - 100.0f * GameUtil.bitmpScaleY));
		btnAction3_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
				GameUtil.bitmpScaleX * GameUtil.scale_float);
		spriteRenderer.addRenderable(btnAction3_spt);

		// The right-hand margin depends on the horizontal scale. Example: width 480 and
		// bitmpScaleX 1 put the right column at x = 480 - 70 = 410. bitmpScaleX 2 takes the else
		// branch, where x_value is 55 * 2 = 110.
		if (GameUtil.bitmpScaleX <= 1.0f) {
			x_value = 70.0f * GameUtil.bitmpScaleX;
			btnAction4_spt = new Sprite(btnAction4,
					(int) (dismetric.widthPixels - x_value), (int) (dismetric.heightPixels - 240.0f
							* GameUtil.bitmpScaleY));
			btnAction4_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnAction4_spt);

			btnAction5_spt = new Sprite(btnAction5,
					(int) (dismetric.widthPixels - x_value), (int) (dismetric.heightPixels + y_step));
			btnAction5_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnAction5_spt);

			btnActionTip_spt = new Sprite(btnActiontip,
					(int) (dismetric.widthPixels - x_value), (int) (dismetric.heightPixels 
							- 100.0f * GameUtil.bitmpScaleY));
			btnActionTip_spt.scale(
					GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnActionTip_spt);

			// In this branch "more" is on the right and memory on the left; the else branch swaps
			// them.
			btnMore_spt = new Sprite(btnMore,
					(int) (dismetric.widthPixels - x_value), (int) (90.0f * GameUtil.bitmpScaleY));
			btnMore_spt.scale(
					GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnMore_spt);

			btnMemorySpt = new Sprite(btnMemoryGame,
					(int) (10.0f * GameUtil.bitmpScaleX), (int) (90.0f * GameUtil.bitmpScaleY));
			btnMemorySpt.scale(
					GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnMemorySpt);
			
			btnGame_spt = new Sprite(btnGame,
					(int) (dismetric.widthPixels - x_value), (int) (10.0f * GameUtil.bitmpScaleY));
			btnGame_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnGame_spt);
		} else {
			x_value = 55.0f * GameUtil.bitmpScaleX;
			btnAction4_spt = new Sprite(btnAction4,
					(int) (dismetric.widthPixels - x_value),
					(int) (dismetric.heightPixels - 240.0f * GameUtil.bitmpScaleY));
			btnAction4_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnAction4_spt);

			btnAction5_spt = new Sprite(btnAction5,
					(int) (dismetric.widthPixels - x_value),
					(int) (dismetric.heightPixels + y_step));
			btnAction5_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnAction5_spt);

			btnActionTip_spt = new Sprite(btnActiontip,
					(int) (dismetric.widthPixels - x_value),
					(int) (dismetric.heightPixels - 100.0f * GameUtil.bitmpScaleY));
			btnActionTip_spt.scale(
					GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnActionTip_spt);

			btnMore_spt = new Sprite(btnMore,
					(int) (10.0f * GameUtil.bitmpScaleX),
					(int) (90.0f * GameUtil.bitmpScaleY));
			btnMore_spt.scale(
					GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnMore_spt);

			btnMemorySpt = new Sprite(btnMemoryGame,
					(int) (dismetric.widthPixels - x_value), (int) (90.0f * GameUtil.bitmpScaleY));
			btnMemorySpt.scale(
					GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnMemorySpt);

			btnGame_spt = new Sprite(btnGame,
					(int) (dismetric.widthPixels - x_value), (int) (15.0f * GameUtil.bitmpScaleY));
			btnGame_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
					GameUtil.bitmpScaleX * GameUtil.scale_float);
			spriteRenderer.addRenderable(btnGame_spt);

		}

		// The photo button has the same position and scale in both layouts, so it is placed after
		// the branch.
		btnPhoto_spt = new Sprite(btnPhoto, (int) (10.0f * GameUtil.bitmpScaleX),
				(int) (15.0f * GameUtil.bitmpScaleY));

		btnPhoto_spt.scale(GameUtil.bitmpScaleX * GameUtil.scale_float,
				GameUtil.bitmpScaleX * GameUtil.scale_float);
		spriteRenderer.addRenderable(btnPhoto_spt);

	}

	/**
	 * Touch branches are checked in a fixed priority order: photo first, then PointingStick zones,
	 * then buttons. A point covered by both a body zone and a button therefore acts as the zone.
	 * touchLocale is called again for each zone branch rather than once.
	 */
	@Override
	public void onTouchDown(int touchX, int touchY, int pressure) {
		if (!isFirstComing) {
			// Only the photo button reacts in this state
			if (btnPhoto_spt.pointOnSprite(touchX, touchY)) {

				// Like every pet and navigation branch, this stops the background thread if there
				// is one and stops recording before anything else happens.
				click_button = true;
				if(gThread!=null){
					gThread.setStopFlag();
				}
				mcontext.stopRecord();

				// Uses the shared static FileAnimation.mCurrent as the frame index. Example:
				// mStatus ACTION2 with mCurrent 12 gives "animation/action2/action2_012.jpg".
				for (int i = 0; i < 16; i++) {

					if (i == mStatus) {
						fileName = String.format(mHash.get(i),
								FileAnimation.mCurrent);
					}
				}
				// Falls back to frame 0 of idle1 only if no earlier touch has set fileName.
				if (fileName == null) {
					fileName = String.format(mHash.get(State.IDLE1), 0);
				}

				// The frame path travels to PopActivity as the "bmpValue" extra.
				Intent pIntent = new Intent(mcontext, PopActivity.class);
				pIntent.putExtra("bmpValue", fileName);
				mcontext.startActivity(pIntent);
			}
		} else if (btnPhoto_spt.pointOnSprite(touchX, touchY)) {

			click_button = true;
			if(gThread!=null){
				gThread.setStopFlag();
			}
			mcontext.stopRecord();
			// Unlike the loop above, this one runs to 18, so mStatus 16 (head2) and 17 (listen)
			// are also matched here.
			for (int i = 0; i < 18; i++) {

				if (i == mStatus) {
					fileName = String.format(mHash.get(i),
							FileAnimation.mCurrent);
				}
			}
			if (fileName == null) {
				fileName = String.format(mHash.get(State.IDLE1), 0);
			}

			Intent pIntent = new Intent(mcontext, PopActivity.class);
			pIntent.putExtra("bmpValue", fileName);
			mcontext.startActivity(pIntent);

		} else if (ps.touchLocale(touchX, touchY) == PointingStick.E_HEAD) {
			// stopAnimation runs before start so that only one pet animation and its sound are
			// active at a time.
			stopAnimation();
			petAni_head.start();
			// mStatus must match the animation just started so a later photo touch builds the
			// right frame path.
			mStatus = State.TOUCH_HEAD;
			if(gThread!=null){
				gThread.setStopFlag();
			}
			mcontext.stopRecord();
		}else if (ps.touchLocale(touchX, touchY) == PointingStick.E_HEAD2) {
			stopAnimation();
			petAni_head2.start();
			mStatus = State.TOUCH_HEAD2;
			if(gThread!=null){
				gThread.setStopFlag();
			}
			mcontext.stopRecord();
		}else if (ps.touchLocale(touchX, touchY) == PointingStick.E_BELLY) {
			// Belly, feet and action touches add to the ad counter; head touches do not.
			clickOneButton();
			stopAnimation();
			petAni_laugh.start();
			mStatus = State.TOUCH_BELLY;
			if(gThread!=null){
				gThread.setStopFlag();
			}
			mcontext.stopRecord();
		} else if (ps.touchLocale(touchX, touchY) == PointingStick.E_FOOT) {
			clickOneButton();
			stopAnimation();
			petAni_left.start();
			mStatus = State.TOUCH_FEET1;
			if(gThread!=null){
				gThread.setStopFlag();
			}
			mcontext.stopRecord();
		} else if (ps.touchLocale(touchX, touchY) == PointingStick.E_FOOT2) {
			clickOneButton();
			stopAnimation();
			petAni_right.start();
			mStatus = State.TOUCH_FEET2;
			if(gThread!=null){
				gThread.setStopFlag();
			}
			mcontext.stopRecord();
		} else if (btnAction1_spt.pointOnSprite(touchX, touchY)) {
			clickOneButton();
			stopAnimation();
			petAni_action1.start();
			mStatus = State.ACTION1;
			if(gThread!=null){
				gThread.setStopFlag();
			}
			mcontext.stopRecord();
		} else if (btnAction2_spt.pointOnSprite(touchX, touchY)) {
			clickOneButton();
			stopAnimation();
			petAni_action2.start();
			mStatus = State.ACTION2;
			if(gThread!=null){
				gThread.setStopFlag();
			}
			mcontext.stopRecord();
		} else if (btnAction3_spt.pointOnSprite(touchX, touchY)) {
			clickOneButton();
			stopAnimation();
			petAni_action3.start();
			mStatus = State.ACTION3;
			if(gThread!=null){
				gThread.setStopFlag();
			}
			mcontext.stopRecord();
		} else if (btnAction4_spt.pointOnSprite(touchX, touchY)) {
			clickOneButton();
			stopAnimation();
			petAni_action4.start();
			mStatus = State.ACTION4;
			if(gThread!=null){
				gThread.setStopFlag();
			}
			mcontext.stopRecord();
		} else if (btnAction5_spt.pointOnSprite(touchX, touchY)) {
			clickOneButton();
			stopAnimation();
			petAni_action5.start();
			mStatus = State.ACTION5;
			if(gThread!=null){
				gThread.setStopFlag();
			}
			mcontext.stopRecord();
			
		} else if (btnGame_spt.pointOnSprite(touchX, touchY)) {
			// This is the only touch branch that sets isFirstComing.
			click_button = true;
			isFirstComing = false;
			if(gThread!=null){
				gThread.setStopFlag();
			}
			mcontext.stopRecord();
			// Set before the activity starts, as in the memory branch, so MainActivity sees it
			// when it returns.
			mcontext.isReturnFromPuzzle = true;
			mcontext.showMoreApps();
			Intent gIntent = new Intent(mcontext, GameActivity.class);
			mcontext.startActivity(gIntent);

			// Sets the status to PROLOGUE without starting the prologue animation, so a photo
			// taken afterwards names a prologue frame.
			mStatus = State.PROLOGUE;

		} else if (btnActionTip_spt.pointOnSprite(touchX, touchY)) {
			// The rate dialog stops recording but leaves the background thread running, unlike the
			// other buttons.
			mcontext.stopRecord();
			rDialog.show();
		} else if (btnMore_spt.pointOnSprite(touchX, touchY)) {
			click_button = true;
			if(gThread!=null){
				gThread.setStopFlag();
			}
			mcontext.stopRecord();
			Intent mIntent = new Intent(mcontext, MoreAppActivity.class);
			mcontext.startActivity(mIntent);
		} else if (btnMemorySpt.pointOnSprite(touchX, touchY)) {
			click_button = true;
			if(gThread!=null){
				gThread.setStopFlag();
			}
			mcontext.stopRecord();
			mcontext.isReturnFromPuzzle = true;
			mcontext.startActivity(new Intent(mcontext, MemoryActivity.class));
		}

		// Every touch reaches the base class, whether or not a branch above matched.
		super.onTouchDown(touchX, touchY, pressure);
	}

	/**
	 * The base class is notified first; then all animations and sounds stop, onDestroy runs, and
	 * the thread and recording are stopped.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);

		stopAnimation();
		onDestroy();
		if(gThread!=null){
			gThread.setStopFlag();
		}
		mcontext.stopRecord();
		
		
	}

	/**
	 * A new GameBackGroundThread replaces any earlier reference each time the surface is created.
	 * It is started and then given its stop flag straight away.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);

		gThread =  new GameBackGroundThread(this);
		gThread.start();
		gThread.setStopFlag();
	}

	/**
	 * Only passes the new format and size to the base class; button positions and animation sizes
	 * set in the constructor are not recomputed.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		super.surfaceChanged(holder, format, w, h);
	}

}
