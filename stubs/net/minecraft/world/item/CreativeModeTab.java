// Stand-in for the host (Minecraft and Forge): a creative tab whose contents come from its generator.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class CreativeModeTab {
    private final Component title;
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Builder b) {
        this.title = b.title;
        this.generator = b.generator;
    }

    public static Builder builder() { return new Builder(); }

    public Component getDisplayName() { return title; }

    /** Runs the generator: the tab's items, in the order it adds them. */
    public List<Item> displayItems() {
        List<Item> out = new ArrayList<>();
        generator.m_257865_(new ItemDisplayParameters(), out::add);
        return out;
    }

    public static final class ItemDisplayParameters {}

    @FunctionalInterface
    public interface Output {
        void m_246326_(Item item);
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void m_257865_(ItemDisplayParameters params, Output output);
    }

    public static final class Builder {
        private Component title = Component.m_237113_("");
        private DisplayItemsGenerator generator = (params, output) -> {};

        public Builder m_257941_(Component title) {
            this.title = title;
            return this;
        }

        /** The tab order and the icon are not shown by the stand-in. */
        public Builder withTabsBefore(ResourceLocation... tabs) { return this; }

        public Builder m_257737_(Supplier<ItemStack> icon) { return this; }

        public Builder m_257501_(DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }

        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); }
    }
}
