// Stand-in for the host (Minecraft): the client: game folder, level, player, connection, current screen,
// textures, models, renderers, colour handlers and the shift/control key state.
package net.minecraft.client;

import java.io.File;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;

public class Minecraft {
    private static Minecraft instance;

    public File f_91069_;
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public boolean shiftDown;
    public boolean controlDown;
    /** The GUI-scaled window size screens are laid out for. */
    public int width = 640;
    /**
     * Fixed here; the host takes the scaled size from its window.
     */
    public int height = 360;
    private ClientPacketListener connection;
    private final TextureManager textureManager = new TextureManager();
    private final ModelManager modelManager = new ModelManager();
    private final BlockColors blockColors = new BlockColors();
    private final ItemColors itemColors = new ItemColors();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher(modelManager);
    private final ItemRenderer itemRenderer = new ItemRenderer(modelManager, itemColors);
    private final BlockEntityRenderDispatcher blockEntityRenderers = new BlockEntityRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();

    public Minecraft(File gameDirectory) {
        this.f_91069_ = gameDirectory;
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; }

    /** Closes the current screen (removed) and lays out the new one (init). */
    public void m_91152_(Screen screen) {
        // A null screen is simply stored; the host opens the title screen instead when no level is
        // loaded.
        Screen old = f_91080_;
        f_91080_ = screen;
        if (old != null) old.m_7861_();
        if (screen != null) screen.m_6575_(this, width, height);
    }

    public ClientPacketListener m_91403_() { return connection; }

    public void setConnection(ClientPacketListener connection) { this.connection = connection; }

    public TextureManager m_91097_() { return textureManager; }

    public ModelManager m_91304_() { return modelManager; }

    public BlockColors getBlockColors() { return blockColors; }

    public ItemColors getItemColors() { return itemColors; }

    public BlockRenderDispatcher m_91289_() { return blockRenderer; }

    public ItemRenderer m_91291_() { return itemRenderer; }

    public BlockEntityRenderDispatcher m_167982_() { return blockEntityRenderers; }

    public EntityModelSet m_167973_() { return entityModels; }
}
