/*
 * Robolectric tests that drive the home screen's save and load dialogs by clicking, then check the
 * latest toast, the files in the GRS folder, and TREX150.paramDatas. Each test starts with an
 * emptied folder and a new activity. Saved parameters are compared against a fresh ParamDatas
 * after loading, so a refused load shows up as unchanged defaults.
 */
package tw.com.pelvotix.grs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import tw.com.pelvotix.grs.struct.Param;
import tw.com.pelvotix.grs.struct.ParamDatas;
import tw.com.pelvotix.stubs.FlightController;
import tw.com.pelvotix.trex150.R;

/** The home screen saves the parameters to a .grs file and loads them back. */
@RunWith(RobolectricTestRunner.class)
public class FileTaskTest {
	/**
	 * A .grs file (FileEncryption, typed): LEN(4), ID 0xAA, VER(2), TYPE, data, SHA-1(20). The
	 * reader compares the main version byte before the digest; byte 100 is inside the 176 data bytes.
	 */
	private static final int MAIN_VERSION_BYTE = 5;
	/**
	 * The data starts at byte 8 (4 + 1 + 2 + 1) and its 176 bytes end at byte 183. Byte 100
	 * changes only data, so the digest check fails.
	 */
	private static final int PAYLOAD_BYTE = 100;

	private MainActivity main;
	private File folder;

	@Before
	public void setUp() throws Exception {
		TestHost.reset();
		new FlightController(RuntimeEnvironment.getApplication());
		// Reports external storage as mounted, so the GRS folder under it is used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		folder = new File(Environment.getExternalStorageDirectory(), "GRS");
		// Files from earlier tests are deleted. listFiles returns null when the folder does not
		// exist yet.
		File[] old = folder.listFiles();
		if (old != null)
			for (File f : old)
				f.delete();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Runs the tasks queued on the main looper, so dialogs and toasts appear before the next step.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlertDialog openFileDialog(int button) {
		main.findViewById(button).performClick();
		idle();
		DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("Open_File_Dialog");
		return (AlertDialog) dialog.getDialog();
	}

	/** Save, New, type the name, OK. */
	private void saveAs(String name) {
		openFileDialog(R.id.btn_parameter_save).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) input.findViewById(R.id.filedialog_input_name)).setText(name);
		input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private ListView openLoad() {
		// The load dialog's list of entries.
		return (ListView) shadowOf(openFileDialog(R.id.btn_parameter_load)).getView();
	}

	/** Load, then tap the row that shows the name. */
	private void load(String name) {
		tap(openLoad(), name);
	}

	private static void tap(ListView list, String name) {
		// Rows are built from the adapter and matched by their name text; a name that is not found
		// fails the test.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.filedialog_item_name)).getText().toString().equals(name)) {
				list.performItemClick(row, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	private static void changeParameters() {
		TREX150.paramDatas.set(Param.Servo1.Idx, 120);
		TREX150.paramDatas.set(Param.Cyclic_max_rate.Idx, 250);
		TREX150.paramDatas.set(Param.Ail_Rev.Idx, -1);
	}

	@Test
	public void savedParametersLoadBack() {
		changeParameters();
		// A copy is taken so the comparison is not made against the array being reloaded.
		float[] saved = TREX150.paramDatas.getData().clone();
		saveAs("setup");
		assertEquals(main.getString(R.string.dialog_toast_save_success), ShadowToast.getTextOfLatestToast());
		assertTrue(new File(folder, "setup.grs").isFile());

		// A fresh ParamDatas, so only a successful load can bring back the changed values.
		TREX150.paramDatas = new ParamDatas();
		load("setup.grs");
		// A load that works shows the same success toast as a save.
		assertEquals(main.getString(R.string.dialog_toast_save_success), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(saved, TREX150.paramDatas.getData(), 0);
	}

	@Test
	public void aFolderIsLeftByItsParentEntry() {
		changeParameters();
		float[] saved = TREX150.paramDatas.getData().clone();
		saveAs("setup");
		// The empty subfolder is listed next to the file; tapping it and then ".." must come back
		// to the file.
		new File(folder, "old").mkdir();
		TREX150.paramDatas = new ParamDatas();
		ListView list = openLoad();
		tap(list, "old");
		tap(list, "..");
		tap(list, "setup.grs");
		assertArrayEquals(saved, TREX150.paramDatas.getData(), 0);
	}

	@Test
	public void anEmptyNameIsRefusedAndWritesNothing() {
		saveAs("");
		assertEquals(main.getString(R.string.dialog_toast_no_file_name), ShadowToast.getTextOfLatestToast());
		// The refused name leaves the folder empty.
		assertEquals(0, folder.listFiles().length);
	}

	/** Saves changed parameters, adds one to one byte of the file, then loads it over the defaults. */
	private void loadAltered(int offset, int toast) throws Exception {
		changeParameters();
		saveAs("setup");
		File file = new File(folder, "setup.grs");
		byte[] bytes = Files.readAllBytes(file.toPath());
		// Adding one to the byte changes its value; 127 wraps to -128.
		bytes[offset]++;
		Files.write(file.toPath(), bytes);

		TREX150.paramDatas = new ParamDatas();
		float[] defaults = TREX150.paramDatas.getData().clone();
		load("setup.grs");
		assertEquals(main.getString(toast), ShadowToast.getTextOfLatestToast());
		// A refused file leaves the parameters at their defaults.
		assertArrayEquals(defaults, TREX150.paramDatas.getData(), 0);
	}

	@Test
	public void aDamagedFileIsRefused() throws Exception {
		loadAltered(PAYLOAD_BYTE, R.string.dialog_toast_err_format);
	}

	@Test
	public void aFileOfAnotherVersionIsRefused() throws Exception {
		// The version is checked before the digest, so this gives the version toast rather than
		// the format one.
		loadAltered(MAIN_VERSION_BYTE, R.string.dialog_toast_err_version);
	}
}
