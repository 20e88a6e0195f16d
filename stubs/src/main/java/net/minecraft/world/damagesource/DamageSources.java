// Stand-in for the game's class net.minecraft.world.damagesource.DamageSources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

/**
 * Fixed sources with no registry behind them, unlike the game's, which reads damage types from a
 * registry access.
 */
public class DamageSources {
    private final DamageSource generic = new DamageSource("generic", null, false);
    private final DamageSource genericKill = new DamageSource("genericKill", null, true);
    private final DamageSource fall = new DamageSource("fall", null, false);

    public DamageSource generic() { return generic; }
    public DamageSource m_269425_() { return generic(); }

    public DamageSource genericKill() { return genericKill; }

    public DamageSource fall() { return fall; }

    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource("mob", mob, false); }
    public DamageSource m_269333_(LivingEntity mob) { return mobAttack(mob); }
}
