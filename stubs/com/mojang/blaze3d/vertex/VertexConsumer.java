// Stand-in for Minecraft 1.20.1: the vertex calls the mod makes on a buffer.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    /** color */
    VertexConsumer m_85950_(float red, float green, float blue, float alpha);

    /** uv */
    VertexConsumer m_7421_(float u, float v);

    /** endVertex */
    void m_5752_();
}
