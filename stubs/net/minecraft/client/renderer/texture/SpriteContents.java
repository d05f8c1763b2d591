// Stand-in for the host (Minecraft): a sprite's texture name.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public record SpriteContents(ResourceLocation m_246162_) {
}
