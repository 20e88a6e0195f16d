// Stand-in for the game's interface net.minecraft.client.renderer.MultiBufferSource, and a buffer
// source that keeps every vertex written into it.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);
    default VertexConsumer m_6299_(RenderType type) { return getBuffer(type); }

    /** One finished vertex: position, colour, texture, overlay and light coordinates, normal. */
    record Vertex(double x, double y, double z, int r, int g, int b, int a, float u, float v, int overlayU, int overlayV,
                  int lightU, int lightV, float nx, float ny, float nz) {}

    /** Keeps the vertices written for each render type, in order. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, List<Vertex>> buffers = new LinkedHashMap<>();

        /**
         * Vertices only pile up per type; unlike in the game, no endBatch draws or clears them.
         */
        @Override public VertexConsumer getBuffer(RenderType type) {
            List<Vertex> list = buffers.computeIfAbsent(type, t -> new ArrayList<>());
            return new Recorder(list);
        }

        public Map<RenderType, List<Vertex>> getBuffers() { return buffers; }

        /** Every vertex written with this texture. */
        public List<Vertex> verticesFor(net.minecraft.resources.ResourceLocation texture) {
            List<Vertex> out = new ArrayList<>();
            buffers.forEach((t, l) -> { if (texture.equals(t.texture())) out.addAll(l); });
            return out;
        }
    }

    class Recorder implements VertexConsumer {
        private final List<Vertex> out;
        private double x, y, z;
        /**
         * A skipped element keeps the last value set on this recorder, white or zero at first; the
         * game's builder instead throws at endVertex unless every element was filled.
         */
        private int r = 255, g = 255, b = 255, a = 255, ou, ov, lu, lv;
        private float u, v, nx, ny, nz;
        private boolean started;

        Recorder(List<Vertex> out) { this.out = out; }

        @Override public VertexConsumer vertex(double x, double y, double z) {
            if (started) throw new IllegalStateException("Not filled all elements of the vertex");
            this.x = x; this.y = y; this.z = z;
            started = true;
            return this;
        }
        @Override public VertexConsumer color(int r, int g, int b, int a) { this.r = r; this.g = g; this.b = b; this.a = a; return this; }
        @Override public VertexConsumer uv(float u, float v) { this.u = u; this.v = v; return this; }
        @Override public VertexConsumer overlayCoords(int u, int v) { this.ou = u; this.ov = v; return this; }
        @Override public VertexConsumer uv2(int u, int v) { this.lu = u; this.lv = v; return this; }
        @Override public VertexConsumer normal(float x, float y, float z) { this.nx = x; this.ny = y; this.nz = z; return this; }

        @Override public void endVertex() {
            if (!started) throw new IllegalStateException("endVertex before vertex");
            out.add(new Vertex(x, y, z, r, g, b, a, u, v, ou, ov, lu, lv, nx, ny, nz));
            started = false;
        }
    }
}
