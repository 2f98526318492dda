// Stand-in for Minecraft 1.20.1: a vertex layout (its elements in order) and the primitive modes.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    /** host-only: the kinds of element a vertex carries */
    public enum Element { POSITION, COLOR, UV }

    private final List<Element> elements;

    /** host-only */
    public VertexFormat(List<Element> elements) {
        this.elements = List.copyOf(elements);
    }

    /** host-only */
    public List<Element> elements() { return elements; }

    public enum Mode { TRIANGLE_STRIP, TRIANGLE_FAN, QUADS }
}
