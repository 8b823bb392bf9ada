/*
 * Encodes and decodes strings in ByteBuffers as an int length followed by UTF-8 bytes, with null
 * or empty text written as length zero.
 */
package com.braderio.m9ikandian.model.connect.search;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class StringCodec {
	/**
	 * Counts bytes in the platform default charset, whereas writeString writes UTF-8.
	 */
	public static int getEncodedLength(String value) {
		if (TextUtil.isNotEmpty(value)) {
			return value.getBytes().length;
		}
		return 0;
	}

	public static void writeString(String value, ByteBuffer buffer) {
		if (TextUtil.isNotEmpty(value)) {
			try {
				byte[] byteString = value.getBytes("UTF-8");

				buffer.putInt(byteString.length);
				buffer.put(byteString);
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		} else {
			buffer.putInt(0);
		}
	}

	/**
	 * Reads through buffer.array() at the current position, so the buffer must be array-backed. A
	 * negative length or too few remaining bytes returns an empty string and leaves the position
	 * unchanged.
	 */
	public static String readString(ByteBuffer buffer, int length) {

		String str = null;

		if (length >= 0) {
			if (length == 0) {
				str = new String();
			} else if (buffer.remaining() >= length) {
				try {
					str = new String(buffer.array(), buffer.position(), length, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				buffer.position(buffer.position() + length);
			}
		}

		return !TextUtil.isNotEmpty(str) ? "" : str;
	}
}
