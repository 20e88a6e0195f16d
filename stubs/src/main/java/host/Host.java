// Part of the stand-in host: plays the game's part around the mod. It loads the mod through the
// stand-in loader (once per JVM, with the client), starts a server with an overworld, joins
// players (each with its client copy and connection), ticks server and client, renders client
// frames, and does for a player what the game does on a right click, a block break or a command.
package host;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class Host {
    private static Minecraft client;
    private static ModLoader.LoadedMod mod;

    public final MinecraftServer server;
    public final ServerLevel level;
    private final Map<BlockPos, BlockState> blocks;
    private ClientLevel clientLevel;

    private Host(Map<BlockPos, BlockState> blocks, long seed) {
        this.blocks = blocks;
        this.server = new MinecraftServer(blocks, seed);
        this.level = server.overworld();
    }

    /** Loads the mod with the client, once per JVM. */
    public static synchronized ModLoader.LoadedMod boot() {
        if (mod == null) {
            client = new Minecraft();
            mod = ModLoader.load(Dist.CLIENT, client.getEntityRenderDispatcher());
        }
        return mod;
    }

    public static Minecraft client() {
        boot();
        return client;
    }

    /** Starts a server whose overworld has a stone floor filling y 60 to 63 from -48 to 48 on x and z. */
    public static Host start() { return start(0L); }

    public static Host start(long seed) {
        boot();
        Map<BlockPos, BlockState> blocks = new HashMap<>();
        Host host = new Host(blocks, seed);
        BlockState stone = net.minecraft.world.level.block.Blocks.STONE.defaultBlockState();
        for (int x = -48; x <= 48; x++) for (int z = -48; z <= 48; z++) for (int y = 60; y <= 63; y++) blocks.put(new BlockPos(x, y, z), stone);
        return host;
    }

    // ----- world building -----

    public void set(BlockPos pos, BlockState state) { level.setBlock(pos, state, 3); }

    public void set(BlockPos pos, Block block) { set(pos, block.defaultBlockState()); }

    /** Fills the box between two corners. */
    public void fill(BlockPos a, BlockPos b, BlockState state) {
        for (BlockPos p : BlockPos.betweenClosed(a, b)) set(p.immutable(), state);
    }

    /** Places both halves of a door whose lower half is at {@code pos}. */
    public void door(BlockPos pos, Block door, Direction facing, DoorHingeSide hinge, boolean open) {
        BlockState lower = door.defaultBlockState().setValue(DoorBlock.FACING, facing).setValue(DoorBlock.HINGE, hinge)
                .setValue(DoorBlock.OPEN, open).setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER);
        set(pos, lower);
        set(pos.above(), lower.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));
    }

    // ----- players -----

    /**
     * A player joins at (x, 64, z) with an operator level, with its client and connection. The
     * first one's client takes mod channel messages and plays and stops the sounds sent to it.
     */
    public ServerPlayer join(String name, int opLevel, double x, double z) {
        return join(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name + System.nanoTime()).getBytes()), opLevel, x, z);
    }

    /** A player who left joins again, under the same name and UUID, where it stood. */
    public ServerPlayer rejoin(ServerPlayer gone, int opLevel) {
        return join(gone.getName().getString(), gone.getUUID(), opLevel, gone.getX(), gone.getZ());
    }

    private ServerPlayer join(String name, UUID uuid, int opLevel, double x, double z) {
        ServerPlayer player = new ServerPlayer(server, level, name, uuid);
        player.moveTo(x, 64.0D, z, 0.0F, 0.0F);
        server.setOperator(uuid, opLevel);
        if (clientLevel == null) {
            clientLevel = new ClientLevel(client, Level.OVERWORLD, blocks);
            level.addWatcher(clientLevel);
            LocalPlayer local = new LocalPlayer(clientLevel, name, uuid);
            client.setScreen(null);
            client.setLevel(clientLevel, local, new ClientPacketListener(player));
            player.connection.setClient(packet -> {
                if (packet instanceof ClientboundCustomPayloadPacket payload) {
                    SimpleChannel channel = NetworkRegistry.findChannel(payload.channel());
                    if (channel != null) client.execute(() -> channel.receiveOnClient(payload.data()));
                } else if (packet instanceof ClientboundSoundPacket sound) {
                    client.execute(() -> client.getSoundManager().play(
                            new SimpleSoundInstance(sound.sound().value(), sound.source(), sound.volume(), sound.pitch())));
                } else if (packet instanceof ClientboundStopSoundPacket stop) {
                    client.execute(() -> client.getSoundManager().stop(stop.name(), stop.source()));
                }
            });
        }
        server.placeNewPlayer(player);
        return player;
    }

    public ServerPlayer join(String name, int opLevel) { return join(name, opLevel, 0.5D, 0.5D); }

    public void leave(ServerPlayer player) { server.removePlayer(player); }

    public ClientLevel clientLevel() { return clientLevel; }

    /** Turns a player's head, as the player moving the mouse does. */
    public void look(ServerPlayer player, float yaw, float pitch) {
        player.setYRot(yaw);
        player.setXRot(pitch);
        player.setYHeadRot(yaw);
    }

    /** Turns a player to look at a point. */
    public void lookAt(ServerPlayer player, Vec3 target) {
        Vec3 d = target.subtract(player.getEyePosition());
        float yaw = (float) (Mth.atan2(d.z, d.x) * (180D / Math.PI)) - 90.0F;
        float pitch = (float) -(Mth.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z)) * (180D / Math.PI));
        look(player, yaw, pitch);
    }

    /** Runs a command line as the player; the result the command returned. */
    public int command(ServerPlayer player, String line) {
        return server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
    }

    /**
     * A right click on a block: the event on the client, then (unless canceled there) on the server,
     * where the block is used unless the event was canceled or denied the block's use.
     */
    public boolean rightClick(ServerPlayer player, BlockPos pos) {
        if (client.player != null && client.player.getUUID().equals(player.getUUID())
                && MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(client.player, pos))) {
            return false;
        }
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, pos);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getUseBlock() == Event.Result.DENY) return false;
        BlockState state = level.getBlockState(pos);
        return state.getBlock().use(state, level, pos, player);
    }

    /** A player breaks a block, unless a BreakEvent listener cancels it. */
    public boolean breakBlock(ServerPlayer player, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) return false;
        return level.destroyBlock(pos, true, player);
    }

    // ----- time -----

    /** One tick: the server's, then the client's. */
    public void tick() {
        server.tickServer();
        client.tick();
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) tick();
    }

    /** Renders a client frame. */
    public Minecraft.Frame frame() { return client.renderFrame(1.0F); }

    /** The entities of a class in the overworld. */
    public <T extends Entity> List<T> entities(Class<T> type) {
        return level.getEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** Everyone leaves and the client is emptied, so that another world can start in this JVM. */
    public void stop() {
        for (ServerPlayer p : List.copyOf(server.getPlayerList().getPlayers())) server.removePlayer(p);
        client.setScreen(null);
        client.setLevel(null, null, null);
    }
}
