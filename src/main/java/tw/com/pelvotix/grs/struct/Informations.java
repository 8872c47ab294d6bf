/*
 * Ten-slot channel mapping: slots 0 to 5 hold CH1 to CH6 in order, and slots 6 to 9 stay null.
 */
package tw.com.pelvotix.grs.struct;

public class Informations {
	public Radio[] RadioMapping = new Radio[10];
	
	public Informations() {		
		
		RadioMapping[0] = Radio.CH1;     
		RadioMapping[1] = Radio.CH2;
		RadioMapping[2] = Radio.CH3;
		RadioMapping[3] = Radio.CH4;
		RadioMapping[4] = Radio.CH5;
		RadioMapping[5] = Radio.CH6;
	}
}
