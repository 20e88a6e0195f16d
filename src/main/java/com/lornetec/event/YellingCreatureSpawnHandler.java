/*
 * Every 30000 server ticks, with a 30% chance, picks a random online player and tries to spawn a
 * YellingCreatureEntity 32 to 45 blocks away in a random direction. onServerTick does the timing
 * and the draw. trySpawnNearPlayer searches a 33-block vertical column at that point for the first
 * spot with solid ground, no fluid, and free room for feet and head. If the spawn succeeds, it
 * sends a spawn sound packet to every player in that dimension.
 */
package com.lornetec.event;

import com.lornetec.entity.ModEntities;
import com.lornetec.entity.YellingCreatureEntity;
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Каждые 25 минут с шансом 30% спавнит #Кричащий# рядом со случайным игроком.
 *
 * При спавне все игроки этого измерения получают звук YELLING_SPAWN в категории
 * RECORDS с громкостью 9999 (слышен практически со всей карты).
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class YellingCreatureSpawnHandler {

    /**
     * Counts finished server ticks since the last check and is shared by every tick; it goes back
     * to 0 each time it reaches CHECK_INTERVAL.
     */
    private static int tickCounter = 0;
    /**
     * At 20 ticks per second, 30000 ticks is 1500 seconds.
     */
    private static final int CHECK_INTERVAL = 30000; // 25 минут

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The event fires at both the start and the end of each tick, so counting only END gives
        // one increment per tick.
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer server = event.getServer();
        if (server == null) return;

        tickCounter++;
        if (tickCounter < CHECK_INTERVAL) return;
        // The counter resets before the player and chance checks, so an empty server or a failed
        // draw still waits a full interval before the next try.
        tickCounter = 0;

        // Players come from the server-wide list, so the target can be in any dimension, and the
        // spawn uses that player's own level.
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        if (players.isEmpty()) return;

        if (server.m_129783_().m_213780_().m_188501_() < 0.30f) {
            ServerPlayer target = players.get(
                server.m_129783_().m_213780_().m_188503_(players.size())
            );
            ServerLevel targetLevel = target.m_284548_();
            trySpawnNearPlayer(targetLevel, target);
        }
    }

    private static void trySpawnNearPlayer(ServerLevel level, ServerPlayer player) {
        var rng = level.m_213780_();

        double angle    = rng.m_188500_() * 2 * Math.PI;
        // A draw of 0.5 gives 32 + 6.5 = 38.5 blocks; the range runs from 32 up to just under 45.
        double distance = 32.0 + rng.m_188500_() * 13.0;

        // Flooring before the cast rounds negative coordinates down, so -3.7 becomes -4 instead of
        // the -3 a plain cast would give.
        int spawnX = (int) Math.floor(player.m_20185_() + Math.cos(angle) * distance);
        int spawnZ = (int) Math.floor(player.m_20189_() + Math.sin(angle) * distance);

        // Ищем безопасную Y-позицию радиусом 16 блоков по вертикали
        int playerY = (int) player.m_20186_();
        BlockPos.MutableBlockPos mbp = new BlockPos.MutableBlockPos(spawnX, playerY, spawnZ);
        
        boolean foundValid = false;
        int bestY = playerY;

        // Scans from 16 above the player to 16 below (33 heights) and stops at the first fit, so
        // the highest valid spot in the window wins.
        for (int dy = 16; dy >= -16; dy--) {
            mbp.m_122178_(spawnX, playerY + dy, spawnZ);
            BlockPos below = mbp.m_7495_();
            BlockPos above = mbp.m_7494_();

            // Пропускаем позиции вне допустимой высоты мира
            if (level.m_151570_(mbp)) continue;

            // Получаем блоки
            BlockState stateBelow = level.m_8055_(below);
            BlockState stateFeet = level.m_8055_(mbp);
            BlockState stateHead = level.m_8055_(above);

            // 1. Под ногами твердая опора
            boolean hasSolidGround = stateBelow.m_280296_() && level.m_6425_(below).m_76178_();
            
            // 2. Вода/Лава у ног, головы или в самом блоке пола
            boolean hasFluid = !stateFeet.m_60819_().m_76178_() || !stateHead.m_60819_().m_76178_() || 
                               level.m_6425_(below).m_192917_(Fluids.f_76193_) || 
                               level.m_6425_(below).m_192917_(Fluids.f_76195_) ||
                               level.m_6425_(mbp).m_192917_(Fluids.f_76193_) ||
                               level.m_6425_(mbp).m_192917_(Fluids.f_76195_);

            // 3. Коллизия и твердость внутри
            boolean isAirSpace = !stateFeet.m_280296_() && !stateHead.m_280296_() && 
                                 stateFeet.m_60812_(level, mbp).m_83281_() && 
                                 stateHead.m_60812_(level, above).m_83281_();

            if (hasSolidGround && !hasFluid && isAirSpace) {
                bestY = mbp.m_123342_();
                foundValid = true;
                break;
            }
        }

        // If no spot is found in the column, nothing spawns and no sound plays, but the interval
        // is still used up.
        if (!foundValid) return;

        BlockPos spawnPos = new BlockPos(spawnX, bestY, spawnZ);

        YellingCreatureEntity yeller = ModEntities.YELLING_CREATURE.get().m_20615_(level);
        if (yeller == null) return;
        yeller.m_6034_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5);
        
        // The sound is sent only when the level accepted the entity.
        if (level.m_7967_(yeller)) {
            // Всем игрокам в этом измерении — чтобы слышно было когда ты находишься далеко
            if (ModSounds.YELLING_SPAWN.isPresent()) {
                SoundEvent soundEvent = ModSounds.YELLING_SPAWN.get();
                Holder<SoundEvent> soundHolder = BuiltInRegistries.f_256894_.m_263177_(soundEvent);
                // Each player in the spawn's level gets a packet at the spawn point with volume
                // 9999, so distance barely quiets it; players in other dimensions hear nothing.
                for (ServerPlayer p : level.m_6907_()) {
                    p.f_8906_.m_9829_(new ClientboundSoundPacket(
                            soundHolder, SoundSource.RECORDS,
                            spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5,
                            9999.0f, 1.0f, rng.m_188505_()
                    ));
                }
            }
        }
    }
}
