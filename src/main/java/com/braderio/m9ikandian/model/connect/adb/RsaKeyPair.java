package com.braderio.m9ikandian.model.connect.adb;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * The phone's ADB key: a 2048-bit RSA pair kept in two files (PKCS#8 private, X.509 public). It
 * answers the TV's AUTH token with a signature and gives the public key in ADB's own format.
 */
public class RsaKeyPair {

    private static final int KEY_BITS = 2048;
    private static final int KEY_WORDS = KEY_BITS / 32;

    /** DER prefix of a SHA-1 DigestInfo; ADB's token takes the digest's place. */
    private static final byte[] SHA1_DIGEST_INFO = {
            0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14};

    private final PrivateKey privateKey;
    private final PublicKey publicKey;

    private RsaKeyPair(PrivateKey privateKey, PublicKey publicKey) {
        this.privateKey = privateKey;
        this.publicKey = publicKey;
    }

    public static RsaKeyPair load(File privateKeyFile, File publicKeyFile)
            throws NoSuchAlgorithmException, InvalidKeySpecException, IOException {
        KeyFactory factory = KeyFactory.getInstance("RSA");
        PrivateKey priv = factory.generatePrivate(new PKCS8EncodedKeySpec(readFile(privateKeyFile)));
        PublicKey pub = factory.generatePublic(new X509EncodedKeySpec(readFile(publicKeyFile)));
        return new RsaKeyPair(priv, pub);
    }

    public static RsaKeyPair generate() throws NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(KEY_BITS);
        KeyPair pair = generator.genKeyPair();
        return new RsaKeyPair(pair.getPrivate(), pair.getPublic());
    }

    public void save(File privateKeyFile, File publicKeyFile) throws IOException {
        writeFile(privateKeyFile, privateKey.getEncoded());
        writeFile(publicKeyFile, publicKey.getEncoded());
    }

    /**
     * The signature of an AUTH token: PKCS#1 v1.5 with the token in place of a SHA-1 digest.
     */
    public byte[] signToken(byte[] token) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);
        cipher.update(SHA1_DIGEST_INFO);
        return cipher.doFinal(token);
    }

    /**
     * The public key as ADB sends it in AUTH RSAPUBLICKEY: Base64 of (word count, -1/n mod 2^32,
     * n, R^2 mod n, e), little-endian, then " unknown@unknown" and a NUL.
     */
    public byte[] getPublicKeyPayload() throws IOException {
        RSAPublicKey key = (RSAPublicKey) publicKey;
        BigInteger r32 = BigInteger.ZERO.setBit(32);
        BigInteger n = key.getModulus();
        BigInteger rr = BigInteger.ZERO.setBit(KEY_WORDS * 32).modPow(BigInteger.valueOf(2), n);
        BigInteger n0inv = n.remainder(r32).modInverse(r32);

        ByteBuffer buffer = ByteBuffer.allocate(4 + 4 + KEY_WORDS * 4 * 2 + 4).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(KEY_WORDS);
        buffer.putInt(n0inv.negate().intValue());
        BigInteger rest = n;
        for (int i = 0; i < KEY_WORDS; i++) {
            BigInteger[] parts = rest.divideAndRemainder(r32);
            rest = parts[0];
            buffer.putInt(parts[1].intValue());
        }
        rest = rr;
        for (int i = 0; i < KEY_WORDS; i++) {
            BigInteger[] parts = rest.divideAndRemainder(r32);
            rest = parts[0];
            buffer.putInt(parts[1].intValue());
        }
        buffer.putInt(key.getPublicExponent().intValue());
        String text = Base64.encodeToString(buffer.array(), Base64.NO_WRAP) + " unknown@unknown";
        byte[] chars = text.getBytes("UTF-8");
        byte[] payload = new byte[chars.length + 1];
        System.arraycopy(chars, 0, payload, 0, chars.length);
        return payload;
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } finally {
            in.close();
        }
    }

    private static void writeFile(File file, byte[] data) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
