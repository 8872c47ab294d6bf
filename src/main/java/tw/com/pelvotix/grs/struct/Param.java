/*
 * Names each tunable parameter; its Idx is its ordinal and indexes the ParamDatas arrays.
 */
package tw.com.pelvotix.grs.struct;

public enum Param {
	
	Calibration_AccX_Trim,
	Calibration_AccY_Trim,
	Calibration_AccZ_Trim,
	
	ReceiverType,
	
	Servo1,
	Servo2,
	Servo3,
	
	Servo_Pitch,
	
	Positive_Collective,
	Negative_Collective,
	Cyclic_max_rate,
	Tail_max_rate,
	
	Cyclic_aileron_P,
	Cyclic_aileron_I,
	Cyclic_aileron_D,
	Cyclic_aileron_ff,
	Cyclic_aileron_integral_max,
	
	Cyclic_elevator_P,
	Cyclic_elevator_I,
	Cyclic_elevator_D,
	Cyclic_elevator_ff,
	Cyclic_elevator_integral_max,
	
	Tail_P,
	Tail_I,
	Tail_D,
	
	Tail_P_N,
	Tail_I_N,
	Tail_D_N,
	Tail_ff,
	TailTorqueComp,
	
	Ail_Rev,
	Ele_Rev,
	Thr_Rev,
	Rud_Rev,
	Ger_Rev,
	Pit_Rev,
	CH7_Rev,
	CH8_Rev,
	
	Max_pitch_P,
	Max_pitch_N,
	
	Calibration_AccX_Angle_Trim,
	Calibration_AccY_Angle_Trim,
	
	External_LED_Intensity,
	External_LED_Intensity_enable,
	
	/**
	 * Sentinel rather than a parameter: its Idx, 44, equals the number of constants before it and
	 * sizes the arrays, so it must stay last.
	 */
	Length;
	
	public int Idx = ordinal();
}
