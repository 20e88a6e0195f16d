// Stand-in for the game's class net.minecraft.client.Camera: at the local player's eyes.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;

    public void setPosition(Vec3 position) { this.position = position; }

    public Vec3 getPosition() { return position; }
    public Vec3 m_90583_() { return getPosition(); }
}
