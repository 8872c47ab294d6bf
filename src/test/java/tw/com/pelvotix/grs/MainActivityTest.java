/*
 * Drives the home screen through Robolectric against a simulated flight controller, checking
 * connect and the full parameter read, a write, disconnect, a scan that finds nothing and a link
 * dropped by the device. Each test starts from TestHost.reset and a new device, because the app
 * keeps its state in statics. TestHost.connect opens MainActivity, taps scan, lets the device
 * advertise and polls the main looper until the get-request flag is set, so a test body starts
 * only after every parameter has been read.
 */
package tw.com.pelvotix.grs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tw.com.pelvotix.grs.parameterpage.ParameterPageActivity;
import tw.com.pelvotix.grs.struct.Param;
import tw.com.pelvotix.stubs.FlightController;
import tw.com.pelvotix.trex150.R;

/** The home screen connects to the flight controller, reads it, keeps and ends the link. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private FlightController device;

	@Before
	public void setUp() {
		TestHost.reset();
		device = new FlightController(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		// Cleared after each test because the flag is static and would otherwise carry a live link
		// into the next test in the same sandbox.
		TREX150.setDeviceConnectFlag(false);
	}

	/**
	 * Casts without a check, so the id must name a TextView in the home layout.
	 */
	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void connectingReadsEveryParameterAndKeepsTheLinkAlive() throws Exception {
		MainActivity main = TestHost.connect(device);

		assertTrue(TREX150.getDeviceConnectFlag());
		assertEquals(device.value(158), TREX150.paramDatas.get(Param.Cyclic_max_rate.Idx), 1e-6);
		assertEquals(device.value(180), TREX150.paramDatas.get(Param.Servo2.Idx), 1e-6);
		// The accelerometer X trim is held in the app with its sign flipped against the device, so
		// the expected value is the negated device value.
		assertEquals(-device.value(10), TREX150.paramDatas.get(Param.Calibration_AccX_Trim.Idx), 1e-6);
		assertEquals(device.value(31), TREX150.paramDatas.get(Param.Ele_Rev.Idx), 1e-6);
		// Asked again after the first round, as the last entries of the read list.
		assertEquals(device.value(190), TREX150.paramDatas.get(Param.External_LED_Intensity.Idx), 1e-6);
		assertEquals(device.value(169), TREX150.paramDatas.get(Param.Cyclic_elevator_D.Idx), 1e-6);
		// waitFor polls up to 300 times, idling the looper and sleeping 50 ms each time, so the
		// heartbeat and version text have about 15 seconds to appear.
		TestHost.waitFor(() -> device.heartbeats > 0 && text(main, R.id.version_text).contains("3"));
		assertEquals(main.getString(R.string.text_connect), text(main, R.id.connection_status_text));
		assertEquals(main.getString(R.string.btn_disconnect), text(main, R.id.btn_scan_text));
	}

	@Test
	public void aSetReachesTheDeviceAndDisconnectingEndsTheLink() throws Exception {
		MainActivity main = TestHost.connect(device);
		// Cyclic_max_rate (158) as a float, as the gain page sends it.
		byte[] set = java.nio.ByteBuffer.allocate(7).order(java.nio.ByteOrder.LITTLE_ENDIAN)
				.putFloat(0, 321f).put(4, (byte) 158).put(6, (byte) 6).array();
		// The frame is 7 little-endian bytes: the float at offset 0, the parameter index 158 at
		// offset 4, byte 5 left zero and 6 at offset 6; the stub records the value it receives.
		TREX150.Trans.Parameter_Setting(set);
		assertEquals(321f, device.value(158), 0);

		// While linked the scan button acts as disconnect, as its label in the first test shows;
		// idling lets the disconnect update the status text and the label.
		main.findViewById(R.id.btn_scan).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(TREX150.getDeviceConnectFlag());
		assertEquals(main.getString(R.string.text_disconnect), text(main, R.id.connection_status_text));
		assertEquals(main.getString(R.string.btn_scan), text(main, R.id.btn_scan_text));
	}

	@Test
	public void aScanThatFindsNoDeviceSaysSo() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_scan).performClick();
		// No device was built here, so the scan finds nothing; advancing the looper's clock six
		// seconds runs delayed scan callbacks without a real wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertFalse(TREX150.getDeviceConnectFlag());
		assertEquals(main.getString(R.string.text_no_device), text(main, R.id.connection_status_text));
	}

	@Test
	public void aDroppedLinkClosesTheParameterPages() throws Exception {
		MainActivity main = TestHost.connect(device);
		ParameterPageActivity pages = TestHost.openPage(1);
		// Unlike the disconnect button, the device side ends the link here, which the home screen
		// reports with its own connection-lost text.
		device.dropLink();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(TREX150.getDeviceConnectFlag());
		assertTrue(pages.isFinishing());
		assertEquals(main.getString(R.string.text_connection_lost), text(main, R.id.connection_status_text));
	}
}
