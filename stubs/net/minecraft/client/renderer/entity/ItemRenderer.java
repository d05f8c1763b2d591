// Stand-in for the host (Minecraft and Forge): draws an item model, tinted through the registered item
// colours, or hands a builtin/entity model to the item's own renderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class ItemRenderer {
    private final ModelManager models;
    private final ItemColors colors;

    public ItemRenderer(ModelManager models, ItemColors colors) {
        this.models = models;
        this.colors = colors;
    }

    public BakedModel getModel(ItemStack stack) { return models.itemModel(stack.m_41720_()); }

    public void m_115143_(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose,
                          MultiBufferSource buffers, int light, int overlay, BakedModel model) {
        if (stack.isEmpty()) return;
        pose.m_85836_();
        model = model.applyTransform(context, pose, leftHand);
        pose.m_85837_(-0.5, -0.5, -0.5);
        if (model.m_7521_()) {
            IClientItemExtensions.of(stack.m_41720_()).getCustomRenderer().m_108829_(stack, context, pose, buffers, light, overlay);
        } else {
            // Every quad goes into RenderType.solid() here, while Minecraft chooses the render
            // type from the item and model and switches to a glint buffer for enchanted stacks.
            VertexConsumer vc = buffers.m_6299_(RenderType.solid());
            for (int side = -1; side < 6; side++) {
                Direction dir = side < 0 ? null : Direction.values()[side];
                for (BakedQuad quad : model.m_213637_(null, dir, RandomSource.m_216335_(42L))) {
                    int rgb = quad.m_111305_() >= 0 ? colors.getColor(stack, quad.m_111305_()) : -1;
                    vc.putBulkData(pose.m_85850_(), quad, rgb, light, overlay);
                }
            }
        }
        pose.m_85849_();
    }
}
