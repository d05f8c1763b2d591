// Stand-in for the host (Minecraft): a texture the texture manager holds.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture {
}
