// Stand-in for the game's class net.minecraft.client.renderer.texture.OverlayTexture.
package net.minecraft.client.renderer.texture;

/**
 * Only packs overlay coordinates; the game's class also owns the overlay texture, absent here.
 */
public class OverlayTexture {
    public static final int NO_OVERLAY = pack(0, 10);
    public static final int f_118083_ = NO_OVERLAY;

    public static int pack(int u, int v) { return u | v << 16; }
}
