// Stand-in for the game's class net.minecraft.world.level.Level: block states kept in a map (air
// where nothing was set), heightmaps by scanning a column, fluids from water and lava blocks, the
// entities in the level and ray casts through blocks. The server and client levels of one world
// share the block map.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Unlike the game, which works through chunks, heightmaps and entity sections, every lookup here
 * scans the maps directly: getHeight walks a column from the top, getEntitiesOfClass tests every
 * entity in turn and clip steps through the ray cell by cell.
 */
public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(new ResourceLocation("dimension"), new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46428_ = OVERWORLD;
    public static final ResourceKey<Level> NETHER = ResourceKey.create(new ResourceLocation("dimension"), new ResourceLocation("the_nether"));

    public static final int MIN_BUILD_HEIGHT = -64;
    public static final int MAX_BUILD_HEIGHT = 320;

    public final boolean isClientSide;
    public final boolean f_46443_;
    public final RandomSource random;
    public final RandomSource f_46441_;

    private final ResourceKey<Level> dimension;
    protected final Map<BlockPos, BlockState> blocks;
    private final DamageSources damageSources = new DamageSources();
    protected final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    protected final Map<UUID, Entity> entitiesByUuid = new HashMap<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, Map<BlockPos, BlockState> blocks, RandomSource random) {
        this.dimension = dimension;
        this.isClientSide = this.f_46443_ = isClientSide;
        this.blocks = blocks;
        this.random = this.f_46441_ = random;
    }

    public boolean isClientSide() { return isClientSide; }
    public boolean m_5776_() { return isClientSide(); }

    public ResourceKey<Level> dimension() { return dimension; }
    public ResourceKey<Level> m_46472_() { return dimension(); }

    public RandomSource getRandom() { return random; }
    public RandomSource m_213780_() { return getRandom(); }

    public DamageSources damageSources() { return damageSources; }

    @Nullable public abstract MinecraftServer getServer();
    @Nullable public MinecraftServer m_7654_() { return getServer(); }

    // ----- blocks -----

    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < MIN_BUILD_HEIGHT || pos.getY() >= MAX_BUILD_HEIGHT; }
    public boolean m_151570_(BlockPos pos) { return isOutsideBuildHeight(pos); }

    @Override public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s != null ? s : Blocks.AIR.defaultBlockState();
    }
    public BlockState m_8055_(BlockPos pos) { return getBlockState(pos); }

    @Override public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }
    public FluidState m_6425_(BlockPos pos) { return getFluidState(pos); }

    public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }
    public boolean m_46859_(BlockPos pos) { return isEmptyBlock(pos); }

    /** Sets a block; false when nothing changed or the position is outside the world. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        BlockPos key = pos.immutable();
        BlockState old = getBlockState(key);
        if (old.equals(state)) return false;
        if (state.isAir()) blocks.remove(key); else blocks.put(key, state);
        old.getBlock().onRemove(old, this, key, state);
        onBlockChanged(key, old, state);
        // Of the flags, only 16 is read, so the neighbour updates of flag 1 and the client sends
        // of flag 2 do not happen here. Shape updates recurse through setBlock until no state
        // changes, with no depth limit like the game's.
        if ((flags & 16) == 0) updateNeighbourShapes(key, state, flags);
        return true;
    }
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) { return setBlock(pos, state, flags); }

    /** Lets each neighbour change its state to suit the block set beside it (flag 16 asks for none). */
    private void updateNeighbourShapes(BlockPos pos, BlockState state, int flags) {
        for (Direction d : Direction.values()) {
            BlockPos at = pos.relative(d);
            BlockState neighbour = getBlockState(at);
            setBlock(at, neighbour.getBlock().updateShape(neighbour, d.getOpposite(), state), flags);
        }
    }

    protected void onBlockChanged(BlockPos pos, BlockState oldState, BlockState newState) {}

    /** Breaks a block, with its break effects (level event 2001); false when it was air. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity entity) {
        // dropBlock and entity are ignored: nothing drops, and the block always becomes air, where
        // the game leaves the block's fluid in its place.
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        levelEvent(2001, pos, net.minecraft.world.level.block.Block.getId(state));
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }
    public boolean m_46953_(BlockPos pos, boolean dropBlock, @Nullable Entity entity) { return destroyBlock(pos, dropBlock, entity); }
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) { return destroyBlock(pos, dropBlock, null); }

    /** Y just above the highest block of the column that the heightmap type counts. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // The column is scanned from 319 downward on each call instead of reading a stored
        // heightmap; an empty column gives -64.
        for (int y = MAX_BUILD_HEIGHT - 1; y >= MIN_BUILD_HEIGHT; y--) {
            BlockState s = blocks.get(p.set(x, y, z));
            if (s != null && type.isOpaque().test(s)) return y + 1;
        }
        return MIN_BUILD_HEIGHT;
    }
    public int m_6924_(Heightmap.Types type, int x, int z) { return getHeight(type, x, z); }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) { return getHeightmapPos(type, pos); }

    /** Whether the chunk at these chunk coordinates is loaded. */
    public abstract boolean hasChunk(int chunkX, int chunkZ);
    public boolean m_7232_(int chunkX, int chunkZ) { return hasChunk(chunkX, chunkZ); }

    public boolean isLoaded(BlockPos pos) { return hasChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    public boolean m_46749_(BlockPos pos) { return isLoaded(pos); }

    /**
     * This does nothing unless a subclass overrides it, unlike the game, which passes the event on
     * to its listeners.
     */
    public void levelEvent(int type, BlockPos pos, int data) {}
    public void m_46796_(int type, BlockPos pos, int data) { levelEvent(type, pos, data); }

    // ----- sounds -----

    public abstract void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch);
    public void m_6263_(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, x, y, z, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, sound, source, volume, pitch);
    }
    public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos, sound, source, volume, pitch);
    }

    // ----- entities -----

    public abstract List<? extends Player> players();
    public List<? extends Player> m_6907_() { return players(); }

    /** Every entity in the level, players included. */
    public List<Entity> getEntities() { return new ArrayList<>(entitiesById.values()); }

    @Nullable public Entity getEntity(int id) { return entitiesById.get(id); }
    @Nullable public Entity m_6815_(int id) { return getEntity(id); }

    @Nullable public Entity getEntityByUuid(UUID uuid) { return entitiesByUuid.get(uuid); }

    @Nullable public Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB area, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entitiesById.values()) {
            if (!e.isRemoved() && clazz.isInstance(e) && e.getBoundingBox().intersects(area) && filter.test(clazz.cast(e))) {
                out.add(clazz.cast(e));
            }
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB area) { return getEntitiesOfClass(clazz, area, e -> true); }
    public <T extends Entity> List<T> m_45976_(Class<T> clazz, AABB area) { return getEntitiesOfClass(clazz, area); }

    /** The nearest player within the distance (any distance when it is negative). */
    @Nullable public Player getNearestPlayer(double x, double y, double z, double distance, @Nullable Predicate<Entity> filter) {
        Player best = null;
        double bestD = -1.0D;
        for (Player p : players()) {
            // Spectators are always skipped here, even when the filter would accept them; the game
            // leaves that choice to the filter.
            if (p.isSpectator() || (filter != null && !filter.test(p))) continue;
            double d = p.distanceToSqr(x, y, z);
            if ((distance < 0.0D || d < distance * distance) && (bestD == -1.0D || d < bestD)) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    @Nullable public Player getNearestPlayer(Entity entity, double distance) {
        return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), distance, null);
    }
    @Nullable public Player m_45930_(Entity entity, double distance) { return getNearestPlayer(entity, distance); }

    // ----- ray casts -----

    /** The first block the ray meets, by the shape the context names, or a miss at its end. */
    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom();
        Vec3 to = ctx.getTo();
        if (from.equals(to)) return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to.x, to.y, to.z));
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int endX = (int) Math.floor(to.x), endY = (int) Math.floor(to.y), endZ = (int) Math.floor(to.z);
        int stepX = dx > 0 ? 1 : dx < 0 ? -1 : 0, stepY = dy > 0 ? 1 : dy < 0 ? -1 : 0, stepZ = dz > 0 ? 1 : dz < 0 ? -1 : 0;
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? (x + 1 - from.x) : (from.x - x));
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? (y + 1 - from.y) : (from.y - y));
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? (z + 1 - from.z) : (from.z - z));
        for (int guard = 0; guard < 4096; guard++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockHitResult hit = clipBlock(ctx, pos, from, to);
            if (hit != null) return hit;
            if (x == endX && y == endY && z == endZ) break;
            if (tMaxX < tMaxY && tMaxX < tMaxZ) {
                if (tMaxX > 1.0) break;
                x += stepX; tMaxX += tDeltaX;
            } else if (tMaxY < tMaxZ) {
                if (tMaxY > 1.0) break;
                y += stepY; tMaxY += tDeltaY;
            } else {
                if (tMaxZ > 1.0) break;
                z += stepZ; tMaxZ += tDeltaZ;
            }
        }
        Vec3 dir = to.subtract(from);
        return BlockHitResult.miss(to, facingAgainst(dir), BlockPos.containing(to.x, to.y, to.z));
    }
    public BlockHitResult m_45547_(ClipContext ctx) { return clip(ctx); }

    @Nullable
    private BlockHitResult clipBlock(ClipContext ctx, BlockPos pos, Vec3 from, Vec3 to) {
        BlockState state = getBlockState(pos);
        VoxelShape shape = state.getCollisionShape(this, pos);
        // OUTLINE and VISUAL both treat a solid block with no collision shape as a full cube,
        // where the game uses that block's own outline or visual shape; SOURCE_ONLY and ANY both
        // stop at any fluid, treated as a full cube.
        if (ctx.getBlock() != ClipContext.Block.COLLIDER && shape.isEmpty() && !state.isAir() && state.getFluidState().isEmpty()) {
            shape = VoxelShape.BLOCK;
        }
        if (ctx.getFluid() != ClipContext.Fluid.NONE && !state.getFluidState().isEmpty()) shape = VoxelShape.BLOCK;
        Vec3 best = null;
        for (AABB box : shape.toAabbs()) {
            Optional<Vec3> p = box.move(pos.getX(), pos.getY(), pos.getZ()).clip(from, to);
            if (p.isPresent() && (best == null || p.get().distanceToSqr(from) < best.distanceToSqr(from))) best = p.get();
        }
        // The face comes from the ray's main axis, not from the face the ray actually crosses as
        // in the game: a ray along (3, -1, 0) reports WEST even if it enters through the top.
        return best == null ? null : new BlockHitResult(best, facingAgainst(to.subtract(from)), pos, false);
    }

    private static Direction facingAgainst(Vec3 dir) {
        double ax = Math.abs(dir.x), ay = Math.abs(dir.y), az = Math.abs(dir.z);
        if (ax >= ay && ax >= az) return dir.x > 0 ? Direction.WEST : Direction.EAST;
        if (ay >= az) return dir.y > 0 ? Direction.DOWN : Direction.UP;
        return dir.z > 0 ? Direction.NORTH : Direction.SOUTH;
    }
}
