/*
 * Shows a list dialog for browsing external storage, where the user picks a ".grs" file to load
 * or, in save mode, a folder to create a file in. onCreate picks the title and starting folder,
 * and onCreateDialog builds the list. onItemClick either moves to another folder and rebuilds the
 * rows through refreshFileList, or hands a chosen file to MainActivity.doFileTask and closes. The
 * mode, current folder, rows and list view sit in static fields, so every instance shares them.
 */
package tw.com.pelvotix.grs.filesystem;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tw.com.pelvotix.grs.MainActivity;
import tw.com.pelvotix.trex150.R;

/**
 * Picker that lists ".." below the storage root, the folders under the current path, then the
 * files whose extension is in the suffix list. Choosing a file hands it to MainActivity.doFileTask
 * and closes the dialog.
 */
public class OpenFileDialog extends DialogFragment implements
		AdapterView.OnItemClickListener {
	private static final String TAG = "GRSOpenFileDialog";
	private static final boolean D = true;

	public static final int FILE_TYPE_GIMBAL = 0;

	private static String title = null;
	public static final String sRoot = Environment
			.getExternalStorageDirectory().getPath();
	public static final String sParent = "..";
	public static final String sFolder = ".";
	public static final String sEmpty = "";
	private static int mDoWork = 0;
	private static int mFileType = FILE_TYPE_GIMBAL;

	private static Map<String, Integer> images = new HashMap<String, Integer>();

	/**
	 * The arguments go into static fields rather than into the fragment, so they hold whatever the
	 * most recent call passed.
	 */
	public static OpenFileDialog newInstance(int fileType, int doWork) {
		OpenFileDialog openFileDialogFragment = new OpenFileDialog();
		mDoWork = doWork;
		mFileType = fileType;
		return openFileDialogFragment;
	}

	private static ListView listView = null;
	private static List<Map<String, Object>> list = null;
	private static String path = sRoot;
	/**
	 * Accepted extensions, each written as a dot, the lowercase extension and a semicolon. Null or
	 * empty lets every file through.
	 */
	private static String suffix = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		suffix =".grs;";
		
		if (mDoWork == FileManager.FILE_WRITE)
			title = getResources().getString(R.string.dialog_title_para_save);
		else
			title = getResources().getString(R.string.dialog_title_para_load);
		
		// Use the GRS folder on external storage, creating it if needed
		String str = Environment.getExternalStorageDirectory().getPath()
				+ "/GRS";		
		File f =new File(str);
		// If the folder is missing and cannot be created, browsing starts at the storage root
		// instead.
		if(!f.exists())
			if(f.mkdir()==true)
				path= str;
			else
				path =sRoot;
		else
			path= str;
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		listView = new ListView(getActivity());
		listView.setOnItemClickListener(this);
		refreshFileList(listView);

		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity(), R.style.dialog);
		builder.setTitle(title);
		builder.setView(listView);

		builder.setNegativeButton(
				getResources().getString(R.string.dialog_btn_cancel),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

		// Only save mode gets this button, which asks MainActivity to create a file in whatever
		// folder the user has browsed to.
		if (mDoWork == FileManager.FILE_WRITE)
			builder.setPositiveButton(
					getResources().getString(R.string.dialog_btn_new),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							((MainActivity) getActivity()).createFile(path, mFileType, mDoWork);
						}
					});

		return builder.create();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		String pt = (String) list.get(arg2).get("path");
		String fn = (String) list.get(arg2).get("name");

		// The ".." row carries the current folder as its path, so that folder's parent is the
		// destination. Reaching the storage root, or a parent equal to it, sets path back to
		// sRoot. For example, sRoot/GRS/a goes to sRoot/GRS, and sRoot/GRS goes to sRoot.
		if (fn.equals(sRoot) || fn.equals("..")) {
			File f2 = new File(pt);
			String ppt = f2.getParent();
			Log.d(TAG, "Select: " + ppt);
			if (f2.getPath().equalsIgnoreCase(
					Environment.getExternalStorageDirectory().getPath()))
				path = sRoot;
			else if (!ppt.equalsIgnoreCase(Environment
					.getExternalStorageDirectory().getPath()))
				path = ppt;
			else
				path = sRoot;
		} else {
			File f = new File(pt);
			if (f.isFile()) {
				((MainActivity) getActivity()).doFileTask(pt, fn, mFileType, mDoWork);
				// Returning right after dismissing keeps the list from being rebuilt for a closed
				// dialog.
				dismiss();
				return;
			} else if (f.isDirectory()) {
				path = pt;
			}
		}
		refreshFileList(listView);
	}

	/**
	 * Returns the text after the last dot, so "a.b.GRS" gives "GRS". A name with no dot gives
	 * sEmpty.
	 */
	private String getSuffix(String filename) {
		int dix = filename.lastIndexOf('.');
		if (dix < 0) {
			return sEmpty;
		} else {
			return filename.substring(dix + 1);
		}
	}

	/**
	 * Looks up the exact key, falls back to the image stored under sEmpty, and returns 0 when
	 * neither is present.
	 */
	private int getImageId(String s) {
		if (images == null)
			return 0;
		if (images.containsKey(s)) {
			return images.get(s);
		} else if (images.containsKey(sEmpty)) {
			return images.get(sEmpty);
		}
		return 0;
	}

	/**
	 * Rebuilds the rows for path in this order: "..", then folders, then matching files, each
	 * group in listFiles order. Returns the count of every entry in the folder, filtered ones
	 * included. When the folder cannot be listed, it shows a toast, returns -1 and leaves the old
	 * adapter in place.
	 */
	private int refreshFileList(ListView listview) {
		File[] files = null;
		try {
			files = new File(path).listFiles();
		} catch (Exception e) {
			files = null;
		}
		if (files != null) {
			if (list != null) {
				list.clear();
			} else {
				list = new ArrayList<Map<String, Object>>(files.length);
			}
			ArrayList<Map<String, Object>> lfolders = new ArrayList<Map<String, Object>>();
			ArrayList<Map<String, Object>> lfiles = new ArrayList<Map<String, Object>>();
			for (File file : files) {
				// Folders whose contents cannot be listed are left out, so the user never enters
				// one that would fail in this method.
				if (file.isDirectory() && file.listFiles() != null) {
					// Put folders in first list
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("name", file.getName());
					map.put("path", file.getPath());
					map.put("img", getImageId(sFolder));
					lfolders.add(map);
				} else if (file.isFile()) {
					String sf = getSuffix(file.getName()).toLowerCase();
					// A file matches when its lowercased extension, wrapped as "."+ext+";", occurs
					// in suffix. "Demo.GRS" becomes ".grs;" and is listed, "notes.txt" is not, and
					// a name with no dot never matches.
					if (suffix == null || suffix.length() == 0
							|| (sf.length() > 0 && suffix.indexOf("."+sf+";") >= 0)) {
						// Put everything else besides unsupported files in
						// second list
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("name", file.getName());
						map.put("path", file.getPath());
						map.put("img", getImageId(sf));
						lfiles.add(map);
					}
				}
			}
			// Below the storage root, ".." leads to the folder above.
			if (!path.equals(sRoot)) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", sParent);
				map.put("path", path);
				map.put("img", getImageId(sParent));
				list.add(map);
			}
			list.addAll(lfolders);
			list.addAll(lfiles);
			String[] from = { "img", "name" };
			SimpleAdapter adapter = new SimpleAdapter(getActivity(),
					list, R.layout.filedialog_item, from, new int[] {
							R.id.filedialog_item_image, R.id.filedialog_item_name });
			listview.setAdapter(adapter);
			return files.length;
		}
		Log.e(TAG, "Access File Error!");
		Toast.makeText(getActivity(),
				getResources().getString(R.string.dialog_toast_no_rights_access),
				Toast.LENGTH_SHORT).show();
		return -1;
	}
}
