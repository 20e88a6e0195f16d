// Stand-in for the game's class net.minecraft.world.entity.ai.navigation.GroundPathNavigation.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * The door setters only store flags here; nothing in this navigation plans a path through doors.
 */
public class GroundPathNavigation extends PathNavigation {
    private boolean canOpenDoors;
    private boolean canPassDoors;

    public GroundPathNavigation(Mob mob, Level level) { super(mob, level); }

    public void setCanOpenDoors(boolean value) { canOpenDoors = value; }
    public void m_26477_(boolean value) { setCanOpenDoors(value); }

    public void setCanPassDoors(boolean value) { canPassDoors = value; }
    public void m_148214_(boolean value) { setCanPassDoors(value); }

    public boolean canOpenDoors() { return canOpenDoors; }
    public boolean canPassDoors() { return canPassDoors; }
}
