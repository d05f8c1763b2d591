// Stand-in for the host (Minecraft and Forge): a baked model's quads per face.
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.block.state.BlockState;

public interface BakedModel {
    /** The quads culled by side, or with side null the unculled ones. */
    List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random);

    /** Whether an item with this model is drawn by its own renderer (builtin/entity). */
    boolean m_7521_();

    /** The stand-in's models carry no display transforms. */
    default BakedModel applyTransform(ItemDisplayContext context, PoseStack pose, boolean leftHand) {
        return this;
    }
}
