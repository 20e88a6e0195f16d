// Stand-in for the game's class net.minecraft.sounds.SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent ENDERMAN_TELEPORT = create("entity.enderman.teleport");
    public static final SoundEvent f_11852_ = ENDERMAN_TELEPORT;
    public static final SoundEvent GLASS_BREAK = create("block.glass.break");
    public static final SoundEvent f_11983_ = GLASS_BREAK;
    public static final SoundEvent IRON_DOOR_OPEN = create("block.iron_door.open");
    public static final SoundEvent f_12056_ = IRON_DOOR_OPEN;
    public static final SoundEvent IRON_DOOR_CLOSE = create("block.iron_door.close");
    public static final SoundEvent WOODEN_DOOR_OPEN = create("block.wooden_door.open");
    public static final SoundEvent f_12627_ = WOODEN_DOOR_OPEN;
    public static final SoundEvent WOODEN_DOOR_CLOSE = create("block.wooden_door.close");

    /**
     * Registers nothing, but the game's SoundEvents registers each sound in the sound event
     * registry.
     */
    private static SoundEvent create(String path) {
        return SoundEvent.createVariableRangeEvent(new ResourceLocation("minecraft", path));
    }
}
