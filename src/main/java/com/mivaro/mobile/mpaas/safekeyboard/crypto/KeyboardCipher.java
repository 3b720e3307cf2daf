package com.mivaro.mobile.mpaas.safekeyboard.crypto;

/**
 * Encrypts each typed key under a per-input random key, so that only ciphertext is kept in memory.
 */
public interface KeyboardCipher {
    String generateRandomPass();

    String encrypt(String key, String plainText);

    String decrypt(String key, String cipherText);
}
