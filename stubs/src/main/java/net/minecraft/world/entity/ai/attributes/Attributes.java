// Stand-in for the game's class net.minecraft.world.entity.ai.attributes.Attributes.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    /**
     * These have no bounds, so nothing is clamped; the game's ranged attributes clamp, such as max
     * health to 1 through 1024.
     */
    public static final Attribute MAX_HEALTH = new Attribute("attribute.name.generic.max_health", 20.0D);
    public static final Attribute f_22276_ = MAX_HEALTH;
    public static final Attribute FOLLOW_RANGE = new Attribute("attribute.name.generic.follow_range", 32.0D);
    public static final Attribute f_22277_ = FOLLOW_RANGE;
    public static final Attribute KNOCKBACK_RESISTANCE = new Attribute("attribute.name.generic.knockback_resistance", 0.0D);
    public static final Attribute f_22278_ = KNOCKBACK_RESISTANCE;
    public static final Attribute MOVEMENT_SPEED = new Attribute("attribute.name.generic.movement_speed", 0.7D);
    public static final Attribute f_22279_ = MOVEMENT_SPEED;
    public static final Attribute ATTACK_DAMAGE = new Attribute("attribute.name.generic.attack_damage", 2.0D);
    public static final Attribute f_22281_ = ATTACK_DAMAGE;
    public static final Attribute ATTACK_KNOCKBACK = new Attribute("attribute.name.generic.attack_knockback", 0.0D);
    public static final Attribute ARMOR = new Attribute("attribute.name.generic.armor", 0.0D);
}
