// Stand-in for Forge's marker interface net.minecraftforge.fml.event.IModBusEvent: events posted
// on a mod's own bus.
package net.minecraftforge.fml.event;

public interface IModBusEvent {}
