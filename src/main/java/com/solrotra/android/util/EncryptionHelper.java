/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS7 padding, using two static
 * ciphers built on first use. The 16-byte key comes from a UUID string. The decrypt cipher takes
 * the IV that the encrypt cipher generated at init, so the pair matches within one process. The
 * String methods only convert between text and bytes through character sets, without the ciphers.
 */
package com.solrotra.android.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.security.AlgorithmParameters;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionHelper {
  private static final String TAG = "EncryptionHelper";
  private static Charset _charset = Charset.forName("US-ASCII");
  private static Charset _charset_decode = Charset.forName("UTF-8");
  private static Cipher _encryptCipher = null;
  private static Cipher _decryptCipher = null;

  private static void initCipher() {
    // Only the encrypt cipher is tested, because both ciphers are built together in this block.
    if (_encryptCipher == null) {
      String key = "00000000-0000-0000-0000-000000000000";

      UUID u = UUID.fromString(key);
      byte[] bukkit = new byte[16];
      ByteBuffer bb = ByteBuffer.wrap(bukkit);
      // The UUID's 128 bits fill the key in big-endian order: the most significant long goes into
      // bytes 0-7 and the least significant long into bytes 8-15.
      bb.putLong(0, u.getMostSignificantBits());
      bb.putLong(8, u.getLeastSignificantBits());

      try {
        SecretKeySpec sks = new SecretKeySpec(bukkit, "AES");
        _encryptCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        _encryptCipher.init(Cipher.ENCRYPT_MODE, sks);

        Log.v(TAG, "Encrypt Block Size:" + _encryptCipher.getBlockSize());
        AlgorithmParameters params = _encryptCipher.getParameters();
        // No IV was supplied to init, so the cipher chose one. It is read back here for the
        // decrypt side.
        byte[] iv = params.getParameterSpec(IvParameterSpec.class).getIV();

        sks = new SecretKeySpec(bukkit, "AES");
        _decryptCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        _decryptCipher.init(Cipher.DECRYPT_MODE, sks, new IvParameterSpec(iv));

        Log.v(TAG, "Decryption Block Size:" + _decryptCipher.getBlockSize());

      } catch (Exception e) {
        Log.e(TAG, "Unable to construct the cipher", e);
        // Any setup failure is logged and rethrown unchecked, so encryptBytes and decryptBytes
        // fail loudly instead of returning null.
        throw new UnsupportedOperationException();
      }
    }
  }

  public static byte[] encrypt(String text) {
    byte[] socureText;

    if (text == null) {
      socureText = null;
    } else {
      // Encodes with US-ASCII and returns null for null input.
      socureText = _charset.encode(text).array();
    }

    return socureText;
  }

  public static byte[] encryptBytes(byte[] bytes) {
    initCipher();

    byte[] securedBytes = null;

    try {
      // doFinal resets the cipher afterwards, so the shared instance can be reused. Errors are
      // logged and give a null result.
      securedBytes = _encryptCipher.doFinal(bytes);
    } catch (Exception e) {
      Log.e(TAG, "Unable to encrypt string", e);
    }

    return securedBytes;
  }

  public static byte[] decryptBytes(byte[] bytes) {
    initCipher();

    byte[] bites = null;
    try {
      bites = _decryptCipher.doFinal(bytes);
    } catch (Exception e) {
      Log.e(TAG, "Unable to encrypt string", e);
    }

    return bites;
  }

  public static String decrypt(byte[] securedText) {
    String text;

    if (securedText == null) {
      text = null;
    } else {
      // Decodes the bytes as UTF-8 text and returns null for null input.
      ByteBuffer bb = ByteBuffer.wrap(securedText);
      CharBuffer cb = _charset_decode.decode(bb);
      text = cb.toString();
    }

    return text;
  }
}
