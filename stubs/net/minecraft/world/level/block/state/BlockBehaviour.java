// Stand-in for the host (Minecraft): block properties.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.material.MapColor;

/**
 * Properties record only map colour, strength and whether a tool is needed.
 */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public static class Properties {
        MapColor mapColor;
        float destroyTime;
        float explosionResistance;
        boolean requiresTool;

        public static Properties m_284310_() { return new Properties(); }

        public Properties m_284180_(MapColor color) {
            this.mapColor = color;
            return this;
        }

        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = explosionResistance;
            return this;
        }

        public Properties m_60999_() {
            this.requiresTool = true;
            return this;
        }
    }
}
