// Stand-in for the game's class net.minecraft.client.KeyMapping: a key and whether it is held.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private boolean down;

    public KeyMapping(String name) { this.name = name; }

    public String getName() { return name; }

    public boolean isDown() { return down; }

    public void setDown(boolean down) { this.down = down; }
}
