/*
 * Stand-in for the helicopter's flight controller (a device, not rebuilt): a plain Bluetooth LE
 * peer joined to Robolectric's Bluetooth shadows, written from the frames Transmission sends.
 *
 * Every frame: 0x15, channel, payload length n, 0xFF, command, payload, then CRC-32/MPEG-2 in the
 * last four bytes (little-endian) over channel..payload zero-padded to 4 + n rounded up to a
 * multiple of four. Frames it takes (channel 0xAA unless said):
 *   0x01 ask: id little-endian in 2 bytes          -> parameter reply
 *   0x02 set: value LE in 0-3, id, 0, type          -> stored
 *   0x05 firmware mode (0x55)                       -> firmware reply CA
 *   0x06 mode request, 0x07 radio calibration, 0x0D receiver update: recorded
 *   0x08 firmware size + CRC (LE)                   -> firmware reply ACK, section 0
 *   0x09 firmware block: section LE, 128 bytes      -> ACK with the next section, after the
 *                                                      last one EOT (CRC matches) or NAK
 *   channel 0xAC, 0x01 heartbeat                    -> radio frame, then attitude frame
 * Frames it sends:
 *   parameter reply: channel 0xAA, command 0x02, the set layout (value, id, 0, type)
 *   radio frame:     channel 0xAC, command 0x02, eight LE floats -1..1 (CH1..CH8)
 *   attitude frame:  channel 0xAC, command 0x04, roll and pitch as LE floats
 *   firmware reply:  channel 0xAB, command CA 0x18 / ACK 0x06 / EOT 0x04 / NAK 0x15,
 *                    section LE in 0-3, 0 in 4-7
 * Types: 0/1 byte, 2/3 short, 4/5 int32, 6 float.
 */
package tw.com.pelvotix.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothGatt;

import tw.com.pelvotix.grs.TREX150;
import tw.com.pelvotix.grs.bluetooth.BluetoothLeService;
import tw.com.pelvotix.grs.struct.Crc32Mpeg2;

public class FlightController {
	public static final String ADDRESS = "00:11:22:33:AA:BB";
	public static final int VERSION = 3;

	public static final byte CA = 0x18, ACK = 0x06, EOT = 0x04, NAK = 0x15;

	/** Parameter table: id to {value, type}. */
	public final Map<Integer, float[]> params = new TreeMap<>();
	public final List<Integer> modeRequests = new ArrayList<>();
	public final List<Integer> calibrations = new ArrayList<>();
	public final List<Integer> receiverUpdates = new ArrayList<>();
	public final List<Integer> sets = new ArrayList<>();
	public volatile int heartbeats;
	public final float[] sticks = new float[8];
	public float roll, pitch;

	public byte[] image;
	private int firmwareSize;
	private int firmwareCrc;
	private ByteArrayOutputStream blocks;

	private final BluetoothDevice device;
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic read;

	/** Also plays the host's part of binding the app's BluetoothLeService. */
	public FlightController(Context context) {
		shadowOf((Application) context.getApplicationContext()).setComponentNameAndServiceForBindService(
				new ComponentName(context, BluetoothLeService.class),
				Robolectric.setupService(BluetoothLeService.class).onBind(null));
		BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(ADDRESS);
		shadowOf(device).setName(TREX150.getDeviceName());
		shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);

		param(0, VERSION, 0);
		for (int id : new int[]{10, 11, 12, 158, 159, 160, 161})
			param(id, 0.1f * id, 6);
		for (int id = 162; id <= 188; id++)
			param(id, id % 10, 6);
		param(13, 0, 0);
		for (int id = 30; id < 158; id++)
			param(id, id % 2, 0);
		param(190, 50, 6);
		param(191, 1, 0);
	}

	public void param(int id, float value, int type) {
		params.put(id, new float[]{value, type});
	}

	public float value(int id) {
		return params.get(id)[0];
	}

	/** Shows the device to every running scan; a device that the app then connects to is linked. */
	public void advertise() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()))
			callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
					new ScanResult(device, null, -50, 0));
		if (gatt != null)
			shadowOf(gatt).notifyConnection(ADDRESS);
	}

	/** The link drops as if the helicopter went out of range. */
	public void dropLink() {
		shadowOf(gatt).notifyDisconnection(ADDRESS);
	}

	private void onNewGattConnection(BluetoothGatt newGatt) {
		gatt = newGatt;
		ShadowBluetoothGatt shadow = shadowOf(newGatt);
		BluetoothGattService service = new BluetoothGattService(BluetoothLeService.SERVICE_UUID,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BluetoothLeService.WRITE_UUID,
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		read = new BluetoothGattCharacteristic(BluetoothLeService.READ_UUID,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		read.addDescriptor(new BluetoothGattDescriptor(BluetoothLeService.CLIENT_CONFIG_UUID,
				BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(write);
		service.addCharacteristic(read);
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(read);
		app = shadow.getGattCallback();
		shadow.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				app.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				app.onCharacteristicWrite(g, c, status);
				receive(c.getValue());
			}
		});
	}

	private synchronized void receive(byte[] frame) {
		int n = frame[2] & 0xFF;
		if (frame[0] != 0x15 || frame[3] != (byte) 0xFF || frame.length < n + 9)
			throw new AssertionError("bad frame " + Arrays.toString(frame));
		int cmd = frame[4];
		ByteBuffer payload = ByteBuffer.wrap(frame, 5, n).slice().order(ByteOrder.LITTLE_ENDIAN);
		if (crc(frame, n) != ByteBuffer.wrap(frame, frame.length - 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt())
			throw new AssertionError("bad CRC " + Arrays.toString(frame));
		if (frame[1] == (byte) 0xAC) {
			heartbeats++;
			ByteBuffer radio = buffer(32);
			for (float stick : sticks) radio.putFloat(stick);
			send(0xAC, 0x02, radio.array());
			send(0xAC, 0x04, buffer(8).putFloat(roll).putFloat(pitch).array());
			return;
		}
		switch (cmd) {
			case 0x01:
				int id = payload.getShort(0) & 0xFFFF;
				float[] p = params.get(id);
				if (p != null) send(0xAA, 0x02, encode(id, p[0], (int) p[1]));
				break;
			case 0x02:
				int setId = payload.get(4) & 0xFF;
				int type = payload.get(6);
				sets.add(setId);
				param(setId, decode(payload, type), type);
				break;
			case 0x05:
				send(0xAB, CA, buffer(8).array());
				break;
			case 0x06:
				modeRequests.add(payload.get(0) & 0xFF);
				break;
			case 0x07:
				calibrations.add(payload.get(0) & 0xFF);
				break;
			case 0x0D:
				receiverUpdates.add(payload.get(0) & 0xFF);
				break;
			case 0x08:
				firmwareSize = payload.getInt(0);
				firmwareCrc = payload.getInt(4);
				blocks = new ByteArrayOutputStream();
				send(0xAB, ACK, buffer(8).putInt(0).array());
				break;
			case 0x09:
				int section = payload.getInt(0);
				if (section * 128 == blocks.size()) blocks.write(frame, 9, 128);
				if (blocks.size() < firmwareSize) {
					send(0xAB, ACK, buffer(8).putInt(section + 1).array());
				} else {
					image = Arrays.copyOf(blocks.toByteArray(), firmwareSize);
					Crc32Mpeg2 check = new Crc32Mpeg2();
					check.update(Arrays.copyOf(image, (firmwareSize + 3) / 4 * 4));
					send(0xAB, (int) check.getValue() == firmwareCrc ? EOT : NAK, buffer(8).putInt(section).array());
				}
				break;
		}
	}

	private static ByteBuffer buffer(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static byte[] encode(int id, float value, int type) {
		ByteBuffer b = buffer(7);
		if (type <= 1) b.put(0, (byte) value);
		else if (type <= 3) b.putShort(0, (short) value);
		else if (type <= 5) b.putInt(0, (int) value);
		else b.putFloat(0, value);
		return b.put(4, (byte) id).put(6, (byte) type).array();
	}

	private static float decode(ByteBuffer payload, int type) {
		if (type <= 1) return payload.get(0) & 0xFF;
		if (type <= 3) return payload.getShort(0);
		if (type <= 5) return payload.getInt(0);
		return payload.getFloat(0);
	}

	private static int crc(byte[] frame, int n) {
		Crc32Mpeg2 crc = new Crc32Mpeg2();
		byte[] covered = Arrays.copyOf(Arrays.copyOfRange(frame, 1, 5 + n), (4 + n + 3) / 4 * 4);
		crc.update(covered);
		return (int) crc.getValue();
	}

	private void send(int channel, int cmd, byte[] payload) {
		int n = payload.length;
		byte[] frame = new byte[5 + n + 4];
		frame[0] = 0x15;
		frame[1] = (byte) channel;
		frame[2] = (byte) n;
		frame[3] = (byte) 0xFF;
		frame[4] = (byte) cmd;
		System.arraycopy(payload, 0, frame, 5, n);
		buffer(4).putInt(crc(frame, n)).flip().get(frame, 5 + n, 4);
		read.setValue(frame);
		app.onCharacteristicChanged(gatt, read, frame);
	}
}
