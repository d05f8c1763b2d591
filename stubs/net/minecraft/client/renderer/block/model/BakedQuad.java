// Stand-in for the host (Minecraft): one baked face: 4 vertices of 8 ints (position 0-2, colour 3, UV 4-5,
// light 6, normal 7), its tint index, face and sprite.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

public record BakedQuad(int[] m_111303_, int m_111305_, Direction m_111306_, TextureAtlasSprite m_173410_, boolean shade) {
}
