/*
 * Decodes Base64 text with the platform decoder, turning its IllegalArgumentException for
 * malformed input into the checked Base64DecoderException.
 */
package com.drabetia.indonesian.util;

public class Base64 {

	public static byte[] decode(String source) throws Base64DecoderException {
		try {
			return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new Base64DecoderException(e.getMessage());
		}
	}
}
