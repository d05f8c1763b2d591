// Stand-in for the host (Minecraft): the entity model layers (none are used by the mod).
package net.minecraft.client.model.geom;

public class EntityModelSet {
}
