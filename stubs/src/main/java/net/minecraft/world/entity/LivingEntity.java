// Stand-in for the game's class net.minecraft.world.entity.LivingEntity: health, attributes,
// effects, damage and death, walking with friction and gravity.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);

    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float speed;
    protected boolean jumping;
    private int noJumpDelay;
    private boolean usingItem;
    protected boolean dead;
    public int deathTime;
    public int invulnerableTime;
    protected float lastHurt;
    @Nullable private LivingEntity lastHurtByMob;

    public float xxa;
    public float yya;
    public float zza;

    public float yBodyRot;
    public float f_20883_;
    public float yBodyRotO;
    public float f_20884_;
    public float yHeadRot;
    public float f_20885_;
    public float yHeadRotO;
    public float f_20886_;

    private float seenBodyRot;
    private float seenHeadRot;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.setHealth(this.getMaxHealth());
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR);
    }

    @Override protected void defineSynchedData() {
        super.defineSynchedData();
        this.entityData.define(DATA_HEALTH_ID, 1.0F);
    }

    // ----- attributes and health -----

    public AttributeMap getAttributes() { return attributes; }

    public double getAttributeValue(Attribute attribute) { return attributes.getValue(attribute); }
    public double m_21133_(Attribute attribute) { return getAttributeValue(attribute); }

    public float getHealth() { return entityData.get(DATA_HEALTH_ID); }
    public float m_21223_() { return getHealth(); }
    public void setHealth(float health) { entityData.set(DATA_HEALTH_ID, Mth.clamp(health, 0.0F, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }
    public boolean m_21224_() { return isDeadOrDying(); }

    @Override public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }

    // ----- rotation -----

    @Override public float getYHeadRot() { syncBodyAliases(); return yHeadRot; }
    @Override public void setYHeadRot(float rot) { syncBodyAliases(); yHeadRot = f_20885_ = seenHeadRot = rot; }
    @Override public void setYBodyRot(float rot) { syncBodyAliases(); yBodyRot = f_20883_ = seenBodyRot = rot; }

    public float getYBodyRot() { syncBodyAliases(); return yBodyRot; }

    /** Reconciles the body and head yaw fields, written under two names. */
    protected void syncBodyAliases() {
        if (yBodyRot != seenBodyRot) f_20883_ = yBodyRot; else yBodyRot = f_20883_;
        seenBodyRot = yBodyRot;
        if (yHeadRot != seenHeadRot) f_20885_ = yHeadRot; else yHeadRot = f_20885_;
        seenHeadRot = yHeadRot;
    }

    @Override public void syncFrom(Entity server) {
        super.syncFrom(server);
        if (server instanceof LivingEntity l) {
            l.syncBodyAliases();
            yBodyRotO = f_20884_ = yBodyRot;
            yHeadRotO = f_20886_ = yHeadRot;
            setYBodyRot(l.yBodyRot);
            setYHeadRot(l.yHeadRot);
        }
    }

    // ----- effects -----

    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        // Replaces the old instance outright and touches no attributes. The game merges into the
        // old instance, fires Forge's applicable event and applies the effect's attribute
        // modifiers, so effects such as speed never change attribute values here.
        if (old == null || effect.getAmplifier() > old.getAmplifier() || effect.getDuration() > old.getDuration()) {
            activeEffects.put(effect.getEffect(), effect);
            return true;
        }
        return false;
    }
    public boolean m_7292_(MobEffectInstance effect) { return addEffect(effect); }

    public boolean hasEffect(MobEffect effect) { return activeEffects.containsKey(effect); }

    @Nullable public MobEffectInstance getEffect(MobEffect effect) { return activeEffects.get(effect); }

    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }

    // ----- movement -----

    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public void m_7910_(float speed) { setSpeed(speed); }

    public void setJumping(boolean jumping) { this.jumping = jumping; }

    public boolean isUsingItem() { return usingItem; }
    public boolean m_6117_() { return isUsingItem(); }

    /** Starts or stops using the held item, as a player holding right click does. */
    public void setUsingItem(boolean usingItem) { this.usingItem = usingItem; }

    protected boolean isEffectiveAi() { return !level().isClientSide(); }

    protected void jumpFromGround() {
        Vec3 v = getDeltaMovement();
        // Always 0.42 upward. In the game the jump power also scales with the block's jump factor
        // and with jump boost, and sprinting adds a forward push.
        setDeltaMovement(v.x, 0.42D, v.z);
    }

    /** Walks by an input (strafe, up, forward) at the entity's speed, with friction and gravity. */
    public void travel(Vec3 input) {
        if (!isEffectiveAi()) return;
        boolean ground = onGround();
        // Ground friction is fixed at 0.6 for every block, and water, lava and gliding are not
        // handled. The game takes the friction of the block below.
        float friction = ground ? 0.6F * 0.91F : 0.91F;
        float accel = ground ? getSpeed() * (0.21600002F / (friction * friction * friction)) : 0.02F;
        moveRelative(accel, input);
        move(getDeltaMovement());
        Vec3 v = getDeltaMovement();
        double dy = v.y;
        if (!isNoGravity()) dy -= 0.08D;
        setDeltaMovement(v.x * friction, dy * 0.98D, v.z * friction);
    }
    public void m_7023_(Vec3 input) { travel(input); }

    protected void pushEntities() {}
    protected void m_6138_() { pushEntities(); }

    protected void serverAiStep() {}

    public void aiStep() {
        if (noJumpDelay > 0) noJumpDelay--;
        Vec3 v = getDeltaMovement();
        setDeltaMovement(Math.abs(v.x) < 0.003D ? 0 : v.x, Math.abs(v.y) < 0.003D ? 0 : v.y, Math.abs(v.z) < 0.003D ? 0 : v.z);
        if (isDeadOrDying()) {
            jumping = false;
            xxa = zza = 0;
        } else if (isEffectiveAi()) {
            serverAiStep();
        }
        if (jumping && onGround() && noJumpDelay == 0) {
            jumpFromGround();
            noJumpDelay = 10;
        }
        m_7023_(new Vec3(xxa, yya, zza));
        m_6138_();
    }
    public void m_8107_() { aiStep(); }

    @Override public void tick() {
        super.tick();
        syncBodyAliases();
        yBodyRotO = f_20884_ = yBodyRot;
        yHeadRotO = f_20886_ = yHeadRot;
        if (!level().isClientSide()) tickEffects();
        if (invulnerableTime > 0) invulnerableTime--;
        m_8107_();
        if (isDeadOrDying()) tickDeath();
    }

    private void tickEffects() {
        activeEffects.values().removeIf(e -> !e.tick());
    }

    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !level().isClientSide() && !isRemoved()) m_142687_(RemovalReason.KILLED);
    }

    // ----- sight -----

    /** True when no block's collision box stands between the two entities' eyes. */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        if (to.distanceTo(from) > 128.0D) return false;
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }
    public boolean m_142582_(Entity other) { return hasLineOfSight(other); }

    // ----- damage and death -----

    @Override public boolean hurt(DamageSource source, float amount) {
        // The raw amount comes off health. Unlike the game, armor, enchantments and effects do not
        // reduce it, shields do not block, no knockback is dealt, and Forge's attack and hurt
        // events are not fired.
        if (m_6673_(source)) return false;
        if (level().isClientSide()) return false;
        if (isDeadOrDying()) return false;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            setHealth(getHealth() - (amount - lastHurt));
        } else {
            setHealth(getHealth() - amount);
            invulnerableTime = 20;
        }
        lastHurt = amount;
        if (source.getEntity() instanceof LivingEntity attacker) lastHurtByMob = attacker;
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** Dies unless a LivingDeathEvent listener cancels it; the killer is told of the kill. */
    public void die(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (isRemoved() || dead) return;
        // Unlike the game, no loot or experience drops and no death event is broadcast to clients.
        dead = true;
        if (source.getEntity() != null && level() instanceof ServerLevel serverLevel) {
            source.getEntity().m_214076_(serverLevel, this);
        }
    }

    @Nullable public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    @Override public void kill() { hurt(damageSources().genericKill(), Float.MAX_VALUE); }
}
