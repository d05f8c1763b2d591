// Stand-in for the host (Minecraft): an NBT tag holding other tags.
package net.minecraft.nbt;

public interface Tag {
    /** The NBT type id: 9 list, 10 compound. */
    byte getId();

    Tag copy();
}
