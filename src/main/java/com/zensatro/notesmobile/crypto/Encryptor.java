/*
 * Encrypts a file with a password and writes the result only when that exact encrypted output has
 * not been written before. encryptFile reads the input, encrypts it with Blowfish keyed by the
 * password bytes, and hashes the output as MD5 hex. registerMd5 keeps every hash in a string set
 * in the default shared preferences and refuses one already present. If writing then fails,
 * writeFile removes the hash again so the same output can be written on a later call.
 */
package com.zensatro.notesmobile.crypto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Object for file encryption.
 */
public class Encryptor {

    private final Context context;
    /**
     * Used both as the key algorithm and as the Cipher transformation, so the cipher's default
     * mode and padding apply.
     */
    private String algorithm = "Blowfish";

    public Encryptor(Context context) {
        this.context = context;
    }

    /**
     * Encrypts the content of an input file using the provided password.
     * The output file is only written if the MD5 of the encrypted data has not been registered before.
     *
     * @param password         password
     * @param inputFile        input file path
     * @param outputFile       encrypted file path
     */
    @SuppressLint("TrulyRandom")
    public void encryptFile(String password, String inputFile, String outputFile) {

        byte[] scrt;
        try {
            // The password bytes in the ISO-8859-2 charset are the key material itself; no key
            // derivation is done.
            scrt = password.getBytes("ISO-8859-2");
            final SecretKeySpec sks = new SecretKeySpec(scrt, algorithm);
            final Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, sks);
            // The whole file is read into memory and encrypted in one doFinal call.
            final byte[] output = cipher.doFinal(readFile(inputFile));

            // The output file is written only when the hash is new, so the same encrypted bytes
            // are written once at most.
            if (registerMd5(md5Hex(output))) {
                writeFile(outputFile, output);
            }

        } catch (final Exception e) {
            System.out.println("Error during data encryption.");
        }
    }


    /** Stores the hash in the preferences; returns false if it was already stored. */
    private boolean registerMd5(final String key) {
        // Returns true for a null key without storing anything.
        Log.i("EncryptionManager", "> checkMd5");
        Log.d("EncryptionManager", "..... md5 = " + (key != null ? key : "null"));
        if (key != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The stored set is copied into a new HashSet, because Android requires that the set
            // returned by getStringSet is not modified.
            Set<String> md5s = new HashSet<String>(prefs.getStringSet("sharedPref:inkCollectionMd5", new HashSet<String>()));

            if (md5s.contains(key)) {
                return false;
            }

            md5s.add(key);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putStringSet("sharedPref:inkCollectionMd5", md5s);
            // commit writes synchronously, so the hash is stored before encryptFile writes the
            // file.
            editor.commit();
        }

        return true;
    }


    /**
     * Encode the data to md5 with hex type.
     *
     * @param data the data to hash
     * @return hash code hex type
     */
    public String md5Hex(byte[] data) {
        MessageDigest digest = null;

        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsae) {
            System.out.println("Exception while encrypting to md5");
            nsae.printStackTrace();
        }

        // Create Hex String
        digest.update(data);
        final byte[] md5Byte = digest.digest();
        // Signum 1 makes the 16 digest bytes count as a positive number even when the first byte
        // has its high bit set.
        final BigInteger bigInt = new BigInteger(1, md5Byte);
        String md5Hex = bigInt.toString(16);

        // toString(16) drops leading zeros. For example, a digest whose first byte is 0x00 gives
        // 30 hex digits, so two zeros are added here to reach the fixed 32.
        while (md5Hex.length() < 32) {
            md5Hex = "0" + md5Hex;
        }

        return md5Hex;
    }

    /****************** Private Methods ***************/

    private byte[] readFile(final String filename) {
        try {
            final File file = new File(filename);
            // The buffer is sized from the file's length at this moment; null is returned if
            // anything fails.
            final byte[] data = new byte[(int) file.length()];
            final FileInputStream inf = new FileInputStream(filename);
            inf.read(data);
            inf.close();
            return data;
        } catch (final Exception e) {
            System.out.println("Error during the file read: " + e.getMessage());
        }
        return null;
    }

    private void writeFile(final String filename, final byte[] data) {
        try {
            final FileOutputStream of = new FileOutputStream(filename);
            try {
                of.write(data);
            } finally {
                of.close();
            }
        } catch (final Exception e) {
            System.out.println("Error during the file save: " + e.getMessage());
            // The hash is removed when the write fails, so a later call with the same output can
            // try again.
            unregisterMd5(md5Hex(data));
        }
    }

    private void unregisterMd5(final String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> md5s = new HashSet<String>(prefs.getStringSet("sharedPref:inkCollectionMd5", new HashSet<String>()));
        md5s.remove(key);
        // Works on a copy of the stored set and commits the smaller set.
        prefs.edit().putStringSet("sharedPref:inkCollectionMd5", md5s).commit();
    }

}
