// Stand-in for the game's class net.minecraft.commands.Commands: the server's command dispatcher,
// with the vanilla stopsound command; mods add theirs at RegisterCommandsEvent.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        // Only stopsound is built in, and its arguments are one greedy string split by hand
        // instead of the game's typed arguments.
        dispatcher.register(literal("stopsound").requires(s -> s.hasPermission(2))
                .then(argument("args", StringArgumentType.greedyString())
                        .executes(c -> stopSound(c.getSource(), StringArgumentType.getString(c, "args")))));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return LiteralArgumentBuilder.literal(name); }
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) { return literal(name); }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    /** Runs a command line, with or without its slash; a failure is told to the source and gives 0. */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        // Only syntax errors are caught; other exceptions escape, where the game reports them to
        // the source as a failed command.
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
            return 0;
        }
    }
    public int m_230957_(CommandSourceStack source, String command) { return performPrefixedCommand(source, command); }

    /** The root commands this source may use, as the server sends them to a player. */
    public List<String> usableRootCommands(CommandSourceStack source) {
        List<String> out = new ArrayList<>();
        for (CommandNode<CommandSourceStack> n : dispatcher.getRoot().getChildren()) if (n.canUse(source)) out.add(n.getName());
        return out;
    }

    /** stopsound <targets> [source|*] [sound]: tells each target to stop the sounds named. */
    private static int stopSound(CommandSourceStack source, String args) throws CommandSyntaxException {
        String[] parts = args.trim().split("\\s+");
        List<ServerPlayer> targets = selectPlayers(source, parts[0]);
        SoundSource category = null;
        if (parts.length > 1 && !parts[1].equals("*")) {
            category = SoundSource.byName(parts[1]);
            if (category == null) throw new CommandSyntaxException("Unknown sound source: " + parts[1]);
        }
        ResourceLocation sound = parts.length > 2 ? new ResourceLocation(parts[2]) : null;
        for (ServerPlayer p : targets) p.connection.send(new ClientboundStopSoundPacket(sound, category));
        source.sendSuccess(() -> Component.literal("Stopped sound for " + targets.size() + " players"), true);
        return targets.size();
    }

    private static List<ServerPlayer> selectPlayers(CommandSourceStack source, String selector) throws CommandSyntaxException {
        List<ServerPlayer> all = source.getServer().getPlayerList().getPlayers();
        switch (selector) {
            // With no players this gives an empty list and the command succeeds with 0; the game's
            // selector fails instead.
            case "@a": return new ArrayList<>(all);
            case "@s":
                if (source.getEntity() instanceof ServerPlayer p) return List.of(p);
                throw new CommandSyntaxException("A player is required to run this command here");
            case "@p": {
                ServerPlayer best = null;
                for (ServerPlayer p : all) {
                    if (best == null || p.distanceToSqr(source.getPosition()) < best.distanceToSqr(source.getPosition())) best = p;
                }
                if (best == null) throw new CommandSyntaxException("No player was found");
                return List.of(best);
            }
            // Other selectors, such as @r, @e or bracketed ones, land here and fail as names.
            default:
                for (ServerPlayer p : all) if (p.getName().getString().equals(selector)) return List.of(p);
                throw new CommandSyntaxException("No player was found");
        }
    }
}
