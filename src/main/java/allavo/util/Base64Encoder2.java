/*
 * Encodes a byte array as standard padded Base64 text, and also appends a space after every 15
 * full three-byte groups, which is every 60 output characters.
 */
package allavo.util;

public class Base64Encoder2 {
    public static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encode(byte[] data) {
        int i = 0 + data.length;
        StringBuilder builder = new StringBuilder(data.length * 3 / 2);
        // j is the last index where a full three-byte group can start. For empty input it is -3,
        // so no branch matches and the result is empty.
        int j = i - 3;
        int k = 0;
		int tmpi = 0 ;
        while (true) {
            if (k <= j) {
                // Packs three bytes into 24 bits and splits them into four 6-bit indices. Bytes
                // 0x4D 0x61 0x6E give 19, 22, 5, 46, which is TWFu.
                int n = ( data[k] & 0xFF) << 16 | (data[(k + 1)] & 0xFF) << 8 | data[(k + 2)] & 0xFF;
				 tmpi++;
                builder.append(ALPHABET[((n >> 18) & 0x3F)]);
                builder.append(ALPHABET[((n >> 12) & 0x3F)]);
                builder.append(ALPHABET[((n >> 6) & 0x3F)]);
                builder.append(ALPHABET[(n & 0x3F)]);
                k += 3;
				// 每 15 组后插入一个空格
				if(tmpi>14)
				{
					// The space is emitted only inside the full-group loop. A 45-byte input
					// therefore ends with a trailing space, while a final partial group is never
					// followed by one.
					tmpi=0;
					builder.append(" ");	
					
				}
                continue;
            }
            // One or two leftover bytes are zero-extended: 0x4D 0x61 yields TWE=, and 0x4D alone
            // yields TQ==.
            if (k == i - 2) {
                int twoBytes = (data[k] & 0xFF) << 16 | (data[(k + 1)] & 0xFF) << 8;
                builder.append(ALPHABET[((twoBytes >> 18) & 0x3F)]);
                builder.append(ALPHABET[((twoBytes >> 12) & 0x3F)]);
                builder.append(ALPHABET[((twoBytes >> 6) & 0x3F)]);
                builder.append("=");
            } else if (k == i - 1) {
                int m = (data[k] & 0xFF) << 16;
                builder.append(ALPHABET[((m >> 18) & 0x3F)]);
                builder.append(ALPHABET[((m >> 12) & 0x3F)]);
                builder.append("==");
            }
            break;
        }
        return builder.toString();
    }

}
