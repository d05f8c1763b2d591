// Stand-in for the host (Minecraft): records the fills, outlines, text, blits and items a screen asks
// for, so what it shows can be read back; items are drawn through the item renderer into its buffers.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public record Fill(int x1, int y1, int x2, int y2, int color) {}

    /** Text at (x, y); centred text is centred on x. */
    public record Text(String text, int x, int y, int color, boolean centered) {}

    public record Blit(ResourceLocation texture, int x, int y, int width, int height) {}

    public final List<Fill> fills = new ArrayList<>();
    public final List<Fill> outlines = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();
    public final List<Blit> blits = new ArrayList<>();
    public final List<ItemStack> items = new ArrayList<>();
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
    private int scissors;

    public GuiGraphics(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public PoseStack m_280168_() { return pose; }

    public MultiBufferSource.BufferSource bufferSource() { return bufferSource; }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color));
    }

    public void m_280637_(int x, int y, int width, int height, int color) {
        // Stored as one rectangle; the host draws an outline as four one-pixel fills.
        outlines.add(new Fill(x, y, x + width, y + height, color));
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        texts.add(new Text(text.getString(), x, y, color, false));
        return x + font.m_92895_(text.getString());
    }

    public void m_280653_(Font font, Component text, int x, int y, int color) {
        texts.add(new Text(text.getString(), x, y, color, true));
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        // Only the placement is recorded, and the texture is never read; u, v and the texture size
        // are ignored.
        blits.add(new Blit(texture, x, y, width, height));
    }

    public void m_280588_(int x1, int y1, int x2, int y2) { scissors++; }

    public void m_280618_() {
        if (scissors == 0) throw new IllegalStateException("Scissor stack underflow");
        scissors--;
    }

    /** A 16x16 item at (x, y), drawn by the item renderer with full light. */
    public void m_280480_(ItemStack stack, int x, int y) {
        // Empty stacks are recorded and drawn too; the host's renderItem skips them.
        items.add(stack);
        ItemRenderer renderer = minecraft.m_91291_();
        pose.m_85836_();
        pose.m_252880_(x + 8, y + 8, 150);
        pose.m_85841_(16f, -16f, 16f);
        renderer.m_115143_(stack, ItemDisplayContext.GUI, false, pose, bufferSource, 0xF000F0,
                LevelRenderer.NO_OVERLAY, renderer.getModel(stack));
        bufferSource.m_109911_();
        pose.m_85849_();
    }

    /** The recorded text lines. */
    public List<String> strings() {
        return texts.stream().map(Text::text).toList();
    }
}
