package com.quanonia.core.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class CryptoHelper {
	private CryptoHelper() {
	}

	/**
	 * Two upper-case hex digits per byte, as Dwnldr.checkChecksum writes them: {0x0A, 0xFF} gives
	 * "0AFF".
	 */
	public static String byteArrayToHexString(byte[] rgbyte) {
		final String stDigits = "0123456789ABCDEF";
		StringBuilder stb = new StringBuilder(2 * rgbyte.length);
		for (byte b : rgbyte) {
			stb.append(stDigits.charAt((b & 0xF0) >> 4));
			stb.append(stDigits.charAt(b & 0x0F));
		}
		return stb.toString();
	}

	/**
	 * SHA-1 of the UTF-8 bytes of st, as upper-case hex (40 characters).
	 */
	public static String createSHA1String(String st) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			return byteArrayToHexString(md.digest(st.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException ex) {
			throw new Er("SHA-1 digest not available", ex);
		}
	}
}
