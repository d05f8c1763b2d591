package com.soldafen.decal;

import net.minecraft.resources.ResourceLocation;

/**
 * A kind of decal stamped onto walls. One entry per asset family, with all the variants of that
 * family stored together.
 *
 * <p>Each variant owns a texture and a shape model. {@link #zones} lists which colour zones the
 * texture covers, and {@link #zoneNames} gives each zone a human label.
 */
public final class DecalType {
    public final String id;
    public final String name;
    /**
     * variants, models and icons are parallel arrays indexed by variant. clampVariant bounds all
     * three by variants.length.
     */
    public final String[] variants;
    public final ResourceLocation[] models;
    public final ResourceLocation[] icons;
    /**
     * zones and zoneNames are parallel, one label per zone.
     */
    public final int[] zones;
    public final String[] zoneNames;
    /** Whether this type supports opacity. */
    public final boolean hasOpacity;
    public final boolean emissive;
    private boolean hidden;
    /** Id of the decal type paired with this one, if any. */
    private String partnerId;

    /** Texture of a user-made decal; null for built-in types. */
    private ResourceLocation customTexture;

    /** Per-group textures of a user-made decal; null entries are unused groups. */
    private ResourceLocation[] groupTextures;
    private int[] groupDefaultColors;

    public DecalType(
        String id,
        String name,
        String[] variants,
        ResourceLocation[] models,
        ResourceLocation[] icons,
        int[] zones,
        String[] zoneNames,
        boolean hasOpacity,
        boolean emissive
    ) {
        this.id = id;
        this.name = name;
        this.variants = variants;
        this.models = models;
        this.icons = icons;
        this.zones = zones;
        this.zoneNames = zoneNames;
        this.hasOpacity = hasOpacity;
        this.emissive = emissive;
    }

    /** Marks this type as hidden. */
    public DecalType asHidden() {
        // Mutates this instance and returns it so the call can be chained during registration.
        this.hidden = true;
        return this;
    }

    public DecalType withPartner(DecalType partner) {
        // Stores only the partner's id, so the partner must already be constructed.
        this.partnerId = partner.id;
        return this;
    }

    public DecalType withCustomTexture(ResourceLocation texture) {
        this.customTexture = texture;
        return this;
    }

    public DecalType withGroups(ResourceLocation[] textures, int[] defaultColors) {
        this.groupTextures = textures;
        this.groupDefaultColors = defaultColors;
        return this;
    }

    public boolean hasGroups() {
        return groupTextures != null;
    }

    public boolean isGroupUsed(int group) {
        return groupTextures != null && group >= 0 && group < groupTextures.length && groupTextures[group] != null;
    }

    public ResourceLocation groupTexture(int group) {
        // No range or null check, unlike isGroupUsed. An out-of-range group throws.
        return groupTextures[group];
    }

    public int groupDefaultColor(int group) {
        // Groups without a default colour fall back to white.
        return groupDefaultColors == null || group < 0 || group >= groupDefaultColors.length
            ? 0xFFFFFF : groupDefaultColors[group];
    }

    public boolean isCustom() {
        return customTexture != null;
    }

    public ResourceLocation customTexture() {
        return customTexture;
    }

    public boolean isHidden() {
        return hidden;
    }

    public String partnerId() {
        return partnerId;
    }

    public int variantCount() {
        return variants.length;
    }

    public int clampVariant(int variant) {
        // With 3 variants, 5 clamps to 2 and -1 clamps to 0.
        return Math.max(0, Math.min(variants.length - 1, variant));
    }

    public String variantName(int variant) {
        return variants[clampVariant(variant)];
    }

    public ResourceLocation model(int variant) {
        return models[clampVariant(variant)];
    }

    public ResourceLocation icon(int variant) {
        return icons[clampVariant(variant)];
    }

    public boolean hasVariants() {
        return variants.length > 1;
    }
}
