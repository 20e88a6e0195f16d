// Stand-in for the game's class net.minecraft.commands.CommandSourceStack: who runs a command,
// where, and at which permission level.
package net.minecraft.commands;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.ChatFormatting;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    @Nullable private final Entity entity;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final MinecraftServer server;
    private final boolean silent;

    public CommandSourceStack(@Nullable Entity entity, Vec3 position, ServerLevel level, int permissionLevel, String textName,
                              MinecraftServer server) {
        this(entity, position, level, permissionLevel, textName, server, false);
    }

    private CommandSourceStack(@Nullable Entity entity, Vec3 position, ServerLevel level, int permissionLevel, String textName,
                               MinecraftServer server, boolean silent) {
        this.entity = entity;
        this.position = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.server = server;
        this.silent = silent;
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public boolean m_6761_(int level) { return hasPermission(level); }

    @Nullable public Entity getEntity() { return entity; }
    @Nullable public Entity m_81373_() { return getEntity(); }

    public ServerLevel getLevel() { return level; }
    public ServerLevel m_81372_() { return getLevel(); }

    public MinecraftServer getServer() { return server; }

    public Vec3 getPosition() { return position; }

    public String getTextName() { return textName; }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(entity, position, level, permissionLevel, textName, server, true);
    }
    public CommandSourceStack m_81324_() { return withSuppressedOutput(); }

    public CommandSourceStack withPermission(int level) {
        return new CommandSourceStack(entity, position, this.level, level, textName, server, silent);
    }
    public CommandSourceStack m_81325_(int level) { return withPermission(level); }

    /**
     * The broadcast flag is ignored and only the entity hears the message; the game also informs
     * operators on broadcast and answers sources without an entity, such as the console.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        if (!silent && entity != null) entity.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        // The message is flattened to plain text before it is turned red, so its own styling is
        // lost.
        if (!silent && entity != null) entity.sendSystemMessage(Component.literal(message.getString()).withStyle(ChatFormatting.RED));
    }
}
