/*
 * Runs a per-player nightmare sequence on the Forge game bus, keeping all state in static maps
 * keyed by player UUID. On the server, each player's end-of-tick lowers a countdown, and reaching
 * zero arms nightmare mode. While the mode is armed, the first two right-clicks on a bed are
 * blocked. The third starts a 200-tick paralysis, applies darkness and spawns a StalkerPesadilla
 * near the bed. The paralysis then freezes the player, holds the creature still, then moves it
 * toward the player and kills the player on contact. On the client, the same maps drive looping
 * music, forced aim at the creature and released movement keys.
 */
package com.lornetec;

import com.lornetec.entity.ModEntities;
import com.lornetec.entity.StalkerPesadilla;

import java.util.HashMap;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "stalker", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModEventsPesadilla {

    /**
     * Countdown length in player ticks. A player first seen gets 46800 - 1 = 46799, so the mode
     * arms on that player's 46800th tick and again every 46800 ticks after.
     */
    private static final int TIEMPO_REINICIO_PESADILLA = 46800; 

    private static final HashMap<UUID, Integer> cronometroStalker3 = new HashMap<>();
    /**
     * Counts bed clicks while the mode is armed; the third click resets it to 0.
     */
    private static final HashMap<UUID, Integer> clicsEnCama = new HashMap<>();
    /**
     * Remaining paralysis ticks. Any value above 0 makes both the server and the client branch
     * treat the sequence as active.
     */
    private static final HashMap<UUID, Integer> tiempoParalizado = new HashMap<>();
    private static final HashMap<UUID, StalkerPesadilla> bichoPesadillaActivo = new HashMap<>();
    private static final HashMap<UUID, Boolean> modoPesadillaActivado = new HashMap<>();
    
    /**
     * Per-player flag that makes the client start the music once per paralysis rather than every
     * tick.
     */
    private static final HashMap<UUID, Boolean> musicaIniciada = new HashMap<>();
    
    /**
     * A single slot shared by all players. It is typed as Object, like the cast in
     * ejecutarMusicaCliente, so the declaration names no client class.
     */
    private static Object musicaInstanciaActiva = null;

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The handler fires at both START and END of each tick, so filtering on END counts each
        // tick once.
        if (event.phase != TickEvent.Phase.END) return;

        Player player = event.player;
        UUID uuid = player.getUUID();

        if (event.side == LogicalSide.SERVER) {
            int tiempoParaPesadilla = cronometroStalker3.getOrDefault(uuid, TIEMPO_REINICIO_PESADILLA) - 1;
            // The mode re-arms on every cycle, even if the player never used a bed after the
            // previous one.
            if (tiempoParaPesadilla <= 0) {
                tiempoParaPesadilla = TIEMPO_REINICIO_PESADILLA;
                modoPesadillaActivado.put(uuid, true);
            }
            cronometroStalker3.put(uuid, tiempoParaPesadilla);

            if (tiempoParalizado.containsKey(uuid) && tiempoParalizado.get(uuid) > 0) {
                int ticksRestantes = tiempoParalizado.get(uuid) - 1;
                
                StalkerPesadilla pesadilla = bichoPesadillaActivo.get(uuid);

                // With the creature alive, the count stops at 120: from 200 it takes 80 ticks to
                // get there, then it holds until the creature dies or reaches the player.
                if (ticksRestantes <= 120 && pesadilla != null && pesadilla.isAlive()) {
                    ticksRestantes = 120; 
                }
                
                tiempoParalizado.put(uuid, ticksRestantes);

                // Horizontal motion is cleared but vertical motion is kept, so gravity still
                // applies.
                player.setDeltaMovement(new Vec3(0, player.getDeltaMovement().y, 0)); 
                player.noPhysics = true; 

                // First phase: the creature is pinned in place while the count is above 120.
                if (ticksRestantes > 120) {
                    if (pesadilla != null) pesadilla.setDeltaMovement(Vec3.ZERO);
                } else {
                    if (pesadilla != null && pesadilla.isAlive()) {
                        double bichoX = pesadilla.getX();
                        double bichoY = pesadilla.getY();
                        double bichoZ = pesadilla.getZ();
                        double jugX = player.getX();
                        double jugY = player.getY();
                        double jugZ = player.getZ();

                        // The squared distance is cast to float for Mth.sqrt, so the result has
                        // float precision.
                        double distanciaLineal = Mth.sqrt((float)((jugX - bichoX)*(jugX - bichoX) + (jugY - bichoY)*(jugY - bichoY) + (jugZ - bichoZ)*(jugZ - bichoZ)));
                        
                        // Skips normalising when the positions coincide, which would divide by
                        // zero.
                        if (distanciaLineal > 0.001) {
                            // setPos moves the creature 0.05 blocks per tick straight at the
                            // player without collision. From 4 blocks away, it reaches the 1.5
                            // kill range after (4 - 1.5) / 0.05 = 50 ticks.
                            double velocidadLenta = 0.05; 
                            double dirX = (jugX - bichoX) / distanciaLineal;
                            double dirY = (jugY - bichoY) / distanciaLineal;
                            double dirZ = (jugZ - bichoZ) / distanciaLineal;
                            
                            pesadilla.setPos(bichoX + dirX * velocidadLenta, bichoY + dirY * velocidadLenta, bichoZ + dirZ * velocidadLenta);
                        }

                        // Either the distance or overlapping bounding boxes triggers the kill, and
                        // Float.MAX_VALUE damage is meant to exceed any remaining health.
                        if (distanciaLineal <= 1.5 || pesadilla.getBoundingBox().intersects(player.getBoundingBox())) {
                            player.hurt(player.damageSources().generic(), Float.MAX_VALUE);
                            
                            if (player instanceof ServerPlayer serverPlayer) {
                                serverPlayer.displayClientMessage(Component.literal("§4No pudiste despertar..."), true);
                            }
                            
                            // Zeroing the count and dropping the creature stops the sequence on
                            // the next tick for both sides.
                            tiempoParalizado.put(uuid, 0);
                            pesadilla.discard();
                            bichoPesadillaActivo.remove(uuid);
                            return;
                        }
                    } else {
                        // With no living creature, the paralysis ends at once instead of holding
                        // at 120.
                        player.noPhysics = false; 
                        tiempoParalizado.put(uuid, 0);
                    }
                }
            }
        }

        // The client reads the same static maps; on a dedicated server the client never sees the
        // server's entries, so this branch acts only where both sides share the JVM. It acts for
        // the client's own player only, not for the other players its level ticks.
        if (event.side == LogicalSide.CLIENT && player == Minecraft.getInstance().player) {
            if (tiempoParalizado.containsKey(uuid) && tiempoParalizado.get(uuid) > 0) {
                
                // Música por jugador independiente
                if (!musicaIniciada.getOrDefault(uuid, false)) {
                    musicaIniciada.put(uuid, true);
                    ejecutarMusicaCliente();
                }

                StalkerPesadilla pesadilla = bichoPesadillaActivo.get(uuid);
                if (pesadilla != null && pesadilla.isAlive()) {
                    double diffX = pesadilla.getX() - player.getX();
                    // The aim point is a fixed 1.62 above the creature's feet, compared against
                    // the player's own eye height.
                    double diffY = (pesadilla.getY() + 1.62D) - (player.getY() + player.getEyeHeight());
                    double diffZ = pesadilla.getZ() - player.getZ();

                    double radioHorizontal = Mth.sqrt((float)(diffX * diffX + diffZ * diffZ));
                    // atan2 measures from +X, while yaw 0 faces +Z, hence the minus 90. For a
                    // creature straight along +Z, atan2(1, 0) gives 90 degrees, which becomes yaw
                    // 0.
                    float rotacionY = (float)(Mth.atan2(diffZ, diffX) * (180D / Math.PI)) - 90.0F;
                    // Negated because positive pitch looks down; a creature above the eye gives
                    // positive diffY and therefore a negative, upward pitch.
                    float rotacionX = (float)-(Mth.atan2(diffY, radioHorizontal) * (180D / Math.PI));

                    player.setYRot(rotacionY);
                    player.setXRot(rotacionX);
                    // Setting the previous rotation as well stops frame interpolation, so the view
                    // snaps to the target instead of easing.
                    player.yRotO = rotacionY;
                    player.xRotO = rotacionX;
                }

                Options options = Minecraft.getInstance().options;
                // The keys are released again every tick, because held physical keys would press
                // them anew.
                options.keyUp.setDown(false); options.keyLeft.setDown(false); options.keyDown.setDown(false);
                options.keyRight.setDown(false); options.keyJump.setDown(false); options.keyShift.setDown(false);
                
            } else {
                // Clearing the flag after stopping lets the next paralysis start the music again.
                if (musicaIniciada.getOrDefault(uuid, false)) {
                    detenerMusicaCliente();
                    musicaIniciada.put(uuid, false);
                }
            }
        }
    }

    private static void ejecutarMusicaCliente() {
        net.minecraft.client.sounds.SoundManager soundManager = net.minecraft.client.Minecraft.getInstance().getSoundManager();
        // Any music-category sound is stopped first, so only the nightmare loop is heard.
        soundManager.stop(null, net.minecraft.sounds.SoundSource.MUSIC);

        // The event is built directly from its location rather than taken from a registered
        // RegistryObject.
        net.minecraft.sounds.SoundEvent sonidoDirecto = net.minecraft.sounds.SoundEvent.createVariableRangeEvent(
                ResourceLocation.fromNamespaceAndPath("stalker", "bed_look")
        );

        net.minecraft.client.resources.sounds.AbstractTickableSoundInstance loopSound = 
            new net.minecraft.client.resources.sounds.AbstractTickableSoundInstance(
                sonidoDirecto, net.minecraft.sounds.SoundSource.MUSIC, 
                net.minecraft.client.resources.sounds.SoundInstance.createUnseededRandom()
            ) {
                {
                    this.looping = true;
                    this.delay = 0;
                    this.volume = 1.0F;
                    this.pitch = 1.0F;
                    // Relative positioning at the default zero offset places the sound at the
                    // listener, so the player's position does not change its volume.
                    this.relative = true;
                }
                // An empty tick never marks the sound as stopped, so only detenerMusicaCliente
                // ends the loop.
                @Override public void tick() {}
            };

        musicaInstanciaActiva = loopSound;
        // Cast through Object, so that the type is checked only when this line runs, on the
        // client: verifying this class on a dedicated server, which lacks the client's sound
        // classes, does not load them.
        soundManager.play((net.minecraft.client.resources.sounds.SoundInstance) (Object) loopSound);
    }

    public static void detenerMusicaCliente() {
        // The instanceof check also covers the null case, so calling this with nothing playing
        // does nothing.
        if (musicaInstanciaActiva instanceof net.minecraft.client.resources.sounds.SoundInstance instancia) {
            net.minecraft.client.Minecraft.getInstance().getSoundManager().stop(instancia);
            musicaInstanciaActiva = null;
        }
    }

    @SubscribeEvent
    public static void onBedInteract(PlayerInteractEvent.RightClickBlock event) {
        Level world = event.getLevel();
        // Runs only on the server and matches either block of a bed.
        if (!world.isClientSide() && world.getBlockState(event.getPos()).getBlock() instanceof BedBlock) {
            Player player = event.getEntity();
            UUID uuid = player.getUUID();

            // When the mode is not armed, the click is left untouched and the bed behaves
            // normally.
            if (modoPesadillaActivado.getOrDefault(uuid, false)) {
                int intentos = clicsEnCama.getOrDefault(uuid, 0) + 1;
                clicsEnCama.put(uuid, intentos);

                if (intentos < 3) {
                    // Both deny and cancel are set, so the bed is not used and sleeping does not
                    // start.
                    event.setUseBlock(Event.Result.DENY);
                    event.setCanceled(true);
                    if (player instanceof ServerPlayer serverPlayer) {
                        serverPlayer.displayClientMessage(Component.literal("§cAlgo esta dentro de tu casa..."), true);
                    }
                } else if (intentos == 3) {
                    // Disarms the mode; it arms again only when the countdown next reaches zero.
                    modoPesadillaActivado.put(uuid, false);
                    clicsEnCama.put(uuid, 0);
                    tiempoParalizado.put(uuid, 200); 

                    // Darkness lasts 600 ticks at amplifier 0, non-ambient, with particles hidden,
                    // so it outlasts the 200-tick paralysis.
                    player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 600, 0, false, false));

                    if (world instanceof ServerLevel serverLevel) {
                        BlockPos posCama = event.getPos();
                        // The spawn position is four blocks from the bed along the player's
                        // horizontal facing, not from the player.
                        BlockPos posSpawnBicho = posCama.relative(player.getDirection(), 4);

                        StalkerPesadilla pesadilla = ModEntities.STALKER_PESADILLA.get().create(serverLevel);
                        // If create returns null, the paralysis still runs, but with no creature
                        // the server releases the player once the count falls to 120.
                        if (pesadilla != null) {
                            // Centred on the block at the bed's height, with yaw opposite the
                            // player's, so the creature faces back along the player's view.
                            pesadilla.moveTo(posSpawnBicho.getX() + 0.5D, posCama.getY(), posSpawnBicho.getZ() + 0.5D, player.getYRot() + 180.0F, 0f);
                            serverLevel.addFreshEntity(pesadilla);
                            // Stored so that the paralysis tick on the server, and on the client
                            // when both share the JVM, can find this creature.
                            bichoPesadillaActivo.put(uuid, pesadilla);
                        }
                    }
                }
            }
        }
    }
}
