// Stand-in for the host (Minecraft): where an item is being drawn.
package net.minecraft.world.item;

public enum ItemDisplayContext { NONE, GUI, GROUND, FIXED }
