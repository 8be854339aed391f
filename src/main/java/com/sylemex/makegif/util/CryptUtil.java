package com.sylemex.makegif.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 *
 * AES encryption, decryption and hashing helpers.
 *
 */
public final class CryptUtil {
	
	
	private static final char ENCRYPT_KEY[] = new char[] {};
	private static final char ENCRYPT_IV[] = new char[] {};
	private static final char ENCRYPT_SALT[] = new char[] {'a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p'};
	
	
	private static final String getEncryptKey() {
		StringBuffer sbkey = new StringBuffer();
		for(int i=0;i<ENCRYPT_KEY.length;i++){
			sbkey.append((char)(ENCRYPT_KEY[i] ^ ENCRYPT_SALT[i]));
		}
		return sbkey.toString();
	}
	
	private static final String getEncryptIv() {
		StringBuffer sbkey = new StringBuffer();
		for(int i=0;i<ENCRYPT_KEY.length;i++){
			sbkey.append((char)(ENCRYPT_IV[i] ^ ENCRYPT_SALT[i]));
		}
		return sbkey.toString();
	}
	
	
	/**
	 *
	 * Encrypts plain text data (Clear Text) with AES (Advanced Encryption Standard) and returns it.
	 * @param sKey Key
	 * @param IV IV
	 * @param sClearText Plain validation data
	 * @return data encryption
	 * @throws Exception
	 */
	private static final String encrypt(String sKey, String IV, String sClearText, boolean bEncodeUtf8) throws Exception {
		if(sClearText == null || sClearText.length() == 0) {
			throw new Exception("[Encrypt] 평문이 널이거나 글자가 없습니다.");
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			SecretKeySpec key = new SecretKeySpec(sKey.getBytes(), "AES");
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(IV.getBytes()));
			byte[] encryptedbyte;
						
				if(bEncodeUtf8){
					encryptedbyte = cipher.doFinal(sClearText.getBytes("UTF-8"));	
				}
				else{
					encryptedbyte = cipher.doFinal(sClearText.getBytes());	
				}	
				
			return (new String(Base64.encodeBase64(encryptedbyte))).replace('+', '-').replace('/', '_').replace('=', ',');			
			
		} catch(Exception e) {
			throw new Exception("[encrypt] failed");
		}
	}
	
	
	/**
	 *
	 * Decrypts encrypted text data (CipherText) with AES (Advanced Encryption Standard).
	 * @param sKey Key
	 * @param IV IV
	 * @param sEncrptedText decrypts data
	 * @return Plain text data (Clear Text)data
	 * @throws Exception
	 */
	private static final String decrypt(String sKey, String IV, String sEncrptedText, boolean bDecodeUtf8) throws Exception 	{
		if(sEncrptedText == null || sEncrptedText.length() == 0) {
			throw new Exception("[decrypt] encryptedText Null or size 0");
		}
		String result = "";
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			SecretKeySpec key = new SecretKeySpec(sKey.getBytes(), "AES");
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(IV.getBytes()));
			byte[] decryptbyte = cipher.doFinal(Base64.decodeBase64( sEncrptedText.replace('-', '+').replace('_', '/').replace(',', '=').getBytes() ));
			if(bDecodeUtf8){
				result = new String(decryptbyte,"UTF-8");
			}
			else{
				result = new String(decryptbyte);
			}
			
		}catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 *
	 * Binary data to HEX ASCII code capable of translating.
	 * @param array Binary data
	 * @return converted data
	 */
	private static final String bytesToHex(byte[] array) {
		
		if(array == null)
			return null;
		
		String result = "";
		
		final int length = array.length;
				
		for(int i = 0;i < length;i++){
			//0xFF는 부호있는 음수값을 양수로 바꾸는에 사용된다.
			if( (array[i] & 0xff )< 0x10 ) //0x10 보다 작은 값이면..
				result += "0";
			
			result += Integer.toHexString((array[i] & 0xff));
		}
		return result;
	}
	
	
	/**
	 *
	 * Text data you entered HEX structure into Binary data.
	 * @param str HEX structure text data
	 * @return Binary data
	 */
	private static final byte[] hexToBytes(String str) {
		if(str == null || str.length() < 2){
			return null;  
		}else{
			int len = str.length() / 2; 
			byte[] buffer = new byte[len];  
			for(int i=0;i<len;i++){
				buffer[i] = (byte)Integer.parseInt(str.substring(i*2,i*2+2),16);
			}
			return buffer;  
		}  
	}
	
	
	/**
	 * encrypted data decryption.
	 * @param context
	 * @param EncryptData encrypted data
	 * @return clear data, or the input unchanged if decryption throws
	 */
	public static final String decryptData( Context context, String EncryptData )
	{
		String strDecrpt = EncryptData;
		try
		{
			strDecrpt = decrypt( getEncryptKey(), getEncryptIv(), EncryptData, true );
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return strDecrpt;
	}
	
	
	/**
	 * data encryption.
	 * @param context
	 * @param ClearData clear data
	 * @return encrypted data, or the input unchanged if encryption fails
	 */
	public static final String encryptData( Context context, String ClearData )
	{
		String strEncrpt = ClearData;
		try
		{
			strEncrpt = encrypt( getEncryptKey(), getEncryptIv(), ClearData, true );
		}catch(Exception e){
		}
		
		return strEncrpt;
	}
	
	/**
	 *
	 * One-Way encryption to be used for authentication.
	 *
	 * @param authKey
	 *            Request authentication Keyword
	 * @return One-Way HASH encrypted data
	 *
	 */
	public static String encryptHash(String authKey) {
		
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA-256");
		} catch (Exception e) {
			return null;
		}
		md.reset();
		
		try {
			md.update(authKey.getBytes("UTF-8"));
			md.digest();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] md5digest = md.digest(authKey.getBytes());
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < md5digest.length; i++) {
			sb.append(Integer.toString((md5digest[i] & 0xff) + 0x100, 16)
					.substring(1));
		}
		
		return sb.toString();
	}
}
