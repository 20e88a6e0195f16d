/*
 * Still, invulnerable window apparition spawned on a per-player timer kept in each player's
 * persistent data. serverTickGlobal handles timing: when a player's countdown runs out,
 * findValidBottomGlass looks for a two-block glass column near them, preferring one more than 2
 * blocks from the last used spot. spawnStaticStalker then places the entity against that glass,
 * facing the player. The tick override pins the entity's position and yaw, locks onto a nearby
 * player, and steps DATA_TEXT_STATE from 0 to 3 through a look, two sounds and timed waits before
 * the entity removes itself.
 */
package com.lornetec.entity;

import com.lornetec.sound.ModSounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HalfTransparentBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.StainedGlassBlock;
import net.minecraft.world.level.block.StainedGlassPaneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

public class StalkerWindowStaticEntity extends Monster {

    /**
     * Shared by spawn delays and window shuffling across all instances.
     */
    private static final Random RANDOM = new Random();

    /**
     * Persistent-data keys stored on each player: the countdown to the next spawn attempt and the
     * coordinates of the last window used.
     */
    private static final String SPAWN_TIMER_TAG = "StalkerStaticWindowTimer";
    private static final String LAST_WINDOW_X_TAG = "StalkerLastWindowX";
    private static final String LAST_WINDOW_Y_TAG = "StalkerLastWindowY";
    private static final String LAST_WINDOW_Z_TAG = "StalkerLastWindowZ";

    /**
     * Synced integer phase from 0 to 3, registered with default 0 in m_8097_ and advanced only by
     * the tick override.
     */
    private static final EntityDataAccessor<Integer> DATA_TEXT_STATE =
            SynchedEntityData.m_135353_(StalkerWindowStaticEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Yaw chosen at spawn from the window facing and re-applied every update. It is not saved, so
     * it stays 0 for an instance created any other way.
     */
    private float fixedYaw = 0.0F;

    /**
     * Ticks the locked player has looked toward the entity during phase 0. It never decreases, so
     * the looks need not be continuous.
     */
    private int lookHoldTicks = 0;
    /**
     * Ticks spent in the current phase 1 to 3, reset to 0 at each phase change.
     */
    private int phaseTicks = 0;

    /**
     * Player whose gaze drives phase 0; chosen again only when null or no longer alive.
     */
    private Player lockedPlayer = null;

    public StalkerWindowStaticEntity(@NotNull EntityType<? extends Monster> entityType, @NotNull Level level) {
        super(entityType, level);

        this.f_19794_ = true;
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_TEXT_STATE, 0);
    }

    public int getTextState() {
        return this.f_19804_.m_135370_(DATA_TEXT_STATE);
    }

    public void setTextState(int state) {
        this.f_19804_.m_135381_(DATA_TEXT_STATE, state);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 10.0)
                .m_22268_(Attributes.f_22279_, 0.0);
    }

    /**
     * Returns false for every damage source and amount.
     */
    @Override
    public boolean m_6469_(@NotNull DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    protected void m_6138_() {
    }

    @Override
    public boolean m_142535_(float fallDistance, float multiplier, @NotNull DamageSource source) {
        return false;
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    /**
     * Does nothing unless the level is a ServerLevel whose dimension key is Level.f_46428_. For
     * each player it decrements the stored timer and, on reaching 0, re-arms it and tries to
     * spawn.
     */
    public static void serverTickGlobal(Level level) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        if (serverLevel.m_46472_() != Level.f_46428_) {
            return;
        }

        for (ServerPlayer player : serverLevel.m_6907_()) {

            CompoundTag nbt = player.getPersistentData();

            // A player seen for the first time gets a random delay instead of an immediate spawn.
            if (!nbt.m_128441_(SPAWN_TIMER_TAG)) {
                nbt.m_128405_(SPAWN_TIMER_TAG, getRandomSpawnDelay());
            }

            int timer = nbt.m_128451_(SPAWN_TIMER_TAG);
            timer--;

            if (timer <= 0) {

                // The timer is re-armed before the search, so a failed search waits a full new
                // delay rather than retrying on the next call.
                nbt.m_128405_(SPAWN_TIMER_TAG, getRandomSpawnDelay());

                WindowData window = findValidBottomGlass(serverLevel, player);

                if (window != null) {
                    // The window is recorded before spawning so the next search avoids this spot.
                    nbt.m_128405_(LAST_WINDOW_X_TAG, window.pos().m_123341_());
                    nbt.m_128405_(LAST_WINDOW_Y_TAG, window.pos().m_123342_());
                    nbt.m_128405_(LAST_WINDOW_Z_TAG, window.pos().m_123343_());

                    spawnStaticStalker(serverLevel, window);
                }

            } else {
                nbt.m_128405_(SPAWN_TIMER_TAG, timer);
            }
        }
    }

    private static int getRandomSpawnDelay() {
        // Returns 21600 to 36000 inclusive, since nextInt(14401) gives 0 to 14400. At 20 calls per
        // second that is 18 to 30 minutes.
        return 21600 + RANDOM.nextInt(14401);
    }

    private enum WindowFacing {
        NORTH, SOUTH, EAST, WEST
    }

    private record WindowData(BlockPos pos, WindowFacing facing) {}

    /**
     * Picks the dominant horizontal axis from the block centre to the player. For example, a
     * player at x=10.5, z=3 and a block at x=5, z=4 give dx=5 and dz=-1.5; |dx| wins, and dx>0
     * gives WEST. Ties go to the z axis.
     */
    private static WindowFacing calculateFacing(ServerPlayer player, BlockPos pos) {

        double dx = player.m_20185_() - (pos.m_123341_() + 0.5);
        double dz = player.m_20189_() - (pos.m_123343_() + 0.5);

        if (Math.abs(dx) > Math.abs(dz)) {
            return dx > 0 ? WindowFacing.WEST : WindowFacing.EAST;
        } else {
            return dz > 0 ? WindowFacing.NORTH : WindowFacing.SOUTH;
        }
    }

    /**
     * Scans a 29 x 29 x 8 box around the player, dx and dz from -14 to 14 and dy from -3 to 4,
     * which is 6728 positions. It looks for a glass block with another glass block directly above.
     */
    private static WindowData findValidBottomGlass(ServerLevel level, ServerPlayer player) {

        BlockPos playerPos = player.m_20183_();
        CompoundTag nbt = player.getPersistentData();

        boolean hasLast = nbt.m_128441_(LAST_WINDOW_X_TAG);

        BlockPos lastPos = hasLast
                ? new BlockPos(
                nbt.m_128451_(LAST_WINDOW_X_TAG),
                nbt.m_128451_(LAST_WINDOW_Y_TAG),
                nbt.m_128451_(LAST_WINDOW_Z_TAG)
        )
                : null;

        List<WindowData> valid = new ArrayList<>();

        int hRadius = 14;

        for (int dx = -hRadius; dx <= hRadius; dx++) {
            for (int dz = -hRadius; dz <= hRadius; dz++) {
                for (int dy = -3; dy <= 4; dy++) {

                    BlockPos pos = playerPos.m_7918_(dx, dy, dz);

                    if (isGlass(level, pos) && isGlass(level, pos.m_7494_())) {

                        WindowFacing facing = calculateFacing(player, pos);
                        WindowData data = new WindowData(pos, facing);

                        // Excludes spots within 2 blocks of the last window; with no history,
                        // every match is valid.
                        if (lastPos == null || pos.m_123331_(lastPos) > 2.0) {
                            valid.add(data);
                        }
                    }
                }
            }
        }

        if (!valid.isEmpty()) {
            // Shuffling and taking the first element gives a uniform random pick.
            Collections.shuffle(valid, RANDOM);
            return valid.get(0);
        }

        // As a fallback, the last window is reused if it is still two glass blocks tall, for
        // example when it is the only window near the player.
        if (hasLast && isGlass(level, lastPos) && isGlass(level, lastPos.m_7494_())) {
            return new WindowData(lastPos, calculateFacing(player, lastPos));
        }

        return null;
    }

    /**
     * A block counts as glass if it is one of four block classes, has the BlockTags.f_13049_ tag,
     * or its registry id contains glass, pane, cristal or vidrio in any letter case.
     */
    private static boolean isGlass(ServerLevel level, BlockPos pos) {

        BlockState state = level.m_8055_(pos);

        if (state.m_60734_() instanceof HalfTransparentBlock
                || state.m_60734_() instanceof StainedGlassBlock
                || state.m_60734_() instanceof StainedGlassPaneBlock
                || state.m_60734_() instanceof IronBarsBlock) {
            return true;
        }

        if (state.m_204336_(BlockTags.f_13049_)) {
            return true;
        }

        ResourceLocation regKey = ForgeRegistries.BLOCKS.getKey(state.m_60734_());

        if (regKey != null) {
            String name = regKey.toString().toLowerCase();
            return name.contains("glass")
                    || name.contains("pane")
                    || name.contains("cristal")
                    || name.contains("vidrio");
        }

        return false;
    }

    private static void spawnStaticStalker(ServerLevel level, WindowData window) {

        StalkerWindowStaticEntity entity = ModEntities.STATIC_WINDOW_STALKER.get().m_20615_(level);

        // If m_20615_ returns null, nothing is spawned.
        if (entity != null) {

            double x = window.pos().m_123341_() + 0.5;
            double y = window.pos().m_123342_();
            double z = window.pos().m_123343_() + 0.5;

            // Each facing pushes the entity to a block edge, 0.02 or 0.98 along one axis with 0.5
            // kept on the other, and picks a yaw of 0, 180, 90 or 270. For example, NORTH at block
            // z=7 gives z=7.02 and yaw 0.
            float yaw = switch (window.facing()) {
                case NORTH -> {
                    z = window.pos().m_123343_() + 0.02;
                    yield 0F;
                }
                case SOUTH -> {
                    z = window.pos().m_123343_() + 0.98;
                    yield 180F;
                }
                case EAST -> {
                    x = window.pos().m_123341_() + 0.98;
                    yield 90F;
                }
                case WEST -> {
                    x = window.pos().m_123341_() + 0.02;
                    yield 270F;
                }
            };

            // Stored so the tick override can keep restoring it; the following lines copy the same
            // yaw into every rotation field before the entity is added to the level.
            entity.fixedYaw = yaw;

            entity.m_6034_(x, y, z);
            entity.m_146922_(yaw);
            entity.m_5616_(yaw);
            entity.f_20883_ = yaw;
            entity.f_19859_ = yaw;
            entity.f_20884_ = yaw;

            level.m_7967_(entity);
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Pinning and phase logic run only when f_46443_ is false.
        if (m_9236_().f_46443_) return;

        // Clearing velocity and setting the position to itself on every update holds the entity in
        // place.
        m_20256_(Vec3.f_82478_);
        m_6034_(m_20185_(), m_20186_(), m_20189_());
        m_146922_(fixedYaw);
        m_5616_(fixedYaw);
        f_20883_ = fixedYaw;

        if (lockedPlayer == null || !lockedPlayer.m_6084_()) {
            // Looks for a player within 18.0 of the entity; when there is none, the entity removes
            // itself, so moving away ends the apparition.
            lockedPlayer = m_9236_().m_45930_(this, 18.0);
        }

        if (lockedPlayer == null) {
            m_146870_();
            return;
        }

        int state = getTextState();

        if (state == 0) {

            Vec3 eye = lockedPlayer.m_146892_();
            Vec3 look = lockedPlayer.m_20154_();

            // Aims at a point 0.9 above the entity's position. A dot product of the two unit
            // vectors above 0.75 means the view points within about 41 degrees of that point.
            Vec3 entityCenter = this.m_20182_().m_82520_(0, 0.9, 0);
            Vec3 toEntity = entityCenter.m_82546_(eye).m_82541_();

            if (look.m_82526_(toEntity) > 0.75) {
                lookHoldTicks++;

                // After 60 look ticks (3 seconds at 20 per second), phase 1 starts and the first
                // sound plays at the entity's block.
                if (lookHoldTicks >= 60) {
                    setTextState(1);
                    phaseTicks = 0;

                    m_9236_().m_5594_(
                            null,
                            m_20183_(),
                            ModSounds.TORMENTOR_WINDOW_1.get(),
                            SoundSource.HOSTILE,
                            1.0F,
                            1.0F
                    );
                }
            }

        } else if (state == 1) {
            phaseTicks++;

            // Phase 1 lasts 60 ticks, then phase 2 starts with the second sound.
            if (phaseTicks >= 60) {
                setTextState(2);
                phaseTicks = 0;

                m_9236_().m_5594_(
                        null,
                        m_20183_(),
                        ModSounds.TORMENTOR_WINDOW_2.get(),
                        SoundSource.HOSTILE,
                        1.0F,
                        1.0F
                );
            }

        } else if (state == 2) {
            phaseTicks++;
            // Phase 2 lasts 10 * 20 = 200 ticks.
            if (phaseTicks >= 10 * 20) {
                setTextState(3);
                phaseTicks = 0;
            }

        } else if (state == 3) {
            phaseTicks++;
            // Phase 3 lasts 60 ticks before removal. Counting from the first look, the shortest
            // run is 60 + 60 + 200 + 60 = 380 ticks.
            if (phaseTicks >= 60) {
                m_146870_();
            }
        }
    }
}
