package com.lornetec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import com.lornetec.entity.ModEntities;
import com.lornetec.entity.StalkerPesadilla;

import host.Host;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** J9: the nightmare creature stays where it is put, in the air too, harms no one beside it, and cannot be hurt. */
class StalkerPesadillaTest {

    @Test
    void staysPutHarmlessAndUnhurt() {
        Host host = Host.start();
        ServerPlayer steve = host.join("Steve", 0);
        StalkerPesadilla nightmare = ModEntities.STALKER_PESADILLA.get().create(host.level);
        nightmare.moveTo(0.5, 66, 1.5, 180.0F, 0.0F); // two blocks above the floor, as /stalkertest may place it
        host.level.addFreshEntity(nightmare);

        host.tick(100);
        assertEquals(new Vec3(0.5, 66, 1.5), nightmare.position());
        assertEquals(new Vec3(0.5, 66, 1.5), host.clientLevel().getCopy(nightmare).position());
        assertEquals(20.0F, steve.getHealth());
        assertFalse(nightmare.hurt(steve.damageSources().generic(), 100.0F));
        assertEquals(20.0F, nightmare.getHealth());
    }
}
