// Stands in for the store back end's encryption of book passwords: the passphrase format of
// CryptoJS.AES.encrypt (OpenSSL "Salted__" + 8-byte salt, key and IV from the passphrase and salt
// by EVP_BytesToKey with MD5, AES-256-CBC with PKCS#7 padding, Base64), which the app's
// decryptMessage(..) reverses in its aes.js with the first dot-separated part of the NAS token.
package storeserver;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoJsAes {

    private static final byte[] SALTED = "Salted__".getBytes(StandardCharsets.US_ASCII);

    private CryptoJsAes() {
    }

    public static String encrypt(String plainText, String passphrase) throws GeneralSecurityException {
        byte[] salt = new byte[8];
        new SecureRandom().nextBytes(salt);
        byte[][] keyAndIv = keyAndIv(passphrase.getBytes(StandardCharsets.UTF_8), salt);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyAndIv[0], "AES"), new IvParameterSpec(keyAndIv[1]));
        byte[] cipherText = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[SALTED.length + salt.length + cipherText.length];
        System.arraycopy(SALTED, 0, out, 0, SALTED.length);
        System.arraycopy(salt, 0, out, SALTED.length, salt.length);
        System.arraycopy(cipherText, 0, out, SALTED.length + salt.length, cipherText.length);
        return Base64.getEncoder().encodeToString(out);
    }

    public static String decrypt(String encrypted, String passphrase) throws GeneralSecurityException {
        byte[] in = Base64.getDecoder().decode(encrypted);
        if (in.length < 16 || !Arrays.equals(Arrays.copyOfRange(in, 0, 8), SALTED)) {
            throw new GeneralSecurityException("not in the salted format");
        }
        byte[] salt = Arrays.copyOfRange(in, 8, 16);
        byte[][] keyAndIv = keyAndIv(passphrase.getBytes(StandardCharsets.UTF_8), salt);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyAndIv[0], "AES"), new IvParameterSpec(keyAndIv[1]));
        return new String(cipher.doFinal(Arrays.copyOfRange(in, 16, in.length)), StandardCharsets.UTF_8);
    }

    /** EVP_BytesToKey with MD5 and one round: 32 key bytes, then 16 IV bytes. */
    private static byte[][] keyAndIv(byte[] passphrase, byte[] salt) throws GeneralSecurityException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] derived = new byte[48];
        byte[] block = new byte[0];
        int filled = 0;
        while (filled < derived.length) {
            md5.reset();
            md5.update(block);
            md5.update(passphrase);
            md5.update(salt);
            block = md5.digest();
            int length = Math.min(block.length, derived.length - filled);
            System.arraycopy(block, 0, derived, filled, length);
            filled += length;
        }
        return new byte[][]{Arrays.copyOfRange(derived, 0, 32), Arrays.copyOfRange(derived, 32, 48)};
    }
}
