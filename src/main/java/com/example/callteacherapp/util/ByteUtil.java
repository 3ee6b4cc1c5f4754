/*
 * Converts numbers to and from little-endian byte arrays, and strings to and from raw bytes. Float
 * and double go through their IEEE bit patterns via the int and long converters, so each getBytes
 * and get pair round-trips.
 */
package com.example.callteacherapp.util;

/**
 * 字节数组与基本类型之间的转换(聊天数据包的读写).
 * 数值按小端字节序(低位在前)排列; 字符串按平台默认编码取字节, 读取时到第一个0字节为止
 * (SocketPackInfo.writeString在串后留一个0字节).
 */
public class ByteUtil {

	/**
	 * 从src的start处拷贝len个字节
	 */
	public static byte[] copyBytes(byte[] src, int start, int len) {
		byte[] dest = new byte[len];
		// Throws IndexOutOfBoundsException when start + len passes the end of src.
		System.arraycopy(src, start, dest, 0, len);
		return dest;
	}

	public static byte[] getBytes(short data) {
		byte[] bytes = new byte[2];
		bytes[0] = (byte) (data & 0xff);
		bytes[1] = (byte) ((data >> 8) & 0xff);
		return bytes;
	}

	public static byte[] getBytes(int data) {
		byte[] bytes = new byte[4];
		for (int i = 0; i < 4; i++) {
			// Byte i holds bits 8i to 8i+7, so 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}.
			bytes[i] = (byte) ((data >> (8 * i)) & 0xff);
		}
		return bytes;
	}

	public static byte[] getBytes(long data) {
		byte[] bytes = new byte[8];
		for (int i = 0; i < 8; i++) {
			bytes[i] = (byte) ((data >> (8 * i)) & 0xff);
		}
		return bytes;
	}

	public static byte[] getBytes(float data) {
		return getBytes(Float.floatToIntBits(data));
	}

	public static byte[] getBytes(double data) {
		return getBytes(Double.doubleToLongBits(data));
	}

	public static byte[] getBytes(String data) {
		return data.getBytes();
	}

	public static short getShort(byte[] bytes) {
		// The masks stop a negative byte from sign-extending: {0xFF, 0x7F} gives 0x7FFF, not -1.
		return (short) ((bytes[0] & 0xff) | ((bytes[1] & 0xff) << 8));
	}

	public static int getInt(byte[] bytes) {
		int value = 0;
		// Walks from the last byte to the first while shifting left, so the last byte ends up
		// highest. Only the first four bytes are read.
		for (int i = 3; i >= 0; i--) {
			value = (value << 8) | (bytes[i] & 0xff);
		}
		return value;
	}

	public static long getLong(byte[] bytes) {
		long value = 0;
		for (int i = 7; i >= 0; i--) {
			// The mask keeps each byte in 0..255 before it is ORed into the long.
			value = (value << 8) | (bytes[i] & 0xffL);
		}
		return value;
	}

	public static float getFloat(byte[] bytes) {
		return Float.intBitsToFloat(getInt(bytes));
	}

	public static double getDouble(byte[] bytes) {
		return Double.longBitsToDouble(getLong(bytes));
	}

	public static String getString(byte[] bytes) {
		int len = 0;
		// Reads up to the first zero byte, or the whole array if there is none. The default
		// charset must match the one that produced the bytes.
		while (len < bytes.length && bytes[len] != 0) {
			len++;
		}
		return new String(bytes, 0, len);
	}
}
