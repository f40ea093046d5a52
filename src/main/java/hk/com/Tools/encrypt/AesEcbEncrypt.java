/*
 * Turns UTF-8 text into Base64 cipher text and back, building a new Cipher for each call from the
 * key that setKey stored. Any failure, such as a missing key, bad Base64 or bad padding, comes
 * back as ExcryptException.
 */
package hk.com.Tools.encrypt;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in ECB mode (PKCS5 padding) with the key given to setKey; the cipher text travels as
 * Base64 text.
 */
public class AesEcbEncrypt {
	private SecretKeySpec key;

	public void setKey(byte[] keyBytes) {
		key = new SecretKeySpec(keyBytes, "AES");
	}

	public String encrypt(String strPlain) throws ExcryptException {
		try {
			return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(strPlain.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new ExcryptException("encrypt failed", e);
		}
	}

	public String decrypt(String strEncrypted) throws ExcryptException {
		try {
			// Trims first because the basic Base64 decoder rejects surrounding spaces or line
			// breaks.
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(strEncrypted.trim())), "UTF-8");
		} catch (Exception e) {
			throw new ExcryptException("decrypt failed", e);
		}
	}

	private Cipher cipher(int intMode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(intMode, key);
		return cipher;
	}
}
