// Stand-in for Minecraft's net.minecraft.client.Minecraft (host class; not the real game).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;

/**
 * The client singleton. player and level are public fields, set by whoever joins a world
 * (null while none is loaded). Screens opened are noted in {@link #SCREENS}.
 */
public class Minecraft {
    private static Minecraft instance;
    /** Every screen opened so far ("none" when a screen was closed). */
    public static final List<String> SCREENS = new ArrayList<>();
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final ForgeGui f_91065_;
    public Screen f_91080_;
    private boolean pause;
    private final Window window = new Window(854, 480, 2.0);
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();

    private Minecraft() {
        this.f_91065_ = new ForgeGui(this);
    }

    public static Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public boolean m_91104_() { return pause; }

    /** Pauses or resumes the game (as the pause menu does in single player). */
    public void setPaused(boolean pause) { this.pause = pause; }

    public Window m_91268_() { return window; }

    public SoundManager m_91106_() { return soundManager; }

    public MusicManager m_91397_() { return musicManager; }

    public RenderBuffers m_91269_() { return renderBuffers; }

    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }

    public ItemRenderer m_91291_() { return itemRenderer; }

    public BlockRenderDispatcher m_91289_() { return blockRenderer; }

    /** Opens a screen (null closes it). Forge's ScreenEvent.Opening may swap or cancel it. */
    public void m_91152_(Screen screen) {
        if (screen != null) {
            ScreenEvent.Opening event = new ScreenEvent.Opening(f_91080_, screen);
            if (MinecraftForge.EVENT_BUS.post(event)) return;
            screen = event.getNewScreen();
        }
        f_91080_ = screen;
        SCREENS.add(screen == null ? "none" : screen.toString());
    }
}
