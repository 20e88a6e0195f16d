package com.lornetec.event;

import com.lornetec.entity.ModEntities;
import com.lornetec.entity.TormentorWindowEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Спавнит #Мучитель# у стеклянного блока рядом с игроком каждые 19 минут.
 * Проверяет радиус 12 блоков вокруг позиции игрока.
 * Спавн через ServerTickEvent — гарантированно на главном потоке сервера.
 */
@Mod.EventBusSubscriber(modid = "stalker")
public class TormentorWindowSpawnHandler {

    /** Счётчик тиков — проверяем спавн каждые 1140 секунд (19 минут) */
    private static int ticker = 0;
    /**
     * 1140 seconds times 20 ticks per second gives 22,800 server ticks, which is 19 minutes at the
     * normal tick rate.
     */
    private static final int CHECK_INTERVAL = 1140 * 20;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The server tick event fires in both the START and END phases, so counting only END
        // advances the counter once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        ticker++;
        if (ticker < CHECK_INTERVAL) return;
        // The counter is static and shared, so one timer drives the check for every level and
        // player.
        ticker = 0;

        for (ServerLevel level : event.getServer().m_129785_()) {
            for (ServerPlayer player : level.m_6907_()) {
                trySpawnTormentorNearPlayer(level, player);
            }
        }
    }

    private static void trySpawnTormentorNearPlayer(ServerLevel level, ServerPlayer player) {
        BlockPos playerPos = player.m_20183_();

        // Ищем стеклянный блок в радиусе 12 блоков по X и Z, высотой ±4
        for (int x = -12; x <= 12; x++) {
            // The scan covers 25 × 9 × 25 = 5,625 positions per player, starting at the negative
            // corner, so the first qualifying glass wins rather than the nearest one.
            for (int y = -4; y <= 4; y++) {
                for (int z = -12; z <= 12; z++) {
                    BlockPos pos = playerPos.m_7918_(x, y, z);
                    if (!isGlassBlock(level, pos)) continue;

                    // Нашли стекло — спавним на блоке ПОД ним
                    BlockPos spawnPos = pos.m_7495_();

                    // Проверяем нет ли уже мучителя рядом
                    boolean alreadyClose = !level.m_45976_(
                            TormentorWindowEntity.class,
                            new AABB(spawnPos).m_82400_(16)
                    ).isEmpty();
                    // This skips only this glass block and the scan goes on, so a later glass
                    // block more than 16 blocks from an existing tormentor can still get one.
                    if (alreadyClose) continue;

                    TormentorWindowEntity tormentor = new TormentorWindowEntity(ModEntities.TORMENTOR_WINDOW.get(), level);
                    if (tormentor == null) continue;
                    tormentor.m_6034_(
                            spawnPos.m_123341_() + 0.5,
                            spawnPos.m_123342_(),
                            spawnPos.m_123343_() + 0.5
                    );
                    level.m_7967_(tormentor);
                    // At most one tormentor is spawned per player per check.
                    return; // спавнили — выходим
                }
            }
        }
    }

    /**
     * The third test matches any block whose m_7705_() string contains "glass", not only the two
     * blocks listed.
     */
    private static boolean isGlassBlock(ServerLevel level, BlockPos pos) {
        var state = level.m_8055_(pos);
        return state.m_60713_(Blocks.f_50058_)   // GLASS
            || state.m_60713_(Blocks.f_50185_)   // GLASS_PANE
            || state.m_60734_().m_7705_().contains("glass");
    }
}
