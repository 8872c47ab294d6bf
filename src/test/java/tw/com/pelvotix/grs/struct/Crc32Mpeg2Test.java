package tw.com.pelvotix.grs.struct;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Every frame and the firmware image carry CRC-32/MPEG-2; the device checks it. */
public class Crc32Mpeg2Test {

	@Test
	public void givesTheCheckValueOfCrc32Mpeg2() {
		Crc32Mpeg2 crc = new Crc32Mpeg2();
		crc.update("123456789".getBytes(StandardCharsets.US_ASCII));
		assertEquals(0x0376E6E7L, crc.getValue());
	}
}
