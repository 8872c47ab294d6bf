/*
 * Tests the transmitter page: stick bars driven by radio frames, reverse checkboxes, the receiver
 * type spinner and calibration. Each test resets state and builds a device, connecting only where
 * it needs the link; the calibration test first runs unlinked to get the warning. The reverse
 * tests show that each receiver type writes to its own block of settings, at block plus channel
 * minus one, with its own channel order.
 */
package tw.com.pelvotix.grs.parameterpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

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
import tw.com.pelvotix.grs.ui.WarningDialog;
import tw.com.pelvotix.stubs.FlightController;
import tw.com.pelvotix.trex150.R;

/** The transmitter page (index 1) shows the sticks, sets reverses and the receiver, and calibrates. */
@RunWith(RobolectricTestRunner.class)
public class TransmitterPageTest {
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

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String value(int bar) {
		return ((TextView) pages.findViewById(bar).findViewById(R.id.sbr_value)).getText().toString();
	}

	private void tickReverse(int bar) {
		View box = pages.findViewById(bar).findViewById(
				bar == R.id.ppf1_flight_mode ? R.id.stb_title_check_box : R.id.sbr_title_check_box);
		box.performClick();
	}

	private int flightModeState() {
		View bar = pages.findViewById(R.id.ppf1_flight_mode);
		// Returns the index of the filled state box, 1 if both are filled, or -1 if neither is.
		int filled = -1;
		for (int i = 0; i < 2; i++) {
			View box = bar.findViewById(i == 0 ? R.id.stb_state_0 : R.id.stb_state_1);
			if (shadowOf(box.getBackground()).getCreatedFromResId() == R.drawable.state_box_fill) filled = i;
		}
		return filled;
	}

	/**
	 * Idling lets the selection listener and what it sends run before the caller checks.
	 */
	private void chooseReceiver(int position) {
		((Spinner) pages.findViewById(R.id.ppf1_receiver)).setSelection(position);
		idle();
	}

	/**
	 * Unlike PageActions.dialog this does not idle, so callers idle first.
	 */
	private DialogFragment dialog(String tag) {
		return (DialogFragment) pages.getFragmentManager().findFragmentByTag(tag);
	}

	private void press(String tag, int which) {
		((AlertDialog) dialog(tag).getDialog()).getButton(which).performClick();
		idle();
	}

	@Test
	public void radioFramesMoveTheBarsAndTheFlightModeState() throws Exception {
		TestHost.connect(device);
		pages = TestHost.openPage(1);
		// Stick values are fractions: 0.5 shows as 50%, 1.5 as 150%.
		float[] sticks = {0.5f, 0.3f, -0.4f, 1.5f, 0.8f, -0.7f};
		System.arraycopy(sticks, 0, device.sticks, 0, sticks.length);
		TestHost.waitFor(() -> value(R.id.ppf1_aileron).equals("50%"));
		assertEquals("-30%", value(R.id.ppf1_elevator)); // CH2 is shown inverted
		assertEquals("-40%", value(R.id.ppf1_rudder)); // the third bar is throttle, CH3
		assertEquals("150%", value(R.id.ppf1_throttle)); // the fourth is rudder, CH4, past its end
		// The value past 100% carries an error on its text view.
		assertNotNull(((TextView) pages.findViewById(R.id.ppf1_throttle).findViewById(R.id.sbr_value)).getError());
		assertEquals("-70%", value(R.id.ppf1_pitch));
		// CH5 at 0.8 fills state box 1; at -0.5 box 0 fills.
		assertEquals(1, flightModeState());
		device.sticks[4] = -0.5f;
		TestHost.waitFor(() -> flightModeState() == 0);
	}

	@Test
	public void tickingAReverseBoxSendsTheReverseOfTheCurrentReceiverType() throws Exception {
		TestHost.connect(device);
		pages = TestHost.openPage(1);
		tickReverse(R.id.ppf1_aileron);
		tickReverse(R.id.ppf1_flight_mode);
		// S-FHSS: CH1 at 30 is aileron, CH5 at 34 the flight mode; a reverse is -1 in one byte.
		assertEquals(List.of(30, 34), device.sets);
		// The device reads the one-byte -1 as unsigned 255, while the app keeps -1.
		assertEquals(255, device.value(30), 0);
		assertEquals(-1, TREX150.paramDatas.get(Param.Ail_Rev.Idx), 0);
	}

	@Test
	public void choosingAReceiverTypeSendsItAndReadsItsChannelSettingsAgain() throws Exception {
		// Set before connecting so the read finds this channel reversed.
		device.param(55, 255, 0); // DSM2's CH2, which is aileron for DSM2, reversed
		TestHost.connect(device);
		pages = TestHost.openPage(1);
		// Connecting and opening the page send no settings, so the list afterwards holds only the
		// spinner's write.
		assertTrue(device.sets.isEmpty());
		chooseReceiver(1); // DSM2, receiver type 2
		// Only the receiver type, setting 13, is written; the reversed aileron of DSM2 reaches the
		// app and then the checkbox through a new read.
		assertEquals(List.of(13), device.sets);
		assertEquals(2, device.value(13), 0);
		assertEquals(-1, TREX150.paramDatas.get(Param.Ail_Rev.Idx), 0);
		TestHost.waitFor(() -> ((android.widget.CheckBox) pages.findViewById(R.id.ppf1_aileron)
				.findViewById(R.id.sbr_title_check_box)).isChecked());
	}

	@Test
	public void theReverseCommandByteFollowsEachReceiverType() throws Exception {
		TestHost.connect(device);
		pages = TestHost.openPage(1);
		// DSM2 (type 2) takes the block at 54 and swaps CH1..CH3 to throttle, aileron, elevator.
		chooseReceiver(1);
		device.sets.clear();
		tickReverse(R.id.ppf1_aileron);
		tickReverse(R.id.ppf1_elevator);
		tickReverse(R.id.ppf1_rudder); // throttle
		tickReverse(R.id.ppf1_flight_mode);
		// In tick order: aileron 55, elevator 56, throttle 54, flight mode 58.
		assertEquals(List.of(55, 56, 54, 58), device.sets);
		// iBUS (type 5) takes the block at 150 without the swap.
		chooseReceiver(4);
		device.sets.clear();
		tickReverse(R.id.ppf1_aileron);
		tickReverse(R.id.ppf1_throttle); // rudder
		tickReverse(R.id.ppf1_pitch);
		// Aileron CH1 is 150, rudder CH4 153, pitch CH6 155.
		assertEquals(List.of(150, 153, 155), device.sets);
	}

	@Test
	public void calibrationWarnsWithoutALinkAndOtherwiseSendsStartThenFinish() throws Exception {
		pages = TestHost.openPage(1);
		pages.findViewById(R.id.ppf1_calibration).performClick();
		idle();
		// Without a link only the warning appears; the calibration dialog is never added.
		assertTrue(dialog("Calibration_Warning_Dialog") instanceof WarningDialog);
		assertNull(dialog("Calibration_Dialog"));
		// Confirming the unlinked warning sends no command: the list later holds only the linked
		// run's entries.
		press("Calibration_Warning_Dialog", DialogInterface.BUTTON_POSITIVE);

		TestHost.connect(device);
		pages.findViewById(R.id.ppf1_calibration).performClick();
		idle();
		// With a link the calibration dialog opens alongside a warning under the same tag;
		// confirming that warning sends start, 0.
		DialogFragment calibration = dialog("Calibration_Dialog");
		assertTrue(calibration instanceof CalibrationDialog);
		press("Calibration_Warning_Dialog", DialogInterface.BUTTON_POSITIVE); // Start
		assertEquals(List.of(0), device.calibrations);
		// The dialog's own button sends finish, 1, and removes the calibration dialog.
		calibration.getDialog().findViewById(R.id.cb_btn_calibration).performClick();
		idle();
		assertEquals(List.of(0, 1), device.calibrations);
		assertNull(dialog("Calibration_Dialog"));
	}

	@Test
	public void cancellingCalibrationAtItsWarningClosesItAndSendsNothing() throws Exception {
		TestHost.connect(device);
		pages = TestHost.openPage(1);
		pages.findViewById(R.id.ppf1_calibration).performClick();
		idle();
		// Cancelling at the warning removes the calibration dialog too, and no command is sent.
		press("Calibration_Warning_Dialog", DialogInterface.BUTTON_NEGATIVE);
		assertNull(dialog("Calibration_Dialog"));
		assertTrue(device.calibrations.isEmpty());
	}
}
