/*
 * Checks how the parameter pager moves and how its tab images and Back, Menu and Next buttons
 * follow it, with no link made. assertOn checks the pager index, the app's page number one higher,
 * and that only that index's tab shows the enabled drawable; assertButtons checks each button's
 * enabled state and its area's alpha. The second test shows the firmware update flag pinning the
 * pager to index 7 and ignoring Next and the tabs.
 */
package tw.com.pelvotix.grs.parameterpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageButton;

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
import tw.com.pelvotix.view.ViewPager;

/** Next, Back, Menu and the tabs move the pager; the tabs and the dimmed buttons follow it. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
	/**
	 * Tabs by pager index: tab_1 is 0, tab_1_1 is 1, and from 2 on tab_N sits at index N.
	 */
	private static final int[] TABS = {R.id.parameter_page_tab_1, R.id.parameter_page_tab_1_1,
			R.id.parameter_page_tab_2, R.id.parameter_page_tab_3, R.id.parameter_page_tab_4,
			R.id.parameter_page_tab_5, R.id.parameter_page_tab_6, R.id.parameter_page_tab_7};
	private ParameterPageActivity pages;

	@Before
	public void setUp() {
		TestHost.reset();
		// The device is built but never connected.
		new FlightController(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		TREX150.setDeviceConnectFlag(false);
	}

	private void tap(int id) {
		pages.findViewById(id).performClick();
		// Idling runs the click's posted work so the pager and buttons have updated before any
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The pager shows index, TREX150 has page index + 1 and only that index's tab is lit. */
	private void assertOn(int index) {
		assertEquals(index, ((ViewPager) pages.findViewById(R.id.parameter_pager)).getCurrentItem());
		assertEquals(index + 1, TREX150.getCurrentPage());
		// Each tab's image is identified by the resource id its drawable was created from.
		for (int i = 0; i < TABS.length; i++)
			assertEquals("tab " + i, i == index ? R.drawable.tab_enable : R.drawable.tab_disable,
					shadowOf(((ImageButton) pages.findViewById(TABS[i])).getDrawable()).getCreatedFromResId());
	}

	/** Each of Back, Menu, Next is enabled with its area at full alpha, or disabled and dimmed. */
	private void assertButtons(boolean back, boolean menu, boolean next) {
		boolean[] on = {back, menu, next};
		int[][] ids = {{R.id.parameter_pager_btn_back, R.id.parameter_pager_back_area},
				{R.id.parameter_pager_btn_menu, R.id.parameter_pager_menu_area},
				{R.id.parameter_pager_btn_next, R.id.parameter_pager_next_area}};
		for (int i = 0; i < 3; i++) {
			assertEquals(on[i], pages.findViewById(ids[i][0]).isEnabled());
			assertEquals(on[i] ? 1f : 0.3f, pages.findViewById(ids[i][1]).getAlpha(), 1e-6);
		}
	}

	@Test
	public void nextBackMenuAndTabsMoveThePagerAndTheTabsAndButtonsFollow() {
		pages = TestHost.openPage(0);
		tap(R.id.parameter_pager_btn_next);
		assertOn(1);
		assertButtons(true, true, true);
		tap(R.id.parameter_pager_btn_next);
		assertOn(2);
		tap(R.id.parameter_pager_btn_back);
		tap(R.id.parameter_pager_btn_back);
		assertOn(0);
		// On the first page Back and Menu are disabled; on the last, index 7, Next is.
		assertButtons(false, false, true);
		tap(R.id.parameter_page_tab_7);
		assertOn(7);
		assertButtons(true, true, false);
		tap(R.id.parameter_page_tab_3);
		assertOn(3);
		// Menu returns to page 0 without finishing the activity.
		tap(R.id.parameter_pager_btn_menu);
		assertOn(0);
		assertFalse(pages.isFinishing());
	}

	@Test
	public void duringAFirmwareUpdateThePagerStaysOnTheUpdatePage() {
		// Set before the pages open, so they start with the flag already raised.
		TREX150.setUpdateFirmwareFlag(true);
		pages = TestHost.openPage(7);
		// Only Next is left enabled from the first-page state; it must not move the pager.
		tap(R.id.parameter_pager_btn_next);
		assertEquals(7, ((ViewPager) pages.findViewById(R.id.parameter_pager)).getCurrentItem());
		// A tab tap is ignored as well, and all three buttons end disabled.
		tap(R.id.parameter_page_tab_2);
		assertOn(7);
		assertButtons(false, false, false);
		assertFalse(pages.isFinishing());
	}
}
