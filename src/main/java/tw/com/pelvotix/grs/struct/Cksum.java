/*
 * Computes a CRC-32 fed most significant bit first with polynomial 0x04C11DB7 from a zero start.
 * It then appends the byte count and inverts the result. A subclass reuses the table and state.
 */
package tw.com.pelvotix.grs.struct;

public class Cksum extends AbstractChecksum {

    protected int value;
    protected final int[] crctab;

    static final int CRCPOLY = 0x04c11db7;

    public Cksum()
    {
        crctab = new int[256];
        for (int i = 0; i < 256; i++)
        {
            int c = i << 24;
            for (int j = 0; j < 8; j++)
                c = (c << 1) ^ (((c >> 31) & 1) * CRCPOLY);
            crctab[i] = c;
        }
        reset();
    }

    @Override
    public void reset()
    {
        value = 0;
        length = 0;
    }

    @Override
    public void update(byte b)
    {
        // Index by the top CRC byte XOR the input byte; the mask drops the sign extension of b.
        value = (value << 8) ^ crctab[((value >> 24) ^ b) & 0xff];
        length++;
    }

    @Override
    public void update(int b)
    {
        update((byte) (b & 0xff));
    }
    
    // Folds the byte count into the CRC before the final inversion
    @Override
    public long getValue()
    {
        long tmpLength = length;
        int tmpValue = value;
        while (tmpLength != 0)
        {
            // Length bytes go in low byte first; e.g. 300 (0x12C) feeds 0x2C, then 0x01, then
            // stops.
            tmpValue = (tmpValue << 8) ^ crctab[((tmpValue >> 24) ^ (int) (0xFF & tmpLength)) & 0xff];
            tmpLength >>= 8;
        }
        return ~tmpValue & 0xFFFFFFFFL;
    }
    
    public byte[] getByteArray(){
    	long val = getValue();
    	return new byte[]{ (byte) ((val >> 24) & 0xFF), (byte) ((val >> 16) & 0xFF), (byte) ((val >> 8) & 0xFF), (byte) (val & 0xFF) };
    }
}
