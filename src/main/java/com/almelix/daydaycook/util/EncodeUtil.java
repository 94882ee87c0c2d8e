package com.almelix.daydaycook.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

/**
 * Key and token exchange at start: the server's RSA public key (Base64 of X.509 DER) wraps a fresh
 * AES key (Base64 of 128 bits); the token comes back AES-encrypted with it. All values travel as
 * Base64 without line breaks. A failure gives null.
 */
public class EncodeUtil {

    /**
     * PKCS1 padding allows at most the key length minus 11 bytes, 245 for a 2048-bit key. A
     * 24-character Base64 AES key fits.
     */
    private static final String RSA = "RSA/ECB/PKCS1Padding";
    /**
     * The mode and padding must be the same as the server's, or decrypt gives null.
     */
    private static final String AES = "AES/ECB/PKCS5Padding";

    public static RSAPublicKey getRSAPublicKey(String publicKey) {
        try {
            byte[] der = Base64.decode(publicKey, Base64.NO_WRAP);
            return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String initKey() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            // 128 bits is 16 bytes, which is 24 Base64 characters.
            generator.init(128);
            return Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String RSAEncode(RSAPublicKey publicKey, String data) {
        try {
            Cipher cipher = Cipher.getInstance(RSA);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // This encrypts the UTF-8 bytes of data; for initKey's output that is the Base64 text,
            // not the raw key bytes.
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String key, String data) {
        try {
            Cipher cipher = Cipher.getInstance(AES);
            // The key is taken as Base64 of the raw key bytes, as initKey produces it.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES"));
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
