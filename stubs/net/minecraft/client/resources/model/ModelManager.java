// Stand-in for the host (Minecraft and Forge): bakes the JSON block states and models shipped on the class
// path (parents, texture variables, elements, faces) into quads on a block atlas where every texture has
// its own area; an absent model is the missing model.
package net.minecraft.client.resources.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class ModelManager {
    private static final Gson GSON = new Gson();
    private static final ResourceLocation MISSING_TEXTURE = new ResourceLocation("missingno");
    private static final String MISSING = "{\"textures\":{\"all\":\"missingno\"},\"elements\":[{\"from\":[0,0,0],\"to\":[16,16,16],\"faces\":{"
            + "\"down\":{\"texture\":\"#all\",\"cullface\":\"down\"},\"up\":{\"texture\":\"#all\",\"cullface\":\"up\"},"
            + "\"north\":{\"texture\":\"#all\",\"cullface\":\"north\"},\"south\":{\"texture\":\"#all\",\"cullface\":\"south\"},"
            + "\"west\":{\"texture\":\"#all\",\"cullface\":\"west\"},\"east\":{\"texture\":\"#all\",\"cullface\":\"east\"}}}]}";
    /** The atlas is a 32x32 grid of sprite areas. */
    private static final int GRID = 32;
    /** Corner picks (0 = from, 1 = to) for x, y, z of each face's four vertices, in Direction order. */
    private static final String[] CORNERS = {
            "001000100101", "010011111110", "110100000010", "011001101111", "010000001011", "111101100110"};

    private final Map<ResourceLocation, BakedModel> models = new HashMap<>();
    private final Map<Block, BakedModel> blockModels = new HashMap<>();
    private final Map<Item, BakedModel> itemModels = new HashMap<>();
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();
    private BakedModel missing;

    public BakedModel getModel(ResourceLocation id) { return models.getOrDefault(id, missing); }

    public BakedModel m_119409_() { return missing; }

    public BakedModel blockModel(BlockState state) { return blockModels.getOrDefault(state.m_60734_(), missing); }

    public BakedModel itemModel(Item item) { return itemModels.getOrDefault(item, missing); }

    /** Bakes every registered block's state model and item's model, plus the additional models. */
    public void bake(Collection<ResourceLocation> additional) {
        models.clear();
        blockModels.clear();
        itemModels.clear();
        sprites.clear();
        missing = bakeJson("missing", GSON.fromJson(MISSING, JsonObject.class));
        for (Map.Entry<ResourceLocation, Block> e : ForgeRegistries.BLOCKS.entries()) {
            JsonObject states = read(e.getKey().m_135827_(), "blockstates/" + e.getKey().m_135815_() + ".json");
            if (states != null) {
                // Only the variant keyed by the empty string is read, while Minecraft also
                // resolves property variants and multipart block states.
                String model = states.getAsJsonObject("variants").getAsJsonObject("").get("model").getAsString();
                blockModels.put(e.getValue(), load(new ResourceLocation(model)));
            }
        }
        for (Map.Entry<ResourceLocation, Item> e : ForgeRegistries.ITEMS.entries()) {
            itemModels.put(e.getValue(), load(new ResourceLocation(e.getKey().m_135827_(), "item/" + e.getKey().m_135815_())));
        }
        additional.forEach(this::load);
    }

    private BakedModel load(ResourceLocation id) {
        BakedModel known = models.get(id);
        if (known != null) return known;
        JsonObject json = read(id.m_135827_(), "models/" + id.m_135815_() + ".json");
        if (json == null) return missing;
        // Walk up the parents: the nearest elements win, child textures override the parent's.
        JsonObject textures = new JsonObject();
        JsonArray elements = null;
        boolean builtIn = false;
        for (JsonObject m = json; m != null; ) {
            if (m.has("textures")) {
                for (Map.Entry<String, JsonElement> t : m.getAsJsonObject("textures").entrySet()) {
                    if (!textures.has(t.getKey())) textures.add(t.getKey(), t.getValue());
                }
            }
            if (elements == null && m.has("elements")) elements = m.getAsJsonArray("elements");
            String parent = m.has("parent") ? m.get("parent").getAsString() : null;
            builtIn |= "builtin/entity".equals(parent);
            // Any builtin/ parent ends the walk with no elements, so a builtin/generated item
            // model bakes to no quads here, while Minecraft builds that item's quads from its
            // layer textures.
            ResourceLocation p = parent == null || parent.startsWith("builtin/") ? null : new ResourceLocation(parent);
            m = p == null ? null : read(p.m_135827_(), "models/" + p.m_135815_() + ".json");
        }
        JsonObject merged = new JsonObject();
        merged.add("textures", textures);
        if (elements != null) merged.add("elements", elements);
        BakedModel model = builtIn ? new SimpleBakedModel(id.toString(), true) : bakeJson(id.toString(), merged);
        models.put(id, model);
        return model;
    }

    private BakedModel bakeJson(String name, JsonObject json) {
        SimpleBakedModel model = new SimpleBakedModel(name, false);
        JsonObject textures = json.has("textures") ? json.getAsJsonObject("textures") : new JsonObject();
        if (!json.has("elements")) return model;
        for (JsonElement el : json.getAsJsonArray("elements")) {
            JsonObject element = el.getAsJsonObject();
            float[] from = floats(element.getAsJsonArray("from"));
            float[] to = floats(element.getAsJsonArray("to"));
            // Forge's element light data, packed like the host's light (block in bits 4-7, sky in 20-23); 0 when absent.
            JsonObject forge = element.has("forge_data") ? element.getAsJsonObject("forge_data") : new JsonObject();
            int light = (forge.has("block_light") ? forge.get("block_light").getAsInt() << 4 : 0)
                    | (forge.has("sky_light") ? forge.get("sky_light").getAsInt() << 20 : 0);
            // Element rotation and face uv rotation are ignored, and each quad is marked shaded.
            // Minecraft applies both rotations and takes the shade flag from the element.
            for (Map.Entry<String, JsonElement> f : element.getAsJsonObject("faces").entrySet()) {
                Direction dir = Direction.byName(f.getKey());
                JsonObject face = f.getValue().getAsJsonObject();
                TextureAtlasSprite sprite = sprite(texture(textures, face.get("texture").getAsString()));
                float[] uv = face.has("uv") ? floats(face.getAsJsonArray("uv")) : new float[]{0, 0, 16, 16};
                int tint = face.has("tintindex") ? face.get("tintindex").getAsInt() : -1;
                Direction cull = face.has("cullface") ? Direction.byName(face.get("cullface").getAsString()) : null;
                model.add(cull, new BakedQuad(vertices(dir, from, to, uv, sprite, light), tint, dir, sprite, true));
            }
        }
        return model;
    }

    private static int[] vertices(Direction dir, float[] from, float[] to, float[] uv, TextureAtlasSprite sprite, int light) {
        String corners = CORNERS[dir.ordinal()];
        var n = dir.m_122436_();
        int normal = (n.m_123341_() * 127 & 0xFF) | (n.m_123342_() * 127 & 0xFF) << 8 | (n.m_123343_() * 127 & 0xFF) << 16;
        int[] data = new int[32];
        for (int i = 0; i < 4; i++) {
            for (int axis = 0; axis < 3; axis++) {
                boolean high = corners.charAt(i * 3 + axis) == '1';
                data[i * 8 + axis] = Float.floatToRawIntBits((high ? to[axis] : from[axis]) / 16f);
            }
            // Vertex 0 takes (u0, v0), 1 (u0, v1), 2 (u1, v1), 3 (u1, v0).
            float u = i < 2 ? uv[0] : uv[2];
            float v = i == 0 || i == 3 ? uv[1] : uv[3];
            data[i * 8 + 3] = -1;
            data[i * 8 + 4] = Float.floatToRawIntBits(sprite.m_118409_() + u / 16f * (sprite.m_118410_() - sprite.m_118409_()));
            data[i * 8 + 5] = Float.floatToRawIntBits(sprite.m_118411_() + v / 16f * (sprite.m_118412_() - sprite.m_118411_()));
            data[i * 8 + 6] = light;
            data[i * 8 + 7] = normal;
        }
        return data;
    }

    private static ResourceLocation texture(JsonObject textures, String ref) {
        for (int depth = 0; ref.startsWith("#") && depth < 16; depth++) {
            JsonElement next = textures.get(ref.substring(1));
            ref = next == null ? MISSING_TEXTURE.toString() : next.getAsString();
        }
        return ref.startsWith("#") ? MISSING_TEXTURE : new ResourceLocation(ref);
    }

    /** The texture's atlas area; a texture without a PNG gets the missing texture's. */
    public TextureAtlasSprite sprite(ResourceLocation texture) {
        TextureAtlasSprite known = sprites.get(texture);
        if (known != null) return known;
        boolean present = ModelManager.class.getResource("/assets/" + texture.m_135827_() + "/textures/" + texture.m_135815_() + ".png") != null;
        if (!present && !texture.equals(MISSING_TEXTURE)) return sprite(MISSING_TEXTURE);
        // Each new texture takes the next equal 1/32 cell, in order of first use, while
        // Minecraft's stitcher sizes and packs the areas from the images themselves.
        int i = sprites.size();
        float u0 = (i % GRID) / (float) GRID;
        float v0 = (i / GRID) / (float) GRID;
        TextureAtlasSprite sprite = new TextureAtlasSprite(new SpriteContents(texture), u0, u0 + 1f / GRID, v0, v0 + 1f / GRID);
        sprites.put(texture, sprite);
        return sprite;
    }

    private static float[] floats(JsonArray array) {
        float[] out = new float[array.size()];
        for (int i = 0; i < out.length; i++) out[i] = array.get(i).getAsFloat();
        return out;
    }

    private static JsonObject read(String namespace, String path) {
        // Assets come only from the class path, while Minecraft reads them through its resource
        // manager, where resource packs can override them.
        try (InputStream in = ModelManager.class.getResourceAsStream("/assets/" + namespace + "/" + path)) {
            return in == null ? null : GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
