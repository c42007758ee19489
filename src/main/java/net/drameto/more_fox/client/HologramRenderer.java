/*
 * Draws a floating line of text at the current pose origin, centered and turned toward the camera.
 * renderHologram builds the transform inside a push/pop pair and draws with the client font.
 * renderAnimatedHologram appends a number of dots that cycles with wall-clock time and then
 * delegates to renderHologram.
 */
package net.drameto.more_fox.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;

public class HologramRenderer {
    public static void renderHologram(String text, com.mojang.blaze3d.vertex.PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        Font font = mc.font;
        int textWidth = font.width(text);

        poseStack.pushPose();

        Camera camera = mc.getEntityRenderDispatcher().camera;
        // Applying the camera rotation makes the text face the viewer from any angle.
        poseStack.mulPose(camera.rotation());
        poseStack.mulPose(Axis.ZP.rotationDegrees(180.0F));
        
        float scale = 0.025F;
        // Combined with the half turn about Z, the negative x and y scale gives a uniform 0.025,
        // so one font pixel spans 0.025 block.
        poseStack.scale(-scale, -scale, scale);

        // Shifts left by half the measured width so the text is centered; a width of 80 gives -40.
        float xOffset = -textWidth / 2.0F;

        Matrix4f matrix = poseStack.last().pose();
        // SEE_THROUGH keeps the text visible through blocks, 0x80000000 draws a half-transparent
        // black backing, and FULL_BRIGHT lights the text fully whatever the surroundings.
        font.drawInBatch(
            text,
            xOffset,
            0,
            0xFFFFFFFF,
            false,
            matrix,
            buffer,
            Font.DisplayMode.SEE_THROUGH,
            0x80000000,
            LightTexture.FULL_BRIGHT
        );

        poseStack.popPose();
    }

    public static void renderAnimatedHologram(String baseText, com.mojang.blaze3d.vertex.PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        long time = System.currentTimeMillis();
        // The count changes every 500 ms and cycles from 0 to 3 dots: at 1250 ms, 1250 / 500 = 2,
        // so two dots are shown.
        int dotCount = (int)((time / 500) % 4);
        String dots = ".".repeat(dotCount);
        String fullText = baseText + dots;
        
        renderHologram(fullText, poseStack, buffer, packedLight);
    }
}
