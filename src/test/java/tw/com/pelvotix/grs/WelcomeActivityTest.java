/*
 * Checks the launcher path: the splash's timer opens the licence screen on a first run and the
 * home screen afterwards, and leaving the splash early starts nothing. launch polls the main
 * looper in 100 ms steps, up to 50 times (about five seconds), for the next started activity, then
 * idles again and requires the splash to be finishing. The first-run test depends on the agreement
 * being kept between its two launches, so its steps must stay in this order.
 */
package tw.com.pelvotix.grs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tw.com.pelvotix.trex150.R;

/** Splash, the licence agreement on the first run, later starts go straight home. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	/** Starts the launcher activity and returns the screen its timer opens. */
	static Intent launch() throws InterruptedException {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(welcome).getNextStartedActivity();
		}
		// A further sleep and idle after the intent appears gives the splash time to finish before
		// isFinishing is checked.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(welcome.isFinishing());
		return next;
	}

	@Test
	public void firstRunAsksForTheAgreementThenGoesHome() throws Exception {
		Intent license = launch();
		assertEquals(LicenseActivity.class.getName(), license.getComponent().getClassName());

		LicenseActivity activity = Robolectric.buildActivity(LicenseActivity.class, license).setup().get();
		Button start = activity.findViewById(R.id.first_use_start);
		CheckBox agree = activity.findViewById(R.id.first_use_agree);
		// Start begins disabled and follows the checkbox both ways; the third click leaves the box
		// ticked so the start press is accepted.
		assertFalse(start.isEnabled());
		agree.performClick();
		assertTrue(start.isEnabled());
		agree.performClick();
		assertFalse(start.isEnabled());
		agree.performClick();
		start.performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// A second launch now goes straight to MainActivity, so the acceptance is stored where a
		// new splash instance reads it.
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void leavingTheSplashBeforeItsTimeOpensNothing() throws Exception {
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		// The splash is destroyed before its timer runs out; sleeping 2.5 s and idling gives a
		// pending timer the chance to fire, yet no started activity may be recorded.
		welcome.pause().stop().destroy();
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(welcome.get()).getNextStartedActivity());
	}
}
