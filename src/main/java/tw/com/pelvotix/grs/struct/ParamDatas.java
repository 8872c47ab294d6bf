/*
 * Keeps one float per Param, indexed by Idx, plus a table of per-parameter properties that hold
 * defaults and a linear scale between UI and MCU units. The constructor fills that table, then
 * seeds each value from its default. Value access is synchronized on the instance, while the
 * property table and the conversions take no lock. The converters map a UI number to the stored
 * MCU number and back, and round trims a float to a given number of decimals.
 */
package tw.com.pelvotix.grs.struct;

import java.util.Arrays;

public class ParamDatas {
	/**
	 * 44, the Idx of the Length sentinel, so every parameter index fits.
	 */
	private static final int Length = Param.Length.Idx;
	
	/**
	 * Static, so all instances share one table, and each constructor call writes its entries
	 * again.
	 */
	private static Property[] Property = new Property[Length];
	private float[] Data = new float[Length];
	
	public ParamDatas() {
		Property[Param.Calibration_AccX_Trim.Idx] = new Property(-1000, 1000, 0, (float) 10.000, 0);
		Property[Param.Calibration_AccY_Trim.Idx] = new Property(-1000, 1000, 0, (float) 10.000, 0);
		Property[Param.Calibration_AccZ_Trim.Idx] = new Property(-1000, 1000, 0, (float) 10.000, 0);

		Property[Param.ReceiverType.Idx] = new Property(0,6,0,(float)1.0,0);

		Property[Param.Servo1.Idx] = new Property(-3500, 3500, 0, (float) 35.00, 0);
		Property[Param.Servo2.Idx] = new Property(-3500, 3500, 0, (float) 35.00, 0);
		Property[Param.Servo3.Idx] = new Property(-3500, 3500, 0, (float) 35.00, 0);

		Property[Param.Servo_Pitch.Idx] = new Property(-3500, 3500, 0, (float) 35.00, 0);

		Property[Param.Positive_Collective.Idx] = new Property(0, (float) 1.00, (float) 0.80, (float) 0.0100, 0);
		Property[Param.Negative_Collective.Idx] = new Property(0, (float) 1.00, (float) 0.80, (float) 0.0100, 0);
		Property[Param.Cyclic_max_rate.Idx] = new Property(80, 400, 112, (float) 3.2000, 80);
		Property[Param.Tail_max_rate.Idx] = new Property(300, 800, 500, (float) 5.0000, 300); 

		Property[Param.Cyclic_aileron_P.Idx] = new Property((float) 0.0003, (float) 0.0011,(float)0.0007, (float) 0.000008, (float) 0.0003);
		Property[Param.Cyclic_aileron_I.Idx] = new Property(0, (float) 0.0400, (float) 0.0200, (float) 0.000400, 0);
		Property[Param.Cyclic_aileron_D.Idx] = new Property(0, (float) 0.0005,(float)0.00025, (float) 0.000005, 0);
		Property[Param.Cyclic_aileron_ff.Idx] = new Property((float) 0.0002, (float) 0.0012,(float)0.0007, (float) 0.000010, (float) 0.0002);
		Property[Param.Cyclic_aileron_integral_max.Idx] = new Property(0,(float)1,(float)1, (float) 1,0);		

		Property[Param.Cyclic_elevator_P.Idx] = new Property((float) 0.00035, (float) 0.00115,(float)0.00075, (float) 0.000008, (float) 0.00035);
		Property[Param.Cyclic_elevator_I.Idx] = new Property(0, (float) 0.0440,(float)0.0220, (float) 0.000440, 0);
		Property[Param.Cyclic_elevator_D.Idx] = new Property(0, (float) 0.0005, (float) 0.00025, (float) 0.000005, 0);
		Property[Param.Cyclic_elevator_ff.Idx] = new Property((float) 0.0001, (float) 0.0011,(float)0.0006, (float) 0.000010, (float) 0.0001);
		Property[Param.Cyclic_elevator_integral_max.Idx] = new Property(0,(float)1, (float)1, (float) 1,0);

		Property[Param.Tail_P.Idx] = new Property((float) 0.0010, (float) 0.0090, (float) (0.0050000), (float) (0.000080000), (float) 0.0010);
		Property[Param.Tail_I.Idx] = new Property((float) 0.0100,(float) 0.0600,(float)0.0350000, (float) 0.00050000, (float) 0.01000);
		Property[Param.Tail_D.Idx] = new Property((float) 0.3e-6,(float) 1.1e-6,(float)0.7e-6, (float) 8e-9, (float) 0.3e-6);
		
		Property[Param.Tail_P_N.Idx] = new Property((float) 0.0018, (float) 0.0098, (float) (0.0058000), (float)  0.000080000, (float) 0.0018);
		Property[Param.Tail_I_N.Idx] = new Property((float) 0.0100,(float) 0.0600,(float)0.0350000, (float) 0.00050000, (float) 0.01000);
		Property[Param.Tail_D_N.Idx] = new Property((float)0.35e-6,(float)1.15e-6,(float)0.75e-6, (float) 8e-8, (float) 0.35e-6);
		Property[Param.Tail_ff.Idx] = new Property(0, (float)0.00012,(float)0, (float) 0.0000012,0);
		Property[Param.TailTorqueComp.Idx] = new Property((float)0.25,(float)0.65,(float)0.45, (float) 0.004,(float)0.25);

		Property[Param.Ail_Rev.Idx] = new Property(-1,1,1,1,0);
		Property[Param.Ele_Rev.Idx] = new Property(-1,1,1,1,0);
		Property[Param.Thr_Rev.Idx] = new Property(-1,1,1,1,0);
		Property[Param.Rud_Rev.Idx] = new Property(-1,1,1,1,0);
		Property[Param.Ger_Rev.Idx] = new Property(-1,1,1,1,0);
		Property[Param.Pit_Rev.Idx] = new Property(-1,1,1,1,0);
		Property[Param.CH7_Rev.Idx] = new Property(-1,1,1,1,0);
		Property[Param.CH8_Rev.Idx] = new Property(-1,1,1,1,0);
		
		
		Property[Param.Calibration_AccX_Angle_Trim.Idx] = new Property((float)-10, (float)10, (float)5, (float) 0.2, 0);
		Property[Param.Calibration_AccY_Angle_Trim.Idx] = new Property((float)-10, (float)10, (float)0, (float) 1, 0);

		Property[Param.External_LED_Intensity.Idx] = new Property(0, 1000, 0, (float) 10, 0);
		Property[Param.External_LED_Intensity_enable.Idx] = new Property(0, 1, 0, 1, 0);		
		
		// Max_pitch_P and Max_pitch_N get no entry above, so their slots stay null and their
		// values stay 0. The null check skips them, and the converters and setToDefault need a
		// non-null entry.
		for (int i = 0; i < Length; i++) {
			if (Property[i] != null)
				Data[i] = Property[i].getDefaultValue();
		}
	}
	
	/**
	 * Returns the live array rather than a copy, so writes through it bypass the lock.
	 */
	synchronized public float[] getData() {
		return Data;
	}

	/**
	 * A replacement of another length is ignored silently. A matching one is stored by reference,
	 * so the caller's array becomes this object's storage.
	 */
	synchronized public void setData(float[] data) {
		if (Data.length == data.length) {
			Data = data;
		}
	}

	/**
	 * Sets every value to 0 rather than to its default.
	 */
	synchronized public void clearData() {
		Arrays.fill(Data, 0);
	}

	synchronized public float get(int name) {
		return Data[name];
	}

	synchronized public void set(int name, float data) {
		Data[name] = data;
	}
	
	public Property getProperty(int name) {
		return Property[name];
	}
	
	/**
	 * The MCU value is zoom times the UI value plus offset; e.g. zoom 10 and offset 0 turn 2.5
	 * into 25.
	 */
	public float ParserUItoMCU(int name, float data) {
		return (Property[name].zoom * data) + Property[name].offset;
	}

	/**
	 * Inverse of ParserUItoMCU; e.g. with zoom 10 and offset 0, 25 returns 2.5. A zero zoom
	 * divides by zero.
	 */
	public float ParserMCUtoUI(int name, float data) {
		return (data - Property[name].offset) / Property[name].zoom;
	}
	
	/**
	 * Compares with exact float equality, so a UI value that scales to a merely close float still
	 * returns false.
	 */
	public boolean equalsUIvsMCU(int name, float UIdata) {
		float MCUdata = ParserUItoMCU(name, UIdata);
		if (MCUdata == get(name)) {
			return true;
		}
		return false;
	}	
	
	synchronized public void setToDefault(int part) {
		Data[part] = Property[part].getDefaultValue();
	}	
	
	/**
	 * Rounds half away from zero to point decimals, and a negative point returns 0. E.g. 1.24 at 1
	 * gives 12.4 + 0.5 = 12.9, cast to 12, giving 1.2.
	 */
	public float round(final float in, final int point) {
		float result = 0;
		if (point >= 0) {
			final float scale = (float) Math.pow(10, point);
			int temp = (int) ((in * scale) + 0.5);
			// Negative inputs subtract 0.5 because the int cast truncates toward zero; e.g. -1.26
			// at 1 gives -12.6 - 0.5 = -13.1, cast to -13, giving -1.3.
			if (in < 0) {
				temp = (int) ((in * scale) - 0.5);
			}
			result = (float) temp / scale;
		}
		return result;
	}
	
}
