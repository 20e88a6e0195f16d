// Stand-in for the game's class net.minecraft.server.level.ServerLevel: ticks its entities, sends
// sounds, particles and level events to its players as packets, and tells its watchers (the client
// level) when entities come and go.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundLevelEventPacket;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    /** Chunks within this many chunks of a player are loaded. */
    public static final int LOAD_RADIUS = 8;

    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final List<EntityWatcher> watchers = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Map<BlockPos, BlockState> blocks, RandomSource random) {
        super(dimension, false, blocks, random);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }

    @Override public List<ServerPlayer> players() { return players; }
    @Override public List<ServerPlayer> m_6907_() { return players(); }

    /**
     * Loaded chunks here are those within LOAD_RADIUS chunks (block coordinate >> 4) of any
     * player. The game loads chunks by view distance, spawn chunks and chunk tickets.
     */
    @Override public boolean hasChunk(int chunkX, int chunkZ) {
        for (ServerPlayer p : players) {
            int px = p.blockPosition().getX() >> 4, pz = p.blockPosition().getZ() >> 4;
            if (Math.abs(px - chunkX) <= LOAD_RADIUS && Math.abs(pz - chunkZ) <= LOAD_RADIUS) return true;
        }
        return false;
    }

    public void addWatcher(EntityWatcher watcher) { watchers.add(watcher); }

    /** Adds a new entity to the level; false when one with its UUID is already there. */
    public boolean addFreshEntity(Entity entity) {
        // Unlike Forge's ServerLevel, this posts no EntityJoinLevelEvent, so nothing can cancel
        // the add.
        if (entitiesByUuid.containsKey(entity.getUUID())) return false;
        entity.setLevel(this);
        entitiesById.put(entity.getId(), entity);
        entitiesByUuid.put(entity.getUUID(), entity);
        entity.onAddedToWorld();
        for (EntityWatcher w : new ArrayList<>(watchers)) w.added(entity);
        return true;
    }
    public boolean m_7967_(Entity entity) { return addFreshEntity(entity); }

    public void addNewPlayer(ServerPlayer player) {
        players.add(player);
        addFreshEntity(player);
    }

    /** A player leaving: gone from the level, and its entity removed as unloaded with the player. */
    public void removePlayer(ServerPlayer player) {
        players.remove(player);
        removeEntity(player);
        player.setRemoved(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    private void removeEntity(Entity entity) {
        if (entitiesById.remove(entity.getId()) == null) return;
        entitiesByUuid.remove(entity.getUUID());
        entity.onRemovedFromWorld();
        for (EntityWatcher w : new ArrayList<>(watchers)) w.removed(entity);
    }

    @Nullable public Entity getEntity(UUID uuid) { return getEntityByUuid(uuid); }
    @Nullable public Entity m_8791_(UUID uuid) { return getEntity(uuid); }

    public Iterable<Entity> getAllEntities() { return getEntities(); }
    public Iterable<Entity> m_8583_() { return getAllEntities(); }

    /** Ticks every entity but the players, then lets removed entities leave. */
    public void tick() {
        for (Entity e : getEntities()) {
            if (e instanceof Player || e.isRemoved()) continue;
            e.tickCount++;
            e.f_19797_ = e.tickCount;
            e.m_8119_();
        }
        removeRemoved();
    }

    public void removeRemoved() {
        for (Entity e : getEntities()) {
            if (e.isRemoved() && !(e instanceof Player)) removeEntity(e);
        }
    }

    @Override public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        double range = volume > 1.0F ? 16.0D * volume : 16.0D;
        // Unlike Forge's ServerLevel, this posts no sound event, so handlers cannot cancel or
        // change the sound.
        long seed = random.nextLong();
        for (ServerPlayer p : new ArrayList<>(players)) {
            if (p == except || p.distanceToSqr(x, y, z) >= range * range) continue;
            p.connection.send(new ClientboundSoundPacket(Holder.direct(sound), source, x, y, z, volume, pitch, seed));
        }
    }

    @Override public void levelEvent(int type, BlockPos pos, int data) {
        for (ServerPlayer p : new ArrayList<>(players)) {
            if (p.distanceToSqr(pos.getX(), pos.getY(), pos.getZ()) < 64 * 64) {
                p.connection.send(new ClientboundLevelEventPacket(type, pos.immutable(), data, false));
            }
        }
    }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                        double xDist, double yDist, double zDist, double speed) {
        for (ServerPlayer p : new ArrayList<>(players)) {
            if (p.distanceToSqr(x, y, z) < 32 * 32) {
                p.connection.send(new ClientboundLevelParticlesPacket(particle, x, y, z, (float) xDist, (float) yDist,
                        (float) zDist, (float) speed, count));
            }
        }
        // Returns the particle count, but the game returns the number of players the packet went
        // to.
        return count;
    }
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                  double xDist, double yDist, double zDist, double speed) {
        return sendParticles(particle, x, y, z, count, xDist, yDist, zDist, speed);
    }

    @Override public String toString() { return "ServerLevel[" + dimension().location() + "]"; }

    /** Told when an entity joins or leaves the level, as the game's entity tracking is. */
    public interface EntityWatcher {
        void added(Entity entity);

        void removed(Entity entity);
    }
}
