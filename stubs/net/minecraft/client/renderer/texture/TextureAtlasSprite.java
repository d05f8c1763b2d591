// Stand-in for the host (Minecraft): a texture's area on the block atlas.
package net.minecraft.client.renderer.texture;

public record TextureAtlasSprite(SpriteContents m_245424_, float m_118409_, float m_118410_, float m_118411_, float m_118412_) {
}
