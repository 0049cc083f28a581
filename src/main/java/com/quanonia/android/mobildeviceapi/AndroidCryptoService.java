package com.quanonia.android.mobildeviceapi;

import com.quanonia.core.abstracts.CryptoServiceException;
import com.quanonia.core.abstracts.ICryptoService;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Files at rest (photos, thumbnails, sync packages, request and dump files) are written through
 * AES in CTR mode: decrypting gives back the exact bytes. The key is the first 16 bytes of SHA-256
 * of the given key bytes (a GUID part or a file path); each stream starts with its own random
 * 16-byte IV, so no two files share a keystream. Created before the API instance is registered,
 * so it uses no MobileDeviceAPI.
 */
public class AndroidCryptoService implements ICryptoService {
    private static final String TRANSFORMATION = "AES/CTR/NoPadding";

    public AndroidCryptoService() {
    }

    /**
     * Closing the returned stream finishes the cipher and closes ostream.
     */
    @Override
    public OutputStream getEncryptedStream(OutputStream ostream, byte[] key) {
        byte[] rgbyteIv = new byte[16];
        new SecureRandom().nextBytes(rgbyteIv);
        try {
            ostream.write(rgbyteIv);
        } catch (IOException e) {
            throw new CryptoServiceException("Cannot write the IV: " + e);
        }
        return new CipherOutputStream(ostream, cipherGet(Cipher.ENCRYPT_MODE, key, rgbyteIv));
    }

    @Override
    public InputStream getDecryptedStream(InputStream istream, byte[] key) {
        byte[] rgbyteIv = new byte[16];
        try {
            new DataInputStream(istream).readFully(rgbyteIv);
        } catch (IOException e) {
            throw new CryptoServiceException("Cannot read the IV: " + e);
        }
        return new CipherInputStream(istream, cipherGet(Cipher.DECRYPT_MODE, key, rgbyteIv));
    }

    @Override
    public byte[] getSHA1Hash(byte[] bytes) {
        return digest("SHA-1", bytes);
    }

    private static Cipher cipherGet(int mode, byte[] key, byte[] rgbyteIv) {
        byte[] rgbyteDerived = digest("SHA-256", key);
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(Arrays.copyOfRange(rgbyteDerived, 0, 16), "AES"),
                    new IvParameterSpec(rgbyteIv));
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new CryptoServiceException("Cannot create cipher " + TRANSFORMATION + ": " + e);
        }
    }

    private static byte[] digest(String algorithm, byte[] bytes) {
        try {
            return MessageDigest.getInstance(algorithm).digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoServiceException("No " + algorithm + " digest: " + e);
        }
    }
}
