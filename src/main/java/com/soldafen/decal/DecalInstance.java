/*
 * Holds one applied decal's per-block state and moves it between tags and network buffers. The
 * per-group arrays stay null until a setter first writes to one, which lets save and writeList
 * skip them, while the getters return defaults (COLOR_UNSET, opacity 1, emission 0) for as long as
 * they are null. Group opacity and emission travel as 0..255 ints through packUnits and
 * unpackUnits, so a round trip rounds them to steps of 1/255. Arrays that are loaded or received
 * are always resized to MAX_GROUPS, and sanitise uses the DecalTypes registry to clamp variants.
 */
package com.soldafen.decal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;

/**
 * One applied decal: a reference to a {@link DecalType} plus the per-block state the player set on it -
 * which variant, how transparent it is, which faces show it, and per-group colour, opacity and emission.
 */
public final class DecalInstance {
    private static final String KEY_ID = "Id";
    private static final String KEY_VARIANT = "Variant";
    private static final String KEY_OPACITY = "Opacity";
    private static final String KEY_FACES = "Faces";
    private static final String KEY_GROUP_COLORS = "GroupColors";
    private static final String KEY_GROUP_OPACITY = "GroupOpacity";
    private static final String KEY_GROUP_EMISSION = "GroupEmission";
    /**
     * Sets the length of every per-group array, so valid group indices are 0..9.
     */
    public static final int MAX_GROUPS = 10;
    /**
     * Six bits, one per face index 0..5; a set bit means that face shows the decal.
     */
    public static final int ALL_FACES = 0b111111;
    /**
     * Marks a group with no chosen colour; setGroupColor keeps only 24 bits, so a stored colour
     * can never equal -1.
     */
    public static final int COLOR_UNSET = -1;

    public final String typeId;
    private int variant;
    private float opacity;
    /**
     * All faces is the default, and it is also the value that save leaves out of the tag.
     */
    private int faceMask = ALL_FACES;
    private int[] groupColors;
    private float[] groupOpacity;
    private float[] groupEmission;
    public static final String NBT_KEY = "Decals";
    public static final int NBT_TYPE_COMPOUND = 10;

    public DecalInstance(String typeId, int variant, float opacity) {
        this.typeId = typeId;
        this.variant = variant;
        // The variant is not checked here; sanitise or cycleVariant bring it into range.
        this.opacity = clampUnit(opacity);
    }

    public DecalInstance(String typeId) {
        this(typeId, 0, 1.0f);
    }

    public DecalType type() {
        return DecalTypes.byId(typeId);
    }

    public int variant() {
        return variant;
    }

    public void setVariant(int variant) {
        this.variant = variant;
    }

    /** Steps to the next variant, wrapping around. */
    public void cycleVariant() {
        DecalType type = type();
        int count = type != null ? type.variantCount() : 1;
        // Example: with 3 variants, variant 2 wraps to 0. An unregistered type counts as 1
        // variant, so the result is always 0, and Math.max guards a type with zero variants
        // against a modulo by zero.
        variant = (variant + 1) % Math.max(1, count);
    }

    public float opacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = clampUnit(opacity);
    }

    public int faceMask() { return faceMask; }
    public boolean showsFace(int faceIndex) { return (faceMask & (1 << faceIndex)) != 0; }
    /**
     * XOR flips only the bit for this face and leaves the other faces as they are.
     */
    public void toggleFace(int faceIndex) { faceMask ^= (1 << faceIndex); }
    /**
     * Bits above the sixth face are dropped.
     */
    public void setFaceMask(int mask) { this.faceMask = mask & ALL_FACES; }

    public int groupColor(int group) {
        // COLOR_UNSET comes back both for an out-of-range group and before any colour has been
        // set.
        return groupColors == null || group < 0 || group >= MAX_GROUPS ? COLOR_UNSET : groupColors[group];
    }

    public void setGroupColor(int group, int rgb) {
        if (group < 0 || group >= MAX_GROUPS) return;
        if (groupColors == null) {
            // The array is created on the first write, with every slot set to unset so the other
            // groups do not read as black (0).
            groupColors = new int[MAX_GROUPS];
            Arrays.fill(groupColors, COLOR_UNSET);
        }
        // The alpha byte is dropped, so 0xFF3E6EA5 is stored as 0x3E6EA5.
        groupColors[group] = rgb & 0xFFFFFF;
    }

    public float groupOpacity(int group) {
        return groupOpacity == null || group < 0 || group >= MAX_GROUPS ? 1f : groupOpacity[group];
    }

    public void setGroupOpacity(int group, float value) {
        if (group < 0 || group >= MAX_GROUPS) return;
        // The slots are filled with 1 so groups the player never touched stay fully opaque.
        if (groupOpacity == null) { groupOpacity = new float[MAX_GROUPS]; Arrays.fill(groupOpacity, 1f); }
        groupOpacity[group] = clampUnit(value);
    }

    public float groupEmission(int group) {
        return groupEmission == null || group < 0 || group >= MAX_GROUPS ? 0f : groupEmission[group];
    }

    public void setGroupEmission(int group, float value) {
        if (group < 0 || group >= MAX_GROUPS) return;
        // Java fills a new float array with zeros, which matches the emission default of 0.
        if (groupEmission == null) groupEmission = new float[MAX_GROUPS];
        groupEmission[group] = clampUnit(value);
    }

    /**
     * The arrays are cloned so later edits to the copy leave this instance unchanged.
     */
    public DecalInstance copy() {
        DecalInstance copy = new DecalInstance(typeId, variant, opacity);
        copy.faceMask = faceMask;
        copy.groupColors = groupColors == null ? null : groupColors.clone();
        copy.groupOpacity = groupOpacity == null ? null : groupOpacity.clone();
        copy.groupEmission = groupEmission == null ? null : groupEmission.clone();
        return copy;
    }

    public static float clampOpacity(float value) {
        return Math.max(0.05f, Math.min(1.0f, value));
    }

    private static float clampUnit(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_(KEY_ID, typeId);
        tag.m_128405_(KEY_VARIANT, variant);
        tag.m_128350_(KEY_OPACITY, opacity);
        // Leaving the key out here works because load falls back to ALL_FACES when the key is
        // absent.
        if (faceMask != ALL_FACES) {
            tag.m_128405_(KEY_FACES, faceMask);
        }
        if (groupColors != null) {
            tag.m_128385_(KEY_GROUP_COLORS, groupColors.clone());
        }
        if (groupOpacity != null) {
            // Example: an opacity of 0.5 packs to round(127.5) = 128.
            tag.m_128385_(KEY_GROUP_OPACITY, packUnits(groupOpacity));
        }
        if (groupEmission != null) {
            tag.m_128385_(KEY_GROUP_EMISSION, packUnits(groupEmission));
        }
        return tag;
    }

    public static DecalInstance load(CompoundTag tag) {
        DecalInstance decal = new DecalInstance(
                tag.m_128461_(KEY_ID), tag.m_128451_(KEY_VARIANT), tag.m_128457_(KEY_OPACITY));
        // The stored mask is limited to six bits, so extra bits in a tag are ignored.
        decal.faceMask = tag.m_128441_(KEY_FACES) ? tag.m_128451_(KEY_FACES) & ALL_FACES : ALL_FACES;
        if (tag.m_128441_(KEY_GROUP_COLORS)) {
            // fit pads a short array with COLOR_UNSET and cuts off a long one; four stored colours
            // leave slots 4..9 unset.
            decal.groupColors = fit(tag.m_128465_(KEY_GROUP_COLORS), COLOR_UNSET);
        }
        if (tag.m_128441_(KEY_GROUP_OPACITY)) {
            // Slots missing from the stored array fall back to 1; a stored 128 reads back as about
            // 0.502.
            decal.groupOpacity = unpackUnits(tag.m_128465_(KEY_GROUP_OPACITY), 1f);
        }
        if (tag.m_128441_(KEY_GROUP_EMISSION)) {
            decal.groupEmission = unpackUnits(tag.m_128465_(KEY_GROUP_EMISSION), 0f);
        }
        return decal;
    }

    public static ListTag saveList(List<DecalInstance> decals) {
        ListTag list = new ListTag();
        for (DecalInstance decal : decals) {
            list.add(decal.save());
        }
        return list;
    }

    public static List<DecalInstance> loadList(ListTag list) {
        List<DecalInstance> out = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            out.add(load(list.m_128728_(i)));
        }
        return out;
    }

    /** Network encode. Opacity travels as a float. */
    public static void writeList(FriendlyByteBuf buf, List<DecalInstance> decals) {
        // The order of writes here must match the order of reads in readList field for field.
        buf.m_130130_(decals.size());
        for (DecalInstance decal : decals) {
            // The 64-character limit matches the one used when readList reads the id.
            buf.m_130072_(decal.typeId, 64);
            buf.m_130130_(decal.variant);
            buf.writeFloat(decal.opacity);
            buf.m_130130_(decal.faceMask);
            writeOptionalInts(buf, decal.groupColors);
            writeOptionalInts(buf, decal.groupOpacity == null ? null : packUnits(decal.groupOpacity));
            writeOptionalInts(buf, decal.groupEmission == null ? null : packUnits(decal.groupEmission));
        }
    }

    public static List<DecalInstance> readList(FriendlyByteBuf buf) {
        // At most 64 decals are read, however large the sent count is.
        int size = Math.min(buf.m_130242_(), 64);
        List<DecalInstance> out = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // Java evaluates arguments left to right, so id, variant and opacity are read in the
            // order writeList wrote them; the constructor then clamps opacity to 0..1.
            DecalInstance decal = new DecalInstance(buf.m_130136_(64), buf.m_130242_(), buf.readFloat());
            // setFaceMask drops any bits beyond the six faces.
            decal.setFaceMask(buf.m_130242_());
            int[] colors = readOptionalInts(buf);
            int[] opacity = readOptionalInts(buf);
            int[] emission = readOptionalInts(buf);
            // Received arrays are brought to MAX_GROUPS entries, just as load does, so the getters
            // can index any valid group.
            decal.groupColors = colors == null ? null : fit(colors, COLOR_UNSET);
            decal.groupOpacity = opacity == null ? null : unpackUnits(opacity, 1f);
            decal.groupEmission = emission == null ? null : unpackUnits(emission, 0f);
            out.add(decal);
        }
        return out;
    }

    private static void writeOptionalInts(FriendlyByteBuf buf, int[] values) {
        // The flag goes first so that a null array survives the trip as null rather than as an
        // array of defaults.
        buf.writeBoolean(values != null);
        if (values != null) buf.m_130089_(values);
    }

    private static int[] readOptionalInts(FriendlyByteBuf buf) {
        return buf.readBoolean() ? buf.m_130116_(MAX_GROUPS) : null;
    }

    /** Packs 0..1 values as 0..255 ints. */
    private static int[] packUnits(float[] values) {
        int[] out = new int[MAX_GROUPS];
        // values must hold at least MAX_GROUPS entries; every array this class creates has exactly
        // that length.
        for (int i = 0; i < MAX_GROUPS; i++) out[i] = Math.round(values[i] * 255f);
        return out;
    }

    private static float[] unpackUnits(int[] values, float fallback) {
        float[] out = new float[MAX_GROUPS];
        Arrays.fill(out, fallback);
        // Stored ints are clamped, so an out-of-range 300 becomes 1 and a negative value becomes
        // 0.
        for (int i = 0; i < MAX_GROUPS && i < values.length; i++) out[i] = Math.max(0f, Math.min(1f, values[i] / 255f));
        return out;
    }

    private static int[] fit(int[] values, int fallback) {
        int[] out = new int[MAX_GROUPS];
        Arrays.fill(out, fallback);
        // Only min(MAX_GROUPS, length) entries are copied; the rest keep the fallback.
        System.arraycopy(values, 0, out, 0, Math.min(MAX_GROUPS, values.length));
        return out;
    }

    /**
     * Clamps out-of-range variants of decals whose type is registered.
     */
    public static List<DecalInstance> sanitise(List<DecalInstance> decals) {
        // The list is changed in place and returned as is; decals whose type is not registered
        // keep their variant.
        for (DecalInstance decal : decals) {
            DecalType type = decal.type();
            if (type != null) {
                // Example: a type with 2 variants turns variant 5 into 1 and variant -3 into 0.
                decal.setVariant(type.clampVariant(decal.variant));
            }
        }
        return decals;
    }
}
