/*
 * Converts strings to and from percent-escaped byte text in a named charset. encode writes every
 * byte as '%' plus two uppercase hex digits, and decode reads such triples back into bytes and
 * rebuilds the string. An unsupported charset produces an empty string instead of an exception.
 */
package com.dalvolin;

import java.io.UnsupportedEncodingException;

public class CharEncoding {
    public static String encode(String data, String charset) {
        StringBuilder strReult = new StringBuilder();
        try {
            byte[] bData = data.getBytes(charset);
            for (final byte aBData : bData) {
                // A negative byte formats as its low two hex digits; for example 'é' in UTF-8 is
                // the bytes C3 A9, which gives "%C3%A9".
                String hex = String.format("%02x", aBData);
                strReult.append("%").append(hex.toUpperCase());
            }
        } catch (UnsupportedEncodingException ignored) {
        }
        return strReult.toString();

    }

    public static String decode(String data, String charset) {
        // Sized at one byte per three characters, and each %XX group writes to index i/3; for
        // example "%41%42" has length 6, giving bytes 0x41 and 0x42 and the string "AB".
        byte[] bData = new byte[data.length() / 3];
        int i = 0;

        while (i < data.length()) {
            String str = data.substring(i);
            int nPos = str.indexOf("%");
            if (nPos == 0) {
                String strHex = data.substring(i + 1, i + 3);
                bData[i / 3] = (byte) Integer.parseInt(strHex, 16);
                i += 3;
            } else if (nPos < 0) {
                // no further encoded bytes
                break;
            } else {
                // Plain characters before the next '%' are skipped over and contribute no byte.
                i += nPos;
            }
        }

        String strReult = "";
        try {
            strReult = new String(bData, charset);
        } catch (UnsupportedEncodingException ignored) {
        }

        return strReult;
    }

    /**
     * Encodes and then decodes with the same charset, so characters that charset cannot represent
     * come back as replacements.
     */
    public static String changeCharset(String data, String charset) {
        String strResult;
        byte[] bData;
        try {
            bData = data.getBytes(charset);
            strResult = new String(bData, charset);

        } catch (final UnsupportedEncodingException ignored) {
            strResult = "";
        }
        return strResult;
    }

}
