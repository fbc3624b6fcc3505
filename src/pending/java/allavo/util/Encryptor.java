/*
 * Encodes the bytes from TextEncoder.encode in Base64Encoder2's spaced Base64 form.
 */
package allavo.util;

import codec.TextEncoder;

public class Encryptor {

    public static String encrypt(String input){
        return Base64Encoder2.encode(TextEncoder.encode(input));
    }
}
