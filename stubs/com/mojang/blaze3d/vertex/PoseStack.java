// Stand-in for Minecraft 1.20.1: a stack of transforms (JOML matrices).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.add(new Pose(new Matrix4f()));
    }

    /** pushPose */
    public void m_85836_() {
        poses.addLast(new Pose(new Matrix4f(poses.getLast().pose)));
    }

    /** popPose */
    public void m_85849_() {
        if (poses.size() == 1) throw new IllegalStateException("Pose stack underflow");
        poses.removeLast();
    }

    /** last */
    public Pose m_85850_() { return poses.getLast(); }

    /** mulPose */
    public void m_252781_(Quaternionf rotation) {
        // Only the pose matrix is rotated here; Minecraft's PoseStack.Pose also keeps a normal
        // matrix, which mulPose rotates too.
        poses.getLast().pose.rotate(rotation);
    }

    /** host-only: whether every push was popped */
    public boolean clear() { return poses.size() == 1; }

    public static final class Pose {
        private final Matrix4f pose;

        Pose(Matrix4f pose) {
            this.pose = pose;
        }

        /** pose */
        public Matrix4f m_252922_() { return pose; }
    }
}
