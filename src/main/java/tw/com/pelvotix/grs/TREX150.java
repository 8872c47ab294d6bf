/*
 * An Application subclass that sets the app's locale through LocalManageUtil. The base context is
 * wrapped in attachBaseContext, the locale is re-applied on configuration changes, and onCreate
 * sets it again. Everything else is a process-wide static store. It holds broadcast action
 * strings, the agreement preference key and values, byte and mode constants, two shared data
 * objects and many fields, each with a plain getter and setter. Only the Mode and CurrentPage
 * accessors are synchronized. The other fields have no locking or volatile, so a write on one
 * thread is not guaranteed to be seen by another.
 */
package tw.com.pelvotix.grs;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import tw.com.pelvotix.grs.bluetooth.Transmission;
import tw.com.pelvotix.grs.locale.LocalManageUtil;
import tw.com.pelvotix.grs.struct.ParamDatas;
import tw.com.pelvotix.grs.struct.RadioDatas;

public class TREX150 extends Application {
	
	private static final String TAG = "T-REX 150";
	public static final boolean LogState = true;
	
	/**
	 * Action strings for broadcast Intents; senders and receivers must use these exact strings for
	 * an Intent to match.
	 */
	public static final String BROADCAST_MESSAGE_CONNECT_LOST =  "tw.com.pelvotix.message.connect_lost";
	public static final String BROADCAST_MESSAGE_VOLTAGE_CALIBRATION_FAILED =  "tw.com.pelvotix.message.voltage_calibration_failed";
	public static final String BROADCAST_MESSAGE_UPDATE_FIRMWARE = "tw.com.pelvotix.message.update_firmware";
	public static final String BROADCAST_MESSAGE_UPDATE_UI = "tw.com.pelvotix.message.update_ui";
	public static final String BROADCAST_MESSAGE_RADIO =  "tw.com.pelvotix.message.radio";
	public static final String BROADCAST_MESSAGE_RESET_PARA = "tw.com.pelvotix.message.reset_parameter";
	
	/**
	 * LicenseActivity writes AGREE under this key, and WelcomeActivity reads it with DISAGREE as
	 * the default when the key is missing.
	 */
	public static final String AGREEMENT_KEY = "agreement";
	public static final String AGREE= "agree";
	public static final String DISAGREE= "disagree";
	
	static final String KEY_URL = "url";
	
	/**
	 * Sentinel meaning no temporary password; it is also TempPassword's starting value.
	 */
	public static final int NO_PASSWORD = -1;
	
	public static final byte MAIN_VERSION = 0x01;
	public static final byte SUB_VERSION = 0x00;
	/**
	 * 0xAA is above byte's positive range, so the cast stores it as -86 in signed form.
	 */
	public static final byte DEVICE_ID = (byte) 0xAA;
	
	/**
	 * Null until setTransmission is called.
	 */
	public static Transmission Trans;
	/**
	 * Created once at class load and returned by getParameter and getRadio, so every caller works
	 * on the same two instances.
	 */
	public static ParamDatas paramDatas = new ParamDatas();
	public static RadioDatas radioDatas = new RadioDatas();
	
	/**
	 * The qualified name lets this field use a constant declared further down. Because that
	 * constant is a compile-time constant it is inlined, so Mode starts at 0x01, not 0.
	 */
	private static int Mode = TREX150.MODE_ASK_VERSION;
	private static int CurrentPage = 0;
	private static int UpdateParaName = 0;
	private static int RevVersion = 0;
	private static int SubVersion = 0;
	private static int MainVersion = 0;
	private static boolean FileFlag = false;
	private static int TempPassword = NO_PASSWORD;
	private static float VoltageCalibration = 0;
	private static boolean DeviceConnectFlag = false;
	private static int Command = 0;
	private static int Calibration = 0;
	private static int Receiver_Type = 0;
	private static int RollAttitude = 0;
	private static int PitchAttitude = 0;
	/**
	 * Default table of 12 ints. setTransmitterReverse replaces the reference without copying, and
	 * the getter returns that same array, so a caller that changes its elements changes the shared
	 * state.
	 */
	private static int TransmitterReverse[] = new int[]{1, 0, 1, 1, 1, 0, 1, 1, 1, 1, 0, 0};
	/**
	 * ReverseFlag starts true, unlike the other flags, which start false.
	 */
	private static boolean ReverseFlag = true;
	private static boolean StopRadioFlag = false;
	private static boolean MessageFlag = false;
	private static boolean UpdateUIFlag = false;
	private static int Spektrum = 1;
	private static boolean SpektrumFlag = false;
	private static boolean SpektrumDialogFlag = false;
	private static boolean CalibrationFlag = false;
	private static boolean CalibrationDialogFlag = false;
	private static boolean SendFlag = false;
	private static boolean GetRequestFlag = false;
	private static boolean PitchFlag = false;
	private static boolean WriteDataFlag = false;
	private static boolean UpdateFirmwareFlag = false;
	private static boolean UpdateReceiverFlag = false;
	private static boolean YmodemCFlag = false;
	private static boolean YmodemCAFlag = false;
	private static boolean YmodemERRFlag = false;
	private static boolean YmodemEOTFlag = false;
	private static boolean YmodemENDFlag = false;
	private static boolean YmodemNAKFlag = false;
	private static boolean YmodemACKFlag = false;
	/**
	 * Default name until setDeviceName replaces it.
	 */
	private static String DeviceName = "Aling MRS";
	
	private static int SectionID = 0;

	/**
	 * Codes stored through setMode. All are distinct, so a stored mode matches exactly one
	 * constant. The listing is not in numeric order: 0x25 sits among the low codes and 0x1F comes
	 * before 0x1E.
	 */
	public static final int MODE_ASK_VERSION = 0x01;
	public static final int MODE_MOTOR = 0x02;
	public static final int MODE_RESET_PARA = 0x03;
	public static final int MODE_READ_PARA = 0x04;
	public static final int MODE_WRITE_YMODEM = 0x25;
	public static final int MODE_FIRMWARE = 0x05;
	public static final int MODE_CALIBRATION = 0x06;
	public static final int MODE_RADIO_DATA = 0x07;
	public static final int MODE_RECEIVER_TYPE = 0x08;
	
	public static final int MODE_AIRFRAME_TYPE = 0x09;
	public static final int MODE_AGGRESSIVENESS = 0x0A;
	public static final int MODE_CAMERA = 0x0B;
	public static final int MODE_GIMBAL = 0x0C;
	public static final int MODE_POWER_OFF = 0x0D;
	
	public static final int MODE_SET_LED = 0x0E;
	public static final int MODE_PIDPARAMETER = 0x0F;
	public static final int MODE_WAIT = 0x10;
	public static final int MODE_STOP = 0x11;
	public static final int MODE_ANGLE_LIMIT = 0x12;
	public static final int MODE_BROADCAST = 0x13;
	public static final int MODE_BROADCAST_CALIBRATION = 0x14;
	public static final int MODE_VOLTAGE = 0x15;
	public static final int MODE_TRANSMITTER_REVERSE = 0x16;
	public static final int MODE_OSD = 0x17;
	public static final int MODE_SPEKTRUM = 0x18;
	public static final int MODE_GYROSCOPE = 0x19;
	public static final int MODE_ACCELEROMETER = 0x1A;
	
	public static final int MODE_BROADCAST_ATTITUDE = 0x1B;
	public static final int MODE_CHANGE_BT_NAME = 0x1C;
	public static final int MODE_BBCALL = 0x1D;
	public static final int MODE_SETBBCALL = 0x1F;
	public static final int MODE_UPDATE_UI = 0x1E;
	
	public static final int MODE_BBCALLUART = 0x20;
	public static final int MODE_BBCALLBROADCAST = 0x21;
	public static final int MODE_BLH_CALIBRATION = 0x23;
	public static final int MODE_SETESC = 0x22;
	public static final int MODE_YMODEM = 0x24;

	public static final int MODE_TEST = 0x63;
	
	@Override
	protected void attachBaseContext(Context base) {
		LocalManageUtil.saveSystemCurrentLanguage(base);
		super.attachBaseContext(LocalManageUtil.setLocal(base));
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LocalManageUtil.onConfigurationChanged(getApplicationContext());
	}
	
    @Override
    public void onCreate() {
        super.onCreate();
        
        // Runs after attachBaseContext, so the language is set again once the application object
        // is fully created.
        LocalManageUtil.setApplicationLanguage(this);
    }
	
	public static void setTransmission(Transmission trans) {
		Trans = trans;
	}
	
	public static void setDeviceName(String device) {
		DeviceName = device;
	}
	
	public static String getDeviceName() {
		return DeviceName;
	}

	/**
	 * Stores the caller's array itself; a later change to that array by the caller shows up
	 * through getTransmitterReverse.
	 */
	public static void setTransmitterReverse(int state[]) {
		TransmitterReverse = state;
	}
	
	public static int[] getTransmitterReverse() {
		return TransmitterReverse;
	}
	
	public static void setCommand(int command) {
		Command = command;
	}

	public static int getCommand() {
		return Command;
	}
	
	public static void setSectionID(int section) {
		SectionID = section;
	}

	public static int getSectionID() {
		return SectionID;
	}
	
	public static void setSpektrum(int state) {
		Spektrum = state;
	}

	public static int getSpektrum() {
		return Spektrum;
	}
	
	public static void setCalibration(int state) {
		Calibration = state;
	}

	public static int getCalibration() {
		return Calibration;
	}
	
	/**
	 * Its getter, getReceiver, is declared further down, after the attitude accessors.
	 */
	public static void setReceiver(int state) {
		Receiver_Type = state;
	}
	
	public static void setRollAttitude(int state) {
		RollAttitude = state;
	}

	public static int getRollAttitude() {
		return RollAttitude;
	}
	
	public static void setPitchAttitude(int state) {
		PitchAttitude = state;
	}

	public static int getPitchAttitude() {
		return PitchAttitude;
	}
	
	public static int getReceiver() {
		return Receiver_Type;
	}
	
	public static ParamDatas getParameter(){
		return paramDatas;
	}
	
	public static RadioDatas getRadio(){
		return radioDatas;
	}
	
	/**
	 * Mode and CurrentPage are read and written under the class lock, so a value set on one thread
	 * is seen by the next getter call on any thread.
	 */
	public synchronized static void setMode(int modeName) {
		Mode = modeName;	
	}
	
	public synchronized static int getMode() {
		return Mode;	
	}
	
	public synchronized static void setCurrentPage(int page) {
		// Logs every page change under the class tag before storing it.
		Log.i(TAG, "setCurrentPage:" + page);
		CurrentPage = page;	
	}
	
	public synchronized static int getCurrentPage() {
		return CurrentPage;	
	}
	
	public static void setUpdateParaName(int name) {
		UpdateParaName = name;	
	}
	
	public static int getUpdateParaName() {
		return UpdateParaName;	
	}
	
	/**
	 * The three version parts are set and read one at a time; nothing here combines them or
	 * updates them together.
	 */
	public static void setRevVersion(int revVersion) {
		RevVersion = revVersion;	
	}
	
	public static void setSubVersion(int subVersion) {
		SubVersion = subVersion;	
	}
	
	public static void setMainVersion(int mainVersion) {
		MainVersion = mainVersion;	
	}
	
	public static int getRevVersion() {
		return RevVersion;	
	}
	
	public static int getSubVersion() {
		return SubVersion;	
	}
	
	public static int getMainVersion() {
		return MainVersion;	
	}
	
	/**
	 * Callers compare against NO_PASSWORD (-1) to tell whether a password is held.
	 */
	public static void setTempPassword(int tempPassword) {
		TempPassword = tempPassword;	
	}
	
	public static int getTempPassword() {
		return TempPassword;	
	}
	
	public static void setFileFlag(boolean fileFlag) {
		FileFlag = fileFlag;	
	}
	
	public static boolean getFileFlag() {
		return FileFlag;	
	}
	
	public static void setVoltageCalibration(float voltage) {
		VoltageCalibration = voltage;	
	}
	
	public static float getVoltageCalibration() {
		return VoltageCalibration;	
	}
	
	public static void setDeviceConnectFlag(boolean flag) {
		DeviceConnectFlag = flag;	
	}
	
	public static boolean getDeviceConnectFlag() {
		return DeviceConnectFlag;	
	}
	
	public static void setSendFlag(boolean flag) {
		SendFlag = flag;	
	}
	
	public static boolean getSendFlag() {
		return SendFlag;	
	}
	
	public static void setGetRequestFlag(boolean flag) {
		GetRequestFlag = flag;	
	}
	
	public static boolean getGetRequestFlag() {
		return GetRequestFlag;	
	}
	
	public static void setReverseFlag(boolean flag) {
		ReverseFlag = flag;	
	}
	
	public static boolean getReverseFlag() {
		return ReverseFlag;	
	}
	
	public static void setStopRadioFlag(boolean flag) {
		StopRadioFlag = flag;	
	}
	
	public static boolean getStopRadioFlag() {
		return StopRadioFlag;	
	}
	
	public static void setUpdateUIFlag(boolean flag) {
		UpdateUIFlag = flag;	
	}
	
	public static boolean getUpdateUIFlag() {
		return UpdateUIFlag;	
	}
	
	public static void setSpektrumFlag(boolean flag) {
		SpektrumFlag = flag;	
	}
	
	public static boolean getSpektrumFlag() {
		return SpektrumFlag;	
	}
	
	public static void setSpektrumDialogFlag(boolean flag) {
		SpektrumDialogFlag = flag;	
	}
	
	public static boolean getSpektrumDialogFlag() {
		return SpektrumDialogFlag;	
	}
	
	public static void setCalibrationFlag(boolean flag) {
		CalibrationFlag = flag;	
	}
	
	public static boolean getCalibrationFlag() {
		return CalibrationFlag;	
	}
	
	public static void setCalibrationDialogFlag(boolean flag) {
		CalibrationDialogFlag = flag;	
	}
	
	public static boolean getCalibrationDialogFlag() {
		return CalibrationDialogFlag;	
	}
	
	public static void setPitchFlag(boolean flag) {
		PitchFlag = flag;	
	}
	
	public static boolean getPitchFlag() {
		return PitchFlag;	
	}
	
	public static void setWriteDataFlag(boolean flag) {
		WriteDataFlag = flag;	
	}
	
	public static boolean getWriteDataFlag() {
		return WriteDataFlag;	
	}
	
	public static void setMessageFlag(boolean flag) {
		MessageFlag = flag;	
	}
	
	public static boolean getMessageFlag() {
		return MessageFlag;	
	}
	
	public static void setUpdateFirmwareFlag(boolean flag) {
		UpdateFirmwareFlag = flag;	
	}
	
	public static boolean getUpdateFirmwareFlag() {
		return UpdateFirmwareFlag;	
	}
	
	public static void setUpdateReceiverFlag(boolean flag) {
		UpdateReceiverFlag = flag;	
	}
	
	public static boolean getUpdateReceiverFlag() {
		return UpdateReceiverFlag;	
	}
	
	/**
	 * The seven Ymodem flags are independent booleans. Setting one clears none of the others, so
	 * whoever sets them must also reset them.
	 */
	public static void setYmodemCFlag(boolean flag) {
		YmodemCFlag = flag;	
	}
	
	public static boolean getYmodemCFlag() {
		return YmodemCFlag;	
	}
	
	public static void setYmodemCAFlag(boolean flag) {
		YmodemCAFlag = flag;	
	}
	
	public static boolean getYmodemCAFlag() {
		return YmodemCAFlag;	
	}
	
	public static void setYmodemEOTFlag(boolean flag) {
		YmodemEOTFlag = flag;	
	}
	
	public static boolean getYmodemEOTFlag() {
		return YmodemEOTFlag;	
	}
	
	public static void setYmodemENDFlag(boolean flag) {
		YmodemENDFlag = flag;	
	}
	
	public static boolean getYmodemENDFlag() {
		return YmodemENDFlag;	
	}
	
	public static void setYmodemNAKFlag(boolean flag) {
		YmodemNAKFlag = flag;	
	}
	
	public static boolean getYmodemNAKFlag() {
		return YmodemNAKFlag;	
	}
	
	public static void setYmodemACKFlag(boolean flag) {
		YmodemACKFlag = flag;	
	}
	
	public static boolean getYmodemACKFlag() {
		return YmodemACKFlag;	
	}
	
	public static void setYmodemERRFlag(boolean flag) {
		YmodemERRFlag = flag;	
	}
	
	public static boolean getYmodemERRFlag() {
		return YmodemERRFlag;	
	}
}
