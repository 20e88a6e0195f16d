package com.lornetec.network;

import com.lornetec.client.gui.TormentorDialogueScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Пакет: сервер → клиент.
 * Открывает TormentorDialogueScreen для конкретного диалога с мучителем.
 */
public class S2COpenDialoguePacket {

    private final int entityId;
    private final int dialogType;

    public S2COpenDialoguePacket(int entityId, int dialogType) {
        this.entityId   = entityId;
        this.dialogType = dialogType;
    }

    /**
     * The read order must match encode: entityId, then dialogType, each a 4-byte int.
     */
    public S2COpenDialoguePacket(FriendlyByteBuf buf) {
        this.entityId   = buf.readInt();
        this.dialogType = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(entityId);
        buf.writeInt(dialogType);
    }

    /**
     * The screen is opened inside enqueueWork so it runs on the client main thread, not the
     * network thread. The screen is cast through Object, so that its type is checked only when
     * this runs, on the client: verifying this class on a dedicated server, which lacks the
     * client's screen classes, does not load them.
     */
    public static void handle(S2COpenDialoguePacket packet, Supplier<NetworkEvent.Context> ctx) {
        // Клиент получил пакет — открываем экран
        ctx.get().enqueueWork(() ->
            Minecraft.m_91087_().m_91152_(
                (Screen) (Object) new TormentorDialogueScreen(packet.entityId, packet.dialogType)
            )
        );
        // The packet is marked handled right away, before the queued work runs.
        ctx.get().setPacketHandled(true);
    }
}
