// Stand-in for the cocos2d-android engine: runs one scene, ticks it on the main looper and sends it touches.
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCDirector {
	public static final int kCCDeviceOrientationPortrait = 1;
	private static CCDirector instance;
	private View view;
	private Handler handler;
	/**
	 * Fixed at 320 by 480 unless setScreenSize is called, whereas cocos2d takes the size from its
	 * GL surface.
	 */
	private CGSize winSize = CGSize.make(320, 480);
	private long interval = 16, last;
	private CCScene running;
	private CCMenuItemSprite tracked;
	private final Runnable tick = new Runnable() {
		public void run() {
			handler.postDelayed(this, interval);
			long now = SystemClock.uptimeMillis();
			float dt = (now - last) / 1000f;
			last = now;
			if (running == null)
				return;
			for (CCNode n : nodes())
				if (n.isRunning())
					n.tick(dt);
		}
	};

	public static CCDirector sharedDirector() {
		if (instance == null)
			instance = new CCDirector();
		return instance;
	}

	public void attachInView(View v) {
		view = v;
		handler = new Handler(Looper.getMainLooper());
	}

	public Activity getActivity() {
		return view == null ? null : (Activity) view.getContext();
	}

	/**
	 * Does nothing here, whereas cocos2d turns the display to the given orientation.
	 */
	public void setDeviceOrientation(int orientation) {
	}

	public void setAnimationInterval(double seconds) {
		interval = Math.max(1, Math.round(seconds * 1000));
	}

	/**
	 * Does nothing here, whereas cocos2d draws a frame-rate counter when this is set.
	 */
	public void setDisplayFPS(boolean show) {
	}

	public void setScreenSize(float w, float h) {
		winSize = CGSize.make(w, h);
	}

	public CGSize winSize() {
		return CGSize.make(winSize.width, winSize.height);
	}

	public CCScene getRunningScene() {
		return running;
	}

	/** The first scene only: once one runs, scenes change with replaceScene. */
	public void runWithScene(CCScene scene) {
		if (running != null)
			throw new IllegalStateException("a scene is running: use replaceScene");
		replaceScene(scene);
	}

	public void replaceScene(CCScene scene) {
		if (running != null)
			running.onExit();
		running = scene;
		tracked = null;
		scene.onEnter();
		if (handler != null && running == scene) {
			handler.removeCallbacks(tick);
			last = SystemClock.uptimeMillis();
			handler.postDelayed(tick, interval);
		}
	}

	public void end() {
		if (handler != null)
			handler.removeCallbacks(tick);
		if (running != null)
			running.onExit();
		running = null;
		tracked = null;
		view = null;
	}

	/** View pixels to design coordinates: y up, origin bottom-left. */
	public CGPoint convertToGL(float x, float y) {
		float w = view != null && view.getWidth() > 0 ? view.getWidth() : winSize.width;
		float h = view != null && view.getHeight() > 0 ? view.getHeight() : winSize.height;
		return CGPoint.ccp(x * winSize.width / w, winSize.height - y * winSize.height / h);
	}

	/** A menu item pressed and released fires; other touches go to the touch-enabled layers. */
	public boolean onTouch(MotionEvent event) {
		if (running == null)
			return false;
		CGPoint p = convertToGL(event.getX(), event.getY());
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			tracked = itemAt(p);
			if (tracked != null) {
				tracked.selected();
				return true;
			}
		} else if (tracked != null) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				CCMenuItemSprite item = tracked;
				tracked = null;
				item.unselected();
				if (action == MotionEvent.ACTION_UP && itemAt(p) == item)
					item.activate();
			}
			return true;
		}
		for (CCNode n : nodes()) {
			if (n instanceof CCLayer && ((CCLayer) n).isTouchEnabled() && n.isRunning()) {
				if (action == MotionEvent.ACTION_DOWN)
					((CCLayer) n).ccTouchesBegan(event);
				else if (action == MotionEvent.ACTION_UP)
					((CCLayer) n).ccTouchesEnded(event);
			}
		}
		return true;
	}

	private ArrayList<CCNode> nodes() {
		ArrayList<CCNode> list = new ArrayList<CCNode>();
		((CCNode) running).visit(list);
		return list;
	}

	/** The topmost enabled, shown menu item under the point. */
	private CCMenuItemSprite itemAt(CGPoint p) {
		ArrayList<CCNode> list = nodes();
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i) instanceof CCMenuItemSprite) {
				CCMenuItemSprite item = (CCMenuItemSprite) list.get(i);
				CGPoint o = item.worldOrigin();
				CGSize s = item.getContentSize();
				if (item.isEnabled() && item.isShown() && new CGRect(o.x, o.y, s.width, s.height).contains(p))
					return item;
			}
		}
		return null;
	}
}
