/*
 * Computes MD5 digests as lowercase hex strings and uses them to derive a key for AES encryption.
 * The results come out as Base64 text. encryptAes hashes the password, keeps the middle 16 hex
 * digits as the key, and encrypts in AES/ECB/PKCS5Padding mode; encrypt calls it with the platform
 * default charset.
 */
package com.app.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {
	public static String bytesToHex(byte[] md){
		StringBuffer hexValue = new StringBuffer();

		// Masking with 0xff maps each signed byte to 0..255, and values below 16 get a leading
		// zero so each byte is exactly two digits: byte -1 becomes "ff", byte 10 becomes "0a".
		for (int i = 0; i < md.length; i++) {
			int val = ((int)md[i]) & 0xff;
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}

		return hexValue.toString();
	}

	public static String md5(String content, String encoding){
		String result = "";
		MessageDigest md;

		try {
			md = MessageDigest.getInstance("MD5");
			md.update(content.getBytes(encoding));
			result = bytesToHex(md.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// On success this is 32 hex digits; if the algorithm or encoding is unavailable the error
		// is only printed and an empty string is returned.
		return result.toLowerCase();
	}

	public static String encrypt(String content, String primaryKey) throws Exception{
		return encryptAes(content, primaryKey, Charset.defaultCharset().name());
	}

	public static String encryptAes(String content, String primaryKey, String encoding) throws Exception{
		SecretKeySpec key;
		Cipher cipher;
		
		if(content == null || primaryKey == null || encoding == null){
			throw new InvalidParameterException("content, primaryKey can not be null");
		}
		
		try {
			String md5Primary = md5(primaryKey, encoding);
			// Keeps hex digits 8 through 23; in an ASCII-compatible encoding such as UTF-8 they
			// encode to 16 bytes, giving a 128-bit AES key.
			md5Primary = md5Primary.substring(8, 24);
			byte[] keyBytes = md5Primary.getBytes(encoding);

			key = new SecretKeySpec(keyBytes, "AES");
			cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);

			// PKCS5 padding rounds up to whole 16-byte blocks, so 5 bytes of content encrypt to 16
			// bytes and encode as 24 Base64 characters on one line.
			return Base64.encodeToString(cipher.doFinal(content.getBytes(encoding)), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
}
