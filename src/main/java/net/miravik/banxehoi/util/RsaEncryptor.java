/*
 * Encrypts a string with an RSA public key whose modulus and exponent come Base64-encoded from
 * ConfigUtil.decryptKey(0) and (1). The UTF-8 bytes are split into chunks of at most 100 bytes,
 * each chunk is encrypted with PKCS#1 v1.5 padding and Base64-encoded, and the pieces are
 * concatenated; any exception yields an empty string.
 */
package net.miravik.banxehoi.util;

import android.util.Base64;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import net.miravik.banxehoi.common.ConfigUtil;

public final class RsaEncryptor {
    public static String encrypt(String value) {
        byte[] modulusBytes = Base64.decode(ConfigUtil.decryptKey(0), Base64.DEFAULT);
        byte[] exponentBytes = Base64.decode(ConfigUtil.decryptKey(1), Base64.DEFAULT);
        // Signum 1 reads the decoded bytes as an unsigned big-endian magnitude, so a leading high
        // bit does not make the value negative.
        BigInteger modulus = new BigInteger(1, modulusBytes);
        BigInteger exponent = new BigInteger(1, exponentBytes);
        RSAPublicKeySpec rsaPubKey = new RSAPublicKeySpec(modulus, exponent);

        try {
            KeyFactory fact = KeyFactory
                    .getInstance("RSA");
            PublicKey publicKey = fact.generatePublic(rsaPubKey);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return encryptInBlocks(cipher, value.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * doFinal resets the cipher, so the same instance encrypts each chunk in turn. For 250 bytes
     * the full buffer is encrypted at i=100 and i=200, the new buffers are sized 100 and then
     * 250-200=50, and the last 50-byte chunk is encrypted after the loop, giving three pieces.
     */
    private static String encryptInBlocks(Cipher cipher, byte[] source) throws BadPaddingException, IllegalBlockSizeException {
        String finalString = "";

        // Each chunk must stay within PKCS#1 v1.5's plaintext limit of the modulus length in bytes
        // minus 11.
        final int MAX_ENCRYPT_BLOCK = 100;
        int length = (source.length > MAX_ENCRYPT_BLOCK) ? MAX_ENCRYPT_BLOCK : source.length;

        byte pure[] = new byte[length];

        for (int i = 0; i < source.length; i++) {
            if (i > 0 && i % MAX_ENCRYPT_BLOCK == 0) {
                // Base64.DEFAULT inserts line breaks, including one at the end of each encoded
                // piece.
                finalString += new String(Base64.encode(cipher.doFinal(pure), Base64.DEFAULT));
                length = i + MAX_ENCRYPT_BLOCK > source.length ? source.length - i : MAX_ENCRYPT_BLOCK;
                pure = new byte[length];
            }

            pure[i % MAX_ENCRYPT_BLOCK] = source[i];
        }
        finalString += new String(Base64.encode(cipher.doFinal(pure), Base64.DEFAULT));

        return finalString;
    }
}
