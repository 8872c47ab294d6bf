/*
 * Keeps one float per radio channel, accessed under the instance lock, plus a Property table
 * giving each channel its range, default and linear scale. Construction fills the table and seeds
 * every channel with its default.
 */
package tw.com.pelvotix.grs.struct;

import java.util.Arrays;

public class RadioDatas {

	public static enum STATE {
		FlightMode(1, -10.0f, 60.0f), Gimbal(2, 0.0f, 450.0f), LandingGear(1,
				0.0f, 0.0f);

		private int count;
		private float edge1;
		private float edge2;

		STATE(int count, float edge1, float edge2) {
			this.count = count;
			this.edge1 = edge1;
			this.edge2 = edge2;
		}

		public int getCount() {
			return count;
		}

		/**
		 * One edge when count is 1, otherwise both: FlightMode gives {-10}, Gimbal gives {0, 450}.
		 */
		public float[] getEdge() {
			float tmpEdge[];
			if (count == 1) {
				tmpEdge = new float[] { this.edge1 };
			} else {
				tmpEdge = new float[] { this.edge1, this.edge2 };
			}
			return tmpEdge;
		}
	}

	private static final int Length = Radio.Length.Idx;
	private float Data[];
	/**
	 * Static, so each new instance overwrites the shared entries, and all instances see the same
	 * eight properties.
	 */
	private static Property Property[] = new Property[Length];

	public RadioDatas() {
		Data = new float[Length];
		Property[Radio.CH1.Idx] = new Property(-100.0f, 100.0f, 0.0f, 1.0f,
				0.0f);
		Property[Radio.CH2.Idx] = new Property(-100.0f, 100.0f, 0.0f, 1.0f,
				0.0f);
		Property[Radio.CH3.Idx] = new Property(-100.0f, 100.0f, 0.0f, 1.0f,
				0.0f);
		Property[Radio.CH4.Idx] = new Property(-100.0f, 100.0f, 0.0f, 1.0f,
				0.0f);
		Property[Radio.CH5.Idx] = new Property(-100.0f, 100.0f, -100.0f, 1.0f,
				0.0f);
		Property[Radio.CH6.Idx] = new Property(-100.0f, 100.0f, 0.0f, 1.0f,
				0.0f);
		Property[Radio.CH7.Idx] = new Property(-100.0f, 100.0f, 0.0f, 1.0f,
				0.0f);
		Property[Radio.CH8.Idx] = new Property(-100.0f, 100.0f, 0.0f, 1.0f,
				0.0f);
		for (int i = 0; i < Length; i++) {
			if (Property[i] != null) {
				// Channel 5 starts at -100, the others at 0.
				Data[i] = Property[i].getDefaultValue();
			}
		}
	}

	synchronized public float[] getData() {
		// Returns the stored array itself, so writes to it change this object's channel values.
		return Data;
	}

	/**
	 * Inputs are multiplied by 100, so 0.5 stores 50; an array of a different length is ignored.
	 */
	synchronized public void setData(float data[]) {
		if (this.Data.length == data.length) {
			for (int i = 0; i < data.length; i++) {
				this.Data[i] = data[i] * 100;
			}
		}

	}

	synchronized public void clearData() {
		Arrays.fill(this.Data, 0);
	}

	synchronized public float get(int radioIdx) {
		return this.Data[radioIdx];
	}

	synchronized public void set(int radioIdx, float data) {
		this.Data[radioIdx] = data;
	}

	public Property getProperty(int radioIdx) {
		return Property[radioIdx];
	}

	/**
	 * Every channel uses zoom 1 and offset 0, so values pass unchanged; ParserMCUtoUI inverts
	 * this, giving Infinity or NaN if zoom were 0.
	 */
	public float ParserUItoMCU(int radioIdx, float data) {
		return Property[radioIdx].zoom * data + Property[radioIdx].offset;
	}

	public float ParserMCUtoUI(int radioIdx, float data) {
		return (data - Property[radioIdx].offset) / Property[radioIdx].zoom;
	}
}
