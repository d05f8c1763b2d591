package com.soldafen.decal;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Content hash that names custom decal textures.
 *
 * <p>For every one of the 256 cells the hash input holds four bytes of ARGB and then one byte of
 * piece group. Fully transparent pixels are written as zero with group zero, and groups outside
 * 0..10 are written as zero. The input is hashed with SHA-256, and the first sixteen bytes of the
 * digest, written as lower-case hex, form the ID.
 *
 * <p>Changing any of this changes every ID.
 */
public final class DecalHash {
    public static final int SIZE = 16;
    public static final int PIXELS = SIZE * SIZE;
    private static final int HEX_LEN = 32;
    public static final String CUSTOM_PREFIX = "custom/";

    private DecalHash() {
    }

    public static String idFor(int[] pixels, byte[] groups) {
        return CUSTOM_PREFIX + of(pixels, groups);
    }

    public static String of(int[] pixels, byte[] groups) {
        // 256 cells of 5 bytes each gives a 1280-byte input.
        byte[] feed = new byte[PIXELS * 5];
        int p = 0;
        for (int i = 0; i < PIXELS; i++) {
            // Missing cells hash as transparent, and entries past 256 are ignored.
            int argb = i < pixels.length ? pixels[i] : 0;

            int a = (argb >>> 24) & 0xFF;
            // Colour bits of transparent pixels are zeroed so they never change the ID.
            if (a == 0) {
                argb = 0;
            }

            feed[p++] = (byte) (argb >>> 24);
            feed[p++] = (byte) (argb >>> 16);
            feed[p++] = (byte) (argb >>> 8);
            feed[p++] = (byte) argb;

            byte group = a != 0 && groups != null && i < groups.length ? groups[i] : 0;
            if (group < 0 || group > DecalInstance.MAX_GROUPS) {
                group = 0;
            }
            feed[p++] = group;
        }
        // SHA-256 yields 32 bytes, or 64 hex characters. Keeping 32 characters keeps the first 16
        // bytes.
        return hex(sha256(feed)).substring(0, HEX_LEN);
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 unavailable", e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Character.forDigit with radix 16 gives lower-case letters, which the ID format
            // relies on.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
