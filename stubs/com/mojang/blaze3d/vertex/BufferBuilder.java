// Stand-in for the host (Minecraft): records the vertices written for one render type, so they can be read.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public class BufferBuilder implements VertexConsumer {
    public record Vertex(float x, float y, float z, float r, float g, float b, float a, float u, float v,
                         int overlay, int light, float nx, float ny, float nz) {}

    public final RenderType renderType;
    public final List<Vertex> vertices = new ArrayList<>();
    private final Vector4f pos = new Vector4f();
    private final Vector3f normal = new Vector3f();
    private final float[] color = new float[4];
    private float u;
    private float v;
    private int overlay;
    private int light;

    public BufferBuilder(RenderType renderType) {
        this.renderType = renderType;
    }

    @Override
    public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        pose.transform(pos.set(x, y, z, 1f));
        return this;
    }

    @Override
    public VertexConsumer m_85950_(float r, float g, float b, float a) {
        color[0] = r;
        color[1] = g;
        color[2] = b;
        color[3] = a;
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        this.u = u;
        this.v = v;
        return this;
    }

    @Override
    public VertexConsumer m_86008_(int overlay) {
        this.overlay = overlay;
        return this;
    }

    @Override
    public VertexConsumer m_85969_(int light) {
        this.light = light;
        return this;
    }

    @Override
    public VertexConsumer m_252939_(Matrix3f normalMatrix, float x, float y, float z) {
        normalMatrix.transform(normal.set(x, y, z));
        return this;
    }

    @Override
    public void m_5752_() {
        // Each finished vertex is kept as a record in a list that tests can read; the host's
        // BufferBuilder packs vertices into a byte buffer instead.
        vertices.add(new Vertex(pos.x, pos.y, pos.z, color[0], color[1], color[2], color[3], u, v, overlay, light,
                normal.x, normal.y, normal.z));
    }
}
