package com.soldafen.blockentity;

import com.soldafen.decal.DecalInstance;
import com.soldafen.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the per-zone colour table and the decal stack for every
 * {@link com.soldafen.block.ColoredWallBlock} instance in the world.
 *
 * <p>The zone indices returned by {@link #getColor(int)} are the tint indices
 * used by {@link com.soldafen.client.ClientColorHandlers}.
 */
public class ColoredBlockEntity extends BlockEntity {

    // -----------------------------------------------------------------------
    // Zone indices into the colour table
    // -----------------------------------------------------------------------

    public static final int BODY = 0;
    public static final int BORDER = 1;
    public static final int TILE_GROUT = 2;

    /**
     * Ball zones span BALL_BASE to BALL_BASE + BALL_GROUPS - 1, which is 3 to 7. The string zones
     * therefore start at 8.
     */
    public static final int BALL_BASE = 3;
    public static final int BALL_GROUPS = 5;

    /**
     * String zones span 8 to 10, so TILE_LIGHT follows at 11.
     */
    public static final int STRING_BASE = 8;
    public static final int STRING_GROUPS = 3;

    public static final int TILE_LIGHT = 11;
    public static final int TILE_DARK = 12;
    public static final int DIRT_TINT = 13;
    public static final int TILE_BLOCK_LIGHT = 14;
    public static final int TILE_BLOCK_DARK = 15;

    public static final int BIG_TILE_GROUT = 16;
    public static final int BIG_TILE_LIGHT = 17;
    public static final int BIG_TILE_DARK = 18;

    public static final int SPARK_RED = 19;
    public static final int SPARK_YELLOW = 20;
    public static final int SPARK_BLUE = 21;
    public static final int SPARK_GREEN = 22;
    public static final int CRACK_TINT = 23;

    public static final int FNAF4_BEDROOM_UP_BG = 24;
    public static final int FNAF4_BEDROOM_UP_MOTIF = 25;
    public static final int FNAF4_BEDROOM_LO_PANEL = 26;
    public static final int FNAF4_BEDROOM_LO_TRIM = 27;
    public static final int FNAF4_HALL_UP_BG = 28;
    public static final int FNAF4_HALL_UP_RING = 29;
    public static final int FNAF4_HALL_LO_BG = 30;
    public static final int FNAF4_HALL_LO_RING = 31;

    public static final int METAL_CLAD_PANEL = 32;
    public static final int METAL_CLAD_SEAM = 33;
    public static final int METAL_PANEL_PANEL = 34;
    public static final int METAL_PANEL_SEAM = 35;

    public static final int FNAF3_GROUT = 36;
    public static final int FNAF3_TILE = 37;

    public static final int FNAF2_STRIPE = 38;
    /**
     * This is the last zone, 39. A new zone needs ZONE_COUNT raised and a default appended,
     * because DEFAULT_COLORS must hold exactly ZONE_COUNT entries.
     */
    public static final int OLD_FREDBEAR_STRIPE = 39;

    /** Colour table length. */
    public static final int ZONE_COUNT = 40;

    // -----------------------------------------------------------------------
    // Default colours, one per zone.
    // -----------------------------------------------------------------------

    public static final int[] DEFAULT_COLORS = {
            // 0-2: BODY, BORDER, TILE_GROUT.
            0xFFFFFF, 0xAAAAAA, 0xFFFFFF,
            // 3-7: BALL zones.
            0x384FD4, 0xDF3E54, 0x923DE3, 0xDFC842, 0x5FDF41,
            // 8-10: STRING zones.
            0x8124E0, 0xCF2132, 0x1F71D0,
            // 11-15: TILE_LIGHT, TILE_DARK, DIRT_TINT, TILE_BLOCK_LIGHT, TILE_BLOCK_DARK.
            0xE8E8E8, 0x353535, 0x3B3B3B,
            0xE8E8E8, 0x353535,
            // 16-18: BIG_TILE_GROUT, LIGHT, DARK.
            0xFFFFFF, 0xE8E8E8, 0x353535,
            // 19-22: SPARK_RED, YELLOW, BLUE, GREEN.
            0xFF4237, 0xFFE237, 0x373AFF, 0x3AFF37,
            // 23: CRACK_TINT.
            0x606060,
            // 24-27: FNAF4_BEDROOM_UP/LO.
            0xD2DFEB, 0xB8C8D5, 0x6D717B, 0x54575F,
            // 28-31: FNAF4_HALL_UP/LO.
            0x952F1D, 0x9B5B34, 0x2B1C1F, 0x674730,
            // 32-35: METAL_CLAD/PANEL.
            0x8D9098, 0x676C76, 0x8D9099, 0x686C77,
            // 36-37: FNAF3_GROUT, TILE.
            0x6E6E6E, 0xBCBCBC,
            // 38-39: FNAF2_STRIPE, OLD_FREDBEAR_STRIPE.
            0x3A3A3A, 0x666A76
    };

    /**
     * The same key is read from item stacks by ColoredWallBlock and ClientColorHandlers. Renaming
     * it leaves colours already stored under the old key unread.
     */
    public static final String KEY_COLORS = "Colors";

    /**
     * Cloned per entity, so editing one wall never changes the shared defaults or another wall. It
     * is always ZONE_COUNT (40) entries long.
     */
    private final int[] colors = DEFAULT_COLORS.clone();

    /** Decal stack, drawn in list order. */
    private List<DecalInstance> decals = new ArrayList<>();

    public ColoredBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.COLORED_WALL.get(), pos, state);
    }

    // -----------------------------------------------------------------------
    // Colors
    // -----------------------------------------------------------------------

    /** Colour for a zone, or -1 for an unknown index. */
    public int getColor(int zone) {
        // An out-of-range zone yields -1 (0xFFFFFFFF) instead of throwing.
        return zone >= 0 && zone < ZONE_COUNT ? colors[zone] : -1;
    }

    /** Defensive copy so callers cannot mutate internal state. */
    public int[] getColors() { return colors.clone(); }

    /** Replaces the colour table, masking each entry to RGB. */
    public void setColors(int[] newColors) {
        // A shorter input updates only its leading zones, and entries past ZONE_COUNT are dropped.
        // Alpha bits are stripped, e.g. 0x80FF0000 stores 0xFF0000.
        for (int i = 0; i < ZONE_COUNT && i < newColors.length; i++) {
            colors[i] = newColors[i] & 0xFFFFFF;
        }
        this.m_6596_();
        pushUpdate();
    }

    // -----------------------------------------------------------------------
    // Decals
    // -----------------------------------------------------------------------

    public List<DecalInstance> getDecals() { return decals; }

    /** Deep copy of the decal stack. */
    public List<DecalInstance> copyDecals() {
        List<DecalInstance> out = new ArrayList<>(decals.size());
        for (DecalInstance instance : decals) {
            out.add(instance.copy());
        }
        return out;
    }

    /** Replaces the full decal stack and repaints every viewer. */
    public void setDecals(List<DecalInstance> newDecals) {
        // Stored only after sanitise, the same filtering used when loading from a block tag or an
        // item stack.
        this.decals = DecalInstance.sanitise(newDecals);
        this.m_6596_();
        pushUpdate();
    }

    /**
     * Applies the colours and decals carried by {@code tag}, then pushes the
     * change to clients.
     */
    public void applyVisuals(CompoundTag tag) {
        // Missing keys keep their current values, so a tag holding only Colors leaves the decals
        // unchanged.
        readVisuals(tag);
        this.m_6596_();
        pushUpdate();
    }

    /** On the server, sends a block update so clients receive the new data. */
    private void pushUpdate() {
        // Does nothing before a level is attached, or on the side where f_46443_ is set. That side
        // repaints itself in onDataPacket.
        if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
            BlockState state = m_58900_();
            // The unchanged state is passed as both old and new, so only the entity data differs.
            this.f_58857_.m_7260_(this.f_58858_, state, state, 3);
        }
    }

    // -----------------------------------------------------------------------
    // Persistence
    // -----------------------------------------------------------------------

    /** Writes the colour and decal state into {@code tag}. */
    public CompoundTag writeVisuals(CompoundTag tag) {
        // Cloned, so the written tag never shares the live colour array.
        tag.m_128385_(KEY_COLORS, colors.clone());
        tag.m_128365_(DecalInstance.NBT_KEY, DecalInstance.saveList(decals));
        return tag;
    }

    /** Reads the colour and decal state from {@code tag}. Missing keys leave the current values. */
    public void readVisuals(CompoundTag tag) {
        // A stored array of 30 entries updates zones 0-29 and leaves 30-39 at their current
        // values. Each value is masked to RGB.
        if (tag.m_128441_(KEY_COLORS)) {
            int[] stored = tag.m_128465_(KEY_COLORS);
            for (int i = 0; i < ZONE_COUNT && i < stored.length; i++) {
                colors[i] = stored[i] & 0xFFFFFF;
            }
        }
        if (tag.m_128441_(DecalInstance.NBT_KEY)) {
            decals = DecalInstance.sanitise(
                    DecalInstance.loadList(tag.m_128437_(DecalInstance.NBT_KEY, DecalInstance.NBT_TYPE_COMPOUND)));
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Same keys and layout as applyToStack, so a saved block tag and an item stack tag carry
        // interchangeable visuals.
        writeVisuals(tag);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        readVisuals(tag);
    }

    @Override
    public CompoundTag m_5995_() {
        return this.m_187482_();
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        // Goes through the same read path as a load, so keys missing from the update tag keep
        // their current values instead of resetting.
        this.m_142466_(tag);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        CompoundTag tag = pkt.m_131708_();
        // A packet with no tag still triggers the repaint below.
        if (tag != null) {
            this.m_142466_(tag);
        }
        // Poke a block update on the client so the new colours are re-rendered.
        if (this.f_58857_ != null && this.f_58857_.f_46443_) {
            BlockState state = this.m_58900_();
            this.f_58857_.m_7260_(this.f_58858_, state, state, 3);
        }
    }
}
