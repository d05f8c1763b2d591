// Stand-in for the host (Minecraft): a stack of position and normal matrices (JOML).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class PoseStack {
    public record Pose(Matrix4f m_252922_, Matrix3f m_252943_) {}

    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void m_85836_() {
        Pose last = poses.peek();
        poses.push(new Pose(new Matrix4f(last.m_252922_()), new Matrix3f(last.m_252943_())));
    }

    public void m_85849_() {
        if (poses.size() == 1) throw new IllegalStateException("pose stack underflow");
        poses.pop();
    }

    public Pose m_85850_() { return poses.peek(); }

    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); }

    public void m_252880_(float x, float y, float z) { poses.peek().m_252922_().translate(x, y, z); }

    public void m_85841_(float x, float y, float z) {
        Pose last = poses.peek();
        last.m_252922_().scale(x, y, z);
        // Only divides normals by each factor; the host also renormalises them and flips them on a
        // uniform negative scale.
        if (x != y || y != z) last.m_252943_().scale(1 / x, 1 / y, 1 / z);
    }

    /** Whether only the base pose is left. */
    public boolean isEmpty() { return poses.size() == 1; }
}
