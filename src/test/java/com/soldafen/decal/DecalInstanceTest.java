/*
 * Checks DecalInstance serialisation both ways: NBT through save and load, and the network through
 * writeList and readList. styled sets every optional field and assertStyled checks each of them
 * after a round trip. The other cases cover absent tags falling back to defaults, out-of-range
 * stored values being clamped or filled in, and the list reader stopping at 64 entries.
 */
package com.soldafen.decal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Test;

class DecalInstanceTest {

    private static DecalInstance styled() {
        DecalInstance d = new DecalInstance("tile", 2, 0.75f);
        // Toggling faces 0 and 5 turns those two bits off, leaving 0b011110.
        d.toggleFace(0);
        d.toggleFace(5);
        // Group colours keep only the RGB part: 0xFF123456 reads back as 0x123456.
        d.setGroupColor(3, 0xFF123456);
        // Group opacity is stored in 255 steps, so 0.5 comes back as 128/255.
        d.setGroupOpacity(1, 0.5f);
        d.setGroupEmission(9, 1f);
        return d;
    }

    private static void assertStyled(DecalInstance d) {
        assertEquals("tile", d.typeId);
        assertEquals(2, d.variant());
        assertEquals(0.75f, d.opacity());
        assertEquals(0b011110, d.faceMask());
        assertEquals(0x123456, d.groupColor(3));
        assertEquals(DecalInstance.COLOR_UNSET, d.groupColor(0));
        assertEquals(128 / 255f, d.groupOpacity(1), 1e-6);
        assertEquals(1f, d.groupOpacity(0));
        assertEquals(1f, d.groupEmission(9));
        assertEquals(0f, d.groupEmission(0));
    }

    @Test
    void nbtRoundTripKeepsFaceMaskAndGroupArrays() {
        assertStyled(DecalInstance.load(styled().save()));

        // A plain instance writes no Faces or GroupColors tags, and loading it gives ALL_FACES.
        CompoundTag plain = new DecalInstance("cracks").save();
        assertFalse(plain.m_128441_("Faces"));
        assertFalse(plain.m_128441_("GroupColors"));
        assertEquals(DecalInstance.ALL_FACES, DecalInstance.load(plain).faceMask());

        // Faces 0xFF sets bits beyond the six faces and still loads as ALL_FACES.
        plain.m_128405_("Faces", 0xFF);
        plain.m_128385_("GroupColors", new int[]{5});
        // Opacity 300 clamps to 1 and -5 to 0; groups past the stored array read as defaults,
        // colour COLOR_UNSET and opacity 1.
        plain.m_128385_("GroupOpacity", new int[]{300, -5});
        DecalInstance odd = DecalInstance.load(plain);
        assertEquals(DecalInstance.ALL_FACES, odd.faceMask());
        assertEquals(5, odd.groupColor(0));
        assertEquals(DecalInstance.COLOR_UNSET, odd.groupColor(9));
        assertEquals(1f, odd.groupOpacity(0));
        assertEquals(0f, odd.groupOpacity(1));
        assertEquals(1f, odd.groupOpacity(2));
    }

    @Test
    void networkRoundTripKeepsTheStyleAndReadsAtMost64Decals() {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // The dirt decal's opacity 2 is clamped to 1 on read, while variant 7 survives until
        // sanitise turns it into 1.
        DecalInstance.writeList(buf, List.of(styled(), new DecalInstance("dirt", 7, 2f)));
        List<DecalInstance> back = DecalInstance.readList(buf);
        assertStyled(back.get(0));
        assertEquals(1f, back.get(1).opacity());
        assertEquals(7, back.get(1).variant());
        assertEquals(1, DecalInstance.sanitise(back).get(1).variant());

        List<DecalInstance> many = new ArrayList<>();
        // Writes 70 decals; reading keeps only the first 64.
        for (int i = 0; i < 70; i++) many.add(new DecalInstance("cracks"));
        buf = new FriendlyByteBuf(Unpooled.buffer());
        DecalInstance.writeList(buf, many);
        assertEquals(64, DecalInstance.readList(buf).size());
    }
}
