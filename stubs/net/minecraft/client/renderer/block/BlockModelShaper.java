// Stand-in for the host (Minecraft): a block state's baked model.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.level.block.state.BlockState;

public class BlockModelShaper {
    private final ModelManager models;

    public BlockModelShaper(ModelManager models) {
        this.models = models;
    }

    public BakedModel m_110893_(BlockState state) { return models.blockModel(state); }
}
