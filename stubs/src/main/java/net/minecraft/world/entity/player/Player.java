// Stand-in for the game's class net.minecraft.world.entity.player.Player. Its tick posts Forge's
// PlayerTickEvent before and after, on the side its level is on; each tick starts with the player
// colliding with blocks again unless a spectator.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public abstract class Player extends LivingEntity {
    private final String name;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0D).add(Attributes.MOVEMENT_SPEED, 0.1D);
    }

    @Override public Component getName() { return Component.literal(name); }

    @Override public float getEyeHeight() { return 1.62F; }

    public boolean isSpectator() { return false; }

    public boolean isCreative() { return false; }

    @Override protected boolean isEffectiveAi() { return !level().isClientSide(); }

    /** Shows a message in chat, or above the hotbar when {@code actionBar} is set. */
    public void displayClientMessage(Component message, boolean actionBar) {}

    @Override public void tick() {
        noPhysics = f_19794_ = isSpectator();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    /** Players lie dead until they respawn; they are not taken out of the level. */
    @Override protected void tickDeath() { deathTime++; }
}
