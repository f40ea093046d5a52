/*
 * Carries any failure from AesEcbEncrypt, with the original exception kept as its cause.
 */
package hk.com.Tools.encrypt;

public class ExcryptException extends Exception {
	public ExcryptException(String message, Throwable cause) {
		super(message, cause);
	}
}
