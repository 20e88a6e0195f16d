/*
 * Draws a message in the middle of the screen after each GUI render when a
 * StalkerWindowStaticEntity nearby reports text state 1 or 2. It checks the entities one by one
 * and stops at the first that qualifies. State 1 shows a steady white line. State 2 shows a longer
 * red line that jitters by a random offset every frame.
 */
package com.lornetec.client;

import com.lornetec.entity.StalkerWindowStaticEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "stalker", value = Dist.CLIENT)
public class ClientStalkerOverlay {

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        // Both fields are read below, so the handler does nothing until each is non-null.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        for (Entity entity : mc.f_91073_.m_104735_()) {
            if (!(entity instanceof StalkerWindowStaticEntity stalker)) continue;

            int state = stalker.getTextState();

            // Only states 1 and 2 draw anything. The distance value is compared with 18 * 18 =
            // 324, and anything at or beyond that draws nothing.
            if (state > 0 && state < 3 && stalker.m_20280_(mc.f_91074_) < 18 * 18) {
                GuiGraphics guiGraphics = event.getGuiGraphics();
                
                int width = mc.m_91268_().m_85445_();
                int height = mc.m_91268_().m_85446_();
                int centerX = width / 2;
                // The text line sits 45 pixels below the vertical middle of the window.
                int centerY = height / 2 + 45; 

                if (state == 1) {
                    Component text = Component.m_237113_("I can see you...");
                    // Subtracting half the text width centres the line. For example, width 320
                    // gives centerX 160, and a 100-pixel-wide text is drawn from x = 110.
                    int textWidth = mc.f_91062_.m_92852_(text);
                    guiGraphics.m_280614_(mc.f_91062_, text, centerX - textWidth / 2, centerY, 0xFFFFFFFF, true);
                } else if (state == 2) {
                    Component text = Component.m_237113_("I know you're in there. The glass is the only thing separating us... for now.");
                    int textWidth = mc.f_91062_.m_92852_(text);
                    
                    // Each offset is a fresh random value shifted by 0.5 and scaled by 3. Both are
                    // recomputed every frame, so the red line shakes in place.
                    float shakeX = (mc.f_91073_.f_46441_.m_188501_() - 0.5f) * 3.0f;
                    float shakeY = (mc.f_91073_.f_46441_.m_188501_() - 0.5f) * 3.0f;
                    
                    // The pose is opened here and closed after the draw, so the shake offset moves
                    // only this text and not later GUI drawing.
                    guiGraphics.m_280168_().m_85836_();
                    guiGraphics.m_280168_().m_252880_(shakeX, shakeY, 0.0F);
                    
                    guiGraphics.m_280614_(mc.f_91062_, text, centerX - textWidth / 2, centerY, 0xFFFF3333, true);
                    
                    guiGraphics.m_280168_().m_85849_();
                }
                
                // Breaking after the first qualifying entity keeps two messages from overlapping
                // when several are in range.
                break; 
            }
        }
    }
}
