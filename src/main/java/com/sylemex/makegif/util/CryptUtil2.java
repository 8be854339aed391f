/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and produces SHA-256 hex
 * digests. The key and IV are rebuilt on each call by XORing stored char arrays with ENCRYPT_SALT.
 * The public encryptData and decryptData wrap the private encrypt and decrypt in UTF-8 mode and
 * turn any exception into an empty string, so callers cannot tell a failure from an empty result.
 * Ciphertext is Base64 with '+', '/' and '=' swapped for '-', '_' and ','. decrypt reverses that
 * swap before decoding.
 */
package com.sylemex.makegif.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptUtil2 {

	/**
	 * Stored XOR-masked with ENCRYPT_SALT. The salt must be at least as long as this array, and
	 * the unmasked key's default-charset bytes must be 16, 24 or 32 long for AES.
	 */
	private static final char[]	ENCRYPT_KEY			= new char[]{};

	private static final char[]	ENCRYPT_KEY2_		= new char[]{};

	/**
	 * Also XOR-masked. An AES-CBC IV must come to exactly 16 bytes after getBytes().
	 */
	private static final char[]	ENCRYPT_IV			= new char[]{};
	private static final char[]	ENCRYPT_IV2			= new char[]{};

	private static final char[]	ENCRYPT_SALT		= new char[]{'S','A','L','T','_','P','L','A','C','E','H','O','L','D','E','R'};


	/**
	 * XOR is its own inverse, so masking twice with the same salt char restores the original: 0x41
	 * ^ 0x53 = 0x12, and 0x12 ^ 0x53 = 0x41.
	 */
	private static final String getEncryptKey(){

		StringBuffer key = new StringBuffer();
		for (int i = 0; i < ENCRYPT_KEY.length; i++){
			key.append((char)(ENCRYPT_KEY[i] ^ ENCRYPT_SALT[i]));
		}

		return key.toString();

	}

	/**
	 * Unmasks the IV with ENCRYPT_SALT, index for index, the same way getEncryptKey does.
	 */
	private static final String getEncryptIv(){

		StringBuffer iv = new StringBuffer();
		for (int i = 0; i < ENCRYPT_KEY.length; i++){
			iv.append((char)(ENCRYPT_IV[i] ^ ENCRYPT_SALT[i]));
		}

		return iv.toString();
	}

	/**
	 * 평문을 암호화한다.
	 */
	private static final String encrypt(String key, String iv, String plainText, boolean isUTF8) throws Exception {

		// Null or empty input is rejected before any cipher setup, and encryptData reports this as
		// "".
		if(plainText == null || plainText.length() == 0){
			throw new Exception("[Encrypt] \ud3c9\ubb38\uc774 \ub110\uc774\uac70\ub098 \uae00\uc790\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.");
		}

		try{
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// getBytes() uses the platform default charset. A key or IV of the wrong byte length
			// makes init throw, which the catch below turns into a generic failure.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(iv.getBytes()));

			byte[] encrypted = null;


			// decrypt must get the same isUTF8 flag as encrypt, or non-ASCII text will not
			// round-trip.
			if(isUTF8){
				encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
			}else{
				encrypted = cipher.doFinal(plainText.getBytes());
			}

			// PKCS5 pads to a multiple of 16 bytes, so 5 plaintext bytes become 16 cipher bytes,
			// then 24 Base64 chars ending "==", which are emitted as ",,".
			return new String(Base64.encode(encrypted, Base64.NO_WRAP)).replace('+', '-').replace('/', '_').replace('=', ',');

		}catch (Exception e) {
			// The cause is dropped; only this message reaches the caller.
			throw new Exception("[encrypt] failed");
		}
	}
	/**
	 * 암호문을 복호화한다.
	 */
	private static final String decrypt(String key, String iv, String encryptedText, boolean isUTF8) throws Exception {

		byte[] encrypted = null;
		if(encryptedText == null || encryptedText.length() == 0){
			throw new Exception("[decrypt] encryptedText Null or size 0");
		}

		try{
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(iv.getBytes()));

			// Undoes encrypt's character swap. NO_WRAP matches the single-line output that encrypt
			// produces.
			encrypted = Base64.decode(encryptedText.replace('-', '+').replace('_', '/').replace(',', '=').getBytes(), Base64.NO_WRAP);

			// doFinal checks and strips the padding. A wrong key or IV, or altered data, normally
			// throws here and ends in the catch below.
			byte[] decrypted = cipher.doFinal(encrypted);

			if(isUTF8){
				return new String(decrypted, "UTF-8");
			}
			else{
				return new String(decrypted);
			}

		}catch (Exception e) {
			throw new Exception("[decrypt] failed");
		}
	}

	/**
	 * Masking with 0xFF gives 0–255, and a leading zero keeps every byte at two chars: 0x0A
	 * becomes "0a" and 0xFF becomes "ff".
	 */
	private static final String bytesToHex(byte[] data) {
		if (data == null) {
			return null;
		}

		int len = data.length;
		String str = "";
		for (int i = 0; i < len; i++) {
			if ((data[i] & 0xFF) < 16) {
				str = str + "0" + Integer.toHexString(data[i] & 0xFF);
			} else {
				str = str + Integer.toHexString(data[i] & 0xFF);
			}
		}
		return str;
	}

	/**
	 * Reads hex in char pairs. Fewer than 2 chars gives null, an odd length drops the last char
	 * ("abc" gives one byte 0xab), and non-hex chars throw NumberFormatException.
	 */
	private static final byte[] hexToBytes(String hex) {
		if (hex == null) {
			return null;
		}

		int len = hex.length();
		if (len < 2) {
			return null;
		}

		byte[] bytes = new byte[len / 2];
		for (int i = 0; i < len / 2; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
	/**
	 * Returns "" on any failure, including null or empty input.
	 */
	public static final String decryptData(String strInput){
		try {
			return decrypt(getEncryptKey(), getEncryptIv(), strInput, true);
		} catch (Exception e) {
			return "";
		}
	}
	public static final String encryptData(String strInput){
		try {
			return encrypt(getEncryptKey(), getEncryptIv(), strInput, true);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Returns 64 lowercase hex chars, or null when SHA-256 is unavailable. A null input throws
	 * NullPointerException.
	 */
	public static String encryptHash(String input) {
		MessageDigest digest = null;

		try {
			digest = MessageDigest.getInstance("SHA-256");
		} catch (Exception e) {
			return null;
		}
		digest.reset();
		try {
			digest.update(input.getBytes("UTF-8"));
			digest.digest();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// digest() at 163 resets the object, so the returned hash covers only these
		// default-charset bytes.
		byte[] byteData = digest.digest(input.getBytes());
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < byteData.length; i++) {
			// Adding 0x100 forces three hex digits, and substring(1) drops the leading one: 0x05
			// becomes "105", then "05".
			sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
		}
		return sb.toString();
	}
}
