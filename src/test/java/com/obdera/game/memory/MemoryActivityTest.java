/*
 * Drives the memory game through its activity under Robolectric. It sends taps to the GL view and
 * back keys to the activity. It then checks the running cocos2d scene, private fields read by
 * reflection, the stored preferences and the music player. The director, the Global flags and
 * MemoryActivity.currentScene are static and outlive each test, so resetStatics restores them
 * before every test. Game time moves only when run advances the main looper clock, so each scene
 * change is followed by a run long enough for its transition.
 */
package com.obdera.game.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.obdera.game.memory.layer.GamingLayer;
import com.obdera.game.memory.layer.GamingLayerTime;
import com.obdera.game.memory.layer.MenuLayer;
import com.obdera.game.memory.scene.FailScene;
import com.obdera.game.memory.scene.GamingScene;
import com.obdera.game.memory.scene.GamingSceneTime;
import com.obdera.game.memory.scene.MenuScene;
import com.obdera.game.memory.scene.SelectScene;
import com.obdera.game.memory.scene.StartScene;
import com.obdera.game.memory.scene.WinScene;
import com.obdera.game.memory.sprite.CellSprite;
import com.obdera.game.memory.util.Global;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MemoryActivityTest {
	private ActivityController<MemoryActivity> controller;
	private MemoryActivity activity;
	private View glView;

	@Before
	public void resetStatics() {
		// Ending the shared director first keeps a scene from an earlier test from being taken as
		// this test's running scene.
		CCDirector.sharedDirector().end();
		Global.isPlay = Global.isNormal = true;
		Global.isFreeStart = Global.isTimeStart = Global.isFreeExit = Global.isTimeExit = false;
		Global.isActivityStop = Global.isActivityLock = false;
		Global.tag = Global.GAMEFROM = 0;
		MemoryActivity.currentScene = 0;
		// Every shadow MediaPlayer reports a length of ten million milliseconds and prepares with
		// no delay, so music never reaches its end during a test.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000000, 0));
	}

	private void start() {
		// setup runs create, start, resume and the first layout, so the first scene is already
		// running when this returns.
		controller = Robolectric.buildActivity(MemoryActivity.class).setup();
		activity = controller.get();
		// The GL view is the first child of the content frame's first child. tap sends its touch
		// events there.
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		glView = root.getChildAt(0);
	}

	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MM", 0);
	}

	/**
	 * Fractions of a millisecond are dropped by the cast to long.
	 */
	private static void run(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** A finger down and up on the centre of the node, in view pixels. */
	private void tap(CCNode node) {
		// Maps a node's centre from the 320 by 480 cocos2d frame, where y grows upward, to view
		// pixels, where y grows downward. Take a 100x40 node at origin (110, 200) on a 640x960
		// view: px = (110 + 50) * 2 = 320 and py = (480 - 200 - 20) * 2 = 520. An unmeasured view
		// falls back to 320x480, which makes the scale 1.
		CGPoint o = node.worldOrigin();
		float w = glView.getWidth() > 0 ? glView.getWidth() : 320, h = glView.getHeight() > 0 ? glView.getHeight() : 480;
		float px = (o.x + node.getContentSize().width / 2) * w / 320;
		float py = (480 - o.y - node.getContentSize().height / 2) * h / 480;
		long t = SystemClock.uptimeMillis();
		// The up event is stamped 80 ms after the down, but both are dispatched at once with no
		// looper time between them.
		glView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
		glView.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, px, py, 0));
	}

	private void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static CCScene scene() {
		return CCDirector.sharedDirector().getRunningScene();
	}

	private static CCNode layer() {
		// The scene's first child is taken as its main layer. Panels are looked up by tag instead.
		return scene().getChildren().get(0);
	}

	@SuppressWarnings("unchecked")
	private static <T> T get(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** Item i of the n-th menu that is a child of parent. */
	private static CCNode item(CCNode parent, int n, int i) {
		// n counts down only at CCMenu children, so n = 1 picks the second menu and skips any
		// other kinds of child. i then indexes that menu's children.
		for (CCNode child : parent.getChildren())
			if (child instanceof CCMenu && n-- == 0)
				return child.getChildren().get(i);
		throw new AssertionError("no menu");
	}

	private static String text(CCNode layer, String field) {
		return ((CCBitmapFontAtlas) get(layer, field)).getString();
	}

	private static CCNode menuItem(int i) {
		// The main menu is the private field menu of the child tagged 3.
		return ((CCNode) get(scene().getChildByTag(3), "menu")).getChildren().get(i);
	}

	/** Taps both cells of every pair; the last pair wins the round. */
	private void matchAll(CCNode layer) {
		// Flattens the map and pairs cells by equal tags. Each first remaining cell is matched
		// with the next cell sharing its tag, and both are tapped, so no tap is ever a wrong
		// guess. A cell with no partner is removed without being tapped.
		CellSprite[][] map = get(layer, "map");
		List<CellSprite> cells = new ArrayList<CellSprite>();
		for (CellSprite[] column : map)
			for (CellSprite cell : column)
				cells.add(cell);
		while (!cells.isEmpty()) {
			CellSprite a = cells.remove(0);
			// The break right after removing b stops the for-each. Going on past the removal would
			// throw ConcurrentModificationException.
			for (CellSprite b : cells)
				if (b.getTag() == a.getTag()) {
					cells.remove(b);
					tap(a);
					tap(b);
					break;
				}
		}
	}

	/**
	 * Main menu item 0, then the first item of the panel tagged 4, with 0.6 s for each transition.
	 */
	private void openPlay() {
		tap(menuItem(0));
		run(0.6);
		tap(item(scene().getChildByTag(4), 0, 0));
		run(0.6);
	}

	/**
	 * level indexes the menu of the panel tagged 2, so 0, 1 and 2 pick its items in order.
	 */
	private void openChallenge(int level) {
		tap(menuItem(1));
		run(0.6);
		tap(item(scene().getChildByTag(2), 0, level));
		run(0.6);
	}

	private MediaPlayer music() {
		// The sound engine's private current player is what the tests check for background music.
		return get(SoundEngine.sharedEngine(), "current");
	}

	@Test
	public void menuWithMusicAndBanner() {
		start();
		assertTrue(scene() instanceof MenuScene);
		assertEquals(102, MemoryActivity.currentScene);
		for (int i = 0; i < 3; i++)
			assertTrue(menuItem(i).isShown());
		assertTrue(music().isPlaying());
		ViewGroup banner = (ViewGroup) ((ViewGroup) glView.getParent()).getChildAt(1);
		assertTrue(banner.getChildAt(0) instanceof AdView);
	}

	@Test
	public void playCategoryGridTimerPauseAndWin() {
		start();
		tap(menuItem(0));
		run(0.6);
		// A shown panel sits at y 0. The back-key test shows 480 once it has slid away.
		assertEquals(0, scene().getChildByTag(4).getPosition().y, 0.01);
		tap(item(scene().getChildByTag(4), 0, 0));
		run(0.6);
		assertTrue(scene() instanceof GamingScene);
		CCNode game = layer();
		// Two columns of three cells, as the 2x3 scan in mismatchedPairTurnsBackMatchedPairStays
		// shows, make three pairs.
		assertEquals(2, ((CellSprite[][]) get(game, "map")).length);
		// Running 3.1 s instead of 3 lets the third one-second tick land before the check.
		run(3.1);
		assertEquals("00:03", text(game, "timeShow"));
		CCNode[] buttons = get(game, "game"), pause = get(game, "pau");
		// game[1] pauses and shows the Pause panel.
		tap(buttons[1]);
		assertTrue(((CCNode) get(game, "Pause")).getVisible());
		CellSprite underPanel = ((CellSprite[][]) get(game, "map"))[0][2];
		// A cell under the panel still reacts to a tap, but the clock holds at 00:03 through the
		// next 2 s.
		tap(underPanel);
		assertFalse(underPanel.getVisible());
		run(2);
		assertEquals("00:03", text(game, "timeShow"));
		// pau[0] ends the pause and hides the panel.
		tap(pause[0]);
		assertFalse(((CCNode) get(game, "Pause")).getVisible());
		matchAll(game);
		assertTrue(scene() instanceof WinScene);
		// The win stores level 202, and EBTime and endScore both take 3, the seconds on the clock.
		assertEquals(202, prefs().getInt("easyLevel", 0));
		assertEquals(3, prefs().getInt("EBTime", -1));
		assertEquals(3, prefs().getInt("endScore", -1));
	}

	@Test
	public void challengeCountdownAndWin() {
		start();
		openChallenge(0);
		assertTrue(scene() instanceof GamingSceneTime);
		CCNode game = layer();
		// The challenge clock counts down from 20 s, so 2.1 s later it shows 00:18.
		assertEquals("00:20", text(game, "timeShow"));
		run(2.1);
		assertEquals("00:18", text(game, "timeShow"));
		matchAll(game);
		assertTrue(scene() instanceof WinScene);
		// eScore holds the seconds used: 20 - 18 = 2.
		assertEquals(2, prefs().getInt("eScore", -1));
	}

	@Test
	public void scoresPanelShowsBestTimes() {
		prefs().edit().putBoolean("first", false).putInt("eScore", 75).putInt("nScore", 120).putInt("hScore", 185).commit();
		start();
		MenuLayer menu = (MenuLayer) scene().getChildByTag(3);
		tap(menuItem(2));
		// 1.1 s lets the scores panel reach full opacity while the menu hides.
		run(1.1);
		assertEquals(103, MemoryActivity.currentScene);
		assertFalse(((CCNode) get(menu, "menu")).getVisible());
		CCNode panel = get(menu, "scoreSprite");
		assertTrue(panel.isShown());
		assertEquals(255, panel.getOpacity());
		// Stored seconds show as mm:ss, so 75 gives 01:15, 120 gives 02:00 and 185 gives 03:05.
		assertEquals("01:15", text(menu, "easyScore"));
		assertEquals("02:00", text(menu, "normalScore"));
		assertEquals("03:05", text(menu, "hardScore"));
		assertTrue(((CCNode) get(menu, "hardScore")).isShown());
	}

	@Test
	public void backKeyLeadsFromGameToPanelToMenuToFinish() {
		start();
		openPlay();
		// The first back leaves the game for the menu with the play panel still at y 0. The second
		// slides that panel to 480. The third, with nothing open, finishes the activity.
		back();
		run(0.6);
		assertTrue(scene() instanceof MenuScene);
		assertEquals(105, MemoryActivity.currentScene);
		assertEquals(0, scene().getChildByTag(4).getPosition().y, 0.01);
		back();
		run(0.6);
		assertEquals(480, scene().getChildByTag(4).getPosition().y, 0.01);
		// The second back also removes the child tagged 5.
		assertEquals(null, scene().getChildByTag(5));
		assertEquals(102, MemoryActivity.currentScene);
		back();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void soundFollowsActivityAndScreenLock() {
		start();
		assertTrue(music().isPlaying());
		controller.pause();
		assertFalse(music().isPlaying());
		controller.resume();
		assertTrue(music().isPlaying());
		// After screen-off, a pause and resume keep the music off until the user-present
		// broadcast. idle delivers each broadcast before the next step.
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause().resume();
		assertFalse(music().isPlaying());
		activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(music().isPlaying());
	}

	@Test
	public void standaloneScenesAndExitDialog() {
		start();
		// Replacing the scene directly updates currentScene at once, with no transition time.
		CCDirector.sharedDirector().replaceScene(new StartScene());
		assertEquals(101, MemoryActivity.currentScene);
		tap(get(layer(), "CMScar"));
		run(0.6);
		assertTrue(layer() instanceof GamingLayer);
		assertEquals(1, Global.tag);
		CCDirector.sharedDirector().replaceScene(new SelectScene());
		assertEquals(103, MemoryActivity.currentScene);
		tap(item(layer(), 0, 2));
		run(0.6);
		assertTrue(layer() instanceof GamingLayerTime);
		// Item 2 of the select menu gives a four-column map.
		assertEquals(4, ((CellSprite[][]) get(layer(), "map")).length);
		activity.backDialog();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The negative button only closes the dialog. The positive button finishes the activity.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		activity.backDialog();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void mismatchedPairTurnsBackMatchedPairStays() {
		start();
		openPlay();
		CCNode game = layer();
		CellSprite[][] map = get(game, "map");
		CCNode[][] locks = get(game, "mapUnlock");
		CellSprite a = map[0][0], same = null, other = null;
		int ox = 0, oy = 0;
		// Scans the 2x3 map. same ends up as the other cell with a's tag, and other as the last
		// cell with a different tag, with (ox, oy) its place in mapUnlock.
		for (int i = 0; i < 2; i++)
			for (int j = 0; j < 3; j++)
				if (map[i][j] != a && map[i][j].getTag() == a.getTag())
					same = map[i][j];
				else if (map[i][j].getTag() != a.getTag()) {
					other = map[i][j];
					ox = i;
					oy = j;
				}
		tap(a);
		tap(other);
		run(0.1);
		// A third cell tapped while a wrong pair is still open turns at once.
		tap(same);
		assertFalse(same.getVisible());
		// After 1 s the wrong pair has turned back: both cells are at opacity 0 and the lock over
		// other is at 255.
		run(1);
		assertEquals(0, a.getOpacity());
		assertEquals(0, other.getOpacity());
		assertEquals(255, locks[ox][oy].getOpacity());
		tap(a);
		tap(same);
		run(1);
		// isTure is set on both cells of a matched pair. They stay at 255 while a's lock fades to
		// 0.
		assertTrue(a.isTure() && same.isTure());
		assertEquals(255, a.getOpacity());
		assertEquals(255, same.getOpacity());
		assertEquals(0, locks[0][0].getOpacity());
	}

	@Test
	public void playPastLastLevelKeepsLowerBestTime() {
		// Starting at level 204 with EBTime 1 gives a four-column map. A 2 s win leaves EBTime at
		// the lower 1, and the level and eEnd stay at 204.
		prefs().edit().putBoolean("one", false).putInt("easyLevel", 204).putInt("EBTime", 1).commit();
		start();
		openPlay();
		assertEquals(4, ((CellSprite[][]) get(layer(), "map")).length);
		run(2.1);
		matchAll(layer());
		assertTrue(scene() instanceof WinScene);
		assertEquals(1, prefs().getInt("EBTime", -1));
		assertEquals(204, prefs().getInt("eEnd", 0));
		assertEquals(204, prefs().getInt("easyLevel", 0));
	}

	@Test
	public void challengeWinKeepsLowestNonZeroTime() {
		// A 1 s win replaces the stored nScore of 3. The 2 s win after the restart leaves it at 1
		// and only sets endScore.
		prefs().edit().putBoolean("first", false).putInt("nScore", 3).commit();
		start();
		openChallenge(1);
		run(1.1);
		matchAll(layer());
		assertEquals(1, prefs().getInt("nScore", -1));
		// CMSPrestart starts a new timed game.
		tap(get(layer(), "CMSPrestart"));
		run(0.6);
		assertTrue(scene() instanceof GamingSceneTime);
		run(2.1);
		matchAll(layer());
		assertEquals(1, prefs().getInt("nScore", -1));
		assertEquals(2, prefs().getInt("endScore", -1));
	}

	@Test
	public void timeUpOpensFailSceneWhoseBackLeadsToMenu() {
		start();
		openChallenge(0);
		// 20.1 s lets the 20 s countdown run out. Item 1 of the fail menu returns to the menu.
		run(20.1);
		assertTrue(scene() instanceof FailScene);
		tap(item(layer(), 0, 1));
		run(0.6);
		assertTrue(scene() instanceof MenuScene);
	}

	@Test
	public void backKeyForEachSceneCode() {
		start();
		CCDirector.sharedDirector().replaceScene(new StartScene());
		back();
		run(0.6);
		assertTrue(scene() instanceof MenuScene);
		openChallenge(0);
		assertEquals(104, MemoryActivity.currentScene);
		back();
		run(0.6);
		assertTrue(scene() instanceof MenuScene);
		back();
		run(0.6);
		assertEquals(102, MemoryActivity.currentScene);
		// Back from the challenge panel slides it (tag 2) to 480.
		assertEquals(480, scene().getChildByTag(2).getPosition().y, 0.01);
		// Back while the scores panel shows keeps the menu scene, with its buttons shown again.
		tap(menuItem(2));
		back();
		assertTrue(scene() instanceof MenuScene);
		assertTrue(menuItem(0).isShown());
		openPlay();
		CCScene game = scene();
		// Back while a game is paused leaves the same scene running and the activity open.
		tap(((CCNode[]) get(layer(), "game"))[1]);
		back();
		run(0.6);
		assertEquals(game, scene());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backKeyInPausedChallengeEndsThePause() {
		start();
		openChallenge(0);
		tap(((CCNode[]) get(layer(), "game"))[1]);
		// Pausing stops the music.
		assertFalse(music().isPlaying());
		CellSprite underPanel = ((CellSprite[][]) get(layer(), "map"))[0][2];
		tap(underPanel);
		assertFalse(underPanel.getVisible());
		// Back from the paused challenge reaches the menu and the music plays again. A later back
		// from an unpaused game also reaches the menu.
		back();
		run(0.6);
		assertTrue(scene() instanceof MenuScene);
		assertTrue(music().isPlaying());
		openPlay();
		back();
		run(0.6);
		assertTrue(scene() instanceof MenuScene);
	}
}
