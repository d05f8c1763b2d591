// Stand-in for the host (Minecraft): the registered block entity renderers, made on first use.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> providers = new HashMap<>();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    public void register(BlockEntityType<?> type, BlockEntityRendererProvider<?> provider) {
        providers.put(type, provider);
        renderers.remove(type);
    }

    /** The renderer for this block entity's type, or null. */
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityRenderer<T> getRenderer(T be) {
        BlockEntityRendererProvider<?> provider = providers.get(be.m_58903_());
        if (provider == null) return null;
        return (BlockEntityRenderer<T>) renderers.computeIfAbsent(be.m_58903_(),
                t -> provider.m_173570_(new BlockEntityRendererProvider.Context()));
    }
}
