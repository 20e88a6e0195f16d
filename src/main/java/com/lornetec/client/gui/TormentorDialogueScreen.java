/*
 * Shows a two-button question screen tied to one entity. Building the screen adds a pair of
 * buttons chosen by the dialog type. Either button sends a C2SDialogueAnswerPacket with the entity
 * id, the dialog type and the chosen index (0 for the left button, 1 for the right), then closes
 * the screen.
 */
package com.lornetec.client.gui;

import com.lornetec.network.C2SDialogueAnswerPacket;
import com.lornetec.network.ModNetwork;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

public class TormentorDialogueScreen extends Screen {
    /**
     * The id is passed back unchanged in every answer packet so the receiving side can find the
     * entity.
     */
    private final int entityId;
    /**
     * Only 0 and 1 produce buttons. Any other value leaves the screen with no way to answer.
     */
    private final int dialogType;

    public TormentorDialogueScreen(int entityId, int dialogType) {
        super(Component.m_237113_("Tormentor Dialogue"));
        this.entityId = entityId;
        this.dialogType = dialogType;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int widthCenter = this.f_96543_ / 2;
        int heightCenter = this.f_96544_ / 2;

        if (this.dialogType == 0) {
            // The left button spans centre - 105 to centre - 5 and the right starts at centre + 5.
            // This leaves a 10-pixel gap and centres the 210-pixel pair.
            this.m_142416_(Button.m_253074_(Component.m_237113_("Yes"), button -> {
                // The answer is sent before the screen closes, so the packet goes out even though
                // the screen is gone right after.
                ModNetwork.CHANNEL.sendToServer(new C2SDialogueAnswerPacket(this.entityId, 0, 0));
                this.m_7379_();
            }).m_252987_(widthCenter - 105, heightCenter, 100, 20).m_253136_());
            
            this.m_142416_(Button.m_253074_(Component.m_237113_("No"), button -> {
                ModNetwork.CHANNEL.sendToServer(new C2SDialogueAnswerPacket(this.entityId, 0, 1));
                this.m_7379_();
            }).m_252987_(widthCenter + 5, heightCenter, 100, 20).m_253136_());
        } else if (this.dialogType == 1) {
            // Dialog type 1 uses the same layout and indices as type 0: "Run" sends 0 and "Hide"
            // sends 1.
            this.m_142416_(Button.m_253074_(Component.m_237113_("Run"), button -> {
                ModNetwork.CHANNEL.sendToServer(new C2SDialogueAnswerPacket(this.entityId, 1, 0));
                this.m_7379_();
            }).m_252987_(widthCenter - 105, heightCenter, 100, 20).m_253136_());
            
            this.m_142416_(Button.m_253074_(Component.m_237113_("Hide"), button -> {
                ModNetwork.CHANNEL.sendToServer(new C2SDialogueAnswerPacket(this.entityId, 1, 1));
                this.m_7379_();
            }).m_252987_(widthCenter + 5, heightCenter, 100, 20).m_253136_());
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The background is drawn before super renders the buttons, so the buttons appear on top
        // of it.
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }
}
