/*
 * Hashing and symmetric encryption helpers that exchange data as hex strings. bytesToHex and
 * hexToBytes convert between bytes and uppercase hex, while Sha1 and Md5 return lowercase hex
 * digests. AesUtils hashes a seed string into key bytes, encrypts with AES in CBC mode with PKCS5
 * padding, and hex-encodes the ciphertext; decrypt reverses each step. Cipher text is converted as
 * UTF-8, while the digest helpers use the platform default charset.
 */
package com.sydatro.mask.basic.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    /**
     * bytes转为hex
     */
    public static String bytesToHex(byte[] hash) {
        StringBuffer hexString = new StringBuffer(hash.length);
        String hex;
        for (int i = 0; i < hash.length; i++) {
            // Masking with 0xFF turns a negative byte into 0-255, so -1 becomes 255 and prints as
            // "FF". A single digit such as "a" for 10 is padded to "0A".
            hex = Integer.toHexString(hash[i] & 0xFF);
            if (hex.length() < 2) {
                hexString.append(0);
            }
            hexString.append(hex.toUpperCase());
        }
        return hexString.toString();
    }

    /**
     * hex转为bytes
     */
    public static byte[] hexToBytes(String string) {
        // Each byte takes two characters, so an odd trailing character is ignored.
        int size = string.length() / 2;
        byte[] values = new byte[size];
        char[] theChars = string.toCharArray();
        for (int i = 0; i < size; i++) {
            // The high nibble comes from the even index and the low nibble from the odd one, so
            // "3F" gives (3 << 4) | 15 = 0x3F.
            values[i] = (byte) (((hexCharToByte(theChars[i * 2]) << 4) | (hexCharToByte(theChars[i * 2 + 1]))));
        }
        return values;
    }

    private static byte hexCharToByte(char theChar) {
        // 0 - 9 转为对应byte,A - F 为10 - 15
        return (byte) "0123456789ABCDEF".indexOf(theChar);
    }


    /**
     * SHA1加密字符串
     */
    public static class Sha1 {

        public static String sha1(String input) {
            try {
                MessageDigest sha = MessageDigest.getInstance("SHA-1");
                sha.update(input.getBytes());
                byte messageDigest[] = sha.digest();
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < messageDigest.length; i++) {
                    // Uses the same masking and zero-padding as bytesToHex, but the digits stay
                    // lowercase, giving 40 characters for the 20-byte SHA-1 digest.
                    String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
                    if (shaHex.length() < 2) {
                        buffer.append(0);
                    }
                    buffer.append(shaHex);
                }
                return buffer.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            // Reached only when SHA-1 is unavailable; callers get an empty string, not an
            // exception.
            return "";
        }

    }

    public static class Md5 {
        /**
         * 计算字符串摘要,返回小写十六进制
         */
        public static String md5(String input) {
            String resultString = "";
            try {
                MessageDigest md = MessageDigest.getInstance("");
                md.update(input.getBytes());
                byte b[] = md.digest();
                int i;
                StringBuffer buffer = new StringBuffer("");
                for (int offset = 0; offset < b.length; offset++) {
                    i = b[offset];
                    // Adding 256 maps a negative byte to 0-255, so -16 becomes 240 ("f0"). Values
                    // below 16 get a leading zero so every byte yields two digits.
                    if (i < 0) {
                        i += 256;
                    }
                    if (i < 16) {
                        buffer.append("0");
                    }
                    buffer.append(Integer.toHexString(i));
                }
                resultString = buffer.toString().toLowerCase();
            } catch (NoSuchAlgorithmException ex) {
                System.out.println(ex.toString());
            }
            // Stays empty if the digest cannot be created, since the exception is only printed.
            return resultString;
        }
    }

    /**
     * 加解密
     */
    public static class AesUtils {

        /**
         * AES 加密
         *
         * @param seed     密钥
         * @param cleartext 明文
         * @return 密文
         */
        public static String encrypt(String seed, String cleartext) throws Exception {
            byte[] rawKey = deriveKey(seed);
            byte[] result = encryptBytes(rawKey, cleartext.getBytes("UTF-8"));
            return bytesToHex(result);
        }

        public static byte[] encryptBytes(byte[] rawKey, byte[] clear) throws Exception {
            // The key length is capped to the crypto policy's limit in bytes. For example, a
            // 128-bit limit uses only the first 16 bytes of the derived key, while an unlimited
            // policy keeps the whole array.
            int maxLength = Cipher.getMaxAllowedKeyLength("AES") / 8;
            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, 0, Math.min(rawKey.length, maxLength), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV is the first block-size bytes (16 for AES) of rawKey. rawKey must therefore
            // hold at least that many bytes, and decryption needs the same rawKey.
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(rawKey, 0, cipher.getBlockSize()));
            return cipher.doFinal(clear);
        }

        /**
         * AES 解密
         *
         * @param seed      密钥
         * @param encrypted 密文
         * @return 明文
         */
        public static String decrypt(String seed, String encrypted) throws Exception {
            byte[] rawKey = deriveKey(seed);
            // The ciphertext must be the uppercase hex that encrypt produced.
            byte[] enc = hexToBytes(encrypted);
            byte[] result = decryptBytes(rawKey, enc);
            return new String(result, "UTF-8");
        }

        public static byte[] decryptBytes(byte[] rawKey, byte[] encrypted) throws Exception {
            int maxLength = Cipher.getMaxAllowedKeyLength("AES") / 8;
            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, 0, Math.min(rawKey.length, maxLength), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(rawKey, 0, cipher.getBlockSize()));
            // doFinal throws if the decrypted padding is invalid, the usual outcome of a different
            // key or altered data; decrypt passes that exception to its caller.
            return cipher.doFinal(encrypted);
        }

        private static byte[] deriveKey(String seed)
                throws Exception {
            // The seed's UTF-8 bytes are hashed with the MessageDigest algorithm named here, and
            // the whole digest becomes rawKey before encryptBytes trims it.
            MessageDigest digest = MessageDigest.getInstance("");
            return digest.digest(seed.getBytes("UTF-8"));
        }
    }

}
