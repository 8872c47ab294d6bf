/*
 * Frames commands for a Bluetooth LE device, writes them through BluetoothLeService, and decodes
 * the device's replies into shared TREX150 state. Every built packet has a five-byte header, a
 * payload and a trailing CRC32-MPEG2 from Crc32Mpeg2, and is written only while
 * TREX150.getDeviceConnectFlag() is true. A parameter read starts with SendtoReadParameter. Each
 * reply passed to ReadParameter stores a value in TREX150.paramDatas and marks a readPara slot; a
 * receiver-type reply triggers channel requests, and ReAskParameter re-requests slots still
 * unmarked. Firmware transfer uses FirmwareUpdate, FirmwareSTA and FirmwareTRA, with 0xAB replies
 * raising the Ymodem flags, and several paths sleep on the caller's thread.
 */
package tw.com.pelvotix.grs.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import tw.com.pelvotix.grs.TREX150;
import tw.com.pelvotix.grs.struct.Crc32Mpeg2;
import tw.com.pelvotix.grs.struct.Param;
import tw.com.pelvotix.grs.struct.ParamDatas;
import tw.com.pelvotix.grs.struct.Parser;
import tw.com.pelvotix.grs.struct.Radio;
import tw.com.pelvotix.grs.struct.RadioDatas;

public class Transmission {
    private final static String TAG = "MRSBluetoothTransmission";

    /**
     * Service used for every characteristic write and read and for disconnect; the constructor
     * sets it and nothing in this class replaces it.
     */
    private BluetoothLeService mBluetoothLeService;
    /**
     * Target of every outgoing packet, including the raw Ymodem buffers that mYmodem writes
     * unchanged.
     */
    private BluetoothGattCharacteristic mWriteGattCharacteristics;
    /**
     * Only mReadGatt uses this, to request a read after each request packet sent by
     * AskRequestData.
     */
    private BluetoothGattCharacteristic mReadGattCharacteristics;

    /**
     * One flag per expected parameter reply: 0 version, 1–3 accelerometer trims, 4 receiver type,
     * 5–10 channels 1 to 6, 11–33 the rates, gains, trims and collective limits in
     * mReAskParameter's order, 34–37 the LED settings and the two D gains. This class only ever
     * sets these flags to true, so once all 38 are set they stay set for the life of the object.
     */
    private boolean[] readPara = new boolean[38];
    /**
     * Set while mReAskParameter walks readPara and cleared when it reaches the last index; a call
     * that finds it true sends nothing.
     */
    private boolean sendAgain = false;

    private static final boolean D = true;

    /**
     * Parameter ids sent in read requests and matched against the id byte of a reply. Each
     * receiver protocol has a block of eight channel ids, CH1 to CH8 in order, and the blocks
     * start 24 apart (30, 54, 78, 102, 126, 150). mReceiverType and mReAskParameter rely on that
     * spacing when they compute a channel id as 30 + block * 24 + offset.
     */
    private enum CMD {
        Ask_Version(0),
        Calibration_AccX_Trim(10),
        Calibration_AccY_Trim(11),
        Calibration_AccZ_Trim(12),
        ReceiverType(13),
        SFHSS_CH1(30),
        SFHSS_CH2(31),
        SFHSS_CH3(32),
        SFHSS_CH4(33),
        SFHSS_CH5(34),
        SFHSS_CH6(35),
        SFHSS_CH7(36),
        SFHSS_CH8(37),
        DSM2_CH1(54),
        DSM2_CH2(55),
        DSM2_CH3(56),
        DSM2_CH4(57),
        DSM2_CH5(58),
        DSM2_CH6(59),
        DSM2_CH7(60),
        DSM2_CH8(61),
        DSMX_CH1(78),
        DSMX_CH2(79),
        DSMX_CH3(80),
        DSMX_CH4(81),
        DSMX_CH5(82),
        DSMX_CH6(83),
        DSMX_CH7(84),
        DSMX_CH8(85),
        XBUS_CH1(102),
        XBUS_CH2(103),
        XBUS_CH3(104),
        XBUS_CH4(105),
        XBUS_CH5(106),
        XBUS_CH6(107),
        XBUS_CH7(108),
        XBUS_CH8(109),
        SBUS_CH1(126),
        SBUS_CH2(127),
        SBUS_CH3(128),
        SBUS_CH4(129),
        SBUS_CH5(130),
        SBUS_CH6(131),
        SBUS_CH7(132),
        SBUS_CH8(133),
        iBUS_CH1(150),
        iBUS_CH2(151),
        iBUS_CH3(152),
        iBUS_CH4(153),
        iBUS_CH5(154),
        iBUS_CH6(155),
        iBUS_CH7(156),
        iBUS_CH8(157),
        Cyclic_max_rate(158),
        Tail_max_rate(159),
        CyclicExpo(160),
        TailExpo(161),
        Cyclic_aileron_P(162),
        Cyclic_aileron_I(163),
        Cyclic_aileron_D(164),
        Cyclic_aileron_ff(165),
        Cyclic_aileron_integral_max(166),
        Cyclic_elevator_P(167),
        Cyclic_elevator_I(168),
        Cyclic_elevator_D(169),
        Cyclic_elevator_ff(170),
        Cyclic_elevator_integral_max(171),
        Tail_P(172),
        Tail_I(173),
        Tail_D(174),
        Tail_P_N(175),
        Tail_I_N(176),
        Tail_D_N(177),
        Tail_ff(178),
        TailTorqueComp(179),
        Servo_L_Trim(180),
        Servo_M_Trim(181),
        Servo_R_Trim(182),
        Servo_Pitch_Trim(183),
        Max_pitch_P(184),
        Max_pitch_N(185),
        Calibration_AccX_Angle_Trim(187),
        Calibration_AccY_Angle_Trim(188),
        External_LED_Intensity(190),
        External_LED_Intensity_enable(191),

        ;

        /**
         * Wire value; AskRequestData truncates it to a short, and every listed value fits.
         */
        private int cmd;

        private CMD(int value) {
            this.cmd = value;
        }

        public int getCMD() {
            return cmd;
        }
    }

    /**
     * Only keeps the three references; nothing is sent until a public method is called.
     */
    public Transmission(BluetoothLeService mBluetoothLeService, BluetoothGattCharacteristic mWriteGattCharacteristics, BluetoothGattCharacteristic mReadGattCharacteristics) {
        this.mBluetoothLeService = mBluetoothLeService;
        this.mWriteGattCharacteristics = mWriteGattCharacteristics;
        this.mReadGattCharacteristics = mReadGattCharacteristics;
    }

    /**
     * Each public entry point forwards straight to the private m-prefixed method with the same
     * purpose, so all behaviour lives in the private section below.
     */
    public void Parameter_Setting(byte[] Data) {
        mParameter_Setting(Data);
    }

    /**
     * Data is a raw notification buffer; mReadParameter describes which frames it accepts and
     * which it ignores.
     */
    public void ReadParameter(byte[] Data) {
        mReadParameter(Data);
    }

    /**
     * Blocks the caller for at least 1.2 s because of the paced sleeps in mSendtoReadParameter.
     */
    public void SendtoReadParameter() {
        mSendtoReadParameter();
    }

    /**
     * Sends nothing when every readPara flag is already set.
     */
    public void ReAskParameter() {
        mReAskParameter();
    }

    public void ReadRadio(byte[] Data) {
        mReadRadio(Data);
    }

    public void RadioCalibration(int Radio) {
        mRadioCalibration(Radio);
    }

    public void ModeRequest(int mode) {
        mModeRequest(mode);
    }

    /**
     * Also runs from mReadParameter when the device sends the matching buffer.
     */
    public void FirmwareUpdate() {
        mFirmwareUpdate();
    }

    public void ReceiverUpdate() {
        mReceiverUpdate();
    }

    /**
     * Writes Data as given, with no header or CRC added.
     */
    public void Ymodem(byte[] Data) {
        mYmodem(Data);
    }

    /**
     * fileCRC32 must hold at least four bytes; they are sent exactly as given.
     */
    public void FirmwareSTA(int fileSize, byte[] fileCRC32) {
        mFirmwareSTA(fileSize, fileCRC32);
    }

    /**
     * fileData must hold at least 128 bytes; only the first 128 are sent.
     */
    public void FirmwareTRA(int sectionNumber, byte[] fileData) {
        mFirmwareTRA(sectionNumber, fileData);
    }

    public void HeartBeat() {
        mHeartBeat();
    }

    public void ReadGatt() {
        mReadGatt();
    }

    public void Disconnect() {
        mDisconnect();
    }

    //-----------------------------------------------------------------------------
    //封包建立與傳送
    //-----------------------------------------------------------------------------
    private void mParameter_Setting(byte[] Data) {
        // The 16 bytes are a five-byte header, a seven-byte payload (byte 2 holds 7) and a
        // four-byte CRC, the same 5 + payload + 4 layout every builder in this class uses.
        byte[] PackData = new byte[16];
        PackData[0] = 0x15;
        PackData[1] = (byte) 0xAA;
        PackData[2] = 0x07;
        PackData[3] = (byte) 0xFF;
        PackData[4] = 0x02;
        // Data must hold at least five bytes, because Data[4] is tested after the write, and at
        // most eleven, since index i + 5 has to stay inside the 16-byte array.
        for (int i = 0; i < Data.length; i++) {
            PackData[i + 5] = Data[i];
        }
        Crc32Mpeg2 CRC = new Crc32Mpeg2();

        // The CRC input starts at byte 1, and its length is payload + 4 rounded up to a multiple
        // of four, adding a whole four when already aligned. For payload 7 that is 7 + 4 + 1 = 12
        // bytes, PackData[1] through PackData[12]; a payload of 8 would give 16.
        byte[] array = new byte[PackData[2] + 4 + (4 - PackData[2] % 4)];
        for (int i = 0; i < array.length; i++) {
            array[i] = PackData[i + 1];
        }
        CRC.update(array);
        // Long.toHexString drops leading zeros, so a CRC of 0x001A2B3C comes out as "1a2b3c" and
        // is left-padded to "001a2b3c" so the four two-digit slices below line up.
        String S = Long.toHexString(CRC.getValue());
        if (S.length() < 8) {
            int n = 8 - S.length();
            for (int i = 0; i < n; i++) {
                S = "0" + S;
            }
        }
        // Each slice parses to 0–255 and the cast wraps values above 127, so "ab" becomes (byte)
        // -85; the array holds the CRC most significant byte first.
        byte[] data = new byte[]{(byte) Integer.parseInt(S.substring(0, 2), 16), (byte) Integer.parseInt(S.substring(2, 4), 16), (byte) Integer.parseInt(S.substring(4, 6), 16), (byte) Integer.parseInt(S.substring(6, 8), 16)};
        // The bytes go through Parser.SwapByteArrayOrderType for ORDER_TYPE_INT, so their wire
        // order is whatever Parser uses for ints rather than necessarily the big-endian order
        // built above.
        data = Parser.SwapByteArrayOrderType(data, Parser.ORDER_TYPE_INT);
        for (int i = 0; i < data.length; i++) {
            PackData[PackData.length - 4 + i] = data[i];
        }
        String send = "";
        // Adding 256 turns a negative byte into its unsigned value, so (byte) 0xAA logs as "aa";
        // single digits are not zero-padded, so 0x07 logs as "7".
        for (int i = 0; i < PackData.length; i++) {
            int s = PackData[i];
            if (PackData[i] < 0) {
                s = PackData[i] + 256;
            }
            send += Integer.toHexString(s) + " ";
        }
        Log.i("s2", "Write: " + send);

        // When not connected, the packet is built and logged but not written, and the follow-up
        // steps below still run.
        if (TREX150.getDeviceConnectFlag()) {
            mBluetoothLeService.writeCharacteristic(mWriteGattCharacteristics, PackData);
        }
        // Writing a receiver-type setting (id 13 in Data[4]) re-requests channels 1–6 for the
        // receiver type currently held in paramDatas, through mReceiverType.
        if (Data[4] == CMD.ReceiverType.getCMD()) {
            mReceiverType();
        }
        else if (Data[4] == (byte) 0xBA) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            TREX150.setYmodemENDFlag(true);
        }

    }

    /**
     * Decodes one notification buffer. A frame with 0xAA in byte 1 and a length byte above 1
     * carries a parameter value, and an 0xAB frame carries a firmware transfer reply. A buffer
     * with 0x05 at byte 4 and 0x55 at byte 6 triggers FirmwareUpdate, and an 0xAC frame with 0x04
     * at byte 4 carries attitude floats. Anything else is ignored.
     */
    private void mReadParameter(byte[] Data) {
        ParamDatas paramData = TREX150.paramDatas;
        float[] f = new float[1];
        byte[] b = new byte[4];
        int val = 0;
        // Every branch reads up to byte 4, so null or shorter buffers return before any state
        // changes.
        if (Data == null || Data.length < 5) {
            return;
        }
        // Data[2] is compared as a signed byte, so a length byte of 0x80 or more fails this test
        // and the buffer falls through to the later branches.
        if (Data[1] == (byte) 0xAA && Data[2] > 1) {
            int length = Data[2];
            if (length < 0) length += 0x100;
            // The payload starts at byte 5 and must hold at least five bytes, because the code
            // reads the value from bytes 0–3, the id from byte 4 and the value type from the last
            // byte. For length 6, Data needs 11 bytes.
            if (length < 5 || Data.length < length + 5) {
                return;
            }
            byte[] message = new byte[length];
            int id;

            for (int i = 0; i < message.length; i++) {
                message[i] = Data[i + 5];
            }
            for (int i = 0; i < 4; i++) {
                b[i] = message[i];
            }

            // The last payload byte selects how bytes 0–3 are read. Types 0 and 1 take byte 0 as
            // unsigned, 2 and 3 put the first two bytes through ByteArrayToIntArray as a short in
            // f[0], 4 and 5 take a little-endian int, and 6 takes a float through Parser. Any
            // other type leaves val at 0 and f at {0}.
            int type = message[message.length - 1];
            switch (type) {
                case 0:
                    // For example, byte 0xC8 reads as -56 and the added 0x100 restores 200.
                    val = message[0];
                    if (val < 0) val += 0x100;
                    break;
                case 1:
                    val = message[0];
                    if (val < 0) val += 0x100;
                    break;
                case 2:
                    f = ByteArrayToIntArray(b);
                    break;
                case 3:
                    f = ByteArrayToIntArray(b);
                    break;
                case 4:
                    // For example, bytes 34 12 00 00 give 0x1234 = 4660.
                    val = byteArrayToInt32(b);
                    break;
                case 5:
                    val = byteArrayToInt32(b);
                    break;
                case 6:
                    byte[] swap = Parser.SwapByteArrayOrderType(b, Parser.ORDER_TYPE_FLOAT);
                    f = Parser.ByteArrayToFloatArray(swap);
                    break;
            }
            // The stored receiver type is read before the id is handled, so a receiver-type reply
            // in this same buffer does not change the channel mapping below; the new type applies
            // from the next reply.
            int receiverId = Param.ReceiverType.Idx;
            int receiverType = (int) paramData.get(receiverId);

            // The id is payload byte 4, which is Data[9]. It is made unsigned so that ids from 128
            // to 191 compare correctly; without that, 158 would read as -98.
            id = message[4];
            if (id < 0) id += 0x100;
            if (id == CMD.Ask_Version.getCMD()) {
                TREX150.setMainVersion(val);
                readPara[0] = true;
                Log.i("s4", "id " + id + " value " + val);
            } else if (id == CMD.Calibration_AccX_Trim.getCMD()) {
                int cId = Param.Calibration_AccX_Trim.Idx;
                // Accelerometer trims are stored with the sign flipped, so a reported 25 is kept
                // as -25, while the log line shows the value as received.
                paramData.set(cId, f[0] * (-1));
                readPara[1] = true;
                Log.i("s4", "id " + id + " value " + f[0]);
            } else if (id == CMD.Calibration_AccY_Trim.getCMD()) {
                int cId = Param.Calibration_AccY_Trim.Idx;
                paramData.set(cId, f[0] * (-1));
                readPara[2] = true;
                Log.i("s4", "id " + id + " value " + f[0]);
            } else if (id == CMD.Calibration_AccZ_Trim.getCMD()) {
                int cId = Param.Calibration_AccZ_Trim.Idx;
                paramData.set(cId, f[0] * (-1));
                readPara[3] = true;
                Log.i("s4", "id " + id + " value " + f[0]);
            } else if (id == CMD.ReceiverType.getCMD()) {
                int cId = Param.ReceiverType.Idx;
                paramData.set(cId, val);
                readPara[4] = true;
                Log.i("s4", "id " + id + " value " + val);
                // After the type is stored, channel requests for that protocol go out at once,
                // after mReceiverType's 200 ms pause.
                mReceiverType();
            } else if (id == CMD.SFHSS_CH1.getCMD() || id == CMD.DSM2_CH1.getCMD() || id == CMD.DSMX_CH1.getCMD() || id == CMD.XBUS_CH1.getCMD() || id == CMD.SBUS_CH1.getCMD() || id == CMD.iBUS_CH1.getCMD()) {
                if (receiverType == 2 || receiverType == 3 || receiverType == 4) {
                    int cId = Param.Thr_Rev.Idx;
                    paramData.set(cId, (int) message[0]);
                } else {
                    int cId = Param.Ail_Rev.Idx;
                    paramData.set(cId, (int) message[0]);
                }
                readPara[5] = true;
                Log.i("s4", "id " + id + " value " + message[0]);

            } else if (id == CMD.SFHSS_CH2.getCMD() || id == CMD.DSM2_CH2.getCMD() || id == CMD.DSMX_CH2.getCMD() || id == CMD.XBUS_CH2.getCMD() || id == CMD.SBUS_CH2.getCMD() || id == CMD.iBUS_CH2.getCMD()) {
                if (receiverType == 2 || receiverType == 3 || receiverType == 4) {
                    int cId = Param.Ail_Rev.Idx;
                    paramData.set(cId, (int) message[0]);
                } else {
                    int cId = Param.Ele_Rev.Idx;
                    paramData.set(cId, (int) message[0]);
                }
                readPara[6] = true;
                Log.i("s4", "id " + id + " value " + message[0]);
            } else if (id == CMD.SFHSS_CH3.getCMD() || id == CMD.DSM2_CH3.getCMD() || id == CMD.DSMX_CH3.getCMD() || id == CMD.XBUS_CH3.getCMD() || id == CMD.SBUS_CH3.getCMD() || id == CMD.iBUS_CH3.getCMD()) {
                if (receiverType == 2 || receiverType == 3 || receiverType == 4) {
                    int cId = Param.Ele_Rev.Idx;
                    paramData.set(cId, (int) message[0]);
                } else {
                    int cId = Param.Thr_Rev.Idx;
                    paramData.set(cId, (int) message[0]);
                }
                readPara[7] = true;
                Log.i("s4", "id " + id + " value " + message[0]);
            } else if (id == CMD.SFHSS_CH4.getCMD() || id == CMD.DSM2_CH4.getCMD() || id == CMD.DSMX_CH4.getCMD() || id == CMD.XBUS_CH4.getCMD() || id == CMD.SBUS_CH4.getCMD() || id == CMD.iBUS_CH4.getCMD()) {
                int cId = Param.Rud_Rev.Idx;
                paramData.set(cId, (int) message[0]);
                readPara[8] = true;
                Log.i("s4", "id " + id + " value " + message[0]);
            } else if (id == CMD.SFHSS_CH5.getCMD() || id == CMD.DSM2_CH5.getCMD() || id == CMD.DSMX_CH5.getCMD() || id == CMD.XBUS_CH5.getCMD() || id == CMD.SBUS_CH5.getCMD() || id == CMD.iBUS_CH5.getCMD()) {
                int cId = Param.Ger_Rev.Idx;
                paramData.set(cId, (int) message[0]);
                readPara[9] = true;
                Log.i("s4", "id " + id + " value " + message[0]);
            } else if (id == CMD.SFHSS_CH6.getCMD() || id == CMD.DSM2_CH6.getCMD() || id == CMD.DSMX_CH6.getCMD() || id == CMD.XBUS_CH6.getCMD() || id == CMD.SBUS_CH6.getCMD() || id == CMD.iBUS_CH6.getCMD()) {
                int cId = Param.Pit_Rev.Idx;
                paramData.set(cId, (int) message[0]);
                readPara[10] = true;
                Log.i("s4", "id " + id + " value " + message[0]);
            } else if (id == CMD.SFHSS_CH7.getCMD() || id == CMD.DSM2_CH7.getCMD() || id == CMD.DSMX_CH7.getCMD() || id == CMD.XBUS_CH7.getCMD() || id == CMD.SBUS_CH7.getCMD() || id == CMD.iBUS_CH7.getCMD()) {
                // Channels 7 and 8 are stored but have no readPara slot, so they never hold back
                // completion of the read.
                int cId = Param.CH7_Rev.Idx;
                paramData.set(cId, (int) message[0]);
                Log.i("s4", "id " + id + " value " + message[0]);
            } else if (id == CMD.SFHSS_CH8.getCMD() || id == CMD.DSM2_CH8.getCMD() || id == CMD.DSMX_CH8.getCMD() || id == CMD.XBUS_CH8.getCMD() || id == CMD.SBUS_CH8.getCMD() || id == CMD.iBUS_CH8.getCMD()) {
                int cId = Param.CH8_Rev.Idx;
                paramData.set(cId, (int) message[0]);
                Log.i("s4", "id " + id + " value " + message[0]);
            } else if (id == CMD.Cyclic_max_rate.getCMD()) {
                int cId = Param.Cyclic_max_rate.Idx;
                paramData.set(cId, f[0]);
                readPara[11] = true;
                Log.i("s4", "id " + id + " value " + f[0]);
            } else if (id == CMD.Tail_max_rate.getCMD()) {
                int cId = Param.Tail_max_rate.Idx;
                paramData.set(cId, f[0]);
                readPara[12] = true;
                Log.i("s4", "id " + id + " value " + f[0]);
            } else if (id == CMD.Cyclic_aileron_P.getCMD()) {
                int cId = Param.Cyclic_aileron_P.Idx;
                paramData.set(cId, f[0]);
                readPara[13] = true;
                Log.i("s4", "id " + id + " value " + f[0]);
            } else if (id == CMD.Cyclic_aileron_I.getCMD()) {
                int cId = Param.Cyclic_aileron_I.Idx;
                paramData.set(cId, f[0]);
                readPara[14] = true;
                Log.i("s4", "id " + id + " value " + f[0]);
            } else if (id == CMD.Cyclic_aileron_ff.getCMD()) {
                int cId = Param.Cyclic_aileron_ff.Idx;
                paramData.set(cId, f[0]);
                readPara[15] = true;
                Log.i("s4", "id " + id + " value " + f[0]);
            } else if (id == CMD.Cyclic_elevator_P.getCMD()) {
                int cId = Param.Cyclic_elevator_P.Idx;
                paramData.set(cId, f[0]);
                readPara[16] = true;
                Log.i("s4", "id " + id + " value " + f[0]);
            } else if (id == CMD.Cyclic_elevator_I.getCMD()) {
                int cId = Param.Cyclic_elevator_I.Idx;
                paramData.set(cId, f[0]);
                readPara[17] = true;
                Log.i("s4", "id " + id + " value " + f[0]);
            } else if (id == CMD.Cyclic_elevator_ff.getCMD()) {
                int cId = Param.Cyclic_elevator_ff.Idx;
                paramData.set(cId, f[0]);
                readPara[18] = true;
                Log.i("s4", "id " + id + " value " + f[0]);
            } else if (id == CMD.Tail_P.getCMD()) {
                int cId = Param.Tail_P.Idx;
                paramData.set(cId, f[0]);
                readPara[19] = true;
                Log.i("s4", "id " + id + " value " + f[0]);
            } else if (id == CMD.Tail_I.getCMD()) {
                int cId = Param.Tail_I.Idx;
                paramData.set(cId, f[0]);
                readPara[20] = true;
                Log.i("s4", "id " + id + " value " + f[0]);
            } else if (id == CMD.Tail_D.getCMD()) {
                int cId = Param.Tail_D.Idx;
                paramData.set(cId, f[0]);
                readPara[21] = true;
                Log.i("s4", "id " + id + " value " + f[0]);
            } else if (id == CMD.Tail_P_N.getCMD()) {
                int cId = Param.Tail_P_N.Idx;
                paramData.set(cId, f[0]);
                readPara[22] = true;
                Log.i("s4", "id " + id + " value " + f[0]);
            } else if (id == CMD.Tail_I_N.getCMD()) {
                int cId = Param.Tail_I_N.Idx;
                paramData.set(cId, f[0]);
                readPara[23] = true;
                Log.i("s4", "id " + id + " value " + f[0]);
            } else if (id == CMD.Tail_D_N.getCMD()) {
                int cId = Param.Tail_D_N.Idx;
                paramData.set(cId, f[0]);
                readPara[24] = true;
                Log.i("s4", "id " + id + " value " + f[0]);
            } else if (id == CMD.Tail_ff.getCMD()) {
                int cId = Param.Tail_ff.Idx;
                paramData.set(cId, f[0]);
                readPara[25] = true;
                Log.i("s4", "id " + id + " value " + f[0]);
            } else if (id == CMD.TailTorqueComp.getCMD()) {
                int cId = Param.TailTorqueComp.Idx;
                paramData.set(cId, f[0]);
                readPara[26] = true;
                Log.i("s4", "id " + id + " value " + f[0]);
            } else if (id == CMD.Servo_L_Trim.getCMD()) {
                // The left servo trim goes to Servo2, the middle to Servo1 and the right to
                // Servo3.
                int cId = Param.Servo2.Idx;
                paramData.set(cId, f[0]);
                readPara[27] = true;
                Log.i("s4", "id " + id + " value " + f[0]);
            } else if (id == CMD.Servo_M_Trim.getCMD()) {
                int cId = Param.Servo1.Idx;
                paramData.set(cId, f[0]);
                readPara[28] = true;
                Log.i("s4", "id " + id + " value " + f[0]);
            } else if (id == CMD.Servo_R_Trim.getCMD()) {
                int cId = Param.Servo3.Idx;
                paramData.set(cId, f[0]);
                readPara[29] = true;
                Log.i("s4", "id " + id + " value " + f[0]);
            } else if (id == CMD.Servo_Pitch_Trim.getCMD()) {
                int cId = Param.Servo_Pitch.Idx;
                paramData.set(cId, f[0]);
                readPara[30] = true;
                Log.i("s4", "id " + id + " value " + f[0]);
            } else if (id == CMD.Max_pitch_P.getCMD()) {
                int cId = Param.Positive_Collective.Idx;
                paramData.set(cId, f[0]);
                readPara[31] = true;
                Log.i("s4", "id " + id + " value " + f[0]);
            } else if (id == CMD.Max_pitch_N.getCMD()) {
                int cId = Param.Negative_Collective.Idx;
                paramData.set(cId, f[0]);
                readPara[32] = true;
                Log.i("s4", "id " + id + " value " + f[0]);
            } else if (id == CMD.Calibration_AccX_Angle_Trim.getCMD()) {
                int cId = Param.Calibration_AccX_Angle_Trim.Idx;
                paramData.set(cId, f[0]);
                readPara[33] = true;
                Log.i("s4", "id " + id + " value " + f[0]);
            } else if (id == CMD.External_LED_Intensity.getCMD()) {
                int cId = Param.External_LED_Intensity.Idx;
                paramData.set(cId, f[0]);
                readPara[34] = true;
                Log.i("s4", "id " + id + " value " + f[0]);
            }else if (id == CMD.External_LED_Intensity_enable.getCMD()) {
                int cId = Param.External_LED_Intensity_enable.Idx;
                // Stored from val rather than f, so the reply needs value type 0, 1, 4 or 5; a
                // float type would leave val at 0.
                paramData.set(cId, val);
                readPara[35] = true;
                Log.i("s4", "id " + id + " value " + val);
            }else if (id == CMD.Cyclic_aileron_D.getCMD()) {
                int cId = Param.Cyclic_aileron_D.Idx;
                paramData.set(cId, f[0]);
                readPara[36] = true;
                Log.i("s4", "id " + id + " value " + f[0]);
            }else if (id == CMD.Cyclic_elevator_D.getCMD()) {
                int cId = Param.Cyclic_elevator_D.Idx;
                paramData.set(cId, f[0]);
                readPara[37] = true;
                Log.i("s4", "id " + id + " value " + f[0]);
            }

            // Walks the 38 flags. The first unset one clears the get-request flag and stops the
            // walk. Only when all are set does index 37 clear the send flag raised by
            // mSendtoReadParameter and set the get-request flag. This runs after every 0xAA reply,
            // whether or not its id was recognised.
            for (int i = 0; i < readPara.length; i++) {
                if (!readPara[i]) {
                    TREX150.setGetRequestFlag(false);
                    break;
                } else if (i == readPara.length - 1) {
                    TREX150.setSendFlag(false);
                    TREX150.setGetRequestFlag(true);
                }
            }

            // The hex dump uses the same unsigned conversion as the senders.
            String read = "";
            for (int i = 0; i < Data.length; i++) {
                int s = Data[i];
                if (Data[i] < 0) {
                    s = Data[i] + 256;
                }
                read += Integer.toHexString(s) + " ";
            }
            Log.i("s2", "Read: " + read);
        } else if (Data[1] == (byte) 0xAB) {

            // Firmware transfer reply: at least eight payload bytes are required, and payload
            // bytes 0–3 hold the section number as a little-endian int.
            int length = Data[2];
            if (length < 0) length += 0x100;
            if (length < 8 || Data.length < length + 5) {
                return;
            }
            byte[] message = new byte[length];

            for (int i = 0; i < message.length; i++) {
                message[i] = Data[i + 5];
            }
            for (int i = 0; i < 4; i++) {
                b[i] = message[i];
            }

            int section = byteArrayToInt32(b);

            for (int i = 0; i < 4; i++) {
                b[i] = message[i + 4];
            }

            byteArrayToInt32(b);

            // Here the reply code is byte 4 of the buffer itself, unlike the 0xAA branch where the
            // id sits inside the payload. The section is stored even when the code matches none of
            // those listed.
            int id = Data[4];
            if (id < 0) {
                id += 0x100;
            }
            // Firmware replies: CA 0x18, ACK 0x06 with the next section, EOT 0x04, NAK 0x15.
            TREX150.setSectionID(section);
            if (id == 0x18) {
                TREX150.setYmodemCAFlag(true);
            } else if (id == 0x06) {
                TREX150.setYmodemACKFlag(true);
            } else if (id == 0x04) {
                TREX150.setYmodemEOTFlag(true);
            } else if (id == 0x15) {
                TREX150.setYmodemERRFlag(true);
            }
        } else if (Data.length > 6 && Data[4] == 0x05 && Data[6] == 0x55) {
            // Answers by sending the firmware-update command, 0x05 at byte 4 with 0x55 as payload.
            FirmwareUpdate();
        } else if (Data[1] == (byte) 0xAC && Data[4] == 0x04) {

            // Attitude frame: at least eight payload bytes are decoded as floats by Parser. f[0]
            // goes to roll and f[1] to pitch, truncated toward zero, so 12.7 becomes 12 and -3.9
            // becomes -3.
            int length = Data[2];
            if (length < 0) length += 0x100;
            if (length < 8 || Data.length < length + 5) {
                return;
            }
            byte[] message = new byte[length];

            for (int i = 0; i < message.length; i++) {
                message[i] = Data[i + 5];
            }

            byte[] swap = Parser.SwapByteArrayOrderType(message, Parser.ORDER_TYPE_FLOAT);
            f = Parser.ByteArrayToFloatArray(swap);

            TREX150.setRollAttitude((int) f[0]);
            TREX150.setPitchAttitude((int) f[1]);

        }
    }

    /**
     * Radio floats start at byte 5, right after the five-byte header.
     */
    private void mReadRadio(byte[] Data) {
        mPutRadio(Data, 5);
    }

    /**
     * Requests channels 1–6 of the protocol matching the stored receiver type. The switch turns
     * the type into a block index (0→0, 1→4, 2→1, 3→2, 4→3, 5→5, anything else 0), and the id is
     * 30 + block × 24. So type 1 gives 126 (SBUS_CH1) and type 3 gives 78 (DSMX_CH1).
     */
    private void mReceiverType() {
        ParamDatas paramData = TREX150.paramDatas;
        int cId = Param.ReceiverType.Idx;
        int type = (int) paramData.get(cId);
        int id = CMD.SFHSS_CH1.getCMD();
        switch (type) {
            case 0:
                type = 0;
                break;
            case 1:
                type = 4;
                break;
            case 2:
                type = 1;
                break;
            case 3:
                type = 2;
                break;
            case 4:
                type = 3;
                break;
            case 5:
                type = 5;
                break;
            default:
                type = 0;
                break;
        }
        id += type * 24;
        // The 200 ms pause runs on the caller's thread before the six requests, which then go out
        // back to back; channels 7 and 8 are not requested here.
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        AskRequestData(id);
        AskRequestData(id + 1);
        AskRequestData(id + 2);
        AskRequestData(id + 3);
        AskRequestData(id + 4);
        AskRequestData(id + 5);
    }

    /**
     * Sends the first round of read requests in groups separated by 200 ms pauses, six pauses in
     * all, so the call blocks for at least 1.2 s. Channel ids are not requested here; they follow
     * from the receiver-type reply through mReceiverType. The LED settings and the two D gains
     * (readPara 34–37) are requested only by mReAskParameter.
     */
    private void mSendtoReadParameter() {
        AskRequestData(CMD.Ask_Version.cmd);

        AskRequestData(CMD.Calibration_AccX_Trim.cmd);
        AskRequestData(CMD.Calibration_AccY_Trim.cmd);
        AskRequestData(CMD.Calibration_AccZ_Trim.cmd);

        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Its reply, handled in mReadParameter, sends six more channel requests through
        // mReceiverType.
        AskRequestData(CMD.ReceiverType.cmd);

        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        AskRequestData(CMD.Cyclic_max_rate.cmd);
        AskRequestData(CMD.Tail_max_rate.cmd);
        AskRequestData(CMD.Cyclic_aileron_P.cmd);
        AskRequestData(CMD.Cyclic_aileron_I.cmd);
        AskRequestData(CMD.Cyclic_aileron_ff.cmd);

        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        AskRequestData(CMD.Cyclic_elevator_P.cmd);
        AskRequestData(CMD.Cyclic_elevator_I.cmd);
        AskRequestData(CMD.Cyclic_elevator_ff.cmd);

        AskRequestData(CMD.Tail_P.cmd);
        AskRequestData(CMD.Tail_I.cmd);
        AskRequestData(CMD.Tail_D.cmd);

        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        AskRequestData(CMD.Tail_P_N.cmd);
        AskRequestData(CMD.Tail_I_N.cmd);
        AskRequestData(CMD.Tail_D_N.cmd);
        AskRequestData(CMD.Tail_ff.cmd);
        AskRequestData(CMD.TailTorqueComp.cmd);

        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        AskRequestData(CMD.Servo_L_Trim.cmd);
        AskRequestData(CMD.Servo_M_Trim.cmd);
        AskRequestData(CMD.Servo_R_Trim.cmd);

        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        AskRequestData(CMD.Servo_Pitch_Trim.cmd);
        AskRequestData(CMD.Max_pitch_P.cmd);
        AskRequestData(CMD.Max_pitch_N.cmd);

        AskRequestData(CMD.Calibration_AccX_Angle_Trim.cmd);
        // Raised after the last request; mReadParameter clears it once all 38 readPara flags are
        // set.
        TREX150.setSendFlag(true);
    }

    /**
     * Re-sends one request for each readPara slot still false, in index order, with no pauses
     * between them. The channel id base comes from the stored receiver type exactly as in
     * mReceiverType, so slots 5–10 map to channels 1–6 of that protocol.
     */
    private void mReAskParameter() {
        ParamDatas paramData = TREX150.paramDatas;
        int cId = Param.ReceiverType.Idx;
        int type = (int) paramData.get(cId);
        int id = CMD.SFHSS_CH1.getCMD();
        switch (type) {
            case 0:
                type = 0;
                break;
            case 1:
                type = 4;
                break;
            case 2:
                type = 1;
                break;
            case 3:
                type = 2;
                break;
            case 4:
                type = 3;
                break;
            case 5:
                type = 5;
                break;
            default:
                type = 0;
                break;
        }
        id += type * 24;
        if (!sendAgain) {
            sendAgain = true;
            for (int i = 0; i < readPara.length; i++) {
                if (!readPara[i]) {
                    if (i == 0) {
                        AskRequestData(CMD.Ask_Version.cmd);
                    } else if (i == 1) {
                        AskRequestData(CMD.Calibration_AccX_Trim.cmd);
                    } else if (i == 2) {
                        AskRequestData(CMD.Calibration_AccY_Trim.cmd);
                    } else if (i == 3) {
                        AskRequestData(CMD.Calibration_AccZ_Trim.cmd);
                    } else if (i == 4) {
                        AskRequestData(CMD.ReceiverType.cmd);
                    } else if (i == 5) {
                        AskRequestData(id);
                    } else if (i == 6) {
                        AskRequestData(id + 1);
                    } else if (i == 7) {
                        AskRequestData(id + 2);
                    } else if (i == 8) {
                        AskRequestData(id + 3);
                    } else if (i == 9) {
                        AskRequestData(id + 4);
                    } else if (i == 10) {
                        AskRequestData(id + 5);
                    } else if (i == 11) {
                        AskRequestData(CMD.Cyclic_max_rate.cmd);
                    } else if (i == 12) {
                        AskRequestData(CMD.Tail_max_rate.cmd);
                    } else if (i == 13) {
                        AskRequestData(CMD.Cyclic_aileron_P.cmd);
                    } else if (i == 14) {
                        AskRequestData(CMD.Cyclic_aileron_I.cmd);
                    } else if (i == 15) {
                        AskRequestData(CMD.Cyclic_aileron_ff.cmd);
                    } else if (i == 16) {
                        AskRequestData(CMD.Cyclic_elevator_P.cmd);
                    } else if (i == 17) {
                        AskRequestData(CMD.Cyclic_elevator_I.cmd);
                    } else if (i == 18) {
                        AskRequestData(CMD.Cyclic_elevator_ff.cmd);
                    } else if (i == 19) {
                        AskRequestData(CMD.Tail_P.cmd);
                    } else if (i == 20) {
                        AskRequestData(CMD.Tail_I.cmd);
                    } else if (i == 21) {
                        AskRequestData(CMD.Tail_D.cmd);
                    } else if (i == 22) {
                        AskRequestData(CMD.Tail_P_N.cmd);
                    } else if (i == 23) {
                        AskRequestData(CMD.Tail_I_N.cmd);
                    } else if (i == 24) {
                        AskRequestData(CMD.Tail_D_N.cmd);
                    } else if (i == 25) {
                        AskRequestData(CMD.Tail_ff.cmd);
                    } else if (i == 26) {
                        AskRequestData(CMD.TailTorqueComp.cmd);
                    } else if (i == 27) {
                        AskRequestData(CMD.Servo_L_Trim.cmd);
                    } else if (i == 28) {
                        AskRequestData(CMD.Servo_M_Trim.cmd);
                    } else if (i == 29) {
                        AskRequestData(CMD.Servo_R_Trim.cmd);
                    } else if (i == 30) {
                        AskRequestData(CMD.Servo_Pitch_Trim.cmd);
                    } else if (i == 31) {
                        AskRequestData(CMD.Max_pitch_P.cmd);
                    } else if (i == 32) {
                        AskRequestData(CMD.Max_pitch_N.cmd);
                    } else if (i == 33) {
                        AskRequestData(CMD.Calibration_AccX_Angle_Trim.cmd);
                    } else if (i == 34) {
                        AskRequestData(CMD.External_LED_Intensity.cmd);
                    }else if (i == 35) {
                        AskRequestData(CMD.External_LED_Intensity_enable.cmd);
                    }else if (i == 36) {
                        AskRequestData(CMD.Cyclic_aileron_D.cmd);
                    }else if (i == 37) {
                        AskRequestData(CMD.Cyclic_elevator_D.cmd);
                    }
                }
                // Reset at the last index whether or not that slot was missing, so the next call
                // can send again.
                if (i == readPara.length - 1) {
                    sendAgain = false;
                }
            }
        }
    }

    /**
     * Builds an 11-byte read request: the five-byte header, a two-byte payload holding the
     * parameter id, and the CRC. The id passes through a float into IntArrayToByteArray, which
     * truncates it to a short, so ids up to 32767 survive unchanged. After the write it always
     * calls ReadGatt, which checks the connection flag itself.
     */
    private void AskRequestData(int id) {
        int length = 11;
        byte[] PackData = new byte[length];
        PackData[0] = 0x15;
        PackData[1] = (byte) 0xAA;
        PackData[2] = 0x02;
        PackData[3] = (byte) 0xFF;
        PackData[4] = 0x01;

        float[] f = new float[1];
        f[0] = id;
        byte[] Data = IntArrayToByteArray(f);

        PackData[5] = Data[0];
        PackData[6] = Data[1];

        Crc32Mpeg2 CRC = new Crc32Mpeg2();

        // Payload 2 gives 2 + 4 + 2 = 8 bytes of CRC input, starting at PackData[1].
        byte[] array = new byte[PackData[2] + 4 + (4 - PackData[2] % 4)];
        for (int i = 0; i < array.length; i++) {
            array[i] = PackData[i + 1];
        }
        CRC.update(array);
        String S = Long.toHexString(CRC.getValue());
        if (S.length() < 8) {
            int n = 8 - S.length();
            for (int i = 0; i < n; i++) {
                S = "0" + S;
            }
        }
        byte[] data = new byte[]{(byte) Integer.parseInt(S.substring(0, 2), 16), (byte) Integer.parseInt(S.substring(2, 4), 16), (byte) Integer.parseInt(S.substring(4, 6), 16), (byte) Integer.parseInt(S.substring(6, 8), 16)};

        data = Parser.SwapByteArrayOrderType(data, Parser.ORDER_TYPE_INT);

        for (int i = 0; i < data.length; i++) {
            PackData[PackData.length - 4 + i] = data[i];
        }

        // Requests are sent without a log line, unlike the other senders.
        if (TREX150.getDeviceConnectFlag()) {
            mBluetoothLeService.writeCharacteristic(mWriteGattCharacteristics, PackData);
        }
        ReadGatt();
    }

    /**
     * Sends a one-byte payload with 0x06 at byte 4. The int mode is cast to a byte, so only its
     * low eight bits are sent; for example, 300 becomes 44.
     */
    private void mModeRequest(int mode) {
        int length = 10;
        byte[] PackData = new byte[length];
        PackData[0] = 0x15;
        PackData[1] = (byte) 0xAA;
        PackData[2] = 0x01;
        PackData[3] = (byte) 0xFF;
        PackData[4] = 0x06;
        PackData[5] = (byte) mode;

        Crc32Mpeg2 CRC = new Crc32Mpeg2();

        // Payload 1 gives 1 + 4 + 3 = 8 bytes of CRC input.
        byte[] array = new byte[PackData[2] + 4 + (4 - PackData[2] % 4)];
        for (int i = 0; i < array.length; i++) {
            array[i] = PackData[i + 1];
        }
        CRC.update(array);
        String S = Long.toHexString(CRC.getValue());
        if (S.length() < 8) {
            int n = 8 - S.length();
            for (int i = 0; i < n; i++) {
                S = "0" + S;
            }
        }
        byte[] data = new byte[]{(byte) Integer.parseInt(S.substring(0, 2), 16), (byte) Integer.parseInt(S.substring(2, 4), 16), (byte) Integer.parseInt(S.substring(4, 6), 16), (byte) Integer.parseInt(S.substring(6, 8), 16)};

        data = Parser.SwapByteArrayOrderType(data, Parser.ORDER_TYPE_INT);

        for (int i = 0; i < data.length; i++) {
            PackData[PackData.length - 4 + i] = data[i];
        }
        String send = "";
        for (int i = 0; i < PackData.length; i++) {
            int sd = PackData[i];
            if (PackData[i] < 0) {
                sd = PackData[i] + 256;
            }
            send += Integer.toHexString(sd) + " ";
        }
        Log.i("s2", "Write: " + send);
        if (TREX150.getDeviceConnectFlag()) {
            mBluetoothLeService.writeCharacteristic(mWriteGattCharacteristics, PackData);
        }
    }

    /**
     * Same 10-byte frame as mModeRequest, but with 0x07 at byte 4 and the low byte of Radio as
     * payload.
     */
    private void mRadioCalibration(int Radio) {
        int length = 10;
        byte[] PackData = new byte[length];
        PackData[0] = 0x15;
        PackData[1] = (byte) 0xAA;
        PackData[2] = 0x01;
        PackData[3] = (byte) 0xFF;
        PackData[4] = 0x07;
        PackData[5] = (byte) Radio;

        Crc32Mpeg2 CRC = new Crc32Mpeg2();

        byte[] array = new byte[PackData[2] + 4 + (4 - PackData[2] % 4)];
        for (int i = 0; i < array.length; i++) {
            array[i] = PackData[i + 1];
        }
        CRC.update(array);
        String S = Long.toHexString(CRC.getValue());
        if (S.length() < 8) {
            int n = 8 - S.length();
            for (int i = 0; i < n; i++) {
                S = "0" + S;
            }
        }
        byte[] data = new byte[]{(byte) Integer.parseInt(S.substring(0, 2), 16), (byte) Integer.parseInt(S.substring(2, 4), 16), (byte) Integer.parseInt(S.substring(4, 6), 16), (byte) Integer.parseInt(S.substring(6, 8), 16)};

        data = Parser.SwapByteArrayOrderType(data, Parser.ORDER_TYPE_INT);

        for (int i = 0; i < data.length; i++) {
            PackData[PackData.length - 4 + i] = data[i];
        }
        String send = "";
        for (int i = 0; i < PackData.length; i++) {
            int s = PackData[i];
            if (PackData[i] < 0) {
                s = PackData[i] + 256;
            }
            send += Integer.toHexString(s) + " ";
        }
        Log.i("s2", "Write: " + send);
        if (TREX150.getDeviceConnectFlag()) {
            mBluetoothLeService.writeCharacteristic(mWriteGattCharacteristics, PackData);
        }
    }

    /**
     * Fixed 10-byte frame with 0x05 at byte 4 and 0x55 as payload. mReadParameter sends this same
     * command when the device sends a buffer with 0x05 at byte 4 and 0x55 at byte 6.
     */
    private void mFirmwareUpdate() {
        int length = 10;
        byte[] PackData = new byte[length];
        PackData[0] = 0x15;
        PackData[1] = (byte) 0xAA;
        PackData[2] = 0x01;
        PackData[3] = (byte) 0xFF;
        PackData[4] = 0x05;
        PackData[5] = (byte) 0x55;

        Crc32Mpeg2 CRC = new Crc32Mpeg2();

        byte[] array = new byte[PackData[2] + 4 + (4 - PackData[2] % 4)];
        for (int i = 0; i < array.length; i++) {
            array[i] = PackData[i + 1];
        }
        CRC.update(array);
        String S = Long.toHexString(CRC.getValue());
        if (S.length() < 8) {
            int n = 8 - S.length();
            for (int i = 0; i < n; i++) {
                S = "0" + S;
            }
        }
        byte[] data = new byte[]{(byte) Integer.parseInt(S.substring(0, 2), 16), (byte) Integer.parseInt(S.substring(2, 4), 16), (byte) Integer.parseInt(S.substring(4, 6), 16), (byte) Integer.parseInt(S.substring(6, 8), 16)};

        data = Parser.SwapByteArrayOrderType(data, Parser.ORDER_TYPE_INT);

        for (int i = 0; i < data.length; i++) {
            PackData[PackData.length - 4 + i] = data[i];
        }
        String send = "";
        for (int i = 0; i < PackData.length; i++) {
            int s = PackData[i];
            if (PackData[i] < 0) {
                s = PackData[i] + 256;
            }
            send += Integer.toHexString(s) + " ";
        }
        Log.i("s5", "Write: " + send);
        if (TREX150.getDeviceConnectFlag()) {
            mBluetoothLeService.writeCharacteristic(mWriteGattCharacteristics, PackData);
        }
    }

    /**
     * Fixed 10-byte frame like mFirmwareUpdate, but with 0x0D at byte 4 and 0x88 as payload; it is
     * logged under the same "s5" tag.
     */
    private void mReceiverUpdate() {
        int length = 10;
        byte[] PackData = new byte[length];
        PackData[0] = 0x15;
        PackData[1] = (byte) 0xAA;
        PackData[2] = 0x01;
        PackData[3] = (byte) 0xFF;
        PackData[4] = 0x0D;
        PackData[5] = (byte) 0x88;

        Crc32Mpeg2 CRC = new Crc32Mpeg2();

        byte[] array = new byte[PackData[2] + 4 + (4 - PackData[2] % 4)];
        for (int i = 0; i < array.length; i++) {
            array[i] = PackData[i + 1];
        }
        CRC.update(array);
        String S = Long.toHexString(CRC.getValue());
        if (S.length() < 8) {
            int n = 8 - S.length();
            for (int i = 0; i < n; i++) {
                S = "0" + S;
            }
        }
        byte[] data = new byte[]{(byte) Integer.parseInt(S.substring(0, 2), 16), (byte) Integer.parseInt(S.substring(2, 4), 16), (byte) Integer.parseInt(S.substring(4, 6), 16), (byte) Integer.parseInt(S.substring(6, 8), 16)};

        data = Parser.SwapByteArrayOrderType(data, Parser.ORDER_TYPE_INT);

        for (int i = 0; i < data.length; i++) {
            PackData[PackData.length - 4 + i] = data[i];
        }
        String send = "";
        for (int i = 0; i < PackData.length; i++) {
            int s = PackData[i];
            if (PackData[i] < 0) {
                s = PackData[i] + 256;
            }
            send += Integer.toHexString(s) + " ";
        }
        Log.i("s5", "Write: " + send);
        if (TREX150.getDeviceConnectFlag()) {
            mBluetoothLeService.writeCharacteristic(mWriteGattCharacteristics, PackData);
        }
    }

    /**
     * Start frame of 17 bytes: the header, an eight-byte payload made of the file size and the
     * caller's four CRC bytes, and the packet CRC. For example, size 0x00012345 is sent as 45 23
     * 01 00.
     */
    private void mFirmwareSTA(int fileSize, byte[] fileCRC32) {
        int length = 17;
        byte[] PackData = new byte[length];
        PackData[0] = 0x15;
        PackData[1] = (byte) 0xAA;
        PackData[2] = 0x08;
        PackData[3] = (byte) 0xFF;
        PackData[4] = 0x08;

        // int32ToByteArray gives little-endian order, matching how byteArrayToInt32 decodes the
        // section number in 0xAB replies.
        byte[] size = int32ToByteArray(fileSize);

        for (int i = 0; i < 4; i++) {
            PackData[i + 5] = size[i];
        }

        for (int i = 0; i < 4; i++) {
            // fileCRC32 is copied unchanged, so the caller must supply it already in wire order.
            PackData[i + 5 + 4] = fileCRC32[i];
        }

        Crc32Mpeg2 CRC = new Crc32Mpeg2();

        // Fixed at 12 bytes, PackData[1] to PackData[12]: the header bytes after the first plus
        // the whole payload, stopping just before the CRC at indices 13–16.
        byte[] array = new byte[12];
        for (int i = 0; i < array.length; i++) {
            array[i] = PackData[i + 1];
        }
        CRC.update(array);
        String S = Long.toHexString(CRC.getValue());
        if (S.length() < 8) {
            int n = 8 - S.length();
            for (int i = 0; i < n; i++) {
                S = "0" + S;
            }
        }
        byte[] data = new byte[]{(byte) Integer.parseInt(S.substring(0, 2), 16), (byte) Integer.parseInt(S.substring(2, 4), 16), (byte) Integer.parseInt(S.substring(4, 6), 16), (byte) Integer.parseInt(S.substring(6, 8), 16)};

        data = Parser.SwapByteArrayOrderType(data, Parser.ORDER_TYPE_INT);

        for (int i = 0; i < data.length; i++) {
            PackData[PackData.length - 4 + i] = data[i];
        }
        String send = "";
        for (int i = 0; i < PackData.length; i++) {
            int s = PackData[i];
            if (PackData[i] < 0) {
                s = PackData[i] + 256;
            }
            send += Integer.toHexString(s) + " ";
        }
        Log.i("s5", "Write: " + send);
        if (TREX150.getDeviceConnectFlag()) {
            mBluetoothLeService.writeCharacteristic(mWriteGattCharacteristics, PackData);
        }
    }

    /**
     * Data frame of 141 bytes: the five-byte header, a 132-byte payload of the four-byte
     * little-endian section number followed by 128 file bytes, and the CRC.
     */
    private void mFirmwareTRA(int sectionNumber, byte[] fileData) {
        int length = 141;
        byte[] PackData = new byte[length];
        PackData[0] = 0x15;
        PackData[1] = (byte) 0xAA;
        // 0x84 is 132 = 4 + 128; the cast is needed because 132 does not fit a signed byte, which
        // stores it as -124.
        PackData[2] = (byte) 0x84;
        PackData[3] = (byte) 0xFF;
        PackData[4] = 0x09;

        byte[] sNumber = int32ToByteArray(sectionNumber);

        for (int i = 0; i < 4; i++) {
            PackData[i + 5] = sNumber[i];
        }
        // A fileData shorter than 128 bytes throws ArrayIndexOutOfBoundsException, so a final
        // partial section must reach this method already padded to 128 bytes.
        for (int i = 0; i < 128; i++) {
            PackData[i + 5 + 4] = fileData[i];
        }

        Crc32Mpeg2 CRC = new Crc32Mpeg2();

        // 136 bytes, PackData[1] to PackData[136], covering the header after byte 0 and every
        // payload byte; the CRC then fills indices 137–140.
        byte[] array = new byte[136];
        for (int i = 0; i < array.length; i++) {
            array[i] = PackData[i + 1];
        }
        CRC.update(array);
        String S = Long.toHexString(CRC.getValue());
        if (S.length() < 8) {
            int n = 8 - S.length();
            for (int i = 0; i < n; i++) {
                S = "0" + S;
            }
        }
        byte[] data = new byte[]{(byte) Integer.parseInt(S.substring(0, 2), 16), (byte) Integer.parseInt(S.substring(2, 4), 16), (byte) Integer.parseInt(S.substring(4, 6), 16), (byte) Integer.parseInt(S.substring(6, 8), 16)};

        data = Parser.SwapByteArrayOrderType(data, Parser.ORDER_TYPE_INT);

        for (int i = 0; i < data.length; i++) {
            PackData[PackData.length - 4 + i] = data[i];
        }
        String send = "";
        for (int i = 0; i < PackData.length; i++) {
            int s = PackData[i];
            if (PackData[i] < 0) {
                s = PackData[i] + 256;
            }
            send += Integer.toHexString(s) + " ";
        }
        Log.i("s5", "Write: " + send);
        if (TREX150.getDeviceConnectFlag()) {
            mBluetoothLeService.writeCharacteristic(mWriteGattCharacteristics, PackData);
        }
    }

    /**
     * Writes the buffer as given, with no header, CRC or log line; any framing is the caller's
     * job.
     */
    private void mYmodem(byte[] Data) {
        if (TREX150.getDeviceConnectFlag()) {
            mBluetoothLeService.writeCharacteristic(mWriteGattCharacteristics, Data);
        }
    }

    /**
     * 12-byte frame with 0xAC in byte 1 and a three-byte payload. Header byte 4 is 0x01, and the
     * payload bytes at indices 5–7 stay zero.
     */
    private void mHeartBeat() {
        int length = 12;
        byte[] PackData = new byte[length];
        PackData[0] = 0x15;
        PackData[1] = (byte) 0xAC;
        PackData[2] = 0x03;
        PackData[3] = (byte) 0xFF;
        PackData[4] = 0x01;

        Crc32Mpeg2 CRC = new Crc32Mpeg2();

        // Payload 3 gives 3 + 4 + 1 = 8 bytes of CRC input.
        byte[] array = new byte[PackData[2] + 4 + (4 - PackData[2] % 4)];
        for (int i = 0; i < array.length; i++) {
            array[i] = PackData[i + 1];
        }
        CRC.update(array);
        String S = Long.toHexString(CRC.getValue());
        if (S.length() < 8) {
            int n = 8 - S.length();
            for (int i = 0; i < n; i++) {
                S = "0" + S;
            }
        }
        byte[] data = new byte[]{(byte) Integer.parseInt(S.substring(0, 2), 16), (byte) Integer.parseInt(S.substring(2, 4), 16), (byte) Integer.parseInt(S.substring(4, 6), 16), (byte) Integer.parseInt(S.substring(6, 8), 16)};

        data = Parser.SwapByteArrayOrderType(data, Parser.ORDER_TYPE_INT);

        for (int i = 0; i < data.length; i++) {
            PackData[PackData.length - 4 + i] = data[i];
        }

        // Heartbeats are sent without a log line.
        if (TREX150.getDeviceConnectFlag()) {
            mBluetoothLeService.writeCharacteristic(mWriteGattCharacteristics, PackData);
        }
    }

    /**
     * Requests a read of the read characteristic when connected; this method returns nothing and
     * does not wait for the value.
     */
    private void mReadGatt() {
        if (TREX150.getDeviceConnectFlag()) {
            mBluetoothLeService.readCharacteristic(mReadGattCharacteristics);
        }
    }

    /**
     * Unlike the senders, this does not check TREX150.getDeviceConnectFlag() before calling the
     * service.
     */
    private void mDisconnect() {
        mBluetoothLeService.disconnect();
    }

    private boolean checkAck(byte ack) {
        return true;
    }

    //-----------------------------------------------------------------------------
    //資料放入DataPool
    //-----------------------------------------------------------------------------
    private void mPutRadio(byte[] Data, int start) {
        // Fills the shared RadioDatas from TREX150.getRadio() with Radio.Length.Idx floats of
        // Parser.BYTE_SIZE_FLOAT bytes each, starting at start. A null or short buffer returns
        // before clearData, so the previous values stay.
        RadioDatas data = TREX150.getRadio();
        byte[] message = new byte[Radio.Length.Idx * Parser.BYTE_SIZE_FLOAT];
        if (Data == null || Data.length < start + message.length) {
            return;
        }

        for (int i = 0; i < message.length; i++) {
            message[i] = Data[i + start];
        }
        byte[] swap = Parser.SwapByteArrayOrderType(message, Parser.ORDER_TYPE_FLOAT);

        data.clearData();
        data.setData(Parser.ByteArrayToFloatArray(swap));
    }

    //-----------------------------------------------------------------------------
    //基本的轉換
    //-----------------------------------------------------------------------------
    private byte[] IntArrayToByteArray(float[] f) {
        // Each float is truncated to a short, so 158.7 becomes 158, and through Java's
        // float-to-int-to-short narrowing 70000 becomes 4464. Parser then turns each short into
        // two bytes ordered for ORDER_TYPE_SHORT, replacing this initial allocation.
        byte[] result = new byte[f.length * 2];

        short[] s = new short[f.length];
        for (int i = 0; i < s.length; i++) {
            s[i] = (short) f[i];
        }
        result = Parser.ShortArrayToByteArray(s);
        return Parser.SwapByteArrayOrderType(result, Parser.ORDER_TYPE_SHORT);
    }

    /**
     * Reads Data as consecutive shorts and widens each to a float, so four bytes give two values
     * and an odd last byte is dropped by the halved length; mReadParameter uses only the first
     * value.
     */
    private float[] ByteArrayToIntArray(byte[] Data) {
        byte[] data = new byte[Data.length];
        // The copy below means Parser receives a fresh array rather than the caller's buffer.
        short[] s = new short[Data.length / 2];
        float[] f = new float[Data.length / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = Data[i];
        }
        data = Parser.SwapByteArrayOrderType(data, Parser.ORDER_TYPE_SHORT);
        s = Parser.ByteArrayToShortArray(data);
        for (int i = 0; i < f.length; i++) {
            f[i] = s[i];
        }

        return f;
    }

    // little-endian
    private byte[] int32ToByteArray(int value) {
        // For example, 0x01020304 gives the bytes 04 03 02 01.
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            b[i] = (byte) (value >>> i * 8);
        }
        return b;
    }

    /**
     * Inverse of int32ToByteArray. Each byte is masked with 0xFF before shifting so a negative
     * byte does not sign-extend; for example, FF 00 00 00 gives 255 rather than -1.
     */
    private static int byteArrayToInt32(byte[] b) {
        return b[0] & 0xFF | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
    }
}
