/*
 * Adds the operator command /stalkertest, which places the observer stalker beside a log the
 * player is looking at. The single executes handler does all the work: it ray-casts from the
 * player, checks that the block hit is in the logs tag, and takes the spot one block to the
 * player's right of it. There it places a new entity that faces back along the player's line of
 * sight. The handler returns 1 only when an entity is added and 0 otherwise, and it sends a chat
 * message when the ray misses or hits a block that is not a log.
 */
package com.lornetec;

import com.mojang.brigadier.CommandDispatcher;
import com.lornetec.entity.ModEntities;
import com.lornetec.entity.StalkerPesadilla;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = Stalker1.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModCommands {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // requires(hasPermission(2)) hides and blocks the command for any source below permission
        // level 2.
        dispatcher.register(
                Commands.literal("stalkertest")
                        .requires(source -> source.hasPermission(2))
                        .executes(context -> {

                            CommandSourceStack source = context.getSource();
                            Entity sender = source.getEntity();

                            // Only a player can aim. A console or command-block source falls
                            // straight through to return 0 with no message.
                            if (sender instanceof ServerPlayer player) {
                                ServerLevel serverLevel = source.getLevel();

                                // The ray reaches 20 blocks. Partial tick 0 uses the current
                                // tick's eye position and look direction. Passing false ignores
                                // fluids, so the ray goes through water to the trunk.
                                HitResult hit = player.pick(20.0D, 0.0F, false);

                                if (hit.getType() == HitResult.Type.BLOCK) {
                                    BlockHitResult hitResultado = (BlockHitResult) hit;
                                    BlockPos posBloqueMirado = hitResultado.getBlockPos();

                                    BlockState estadoBloque = serverLevel.getBlockState(posBloqueMirado);
                                    if (estadoBloque.is(BlockTags.LOGS)) {

                                        // getDirection gives the horizontal facing, and a
                                        // clockwise turn of it is the player's right. For example,
                                        // a player facing north has east on the right, so the
                                        // spawn spot is the block east of the log, at the same
                                        // height.
                                        Direction mirando = player.getDirection();
                                        Direction derechaVisual = mirando.getClockWise();

                                        BlockPos posFinalSpawn = posBloqueMirado.relative(derechaVisual, 1);

                                        // The yaw of the opposite facing turns the entity toward
                                        // the player. For a player facing north, the opposite is
                                        // south, whose yaw is 0, so the entity faces south, back
                                        // toward where the player stands.
                                        float rotacionFija90 = mirando.getOpposite().toYRot();

                                        StalkerPesadilla bicho = ModEntities.STALKER_OBSERVADOR.get().create(serverLevel);
                                        // create may return null. In that case nothing spawns, no
                                        // message is sent, and the command returns 0.
                                        if (bicho != null) {
                                            // Adding 0.5 to x and z centres the entity in the
                                            // block. y is the log block's own y, so the entity's
                                            // feet rest at that block's base.
                                            bicho.moveTo(
                                                    posFinalSpawn.getX() + 0.5D,
                                                    posFinalSpawn.getY(),
                                                    posFinalSpawn.getZ() + 0.5D,
                                                    rotacionFija90,
                                                    0.0F
                                            );

                                            // Body and head yaw are set along with yaw, so all
                                            // three match the fixed facing from the start instead
                                            // of turning into it.
                                            bicho.setYRot(rotacionFija90);
                                            bicho.setYBodyRot(rotacionFija90);
                                            bicho.setYHeadRot(rotacionFija90);

                                            // The entity joins the level only here; everything
                                            // before this only prepares its position and rotation.
                                            serverLevel.addFreshEntity(bicho);
                                            player.sendSystemMessage(Component.literal("§a[Stalker Mod] Árbol detectado. Forzado al lateral derecho con éxito."));
                                            return 1;
                                        }
                                    } else {
                                        player.sendSystemMessage(Component.literal("§c[Stalker Mod] ¡Objetivo inválido! Debes apuntar directamente al tronco de un árbol."));
                                    }
                                } else {
                                    player.sendSystemMessage(Component.literal("§c[Stalker Mod] Debes mirar fijamente el tronco de un árbol."));
                                }
                            }
                            return 0;
                        })
        );
    }
}
