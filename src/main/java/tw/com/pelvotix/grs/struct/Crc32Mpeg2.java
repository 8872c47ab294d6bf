/*
 * Reuses the table and update, starting from all ones, with no length folding or inversion.
 */
package tw.com.pelvotix.grs.struct;

public class Crc32Mpeg2 extends Cksum {

	public Crc32Mpeg2() {
		super();
	}
	
	@Override
	public void reset(){
		value  = 0xFFFFffff;
		length = 0;
	}
	
	@Override
	public long getValue(){
		return value & 0xFFFFFFFFL;
	}
	
}
