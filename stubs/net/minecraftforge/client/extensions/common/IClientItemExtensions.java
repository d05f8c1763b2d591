// Stand-in for the host (Forge): an item's client-side extensions, asked of the item once.
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;

/**
 * Each default getCustomRenderer call builds a new renderer rather than returning Minecraft's
 * shared one.
 */
public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {};

    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        Minecraft mc = Minecraft.m_91087_();
        return new BlockEntityWithoutLevelRenderer(mc.m_167982_(), mc.m_167973_());
    }

    static IClientItemExtensions of(Item item) {
        if (item.renderProperties == null) {
            item.renderProperties = DEFAULT;
            item.initializeClient(ext -> item.renderProperties = ext);
        }
        return item.renderProperties;
    }
}
