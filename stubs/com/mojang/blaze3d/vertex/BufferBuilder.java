// Stand-in for Minecraft 1.20.1: a vertex buffer being filled; it keeps only what a frame report needs
// (mode, vertex count, the highest vertex alpha, the distinct vertex colours). Elements are filled in the format's order: a call for an
// element that is not the current one is ignored, and a vertex must have all its elements before endVertex.
package com.mojang.blaze3d.vertex;

import java.util.List;

import org.joml.Matrix4f;

public class BufferBuilder implements VertexConsumer {
    private boolean building;
    private VertexFormat.Mode mode;
    private List<VertexFormat.Element> elements;
    private int elementIndex;
    private int vertices;
    private Float maxAlpha;
    private Float vertexAlpha;
    private String vertexRgb;
    private java.util.Set<String> colours = new java.util.LinkedHashSet<>();

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        building = true;
        this.mode = mode;
        this.elements = format.elements();
        elementIndex = 0;
        vertices = 0;
        maxAlpha = null;
        vertexAlpha = null;
        colours = new java.util.LinkedHashSet<>();
    }

    private boolean fill(VertexFormat.Element element) {
        if (!building) throw new IllegalStateException("Not building!");
        if (elements.get(elementIndex) != element) return false;
        elementIndex = (elementIndex + 1) % elements.size();
        return true;
    }

    /** vertex: the position transformed by the matrix */
    public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        fill(VertexFormat.Element.POSITION);
        return this;
    }

    @Override
    public VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        if (fill(VertexFormat.Element.COLOR)) {
            vertexAlpha = alpha;
            vertexRgb = net.minecraft.client.Minecraft.rgb(red, green, blue);
        }
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        fill(VertexFormat.Element.UV);
        return this;
    }

    @Override
    public void m_5752_() {
        if (!building) throw new IllegalStateException("Not building!");
        if (elementIndex != 0) throw new IllegalStateException("Not filled all elements of the vertex");
        vertices++;
        if (vertexAlpha != null && (maxAlpha == null || vertexAlpha > maxAlpha)) maxAlpha = vertexAlpha;
        if (vertexRgb != null) colours.add(vertexRgb);
        vertexAlpha = null;
        vertexRgb = null;
    }

    /** end */
    public RenderedBuffer m_231175_() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        return new RenderedBuffer(mode, vertices, maxAlpha, List.copyOf(colours));
    }

    /** RenderedBuffer: what was built (host-only accessors; maxAlpha: the highest vertex alpha, null when the format has no colour;
     *  colours: the distinct vertex colours "r g b" in order) */
    public record RenderedBuffer(VertexFormat.Mode mode, int vertexCount, Float maxAlpha, List<String> colours) {
    }
}
