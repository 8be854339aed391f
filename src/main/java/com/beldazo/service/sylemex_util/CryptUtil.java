package com.beldazo.service.sylemex_util;

import com.sylemex.makegif.util.CryptUtil2;

/**
 * The player's name for the app's decryption: the same decryptData as com.sylemex.makegif.util.CryptUtil2.
 */
public final class CryptUtil {

	public static String decryptData(String encryptedText) {
		return CryptUtil2.decryptData(encryptedText);
	}
}
