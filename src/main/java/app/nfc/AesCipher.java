/*
 * Encrypts and decrypts whole byte arrays with AES in CBC mode without padding, using a key and IV
 * fixed at construction. Each call re-initialises the one shared Cipher before doFinal, so every
 * call starts a fresh CBC chain from the same IV.
 */
package app.nfc;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 *  Clase AesCipher implementación básica de algoritmo de cifrado AES (CBC, sin relleno)
 */
public final class AesCipher {
	
	private final IvParameterSpec ivSpec;
	private final SecretKeySpec keySpec;
	private final Cipher cipher;

	public AesCipher(byte[] iv, byte[] key) throws NoSuchAlgorithmException, NoSuchPaddingException {
		this.ivSpec = new IvParameterSpec(iv);
		AppUtils.log(AppUtils.dumpHex(iv, iv.length, "iv"));
		this.keySpec = new SecretKeySpec(key, "AES");
		// With no padding, doFinal throws IllegalBlockSizeException unless the input length is a
		// multiple of 16 bytes.
		this.cipher = Cipher.getInstance("AES/CBC/NOPADDING");
	}

	public final byte[] decrypt(byte[] encrypted) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
		// The init is needed on every call because encrypt and decrypt share this Cipher; without
		// it, the mode set by the previous call would be used.
		this.cipher.init(Cipher.DECRYPT_MODE, this.keySpec, this.ivSpec);
		return this.cipher.doFinal(encrypted);
	}

	public final byte[] encrypt(byte[] clear) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException 
	{
		this.cipher.init(Cipher.ENCRYPT_MODE, this.keySpec, this.ivSpec);
		return this.cipher.doFinal(clear);
	}
}
