// Stand-in for the host (Minecraft): the vanilla sounds the mod plays, named here by their host field.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent f_11770_ = new SoundEvent(new ResourceLocation("f_11770_"));
    public static final SoundEvent f_144133_ = new SoundEvent(new ResourceLocation("f_144133_"));
}
