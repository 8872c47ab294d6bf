/*
 * Holds a value's allowed range, default candidates chosen by index, and the zoom and offset
 * callers use for linear scaling.
 */
package tw.com.pelvotix.grs.struct;

public class Property {
	public float minValue, maxValue;
	private float defaultValue[];
	private int defaultIdx = 0;
	public float zoom, offset;

	public Property(float minValue, float maxValue, float defaultValue[],
			float zoom, float offset) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.defaultValue = defaultValue;
		this.zoom = zoom;
		this.offset = offset;
	}

	public Property(float minValue, float maxValue, float defaultValue,
			float zoom, float offset) {
		this(minValue, maxValue, new float[] { defaultValue }, zoom, offset);
	}

	public void setDefaultIdx(int Idx) {
		this.defaultIdx = Idx;
	}

	/**
	 * Indexes the defaults with defaultIdx; with defaults {0, 5} and index 1 this returns 5.
	 */
	public float getDefaultValue() {
		return defaultValue[defaultIdx];
	}

}
