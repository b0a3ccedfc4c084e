// Game stand-in: only members this mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.SkinManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    final Window window = new Window();
    final SkinManager skinManager = new SkinManager();
    final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public final MouseHandler f_91067_ = new MouseHandler();
    public final KeyboardHandler f_91068_ = new KeyboardHandler();
    public static Minecraft m_91087_() { return INSTANCE; }

    /**
     * This only stores and initialises the new screen; the game also calls the old screen's
     * removed hook and may swap null for a title or death screen.
     */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    public Window m_91268_() { return window; }
    public SkinManager m_91109_() { return skinManager; }
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }
}
