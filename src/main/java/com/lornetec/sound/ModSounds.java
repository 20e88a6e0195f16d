/*
 * Declares the mod's sound events as static handles that other code can refer to. Each field hands
 * a supplier to one shared DeferredRegister. The suppliers run only after register(IEventBus) has
 * attached that register to an event bus and Forge has fired its registry event. From then on,
 * each RegistryObject resolves to its SoundEvent. All 33 entries follow one pattern: a registry ID
 * string, and a ResourceLocation built from namespace "stalker" and that same string. For example,
 * "hello_run" becomes stalker:hello_run.
 */
package com.lornetec.sound;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Mod Sounds Registry
 *
 * Cada sonido se registra con un ResourceLocation del namespace "stalker"
 * (ResourceLocation.fromNamespaceAndPath) y el mismo nombre como ID.
 */
public class ModSounds {

    /**
     * Static initializers run in textual order, so this register must stay declared above every
     * entry that calls SOUND_EVENTS.register. If it were moved below them, those calls would find
     * the field still null and class loading would fail. Its namespace "stalker" is what turns
     * each short ID into a full stalker:<id> key.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "stalker");

    // =========================================================================
    // AMBIENT - Background horror atmosphere
    // =========================================================================

    public static final RegistryObject<SoundEvent> GOATEVIL_MUSIC =
            SOUND_EVENTS.register("goatevil_music", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "goatevil_music"))
            );

    /**
     * The string passed to register and the path inside the supplier must stay identical. If they
     * drifted apart, the registry entry stalker:tormentor_voice1 would hold an event whose own
     * location names a different sound.
     */
    public static final RegistryObject<SoundEvent> TORMENTOR_VOICE1 =
            SOUND_EVENTS.register("tormentor_voice1", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "tormentor_voice1"))
            );

    /**
     * The field name ends in _2, but its ID is "tormentor_voice2" with no underscore. Java callers
     * use the field, while sound resources use the ID, so renaming one side does not rename the
     * other.
     */
    public static final RegistryObject<SoundEvent> TORMENTOR_VOICE_2 =
            SOUND_EVENTS.register("tormentor_voice2", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "tormentor_voice2"))
            );
    /**
     * A registry ID may appear only once in this register. Registering "tormentor_voice3" a second
     * time would make Forge reject the duplicate.
     */
    public static final RegistryObject<SoundEvent> TORMENTOR_VOICE3 =
            SOUND_EVENTS.register("tormentor_voice3", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "tormentor_voice3"))
            );
    public static final RegistryObject<SoundEvent> TORMENTOR_VOICE4 =
            SOUND_EVENTS.register("tormentor_voice4", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "tormentor_voice4"))
            );

    /**
     * The lambda is not invoked here; it is stored and called during the registry event. Reading
     * SMILER_CHASE.get() before that point therefore has no SoundEvent to return.
     */
    public static final RegistryObject<SoundEvent> SMILER_CHASE =
            SOUND_EVENTS.register("smiler_chase", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "smiler_chase"))
            );

    /**
     * The key here is stalker:stalker_obsesionado, so "stalker" appears as both the namespace and
     * the start of the path.
     */
    public static final RegistryObject<SoundEvent> STALKER_OBSESIONADO =
            SOUND_EVENTS.register("stalker_obsesionado", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "stalker_obsesionado"))
            );

    // =========================================================================
    // PASSIVE
    // =========================================================================

    public static final RegistryObject<SoundEvent> MUDO_SOUND =
            SOUND_EVENTS.register("mudo", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "mudo"))
            );

    /**
     * The field AMBIENT_MUSIC maps to the ID "sonido_ambiental_1". A search of resources for the
     * field name will not find its sound entry; the real key is stalker:sonido_ambiental_1.
     */
    public static final RegistryObject<SoundEvent> AMBIENT_MUSIC =
            SOUND_EVENTS.register("sonido_ambiental_1", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "sonido_ambiental_1"))
            );

    /**
     * Each event is built by SoundEvent.m_262824_ with only its location passed in, so no other
     * per-sound setting is chosen in this class.
     */
    public static final RegistryObject<SoundEvent> HORROR_DRONE =
            SOUND_EVENTS.register("horror_drone", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "horror_drone"))
            );

    /**
     * The ID is just "grace"; the _SOUND suffix exists only in the Java field name.
     */
    public static final RegistryObject<SoundEvent> GRACE_SOUND =
            SOUND_EVENTS.register("grace", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "grace"))
            );

    public static final RegistryObject<SoundEvent> PASOS_BOTAS =
            SOUND_EVENTS.register("pasos_botas", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "pasos_botas"))
            );

    // =========================================================================
    // TORMENTOR
    // =========================================================================

    public static final RegistryObject<SoundEvent> TORMENTOR_SPAWN =
            SOUND_EVENTS.register("tormentor_spawn", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "tormentor_spawn"))
            );

    /**
     * Spawn and chase are two separate events, stalker:tormentor_spawn and
     * stalker:tormentor_chase, so each can be played or changed on its own.
     */
    public static final RegistryObject<SoundEvent> TORMENTOR_CHASE =
            SOUND_EVENTS.register("tormentor_chase", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "tormentor_chase"))
            );

    /**
     * The field is spelled TORMENTOR_WINDOW_1, while its ID has no underscore before the digit:
     * "tormentor_window1".
     */
    public static final RegistryObject<SoundEvent> TORMENTOR_WINDOW_1 =
            SOUND_EVENTS.register("tormentor_window1", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "tormentor_window1"))
            );

    public static final RegistryObject<SoundEvent> TORMENTOR_WINDOW_2 =
            SOUND_EVENTS.register("tormentor_window2", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "tormentor_window2"))
            );

    // =========================================================================
    // HELLO
    // =========================================================================

    public static final RegistryObject<SoundEvent> HELLO_SOUND =
            SOUND_EVENTS.register("hello_sound", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "hello_sound"))
            );

    /**
     * The three HELLO entries differ only in their path suffix, and each gets its own key under
     * the shared namespace.
     */
    public static final RegistryObject<SoundEvent> HELLO_CHASE =
            SOUND_EVENTS.register("hello_chase", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "hello_chase"))
            );

    public static final RegistryObject<SoundEvent> HELLO_RUN =
            SOUND_EVENTS.register("hello_run", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "hello_run"))
            );

    // =========================================================================
    // YELLING
    // =========================================================================

    public static final RegistryObject<SoundEvent> YELLING_SPAWN =
            SOUND_EVENTS.register("yelling_spawn", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "yelling_spawn"))
            );

    /**
     * Like every entry, this one is reached through the RegistryObject rather than a direct
     * SoundEvent, because the object does not exist until registration.
     */
    public static final RegistryObject<SoundEvent> YELLING_CHASE =
            SOUND_EVENTS.register("yelling_chase", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "yelling_chase"))
            );

    // =========================================================================
    // BONE CRACK
    // =========================================================================

    public static final RegistryObject<SoundEvent> BONE_CRACK_1 =
            SOUND_EVENTS.register("bone_crack1", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "bone_crack1"))
            );

    /**
     * The bone crack IDs are numbered 1 to 3 with no separator ("bone_crack2"), while the fields
     * use BONE_CRACK_2.
     */
    public static final RegistryObject<SoundEvent> BONE_CRACK_2 =
            SOUND_EVENTS.register("bone_crack2", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "bone_crack2"))
            );

    /**
     * Adding a fourth variant needs a new field with a new unique ID such as "bone_crack4".
     * Reusing an existing ID would be rejected as a duplicate.
     */
    public static final RegistryObject<SoundEvent> BONE_CRACK_3 =
            SOUND_EVENTS.register("bone_crack3", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "bone_crack3"))
            );

    // =========================================================================
    // WINDOW CRACK
    // =========================================================================

    public static final RegistryObject<SoundEvent> WINDOW_CRACK_1 =
            SOUND_EVENTS.register("window_crack1", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "window_crack1"))
            );

    // =========================================================================
    // TORMENTOR - window chase / jumpscare
    // =========================================================================

    public static final RegistryObject<SoundEvent> CHASE_TORMENTOR_WINDOW =
            SOUND_EVENTS.register("chase_tormentorwindow", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "chase_tormentorwindow"))
            );

    /**
     * The ID "jumpscare_tormentorwindow" joins its last two words with no separator. Lookups
     * compare the exact string, so resources must use this spelling.
     */
    public static final RegistryObject<SoundEvent> JUMPSCARE_TORMENTOR_WINDOW =
            SOUND_EVENTS.register("jumpscare_tormentorwindow", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "jumpscare_tormentorwindow"))
            );

    // =========================================================================
    // QUADRUPEDAL
    // =========================================================================

    public static final RegistryObject<SoundEvent> QUADRUPEDAL_SPAWN =
            SOUND_EVENTS.register("quadrupedal_spawn", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "quadrupedal_spawn"))
            );

    /**
     * Moving this declaration between sections changes only the order of the static initializer.
     * Every entry still registers during the same event.
     */
    public static final RegistryObject<SoundEvent> QUADRUPEDAL_CHASE =
            SOUND_EVENTS.register("quadrupedal_chase", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "quadrupedal_chase"))
            );

    // =========================================================================
    // DOOR
    // =========================================================================

    public static final RegistryObject<SoundEvent> DOOR_BIPEDAL =
            SOUND_EVENTS.register("door_bipedal", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "door_bipedal"))
            );

    // =========================================================================
    // SCREAMER
    // =========================================================================

    public static final RegistryObject<SoundEvent> SCREAMER_GOLPE =
            SOUND_EVENTS.register("screamer_golpe", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "screamer_golpe"))
            );

    /**
     * The short ID "run" does not clash with other mods, because its full key is scoped as
     * stalker:run.
     */
    public static final RegistryObject<SoundEvent> RUN =
            SOUND_EVENTS.register("run", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "run"))
            );

    /**
     * "smiler" and "smiler_chase" are unrelated, separate IDs; a shared prefix forms no group or
     * link between them.
     */
    public static final RegistryObject<SoundEvent> SMILER =
            SOUND_EVENTS.register("smiler", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("stalker", "smiler"))
            );

    /**
     * Call this once with the mod's event bus while the mod is being constructed, before registry
     * events fire. Without this call no supplier above ever runs, and every RegistryObject stays
     * empty.
     */
    public static void register(IEventBus eventBus) {
        // This line only subscribes the register to the bus. The SoundEvent objects are created
        // later, when Forge posts the registry event, not inside this call.
        SOUND_EVENTS.register(eventBus);
    }
}
