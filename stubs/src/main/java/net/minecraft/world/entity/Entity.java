// Stand-in for the game's class net.minecraft.world.entity.Entity: position, rotation, motion with
// block collisions, removal, synched and persistent data. Overridable members exist under both the
// game's official and SRG names; the SRG one delegates to the official one, and the stand-in calls
// the SRG one, so an override under either name takes effect.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    /** Entities' randoms are seeded in the order the entities are made, so that a run repeats itself. */
    private static final AtomicInteger RANDOM_SEEDS = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private AABB bb;
    private EntityDimensions dimensions;
    private RemovalReason removalReason;
    private boolean onGround;
    private boolean invulnerable;
    private boolean noGravity;
    private boolean sprinting;
    private float maxUpStep = 0.6F;
    private CompoundTag persistentData;

    public float yRotO;
    public float f_19859_;
    public float xRotO;
    public float f_19860_;
    public boolean noPhysics;
    public boolean f_19794_;
    public boolean noCulling;
    public boolean f_19811_;
    public boolean horizontalCollision;
    public boolean f_19862_;
    public boolean verticalCollision;
    public int tickCount;
    public int f_19797_;
    public float fallDistance;

    /**
     * Seeded from RANDOM_SEEDS here. The game's Entity makes an unseeded random, so its rolls
     * differ from run to run.
     */
    protected final RandomSource random = RandomSource.create(RANDOM_SEEDS.incrementAndGet());
    protected final RandomSource f_19796_ = random;
    protected final SynchedEntityData entityData;
    protected final SynchedEntityData f_19804_;

    /** Last values seen of the fields that the mod writes under two names. */
    private float seenYRotO;
    private float seenXRotO;
    private boolean seenNoPhysics;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = new UUID(random.nextLong(), random.nextLong());
        this.dimensions = type.getDimensions();
        this.entityData = new SynchedEntityData(this);
        this.f_19804_ = entityData;
        this.m_8097_();
        this.setPos(0.0D, 0.0D, 0.0D);
    }

    // ----- identity -----

    public EntityType<?> getType() { return type; }
    public EntityType<?> m_6095_() { return getType(); }

    public int getId() { return id; }
    public int m_19879_() { return getId(); }
    public void setId(int id) { this.id = id; }

    public UUID getUUID() { return uuid; }
    public UUID m_20148_() { return getUUID(); }
    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public Level level() { return level; }
    public Level m_9236_() { return level(); }
    public void setLevel(Level level) { this.level = level; }

    @Nullable public MinecraftServer getServer() { return level.getServer(); }
    @Nullable public MinecraftServer m_20194_() { return getServer(); }

    /**
     * Gives the type's plain name as literal text. The game's getName gives the custom name if one
     * is set, else the type's translated description.
     */
    public Component getName() { return Component.literal(type.getDescriptionName()); }
    public Component m_7755_() { return getName(); }

    public RandomSource getRandom() { return random; }
    public RandomSource m_217043_() { return getRandom(); }

    public SynchedEntityData getEntityData() { return entityData; }

    public DamageSources damageSources() { return level.damageSources(); }
    public DamageSources m_269291_() { return damageSources(); }

    /** Forge's per-entity data that outlives the entity's own fields. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ----- synched data and saving -----

    protected void defineSynchedData() {}
    protected void m_8097_() { defineSynchedData(); }

    protected void addAdditionalSaveData(CompoundTag tag) {}
    protected void m_7380_(CompoundTag tag) { addAdditionalSaveData(tag); }

    protected void readAdditionalSaveData(CompoundTag tag) {}
    protected void m_7378_(CompoundTag tag) { readAdditionalSaveData(tag); }

    /** Saves the entity's own data, as the game does when a chunk is written. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Writes only TickCount and the subclass's data. The game's method also writes position,
        // motion, rotation, UUID and other state, and Forge adds the persistent data under
        // ForgeData.
        tag.putInt("TickCount", tickCount);
        m_7380_(tag);
        return tag;
    }

    /**
     * Only hands the tag to the subclass, so nothing written by saveWithoutId is read back,
     * TickCount included. The game's load restores position, rotation, UUID and the rest.
     */
    public void load(CompoundTag tag) { m_7378_(tag); }

    // ----- position and rotation -----

    public Vec3 position() { return position; }
    public Vec3 m_20182_() { return position(); }

    public BlockPos blockPosition() { return blockPosition; }
    public BlockPos m_20183_() { return blockPosition(); }

    public double getX() { return position.x; }
    public double m_20185_() { return getX(); }
    public double getY() { return position.y; }
    public double m_20186_() { return getY(); }
    public double getZ() { return position.z; }
    public double m_20189_() { return getZ(); }

    public float getEyeHeight() { return dimensions.height() * 0.85F; }
    public double getEyeY() { return position.y + getEyeHeight(); }
    public double m_20188_() { return getEyeY(); }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    public Vec3 m_146892_() { return getEyePosition(); }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.blockPosition = BlockPos.containing(x, y, z);
        this.bb = dimensions.makeBoundingBox(x, y, z);
    }
    public void m_6034_(double x, double y, double z) { setPos(x, y, z); }
    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldRotations();
    }
    public void m_7678_(double x, double y, double z, float yRot, float xRot) { moveTo(x, y, z, yRot, xRot); }

    public void teleportTo(double x, double y, double z) { moveTo(x, y, z, getYRot(), getXRot()); }
    public void m_6021_(double x, double y, double z) { teleportTo(x, y, z); }

    public float getYRot() { return yRot; }
    public float m_146908_() { return getYRot(); }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void m_146922_(float yRot) { setYRot(yRot); }
    public float getXRot() { return xRot; }
    public float m_146909_() { return getXRot(); }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public void m_146926_(float xRot) { setXRot(xRot); }

    public float getYHeadRot() { return 0.0F; }
    public void setYHeadRot(float rot) {}
    public void m_5616_(float rot) { setYHeadRot(rot); }
    public void setYBodyRot(float rot) {}
    public void m_5618_(float rot) { setYBodyRot(rot); }

    /** The yaw between the previous tick's and this tick's. */
    public float getViewYRot(float partialTicks) {
        syncFieldAliases();
        return partialTicks == 1.0F ? getYRot() : Mth.lerp(partialTicks, yRotO, getYRot());
    }
    public float m_5675_(float partialTicks) { return getViewYRot(partialTicks); }

    public float getViewXRot(float partialTicks) {
        syncFieldAliases();
        return partialTicks == 1.0F ? getXRot() : Mth.lerp(partialTicks, xRotO, getXRot());
    }

    public Vec3 getViewVector(float partialTicks) {
        return Vec3.directionFromRotation(getViewXRot(partialTicks), getViewYRot(partialTicks));
    }
    public Vec3 m_20252_(float partialTicks) { return getViewVector(partialTicks); }
    public Vec3 getLookAngle() { return getViewVector(1.0F); }
    public Vec3 m_20154_() { return getLookAngle(); }

    /** The horizontal direction of the yaw. */
    public Direction getDirection() { return Direction.fromYRot(getYRot()); }
    public Direction m_6350_() { return getDirection(); }

    protected void setOldRotations() {
        syncFieldAliases();
        yRotO = f_19859_ = seenYRotO = getYRot();
        xRotO = f_19860_ = seenXRotO = getXRot();
    }

    /**
     * Reconciles the fields the mod writes under either of two names: the one written since the
     * last look wins, and both names then hold it.
     */
    protected void syncFieldAliases() {
        if (yRotO != seenYRotO) f_19859_ = yRotO; else yRotO = f_19859_;
        seenYRotO = yRotO;
        if (xRotO != seenXRotO) f_19860_ = xRotO; else xRotO = f_19860_;
        seenXRotO = xRotO;
        if (noPhysics != seenNoPhysics) f_19794_ = noPhysics; else noPhysics = f_19794_;
        seenNoPhysics = noPhysics;
    }

    // ----- distances -----

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double m_20275_(double x, double y, double z) { return distanceToSqr(x, y, z); }
    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
    public double m_20238_(Vec3 v) { return distanceToSqr(v); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.position()); }
    public double m_20280_(Entity e) { return distanceToSqr(e); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }
    public float m_20270_(Entity e) { return distanceTo(e); }

    // ----- size -----

    public AABB getBoundingBox() { return bb; }
    public AABB m_20191_() { return getBoundingBox(); }
    public void setBoundingBox(AABB bb) { this.bb = bb; }
    public float getBbWidth() { return dimensions.width(); }
    public float getBbHeight() { return dimensions.height(); }
    public float m_20206_() { return getBbHeight(); }

    // ----- motion -----

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public Vec3 m_20184_() { return getDeltaMovement(); }
    public void setDeltaMovement(Vec3 v) { this.deltaMovement = v; }
    public void m_20256_(Vec3 v) { setDeltaMovement(v); }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public void m_20334_(double x, double y, double z) { setDeltaMovement(x, y, z); }

    public boolean onGround() { return onGround; }
    public boolean m_20096_() { return onGround(); }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public void m_20242_(boolean noGravity) { setNoGravity(noGravity); }

    public boolean isSprinting() { return sprinting; }
    public boolean m_20142_() { return isSprinting(); }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }

    public float maxUpStep() { return maxUpStep; }
    public void setMaxUpStep(float step) { this.maxUpStep = step; }
    public void m_274367_(float step) { setMaxUpStep(step); }

    public boolean isPushable() { return false; }
    public boolean m_6094_() { return isPushable(); }

    /** True when this entity's box overlaps the collision shape of the block at {@code pos}. */
    public boolean isColliding(BlockPos pos, BlockState state) {
        AABB box = getBoundingBox();
        for (AABB shape : state.getCollisionShape(level, pos).toAabbs()) {
            if (shape.move(pos.getX(), pos.getY(), pos.getZ()).intersects(box)) return true;
        }
        return false;
    }
    public boolean m_20039_(BlockPos pos, BlockState state) { return isColliding(pos, state); }

    /**
     * Looks only at the fluid in the one block at the entity's feet. The game instead keeps a flag
     * that each tick sets from fluid heights across the whole bounding box.
     */
    public boolean isInWater() {
        return !level.getFluidState(blockPosition).isEmpty();
    }

    /**
     * Moves by a motion, stopped by the collision boxes of blocks, one axis at a time (y, then x,
     * then z), stepping up onto blocks no higher than {@link #maxUpStep()} when on the ground.
     */
    public void move(Vec3 motion) {
        syncFieldAliases();
        if (noPhysics) {
            setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
            horizontalCollision = f_19862_ = false;
            verticalCollision = false;
            onGround = false;
            return;
        }
        AABB box = getBoundingBox();
        List<AABB> obstacles = collisionBoxes(box.expandTowards(motion.x, motion.y, motion.z).inflate(1.0E-7));
        // The stub always clips x before z. The game clips z first when the x motion is smaller
        // than the z motion, so at corners the two can end in different places. Only block shapes
        // stop the box here: unlike the game, entity collision shapes and the world border are not
        // considered.
        double dy = clip(obstacles, box, motion.y, Direction.Axis.Y);
        AABB moved = box.move(0, dy, 0);
        double dx = clip(obstacles, moved, motion.x, Direction.Axis.X);
        moved = moved.move(dx, 0, 0);
        double dz = clip(obstacles, moved, motion.z, Direction.Axis.Z);
        moved = moved.move(0, 0, dz);
        boolean blockedX = dx != motion.x;
        boolean blockedZ = dz != motion.z;
        boolean landed = motion.y < 0 && dy != motion.y;

        if ((blockedX || blockedZ) && (onGround || landed) && maxUpStep > 0) {
            List<AABB> stepObstacles = collisionBoxes(box.expandTowards(motion.x, maxUpStep, motion.z).inflate(1.0E-7));
            double up = clip(stepObstacles, box, maxUpStep, Direction.Axis.Y);
            AABB s = box.move(0, up, 0);
            double sx = clip(stepObstacles, s, motion.x, Direction.Axis.X);
            s = s.move(sx, 0, 0);
            double sz = clip(stepObstacles, s, motion.z, Direction.Axis.Z);
            s = s.move(0, 0, sz);
            double down = clip(stepObstacles, s, -up + Math.min(0, motion.y), Direction.Axis.Y);
            s = s.move(0, down, 0);
            if (sx * sx + sz * sz > dx * dx + dz * dz) {
                moved = s;
                dx = sx;
                dz = sz;
                dy = up + down;
                blockedX = sx != motion.x;
                blockedZ = sz != motion.z;
                landed = true;
            }
        }

        setPos(getX() + (moved.minX - box.minX), getY() + (moved.minY - box.minY), getZ() + (moved.minZ - box.minZ));
        horizontalCollision = f_19862_ = blockedX || blockedZ;
        verticalCollision = dy != motion.y;
        onGround = landed || (verticalCollision && motion.y < 0);
        Vec3 v = getDeltaMovement();
        setDeltaMovement(blockedX ? 0 : v.x, verticalCollision ? 0 : v.y, blockedZ ? 0 : v.z);
        // Landing only zeroes fallDistance here, and the game's block speed factors and stepping
        // effects in move are absent. The game also passes the distance to causeFallDamage first.
        if (onGround) fallDistance = 0; else if (dy < 0) fallDistance -= (float) dy;
    }

    private List<AABB> collisionBoxes(AABB area) {
        List<AABB> out = new ArrayList<>();
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(area.minX, area.minY, area.minZ),
                BlockPos.containing(area.maxX, area.maxY, area.maxZ))) {
            BlockState state = level.getBlockState(p);
            for (AABB shape : state.getCollisionShape(level, p).toAabbs()) {
                out.add(shape.move(p.getX(), p.getY(), p.getZ()));
            }
        }
        return out;
    }

    /**
     * How far the box can move along one axis, up to {@code d}, before it meets an obstacle that
     * overlaps it on the other two axes.
     */
    private static double clip(List<AABB> obstacles, AABB box, double d, Direction.Axis axis) {
        for (AABB o : obstacles) {
            boolean overlaps = true;
            for (Direction.Axis other : Direction.Axis.values()) {
                if (other != axis && (o.max(other) <= box.min(other) || o.min(other) >= box.max(other))) overlaps = false;
            }
            if (!overlaps) continue;
            if (d > 0 && o.min(axis) >= box.max(axis) - 1.0E-7) d = Math.min(d, o.min(axis) - box.max(axis));
            else if (d < 0 && o.max(axis) <= box.min(axis) + 1.0E-7) d = Math.max(d, o.max(axis) - box.min(axis));
        }
        return d;
    }

    /** Adds an input motion turned by the yaw, as walking does. */
    public void moveRelative(float amount, Vec3 input) {
        double len = input.lengthSqr();
        if (len < 1.0E-7D) return;
        Vec3 v = (len > 1.0D ? input.normalize() : input).scale(amount);
        float sin = Mth.sin(getYRot() * ((float) Math.PI / 180F));
        float cos = Mth.cos(getYRot() * ((float) Math.PI / 180F));
        setDeltaMovement(getDeltaMovement().add(v.x * cos - v.z * sin, v.y, v.z * cos + v.x * sin));
    }

    // ----- ray casts -----

    /** What the entity looks at within {@code distance}: a block hit or a miss. */
    public HitResult pick(double distance, float partialTicks, boolean fluids) {
        Vec3 eye = getEyePosition();
        Vec3 end = eye.add(getViewVector(partialTicks).scale(distance));
        return level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE,
                fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }
    public HitResult m_19907_(double distance, float partialTicks, boolean fluids) { return pick(distance, partialTicks, fluids); }

    // ----- ticking -----

    public void tick() { baseTick(); }
    public void m_8119_() { tick(); }

    public void baseTick() {
        // Only saves the rotations. The game's baseTick also updates water, lava and fire state,
        // handles portals and damages entities below the world.
        syncFieldAliases();
        setOldRotations();
    }

    /** Forge: called when the entity has joined a level. */
    public void onAddedToWorld() {}

    /** Forge: called when the entity has left its level. */
    public void onRemovedFromWorld() {}

    // ----- damage and removal -----

    public boolean isInvulnerable() { return invulnerable; }
    public boolean m_20147_() { return isInvulnerable(); }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public void m_20331_(boolean invulnerable) { setInvulnerable(invulnerable); }

    public boolean isInvulnerableTo(DamageSource source) {
        // Unlike the game, a creative player's damage source does not get past invulnerability
        // here.
        return isRemoved() || m_20147_() && !source.bypassesInvulnerability();
    }
    public boolean m_6673_(DamageSource source) { return isInvulnerableTo(source); }

    /**
     * Returns true whenever the entity is not invulnerable, while the game's Entity.hurt returns
     * false in every case.
     */
    public boolean hurt(DamageSource source, float amount) { return !m_6673_(source); }
    public boolean m_6469_(DamageSource source, float amount) { return hurt(source, amount); }

    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) { return false; }
    public boolean m_142535_(float distance, float multiplier, DamageSource source) { return causeFallDamage(distance, multiplier, source); }

    public boolean killedEntity(ServerLevel level, LivingEntity killed) { return true; }
    public boolean m_214076_(ServerLevel level, LivingEntity killed) { return killedEntity(level, killed); }

    public void kill() { m_142687_(RemovalReason.KILLED); }
    public void m_6074_() { kill(); }

    public void remove(RemovalReason reason) { setRemoved(reason); }
    public void m_142687_(RemovalReason reason) { remove(reason); }

    public void discard() { m_142687_(RemovalReason.DISCARDED); }
    public void m_146870_() { discard(); }

    public void setRemoved(RemovalReason reason) {
        // Only records the first reason. Unlike the game, passengers are not ejected and the level
        // is not told, so the entity stays in its level.
        if (removalReason == null) removalReason = reason;
    }

    @Nullable public RemovalReason getRemovalReason() { return removalReason; }

    public boolean isRemoved() { return removalReason != null; }
    public boolean m_213877_() { return isRemoved(); }

    public boolean isAlive() { return !isRemoved(); }
    public boolean m_6084_() { return isAlive(); }

    // ----- commands -----

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), level instanceof ServerLevel s ? s : null, getPermissionLevel(),
                getName().getString(), getServer());
    }
    public CommandSourceStack m_20203_() { return createCommandSourceStack(); }

    protected int getPermissionLevel() { return 0; }

    public void sendSystemMessage(Component message) {}
    public void m_213846_(Component message) { sendSystemMessage(message); }

    @Override public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + String.format(", x=%.2f, y=%.2f, z=%.2f]", getX(), getY(), getZ());
    }

    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) { this.destroy = destroy; }

        public boolean shouldDestroy() { return destroy; }
    }

    /** Copies what the server's entity sync carries: position, rotation, motion and synched data. */
    public void syncFrom(Entity server) {
        setPos(server.getX(), server.getY(), server.getZ());
        setDeltaMovement(server.getDeltaMovement());
        server.syncFieldAliases();
        syncFieldAliases();
        yRotO = f_19859_ = seenYRotO = getYRot();
        xRotO = f_19860_ = seenXRotO = getXRot();
        setYRot(server.getYRot());
        setXRot(server.getXRot());
        onGround = server.onGround;
        server.entityData.copyTo(entityData);
    }
}
