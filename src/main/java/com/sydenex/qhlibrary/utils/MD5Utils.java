/*
 * Hashes a string with MD5 and returns the 32-character lowercase hex digest, or an empty string
 * if the MD5 algorithm cannot be obtained.
 */
package com.sydenex.qhlibrary.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    /**
     * MD5加密
     */
    public static String MD5(String str) {

        String md5 = "";
        try {
            MessageDigest digest = MessageDigest
                    .getInstance("MD5");
            // getBytes() uses the platform default charset, so the digest of non-ASCII text
            // depends on that charset.
            digest.update(str.getBytes());
            byte[] messageDigest = digest.digest();

            StringBuffer hexString = new StringBuffer("");

            for (int i = 0; i < messageDigest.length; i++) {
                int number = messageDigest[i];
                // Java bytes are signed, so a byte of -1 becomes 255 before it is formatted.
                if (number < 0)
                    number += 256;
                // Padding keeps two characters per byte, so 10 becomes "0a" and not "a".
                if (number < 16)
                    hexString.append("0");
                hexString.append(Integer.toHexString(number));

                // 0-15每个字符补0
            }
            md5 = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            System.out.println(e);
        }

        return md5;
    }
}
