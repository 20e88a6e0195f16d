// Part of the stand-in host: the start. Loads the mod through the stand-in loader, starts the
// server with a small overworld (a floor, a tree, a double door, a bed, a glass window), joins one
// operator player, runs /stalkertest while the player looks at the tree's log, ticks (the count
// given on the command line, 100 by default), renders a client frame, and prints what the player
// gets and the entities that come and go.
package host;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

public final class Example {
    private Example() {}

    public static void main(String[] args) {
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 100;
        System.out.println("== loading the mod");
        ModLoader.LoadedMod mod = Host.boot();
        System.out.println("mod " + mod.modId() + ": " + count(ForgeRegistries.ENTITY_TYPES.getValues(), mod.modId()) + " entity types, "
                + countSounds(mod.modId()) + " sound events, " + mod.subscribers().size() + " event handler classes");

        Host host = Host.start();
        BlockPos log = new BlockPos(0, 64, -6);
        for (int y = 0; y < 5; y++) host.set(log.above(y), Blocks.OAK_LOG);
        host.fill(log.offset(-2, 3, -2), log.offset(2, 5, 2), Blocks.OAK_LEAVES.defaultBlockState());
        for (int y = 3; y < 5; y++) host.set(log.above(y), Blocks.OAK_LOG);
        host.door(new BlockPos(-6, 64, 3), Blocks.OAK_DOOR, Direction.EAST, DoorHingeSide.LEFT, false);
        host.door(new BlockPos(-6, 64, 4), Blocks.OAK_DOOR, Direction.EAST, DoorHingeSide.RIGHT, false);
        host.set(new BlockPos(3, 64, 3), Blocks.RED_BED);
        host.fill(new BlockPos(6, 64, -1), new BlockPos(6, 65, 0), Blocks.GLASS.defaultBlockState());
        host.level.addWatcher(new ServerLevel.EntityWatcher() {
            @Override public void added(Entity e) { System.out.println("[world] + " + e); }

            @Override public void removed(Entity e) { System.out.println("[world] - " + e); }
        });

        System.out.println("== a player joins");
        ServerPlayer player = host.join("Steve", 4);
        host.lookAt(player, new Vec3(log.getX() + 0.5, 65.5, log.getZ() + 0.5));
        host.tick();

        System.out.println("== /stalkertest, looking at the log at " + log.above());
        int result = host.command(player, "/stalkertest");
        System.out.println("/stalkertest returned " + result);

        System.out.println("== " + ticks + " ticks");
        host.tick(ticks);

        System.out.println("== a client frame");
        host.frame();

        System.out.println("== what the player got");
        for (Packet<?> p : player.connection.getSentPackets()) System.out.println("  " + p);
        System.out.println("== the entities now");
        for (Entity e : host.level.getEntities()) System.out.println("  " + e);
        host.stop();
    }

    private static long count(Iterable<?> values, String modId) {
        long n = 0;
        for (Object v : values) if (v.toString().startsWith(modId + ":")) n++;
        return n;
    }

    private static long countSounds(String modId) {
        long n = 0;
        for (var s : ForgeRegistries.SOUND_EVENTS.getValues()) if (s.getLocation().getNamespace().equals(modId)) n++;
        return n;
    }
}
