// Stand-in for the host (Minecraft): the vanilla tab ids.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    private CreativeModeTabs() {}

    public static final ResourceLocation f_256797_ = new ResourceLocation("spawn_eggs");
}
