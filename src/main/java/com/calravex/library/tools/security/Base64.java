/*
 * Encodes bytes as standard Base64 text with java.util.Base64.
 */
package com.calravex.library.tools.security;

/**
 * 标准 Base64
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
