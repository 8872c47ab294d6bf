/*
 * Runs the update page against a stub update server and a stub device, with the link set up
 * through TestHost. Each test waits for the page's Warning_Dialog message to match an expected
 * string, then checks the device's flashed image, the progress text, or the state of the download
 * button.
 */
package tw.com.pelvotix.grs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tw.com.pelvotix.grs.parameterpage.ParameterPageActivity;
import tw.com.pelvotix.stubs.FlightController;
import tw.com.pelvotix.stubs.UpdateServer;
import tw.com.pelvotix.trex150.R;

/** The update page lists the server's firmware, downloads one and flashes it to the device. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
	/**
	 * Serves the firmware list and files; the setup expects two entries.
	 */
	private final UpdateServer server = new UpdateServer();
	private FlightController device;
	private ParameterPageActivity page;
	private Spinner spinner;

	@Before
	public void setUp() throws Exception {
		TestHost.reset();
		server.start();
		device = new FlightController(RuntimeEnvironment.getApplication());
		// Links the stub device before the page is built.
		TestHost.connect(device);
		page = Robolectric.buildActivity(ParameterPageActivity.class).setup().get();
		// Tab 7 opens the update page. Its spinner fills later, so the setup waits until both
		// entries are listed.
		page.findViewById(R.id.parameter_page_tab_7).performClick();
		spinner = page.findViewById(R.id.ppf6_spinner);
		TestHost.waitFor(() -> spinner.getCount() == 2);
	}

	@After
	public void tearDown() {
		// Clearing the shared connect flag ends loops that check it, such as MainActivity's link
		// thread.
		TREX150.setDeviceConnectFlag(false);
		server.stop();
	}

	/** The message of the latest Warning_Dialog still showing, or null. */
	private String warning() {
		DialogFragment df = (DialogFragment) page.getFragmentManager().findFragmentByTag("Warning_Dialog");
		// Returns null while no dialog is showing, so waitFor keeps polling.
		if (df == null || df.getDialog() == null || !df.getDialog().isShowing()) return null;
		return ((TextView) df.getDialog().findViewById(android.R.id.message)).getText().toString();
	}

	private void tapOk() {
		DialogFragment df = (DialogFragment) page.getFragmentManager().findFragmentByTag("Warning_Dialog");
		((AlertDialog) df.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aDownloadedFirmwareIsFlashedToTheDevice() throws Exception {
		assertEquals("150grs_v3.0.bin", spinner.getItemAtPosition(0));
		assertEquals("150grs_v3.1.bin", spinner.getItemAtPosition(1));

		spinner.setSelection(1);
		page.findViewById(R.id.ppf6_download).performClick();
		// The download result dialog must be dismissed before the update button is pressed.
		TestHost.waitFor(() -> page.getString(R.string.ppf6_download_success).equals(warning()));
		tapOk();
		page.findViewById(R.id.ppf6_firmware).performClick();
		TestHost.waitFor(() -> page.getString(R.string.success).equals(warning()));

		assertEquals("100%", ((TextView) page.findViewById(R.id.ppf6_response_text)).getText().toString());
		// The device received exactly the bytes the server holds for the selected file.
		assertArrayEquals(UpdateServer.firmware("150grs_v3.1.bin"), device.image);
	}

	@Test
	public void updatingBeforeADownloadAsksForOne() throws Exception {
		page.findViewById(R.id.ppf6_firmware).performClick();
		TestHost.waitFor(() -> page.getString(R.string.ppf6_download_message).equals(warning()));
	}

	@Test
	public void aFileThatTheServerDoesNotHaveIsNotTakenAsFirmware() throws Exception {
		server.stop();
		// The stub is stopped, and a server that answers every path with 404 and no body (length
		// -1) takes loopback port 80.
		HttpServer missing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		missing.createContext("/", exchange -> exchange.sendResponseHeaders(404, -1));
		missing.start();
		try {
			page.findViewById(R.id.ppf6_download).performClick();
			TestHost.waitFor(() -> page.getString(R.string.fail).equals(warning()));
			tapOk();
			page.findViewById(R.id.ppf6_firmware).performClick();
			// After a failed download the update still asks for a download, so nothing from the
			// 404 was kept as firmware.
			TestHost.waitFor(() -> page.getString(R.string.ppf6_download_message).equals(warning()));
		} finally {
			// Stopped in finally, so the port is released even when a wait fails.
			missing.stop(0);
		}
	}

	@Test
	public void withNoNetworkTheDownloadIsOff() throws Exception {
		// With no active network set, the new activity built next starts without one.
		shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ParameterPageActivity offline = Robolectric.buildActivity(ParameterPageActivity.class).setup().get();
		offline.findViewById(R.id.parameter_page_tab_7).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View download = offline.findViewById(R.id.ppf6_download);
		// Waits until the download button is disabled and dimmed to alpha 0.3.
		TestHost.waitFor(() -> !download.isEnabled() && download.getAlpha() == 0.3f);
	}
}
