// Stand-in for the game's class net.minecraft.client.Minecraft: the client, with its level, local
// player, options, sounds, screen, font and window. What a window would show is kept and printed.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import host.Log;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft implements Executor {
    /** Full brightness, as the packed light coordinates. */
    public static final int FULL_BRIGHT = 0xF000F0;

    private static Minecraft instance;

    public final Options options = new Options();
    public final Font font = new Font();
    public final Font f_91062_ = font;
    public final GameRenderer gameRenderer = new GameRenderer();
    public final GameRenderer f_91063_ = gameRenderer;
    @Nullable public ClientLevel level;
    @Nullable public ClientLevel f_91073_;
    @Nullable public LocalPlayer player;
    @Nullable public LocalPlayer f_91074_;
    @Nullable public Screen screen;

    private final SoundManager soundManager = new SoundManager();
    private final Window window = new Window(854, 480, 2);
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    @Nullable private ClientPacketListener connection;

    public Minecraft() { instance = this; }

    public static Minecraft getInstance() { return instance; }
    public static Minecraft m_91087_() { return getInstance(); }

    public SoundManager getSoundManager() { return soundManager; }
    public SoundManager m_91106_() { return getSoundManager(); }

    public Window getWindow() { return window; }
    public Window m_91268_() { return getWindow(); }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    @Nullable public ClientPacketListener getConnection() { return connection; }

    /** Joins a world: its level, the local player and the connection to the server. */
    public void setLevel(ClientLevel level, LocalPlayer player, ClientPacketListener connection) {
        this.level = this.f_91073_ = level;
        this.player = this.f_91074_ = player;
        this.connection = connection;
    }

    public void setScreen(@Nullable Screen screen) {
        if (screen == null && this.screen == null) return;
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
            Log.out("[client screen] open " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"");
        } else {
            Log.out("[client screen] closed");
        }
    }
    public void m_91152_(@Nullable Screen screen) { setScreen(screen); }

    /** Runs a task on the client thread, at the start of the next client tick. */
    @Override public void execute(Runnable task) { tasks.add(task); }

    /** One client tick: queued tasks, entity sync and ticks, then the local player's tick. */
    public void tick() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        if (level != null) level.tickEntities();
        if (player != null) {
            player.tickCount++;
            player.f_19797_ = player.tickCount;
            player.m_8119_();
        }
        soundManager.tick();
    }

    /** What one frame drew: the entities' vertices and the GUI. */
    public record Frame(MultiBufferSource.BufferSource buffers, GuiGraphics gui) {}

    /** Renders a frame: each client entity through its renderer, then the GUI overlay and the screen. */
    public Frame renderFrame(float partialTick) {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        GuiGraphics gui = new GuiGraphics();
        if (level != null && player != null) {
            Vec3 cam = player.getEyePosition();
            gameRenderer.getMainCamera().setPosition(cam);
            for (Entity e : level.entitiesForRendering()) {
                if (e instanceof Player) continue;
                PoseStack pose = new PoseStack();
                entityRenderDispatcher.render(e, e.getX() - cam.x, e.getY() - cam.y, e.getZ() - cam.z,
                        e.getViewYRot(partialTick), partialTick, pose, buffers, FULL_BRIGHT);
            }
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(window, gui, partialTick));
        }
        if (screen != null) screen.m_88315_(gui, 0, 0, partialTick);
        buffers.getBuffers().forEach((type, vertices) ->
                Log.out("[client frame] " + vertices.size() + " vertices of " + type.name() + " " + type.texture()));
        return new Frame(buffers, gui);
    }
}
