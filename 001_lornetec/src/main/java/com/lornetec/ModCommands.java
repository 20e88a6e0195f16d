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

/**
 * Registered on the Forge event bus so the command is added each time the server rebuilds its
 * command tree.
 */
@Mod.EventBusSubscriber(modid = "stalker", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModCommands {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // Only sources at permission level 2 or higher can run this command; other sources do not
        // get it.
        dispatcher.register(Commands.m_82127_("stalkertest").requires(source -> {
            return source.m_6761_(2);
         })
                .executes(context -> {
                    // Console or command-block sources have no player entity, so they fall through
                    // and return 0 without any message.
                    CommandSourceStack source = context.getSource();
                    Entity sourceEntity = source.m_81373_();

                    if (sourceEntity instanceof ServerPlayer player) {
                        ServerLevel serverLevel = source.m_81372_();

                        // 1. RAYCASTING ESTRICTO (Obliga al jugador a mirar el árbol)
                        HitResult hit = player.m_19907_(20.0, 0.0F, false);

                        // A miss or an entity hit gets the "look at the trunk" message instead of
                        // a spawn, so the player must be aiming at a block within 20 blocks.
                        if (hit.m_6662_() == HitResult.Type.BLOCK) {
                            BlockHitResult blockHit = (BlockHitResult) hit;
                            BlockPos posBloqueMirado = blockHit.m_82425_(); // getBlockPos
                            BlockState estadoBloque = serverLevel.m_8055_(posBloqueMirado);

                            // 2. COMPROBACIÓN POR MINECRAFT TAG
                            // Pregunta: ¿Este bloque contiene el tag de Minecraft que dice "Soy un tronco"?
                            if (estadoBloque.m_204336_(BlockTags.f_13106_)) { // is(BlockTags.LOGS)

                                // The horizontal facing is snapped to one of four directions, so
                                // the right-hand side and the spawn yaw always line up with the
                                // block grid.
                                Direction mirando = player.m_6350_(); // getDirection

                                // 3. LÓGICA DEL LATERAL DERECHO
                                Direction derechaVisual = mirando.m_122427_(); // .getClockWise()

                                // Calculamos la celda libre a la derecha del árbol
                                BlockPos posFinalSpawn = posBloqueMirado.m_5484_(derechaVisual, 1); // .relative(direccion, distancia)

                                // 4. ROTACIÓN REALISTA (Opuesta a la dirección en la que mira el jugador)
                                float rotacionFija90 = mirando.m_122424_().m_122435_(); // getOpposite().toYRot()

                                // 5. CREAR Y FORZAR AL STALKER
                                StalkerPesadilla bicho = ModEntities.STALKER_OBSERVADOR.get().m_20615_(serverLevel); // .create(level)

                                // If create returns null, nothing spawns and no message is sent,
                                // and the command returns 0 just as it does on failure.
                                if (bicho != null) {
                                    // Posicionamos al Stalker
                                    bicho.m_7678_(posFinalSpawn.m_123341_() + 0.5, posFinalSpawn.m_123342_(), posFinalSpawn.m_123343_() + 0.5, rotacionFija90, 0.0F); // .moveTo(x, y, z, yRot, xRot)

                                    // Inyectamos los ángulos de rotación directamente
                                    bicho.m_146922_(rotacionFija90); // YRot (setYRot)
                                    // The yaw is applied to the head and body as well as the
                                    // entity, so the mob does not turn toward its own default
                                    // facing on the first tick.
                                    bicho.m_5616_(rotacionFija90);  // yHeadRot (setYHeadRot)
                                    bicho.m_5618_(rotacionFija90); // yBodyRot (setYBodyRot)

                                    // Añadimos la entidad al mundo
                                    serverLevel.m_7967_(bicho); // .addFreshEntity(bicho)

                                    player.m_213846_(Component.m_237113_("§a[Stalker Mod] Árbol detectado. Forzado al lateral derecho con éxito.")); // .sendSystemMessage()
                                    // Returning 1 marks success to Brigadier; every other path,
                                    // including a null entity, returns 0.
                                    return 1;
                                }
                            } else {
                                player.m_213846_(Component.m_237113_("§c[Stalker Mod] ¡Objetivo inválido! Debes apuntar directamente al tronco de un árbol."));
                            }
                        } else {
                            player.m_213846_(Component.m_237113_("§c[Stalker Mod] Debes mirar fijamente el tronco de un árbol."));
                        }
                    }
                    return 0;
                }));
    }
}
