/*
 * Exercises the collective page of the parameter pager against a simulated flight controller
 * connected in setUp. Stick values written into device.sticks reach the page only through radio
 * frames, so the tests wait on device.heartbeats or on a bar's enabled state instead of asserting
 * at once. Bars are moved with PageActions.tap, which touches the SeekBar's track at a progress,
 * and device.modeRequests and device.sets record what the page sends, in order.
 */
package tw.com.pelvotix.grs.parameterpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import tw.com.pelvotix.stubs.FlightController;
import tw.com.pelvotix.trex150.R;

/** The collective page (index 3) asks for its modes, sends its bars and follows CH6. */
@RunWith(RobolectricTestRunner.class)
public class CollectivePageTest {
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

	/** Waits until the app has had two more radio frames, so a CH6 change has been shown. */
	private void twoRadioFrames() throws Exception {
		// The count is taken before waiting so the two frames are counted from this moment, not
		// from the start of the link.
		int seen = device.heartbeats;
		TestHost.waitFor(() -> device.heartbeats >= seen + 2);
	}

	@Test
	public void theModeButtonsAskForTheirModesAndTheBarsAndCh6Work() throws Exception {
		ParameterPageActivity pages = TestHost.openPage(3);
		View positive = pages.findViewById(R.id.ppf3_positive_collective);
		View negative = pages.findViewById(R.id.ppf3_negative_collective);

		pages.findViewById(R.id.ppf3_btn_collective).performClick();
		// The collective button asks for mode 2; modeRequests keeps every request in order, so
		// this also shows opening the page sent none.
		assertEquals(List.of(2), device.modeRequests);
		assertEquals(View.VISIBLE, pages.findViewById(R.id.ppf3_collective_view).getVisibility());
		PageActions.tap(positive, 60);
		// Progress 60 on this bar is sent as 0.6 to setting 0xB8, and the negative bar later sends
		// 40 as 0.4: the value is progress over 100.
		assertEquals(0.6f, device.value(0xB8), 1e-6);

		device.sticks[5] = -0.5f;
		// A CH6 of -0.5 enables the negative bar and disables the positive one; waitFor polls
		// until a radio frame has carried it.
		TestHost.waitFor(() -> PageActions.enabled(negative) && !PageActions.enabled(positive));
		PageActions.tap(negative, 40);
		assertEquals(0.4f, device.value(0xB9), 1e-6);
		device.sticks[5] = 0.5f;
		TestHost.waitFor(() -> PageActions.enabled(positive) && !PageActions.enabled(negative));

		pages.findViewById(R.id.ppf3_btn_pitch).performClick();
		assertEquals(List.of(2, 1), device.modeRequests);
		View trim = pages.findViewById(R.id.ppf3_cyclic_trim_view);
		PageActions.tap(trim, 130);
		// Progress 130 on the trim bar sends 1050 to 0xB7 and shows 30%, so the shown percent is
		// progress minus 100.
		assertEquals(1050f, device.value(0xB7), 0);
		assertEquals("30%", PageActions.value(trim));
	}

	@Test
	public void aModeButtonAsksOnlyWhenTheModeChanges() {
		ParameterPageActivity pages = TestHost.openPage(3);
		View pitch = pages.findViewById(R.id.ppf3_btn_pitch);
		View collective = pages.findViewById(R.id.ppf3_btn_collective);
		pitch.performClick();
		collective.performClick();
		collective.performClick();
		pitch.performClick();
		pitch.performClick();
		// The page starts in pitch mode, so the first pitch press sends nothing; only the switch
		// to collective (2) and the one back to pitch (1) are requested.
		assertEquals(List.of(2, 1), device.modeRequests);
	}

	@Test
	public void ch6WithinThirtyKeepsTheShownSideAndItsDisabledBarStill() throws Exception {
		ParameterPageActivity pages = TestHost.openPage(3);
		View positive = pages.findViewById(R.id.ppf3_positive_collective);
		View negative = pages.findViewById(R.id.ppf3_negative_collective);
		pages.findViewById(R.id.ppf3_btn_collective).performClick();

		// -0.25 lies inside the thirty band the test name describes, so the side shown before,
		// positive, stays enabled.
		device.sticks[5] = -0.25f;
		twoRadioFrames();
		assertTrue(PageActions.enabled(positive));
		assertFalse(PageActions.enabled(negative));
		// Cleared so the tap on the disabled negative bar can be shown to send nothing.
		device.sets.clear();
		PageActions.tap(negative, 40);
		assertEquals(List.of(), device.sets);

		device.sticks[5] = -0.5f;
		TestHost.waitFor(() -> PageActions.enabled(negative));
		// Now on the negative side, +0.25 again stays inside the band and the negative side is
		// kept: the band holds whichever side was shown last.
		device.sticks[5] = 0.25f;
		twoRadioFrames();
		assertTrue(PageActions.enabled(negative));
		assertFalse(PageActions.enabled(positive));
	}

	@Test
	public void theCyclicTrimSendsNothingFromTheSwashplateOrGainsPage() {
		ParameterPageActivity pages = TestHost.openPage(2);
		PageActions.tap(pages.findViewById(R.id.ppf3_cyclic_trim_view), 130);
		assertEquals("30%", PageActions.value(pages.findViewById(R.id.ppf3_cyclic_trim_view)));
		// The swashplate (2) and gains (4) pages also carry a bar with this id; each updates its
		// label (130 gives 30%, 60 gives -40%) but sends nothing to 0xB7.
		pages.setCurrentPage(4);
		PageActions.tap(pages.findViewById(R.id.ppf3_cyclic_trim_view), 60);
		assertEquals("-40%", PageActions.value(pages.findViewById(R.id.ppf3_cyclic_trim_view)));
		assertFalse(device.sets.contains(0xB7));
	}
}
