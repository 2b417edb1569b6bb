/*
 * Decrypts a Base64 string with a key derived from a passphrase: the passphrase, the salt and the
 * iteration count feed PBEWithMD5AndDES, and the plaintext bytes are read as UTF-8. Each call
 * rebuilds the key and cipher, so the cipher field only holds the one from the latest call.
 */
package com.elterel.taiapp.instances;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class Decryptor {
    // placeholder salt; must match the salt used when the data was encrypted
    byte[] salt = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
    int iterationCount = 19;

    Cipher cipher;

    public String decrypt(String passPhrase, String base64EncodedEncryptedString) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        KeySpec keySpec = new PBEKeySpec(passPhrase.toCharArray(), salt, iterationCount);
        SecretKey key = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(keySpec);
        // Salt and iteration count are passed again here because the cipher takes them from this
        // parameter spec when initialised.
        AlgorithmParameterSpec paramSpec = new PBEParameterSpec(salt, iterationCount);
        cipher = Cipher.getInstance(key.getAlgorithm());
        cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
        byte[] enc = new codec.Base64Decoder().decode(base64EncodedEncryptedString);
        // A passphrase or salt that differs from the one used to encrypt usually makes doFinal
        // throw BadPaddingException.
        byte[] decrypted = cipher.doFinal(enc);
        // Bytes that are not valid UTF-8 are replaced with substitute characters rather than
        // rejected.
        return new String(decrypted, "UTF-8");
    }
}
