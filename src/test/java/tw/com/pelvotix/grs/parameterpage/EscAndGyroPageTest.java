/*
 * Tests the ESC page and the gyro page of the pager against a simulated flight controller
 * connected in setUp. The ESC test confirms a warning and checks that one calibration setting
 * reaches the device. The gyro tests tap the level-trim bars, then compare rendered bitmaps of the
 * horizon view before and after the device reports a new roll and pitch. A last test checks that
 * bars of other pages, still found by id, change only their labels while the ESC page is current.
 */
package tw.com.pelvotix.grs.parameterpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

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

/** The ESC page (index 5) calibrates; the gyro page (index 6) trims and shows the attitude. */
@RunWith(RobolectricTestRunner.class)
public class EscAndGyroPageTest {
	private FlightController device;

	@Before
	public void setUp() throws Exception {
		TestHost.reset();
		device = new FlightController(RuntimeEnvironment.getApplication());
		TestHost.connect(device);
	}

	@After
	public void tearDown() {
		TREX150.setDeviceConnectFlag(false);
	}

	/**
	 * Renders into a bitmap of the view's laid-out size; createBitmap throws on a zero width or
	 * height, so the view must already be laid out, which a settle gives.
	 */
	private static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void confirmingTheEscWarningSendsTheCalibrationFrame() {
		ParameterPageActivity pages = TestHost.openPage(5);
		// Cleared after connecting so the list holds only what the confirmation sends.
		device.sets.clear();
		pages.findViewById(R.id.ppf5_btn_esc_send).performClick();
		PageActions.answer(pages, AlertDialog.BUTTON_POSITIVE);
		assertEquals(List.of(0xBA), device.sets);
		assertEquals(1f, device.value(0xBA), 0);
	}

	@Test
	public void theLevelTrimsSendAndTheHorizonFollowsTheAttitude() throws Exception {
		ParameterPageActivity pages = TestHost.openPage(6);
		View x = pages.findViewById(R.id.ppf7_acc_x_trim);
		PageActions.tap(x, 60);
		// Progress 60 on the X trim shows -40 and sends +400 to 0x0A while the app stores -400:
		// this trim is kept negated between the app and the device.
		assertEquals(400f, device.value(0x0A), 0);
		assertEquals(-400f, TREX150.paramDatas.get(Param.Calibration_AccX_Trim.Idx), 0);
		assertEquals("-40", PageActions.value(x));
		PageActions.tap(pages.findViewById(R.id.ppf7_acc_y_trim), 130);
		assertEquals(-300f, device.value(0x0B), 0);
		View angle = pages.findViewById(R.id.ppf7_acc_x_angle_trim);
		PageActions.tap(angle, 60);
		assertEquals(2f, device.value(0xBB), 1e-5);
		assertEquals("2.0", PageActions.value(angle));

		View horizon = pages.findViewById(R.id.ppf7_view1);
		// The reference bitmap is taken only once the app reports zero roll and pitch, so a later
		// difference comes from the attitude change alone.
		TestHost.waitFor(() -> TREX150.getRollAttitude() == 0 && TREX150.getPitchAttitude() == 0);
		Bitmap level = draw(horizon);
		device.roll = 20.7f;
		device.pitch = -5.2f;
		// The app keeps whole degrees: 20.7 becomes 20 and -5.2 becomes -5, truncated toward zero
		// rather than rounded.
		TestHost.waitFor(() -> TREX150.getRollAttitude() == 20 && TREX150.getPitchAttitude() == -5);
		// Redraws are polled until the horizon differs from the level picture, since the new
		// attitude reaches the view only on a later frame.
		TestHost.waitFor(() -> !draw(horizon).sameAs(level));
	}

	@Test
	public void aHorizonThatThePagerLetsGoStopsFollowing() throws Exception {
		ParameterPageActivity pages = TestHost.openPage(6);
		PageActions.settle();
		View horizon = pages.findViewById(R.id.ppf7_view1);
		// Moving to page 0 lets the pager release the gyro page; settle gives the scroll a second
		// of looper time before the reference bitmap is taken.
		pages.setCurrentPage(0);
		PageActions.settle();
		Bitmap before = draw(horizon);
		device.roll = 30f;
		TestHost.waitFor(() -> TREX150.getRollAttitude() == 30);
		// The extra wait gives the released horizon time to redraw if it still followed the
		// attitude; its bitmap must stay the same.
		Thread.sleep(200);
		assertTrue(draw(horizon).sameAs(before));
	}

	@Test
	public void gyroAndGainBarsSendNothingFromTheEscPage() {
		ParameterPageActivity pages = TestHost.openPage(5);
		device.sets.clear();
		PageActions.tap(pages.findViewById(R.id.ppf7_acc_x_trim), 60);
		PageActions.tap(pages.findViewById(R.id.ppf7_acc_x_angle_trim), 60);
		View tailRate = pages.findViewById(R.id.ppf4_attitude_tail_rate);
		PageActions.tap(tailRate, 40);
		// The labels still follow the taps, 40% and 2.0, though the empty list shows nothing was
		// sent.
		assertEquals("40%", PageActions.value(tailRate));
		assertEquals("2.0", PageActions.value(pages.findViewById(R.id.ppf7_acc_x_angle_trim)));
		assertEquals(List.of(), device.sets);
	}
}
