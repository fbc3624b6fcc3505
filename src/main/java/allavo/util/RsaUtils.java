/*
 * Encrypts a string with an RSA public key stored as Base64-encoded X.509 data, and returns the
 * ciphertext Base64-encoded.
 */
package allavo.util;

import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class RsaUtils {
    /**
     * RSA 公钥
     */
    private static final String RSA_PUBLIC = "";

    public static byte[] rsaEncrypt(byte[] planTextBytes, PublicKey publicKey) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A single doFinal means the plaintext must fit in one PKCS#1 v1.5 block. That is at most
        // the modulus bytes minus 11, e.g. 245 bytes for a 2048-bit key; longer input throws
        // IllegalBlockSizeException.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(planTextBytes);
    }

    // 加密方法
    public static String encryptString(String encryptText) {
        if(TextUtils.isEmpty(encryptText)){
            return  "";
        }
        // 先RSA加密，再Base64编码
        try {
            // The key is decoded and rebuilt on every call. Any failure here or during encryption
            // is printed and turned into an empty result.
            X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(Base64.decode(RSA_PUBLIC, Base64.DEFAULT));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(pubKeySpec);
            // Plaintext bytes use the platform default charset, and Base64.DEFAULT output contains
            // line breaks.
            return Base64.encodeToString(rsaEncrypt(encryptText.getBytes(), publicKey), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


}
