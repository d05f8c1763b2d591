/*
 * Keeps every decal type in two structures with the same entries: a list in registration order and
 * a map for lookup by id. Static initialisers run in source order, so the built-ins are registered
 * top to bottom, that order becomes the order of all(), and BUILT_IN is captured only after the
 * last built-in. addCustom and removeCustom change both structures together and refuse any
 * built-in id. The private helpers turn short names into model and texture locations under the
 * "soldafen" namespace.
 */
package com.soldafen.decal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * The central registry of decals. Adding a decal family means registering a {@link DecalType} here and
 * giving each variant a texture + shape model under the resource pack.
 */
public final class DecalTypes {
    /**
     * all() hands out this list itself, so callers also see custom types added or removed later.
     */
    private static final List<DecalType> ORDERED = new ArrayList<>();
    /**
     * A LinkedHashMap keeps insertion order; register puts each id here as well as in ORDERED.
     */
    private static final Map<String, DecalType> BY_ID = new LinkedHashMap<>();

    public static final DecalType BORDER_TOP = register(simple(
            "border_top", "Border Top", "wall_border_top", "border_top",
            new int[]{1}, new String[]{"Border"}));

    public static final DecalType BORDER_BOTTOM = register(simple(
            "border_bottom", "Border Bottom", "wall_border_bottom", "border_bottom",
            new int[]{1}, new String[]{"Border"}));

    /**
     * The model and icon arrays need the same length as the variants, because DecalType indexes
     * all three with the same clamped variant.
     */
    public static final DecalType DIRT = register(new DecalType(
            "dirt", "Dirt", new String[]{"Top", "Bottom"},
            models("wall_dirt_top", "wall_dirt_bottom"),
            textures("dirt_top", "dirt_bottom"),
            new int[]{13},
            new String[]{"Brightness"},
            true, false));

    public static final DecalType TILE = register(new DecalType(
            "tile", "Tile", new String[]{"Up", "Middle", "Down"},
            models("wall_tile_up", "wall_tile_middle", "wall_tile_down"),
            textures("tile_up_icon", "tile_middle_icon", "tile_down_icon"),
            new int[]{2, 11, 12},
            new String[]{"Grout", "Light", "Dark"},
            false, false));

    public static final DecalType BIG_TILE = register(new DecalType(
            "big_tile", "Big Tile", new String[]{"Up", "Down"},
            models("wall_big_tile_up", "wall_big_tile_down"),
            textures("big_tile_up_icon", "big_tile_down_icon"),
            new int[]{16, 17, 18},
            new String[]{"Grout", "Light", "Dark"},
            false, false));

    public static final DecalType BALL_CONFETTI = register(simple(
            "ball_confetti", "Ball Confetti", "wall_ball_confetti", "ball_confetti",
            new int[]{3, 4, 5, 6, 7},
            new String[]{"Blue", "Red", "Purple", "Yellow", "Green"}));

    public static final DecalType STRING_CONFETTI = register(simple(
            "string_confetti", "String Confetti", "wall_string_confetti", "string_confetti",
            new int[]{8, 9, 10},
            new String[]{"Purple", "Red", "Blue"}));

    /**
     * This type must be declared above ARCADE_SPARKS, because withPartner reads partner.id, and a
     * field declared later would still be null at that point.
     */
    public static final DecalType SPARK_SHADOW = register(new DecalType(
            "spark_shadow", "Spark Shadow", new String[]{"On"},
            models("wall_spark_shadow"),
            textures("spark_shadow"),
            new int[]{}, new String[]{},
            true, false).asHidden());

    /**
     * withPartner stores only the partner's id, here "spark_shadow", to be looked up later.
     */
    public static final DecalType ARCADE_SPARKS = register(new DecalType(
            "arcade_sparks", "Arcade Sparks", new String[]{"On"},
            models("wall_arcade_sparks"),
            textures("arcade_sparks"),
            new int[]{19, 20, 21, 22},
            new String[]{"Red", "Yellow", "Blue", "Green"},
            false, true).withPartner(SPARK_SHADOW));

    public static final DecalType CRACKS = register(new DecalType(
            "cracks", "Cracks", new String[]{"On"},
            models("wall_cracks"),
            textures("cracks"),
            new int[]{23}, new String[]{"Brightness"},
            true, false));

    /**
     * Example: wall builds the model soldafen:block/wall_fnaf4_bedroom_upper and the icon
     * soldafen:textures/block/fnaf4_bedroom_upper_icon.png, with zones 24 and 25.
     */
    public static final DecalType FNAF4_BEDROOM_UPPER = register(wall(
            "fnaf4_bedroom_upper", "Bedroom (Upper)", 24, "Wallpaper", 25, "Motif"));

    public static final DecalType FNAF4_BEDROOM_LOWER = register(wall(
            "fnaf4_bedroom_lower", "Bedroom (Lower)", 26, "Panel", 27, "Trim"));

    public static final DecalType FNAF4_HALL_UPPER = register(wall(
            "fnaf4_hall_upper", "Hallway (Upper)", 28, "Wallpaper", 29, "Rings"));

    public static final DecalType FNAF4_HALL_LOWER = register(wall(
            "fnaf4_hall_lower", "Hallway (Lower)", 30, "Wallpaper", 31, "Rings"));

    public static final DecalType METAL_CLADDING = register(wall(
            "metal_cladding", "Metal Cladding", 32, "Panel", 33, "Seam"));

    public static final DecalType METAL_PANEL = register(wall(
            "metal_panel", "Metal Panel", 34, "Panel", 35, "Seam"));

    public static final DecalType FNAF3_TILE = register(wall(
            "fnaf3_tile", "Wall Tiles", 36, "Grout", 37, "Tile"));
    /**
     * Each stripe type has a single zone labelled "Stripes" and allows opacity.
     */
    public static final DecalType FNAF2_STRIPES = register(stripe("fnaf2_stripes", "Party Stripes", 38));
    public static final DecalType OLD_FREDBEAR_STRIPES = register(stripe("old_fredbear_stripes", "Fredbear Stripes", 39));

    public static List<DecalType> all() {
        return ORDERED;
    }

    /**
     * Returns null for an unknown id, which is why DecalInstance checks type() for null before
     * using it.
     */
    public static DecalType byId(String id) {
        return BY_ID.get(id);
    }

    // Captured after all built-in types above have been registered.
    private static final Set<String> BUILT_IN = Set.copyOf(BY_ID.keySet());

    /**
     * BUILT_IN is an unmodifiable snapshot, so custom ids never appear in it.
     */
    public static boolean isBuiltIn(String id) {
        return BUILT_IN.contains(id);
    }

    /** Registers a user-made decal. Re-registering the same id replaces the previous version. */
    public static void addCustom(DecalType type) {
        // A built-in id is ignored without any error, so a custom type can never replace a
        // built-in one.
        if (BUILT_IN.contains(type.id)) return;
        BY_ID.put(type.id, type);
        // Removing the old entry before adding keeps a single list entry per id and moves a
        // re-registered custom type to the end.
        ORDERED.removeIf(existing -> existing.id.equals(type.id));
        ORDERED.add(type);
    }

    public static void removeCustom(String id) {
        // A built-in id is ignored here, so built-in types cannot be removed.
        if (BUILT_IN.contains(id)) return;
        BY_ID.remove(id);
        ORDERED.removeIf(existing -> existing.id.equals(id));
    }

    /**
     * No duplicate check is made; the map keeps the later entry for an id while the list keeps
     * both.
     */
    private static DecalType register(DecalType type) {
        ORDERED.add(type);
        BY_ID.put(type.id, type);
        return type;
    }

    private static DecalType simple(String id, String name, String model, String icon,
                                    int[] zones, String[] zoneNames) {
        // Builds a type with one variant named "On", no opacity and no emission.
        return new DecalType(id, name, new String[]{"On"},
                models(model), textures(icon), zones, zoneNames, false, false);
    }

    /** A two-zone wall texture (structure + detail). */
    private static DecalType wall(String id, String name, int zone0, String name0, int zone1, String name1) {
        return new DecalType(id, name, new String[]{"On"},
                models("wall_" + id),
                textures(id + "_icon"),
                new int[]{zone0, zone1}, new String[]{name0, name1}, true, false);
    }

    /** A single-zone stripe pattern with opacity. */
    private static DecalType stripe(String id, String name, int zone) {
        return new DecalType(id, name, new String[]{"On"},
                models("wall_" + id),
                textures(id + "_icon"),
                new int[]{zone}, new String[]{"Stripes"}, true, false);
    }

    private static ResourceLocation[] models(String... names) {
        ResourceLocation[] out = new ResourceLocation[names.length];
        for (int i = 0; i < names.length; i++) {
            // Example: "wall_cracks" becomes soldafen:block/wall_cracks.
            out[i] = new ResourceLocation("soldafen", "block/" + names[i]);
        }
        return out;
    }

    private static ResourceLocation[] textures(String... names) {
        ResourceLocation[] out = new ResourceLocation[names.length];
        for (int i = 0; i < names.length; i++) {
            // Example: "cracks" becomes soldafen:textures/block/cracks.png; these locations serve
            // as the icons.
            out[i] = new ResourceLocation("soldafen", "textures/block/" + names[i] + ".png");
        }
        return out;
    }

    private DecalTypes() {
    }
}
