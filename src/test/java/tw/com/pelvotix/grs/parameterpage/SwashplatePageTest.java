/*
 * Tests the swashplate page's three servo-trim bars and their plus and minus buttons. setUp only
 * resets state and builds the device; the first two tests connect themselves, and the third stays
 * offline and broadcasts an update_ui intent. assertTrim checks the device and the app's copy
 * against 35 × (progress − 100), so progress 100 is zero trim.
 */
package tw.com.pelvotix.grs.parameterpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.SeekBar;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tw.com.pelvotix.grs.TREX150;
import tw.com.pelvotix.grs.TestHost;
import tw.com.pelvotix.grs.struct.Param;
import tw.com.pelvotix.stubs.FlightController;
import tw.com.pelvotix.trex150.R;

/** The swashplate page (index 2) sends each servo's trim when its bar or +/- moves it. */
@RunWith(RobolectricTestRunner.class)
public class SwashplatePageTest {
	private FlightController device;
	private ParameterPageActivity pages;

	@Before
	public void setUp() {
		TestHost.reset();
		device = new FlightController(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		TREX150.setDeviceConnectFlag(false);
	}

	private SeekBar bar(int servo) {
		return pages.findViewById(servo).findViewById(R.id.sb_seekbar);
	}

	private void tap(int servo, int button) {
		pages.findViewById(servo).findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The device and the app hold the same trim, 35 per bar step from -3500 at the left end. */
	private void assertTrim(int id, Param servo, int progress) {
		// Worked: progress 150 gives 35 × 50 = 1750, 101 gives 35 and 99 gives -35.
		assertEquals(35 * (progress - 100), device.value(id), 0);
		assertEquals(35 * (progress - 100), TREX150.paramDatas.get(servo.Idx), 0);
	}

	@Test
	public void aServoBarOrItsPlusAndMinusSendTheServosTrim() throws Exception {
		TestHost.connect(device);
		pages = TestHost.openPage(2);
		PageActions.tap(pages.findViewById(R.id.ppf2_servo1), 150);
		assertEquals(150, bar(R.id.ppf2_servo1).getProgress());
		assertTrim(0xB5, Param.Servo1, 150);
		// Plus and minus step a bar by one from 100, so servo 2 lands at 101 and servo 3 at 99.
		tap(R.id.ppf2_servo2, R.id.sb_plus);
		assertTrim(0xB4, Param.Servo2, 101);
		tap(R.id.ppf2_servo3, R.id.sb_minus);
		assertTrim(0xB6, Param.Servo3, 99);
		assertTrue(device.sets.containsAll(List.of(0xB5, 0xB4, 0xB6)));
	}

	@Test
	public void theSwashplateSendsNothingWhileAnotherPageIsCurrent() throws Exception {
		TestHost.connect(device);
		pages = TestHost.openPage(1); // the swashplate stays alive next to it
		// The bar still moves to 150, but no trim for 0xB5 is sent while page 1 is current.
		PageActions.tap(pages.findViewById(R.id.ppf2_servo1), 150);
		assertEquals(150, bar(R.id.ppf2_servo1).getProgress());
		assertFalse(device.sets.contains(0xB5));
	}

	/** The update page's list arriving (update_ui with no servo) leaves the servo image at rest. */
	@Test
	public void anUpdateUiForNoServoLeavesTheImageStill() {
		pages = TestHost.openPage(2);
		// Sent with no extras; after idling, the servo image's frame animation must not be
		// running.
		pages.sendBroadcast(new Intent(TREX150.BROADCAST_MESSAGE_UPDATE_UI));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(((AnimationDrawable) pages.findViewById(R.id.ppf2_image).getBackground()).isRunning());
	}
}
