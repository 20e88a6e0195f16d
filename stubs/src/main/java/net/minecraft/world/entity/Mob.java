// Stand-in for the game's class net.minecraft.world.entity.Mob: goals, target, navigation and the
// look, move and jump controls, run on the server side only.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.BlockPathTypes;

import java.util.EnumMap;
import java.util.Map;

public abstract class Mob extends LivingEntity {
    protected LookControl lookControl;
    protected MoveControl moveControl;
    protected MoveControl f_21342_;
    protected JumpControl jumpControl;
    protected PathNavigation navigation;
    public final GoalSelector goalSelector;
    public final GoalSelector f_21345_;
    public final GoalSelector targetSelector;
    public final GoalSelector f_21346_;
    @Nullable private LivingEntity target;
    private boolean noAi;
    private boolean aggressive;
    private final Map<BlockPathTypes, Float> pathfindingMalus = new EnumMap<>(BlockPathTypes.class);
    private MoveControl seenMoveControl;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.goalSelector = this.f_21345_ = new GoalSelector();
        this.targetSelector = this.f_21346_ = new GoalSelector();
        this.lookControl = new LookControl(this);
        this.moveControl = this.f_21342_ = this.seenMoveControl = new MoveControl(this);
        this.jumpControl = new JumpControl(this);
        this.navigation = createNavigation(level);
        if (level != null && !level.isClientSide()) m_8099_();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0D).add(Attributes.ATTACK_KNOCKBACK);
    }
    public static AttributeSupplier.Builder m_21552_() { return createMobAttributes(); }

    protected PathNavigation createNavigation(Level level) { return new GroundPathNavigation(this, level); }

    protected void registerGoals() {}
    protected void m_8099_() { registerGoals(); }

    public LookControl getLookControl() { return lookControl; }
    public LookControl m_21563_() { return getLookControl(); }

    /** The move control, read under whichever of its two names was last assigned. */
    public MoveControl getMoveControl() {
        // In the game a mob riding another mob gets that vehicle's move control; this stub always
        // returns its own.
        if (f_21342_ != seenMoveControl) moveControl = f_21342_;
        else if (moveControl != seenMoveControl) f_21342_ = moveControl;
        seenMoveControl = moveControl;
        return moveControl;
    }

    public JumpControl getJumpControl() { return jumpControl; }
    public JumpControl m_21569_() { return getJumpControl(); }

    public PathNavigation getNavigation() { return navigation; }
    public PathNavigation m_21573_() { return getNavigation(); }

    @Nullable public LivingEntity getTarget() { return target; }
    @Nullable public LivingEntity m_5448_() { return getTarget(); }
    public void setTarget(@Nullable LivingEntity target) { this.target = target; }
    public void m_6710_(@Nullable LivingEntity target) { setTarget(target); }

    public boolean isNoAi() { return noAi; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    public void m_21557_(boolean noAi) { setNoAi(noAi); }

    /** A mob with its AI off takes no AI step and does not travel, so it stays where it is put. */
    @Override protected boolean isEffectiveAi() { return super.isEffectiveAi() && !noAi; }

    public boolean isAggressive() { return aggressive; }
    public boolean m_5912_() { return isAggressive(); }
    public void setAggressive(boolean aggressive) { this.aggressive = aggressive; }
    public void m_21561_(boolean aggressive) { setAggressive(aggressive); }

    public void setPathfindingMalus(BlockPathTypes type, float malus) { pathfindingMalus.put(type, malus); }
    public void m_21441_(BlockPathTypes type, float malus) { setPathfindingMalus(type, malus); }
    public float getPathfindingMalus(BlockPathTypes type) { return pathfindingMalus.getOrDefault(type, type.getMalus()); }

    @Override public void setSpeed(float speed) {
        super.setSpeed(speed);
        setZza(speed);
    }

    public void setZza(float zza) { this.zza = zza; }
    public void m_21564_(float zza) { setZza(zza); }

    public int getMaxHeadXRot() { return 40; }

    public boolean removeWhenFarAway(double distanceToClosestPlayer) { return true; }
    public boolean m_6785_(double distanceToClosestPlayer) { return removeWhenFarAway(distanceToClosestPlayer); }

    /** Squared reach of a melee attack on the target. */
    public double getMeleeAttackRangeSqr(LivingEntity target) {
        return getBbWidth() * 2.0F * getBbWidth() * 2.0F + target.getBbWidth();
    }
    public double m_142593_(LivingEntity target) { return getMeleeAttackRangeSqr(target); }

    public double getPerceivedTargetDistanceSquareForMeleeAttack(LivingEntity target) { return distanceToSqr(target.position()); }
    public double m_262793_(LivingEntity target) { return getPerceivedTargetDistanceSquareForMeleeAttack(target); }

    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        return m_262793_(target) <= m_142593_(target);
    }

    /** Hurts the target by the attack damage attribute. */
    public boolean doHurtTarget(Entity target) {
        // The game's attack also adds enchantment damage, knockback from the attack knockback
        // attribute and fire aspect, and records the last hurt mob; this stub only deals the base
        // damage.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        return target.m_6469_(damageSources().mobAttack(this), damage);
    }
    public boolean m_7327_(Entity target) { return doHurtTarget(target); }

    @Override protected void serverAiStep() {
        // The game also refreshes the mob's sight cache and calls a custom per-mob AI hook in this
        // step; the stub runs neither.
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
        getMoveControl().m_8126_();
        lookControl.tick();
        jumpControl.tick();
    }

    @Override public void aiStep() {
        super.aiStep();
        // The game turns the body through a body rotation control and lets mobs pick up items in
        // its AI step; this stub just snaps the body to the yaw on the server whenever the mob
        // moves.
        if (!level().isClientSide() && getSpeed() > 0 && (Math.abs(zza) > 0 || Math.abs(xxa) > 0)) {
            setYBodyRot(getYRot());
        }
    }
}
