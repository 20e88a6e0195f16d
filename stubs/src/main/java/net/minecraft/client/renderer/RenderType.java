// Stand-in for the game's class net.minecraft.client.renderer.RenderType: how a set of vertices is
// drawn, and with which texture.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name, ResourceLocation texture) {
    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return new RenderType("entity_cutout_no_cull", texture); }
    public static RenderType m_110458_(ResourceLocation texture) { return entityCutoutNoCull(texture); }

    public static RenderType entityTranslucent(ResourceLocation texture) { return new RenderType("entity_translucent", texture); }
    public static RenderType m_110473_(ResourceLocation texture) { return entityTranslucent(texture); }

    public static RenderType gui() { return new RenderType("gui", null); }
}
