// Stand-in for Minecraft 1.20.1: the vertex formats the mod draws with.
package com.mojang.blaze3d.vertex;

import java.util.List;

import com.mojang.blaze3d.vertex.VertexFormat.Element;

public class DefaultVertexFormat {
    /** POSITION_COLOR */
    public static final VertexFormat f_85815_ = new VertexFormat(List.of(Element.POSITION, Element.COLOR));
    /** POSITION_TEX */
    public static final VertexFormat f_85817_ = new VertexFormat(List.of(Element.POSITION, Element.UV));
    /** POSITION_TEX_COLOR */
    public static final VertexFormat f_85819_ = new VertexFormat(List.of(Element.POSITION, Element.UV, Element.COLOR));
}
