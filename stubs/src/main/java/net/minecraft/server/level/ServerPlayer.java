// Stand-in for the game's class net.minecraft.server.level.ServerPlayer: a player on the server,
// with its connection.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl connection;
    public ServerGamePacketListenerImpl f_8906_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID uuid) {
        super(level, name);
        this.server = this.f_8924_ = server;
        // The connection is made here, but the game sets it when the player logs in.
        this.connection = this.f_8906_ = new ServerGamePacketListenerImpl(this);
        setUUID(uuid);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    public ServerLevel m_284548_() { return serverLevel(); }

    @Override public void displayClientMessage(Component message, boolean actionBar) {
        // Sends a separate action bar packet, but the game sends ClientboundSystemChatPacket with
        // its overlay flag set from actionBar.
        connection.send(actionBar ? new ClientboundSetActionBarTextPacket(message) : new ClientboundSystemChatPacket(message, false));
    }

    @Override public void sendSystemMessage(Component message) {
        connection.send(new ClientboundSystemChatPacket(message, false));
    }

    /** Plays a sound to this player alone, at its position. */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        connection.send(new ClientboundSoundPacket(Holder.direct(sound), source, getX(), getY(), getZ(), volume, pitch, getRandom().nextLong()));
    }
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) { playNotifySound(sound, source, volume, pitch); }

    @Override protected int getPermissionLevel() { return server.getProfilePermissions(this); }
}
