// Stand-in for the host (Minecraft): gives access to the block models.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.ModelManager;

public class BlockRenderDispatcher {
    private final BlockModelShaper shaper;

    public BlockRenderDispatcher(ModelManager models) {
        this.shaper = new BlockModelShaper(models);
    }

    public BlockModelShaper m_110907_() { return shaper; }
}
