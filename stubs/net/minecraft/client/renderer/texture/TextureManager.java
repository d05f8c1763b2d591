// Stand-in for the host (Minecraft): keeps the textures registered under their ids.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    public void m_118495_(ResourceLocation id, AbstractTexture texture) { textures.put(id, texture); }

    public void m_118513_(ResourceLocation id) { textures.remove(id); }

    /** The texture registered under id, or null. */
    public AbstractTexture m_118506_(ResourceLocation id) { return textures.get(id); }
}
