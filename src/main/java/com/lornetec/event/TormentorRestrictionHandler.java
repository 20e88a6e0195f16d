/*
 * Keeps a set of player UUIDs and, for ServerPlayers in it, cancels block breaking and
 * right-clicks on doors and trapdoors. Other code adds and lifts entries through addRestriction
 * and removeRestriction. Nothing here clears the set, so an entry stays until removeRestriction
 * runs.
 */
package com.lornetec.event;

import java.util.HashSet;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "stalker")
public class TormentorRestrictionHandler {

    /**
     * Because it is a set, adding a UUID twice keeps one entry and a single remove lifts it.
     */
    private static final HashSet<UUID> restrictedPlayers = new HashSet<>();

    public static void addRestriction(UUID uuid) {
        restrictedPlayers.add(uuid);
    }

    public static void removeRestriction(UUID uuid) {
        restrictedPlayers.remove(uuid);
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Only ServerPlayer breakers are checked; any other breaker is left alone.
        if (event.getPlayer() instanceof ServerPlayer player && restrictedPlayers.contains(player.m_20148_())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.RightClickBlock event) {
        if (event.getEntity() instanceof ServerPlayer player && restrictedPlayers.contains(player.m_20148_())) {
            BlockState state = event.getLevel().m_8055_(event.getPos());
            // Other blocks stay usable for a restricted player.
            if (state.m_60734_() instanceof DoorBlock || state.m_60734_() instanceof TrapDoorBlock) {
                event.setCanceled(true);
            }
        }
    }
}
