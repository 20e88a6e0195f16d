// Stand-in for the game's class net.minecraft.server.MinecraftServer: one overworld, a player list,
// a tick count, commands, and a queue of tasks run on the server thread after each tick.
package net.minecraft.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundCommandsPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class MinecraftServer implements Executor {
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld;
    private final Commands commands;
    private final Map<UUID, Integer> operators = new HashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int tickCount;

    public MinecraftServer(Map<BlockPos, BlockState> overworldBlocks, long seed) {
        this.overworld = new ServerLevel(this, Level.OVERWORLD, overworldBlocks, RandomSource.create(seed));
        this.commands = new Commands();
    }

    public PlayerList getPlayerList() { return playerList; }
    public PlayerList m_6846_() { return getPlayerList(); }

    public int getTickCount() { return tickCount; }
    public int m_129921_() { return getTickCount(); }

    public ServerLevel overworld() { return overworld; }
    public ServerLevel m_129783_() { return overworld(); }

    /**
     * Holds the overworld alone, but the game's server also has the Nether and the End.
     */
    public Iterable<ServerLevel> getAllLevels() { return List.of(overworld); }
    public Iterable<ServerLevel> m_129785_() { return getAllLevels(); }

    public Commands getCommands() { return commands; }
    public Commands m_129892_() { return getCommands(); }

    /** Runs a task on the server thread, after the current tick. */
    @Override public void execute(Runnable task) { tasks.add(task); }

    /**
     * The game has no such method and reads operator levels from its ops list.
     */
    public void setOperator(UUID uuid, int level) { operators.put(uuid, level); }

    public int getProfilePermissions(ServerPlayer player) { return operators.getOrDefault(player.getUUID(), 0); }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(null, Vec3.ZERO, overworld, 4, "Server", this);
    }

    /** A player joins: placed in the overworld, told which commands it may use, and logged in. */
    public void placeNewPlayer(ServerPlayer player) {
        // The game does this in PlayerList.placeNewPlayer, which also builds the player's
        // connection.
        playerList.getPlayers().add(player);
        overworld.addNewPlayer(player);
        sendCommands(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void sendCommands(ServerPlayer player) {
        // The game sends this packet from Commands.sendCommands.
        player.connection.send(new ClientboundCommandsPacket(commands.usableRootCommands(player.createCommandSourceStack())));
    }

    public void removePlayer(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        playerList.getPlayers().remove(player);
        player.serverLevel().removePlayer(player);
    }

    /** One server tick: the tick events around the levels' entities and the players, then the queued tasks. */
    public void tickServer() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : getAllLevels()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) {
            player.tickCount++;
            player.f_19797_ = player.tickCount;
            player.m_8119_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        for (ServerLevel level : getAllLevels()) level.removeRemoved();
        runTasks();
    }

    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }
}
