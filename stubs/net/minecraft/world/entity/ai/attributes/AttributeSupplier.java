// Stand-in for Minecraft 1.20.1: the default attribute values of an entity type (kept trivial: no attributes are read).
package net.minecraft.world.entity.ai.attributes;

public class AttributeSupplier {
    public static class Builder {
        /** build */
        public AttributeSupplier m_22265_() {
            return new AttributeSupplier();
        }
    }
}
