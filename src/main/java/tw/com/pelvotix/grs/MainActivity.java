/*
 * Lets the user find the device by its advertised name, connect to it through the bound
 * BluetoothLeService, keep the link alive, and work with parameter files. A scan stops at the
 * first result whose name equals TREX150.getDeviceName(), or after SCAN_PERIOD. A match is handed
 * to the service, whose callbacks come back to this activity as its Listener. Once services are
 * discovered, a Transmission is built and stored in the shared TREX150 state, and a background
 * thread polls through it every LINK_PERIOD. Incoming frames are moved to the main thread and
 * routed by dispatch, and a dropped link is reported as failed, ended by the user, or lost.
 */
package tw.com.pelvotix.grs;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import tw.com.pelvotix.grs.bluetooth.BluetoothLeService;
import tw.com.pelvotix.grs.bluetooth.Transmission;
import tw.com.pelvotix.grs.filesystem.FileManager;
import tw.com.pelvotix.grs.filesystem.OpenFileDialog;
import tw.com.pelvotix.grs.locale.BaseActivity;
import tw.com.pelvotix.grs.parameterpage.ParameterPageActivity;
import tw.com.pelvotix.trex150.R;

/**
 * Home screen: connects to the flight controller, keeps the link alive, dispatches the frames it
 * sends, and opens the parameter pages, the parameter files and the language menu.
 */
public class MainActivity extends BaseActivity implements BluetoothLeService.Listener {
	private static final String TAG = "MRSMainActivity";

	/**
	 * Scan time in milliseconds before the scan gives up, and the link loop's period.
	 */
	private static final long SCAN_PERIOD = 5000;
	private static final long LINK_PERIOD = 200;

	/**
	 * Null until onServiceConnected runs and again after onServiceDisconnected; the scan callback
	 * and the link callbacks call it without a check.
	 */
	private BluetoothLeService mBluetoothLeService;
	/**
	 * Kept so stopScan stops the same scanner that scan started.
	 */
	private BluetoothLeScanner mScanner;
	/**
	 * Created with the activity on the main thread, so the scan timeout runs there and may touch
	 * views.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Keeps scan from starting a second scan, and lets stopScan do nothing when no scan is
	 * running.
	 */
	private boolean mScanning = false;
	/**
	 * Set just before a disconnect the app asks for, and cleared when a new connection starts, so
	 * that a dropped link is shown as a plain disconnect rather than as a lost connection.
	 */
	private boolean mUserDisconnect = false;

	private ImageView connectionStatusIcon;
	private ImageView connectionIcon;
	private TextView connectionStatusText;
	private TextView btnScanText;
	private TextView versionText;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		connectionStatusIcon = (ImageView) findViewById(R.id.connection_status_icon);
		connectionIcon = (ImageView) findViewById(R.id.connection_icon);
		connectionStatusText = (TextView) findViewById(R.id.connection_status_text);
		btnScanText = (TextView) findViewById(R.id.btn_scan_text);
		versionText = (TextView) findViewById(R.id.version_text);
		progressBar = (ProgressBar) findViewById(R.id.home_progressbar);

		// BIND_AUTO_CREATE creates the service if needed; this activity only becomes its listener
		// later, in onServiceConnected.
		bindService(new Intent(this, BluetoothLeService.class), mServiceConnection, Context.BIND_AUTO_CREATE);

		findViewById(R.id.btn_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same button disconnects while linked. mUserDisconnect is set before the
				// disconnect so that onConnectionStateChange picks the disconnect text.
				if (TREX150.getDeviceConnectFlag()) {
					mUserDisconnect = true;
					TREX150.Trans.Disconnect();
				} else {
					scan();
				}
			}
		});
		findViewById(R.id.btn_parameter_page).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, ParameterPageActivity.class));
			}
		});
		findViewById(R.id.btn_parameter_load).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenFileDialog.newInstance(FileManager.FILE_PARA, FileManager.FILE_READ)
						.show(getFragmentManager(), "Open_File_Dialog");
			}
		});
		findViewById(R.id.btn_parameter_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenFileDialog.newInstance(FileManager.FILE_PARA, FileManager.FILE_WRITE)
						.show(getFragmentManager(), "Open_File_Dialog");
			}
		});
		findViewById(R.id.btn_language).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LanguageMenuDialog.newInstance().show(getFragmentManager(), "Language_Dialog");
			}
		});
		// The activity can be recreated while a link is still up, for example after a language
		// change, so the initial state is read from the shared flag.
		updateConnectionState(TREX150.getDeviceConnectFlag() ? R.string.text_connect : R.string.text_disconnect);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The scan is stopped before unbinding so no result reaches a service that is going away;
		// once no client is bound, the service's onUnbind closes the GATT.
		stopScan();
		unbindService(mServiceConnection);
	}

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			mBluetoothLeService.setListener(MainActivity.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBluetoothLeService = null;
		}
	};

	/**
	 * Shows bt_not_available and returns when there is no adapter or it is off. Otherwise it
	 * starts one scan, with a timeout.
	 */
	private void scan() {
		BluetoothAdapter adapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		if (adapter == null || !adapter.isEnabled()) {
			updateConnectionState(R.string.bt_not_available);
			return;
		}
		// Checked after the adapter test, so a disabled adapter is still reported even while a
		// scan runs.
		if (mScanning) return;
		mScanner = adapter.getBluetoothLeScanner();
		mScanning = true;
		progressBar.setVisibility(View.VISIBLE);
		// The timeout is posted before the scan starts; stopScan removes it, so a device found
		// early cancels the no-device message.
		mHandler.postDelayed(mScanTimeout, SCAN_PERIOD);
		mScanner.startScan(mScanCallback);
	}

	private void stopScan() {
		if (mScanning) {
			mScanning = false;
			mHandler.removeCallbacks(mScanTimeout);
			mScanner.stopScan(mScanCallback);
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Runs SCAN_PERIOD (5000 ms) after scan unless a match removed it first. It ends the scan and
	 * shows text_no_device.
	 */
	private final Runnable mScanTimeout = new Runnable() {
		@Override
		public void run() {
			stopScan();
			updateConnectionState(R.string.text_no_device);
		}
	};

	private final ScanCallback mScanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			// A device with no advertised name gives null, so equals returns false. The mScanning
			// test drops results that arrive after stopScan.
			if (mScanning && TREX150.getDeviceName().equals(result.getDevice().getName())) {
				stopScan();
				mUserDisconnect = false;
				// stopScan hid the progress bar; it is shown again until the connection result
				// arrives.
				progressBar.setVisibility(View.VISIBLE);
				mBluetoothLeService.connect(result.getDevice().getAddress());
			}
		}
	};

	@Override
	public void onConnectionStateChange(final boolean connected) {
		// A bare connection is ignored; the link counts as up only after onServicesDiscovered sets
		// the flag.
		if (connected) return;
		// The flag is still false if services were never discovered. In that case the attempt is
		// reported as failed, and no connection-lost broadcast is sent.
		final boolean wasConnected = TREX150.getDeviceConnectFlag();
		TREX150.setDeviceConnectFlag(false);
		// Clearing the flag first ends the link thread's loop; closing the GATT lets the next
		// connect start from nothing.
		mBluetoothLeService.close();
		if (wasConnected) {
			sendBroadcast(new Intent(TREX150.BROADCAST_MESSAGE_CONNECT_LOST));
		}
		// GATT callbacks arrive off the main thread, so the view updates are posted to it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressBar.setVisibility(View.INVISIBLE);
				if (!wasConnected)
					updateConnectionState(R.string.text_connection_failed);
				else if (mUserDisconnect)
					updateConnectionState(R.string.text_disconnect);
				else
					updateConnectionState(R.string.text_connection_lost);
			}
		});
	}

	@Override
	public void onServicesDiscovered(BluetoothGattService service) {
		final Transmission trans = new Transmission(mBluetoothLeService,
				service.getCharacteristic(BluetoothLeService.WRITE_UUID),
				service.getCharacteristic(BluetoothLeService.READ_UUID));
		// A newer Transmission replaces the old one, and an older link thread stops on its next
		// pass because it checks TREX150.Trans by identity.
		TREX150.setTransmission(trans);
		TREX150.setGetRequestFlag(false);
		TREX150.setMode(TREX150.MODE_ASK_VERSION);
		// The flag is set after Trans is stored, so any code that sees the link as up also finds a
		// Transmission.
		TREX150.setDeviceConnectFlag(true);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressBar.setVisibility(View.INVISIBLE);
				updateConnectionState(R.string.text_connect);
			}
		});

		// Link thread. It sends the first parameter request, then on each LINK_PERIOD tick re-asks
		// for parameters, sends a heartbeat, and refreshes the version text.
		new Thread() {
			@Override
			public void run() {
				trans.SendtoReadParameter();
				// Runs while this link is the app's link.
				while (TREX150.getDeviceConnectFlag() && TREX150.Trans == trans) {
					// MODE_STOP ends the link as a user disconnect, so the lost-link message is
					// not shown.
					if (TREX150.getMode() == TREX150.MODE_STOP) {
						mUserDisconnect = true;
						trans.Disconnect();
						break;
					}
					// While the request flag stays false, the parameter request is sent again on
					// every 200 ms tick.
					if (!TREX150.getGetRequestFlag()) {
						trans.ReAskParameter();
					}
					// Heartbeats are skipped while a firmware update is in progress.
					if (!TREX150.getUpdateFirmwareFlag()) {
						trans.HeartBeat();
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							versionText.setText(getString(R.string.version_text, TREX150.getMainVersion()));
						}
					});
					// An interrupt ends the loop just as a dropped link does.
					try {
						Thread.sleep(LINK_PERIOD);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		}.start();
	}

	/**
	 * Frames are handled on the main thread, where the pages read what they fill in.
	 */
	@Override
	public void onDataAvailable(final byte[] data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dispatch(data);
			}
		});
	}

	/**
	 * A radio frame goes to ReadRadio and the radio broadcast; every other frame to ReadParameter,
	 * and the firmware replies (channel 0xAB) also to the update_firmware broadcast.
	 */
	private void dispatch(byte[] data) {
		// Indices 1 and 4 are read below, so frames shorter than 5 bytes are dropped. A null Trans
		// means no link exists to store the frame.
		if (TREX150.Trans == null || data == null || data.length < 5) return;
		// Example: byte 1 = 0xAC and byte 4 = 0x02 goes to ReadRadio. Byte 1 = 0xAC and byte 4 =
		// 0x01 goes to ReadParameter with no broadcast. Byte 1 = 0xAB goes to ReadParameter plus
		// the firmware broadcast.
		if (data[1] == (byte) 0xAC && data[4] == 0x02) {
			TREX150.Trans.ReadRadio(data);
			sendBroadcast(new Intent(TREX150.BROADCAST_MESSAGE_RADIO));
		} else {
			TREX150.Trans.ReadParameter(data);
			if (data[1] == (byte) 0xAB) {
				sendBroadcast(new Intent(TREX150.BROADCAST_MESSAGE_UPDATE_FIRMWARE));
			}
		}
	}

	/**
	 * The icons and button text follow the shared connect flag, not textId. connectionIcon shows
	 * the opposite of the status icon, because it stands for the button's action.
	 */
	private void updateConnectionState(int textId) {
		boolean connected = TREX150.getDeviceConnectFlag();
		connectionStatusText.setText(textId);
		connectionStatusIcon.setImageResource(connected ? R.drawable.connection_connect_icon : R.drawable.connection_disconnect_icon);
		connectionIcon.setImageResource(connected ? R.drawable.connection_disconnect_icon : R.drawable.connection_connect_icon);
		btnScanText.setText(connected ? R.string.btn_disconnect : R.string.btn_scan);
	}

	/**
	 * Asks for a file name and writes the parameters to it, with the .grs extension, in path.
	 */
	public void createFile(final String path, final int fileType, final int doWork) {
		final View view = getLayoutInflater().inflate(R.layout.filedialog_text_input, null);
		final EditText input = (EditText) view.findViewById(R.id.filedialog_input_name);
		new AlertDialog.Builder(this, R.style.dialog)
				.setTitle(R.string.dialog_title_new_file)
				.setView(view)
				.setNegativeButton(R.string.dialog_btn_cancel, null)
				.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Trimmed, so a name of only spaces is refused like an empty one.
						String name = input.getText().toString().trim();
						if (name.isEmpty()) {
							Toast.makeText(MainActivity.this, R.string.dialog_toast_no_file_name, Toast.LENGTH_SHORT).show();
							return;
						}
						// Example: path "/sdcard/GRS" and name "setup" give the file
						// "/sdcard/GRS/setup.grs" and the shown name "setup.grs".
						doFileTask(path + "/" + name + ".grs", name + ".grs", fileType, doWork);
					}
				})
				.show();
	}

	/**
	 * Saves the parameters to the file (FILE_WRITE) or loads them from it (FILE_READ).
	 */
	public void doFileTask(String path, String name, int fileType, int doWork) {
		Log.i(TAG, "File task " + doWork + ": " + name);
		FileManager fileManager = new FileManager(this);
		// Stays FILE_ERR_PERMISSION when CheckPermission refuses, so the no-rights toast is shown.
		int result = FileManager.FILE_ERR_PERMISSION;
		if (fileManager.CheckPermission(doWork)) {
			// Any doWork other than FILE_READ writes.
			if (doWork == FileManager.FILE_READ)
				result = fileManager.ReadFile(fileType, path);
			else
				result = fileManager.WriteFile(fileType, path);
		}
		int message;
		switch (result) {
			// A successful load also shows the save_success text.
			case FileManager.FILE_SUCCESS:
				message = R.string.dialog_toast_save_success;
				break;
			case FileManager.FILE_ERR_PERMISSION:
				message = R.string.dialog_toast_no_rights_access;
				break;
			case FileManager.FILE_ERR_FORMAT:
			case FileManager.FILE_ERR_FORMAT_HEAD:
			case FileManager.FILE_ERR_INDEX:
				message = R.string.dialog_toast_err_format;
				break;
			case FileManager.FILE_ERR_VERSION:
				message = R.string.dialog_toast_err_version;
				break;
			// Any other result code, including ones not listed here, shows the save-failed text.
			default:
				message = R.string.dialog_toast_save_failed;
				break;
		}
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
