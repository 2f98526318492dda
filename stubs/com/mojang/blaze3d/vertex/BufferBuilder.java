// Stand-in for Minecraft 1.20.1: a vertex buffer being filled; it keeps only what a frame report needs
// (mode, and each vertex's transformed position, colour and alpha). Elements are filled in the format's order: a call for an
// element that is not the current one is ignored, and a vertex must have all its elements before endVertex.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder implements VertexConsumer {
    private boolean building;
    private VertexFormat.Mode mode;
    private List<VertexFormat.Element> elements;
    private int elementIndex;
    private List<Vertex> vertices = new ArrayList<>();
    private Vector3f vertexPosition;
    private Float vertexAlpha;
    private String vertexRgb;

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        building = true;
        this.mode = mode;
        this.elements = format.elements();
        elementIndex = 0;
        vertices = new ArrayList<>();
        vertexAlpha = null;
    }

    private boolean fill(VertexFormat.Element element) {
        if (!building) throw new IllegalStateException("Not building!");
        if (elements.get(elementIndex) != element) return false;
        elementIndex = (elementIndex + 1) % elements.size();
        return true;
    }

    /** vertex: the position transformed by the matrix */
    public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        if (fill(VertexFormat.Element.POSITION)) vertexPosition = matrix.transformPosition(x, y, z, new Vector3f());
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
        vertices.add(new Vertex(vertexPosition, vertexRgb, vertexAlpha));
        vertexAlpha = null;
        vertexRgb = null;
    }

    /** end */
    public RenderedBuffer m_231175_() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        return new RenderedBuffer(mode, List.copyOf(vertices));
    }

    /** host-only: a vertex as drawn (rgb "r g b" and alpha are null when the format has no colour) */
    public record Vertex(Vector3f position, String rgb, Float alpha) {
    }

    /** RenderedBuffer: what was built (host-only accessors) */
    public record RenderedBuffer(VertexFormat.Mode mode, List<Vertex> vertices) {
        public int vertexCount() { return vertices.size(); }

        /** the highest vertex alpha, null when the format has no colour */
        public Float maxAlpha() {
            return vertices.stream().map(Vertex::alpha).filter(Objects::nonNull).max(Float::compare).orElse(null);
        }

        /** the distinct vertex colours "r g b", in order */
        public List<String> colours() {
            return vertices.stream().map(Vertex::rgb).filter(Objects::nonNull).distinct().toList();
        }
    }
}
