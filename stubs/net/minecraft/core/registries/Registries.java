// Stand-in for the host (Minecraft): the vanilla registries the mod adds to.
package net.minecraft.core.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.registries.ForgeRegistry;

public final class Registries {
    private Registries() {}

    /** Creative mode tabs. */
    public static final ForgeRegistry<CreativeModeTab> f_279569_ = new ForgeRegistry<>(new ResourceLocation("creative_mode_tab"));
}
