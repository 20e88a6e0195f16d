/*
 * Creates the one channel both sides use and registers the two dialogue packets on it, each with
 * its encoder, decoder and main-thread handler.
 */
package com.lornetec.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Регистрация сетевых пакетов мода.
 */
public class ModNetwork {
	/**
	 * A client and server connect only when their version strings equal this one.
	 */
	private static final String PROTOCOL_VERSION = "1";

	public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
			ResourceLocation.fromNamespaceAndPath("stalker", "main"), () -> PROTOCOL_VERSION,
			clientVersion -> PROTOCOL_VERSION.equals(clientVersion),
			serverVersion -> PROTOCOL_VERSION.equals(serverVersion));

	/**
	 * Ids follow registration order: the answer packet gets 0 and the open-dialogue packet gets 1.
	 */
	public static void register() {
		int id = 0;

		// C2S — клиент → сервер
		CHANNEL.messageBuilder(C2SDialogueAnswerPacket.class, id++).encoder(C2SDialogueAnswerPacket::encode)
				.decoder(C2SDialogueAnswerPacket::new).consumerMainThread(C2SDialogueAnswerPacket::handle).add();

		// S2C — сервер → клиент
		CHANNEL.messageBuilder(S2COpenDialoguePacket.class, id).encoder(S2COpenDialoguePacket::encode)
				.decoder(S2COpenDialoguePacket::new).consumerMainThread(S2COpenDialoguePacket::handle).add();
	}
}
