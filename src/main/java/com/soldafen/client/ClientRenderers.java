package com.soldafen.client;

import com.soldafen.registry.ModBlockEntities;
import com.mojang.logging.LogUtils;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Registers the block-entity renderers and their bake-time model dependencies.
 */
@Mod.EventBusSubscriber(modid = "soldafen", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientRenderers {

    private static final Logger LOGGER = LogUtils.getLogger();

    private ClientRenderers() {}

    @SubscribeEvent
    public static void registerBlockEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The decals are drawn by this renderer, while the colours come from the tint handlers.
        event.registerBlockEntityRenderer(ModBlockEntities.COLORED_WALL.get(), DecalRenderer::new);
    }

    /**
     * Decal models are not referenced by any block/item state, so they are
     * registered here to get baked.
     */
    @SubscribeEvent
    public static void registerExtraModels(ModelEvent.RegisterAdditional event) {
        DecalRenderer.allModels().forEach(event::register);
    }

    /** Loads the custom decals once model baking has completed. */
    @SubscribeEvent
    public static void loadCustomDecals(ModelEvent.BakingCompleted event) {
        // Runs after every completed bake, so custom decals reload along with the models.
        CustomDecals.loadAll();
    }

    /**
     * Logs, for every registered decal model, whether it baked or fell back to
     * the missing model, together with its quad count and sprite.
     */
    @SubscribeEvent
    public static void verifyDecalModels(ModelEvent.BakingCompleted event) {
        for (ResourceLocation id : DecalRenderer.allModels()) {
            BakedModel model = event.getModelManager().getModel(id);
            // A failed bake is detected by identity with the shared missing model, not by a null
            // check.
            if (model == event.getModelManager().m_119409_()) {
                LOGGER.error("[soldafen] decal model {} did NOT bake - fell back to the missing model", id);
                continue;
            }
            // The fixed seed 42 makes the count repeatable. Unculled quads are counted first, then
            // each face's quads are added.
            int quads = model.m_213637_(null, null,
                    net.minecraft.util.RandomSource.m_216335_(42L)).size();
            String sprite = "<none>";
            for (net.minecraft.core.Direction dir : net.minecraft.core.Direction.values()) {
                var list = model.m_213637_(null, dir,
                        net.minecraft.util.RandomSource.m_216335_(42L));
                quads += list.size();
                if (!list.isEmpty()) {
                    // The sprite reported comes from the last face that has any quads.
                    sprite = list.get(0).m_173410_().m_245424_().m_246162_().toString();
                }
            }
            LOGGER.info("[soldafen] decal model {} baked ok, {} quads, sprite={}", id, quads, sprite);
        }
    }
}
