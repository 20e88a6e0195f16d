/*
 * Cancels right-clicks on doors while a StalkerWindowStaticEntity passing m_6084_ is inside a box
 * grown by 16 around the clicking entity. It reads the clicked block state and exits early unless
 * the block is a DoorBlock other than Blocks.f_50166_. No side check is made, so it acts on
 * whichever side posts the event.
 */
package com.lornetec.event;

import com.lornetec.entity.StalkerWindowStaticEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "stalker")
public class StalkerDoorLockHandler {

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);

        // Trapdoors and other blocks are not DoorBlock and pass through untouched.
        if (!(state.m_60734_() instanceof DoorBlock)) return;

        // Excluir puertas de hierro
        if (state.m_60713_(Blocks.f_50166_)) return;

        // anyMatch stops at the first entity passing m_6084_; entities in the box that fail it do
        // not lock the door.
        boolean stalkerNearby = level.m_45976_(
                StalkerWindowStaticEntity.class,
                event.getEntity().m_20191_().m_82400_(16.0)
        ).stream().anyMatch(Entity::m_6084_);

        if (stalkerNearby) {
            event.setCanceled(true); // Bloquea completamente interacción con la puerta
        }
    }
}
