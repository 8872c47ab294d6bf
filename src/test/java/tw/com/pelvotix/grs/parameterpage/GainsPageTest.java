/*
 * Tests the gains page of the pager against a simulated flight controller connected in setUp, with
 * the pages opened at index 4 before each test. level presses a preset or reset button and answers
 * the warning it opens; advanced opens a button's dialog and returns it by fragment tag. The tests
 * check the values sent for the tail rate bar, the presets and reset, the three-segment mapping of
 * the cyclic rate bar, and the partner setting the aileron and tail gain bars also write. Values
 * are compared at the device and, where it matters, in TREX150.paramDatas.
 */
package tw.com.pelvotix.grs.parameterpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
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
import tw.com.pelvotix.stubs.FlightController;
import tw.com.pelvotix.trex150.R;

/** The gains page (index 4) sends its rate bars, its levels, and opens its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class GainsPageTest {
	/** The settings a level or reset sends, in order. */
	private static final List<Integer> LEVEL_SETTINGS = List.of(158, 159, 162, 163, 165, 167, 168, 170,
			172, 173, 174, 175, 176, 177, 178, 179);

	private FlightController device;
	private ParameterPageActivity pages;

	@Before
	public void setUp() throws Exception {
		TestHost.reset();
		device = new FlightController(RuntimeEnvironment.getApplication());
		TestHost.connect(device);
		pages = TestHost.openPage(4);
	}

	@After
	public void tearDown() {
		TREX150.setDeviceConnectFlag(false);
	}

	/**
	 * answer looks up the fragment tagged Warning_Dialog, so each button passed here must open
	 * that dialog.
	 */
	private void level(int button, int answer) {
		pages.findViewById(button).performClick();
		PageActions.answer(pages, answer);
	}

	/**
	 * PageActions.dialog idles the looper first, so the fragment transaction has run before the
	 * lookup.
	 */
	private Dialog advanced(int button, String tag) {
		pages.findViewById(button).performClick();
		return PageActions.dialog(pages, tag).getDialog();
	}

	@Test
	public void theRateBarLevelsDialogsAndHelpWork() {
		View tailRate = pages.findViewById(R.id.ppf4_attitude_tail_rate);
		PageActions.tap(tailRate, 40);
		// Progress 40 on the tail rate bar sends 500 to 0x9F.
		assertEquals(500f, device.value(0x9F), 0);
		assertEquals("40%", PageActions.value(tailRate));

		device.sets.clear();
		level(R.id.ppf4_medium_set, AlertDialog.BUTTON_POSITIVE);
		// Only the first sixteen sends are compared, in order; anything sent after them is not
		// checked.
		assertEquals(LEVEL_SETTINGS, device.sets.subList(0, LEVEL_SETTINGS.size()));
		assertEquals(208f, device.value(158), 0);
		assertEquals(550f, device.value(159), 0);
		assertEquals(0.0007f, device.value(165), 0);
		assertEquals(0.0007f, device.value(162), 0);
		assertEquals(0.005f, device.value(172), 0);

		// Both advanced dialogs open with their gain bar at 50% and are closed with their own
		// cancel button.
		Dialog cyclic = advanced(R.id.ppf4_btn_cyclic_advanced, "Advanced_Cyclic_Dialog");
		assertTrue(cyclic.isShowing());
		assertEquals("50%", PageActions.value(cyclic.findViewById(R.id.ppf4_attitude_cyclic_gain)));
		cyclic.findViewById(R.id.btn_advanced_cyclic_cancel).performClick();
		Dialog tail = advanced(R.id.ppf4_btn_tail_advanced, "Advanced_Tail_Dialog");
		assertTrue(tail.isShowing());
		assertEquals("50%", PageActions.value(tail.findViewById(R.id.ppf4_attitude_tail_gain)));
		tail.findViewById(R.id.btn_advanced_tail_cancel).performClick();

		// The help button sits in the bar's title as sb_title_button, and its text is read from
		// the standard AlertDialog message view.
		pages.findViewById(R.id.ppf4_attitude_cyclic_rate).findViewById(R.id.sb_title_button).performClick();
		Dialog help = PageActions.dialog(pages, "Warning_Dialog").getDialog();
		assertEquals(pages.getString(R.string.ppf4_warning_cyclic_roll_rate),
				((TextView) help.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void theCyclicRateFollowsItsThreeSegments() {
		View rate = pages.findViewById(R.id.ppf4_attitude_cyclic_rate);
		int[] progress = {15, 50, 80};
		// Traced with the reset case below, which puts 30% at 112.001: 15 to 30 rises about 1.07
		// per percent, 30 to 50 rises 4.8 (96 over 20) and 50 to 80 about 4.27 (128 over 30),
		// three different slopes.
		float[] rates = {96.0005f, 208f, 336f};
		for (int i = 0; i < 3; i++) {
			PageActions.tap(rate, progress[i]);
			assertEquals(rates[i], device.value(158), 1e-3);
			assertEquals(rates[i], TREX150.paramDatas.get(Param.Cyclic_max_rate.Idx), 1e-3);
			assertEquals(progress[i] + "%", PageActions.value(rate));
		}
	}

	@Test
	public void eachLevelWritesItsOwnValuesAndResetGoesBackToTheDefaults() {
		View rate = pages.findViewById(R.id.ppf4_attitude_cyclic_rate);
		device.sets.clear();
		// Answering negative cancels the low preset, so nothing is sent.
		level(R.id.ppf4_low_set, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(List.of(), device.sets);

		level(R.id.ppf4_height_set, AlertDialog.BUTTON_POSITIVE);
		// The high preset puts 304 on the cyclic rate and moves its bar to 70%.
		assertEquals(304f, device.value(158), 0);
		assertEquals(0.0008f, device.value(165), 0);
		assertEquals(0.0007f, device.value(170), 0);
		assertEquals("70%", PageActions.value(rate));

		level(R.id.ppf4_btn_reset, AlertDialog.BUTTON_POSITIVE);
		// The bar's refresh sends its own mapping of 30 %, 112.001.
		assertEquals(112f, device.value(158), 0.01);
		// The app's copy stays exactly 112, unlike the 112.001 the device got from the bar's
		// refresh.
		assertEquals(112f, TREX150.paramDatas.get(Param.Cyclic_max_rate.Idx), 0);
		assertEquals(500f, device.value(159), 0);
		assertEquals(0.0007f, device.value(165), 0);
		assertEquals(0.0006f, device.value(170), 0);
		assertEquals("30%", PageActions.value(rate));
	}

	@Test
	public void anAileronOrTailGainBarAlsoSetsItsPartner() {
		Dialog cyclic = advanced(R.id.ppf4_btn_cyclic_advanced, "Advanced_Cyclic_Dialog");
		device.sets.clear();
		PageActions.tap(cyclic.findViewById(R.id.ppf4_attitude_cyclic_gain), 25);
		// At 25% aileron 162 gets 0.0005 and its partner 167 gets 0.00055, ten percent more, and
		// the app's copy of the elevator P setting follows.
		assertEquals(List.of(162, 167), device.sets);
		assertEquals(0.0005f, device.value(162), 1e-9);
		assertEquals(0.00055f, device.value(167), 1e-9);
		assertEquals(0.00055f, TREX150.paramDatas.get(Param.Cyclic_elevator_P.Idx), 1e-9);
		cyclic.findViewById(R.id.btn_advanced_cyclic_cancel).performClick();

		Dialog tail = advanced(R.id.ppf4_btn_tail_advanced, "Advanced_Tail_Dialog");
		device.sets.clear();
		PageActions.tap(tail.findViewById(R.id.ppf4_attitude_tail_gain), 25);
		// For the tail, 172 gets 0.003 and its partner 175 gets 0.0038.
		assertEquals(List.of(172, 175), device.sets);
		assertEquals(0.003f, device.value(172), 1e-9);
		assertEquals(0.0038f, device.value(175), 1e-9);
	}
}
