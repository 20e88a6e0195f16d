// Stand-in for the game's class net.minecraft.world.damagesource.DamageSource.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    @Nullable private final Entity entity;
    private final boolean bypassesInvulnerability;

    /**
     * The game builds sources from damage types, whose tags decide bypassing invulnerability.
     */
    public DamageSource(String msgId, @Nullable Entity entity, boolean bypassesInvulnerability) {
        this.msgId = msgId;
        this.entity = entity;
        this.bypassesInvulnerability = bypassesInvulnerability;
    }

    public String getMsgId() { return msgId; }

    @Nullable public Entity getEntity() { return entity; }

    public boolean bypassesInvulnerability() { return bypassesInvulnerability; }

    @Override public String toString() { return "DamageSource (" + msgId + ")"; }
}
