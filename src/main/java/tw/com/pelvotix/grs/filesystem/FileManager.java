/*
 * Loads and saves the parameter block held by TREX150 as a typed frame built by FileEncryption.
 * CheckPermission reads the external storage state into two flags, and ReadFile and WriteFile
 * proceed only when the matching flag is set, so CheckPermission must run first. Reading decodes
 * the file with the file type as frame type, turns the bytes into floats through Parser and
 * replaces the ParamDatas contents; writing goes the other way. mLoadData, mSaveData and the byte
 * converters handle a separate fixed byte layout of individual fields, with shorts and floats
 * passed through Parser's byte reordering.
 */
package tw.com.pelvotix.grs.filesystem;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import tw.com.pelvotix.grs.TREX150;
import tw.com.pelvotix.grs.struct.Param;
import tw.com.pelvotix.grs.struct.ParamDatas;
import tw.com.pelvotix.grs.struct.Parser;

public class FileManager {
	private static final String TAG = "GRSFileManager";
	
	private final static boolean D = true;
	
	TREX150 trex;
	private Context mContext = null;
	private boolean mExternalStorageAvailable = false;
	private boolean mExternalStorageWritable = false;
	
	public static final int FILE_PARA = 0;
	public static final int FILE_READ = 1;
	public static final int FILE_WRITE = 2;
	
	/**
	 * Result codes returned by ReadFile and WriteFile; zero is success and every error is
	 * negative.
	 */
	public static final int FILE_SUCCESS = 0;
	public static final int FILE_ERR_PERMISSION = -1;		// storage permission error
	public static final int FILE_ERR_FORMAT = -2;			// file format errors
	public static final int FILE_ERR_VERSION = -3;			// version is different
	public static final int FILE_ERR_FORMAT_HEAD = -4;		// file header format error
	public static final int FILE_ERR_INDEX = -5;			// index error
	public static final int FILE_ERR_WRITE = -6;			// write error
    public static final int FILE_ERR_READ = -7;        // read error
	
	/**
	 * Both storage flags start false, so any ReadFile or WriteFile before CheckPermission returns
	 * FILE_ERR_PERMISSION.
	 */
	public FileManager(Context context) {
		this.mContext =  context;
		mExternalStorageAvailable = false;
		mExternalStorageWritable = false;
	}
	
	/**
	 * Refreshes both flags from the current storage state on every call and returns the one asked
	 * for: FILE_READ gets the readable flag, any other value (FILE_WRITE, FILE_PARA) gets the
	 * writable flag.
	 */
	public boolean CheckPermission(int doWork) {
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    // We can read and write the media
		    mExternalStorageAvailable = true;
		    mExternalStorageWritable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		    // We can only read the media
		    mExternalStorageAvailable = true;
		    mExternalStorageWritable = false;
		} else {
		    // Something else is wrong. It may be one of many other states, but all we need
		    //  to know is we can neither read nor write
		    mExternalStorageAvailable = false;
		    mExternalStorageWritable = false;
		}
		
		if(doWork==FileManager.FILE_READ) {
			return mExternalStorageAvailable;	
		}
		else {
			return mExternalStorageWritable;	
		}
			
	}
	
	/**
	 * Uses the flag cached by the last CheckPermission call rather than checking storage again, so
	 * a state change since then is not seen here.
	 */
	public int ReadFile(int fileType, String PathBuffer)
	{
		if(mExternalStorageAvailable)
		{
			return mReadData(fileType, PathBuffer);	
		}
		return FILE_ERR_PERMISSION;
	}
	
	public int WriteFile(int fileType, String PathBuffer)
	{
		if(mExternalStorageWritable)
		{
			return mWriteData(fileType, PathBuffer);	
		}
		return FILE_ERR_PERMISSION;
	}
	
	/**
	 * Parameters are replaced only after the frame decodes for fileType; any exception returns an
	 * error code before mSetStructureData, leaving ParamDatas as it was.
	 */
	private int mReadData(int fileType, String PathBuffer)
	{		
		int err=FILE_SUCCESS;
		byte[] bData;
		float[] fData;
		
		final File file = new File(PathBuffer);
		// The buffer is sized from File.length and filled by one read call before decoding.
		byte[] fileData=new byte[(int) file.length()];
		
		try (BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file))) {
			bufferedInputStream.read(fileData, 0, fileData.length);

			bData = FileEncryption.decodingDataForC(fileData, fileType);	
			bufferedInputStream.close();
		} catch (Exception e) {
			Log.e(TAG, "Read data failed.\n"+e.getMessage());	
			// Maps the decoder's message text to a code: ERROR_FORMAT to FILE_ERR_FORMAT,
			// ERROR_VERSION to FILE_ERR_VERSION, and anything else, such as an I/O failure, to
			// FILE_ERR_READ.
			if(e.getMessage().equals(FileEncryption.ERROR_FORMAT)) err=FILE_ERR_FORMAT;
			else if(e.getMessage().equals(FileEncryption.ERROR_VERSION)) err=FILE_ERR_VERSION;
			else err=FILE_ERR_READ;
			return err;
		}	
		fData = Parser.ByteArrayToFloatArray(bData);
		Log.i(TAG, "Read data success.");
		
		// Only FILE_PARA has a destination; other types decode but store nothing, and FILE_SUCCESS
		// is still returned.
		mSetStructureData(fileType, fData);
		return FILE_SUCCESS;
	}
	
	/**
	 * Takes the current parameter floats, frames them with fileType as the frame type and
	 * overwrites the file; only failures inside the stream block map to FILE_ERR_WRITE.
	 */
	private int mWriteData(int fileType, String PathBuffer)
	{
		
		final File file = new File(PathBuffer);
		byte[] bData;
		float[] fData;
		fData=mGetStructureData(fileType);	
		
		bData = FileEncryption.encodingDataForC(Parser.FloatArrayToByteArray(fData), fileType);
		
		try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file))) {
			bufferedOutputStream.write(bData, 0, bData.length);
			bufferedOutputStream.close();
		} catch (Exception e) {
			Log.e(TAG, "Write data failed.\n"+e.toString());	
			return FILE_ERR_WRITE;
		}	
			
		Log.i(TAG, "Write data success.");
		
		return FILE_SUCCESS;	
	}
	
	/**
	 * Clears the ParamDatas from TREX150.getParameter before setting the decoded floats, so no
	 * values from the earlier contents are kept.
	 */
	private void mSetStructureData(int fileType, float[] data)
	{
		switch(fileType)
		{
			case FILE_PARA:
			    ParamDatas para = TREX150.getParameter();
			    para.clearData();
			    para.setData(data);
			    break;
		}
	}
	
	/**
	 * Returns the current ParamDatas floats for FILE_PARA and null for any other type.
	 */
	private float[] mGetStructureData(int fileType)
	{
		float[] data;
		
		switch(fileType)
		{
			case FILE_PARA:
			    ParamDatas para = TREX150.getParameter();
			    data = para.getData();
			    break;
			default:
				data=null;
				break;
		}
		return data;
	}
	
	/**
	 * Reads the sub version from the last byte, passes it to TREX150.setSubVersion, and above 13
	 * slices fields from offset 0 in order. Gain is 116 bytes below 15 and 148 from 15 on,
	 * shifting every later offset: Camera starts at 4+12+148 = 164 for 15 and at 132 for 14. For
	 * 15 the fields span 198 bytes, so data must hold at least that many before the version byte
	 * or a copy throws ArrayIndexOutOfBoundsException.
	 */
	private void mLoadData(byte[] data)
	{
		byte[] version = new byte[1];
		byte[] receiver = new byte[4];
		byte[] reverse = new byte[12];
		byte[] gain = new byte[148];
		byte[] Camera = new byte[4];
		byte[] Gimbal = new byte[8];
		byte[] Safeguard = new byte[7];
		byte[] LED = new byte[3];
		byte[] OSD = new byte[12];
		ParamDatas para = TREX150.getParameter();
		
		// the sub version is stored in the last byte
		for(int i=0;i<version.length;i++)
		{
			version[i]=data[data.length-1];
		}
		
		if(version[0]<15)
		{
			gain = new byte[116];
		}
		
		TREX150.setSubVersion(version[0]);
		
		if(version[0]>13)
		{
			int i=0,j=0;
			for(i=0;i<receiver.length;i++)
			{
				receiver[i]=data[i];
			}
			for(j=0;j<reverse.length;j++)
			{
				reverse[j]=data[receiver.length+j];
			}
			for(j=0;j<gain.length;j++)
			{
				gain[j]=data[receiver.length+reverse.length+j];
			}
			for(j=0;j<Camera.length;j++)
			{
				Camera[j]=data[receiver.length+reverse.length+gain.length+j];
			}
			for(j=0;j<Gimbal.length;j++)
			{
				Gimbal[j]=data[receiver.length+reverse.length+gain.length+Camera.length+j];
			}
			for(j=0;j<Safeguard.length;j++)
			{
				Safeguard[j]=data[receiver.length+reverse.length+gain.length+Camera.length+Gimbal.length+j];
			}
			for(j=0;j<LED.length;j++)
			{
				LED[j]=data[receiver.length+reverse.length+gain.length+Camera.length+Gimbal.length+Safeguard.length+j];
			}
			for(j=0;j<OSD.length;j++)
			{
				OSD[j]=data[receiver.length+reverse.length+gain.length+Camera.length+Gimbal.length+Safeguard.length+LED.length+j];
			}
		}
	}
	
	/**
	 * Builds an 84-byte record: version 1, nine receiver bytes, four swashplate shorts (8), two
	 * collective floats (8), thirteen parameter floats (52) and three accelerometer shorts (6).
	 * len comes from the declared sizes, so each converter must return exactly 2 or 4 bytes per
	 * value for the copies to fit.
	 */
	private byte[] mSaveData()
	{
		byte[] version = new byte[1];
		byte[] receiver = new byte[9];
		byte[] swashplate=new byte[8];
		byte[] collective=new byte[8];
		byte[] parameter=new byte[52];
		byte[] accelerometer=new byte[6];
		int len = version.length+receiver.length+swashplate.length+collective.length
				+parameter.length+accelerometer.length;
		byte[] data=new byte[len];
		int i=0;
		int name;
		ParamDatas para = TREX150.getParameter();				
		
		version[0] = 0x01;			

		name=Param.ReceiverType.Idx;
		// Receiver values are narrowed to a byte, keeping only the low 8 bits of the integer part,
		// e.g. 257.0 becomes 1.
		receiver[0] = (byte) para.get(name);
		name=Param.Ail_Rev.Idx;
		receiver[1] = (byte) para.get(name);
		name=Param.Ele_Rev.Idx;
		receiver[2] = (byte) para.get(name);
		name=Param.Thr_Rev.Idx;
		receiver[3] = (byte) para.get(name);
		name=Param.Rud_Rev.Idx;
		receiver[4] = (byte) para.get(name);
		name=Param.Ger_Rev.Idx;
		receiver[5] = (byte) para.get(name);
		name=Param.Pit_Rev.Idx;
		receiver[6] = (byte) para.get(name);
		name=Param.CH7_Rev.Idx;
		receiver[7] = (byte) para.get(name);
		name=Param.CH8_Rev.Idx;
		receiver[8] = (byte) para.get(name);
		
		float[] servo=new float[4];
		name=Param.Servo1.Idx;
		servo[0] = para.get(name);
		name=Param.Servo2.Idx;
		servo[1] = para.get(name);
		name=Param.Servo3.Idx;
		servo[2] = para.get(name);
		name=Param.Servo_Pitch.Idx;
		servo[3] = para.get(name);
		swashplate = IntArrayToByteArray(servo);
		
		float[] collective_trim=new float[2];
		name=Param.Positive_Collective.Idx;
		collective_trim[0] = para.get(name);
		name=Param.Negative_Collective.Idx;
		collective_trim[1] = para.get(name);
		collective = floatArrayToByteArray(collective_trim);
		
		float[] para_setting= new float[13];
		
		name=Param.Cyclic_aileron_P.Idx;
		// Each gain is narrowed to a byte and back to float before float encoding, so only whole
		// values in -128..127 pass unchanged, e.g. 3.7 is stored as 3.0.
		para_setting[0] = (byte)para.get(name);
		name=Param.Cyclic_aileron_I.Idx;
		para_setting[1] =  (byte)para.get(name);
		name=Param.Cyclic_aileron_ff.Idx;
		para_setting[2] =  (byte)para.get(name);
		name=Param.Cyclic_elevator_P.Idx;
		para_setting[3] =  (byte)para.get(name);
		name=Param.Cyclic_elevator_I.Idx;
		para_setting[4] =  (byte)para.get(name);
		name=Param.Cyclic_elevator_ff.Idx;
		para_setting[5] =  (byte)para.get(name);
		name=Param.Tail_P.Idx;
		para_setting[6] =  (byte)para.get(name);
		name=Param.Tail_I.Idx;
		para_setting[7] =  (byte)para.get(name);
		name=Param.Tail_D.Idx;
		para_setting[8] =  (byte)para.get(name);
		name=Param.Tail_P_N.Idx;
		para_setting[9] =  (byte)para.get(name);
		name=Param.Tail_I_N.Idx;
		para_setting[10] =  (byte)para.get(name);
		name=Param.Tail_D_N.Idx;
		para_setting[11] =  (byte)para.get(name);
		name=Param.TailTorqueComp.Idx;
		para_setting[12] = (byte)para.get(name);
		
		parameter = floatArrayToByteArray(para_setting);
		
		float[] acc=new float[3];
		name=Param.Calibration_AccX_Trim.Idx;
		// The accelerometer trims get the same byte narrowing and are then written as 2-byte
		// shorts.
		acc[0] = (byte)para.get(name);
		name=Param.Calibration_AccY_Trim.Idx;
		acc[1] = (byte)para.get(name);
		name=Param.Calibration_AccZ_Trim.Idx;
		acc[2] = (byte)para.get(name);
		
		accelerometer = IntArrayToByteArray(acc);
			
		// i is still 0 here, so version lands at the start; each later copy advances i by the
		// block just written, ending at 84.
		System.arraycopy(version, i, data, i, version.length);
		i += version.length;
		
		System.arraycopy(receiver, 0, data, i, receiver.length);
		i += receiver.length;
		
		System.arraycopy(swashplate, 0, data, i, swashplate.length);
		i += swashplate.length;
			
		System.arraycopy(collective, 0, data, i, collective.length);
		i += collective.length;
		
		System.arraycopy(parameter, 0, data, i, parameter.length);
		i += parameter.length;
		
		System.arraycopy(accelerometer, 0, data, i, accelerometer.length);
		i += accelerometer.length;
		
		return data;
	}
	
	/**
	 * Truncates each float toward zero to a short (e.g. -1.9 becomes -1), packs through Parser and
	 * reorders per short, giving two bytes per value; Parser's result replaces the first
	 * allocation of bs.
	 */
	private byte[] IntArrayToByteArray(float[] Data)
	{
		byte[] bs = new byte[Data.length*2];	// short*2
		short[] cdata = new short[Data.length];
		
		for(int j=0;j<cdata.length;j++)
		{
			cdata[j]=(short) Data[j];
		}
			
		bs=Parser.ShortArrayToByteArray(cdata);
					
		bs=Parser.SwapByteArrayOrderType(bs, Parser.ORDER_TYPE_SHORT);
		
		return bs;
	}
	
	/**
	 * Works on a copy of the input, undoes the per-short ordering and widens each short to float;
	 * the output holds Data.length/2 values, e.g. 6 bytes give 3.
	 */
	private float[] ByteArrayToIntArray(byte[] Data)
	{
		byte[] data = new byte[Data.length];
		float[] fdata = new float[Data.length/2];
		
		for(int j=0;j<data.length;j++)
		{
			data[j]=Data[j];
		}
		data=Parser.SwapByteArrayOrderType(data, Parser.ORDER_TYPE_SHORT);
		
		short[] cdata = Parser.ByteArrayToShortArray(data);
		for(int j=0;j<fdata.length;j++)
		{
			fdata[j]=(float)cdata[j];
		}
		return fdata;
	}
	
	/**
	 * Four bytes per float through Parser, then reordered per float; Parser's result replaces the
	 * preallocated array.
	 */
	private byte[] floatArrayToByteArray(float[] floatdata)
	{
		byte[] bs = new byte[floatdata.length*4];	// float*4
	
		bs=Parser.FloatArrayToByteArray(floatdata);
					
		bs = Parser.SwapByteArrayOrderType(bs, Parser.ORDER_TYPE_FLOAT);
		
		return bs;
	}
	
}
