/*
 * Holds one BluetoothGatt at a time and passes its events to a single listener. connect closes any
 * earlier GATT and starts a direct connection. A connected state is reported to the listener, and
 * service discovery starts. When the service with SERVICE_UUID is found, notifications on its read
 * characteristic are enabled and the service is handed on. After that, notified and read values
 * reach the listener as onDataAvailable. The listener must be set before connect, because every
 * callback calls it without a null check.
 */
package tw.com.pelvotix.grs.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.UUID;

/**
 * Bound service that owns the BluetoothGatt of the flight controller and hands connection
 * changes, discovered services and received bytes to its listener (MainActivity).
 */
public class BluetoothLeService extends Service {
	private final static String TAG = "MRSBluetoothLeService";

	/**
	 * Only this service's write and read characteristics are used. The activity builds its
	 * Transmission from them.
	 */
	public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	public static final UUID WRITE_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	public static final UUID READ_UUID = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
	/**
	 * The descriptor written with ENABLE_NOTIFICATION_VALUE so the peripheral starts sending
	 * notifications.
	 */
	public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public interface Listener {
		void onConnectionStateChange(boolean connected);

		void onServicesDiscovered(BluetoothGattService service);

		void onDataAvailable(byte[] data);
	}

	/**
	 * A local binder: getService returns this instance directly, so clients must run in the same
	 * process.
	 */
	private final IBinder mBinder = new LocalBinder();
	private BluetoothGatt mBluetoothGatt;
	private Listener mListener;

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// When no client is bound any more, the connection is closed.
		close();
		return super.onUnbind(intent);
	}

	/**
	 * Replaces any earlier listener; only one is kept.
	 */
	public void setListener(Listener listener) {
		mListener = listener;
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			Log.i(TAG, "Connection state: " + newState);
			// Discovery starts only after the listener is told. Intermediate states, such as
			// connecting, are ignored.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				mListener.onConnectionStateChange(true);
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				mListener.onConnectionStateChange(false);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			BluetoothGattService service = gatt.getService(SERVICE_UUID);
			// On a failed status or a missing service, the listener hears nothing, so the link is
			// never set up.
			if (status == BluetoothGatt.GATT_SUCCESS && service != null) {
				BluetoothGattCharacteristic read = service.getCharacteristic(READ_UUID);
				// This only turns on local delivery; the descriptor write below asks the
				// peripheral to send.
				gatt.setCharacteristicNotification(read, true);
				BluetoothGattDescriptor descriptor = read.getDescriptor(CLIENT_CONFIG_UUID);
				if (descriptor != null) {
					descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					gatt.writeDescriptor(descriptor);
				}
				// The listener is called right after the descriptor write is queued, not when that
				// write completes.
				mListener.onServicesDiscovered(service);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
				int status) {
			if (status == BluetoothGatt.GATT_SUCCESS && characteristic.getValue() != null) {
				mListener.onDataAvailable(characteristic.getValue());
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// Notified values on the read characteristic arrive here.
			mListener.onDataAvailable(characteristic.getValue());
		}
	};

	public boolean connect(String address) {
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter adapter = manager.getAdapter();
		if (adapter == null || address == null) {
			return false;
		}
		// Any earlier GATT is closed first, so only one connection is held.
		close();
		BluetoothDevice device = adapter.getRemoteDevice(address);
		// autoConnect false makes a direct attempt; the result comes through mGattCallback.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		// True only means the attempt began.
		return mBluetoothGatt != null;
	}

	public void disconnect() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
	}

	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			// Nulled so that later writes, reads and disconnects do nothing until connect runs
			// again.
			mBluetoothGatt = null;
		}
	}

	/**
	 * Synchronized so that calls from different threads do not interleave setting the value and
	 * queuing the write on the same characteristic.
	 */
	public synchronized void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data) {
		if (mBluetoothGatt != null) {
			characteristic.setValue(data);
			mBluetoothGatt.writeCharacteristic(characteristic);
		}
	}

	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.readCharacteristic(characteristic);
		}
	}
}
