/*
 * Wraps a byte payload in a framed, checksummed record and unwraps it again. A frame is a 4-byte
 * length, a header (version bytes, or the byte 0xAA, version and a type byte), the payload after
 * Parser.SwapByteArrayOrderType, and a 20-byte SHA-1 digest. The digest covers the header fields,
 * the stored payload bytes and the trailing byte in end, which is hashed but never written. The
 * decoders check length, marker, main version and type before recomputing the digest, and only
 * then reverse the reordering. Decoding failures throw Exception whose message is ERROR_FORMAT or
 * ERROR_VERSION.
 */
package tw.com.pelvotix.grs.filesystem;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import tw.com.pelvotix.grs.struct.Parser;

public class FileEncryption {
	private static final String TAG = "GRSFileEncryption";

	private final static boolean D = true;
	
	/**
	 * Used as exception messages by the decoders and matched by text in FileManager, so callers
	 * tell the two failures apart only through these exact strings.
	 */
	public static final String ERROR_FORMAT = "Format Error";
	public static final String ERROR_VERSION = "Version Error";
	
	/**
	 * Field widths in bytes of the frame; BYTE_SIZE_LEN is also passed as the order-type argument
	 * to Parser.SwapByteArrayOrderType.
	 */
	private static final int BYTE_SIZE_ID = 1;
	private static final int BYTE_SIZE_VER = 2;
	private static final int BYTE_SIZE_TYPE = 1;
	private static final int BYTE_SIZE_LEN = 4;
	private static final int BYTE_SIZE_SHA1 = 20;
	
	private final static String ALGORITHM_SHA1 = "SHA-1";
	/**
	 * Trailer byte appended to every digest input but never stored in the frame, so encoder and
	 * decoder must append the same byte for digests to match.
	 */
	private final static byte[] end={0x46};
	
	/**
	 * The array initializer makes a new array on every call; byte 0 must equal
	 * getEncryptionMainVersion for the decoders to accept a frame.
	 */
	private static byte[] getEncryptionVersion()
	{	
		byte[] version={0x01, 0x00};

		return version;
	}
	
	private static byte getEncryptionMainVersion()
	{
		return 0x01;	
	}
	
	private static byte getEncryptionSubVersion()
	{
		return 0x00;
	}
	
	/**
	 * Untyped frame: LEN(4) VER(2) payload SHA1(20). The length field counts version plus payload
	 * only, e.g. an 8-byte payload gives len 10 and a 34-byte frame. Null input returns null
	 * rather than an empty frame.
	 */
	public static byte[] encodingDataForC(byte[] DATA)
	{
		if(DATA==null) return null;
		
		int len = BYTE_SIZE_VER + DATA.length;	// Version(2Byte)
		byte[] LEN = Parser.IntToByteArray(len);
		// The length goes through the same Parser reordering that the decoder applies before
		// ByteArrayToInt, keeping both sides in step.
		LEN = Parser.SwapByteArrayOrderType(LEN, BYTE_SIZE_LEN);
		
		byte[] VER = getEncryptionVersion();
		byte[] bs = Parser.SwapByteArrayOrderType(DATA, BYTE_SIZE_LEN);
		// The digest is taken over the reordered bytes actually written, which is exactly what the
		// decoder reads back and rehashes.
		byte[] SHA1 = calculateSHA1(bs);
		
		byte[] fileBuffer = new byte[LEN.length + VER.length + bs.length  + SHA1.length];
		System.arraycopy(LEN, 0, fileBuffer, 0, LEN.length);
		System.arraycopy(VER, 0, fileBuffer, LEN.length, VER.length);
		System.arraycopy(bs, 0, fileBuffer, LEN.length + VER.length, bs.length);
		System.arraycopy(SHA1, 0, fileBuffer, LEN.length + VER.length + bs.length, SHA1.length);	
		
		return fileBuffer;	
	}
	
	/**
	 * Typed frame: LEN(4) ID(1) VER(2) TYPE(1) payload SHA1(20). For an 8-byte payload len is
	 * 1+2+1+8 = 12 and the frame is 36 bytes. Only the low byte of type is stored, so types 1 and
	 * 257 give the same header.
	 */
	public static byte[] encodingDataForC(byte[] DATA, int type)
	{
		if(DATA==null) return null;
		
		int len = BYTE_SIZE_ID + BYTE_SIZE_VER + BYTE_SIZE_TYPE + DATA.length;		// ID(1Byte) + Version(2Byte) + Type(1Byte)
		byte[] LEN = Parser.IntToByteArray(len);
		LEN = Parser.SwapByteArrayOrderType(LEN, BYTE_SIZE_LEN);
				
		byte[] ID = {(byte)0xAA};
		byte[] VER = getEncryptionVersion();
		byte[] TYPE = {(byte)type};
		byte[] bs = Parser.SwapByteArrayOrderType(DATA, BYTE_SIZE_LEN);
		byte[] SHA1 = calculateSHA1(bs, type);
		
		byte[] fileBuffer = new byte[LEN.length + ID.length + VER.length + TYPE.length + bs.length  + SHA1.length];
		System.arraycopy(LEN, 0, fileBuffer, 0, LEN.length);
		System.arraycopy(ID, 0, fileBuffer, LEN.length, ID.length);
		System.arraycopy(VER, 0, fileBuffer, LEN.length + ID.length, VER.length);
		System.arraycopy(TYPE, 0, fileBuffer, LEN.length + ID.length + VER.length, TYPE.length);
		System.arraycopy(bs, 0, fileBuffer, LEN.length + ID.length + VER.length + TYPE.length, bs.length);
		System.arraycopy(SHA1, 0, fileBuffer, LEN.length + ID.length + VER.length + TYPE.length + bs.length, SHA1.length);			
		
		return fileBuffer;	
	}
	
	public static byte[] decodingDataForC(byte[] data)  throws Exception
	{
		// The length field must be present before it is read; anything of 4 bytes or fewer is a
		// format error.
		if(data.length<=BYTE_SIZE_LEN)
		{
			throw new Exception(FileEncryption.ERROR_FORMAT);
		}
		
		byte[] lenBuffer = new byte[BYTE_SIZE_LEN];
		System.arraycopy(data, 0, lenBuffer, 0, lenBuffer.length);
		int LEN = Parser.ByteArrayToInt(Parser.SwapByteArrayOrderType(lenBuffer, BYTE_SIZE_LEN));
		
		// The stored length must equal everything between the length field and the 20-byte digest,
		// e.g. a 34-byte frame needs LEN 10; truncated or padded input fails here.
		if((data.length-BYTE_SIZE_LEN-BYTE_SIZE_SHA1)!=LEN)
		{		
			throw new Exception(FileEncryption.ERROR_FORMAT);
		}
			
		byte[] VER = new byte[BYTE_SIZE_VER];
		System.arraycopy(data, BYTE_SIZE_LEN, VER, 0, VER.length);
		
		// Only the main version byte is compared. This overload hashes with the current version,
		// so a frame with another sub byte fails the digest check and throws ERROR_FORMAT instead.
		if(VER[0]!=FileEncryption.getEncryptionMainVersion()) 
		{
			throw new Exception(FileEncryption.ERROR_VERSION);
		}
		
		// Payload length is LEN minus the version bytes, e.g. 10 - 2 = 8.
		byte[] DATA = new byte[LEN-BYTE_SIZE_VER];
		System.arraycopy(data, BYTE_SIZE_LEN+VER.length, DATA, 0, DATA.length);
		
		byte[] SHA1 = new byte[BYTE_SIZE_SHA1];
		System.arraycopy(data, BYTE_SIZE_LEN+VER.length+DATA.length, SHA1, 0, SHA1.length);
		
		byte[] bs = calculateSHA1(DATA);		
		if(!Arrays.equals(SHA1, bs))
		{
			throw new Exception(FileEncryption.ERROR_FORMAT);
		}
		
		// The digest was checked on the stored bytes; only after it matches is the Parser
		// reordering applied to return the payload.
		return Parser.SwapByteArrayOrderType(DATA, BYTE_SIZE_LEN);
	}
	
	/**
	 * Checks in order are overall length, marker byte 0xAA, main version, type byte, then digest;
	 * the first failure decides which message is thrown.
	 */
	public static byte[] decodingDataForC(byte[] data, int type)  throws Exception
	{
		if(data.length<=BYTE_SIZE_LEN)
		{
			throw new Exception(FileEncryption.ERROR_FORMAT);
		}
		
		byte[] lenBuffer = new byte[BYTE_SIZE_LEN];
		System.arraycopy(data, 0, lenBuffer, 0, lenBuffer.length);
		int LEN = Parser.ByteArrayToInt(Parser.SwapByteArrayOrderType(lenBuffer, BYTE_SIZE_LEN));
		
		if((data.length-BYTE_SIZE_LEN-BYTE_SIZE_SHA1)!=LEN)
		{		
			throw new Exception(FileEncryption.ERROR_FORMAT);
		}
		
		byte[] ID = new byte[BYTE_SIZE_ID];
		System.arraycopy(data, BYTE_SIZE_LEN, ID, 0, ID.length);
		
		byte[] bs = {(byte) 0xAA};
		if(!Arrays.equals(ID, bs))
		{
			throw new Exception(FileEncryption.ERROR_FORMAT);
		}
			
		byte[] VER = new byte[BYTE_SIZE_VER];
		System.arraycopy(data, BYTE_SIZE_LEN+ID.length, VER, 0, VER.length);
		
		if(VER[0]!=FileEncryption.getEncryptionMainVersion()) 
		{
			throw new Exception(FileEncryption.ERROR_VERSION);
		}
		
		byte[] TYPE = new byte[BYTE_SIZE_TYPE];
		System.arraycopy(data, BYTE_SIZE_LEN+ID.length+VER.length, TYPE, 0, TYPE.length);
		
		// The caller's type is cut to its low byte before comparing, matching how
		// encodingDataForC(byte[], int) stored it.
		if(!Arrays.equals(TYPE, new byte[]{(byte)type}))
		{
			throw new Exception(FileEncryption.ERROR_FORMAT);
		}
		
		// Payload length is LEN less ID, VER and TYPE, e.g. 12 - 4 = 8 for the 36-byte example.
		byte[] DATA = new byte[LEN-ID.length-VER.length-TYPE.length];
		System.arraycopy(data, BYTE_SIZE_LEN+ID.length+VER.length+TYPE.length, DATA, 0, DATA.length);
		
		byte[] SHA1 = new byte[BYTE_SIZE_SHA1];
		System.arraycopy(data, BYTE_SIZE_LEN+ID.length+VER.length+TYPE.length+DATA.length, SHA1, 0, SHA1.length);
		
		// The digest is rebuilt with the version bytes read from the frame, not the current
		// version, so a frame with another sub version still verifies if it was hashed with its
		// own bytes.
		bs = calculateSHA1(VER, DATA, type);
		if(!Arrays.equals(SHA1, bs))
		{
			throw new Exception(FileEncryption.ERROR_FORMAT);
		}
		
		return Parser.SwapByteArrayOrderType(DATA, BYTE_SIZE_LEN);
	}
	
	/**
	 * Digest input is version(2) + data + end(1); it both creates and verifies untyped frames.
	 */
	private static byte[] calculateSHA1(byte[] data)
	{
		byte[] version = FileEncryption.getEncryptionVersion();
		byte[] digestBuffer = new byte[version.length + data.length + end.length];
		System.arraycopy(version, 0, digestBuffer, 0, version.length);
		System.arraycopy(data, 0, digestBuffer, version.length, data.length);
		System.arraycopy(end, 0, digestBuffer, version.length + data.length, end.length);
		
		return FileEncryption.getMessageDigest(ALGORITHM_SHA1, digestBuffer);
	}
	
	/**
	 * Digest input is 0xAA + current version + low byte of type + data + end, the same order the
	 * typed frame header uses.
	 */
	private static byte[] calculateSHA1(byte[] data, int _type)
	{
		byte[] id = {(byte) 0xAA};
		byte[] version = FileEncryption.getEncryptionVersion();
		byte[] type = {(byte) _type};
		byte[] digestBuffer = new byte[id.length + version.length + type.length + data.length + end.length];
		System.arraycopy(id, 0, digestBuffer, 0, id.length);
		System.arraycopy(version, 0, digestBuffer, id.length, version.length);
		System.arraycopy(type, 0, digestBuffer, id.length + version.length, type.length);
		System.arraycopy(data, 0, digestBuffer, id.length + version.length + type.length, data.length);
		System.arraycopy(end, 0, digestBuffer, id.length + version.length + type.length + data.length, end.length);
		
		return FileEncryption.getMessageDigest(ALGORITHM_SHA1, digestBuffer);
	}
	
	/**
	 * Same layout as the two-argument typed overload but with caller-supplied version bytes, so
	 * the decoder can hash with the version found in the frame.
	 */
	private static byte[] calculateSHA1(byte[] ver, byte[] data, int _type)
	{
		byte[] id = {(byte) 0xAA};
		byte[] type = {(byte) _type};
		byte[] digestBuffer = new byte[id.length + ver.length + type.length + data.length + end.length];
		System.arraycopy(id, 0, digestBuffer, 0, id.length);
		System.arraycopy(ver, 0, digestBuffer, id.length, ver.length);
		System.arraycopy(type, 0, digestBuffer, id.length + ver.length, type.length);
		System.arraycopy(data, 0, digestBuffer, id.length + ver.length + type.length, data.length);
		System.arraycopy(end, 0, digestBuffer, id.length + ver.length + type.length + data.length, end.length);
		
		return FileEncryption.getMessageDigest(ALGORITHM_SHA1, digestBuffer);
	}

	/**
	 * Dispatches only for the six names listed, ignoring case, and returns null for any other
	 * name.
	 */
	private static byte[] getMessageDigest(String algorithm, byte[] buffer)
	{
		// MD2: 16Byte Digest
		if(algorithm.equalsIgnoreCase("MD2")) return FileEncryption.calculateMessageDigest(algorithm, buffer);
		// MD5: 16Byte Digest
		if(algorithm.equalsIgnoreCase("MD5")) return FileEncryption.calculateMessageDigest(algorithm, buffer);	
		// SHA-1: 20Byte Digest
		if(algorithm.equalsIgnoreCase("SHA-1")) return FileEncryption.calculateMessageDigest(algorithm, buffer);
		// SHA-256: 32Byte Digest
		if(algorithm.equalsIgnoreCase("SHA-256")) return FileEncryption.calculateMessageDigest(algorithm, buffer);
		// SHA-384: 48Byte Digest
		if(algorithm.equalsIgnoreCase("SHA-384")) return FileEncryption.calculateMessageDigest(algorithm, buffer);
		// SHA-512: 64Byte Digest
		if(algorithm.equalsIgnoreCase("SHA-512")) return FileEncryption.calculateMessageDigest(algorithm, buffer);	
		
		return null;
	}
	
	/**
	 * Logs and returns null when the platform has no provider for the algorithm; otherwise returns
	 * the digest of the whole buffer from a single update.
	 */
	private static byte[] calculateMessageDigest(String algorithm, byte[] buffer)
	{
		MessageDigest messageDigest;
		byte[] digest;
		try {
			messageDigest = MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, e.toString());
			return null;
		} 
		
		messageDigest.update(buffer);
		digest = messageDigest.digest();		
		return digest;
	}
}
