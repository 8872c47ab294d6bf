/*
 * Converts between primitive values or arrays and byte arrays through java.nio buffers, which
 * default to big-endian order, and reverses bytes within fixed-size groups. Encoders allocate a
 * byte buffer, write through a typed view, then copy out the backing bytes. The view keeps its own
 * position, so the byte buffer still reads from index zero. Array decoders return null when the
 * byte count is not a multiple of the element size, while single-value decoders read only the
 * leading bytes.
 */
package tw.com.pelvotix.grs.struct;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public class Parser {
	// Parse type
	public static final int ORDER_TYPE_INT = 4;
	public static final int ORDER_TYPE_FLOAT = 4;
	public static final int ORDER_TYPE_SHORT = 2;

	// Byte size
	public static final int BYTE_SIZE_INT = 4;
	public static final int BYTE_SIZE_FLOAT = 4;
	public static final int BYTE_SIZE_SHORT = 2;
	public static final int BYTE_SIZE_CHAR = 2;

	/**
	 * Each int is narrowed to its low 16 bits, so 65537 becomes char 1 and -1 becomes 0xFFFF.
	 */
	public static char[] IntArrayToCharArray(int[] iData) {
		char[] cData = new char[iData.length];
		for (int i = 0; i < iData.length; i++) {
			cData[i] = (char) iData[i];
		}
		return cData;
	}

	/**
	 * Chars are unsigned, so results lie in 0..65535.
	 */
	public static int[] CharArrayToIntArray(char[] cData) {
		int[] iData = new int[cData.length];
		for (int i = 0; i < cData.length; i++) {
			iData[i] = (int) cData[i];
		}
		return iData;
	}

	/**
	 * Output is twice the input length, high byte first: 'A' (0x0041) yields 0x00, 0x41.
	 */
	public static byte[] CharArrayToByteArray(char[] cData) {
		ByteBuffer byteBuffer = ByteBuffer
				.allocate(cData.length * BYTE_SIZE_CHAR);
		CharBuffer charBuffer = byteBuffer.asCharBuffer();
		byte[] bData = new byte[cData.length * BYTE_SIZE_CHAR];
		charBuffer.put(cData);
		byteBuffer.get(bData);
		return bData;
	}

	public static char[] ByteArrayToCharArray(byte[] bData) {
		char[] cData = null;
		// Odd-length input returns null rather than dropping the last byte.
		if (bData.length % BYTE_SIZE_CHAR != 0) {
			return cData;
		} else {
			ByteBuffer byteBuffer = ByteBuffer.wrap(bData);
			CharBuffer charBuffer = byteBuffer.asCharBuffer();
			cData = new char[bData.length / BYTE_SIZE_CHAR];
			charBuffer.get(cData);
			return cData;
		}
	}

	public static byte[] FloatArrayToByteArray(float[] fData) {
		ByteBuffer byteBuffer = ByteBuffer
				.allocate(fData.length * BYTE_SIZE_FLOAT);
		FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
		byte[] bData = new byte[fData.length * BYTE_SIZE_FLOAT];
		floatBuffer.put(fData);
		byteBuffer.get(bData);
		return bData;
	}

	public static byte[] FloatToByteArray(float fData) {
		ByteBuffer byteBuffer = ByteBuffer.allocate(BYTE_SIZE_FLOAT);
		FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
		byte[] bData = new byte[BYTE_SIZE_FLOAT];
		floatBuffer.put(fData);
		byteBuffer.get(bData);
		return bData;
	}

	/**
	 * Reads the first four bytes as a big-endian float; extra bytes are ignored, and fewer than
	 * four throw BufferUnderflowException.
	 */
	public static float ByteArrayToFloat(byte[] bData) {
		ByteBuffer byteBuffer = ByteBuffer.wrap(bData);
		FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
		return floatBuffer.get();
	}

	public static float[] ByteArrayToFloatArray(byte[] bData) {
		float[] fData = null;
		// A length that is not a multiple of four returns null; empty input returns an empty
		// array.
		if (bData.length % BYTE_SIZE_FLOAT != 0) {
			return fData;
		} else {
			ByteBuffer byteBuffer = ByteBuffer.wrap(bData);
			FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
			fData = new float[bData.length / BYTE_SIZE_FLOAT];
			floatBuffer.get(fData);
			return fData;
		}
	}

	public static short[] ByteArrayToShortArray(byte[] bData) {
		short[] sData = null;
		if (bData.length % BYTE_SIZE_SHORT != 0) {
			return sData;
		} else {
			ByteBuffer byteBuffer = ByteBuffer.wrap(bData);
			ShortBuffer shortBuffer = byteBuffer.asShortBuffer();
			sData = new short[bData.length / BYTE_SIZE_SHORT];
			shortBuffer.get(sData);
			return sData;
		}
	}

	public static int unsignedByteToInt(byte b) {
		// Masking removes sign extension, so byte -1 gives 255.
		return (int) b & 0xFF;
	}

	/**
	 * Reverses each group of orderType bytes: with width 4, bytes 1,2,3,4,5,6,7,8 become
	 * 4,3,2,1,8,7,6,5. An unknown width, or a length not divisible by it, returns null.
	 */
	public static byte[] SwapByteArrayOrderType(byte[] inData, int orderType) {
		byte[] outData = new byte[inData.length];
		if (orderType != ORDER_TYPE_INT && orderType != ORDER_TYPE_FLOAT
				&& orderType != ORDER_TYPE_SHORT) {
			return outData = null;
		} else {
			if (inData.length % orderType == 0) {
				// k is the start of the current group, and orderType-1-i%orderType counts down
				// from that group's last byte.
				int k = 0;
				for (int i = 0; i < inData.length; i++) {
					outData[i] = inData[orderType - 1 - i % orderType + k];
					// Offset zero means the group's first byte was just copied, so k moves to the
					// next group.
					if ((orderType - 1 - i % orderType) == 0) {
						k = k + orderType;
					}
				}
			} else {
				return outData = null;
			}
		}
		return outData;
	}

	public static byte[] IntToByteArray(int iData) {
		ByteBuffer byteBuffer = ByteBuffer.allocate(BYTE_SIZE_INT);
		IntBuffer intBuffer = byteBuffer.asIntBuffer();
		byte[] bData = new byte[BYTE_SIZE_INT];
		intBuffer.put(iData);
		byteBuffer.get(bData);
		return bData;
	}

	/**
	 * Reads only the first four bytes, big-endian; shorter input throws BufferUnderflowException.
	 */
	public static int ByteArrayToInt(byte[] bData) {
		ByteBuffer byteBuffer = ByteBuffer.wrap(bData);
		IntBuffer intBuffer = byteBuffer.asIntBuffer();
		return intBuffer.get();
	}

	/**
	 * Reads the first two bytes as one big-endian char.
	 */
	public static char ByteArrayToChar(byte[] bData) {
		ByteBuffer byteBuffer = ByteBuffer.wrap(bData);
		CharBuffer charBuffer = byteBuffer.asCharBuffer();
		return charBuffer.get();
	}

	public static byte[] CharToByteArray(char cData) {
		ByteBuffer byteBuffer = ByteBuffer.allocate(BYTE_SIZE_CHAR);
		CharBuffer charBuffer = byteBuffer.asCharBuffer();
		byte[] bData = new byte[BYTE_SIZE_CHAR];
		charBuffer.put(cData);
		byteBuffer.get(bData);
		return bData;
	}

	/**
	 * Each short becomes two big-endian bytes.
	 */
	public static byte[] ShortArrayToByteArray(short[] sData) {
		ByteBuffer byteBuffer = ByteBuffer.allocate(sData.length
				* BYTE_SIZE_SHORT);
		ShortBuffer shortBuffer = byteBuffer.asShortBuffer();
		byte[] bData = new byte[sData.length * BYTE_SIZE_SHORT];
		shortBuffer.put(sData);
		byteBuffer.get(bData);
		return bData;
	}
}
