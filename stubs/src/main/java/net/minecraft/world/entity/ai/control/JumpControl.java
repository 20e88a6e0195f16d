// Stand-in for the game's class net.minecraft.world.entity.ai.control.JumpControl.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class JumpControl {
    private final Mob mob;
    protected boolean jump;

    public JumpControl(Mob mob) { this.mob = mob; }

    public void jump() { jump = true; }
    public void m_24901_() { jump(); }

    public void tick() {
        mob.setJumping(jump);
        jump = false;
    }
}
