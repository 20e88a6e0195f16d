/*
 * Carries a player's dialogue answer from client to server as three ints. On the server main
 * thread, it looks up the entity by id in the sender's level and, if it is a TormentorEvilEntity,
 * maps the dialogue type and choice to one of its actions.
 */
package com.lornetec.network;

import com.lornetec.entity.TormentorEvilEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

/**
 * Пакет: клиент → сервер.
 * Сообщает серверу: игрок выбрал ответ N в диалоге с созданием D.
 */
public class C2SDialogueAnswerPacket {

    public final int entityId;
    public final int dialogType;
    public final int choiceIndex;

    public C2SDialogueAnswerPacket(int entityId, int dialogType, int choiceIndex) {
        this.entityId    = entityId;
        this.dialogType  = dialogType;
        this.choiceIndex = choiceIndex;
    }

    /**
     * Reads the ints in the same order encode writes them; changing one order without the other
     * shifts every field.
     */
    public C2SDialogueAnswerPacket(FriendlyByteBuf buf) {
        this.entityId    = buf.readInt();
        this.dialogType  = buf.readInt();
        this.choiceIndex = buf.readInt();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(entityId);
        buf.writeInt(dialogType);
        buf.writeInt(choiceIndex);
    }

    /**
     * The lookup runs inside enqueueWork so it happens on the server thread; a missing sender, or
     * an id that is not a TormentorEvilEntity, drops the answer.
     */
    public static void handle(C2SDialogueAnswerPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) return;

            ServerLevel level = player.m_284548_();
            Entity entity = level.m_6815_(packet.entityId);
            if (!(entity instanceof TormentorEvilEntity tormentor)) return;

            processChoice(tormentor, player, packet.dialogType, packet.choiceIndex);
        });
        context.setPacketHandled(true);
    }

    private static void processChoice(TormentorEvilEntity tormentor, ServerPlayer player,
                                       int dialogType, int choiceIndex) {
        // For type 0, choice 0 schedules the second choice and any other index ends with no
        // outcome. For type 1, choice 0 starts the run countdown, 1 starts the hide sequence, and
        // other indexes do nothing. Any other type is ignored.
        if (dialogType == 0) {
            // Диалог 1
            if (choiceIndex == 0) {
                // Первый ответ → второй выбор
                tormentor.scheduleSecondChoice(player);
            } else {
                // Любой другой ответ
                tormentor.scheduleNoOutcome(player);
            }
        } else if (dialogType == 1) {
            // Диалог 2 (Убежать или спрятаться)
            if (choiceIndex == 0) {
                // Убежать
                tormentor.startRunCountdown(player);
            } else if (choiceIndex == 1) {
                // Спрятаться
                tormentor.startHideSequence(player);
            }
        }
    }
}
