package tw.com.pelvotix.grs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import tw.com.pelvotix.grs.parameterpage.ParameterPageActivity;
import tw.com.pelvotix.grs.struct.ParamDatas;
import tw.com.pelvotix.stubs.FlightController;

/** What the tests share: a fresh app state, waiting on the main looper, a connected home screen. */
public class TestHost {

	/** The app keeps its state in statics, which outlive a test in the same sandbox. */
	public static void reset() {
		TREX150.setDeviceConnectFlag(false);
		TREX150.setGetRequestFlag(false);
		TREX150.setUpdateFirmwareFlag(false);
		TREX150.setPitchFlag(false);
		TREX150.setCurrentPage(0);
		TREX150.paramDatas = new ParamDatas();
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}

	/** Opens the home screen, taps connect and waits until every parameter is read. */
	public static MainActivity connect(FlightController device) throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(tw.com.pelvotix.trex150.R.id.btn_scan).performClick();
		device.advertise();
		waitFor(TREX150::getGetRequestFlag);
		return main;
	}

	/** Opens the parameter pages at a pager index, as the tabs do. */
	public static ParameterPageActivity openPage(int index) {
		ParameterPageActivity pages = Robolectric.buildActivity(ParameterPageActivity.class).setup().get();
		pages.setCurrentPage(index);
		shadowOf(Looper.getMainLooper()).idle();
		return pages;
	}
}
