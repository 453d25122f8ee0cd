/*
 * Builds MainActivity on a 720x1280 screen with microphone permission and calls the surface
 * callbacks by hand so the view's thread runs. After each test it tears all of this down,
 * including the static audio shadow state. Tests touch fixed screen points and wait on conditions
 * by stepping the looper clock while the thread gets real time. They then read the view's
 * animations and mStatus, the log, started intents and dialogs. The last group checks
 * PointingStick regions, scaling on a smaller screen and the rating fallback.
 */
package com.obdera.times.tweenshusky.all.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;

import com.obdera.game.memory.MemoryActivity;
import com.obdera.times.tweenshusky.all.R;
import com.obdera.times.tweenshusky.all.puzzle.PuzzleActivity;
import com.obdera.times.tweenshusky.all.renderable.FileAnimation;

/** What the husky screen does, from MainActivity on a 720x1280 screen, then the rules under it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {
	// Where a person touches on 720x1280: body regions, then buttons.
	// Each body spot: x, y, the mStatus it sets, its PointingStick region.
	static final int[][] BODY = { { 495, 667, 3, 1 }, { 247, 667, 16, 5 }, { 247, 848, 4, 2 },
			{ 317, 941, 5, 3 }, { 432, 941, 6, 4 } };
	/**
	 * Button points on 720x1280. buttonsAndRegionsFollowTheScreenScale shows they move with the
	 * screen scale.
	 */
	static final int[] PHOTO = { 40, 45 }, ACTION1 = { 40, 1070 }, ACTION2 = { 40, 1140 },
			TIP = { 680, 1210 }, MORE = { 680, 120 }, MEMORY = { 40, 120 };

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private MySurfaceView view;
	private ShadowAudioTrack.OnAudioDataWrittenListener speaker;

	@Before
	public void setUp() {
		ShadowLog.clear();
		// Granted before the activity is built, so any check made during start already sees it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		view = activity.mView;
		// Called by hand with the 720x1280 size. tearDown undoes it with surfaceDestroyed.
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), 0, 720, 1280);
	}

	@After
	public void tearDown() {
		view.surfaceDestroyed(view.getHolder());
		// Runs the lifecycle down in order.
		controller.pause().stop().destroy();
		// Audio shadow state is static, so the microphone source and speaker listener are cleared
		// for the next test.
		ShadowAudioRecord.clearSource();
		if (speaker != null) {
			ShadowAudioTrack.removeAudioDataListener(speaker);
		}
	}

	/**
	 * Down and up share one time stamp. idle then runs whatever the touch posted before the test
	 * checks.
	 */
	private void touch(int[] p) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p[0], p[1], 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Advances the looper clock by stepMs at a time, giving the thread real time too. */
	private void waitFor(Callable<Boolean> done, long stepMs) throws Exception {
		// The 5 s limit is wall-clock time. Each round advances the looper by stepMs and sleeps 5
		// ms so the view's own thread can run, and with stepMs 0 only real time passes.
		long end = System.currentTimeMillis() + 5000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
			Thread.sleep(5);
		}
	}

	private void passPrologue() throws Exception {
		// isFirstComing is false during the prologue and true once it has ended.
		waitFor(() -> view.isFirstComing, 200);
	}

	private Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startPlaysPrologueThenIdles() throws Exception {
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// At 720x1280 both bitmap scales are 1, so the design frame is the screen itself.
		assertEquals(1.0f, GameUtil.bitmpScaleX, 0.001f);
		assertEquals(1.0f, GameUtil.bitmpScaleY, 0.001f);
		assertTrue(view.petAni_prologue.isPlaying());
		assertEquals(State.PROLOGUE, view.mStatus);
		assertFalse(view.isFirstComing);

		passPrologue();
		FileAnimation[] idles = { view.petAni_idle1, view.petAni_trunr, view.petAni_trunl };
		int[] codes = { State.IDLE1, State.TURN_RIGHT, State.TURN_LEFT };
		boolean idling = false;
		for (int i = 0; i < idles.length; i++) {
			// Any idle counts as long as mStatus names the one playing. Which idle is chosen is
			// left open.
			idling |= idles[i].isPlaying() && view.mStatus == codes[i];
		}
		idling |= view.petAni_idle2.isPlaying() && view.mStatus == State.IDLE2;
		idling |= view.petAni_idle3.isPlaying() && view.mStatus == State.IDLE3;
		assertTrue("an idle plays, named by mStatus", idling);

		view.surfaceDestroyed(view.getHolder());
		// Waits up to 2 s for the thread to end after the surface goes.
		view.gThread.join(2000);
		assertFalse("the thread ends with the surface", view.gThread.isAlive());
	}

	@Test
	public void touchingTheBodyPlaysItsAnimation() throws Exception {
		passPrologue();
		FileAnimation[] anims = { view.petAni_head, view.petAni_head2, view.petAni_laugh, view.petAni_left,
				view.petAni_right };
		// The touches follow one another without waiting, so each must take over from the
		// animation started before it.
		for (int i = 0; i < BODY.length; i++) {
			touch(BODY[i]);
			assertTrue("region " + i, anims[i].isPlaying());
			assertEquals(BODY[i][2], view.mStatus);
		}
	}

	@Test
	public void actionButtonPlaysAndCountedTapsAskForAnAd() throws Exception {
		passPrologue();
		touch(ACTION1);
		assertTrue(view.petAni_action1.isPlaying());
		assertEquals(State.ACTION1, view.mStatus);
		// Waits for the action to end and for any Ads log line. One tap asks for no interstitial.
		waitFor(() -> !view.petAni_action1.isPlaying() && ShadowLog.getLogsForTag("Ads").size() > 0, 500);
		assertEquals("one tap is not enough", 0, adAsks());

		touch(ACTION2);
		assertEquals(State.ACTION2, view.mStatus);
		waitFor(() -> adAsks() == 1, 500);
		// After the second action tap the count is 2, which is enough to ask once.
		assertEquals("no ad was shown, so the taps stay counted", 2, view.touch_count);
	}

	private long adAsks() {
		return ShadowLog.getLogsForTag("Ads").stream()
				.filter(l -> l.msg.startsWith("Handler showInterstitialAds")).count();
	}

	/** The microphone hears 12288 while loud[0] is set, else silence; recordRate gets its rate. */
	private static void microphone(boolean[] loud, int[] recordRate) {
		// recordRate takes the rate of each AudioRecord the view opens. Samples are 16-bit
		// little-endian: low byte 0 and high byte 0x30 make 0x3000 = 12288.
		ShadowAudioRecord.setSourceProvider(record -> {
			recordRate[0] = record.getSampleRate();
			return new ShadowAudioRecord.AudioRecordSource() {
				@Override
				public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
					// i + 1 < size stops before a lone last byte, which is still counted in the
					// returned size.
					for (int i = 0; i + 1 < size; i += 2) {
						data[offset + i] = 0;
						data[offset + i + 1] = (byte) (loud[0] ? 0x30 : 0); // 12288 or silence
					}
					return size;
				}
			};
		});
	}

	@Test
	public void talkListensThenSaysItBackHigher() throws Exception {
		final boolean[] loud = { false };
		final int[] recordRate = { 0 };
		microphone(loud, recordRate);
		final ByteArrayOutputStream played = new ByteArrayOutputStream();
		final int[] playRate = { 0 };
		// Collects every byte the view writes to an AudioTrack, with the rate it plays at.
		speaker = (track, bytes, format) -> {
			playRate[0] = format.getSampleRate();
			played.write(bytes, 0, bytes.length);
		};
		ShadowAudioTrack.addAudioDataListener(speaker);
		passPrologue();

		// Loud input starts listening, and the silence that follows ends it and brings the
		// recording back as speech. Steps of 20 ms catch the start of listening quickly.
		loud[0] = true;
		waitFor(() -> view.petAni_listen.isPlaying(), 20);
		loud[0] = false;
		waitFor(() -> view.petAni_speak.isPlaying(), 100);
		assertEquals(State.SPEAK, view.mStatus);
		assertFalse(view.petAni_listen.isPlaying());
		// A higher play rate than record rate raises the pitch. voice[1] equal to 0x30 shows the
		// recorded samples come back, not silence.
		assertTrue("played higher", playRate[0] > recordRate[0] && recordRate[0] > 0);
		byte[] voice = played.toByteArray();
		assertTrue(voice.length > 0);
		assertEquals("the voice itself comes back", 0x30, voice[1]);

		// A head touch ends speaking and starts the head animation. Step 0 lets only real time
		// pass.
		touch(BODY[0]);
		waitFor(() -> !view.petAni_speak.isPlaying(), 0);
		assertTrue(view.petAni_head.isPlaying());
	}

	@Test
	public void headTouchDuringATurnEndsTheTurnAndThePhotoNamesTheHead() throws Exception {
		passPrologue();
		// Starts a left turn by hand. 9 * 70 + 35 = 665 ms puts it midway through a 70 ms frame.
		view.stopAnimation();
		view.petAni_trunl.start(); // as the thread starts a turn
		view.mStatus = State.TURN_LEFT;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9 * 70 + 35));
		touch(BODY[0]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertFalse(view.petAni_trunl.isPlaying());
		touch(PHOTO);
		// 250 ms after the head touch at 70 ms a frame is frame 250 / 70 = 3, named by the pattern
		// mHash gives TOUCH_HEAD.
		assertEquals(String.format(view.mHash.get(State.TOUCH_HEAD), 250 / 70),
				nextStarted().getStringExtra("bmpValue"));
	}

	@Test
	public void photoWhileListeningNamesTheListenFrame() throws Exception {
		microphone(new boolean[] { true }, new int[1]);
		passPrologue();
		waitFor(() -> view.petAni_listen.isPlaying(), 20);
		assertEquals(State.LISTEN, view.mStatus);
		touch(PHOTO);
		Intent photo = nextStarted();
		// mCurrent is the listen frame on screen when the photo was taken.
		assertEquals(String.format("animation/listen/listen_%03d.jpg", FileAnimation.mCurrent),
				photo.getStringExtra("bmpValue"));
		PopActivity pop = Robolectric.buildActivity(PopActivity.class, photo).setup().get();
		pop.findViewById(R.id.saveto).performClick();
		// Building the puzzle from pop's started intent checks only that it sets up without
		// throwing.
		Robolectric.buildActivity(PuzzleActivity.class, shadowOf(pop).getNextStartedActivity()).setup();
	}

	@Test
	public void photoSharesAndOpensThePuzzle() throws Exception {
		passPrologue();
		touch(PHOTO);
		Intent photo = nextStarted();
		assertEquals(PopActivity.class.getName(), photo.getComponent().getClassName());
		String name = photo.getStringExtra("bmpValue");
		assertEquals(String.format(view.mHash.get(view.mStatus), FileAnimation.mCurrent), name);

		PopActivity pop = Robolectric.buildActivity(PopActivity.class, photo).setup().get();
		pop.findViewById(R.id.saveto).performClick();
		assertEquals(PuzzleActivity.class.getName(),
				shadowOf(pop).getNextStartedActivity().getComponent().getClassName());
		pop.findViewById(R.id.shareto).performClick();
		Intent chooser = shadowOf(pop).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The first share carries the picture as its stream.
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(pop.isFinishing());

		PopActivity pop2 = Robolectric.buildActivity(PopActivity.class, photo).setup().get();
		pop2.findViewById(R.id.closeto).performClick();
		assertTrue(pop2.isFinishing());

		// Where the media store takes no picture and the file can't be written, the share goes
		// without it.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
				return null;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String where, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String where, String[] args) {
				return 0;
			}
		});
		// Each of the 200 names app_name0.png through app_name199.png is made a directory so that
		// no picture file can be written under them.
		for (int i = 0; i < 200; i++) {
			File f = new File(Environment.getExternalStorageDirectory(), pop.getString(R.string.app_name) + i + ".png");
			f.delete();
			f.mkdirs();
		}
		PopActivity pop3 = Robolectric.buildActivity(PopActivity.class, photo).setup().get();
		pop3.findViewById(R.id.shareto).performClick();
		send = shadowOf(pop3).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void tipAsksForARatingThatOpensTheStore() throws Exception {
		passPrologue();
		touch(TIP);
		// The tip opens a rating dialog, and its positive button starts a view intent for the
		// app's store page.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.obdera.times.tweenshusky.all", store.getDataString());
	}

	@Test
	public void moreAppsListsAppsWithInstallButtons() throws Exception {
		passPrologue();
		touch(MORE);
		Intent more = nextStarted();
		assertEquals(MoreAppActivity.class.getName(), more.getComponent().getClassName());
		MoreAppActivity list = Robolectric.buildActivity(MoreAppActivity.class, more).setup().get();
		ListView lv = list.findViewById(R.id.more_list);
		// 23 apps are listed. Item 1's install button opens that app's store page.
		assertEquals(23, lv.getAdapter().getCount());
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.item_install_button).performClick();
		assertEquals("market://details?id=com.friends.catrun",
				shadowOf(list).getNextStartedActivity().getDataString());
		list.findViewById(R.id.close_button).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void memoryButtonOpensTheMemoryGame() throws Exception {
		passPrologue();
		touch(MEMORY);
		assertEquals(MemoryActivity.class.getName(), nextStarted().getComponent().getClassName());
		// isReturnFromPuzzle is set when the memory game starts and cleared on the next resume,
		// which restarts the prologue.
		assertTrue(activity.isReturnFromPuzzle);
		controller.pause().resume(); // back from the game: the husky greets again
		assertTrue(view.petAni_prologue.isPlaying());
		assertFalse(activity.isReturnFromPuzzle);
	}

	// The rules under it.

	@Test
	public void duringThePrologueOnlyThePhotoAnswers() throws Exception {
		// During the prologue, body, action and more-apps touches do nothing. Only the photo
		// starts an activity, and it names the current prologue frame.
		touch(BODY[0]);
		touch(ACTION1);
		touch(MORE);
		assertFalse(view.petAni_head.isPlaying());
		assertFalse(view.petAni_action1.isPlaying());
		assertTrue(view.petAni_prologue.isPlaying());
		assertNull(nextStarted());
		touch(PHOTO);
		assertEquals(String.format(view.mHash.get(State.PROLOGUE), FileAnimation.mCurrent),
				nextStarted().getStringExtra("bmpValue"));
	}

	@Test
	public void pointingStickRegions() {
		// PointingStick is built from the display metrics alone and returns the region number in
		// BODY's fourth column.
		PointingStick ps = new PointingStick(view.dismetric);
		for (int[] b : BODY) {
			assertEquals(b[3], ps.touchLocale(b[0], b[1]));
		}
		// Points between or above the regions give 0.
		assertEquals("between the heads", 0, ps.touchLocale(360, 667));
		assertEquals("above the head", 0, ps.touchLocale(495, 500));
	}

	@Test
	@Config(qualifiers = "w320dp-h480dp-mdpi")
	public void buttonsAndRegionsFollowTheScreenScale() throws Exception {
		// On 320x480 the scales are 320 / 720 ≈ 0.444 and 480 / 1280 = 0.375. Action1 at design x
		// 10 lands at 4, and at y 480 - 240 * 0.375 = 390.
		assertEquals(320 / 720.0f, GameUtil.bitmpScaleX, 0.001f);
		assertEquals(480 / 1280.0f, GameUtil.bitmpScaleY, 0.001f);
		passPrologue();
		touch(new int[] { 10, 398 }); // action1 at (4, 390), 26 px wide
		assertTrue(view.petAni_action1.isPlaying());
		touch(new int[] { 220, 250 }); // the head, in PointingStick's own 320x480 frame
		assertTrue(view.petAni_head.isPlaying());
	}

	@Test
	public void rateFallsBackToTheWebPage() throws Exception {
		// Starting an intent that nothing resolves now fails, so the first store intent fails and
		// the dialog falls back to the web intent registered here.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=com.obdera.times.tweenshusky.all"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
		new RateDialog(activity).show();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(web.getDataString(), nextStarted().getDataString());
	}
}
