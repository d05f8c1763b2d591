// Stand-in for the host (Minecraft): a model baked from JSON elements.
package net.minecraft.client.resources.model;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class SimpleBakedModel implements BakedModel {
    private final String name;
    private final boolean customRenderer;
    private final List<BakedQuad> unculled = new ArrayList<>();
    private final Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);

    public SimpleBakedModel(String name, boolean customRenderer) {
        this.name = name;
        this.customRenderer = customRenderer;
        for (Direction d : Direction.values()) culled.put(d, new ArrayList<>());
    }

    void add(Direction cullFace, BakedQuad quad) {
        (cullFace == null ? unculled : culled.get(cullFace)).add(quad);
    }

    @Override
    public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) {
        return side == null ? unculled : culled.get(side);
    }

    /**
     * Minecraft's SimpleBakedModel always answers false and keeps builtin/entity models in a class
     * of their own.
     */
    @Override
    public boolean m_7521_() { return customRenderer; }

    @Override
    public String toString() { return name; }
}
