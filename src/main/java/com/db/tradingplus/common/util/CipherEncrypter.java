package com.db.tradingplus.common.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts/decrypts types of data so that only someone who knows the key can decrypt them.
 * This can be helpful if you are setting properties or making other choices via the JVM
 * system property string and don't want upstream persons to potentially hack by editing
 * the string.  This technique is not perfect, but can serve as a deterrent to hacking. 
 *
 */
public class CipherEncrypter {

	// specify the system property abfx.security.provider in order to specify
	// a particular security provider
	private static final String SECURITY_PROVIDER =
		System.getProperty("abfx.security.provider");

	/**
	 * AES key size in bits; generated keys encode to 16 bytes.
	 */
	private static final int KEY_LENGTH = 128;

	public static byte[] generateCipherKey() throws GeneralSecurityException {
		return generateKey(ALGORITHM);
	}

	public static byte[] encryptMessage(byte[] key, byte[] message) throws GeneralSecurityException {
		return encrypt(ALGORITHM, TRANSFORMATION, key, message);
	}

	public static byte[] decryptMessage(byte[] key, byte[] message) throws GeneralSecurityException {
		return decrypt(ALGORITHM, TRANSFORMATION, key, message);
	}

	public static byte[] generateKey(String algorithm) throws GeneralSecurityException {
		// abfx.security.provider is read once, at class load. When it is unset, the default
		// provider is used.
		KeyGenerator keyGenerator =
			(SECURITY_PROVIDER == null) ?
			KeyGenerator.getInstance(algorithm) :
			KeyGenerator.getInstance(algorithm, SECURITY_PROVIDER);
		keyGenerator.init(KEY_LENGTH);
		
		/* $SIMON-OFF Sensitive*/
		// This is encrypted using a strong cipher, but using a
		// secret key of constant length is not entirely satisfactory. 
		SecretKey secretKey = keyGenerator.generateKey();

		return secretKey.getEncoded();
	}

	public static byte[] encrypt(
		String algorithm, String transformation, byte[] key, byte[] message) 
		throws GeneralSecurityException {
		
		// Key bytes are used as given. AES accepts 16, 24 or 32 bytes; any other length makes init
		// throw InvalidKeyException.
		SecretKey secretKey = new SecretKeySpec(key, algorithm);
		Cipher cipher = 
			(SECURITY_PROVIDER == null) ?
			Cipher.getInstance(transformation) :
			Cipher.getInstance(transformation, SECURITY_PROVIDER);
		// ECB needs no IV, so the key alone is enough to decrypt the result.
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);

		// PKCS5 padding rounds up to whole 16-byte blocks: a 20-byte message gives 32 bytes, and
		// so does a 16-byte one.
		return cipher.doFinal(message);
	}
	
	public static byte[] decrypt(String algorithm, String transformation, byte[] key, byte[] message) 
		throws GeneralSecurityException{
		
		SecretKey secretKey = new SecretKeySpec(key, algorithm);
		Cipher cipher = 
			(SECURITY_PROVIDER == null) ?
			Cipher.getInstance(transformation) :
			Cipher.getInstance(transformation, SECURITY_PROVIDER);
		/* $SIMON-ON*/

		cipher.init(Cipher.DECRYPT_MODE, secretKey);

		// Input whose length is not a multiple of 16 throws IllegalBlockSizeException; a wrong key
		// most often throws BadPaddingException.
		return cipher.doFinal(message);
	}

	/**
	 * The key algorithm and TRANSFORMATION must name the same cipher, or init fails.
	 */
	private static final String ALGORITHM = "AES";

	private static final String TRANSFORMATION = "AES/ECB/PKCS5PADDING";
	
	
}
