package morph;

import java.util.UUID;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Oyuncu logout ve server start olaylarında morph-state temizliği yapar.
 *
 * Sorumluluklar:
 *  1) PlayerLoggedOutEvent  → per-player in-memory map'leri ve cache'leri temizle
 *  2) ServerStartedEvent    → komut cache'ini temizle, SecurityCraft head-trick ayarını aç
 */
@Mod.EventBusSubscriber(modid = "morphosof", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MorphCleanupHandler {

	@SubscribeEvent
	public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		// The entity id is read up front and used later to clear the animation cache.
		UUID uuid = event.getEntity().m_20148_();
		int entityId = event.getEntity().m_19879_();

		// Tüm per-player state map'lerini temizle.
		MorphManager.clearPlayer(uuid);
		MorphTransition.clear(uuid);
		MorphCommonEventHandler.clearPlayer(uuid);

		// Client-side maps are cleared only on the client distribution, so those classes are never
		// touched on a dedicated server.
		if (FMLEnvironment.dist == Dist.CLIENT) {
			RenderHandler.clearPlayer(uuid);
			// MorphEventHandler paralel map'lerini de temizle (cache/animasyon state).
			MorphEventHandler.clearPlayer(uuid);
		}
		
		// Biomass map'ini temizle
		BiomassHandler.clearPlayer(uuid);

		// Cache'leri temizle
		try {
			// A failure here is swallowed so the remaining cleanup still runs.
			MorphEventHandler.clearAnimationCache(entityId);
		} catch (Throwable ignored) {
		}
		// This clears the whole command cache, not just this player's entries.
		MorphCommand.clearCache();
	}

	@SubscribeEvent
	public static void onServerStarted(ServerStartedEvent event) {
		MorphCommand.clearCache();
		// SecurityCraft varsa trickScannersWithPlayerHeads ayarını aç; mod yoksa
		// reflection başarısız olur ve yalnızca log yazılır.
		SecurityCraftCompatHelper.enableHeadTrick();
	}

	/**
	 * SecurityCraft'ın 'ConfigHandler.SERVER.trickScannersWithPlayerHeads' ayarını
	 * reflection ile true yapar.
	 */
	public static final class SecurityCraftCompatHelper {
		private static final Logger LOGGER = LoggerFactory.getLogger("Morphosof");

		/**
		 * Any failure, including the mod being absent, is caught and logged at info level. A null
		 * SERVER returns with no log.
		 */
		public static synchronized void enableHeadTrick() {
			try {
				Class<?> configHandler = Class.forName("net.geforcemods.securitycraft.ConfigHandler");
				Object server = configHandler.getField("SERVER").get(null);
				if (server == null) return;
				Object value = server.getClass().getField("trickScannersWithPlayerHeads").get(server);
				// The value object's own set(Object) method is called, so only that object is
				// changed here.
				value.getClass().getMethod("set", Object.class).invoke(value, Boolean.TRUE);
				LOGGER.info("[MorphSC] trickScannersWithPlayerHeads = true (SecurityCraft kafa-kandırması açıldı)");
			} catch (Throwable t) {
				// SC yok veya API degismis — zararsız, sadece logla.
				LOGGER.info("[MorphSC] SecurityCraft head-trick açılamadı: {}", t.toString());
			}
		}
	}
}
