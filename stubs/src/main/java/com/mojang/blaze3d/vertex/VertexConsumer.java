// Stand-in for the game's interface com.mojang.blaze3d.vertex.VertexConsumer: builds vertices one
// element at a time.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    VertexConsumer vertex(double x, double y, double z);

    VertexConsumer color(int r, int g, int b, int a);
    default VertexConsumer m_6122_(int r, int g, int b, int a) { return color(r, g, b, a); }

    VertexConsumer uv(float u, float v);
    default VertexConsumer m_7421_(float u, float v) { return uv(u, v); }

    VertexConsumer overlayCoords(int u, int v);
    default VertexConsumer m_7122_(int u, int v) { return overlayCoords(u, v); }

    default VertexConsumer overlayCoords(int packed) { return overlayCoords(packed & 0xFFFF, packed >> 16 & 0xFFFF); }
    default VertexConsumer m_86008_(int packed) { return overlayCoords(packed); }

    VertexConsumer uv2(int u, int v);
    default VertexConsumer uv2(int packed) { return uv2(packed & 0xFFFF, packed >> 16 & 0xFFFF); }
    default VertexConsumer m_85969_(int packed) { return uv2(packed); }

    VertexConsumer normal(float x, float y, float z);
    default VertexConsumer m_5601_(float x, float y, float z) { return normal(x, y, z); }

    void endVertex();
    default void m_5752_() { endVertex(); }

    /** A vertex at a point moved by the matrix. */
    default VertexConsumer vertex(Matrix4f matrix, float x, float y, float z) {
        Vector4f v = matrix.transform(new Vector4f(x, y, z, 1.0F));
        return vertex(v.x(), v.y(), v.z());
    }
    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) { return vertex(matrix, x, y, z); }

    /** A normal turned by the matrix. */
    default VertexConsumer normal(Matrix3f matrix, float x, float y, float z) {
        Vector3f v = matrix.transform(new Vector3f(x, y, z));
        return normal(v.x(), v.y(), v.z());
    }
    default VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z) { return normal(matrix, x, y, z); }
}
