/*
 * Every 19200 server ticks, counted in the END phase, rolls a 50% chance and, on success, picks
 * one online player at random and tries to place a SilentObsessionEntity 32 to 45 blocks away
 * horizontally. trySpawnNearPlayer scans one column from 16 above to 16 below the player's Y,
 * top-down, for the first block whose ground, feet and head pass the solidity, fluid and clearance
 * checks. Only when the level accepts the entity does it send HELLO_SOUND from the spawn point to
 * every player in that level. The one shared state is the static tick counter.
 */
package com.lornetec.event;

import com.lornetec.entity.ModEntities;
import com.lornetec.entity.SilentObsessionEntity;
import com.lornetec.sound.ModSounds;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SilentObsessionSpawnHandler {

    /**
     * Held only in memory and shared across all levels and players; it is reset to 0 each time it
     * reaches 19200.
     */
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = event.getServer();
        if (server == null) return;

        tickCounter++;
        // 19200 ticks is 16 minutes at the standard 20 ticks per second.
        if (tickCounter < 19200) return;
        tickCounter = 0;

        List<ServerPlayer> allPlayers = server.m_6846_().m_11314_();
        // The counter was already reset above, so with nobody online the next attempt waits a full
        // interval again.
        if (allPlayers.isEmpty()) return;

        // 50% de probabilidad de spawnear (ajusta según frecuencia deseada)
        if (server.m_129783_().m_213780_().m_188501_() < 0.5f) {

            // The isEmpty check above keeps the bound passed to m_188503_ positive.
            ServerPlayer targetPlayer = allPlayers.get(
                    server.m_129783_().m_213780_().m_188503_(allPlayers.size()));

            ServerLevel playerLevel = targetPlayer.m_284548_();
            trySpawnNearPlayer(playerLevel, targetPlayer);
        }
    }

    private static void trySpawnNearPlayer(ServerLevel level, ServerPlayer player) {
        RandomSource random = level.m_213780_();

        // Spawnear entre 32 y 45 bloques horizontalmente del jugador
        double angle = random.m_188500_() * 2.0 * Math.PI;
        // 32 plus 13 times the random double: a draw of 0.5 gives 38.5 blocks.
        double distance = 32.0 + random.m_188500_() * 13.0;
        int spawnX = (int) Math.floor(player.m_20185_() + distance * Math.cos(angle));
        int spawnZ = (int) Math.floor(player.m_20189_() + distance * Math.sin(angle));

        // Rango vertical: nivel del jugador ± 16 bloques
        int playerY = (int) player.m_20186_();
        // The window holds 33 heights, playerY+16 down to playerY-16 inclusive; with playerY 64
        // that is 80 down to 48.
        int yMin = playerY - 16;
        int yMax = playerY + 16;

        // A single mutable position is moved to each candidate height instead of building a new
        // one per step.
        BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos(spawnX, playerY, spawnZ);
        boolean foundValidSpot = false;
        // Starts at playerY but is only read once foundValidSpot is true.
        int finalY = playerY;

        // Buscar desde arriba hacia abajo dentro del rango vertical
        for (int yOffset = yMax - playerY; yOffset >= yMin - playerY; yOffset--) {
            mutablePos.m_122178_(spawnX, playerY + yOffset, spawnZ);

            BlockPos groundPos = mutablePos.m_7495_();
            BlockPos headPos = mutablePos.m_7494_();

            // Evitar spawn fuera del límite del mundo
            if (level.m_151570_(mutablePos)) continue;

            BlockState groundState = level.m_8055_(groundPos);
            BlockState feetState = level.m_8055_(mutablePos);
            BlockState headState = level.m_8055_(headPos);

            // Validaciones de seguridad
            boolean isGroundSolid = groundState.m_280296_() && level.m_6425_(groundPos).m_76178_();

            // Any non-empty fluid at feet or head, or either Fluids constant at ground or feet,
            // rejects this height.
            boolean hasLiquid = !feetState.m_60819_().m_76178_() || !headState.m_60819_().m_76178_() ||
                    level.m_6425_(groundPos).m_192917_(Fluids.f_76193_) ||
                    level.m_6425_(groundPos).m_192917_(Fluids.f_76195_) ||
                    level.m_6425_(mutablePos).m_192917_(Fluids.f_76193_) ||
                    level.m_6425_(mutablePos).m_192917_(Fluids.f_76195_);

            // Feet and head must both fail m_280296_ and have collision shapes for which m_83281_
            // holds.
            boolean isSpaceClear = !feetState.m_280296_() && !headState.m_280296_() &&
                    feetState.m_60812_(level, mutablePos).m_83281_() &&
                    headState.m_60812_(level, headPos).m_83281_();

            if (isGroundSolid && !hasLiquid && isSpaceClear) {
                finalY = mutablePos.m_123342_();
                foundValidSpot = true;
                break;
            }
        }

        // Si encontramos un lugar válido, spawnear la entidad
        if (foundValidSpot) {
            // The block is centred by adding 0.5 to X and Z, while Y stays on the found block's
            // base.
            BlockPos spawnPos = new BlockPos(spawnX, finalY, spawnZ);
            SilentObsessionEntity entity = ModEntities.SILENT_OBSESSION.get().m_20615_(level);
            if (entity != null) {
                entity.m_6034_(
                        spawnPos.m_123341_() + 0.5,
                        spawnPos.m_123342_(),
                        spawnPos.m_123343_() + 0.5
                );

                // Intentar añadir la entidad al mundo
                if (level.m_7967_(entity)) {
                    // Si la entidad se añadió correctamente, reproducir sonido global
                    if (ModSounds.HELLO_SOUND.isPresent()) {
                        // get is only reached after isPresent, so an absent sound is skipped
                        // rather than read.
                        SoundEvent soundEvent = ModSounds.HELLO_SOUND.get();

                        // Obtener el Holder del sonido desde el registro de sonidos
                        Holder<SoundEvent> soundHolder = BuiltInRegistries.f_256894_.m_263177_(soundEvent);

                        // Enviar paquete de sonido a todos los jugadores del nivel
                        for (ServerPlayer p : level.m_6907_()) {
                            // Every player in the spawn's level gets the same position and seed,
                            // however far away; players in other levels get nothing.
                            p.f_8906_.m_9829_(new ClientboundSoundPacket(
                                    soundHolder,                            // Holder del sonido
                                    SoundSource.RECORDS,                    // Fuente del sonido (RECORDS = música)
                                    spawnPos.m_123341_() + 0.5,             // X
                                    spawnPos.m_123342_(),                   // Y
                                    spawnPos.m_123343_() + 0.5,             // Z
                                    1.0f,                                   // Volumen (1.0 = normal)
                                    1.0f,                                   // Pitch (1.0 = normal)
                                    random.m_188505_()                      // Seed para sincronización
                            ));
                        }
                    }
                }
            }
        }
    }
}
