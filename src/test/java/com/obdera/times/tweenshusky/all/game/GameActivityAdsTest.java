/*
 * Every interstitial load fails in this environment. Exactly four load lines in 5 s therefore
 * means one first load plus three reloads, and no more.
 */
package com.obdera.times.tweenshusky.all.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameActivityAdsTest {
	@Test
	public void failedInterstitialIsReloadedAtMostThreeTimes() {
		Robolectric.buildActivity(GameActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		long loads = ShadowLog.getLogsForTag("MoPub").stream().filter(l -> l.msg.startsWith("load")).count();
		assertEquals(4, loads);
	}
}
