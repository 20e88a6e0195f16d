/*
 * Builds a second ServerLevel under the nether key on the host's own server, with a 97 by 97 stone
 * floor at y 63 centred on the origin. It places a player on that floor and registers the player
 * with both the server and the level. The level's random comes from the given seed, so its draws
 * repeat from run to run.
 */
package com.lornetec.event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** A second dimension for the host's server: a nether with a stone floor at y 63, and a player standing on it. */
final class Nether {
    private Nether() {}

    static ServerPlayer join(Host host, String name, long seed) {
        Map<BlockPos, BlockState> blocks = new HashMap<>();
        // x and z each run from -48 to 48, which gives 97 × 97 = 9409 stone blocks.
        for (int x = -48; x <= 48; x++) for (int z = -48; z <= 48; z++) blocks.put(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
        ServerLevel nether = new ServerLevel(host.server, Level.NETHER, blocks, RandomSource.create(seed));
        ServerPlayer player = new ServerPlayer(host.server, nether, name, UUID.randomUUID());
        player.moveTo(0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        // Listing the player on the server, as well as in the level, lets code that loops over all
        // server players reach it, which the tests need to show that a nether player is passed
        // over.
        host.server.getPlayerList().getPlayers().add(player);
        nether.addNewPlayer(player);
        return player;
    }
}
