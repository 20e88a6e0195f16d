// Stand-in for the game's enum net.minecraft.world.level.block.state.properties.DoorHingeSide.
package net.minecraft.world.level.block.state.properties;

public enum DoorHingeSide { LEFT, RIGHT }
