// Stand-in for Minecraft 1.20.1: draws a built buffer; here it only records each non-empty draw for the frame report.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferUploader {
    private static final List<BufferBuilder.RenderedBuffer> DRAWN = new ArrayList<>();

    /** drawWithShader */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        if (buffer.vertexCount() > 0) DRAWN.add(buffer);
    }

    /** host-only: the draws since the last call */
    public static List<BufferBuilder.RenderedBuffer> takeDraws() {
        List<BufferBuilder.RenderedBuffer> out = new ArrayList<>(DRAWN);
        DRAWN.clear();
        return out;
    }
}
