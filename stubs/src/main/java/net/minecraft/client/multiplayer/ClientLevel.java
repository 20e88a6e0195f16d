// Stand-in for the game's class net.minecraft.client.multiplayer.ClientLevel: holds a client copy
// of each entity of the player's server level, as the game's entity sync does: made when the
// server adds it, given its position, rotation and synched data each tick, ticked on the client
// side (where mobs run no goals), and removed with it. Blocks are those of the server level.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level implements ServerLevel.EntityWatcher {
    private final Minecraft minecraft;
    /** Server entity to its client copy. */
    private final Map<Entity, Entity> copies = new LinkedHashMap<>();

    public ClientLevel(Minecraft minecraft, ResourceKey<Level> dimension, Map<BlockPos, BlockState> blocks) {
        super(dimension, true, blocks, RandomSource.create());
        this.minecraft = minecraft;
    }

    @Override @Nullable public MinecraftServer getServer() { return null; }

    @Override public boolean hasChunk(int chunkX, int chunkZ) { return true; }

    @Override public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> out = new ArrayList<>();
        if (minecraft.player != null) out.add(minecraft.player);
        return out;
    }

    public Iterable<Entity> entitiesForRendering() { return new ArrayList<>(copies.values()); }
    public Iterable<Entity> m_104735_() { return entitiesForRendering(); }

    /** The client copy of a server entity, if there is one. */
    @Nullable public Entity getCopy(Entity serverEntity) { return copies.get(serverEntity); }

    @Override public void added(Entity server) {
        Entity copy;
        if (server instanceof Player player) {
            boolean local = minecraft.player != null && server.getUUID().equals(minecraft.player.getUUID());
            copy = local ? minecraft.player : new RemotePlayer(this, player.getName().getString(), server.getUUID());
        } else {
            copy = server.getType().create(this);
            if (copy == null) return;
            copy.setUUID(server.getUUID());
        }
        copy.setId(server.getId());
        copy.syncFrom(server);
        copies.put(server, copy);
        entitiesById.put(copy.getId(), copy);
        entitiesByUuid.put(copy.getUUID(), copy);
        copy.onAddedToWorld();
    }

    @Override public void removed(Entity server) {
        Entity copy = copies.remove(server);
        if (copy == null) return;
        entitiesById.remove(copy.getId());
        entitiesByUuid.remove(copy.getUUID());
        if (copy != minecraft.player) {
            copy.setRemoved(server.getRemovalReason() != null ? server.getRemovalReason() : Entity.RemovalReason.DISCARDED);
            copy.onRemovedFromWorld();
        }
    }

    /** Brings every copy up to its server entity, then ticks the copies other than the local player. */
    public void tickEntities() {
        copies.forEach((server, copy) -> copy.syncFrom(server));
        for (Entity copy : new ArrayList<>(copies.values())) {
            if (copy == minecraft.player || copy.isRemoved()) continue;
            copy.tickCount++;
            copy.f_19797_ = copy.tickCount;
            copy.m_8119_();
        }
    }

    /** A sound the local player makes is played at once; the server sends it to the others. */
    @Override public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        if (except != null && except == minecraft.player) {
            minecraft.getSoundManager().play(new SimpleSoundInstance(sound, source, volume, pitch));
        }
    }
}
