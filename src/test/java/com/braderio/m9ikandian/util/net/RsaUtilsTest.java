package com.braderio.m9ikandian.util.net;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

/**
 * Requests to the backend go out RSA-encrypted with its public key and then Base64 encoded; the
 * holder of the private key gets the text back.
 */
@RunWith(RobolectricTestRunner.class)
public class RsaUtilsTest {

    @Test
    public void encryptedBase64TextDecryptsBackWithThePrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        // Longer than one 117-byte block of a 1024-bit key.
        StringBuilder json = new StringBuilder("{\"deviceId\":\"127.0.0.5\",\"times\":[");
        for (int i = 0; i < 20; i++) {
            json.append(1500000000000L + i).append(',');
        }
        json.append("0]}");

        String sent = Base64Utils.encode(RsaUtils.encryptByPublicKey(json.toString().getBytes(), publicKey));

        byte[] cipherText = Base64Utils.decode(sent);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        StringBuilder plain = new StringBuilder();
        for (int offset = 0; offset < cipherText.length; offset += 128) {
            plain.append(new String(cipher.doFinal(cipherText, offset, 128)));
        }
        assertEquals(json.toString(), plain.toString());
    }
}
