/*
 * Checks that AesEcbEncrypt turns text back into itself under the same 16-byte key, and that
 * decrypting with a different key throws ExcryptException.
 */
package hk.com.Tools.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class AesEcbEncryptTest {

	/**
	 * Each call builds a new instance, so no key carries over between encrypting and decrypting.
	 */
	private static AesEcbEncrypt withKey(String key) {
		AesEcbEncrypt aes = new AesEcbEncrypt();
		aes.setKey(key.getBytes());
		return aes;
	}

	@Test
	public void roundTripsTextAndRefusesAnotherKey() throws Exception {
		String secret = withKey("AES_KEY_16_BYTES").encrypt("s3cret pass");
		assertNotEquals("s3cret pass", secret);
		assertEquals("s3cret pass", withKey("AES_KEY_16_BYTES").decrypt(secret));
		try {
			withKey("ANOTHER_KEY_16_B").decrypt(secret);
			fail("decrypted with the wrong key");
		} catch (ExcryptException expected) {
		}
	}
}
