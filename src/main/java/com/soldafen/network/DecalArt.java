package com.soldafen.network;

import com.soldafen.decal.DecalHash;
import com.soldafen.decal.DecalInstance;

import net.minecraft.network.FriendlyByteBuf;

/**
 * A decal's pixel art — a name, 16x16 RGB colours plus a per-pixel face-group layout (0-10). Its
 * identity is the fingerprint {@link #hash()} computed from the pixels and groups only (see
 * {@link DecalHash}), so the same art has the same identity on every machine whatever its name.
 *
 * <p>The arrays are defensive copies normalised to exactly 256 entries.
 */
public final class DecalArt {
    /**
     * The name is not part of hash(), so identical pixels and groups under two names share one
     * identity.
     */
    public final String name;

    /** RGB pixels, 16x16 (256 entries). */
    public final int[] pixels;

    /** Face-group per pixel, same layout; values 0-10. */
    public final byte[] groups;

    public DecalArt(String name, int[] pixels, byte[] groups) {
        this.name = name;
        this.pixels = normalisePixels(pixels);
        this.groups = normaliseGroups(groups);
    }

    /** The content fingerprint of this art ({@link DecalHash#of}) — its identity on every machine. */
    public String hash() {
        return DecalHash.of(pixels, groups);
    }

    /**
     * Wire layout is the name (at most 64 chars), then 256 ints (1024 bytes), then 256 group
     * bytes. This relies on the constructor guaranteeing exactly 256 entries in both arrays.
     */
    public void write(FriendlyByteBuf buf) {
        buf.m_130072_(name, 64);
        for (int i = 0; i < DecalHash.PIXELS; i++) buf.writeInt(pixels[i]);
        buf.writeBytes(groups);
    }

    /**
     * Must mirror write() field for field. The constructor clamps groups again, so a received 11
     * or -3 becomes 0.
     */
    public static DecalArt read(FriendlyByteBuf buf) {
        String name = buf.m_130136_(64);
        int[] pixels = new int[DecalHash.PIXELS];
        for (int i = 0; i < DecalHash.PIXELS; i++) pixels[i] = buf.readInt();
        byte[] groups = new byte[DecalHash.PIXELS];
        buf.readBytes(groups);
        return new DecalArt(name, pixels, groups);
    }

    /** Defensive copy resized to exactly 256 pixels. */
    private static int[] normalisePixels(int[] pixels) {
        int[] out = new int[DecalHash.PIXELS];
        // Null or short input leaves the rest as 0, and longer input is cut at 256. For example,
        // 100 pixels give 156 trailing zeros.
        if (pixels != null) System.arraycopy(pixels, 0, out, 0, Math.min(pixels.length, DecalHash.PIXELS));
        return out;
    }

    /** Defensive copy resized to exactly 256 entries; values outside 0-10 are reset to 0. */
    private static byte[] normaliseGroups(byte[] groups) {
        byte[] out = new byte[DecalHash.PIXELS];
        if (groups != null) System.arraycopy(groups, 0, out, 0, Math.min(groups.length, DecalHash.PIXELS));
        for (int i = 0; i < out.length; i++) if (out[i] < 0 || out[i] > DecalInstance.MAX_GROUPS) out[i] = 0;
        return out;
    }
}
