// Stand-in for Minecraft 1.21.1: text drawing; a string drawn into a BufferSource is recorded there.
package net.minecraft.client.gui;

import org.joml.Matrix4f;

import net.minecraft.client.renderer.MultiBufferSource;

public class Font {
    /**
     * Width is a fixed 6 per character here; Minecraft measures each glyph's advance.
     */
    public int width(String text) {
        return text.length() * 6;
    }

    public int drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f matrix,
                           MultiBufferSource buffer, DisplayMode displayMode, int backgroundColor, int packedLight) {
        if (buffer instanceof MultiBufferSource.BufferSource source) {
            source.strings.add(text);
        }
        return (int) x + width(text);
    }

    public enum DisplayMode {
        NORMAL, SEE_THROUGH, POLYGON_OFFSET
    }
}
