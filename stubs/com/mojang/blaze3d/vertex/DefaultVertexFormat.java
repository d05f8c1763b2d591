// Stand-in for the host (Minecraft): the vertex layouts the mod names.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    private DefaultVertexFormat() {}

    /** Block vertices. */
    public static final VertexFormat f_85811_ = new VertexFormat("BLOCK");
    /** Entity vertices: position, colour, UV, overlay, light, normal. */
    public static final VertexFormat f_85812_ = new VertexFormat("NEW_ENTITY");
}
