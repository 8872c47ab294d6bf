/*
 * Names eight channels; the last constant, Length, yields the channel count 8 through its ordinal.
 */
package tw.com.pelvotix.grs.struct;

public enum Radio {
	CH1, CH2, CH3, CH4, CH5, CH6, CH7, CH8, Length;
	public int Idx = ordinal();
}
