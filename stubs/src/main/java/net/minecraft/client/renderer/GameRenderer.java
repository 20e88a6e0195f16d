// Stand-in for the game's class net.minecraft.client.renderer.GameRenderer.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

/**
 * Holds only the camera; unlike the game's class, nothing here renders a frame.
 */
public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public Camera getMainCamera() { return mainCamera; }
    public Camera m_109153_() { return getMainCamera(); }
}
