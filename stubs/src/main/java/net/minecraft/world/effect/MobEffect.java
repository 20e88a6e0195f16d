// Stand-in for the game's class net.minecraft.world.effect.MobEffect.
package net.minecraft.world.effect;

public class MobEffect {
    private final String name;

    public MobEffect(String name) { this.name = name; }

    /**
     * Built from the given name, not from the effect's registry key as in the game.
     */
    public String getDescriptionId() { return "effect.minecraft." + name; }

    @Override public String toString() { return name; }
}
