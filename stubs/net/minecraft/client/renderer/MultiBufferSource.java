// Stand-in for the host (Minecraft): buffers per render type. The batching source records every batch it
// ends, in order.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> building = new LinkedHashMap<>();
        private final List<BufferBuilder> drawn = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) { return building.computeIfAbsent(type, BufferBuilder::new); }

        /** Draws (here: records) every open batch. */
        public void m_109911_() {
            drawn.addAll(building.values());
            building.clear();
        }

        /** Every batch, in the order drawn, after ending the open ones. */
        public List<BufferBuilder> batches() {
            m_109911_();
            return drawn;
        }
    }
}
