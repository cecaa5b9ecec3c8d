/*
 * Produces configuration strings by fetching an encoded value from the native library "configutil"
 * and decrypting it with AES. The key comes from the app's own signing certificate: the SHA hash
 * of the signature is Base64 encoded, hashed again with SHA-1 and cut to 16 bytes. Failures are
 * swallowed and surface only as an empty result string.
 */
package net.miravik.banxehoi.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.miravik.banxehoi.application.MainApplication;

public class ConfigUtil {

	static {
        // The native library must be loaded before getKey can run, so it is loaded when the class
        // is first initialized.
        System.loadLibrary("configutil");
    }
	
	// Decrypts a value from the native library with an AES key derived from the app signature hash.
	public static String decryptKey(int index) {
		String decryptedKey = "";
		try {
			String encryptedKey = getKey(index);
			byte[] clue = getSignatureHash().getBytes(Charset.forName("UTF-8"));
			final MessageDigest sha = MessageDigest.getInstance("SHA-1");
			clue = sha.digest(clue);
			// SHA-1 gives 20 bytes; keeping the first 16 yields a 128-bit AES key.
			clue = Arrays.copyOf(clue, 16);
			final SecretKeySpec secretKey = new SecretKeySpec(clue, "AES");
			// "AES" with no mode or padding named uses the provider's default transformation.
			final Cipher aesCipher = Cipher.getInstance("AES");
			aesCipher.init(Cipher.DECRYPT_MODE, secretKey);
			final byte[] decryptedBytes = aesCipher.doFinal(Base64.decode(encryptedKey, Base64.DEFAULT));
			// The decrypted bytes are turned into text with the platform default charset.
			decryptedKey = new String(decryptedBytes);	
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		return decryptedKey;
	}
	
	private static String getSignatureHash() {
		String key = "";
	    try {
	        PackageInfo info = MainApplication.getInstance().getPackageManager().getPackageInfo(MainApplication.getInstance().getPackageName(), PackageManager.GET_SIGNATURES);
	        Signature[] infoSignatures = info.signatures;
	        // If the package has several signatures, each iteration overwrites key, so the hash of
	        // the last one wins.
	        for (Signature infoSignature : infoSignatures) {
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(infoSignature.toByteArray());
	            // Base64.DEFAULT ends the text with a newline, and that newline is part of the
	            // bytes later hashed into the AES key.
	            key = Base64.encodeToString(md.digest(), Base64.DEFAULT);
	        }
	    } catch (PackageManager.NameNotFoundException e) {

	    } catch (NoSuchAlgorithmException e) {

	    }
	    
	    // Either caught exception leaves key as the empty string.
	    return key;
	}
	
    public static native String getKey(int index);
}
