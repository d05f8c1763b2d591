// Stand-in for the host (Minecraft): the vertex sink the renderers write to.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.block.model.BakedQuad;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public interface VertexConsumer {
    VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z);

    VertexConsumer m_85950_(float r, float g, float b, float a);

    VertexConsumer m_7421_(float u, float v);

    VertexConsumer m_86008_(int overlay);

    VertexConsumer m_85969_(int light);

    VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z);

    void m_5752_();

    /** Writes a baked quad in one opaque RGB colour, as the host's block and item passes do. */
    default void putBulkData(PoseStack.Pose pose, BakedQuad quad, int rgb, int light, int overlay) {
        float r = (rgb >> 16 & 0xFF) / 255f;
        float g = (rgb >> 8 & 0xFF) / 255f;
        float b = (rgb & 0xFF) / 255f;
        int[] data = quad.m_111303_();
        var n = quad.m_111306_().m_122436_();
        for (int i = 0; i < 4; i++) {
            int o = i * 8;
            m_252986_(pose.m_252922_(), Float.intBitsToFloat(data[o]), Float.intBitsToFloat(data[o + 1]), Float.intBitsToFloat(data[o + 2]))
                    .m_85950_(r, g, b, 1f)
                    .m_7421_(Float.intBitsToFloat(data[o + 4]), Float.intBitsToFloat(data[o + 5]))
                    .m_86008_(overlay)
                    .m_85969_(light)
                    .m_252939_(pose.m_252943_(), n.m_123341_(), n.m_123342_(), n.m_123343_())
                    .m_5752_();
        }
    }
}
