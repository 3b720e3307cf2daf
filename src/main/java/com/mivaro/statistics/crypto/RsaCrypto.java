/*
 * RSA with PKCS#1 padding, splitting data longer than one block into chunks. Keys arrive as base64
 * strings and are parsed again on every call: encrypt takes an X.509 public key and decrypt a
 * PKCS#8 private key. Encryption cuts plaintext into chunks of at most maxEncryptBlock bytes and
 * concatenates the cipher blocks. Decryption cuts ciphertext into blockSize pieces and
 * concatenates the plaintexts, so both sizes must fit the key for a round trip to work.
 */
package com.mivaro.statistics.crypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密工具类<br>
 * 数据超过单块长度时分块处理<br>
 */
public final class RsaCrypto extends BaseCrypto {
    /**
     * 单次加密的最大字节数
     */
    public final int maxEncryptBlock = 117;
    /**
     * 单次解密的块大小
     */
    public final int blockSize = 128;

    public RsaCrypto() {
    }

    /** 将base64编码后的公钥字符串转成PublicKey实例 */
     public static PublicKey parsePublicKey(String publicKey) throws Exception {
            // Decodes with Android Base64, then parses X.509 SubjectPublicKeyInfo. The three
            // caught failure kinds become plain Exceptions whose messages read "no such
            // algorithm", "public key invalid" and "public key data empty".
            try{
                byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
                X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                return keyFactory.generatePublic(x509EncodedKeySpec);
            } catch(NoSuchAlgorithmException e) {
                throw new Exception("无此算法");
            } catch(InvalidKeySpecException e) {
                throw new Exception("公钥非法");
            } catch(NullPointerException e) {
                throw new Exception("公钥数据为空");
            }
        }

    /** 将base64编码后的私钥字符串转成PrivateKey实例 */
    public static PrivateKey parsePrivateKey(String privateKey) throws Exception {
        // Same steps as parsePublicKey, but reads a PKCS#8 private key and reports failures with
        // private-key messages.
        try {
            byte[] keyBytes = Base64.decode(privateKey, Base64.DEFAULT);
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePrivate(pkcs8KeySpec);
        } catch(NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch(InvalidKeySpecException e) {
            throw new Exception("私钥非法");
        } catch(NullPointerException e) {
            throw new Exception("私钥数据为空");
        }
    }

    public static RsaCrypto instance;

    public static RsaCrypto getInstance() {
        if (instance == null) {
            synchronized (RsaCrypto.class) {
                if (instance == null) {
                    instance = new RsaCrypto();
                }
            }
        }
        return instance;
    }

    @Override
    public final byte[] decrypt(byte[] data, String privateKeyStr) throws Exception {
        PrivateKey privateKey = parsePrivateKey(privateKeyStr);
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        // doFinal resets the cipher to this initialized state, so one cipher serves every chunk of
        // the loop below.
        cipher.init(Cipher.DECRYPT_MODE, privateKey);

        // Input shorter than one block is decrypted in a single call. Exactly 128 bytes goes
        // through the loop, which makes one pass with the same result.
        if (data.length < blockSize) {
            return cipher.doFinal(data);
        } else {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int length = data.length;
            int offset = 0;
            for (int i = 0; ; i++) {
                int rest = length - offset;
                if (rest <= 0) {
                    break;
                }
                byte[] cache;
                if (rest > blockSize) {
                    cache = cipher.doFinal(data, offset, blockSize);
                } else {
                    cache = cipher.doFinal(data, offset, rest);
                }
                out.write(cache, 0, cache.length);
                // The offset is recomputed from the chunk count, not added to. Example: 384 bytes
                // gives chunks at offsets 0, 128 and 256; after that rest is 0 and the loop ends.
                offset = (i + 1) * blockSize;
            }
            byte[] result = out.toByteArray();
            out.close();
            return result;
        }
    }


    @Override
    public final byte[] encrypt(byte[] data, String publicKeyStr) throws Exception {
        PublicKey publicKey = parsePublicKey(publicKeyStr);
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // 117 is 128 minus the 11 bytes that PKCS#1 v1.5 padding adds, so each chunk fills one
        // 128-byte cipher block when the key modulus is 128 bytes.
        if (data.length < maxEncryptBlock) {
            return cipher.doFinal(data);
        } else {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int length = data.length;
            int offset = 0;
            for (int i = 0; ; i++) {
                int rest = length - offset;
                if (rest <= 0) {
                    break;
                }
                byte[] cache;
                if (rest > maxEncryptBlock) {
                    cache = cipher.doFinal(data, offset, maxEncryptBlock);
                } else {
                    cache = cipher.doFinal(data, offset, rest);
                }
                out.write(cache, 0, cache.length);
                // Example: 300 bytes of input are encrypted as chunks of 117, 117 and 66 bytes.
                // That gives three blocks and 384 bytes of output, which decrypt splits back at
                // 128-byte boundaries.
                offset = (i + 1) * maxEncryptBlock;
            }
            byte[] result = out.toByteArray();
            out.close();
            return result;
        }
    }

}
