package morph;

import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Keeps each player's morph attributes and cached size in step with the current morph. A
 * state key is recorded per player and side so the work runs only when the morph or its variant
 * NBT changes.
 */
public class MorphAttributeHandler {

	// Hız çarpanı için sabit UUID — her morph değişiminde bu UUID ile eski modifier kaldırılır,
	// sonra yeni modifier eklenir. Aynı UUID ile tekrar tekrar ekleme hatasını önler.
	private static final UUID MORPH_SPEED_UUID = UUID.fromString("7f2a5a9b-3c7b-4e7a-9d6e-9b2f1d3a4c11");

	// Oyuncu başına son uygulanan state anahtarı: morph değişmediyse
	// attribute'lar tekrar set edilmez. One map a side: in single player the client and the
	// integrated server tick the same UUID.
	private static final Map<UUID, String> lastAppliedState = new ConcurrentHashMap<>();
	private static final Map<UUID, String> lastAppliedClientState = new ConcurrentHashMap<>();

	private static Map<UUID, String> appliedStates(Player player) {
		return player.m_9236_().f_46443_ ? lastAppliedClientState : lastAppliedState;
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// The player tick event fires in both phases. Acting only in END runs this once per tick.
		if (event.phase != TickEvent.Phase.END)
			return;

		Player player = event.player;

		// Güvenlik: Dead players must not be touched.
		if (player.m_21223_() <= 0.0F)
			return;

		// Aktif global modda "ozellik tası" KAPALI ise player'in morph verisine hiç
		// dokunma, ama önceki state takipteyse attribute'leri vanilla'ya döndür.
		MorphMode mode = Config.getCurrentMode();
		// Mode off: a recorded key means morph values may still be on the player, so restore the
		// defaults once and forget the key. With no key there is nothing to undo.
		if (!mode.isTransferAttributes()) {
			UUID uuid = player.m_20148_();
			String prev = appliedStates(player).get(uuid);
			if (prev != null) {
				resetPlayerAttributes(player);
				appliedStates(player).remove(uuid);
				try {
					player.m_6210_();
				} catch (Throwable ignored) {
				}
			}
			return;
		}

		player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
			EntityType<?> morphType = cap.getCurrentMorph();
			UUID uuid = player.m_20148_();
			String stateKey = stateKey(player, morphType);
			String prev = appliedStates(player).get(uuid);

			// The key includes the variant NBT, so a variant change with the same entity type
			// still counts as a change.
			if (Objects.equals(stateKey, prev))
				return; // değisim yok

			// Recording "" even when nothing was reset stops later ticks from coming back here.
			if (morphType == null) {
				if (prev != null)
					resetPlayerAttributes(player);
				appliedStates(player).put(uuid, stateKey);
			} else {
				// A first apply after login keeps the health the player logged in with.
				float health = player.m_21223_();
				applyMorphAttributes(player, morphType);
				if (prev == null)
					player.m_21153_(health);
				appliedStates(player).put(uuid, stateKey);
			}

			// Eğilme/boyut degisikligini anında uygula.
			try {
				player.m_6210_();
			} catch (Throwable ignored) {
			}
		});
	}

	/**
	 * Dropping the keys of both sides means the next login sees no previous state, so the morph is
	 * applied again.
	 */
	@SubscribeEvent
	public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
		lastAppliedState.remove(event.getEntity().m_20148_());
		lastAppliedClientState.remove(event.getEntity().m_20148_());
	}

	/**
	 * Respawn'da morph attribute'larını ve boyutlarını hemen yeniden uygular,
	 * sunucu tarafında ise güncel morph state'ini ve favorileri oyuncuya gönderir.
	 */
	@SubscribeEvent
	public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
		Player player = event.getEntity();

		player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
			EntityType<?> morphType = cap.getCurrentMorph();
			// Writing "" matches stateKey for no morph, so the next tick sees no change and does
			// not reset again.
			if (morphType == null) {
				// No morph: restore the default max health only
				setBase(player, Attributes.f_22276_, 20.0);
				player.m_21153_(20.0F);
				appliedStates(player).put(player.m_20148_(), ""); // sıfırlandı
			} else {
				applyMorphAttributes(player, morphType);
				appliedStates(player).put(player.m_20148_(), stateKey(player, morphType));
				// Yeni boyutları hitbox'a uygula
				try { player.m_6210_(); } catch (Throwable ignored) {}
			}
		});

		// Respawn senkronu: sunucu tarafında capability'yi okuyup oyuncuya yeniden gönderiyoruz.
		if (!player.m_9236_().f_46443_ && player instanceof ServerPlayer sp) {
			// Sent only for a ServerPlayer whose level flag is false, so the client gets the
			// current state and favourites after respawn.
			sp.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
				NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
						SyncMorphPacket.currentStatePacket(sp, cap));
				// Favori listesini de gönder
				NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
						SyncFavoritesPacket.fromCapability(cap));
			});
		}
	}

	/** Morph türü + varyant NBT'si = state anahtarı (varyant değişimini de yakalar). */
	private static String stateKey(Player player, EntityType<?> morphType) {
		// "" stands for no morph. A morph gives "<type id>#<nbt>", or "<type id>#" when the
		// variant is missing, of another type, or has no NBT.
		if (morphType == null) return "";
		String[] v = {""};
		player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
			MorphVariant mv = cap.getCurrentVariant();
			if (mv != null && mv.getType() == morphType && mv.getNbtData() != null)
				v[0] = mv.getNbtData().toString();
		});
		return EntityType.m_20613_(morphType) + "#" + v[0];
	}

	/**
	 * Resets first so the speed modifier, cached dimensions and passives of the previous morph
	 * never carry over. If no data is found, the player is left at defaults, but callers still
	 * record the key, so it is not retried until the key changes.
	 */
	private static void applyMorphAttributes(Player player, EntityType<?> morphType) {
		// First, strictly reset everything to avoid stacking errors
		resetPlayerAttributes(player);

		// Cap'dan bu morph türüne ait aktif varyantı bul (NBT'deki bilgiler için).
		MorphVariant[] currentVariantHolder = { null };
		player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
			MorphVariant v = cap.getCurrentVariant();
			if (v != null && v.getType() == morphType) {
				currentVariantHolder[0] = v;
			}
		});
		MorphVariant currentVariant = currentVariantHolder[0];
		// Baby only when a variant of this same type has IsBaby set in its NBT.
		boolean isBaby = currentVariant != null && (currentVariant.getNbtData() != null
				&& currentVariant.getNbtData().m_128471_("IsBaby"));

		// Fetch data depending on baby status
		MorphDataCache.MorphData data = isBaby ? MorphDataCache.getBabyData(morphType, player.m_9236_())
				: MorphDataCache.getData(morphType, player.m_9236_());

		// If not found in the cache, build uncached
		if (data == null) {
			data = MorphDataCache.getDataUncached(morphType, player.m_9236_(), isBaby);
		}

		// Still no data? Bail out safely
		if (data == null)
			return;

		// Varyanta göre boyut ölçeği
		float sizeScale = MorphVariant.variantSizeScale(currentVariant);

		// Ender Dragon için yaşa bağlı değerler (varsa bunlar öncelikli)
		MorphVariant.DragonData dragonData = MorphVariant.dragonDataAtAge(morphType, currentVariant != null ? currentVariant.getNbtData() : null, player.m_9236_());

		// APPLY ATTRIBUTES

		// 1. Max Health
		float finalMaxHealth = dragonData != null ? dragonData.maxHealth : Math.max(1.0f, data.maxHealth);
		// Dragon data takes priority for health, attack damage, speed and dimensions. Otherwise
		// health is at least 1.
		setBase(player, Attributes.f_22276_, finalMaxHealth);
		// After changing maxHealth, set current health to full
		player.m_21153_(finalMaxHealth);

		// 2. Attack Damage
		setBase(player, Attributes.f_22281_, dragonData != null ? dragonData.attackDamage : data.attackDamage);

		// 3. Attack Speed
		setBase(player, Attributes.f_22283_, data.attackSpeed);

		// 4. Armor / Toughness
		setBase(player, Attributes.f_22284_, data.armor);
		setBase(player, Attributes.f_22285_, data.armorToughness);

		// 5. Knockback Resistance
		setBase(player, Attributes.f_22278_, data.knockbackResistance);

		// 6. Follow Range
		setBase(player, Attributes.f_22277_, data.followRange);

		// 7. Speed: applied as a MULTIPLY_TOTAL modifier relative to the player's base speed.
		applyMorphSpeedModifier(player, morphType, dragonData != null ? dragonData.movementSpeed : data.movementSpeed);

		// CACHED DIMENSIONS — multiply by variant size scale; dragon data is used unscaled
		float cachedWidth = dragonData != null ? dragonData.width : data.width * sizeScale;
		// Example: height 2.0, no eye height, scale 0.5 gives an eye height of 2.0 × 0.85 × 0.5 =
		// 0.85.
		float cachedHeight = dragonData != null ? dragonData.height : data.height * sizeScale;
		// eyeHeight yoksa boyun %85'i kullanılır
		float eyeH = dragonData != null ? dragonData.eyeHeight : (data.eyeHeight > 0 ? data.eyeHeight : data.height * 0.85f);
		float cachedEyeHeight = dragonData != null ? eyeH : eyeH * sizeScale;

		// Keeps the eye at least 0.1 and otherwise 0.01 below the top. With height 0.5 and eye
		// 0.6, the eye becomes 0.49.
		cachedEyeHeight = Math.max(0.1f, Math.min(cachedEyeHeight, cachedHeight - 0.01f));

		player.getPersistentData().m_128350_("morph_width", cachedWidth);
		player.getPersistentData().m_128350_("morph_height", cachedHeight);
		player.getPersistentData().m_128350_("morph_eye_height", cachedEyeHeight);
		// Boyutların hangi morph türüne ait olduğunu da kaydet.
		ResourceLocation entKey = EntityType.m_20613_(morphType);
		if (entKey != null)
			player.getPersistentData().m_128359_("morph_dims_type", entKey.toString());
	}

	/**
	 * Applies the current morph's attributes right away instead of waiting for the tick handler.
	 */
	public static void applyMorphImmediately(Player player) {
		// Same logic as the tick handler, so the tick that follows finds a matching key and does
		// nothing. The call after the lambda runs even when the key has not changed.
		if (player == null || player.m_21223_() <= 0.0F)
			return;
		UUID uuid = player.m_20148_();
		MorphMode mode = Config.getCurrentMode();
		if (!mode.isTransferAttributes()) {
			String prev = appliedStates(player).get(uuid);
			if (prev != null) {
				resetPlayerAttributes(player);
				appliedStates(player).remove(uuid);
			}
			return;
		}
		player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
			EntityType<?> morphType = cap.getCurrentMorph();
			String stateKey = stateKey(player, morphType);
			String prev = appliedStates(player).get(uuid);
			if (Objects.equals(stateKey, prev))
				return; // state aynı: tekrar uygulama
			if (morphType == null) {
				// prev null değilse "non-null → null" reset yap; prev == null ise
				// yalnız state cache'i güncelle.
				if (prev != null)
					resetPlayerAttributes(player);
				appliedStates(player).put(uuid, stateKey);
			} else {
				applyMorphAttributes(player, morphType);
				appliedStates(player).put(uuid, stateKey);
			}
		});
		try {
			player.m_6210_();
		} catch (Throwable ignored) {
		}
	}

	private static void applyMorphSpeedModifier(Player player, EntityType<?> morphType, double morphSpeed) {
		AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
		if (speed == null)
			return;

		// Removing by the fixed UUID first means the modifier can be added again without a
		// duplicate.
		AttributeModifier old = speed.m_22111_(MORPH_SPEED_UUID);
		if (old != null) {
			speed.m_22130_(old);
		}

		// Oyuncunun vanilla baz hızı 0.1. Çarpan morphSpeed/baseSpeed - 1 olarak
		// hesaplanır ve [-0.7, 1.5] aralığına sıkıştırılır.
		double baseSpeed = 0.1D;
		double amount;
		// No modifier when the speed is zero or less, NaN, or within 0.001 of the base.
		if (!(morphSpeed > 0.0D && Math.abs(morphSpeed - baseSpeed) > 0.001D)) {
			amount = 0.0D;
		} else {
			// Example: 0.25 / 0.1 − 1 = 1.5, which is kept. 0.02 gives −0.8, clamped to −0.7.
			amount = (morphSpeed / baseSpeed) - 1.0D;
			amount = Math.max(-0.7D, Math.min(1.5D, amount));
		}

		if (amount != 0.0D) {
			AttributeModifier speedMod = new AttributeModifier(MORPH_SPEED_UUID, "morph_speed", amount,
					AttributeModifier.Operation.MULTIPLY_TOTAL);
			speed.m_22118_(speedMod);
		}
	}

	private static void setBase(Player player, Attribute attribute, double value) {
		// Attributes the player does not have are skipped silently.
		AttributeInstance instance = player.m_21051_(attribute);
		if (instance != null) {
			instance.m_22100_(value);
		}
	}

	/**
	 * Restores fixed defaults, removes the speed modifier and the cached dimension keys, and
	 * clears passives. It is used both when switching morphs and when unmorphing.
	 */
	static void resetPlayerAttributes(Player player) {
		setBase(player, Attributes.f_22276_, 20.0);
		player.m_21153_(20.0F);
		setBase(player, Attributes.f_22279_, 0.1);
		setBase(player, Attributes.f_22281_, 1.0);
		setBase(player, Attributes.f_22283_, 4.0);
		setBase(player, Attributes.f_22284_, 0.0);
		setBase(player, Attributes.f_22285_, 0.0);
		setBase(player, Attributes.f_22278_, 0.0);
		setBase(player, Attributes.f_22277_, 32.0);
		// Hız modifier'ini temizle
		AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
		if (speed != null) {
			AttributeModifier old = speed.m_22111_(MORPH_SPEED_UUID);
			if (old != null)
				speed.m_22130_(old);
		}
		// Boyut cache'lerini temizle
		player.getPersistentData().m_128473_("morph_width");
		player.getPersistentData().m_128473_("morph_height");
		player.getPersistentData().m_128473_("morph_eye_height");
		player.getPersistentData().m_128473_("morph_dims_type");
		// Morph türe bağlı pasif yetki varsa temizle.
		MorphAbilityHandler.clearPassives(player);

	}
}
