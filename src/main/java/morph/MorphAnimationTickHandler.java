/*
 * Each client tick, this mirrors every morphed player's animation state onto a fake entity
 * obtained from RenderHandler. The fake is either a fake player, when a player morph is set, or a
 * living mob of the current morph type. The walk animation values sit in fields with no direct
 * access here, so they are read and written by reflection, and each Field lookup is made once and
 * cached. Four maps, keyed by entity id, carry eased values from one tick to the next.
 * getPrevAttackAnim and getPrevSwingTime expose two of them, and clearPlayer drops all four for
 * one id.
 */
package morph;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Pufferfish;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.animal.camel.Camel;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;

public class MorphAnimationTickHandler {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Entity types whose tick exception has already been logged, so each type warns at most once.
     * It is a plain HashSet, and only the tick code in this class touches it.
     */
    private static final Set<EntityType<?>> warnedTypes = new HashSet<>();
    /**
     * Holds the last f_20921_ value written to a player's fake, keyed by the id from m_19879_. The
     * entity-morph path eases from it on the next tick, and getPrevAttackAnim reads it back.
     */
    private static final Map<Integer, Float> prevAttackAnim = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> prevSwingTime = new ConcurrentHashMap<>();
    /**
     * Eased walk position and speed carried between ticks. onClientTick writes them before the
     * fake ticks, and tickLivingForAnimation reads and rewrites them after.
     */
    private static final Map<Integer, Float> prevWalkPos = new ConcurrentHashMap<>();
    private static final Map<Integer, Float> prevWalkSpeed = new ConcurrentHashMap<>();

    /**
     * Each Field below is paired with a resolved flag. The flag turns true after the first lookup
     * attempt even when both names miss, so a failed lookup is never retried and later reads
     * return 0.
     */
    private static Field walkPosField = null;
    private static boolean walkPosFieldResolved = false;

    private static Field walkSpeedField = null;
    private static boolean walkSpeedFieldResolved = false;

    private static Field walkSpeedOldField = null;
    private static boolean walkSpeedOldFieldResolved = false;

    private static Field useItemRemainingField = null;
    private static boolean useItemRemainingFieldResolved = false;

    /**
     * On the first call this resolves the field from the class of entity.f_267362_, trying
     * "f_267358_" and then "position", and reuses that Field for every entity afterwards. A
     * missing field or a failed read yields 0.0f.
     */
    private static float getWalkPosition(LivingEntity entity) {
        if (!walkPosFieldResolved) {
            try {
                walkPosField = entity.f_267362_.getClass().getDeclaredField("f_267358_");
                walkPosField.setAccessible(true);
            } catch (NoSuchFieldException srgMiss) {
                try {
                    walkPosField = entity.f_267362_.getClass().getDeclaredField("position");
                    walkPosField.setAccessible(true);
                } catch (NoSuchFieldException mappedMiss) {
                    walkPosField = null;
                    LOGGER.warn("[Morph] WalkAnimationState.position field not found (SRG + mapped fallback failed)");
                }
            }
            // This is set after both outcomes, so a miss leaves walkPosField null for the rest of
            // the run.
            walkPosFieldResolved = true;
        }
        if (walkPosField == null) return 0.0f;
        try {
            return walkPosField.getFloat(entity.f_267362_);
        } catch (Exception e) {
            return 0.0f;
        }
    }

    /**
     * This does nothing until getWalkPosition has resolved the field, so callers must read at
     * least once before writing. Write failures are dropped silently.
     */
    private static void setWalkPosition(LivingEntity entity, float pos) {
        if (walkPosField == null) return;
        try {
            walkPosField.setFloat(entity.f_267362_, pos);
        } catch (Exception e) {
        }
    }

    /**
     * Same once-only lookup as getWalkPosition, with "f_267371_" then "speed", except that a miss
     * is not logged.
     */
    private static float getWalkSpeed(LivingEntity entity) {
        if (!walkSpeedFieldResolved) {
            try {
                walkSpeedField = entity.f_267362_.getClass().getDeclaredField("f_267371_");
                walkSpeedField.setAccessible(true);
            } catch (NoSuchFieldException srgMiss) {
                try {
                    walkSpeedField = entity.f_267362_.getClass().getDeclaredField("speed");
                    walkSpeedField.setAccessible(true);
                } catch (NoSuchFieldException mappedMiss) {
                    walkSpeedField = null;
                }
            }
            walkSpeedFieldResolved = true;
        }
        if (walkSpeedField == null) return 0.0f;
        try {
            return walkSpeedField.getFloat(entity.f_267362_);
        } catch (Exception e) {
            return 0.0f;
        }
    }

    /**
     * This acts only once getWalkSpeed has resolved the field. In this class getWalkSpeed is
     * called only from syncWalkAnimation, so writes from elsewhere depend on that having run at
     * least once.
     */
    private static void setWalkSpeed(LivingEntity entity, float speed) {
        if (walkSpeedField == null) return;
        try {
            walkSpeedField.setFloat(entity.f_267362_, speed);
        } catch (Exception e) {
        }
    }

    /**
     * Same once-only lookup, with "f_267406_" then "speedOld". A miss is not logged and yields
     * 0.0f.
     */
    private static float getWalkSpeedOld(LivingEntity entity) {
        if (!walkSpeedOldFieldResolved) {
            try {
                walkSpeedOldField = entity.f_267362_.getClass().getDeclaredField("f_267406_");
                walkSpeedOldField.setAccessible(true);
            } catch (NoSuchFieldException srgMiss) {
                try {
                    walkSpeedOldField = entity.f_267362_.getClass().getDeclaredField("speedOld");
                    walkSpeedOldField.setAccessible(true);
                } catch (NoSuchFieldException mappedMiss) {
                    walkSpeedOldField = null;
                }
            }
            walkSpeedOldFieldResolved = true;
        }
        if (walkSpeedOldField == null) return 0.0f;
        try {
            return walkSpeedOldField.getFloat(entity.f_267362_);
        } catch (Exception e) {
            return 0.0f;
        }
    }

    private static void setWalkSpeedOld(LivingEntity entity, float speedOld) {
        if (walkSpeedOldField == null) return;
        try {
            walkSpeedOldField.setFloat(entity.f_267362_, speedOld);
        } catch (Exception e) {
        }
    }

    /**
     * Java evaluates each getter argument before its setter runs, so each field is resolved before
     * the matching setter checks it for null. The three values are copied as they are, with no
     * easing.
     */
    private static void syncWalkAnimation(LivingEntity source, LivingEntity target) {
        setWalkPosition(target, getWalkPosition(source));
        setWalkSpeed(target, getWalkSpeed(source));
        setWalkSpeedOld(target, getWalkSpeedOld(source));
    }

    /**
     * Resolves on LivingEntity.class rather than on a runtime class, trying "f_20918_" then
     * "useItemRemaining". It runs at most once, just like the walk fields.
     */
    private static void resolveUseItemRemainingField() {
        if (useItemRemainingFieldResolved) return;
        try {
            useItemRemainingField = LivingEntity.class.getDeclaredField("f_20918_");
            useItemRemainingField.setAccessible(true);
        } catch (NoSuchFieldException srgMiss) {
            try {
                useItemRemainingField = LivingEntity.class.getDeclaredField("useItemRemaining");
                useItemRemainingField.setAccessible(true);
            } catch (NoSuchFieldException mappedMiss) {
                useItemRemainingField = null;
                LOGGER.warn("[Morph] LivingEntity.useItemRemaining field not found (SRG + mapped fallback failed)");
            }
        }
        useItemRemainingFieldResolved = true;
    }

    /**
     * Copies source.m_21212_() into the target's field only while source.m_6117_() holds. Callers
     * run it after any restart of the target, so the copied count replaces whatever the restart
     * set.
     */
    private static void syncUseItemRemaining(LivingEntity source, LivingEntity target) {
        resolveUseItemRemainingField();
        if (useItemRemainingField == null) return;
        if (!source.m_6117_()) return;
        try {
            useItemRemainingField.setInt(target, source.m_21212_());
        } catch (Exception ignored) {}
    }

    /**
     * Wraps target.m_21250_ so that an exception is logged as a warning instead of escaping the
     * tick handler. Success logs at debug level on every call, which means once per tick while the
     * condition holds.
     */
    private static void setSleepingPos(LivingEntity target, BlockPos bedPos) {
        try {
            target.m_21250_(bedPos);
            LOGGER.debug("[Morph] Set sleepingPos to {} for entity type {}", bedPos, target.m_6095_());
        } catch (Exception e) {
            LOGGER.warn("[Morph] Failed to set sleepingPos for entity {}: {}",
                target.m_6095_(), e.getMessage());
        }
    }

    /**
     * Only the END phase is handled, and nothing runs while mc.f_91073_ is null. For each player a
     * player morph takes precedence; the mob-morph path runs only when there is none and
     * getCurrentMorph is non-null. Players without the capability are skipped.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        for (Player player : mc.f_91073_.m_6907_()) {
            int playerId = player.m_19879_();
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                PlayerMorphData playerMorph = cap.getCurrentPlayerMorph();
                if (playerMorph != null) {
                    // ensureFakePlayer may return null, and then this player is skipped for this
                    // tick.
                    RenderHandler.FakePlayerMorph fakeMorph = RenderHandler.ensureFakePlayer(player, playerMorph);
                    if (fakeMorph == null) return;

                    AbstractClientPlayer fakePlayer = fakeMorph.fakePlayer;

                    syncWalkAnimation(player, fakePlayer);
                    fakePlayer.f_20911_ = player.f_20911_;
                    fakePlayer.f_20913_ = player.f_20913_;
                    fakePlayer.f_20912_ = player.f_20912_;
                    fakePlayer.f_20920_ = player.f_20920_;
                    fakePlayer.f_20921_ = player.f_20921_;
                    // Storing these here keeps getPrevAttackAnim and getPrevSwingTime current for
                    // fake players as well, although this path copies f_20921_ without easing.
                    prevAttackAnim.put(playerId, fakePlayer.f_20921_);
                    prevSwingTime.put(playerId, player.f_20913_);

                    // While the player's m_6117_ holds, the fake is restarted only when it is not
                    // already using the same hand with a matching stack per ItemStack.m_41728_.
                    // Restarting every tick would reset the count each time. When the player
                    // stops, a fake that is still using an item is stopped with m_5810_.
                    if (player.m_6117_()) {
                        InteractionHand hand = player.m_7655_();
                        ItemStack playerStack = player.m_21120_(hand);
                        ItemStack fakeStack = fakePlayer.m_21120_(hand);
                        boolean sameHand = fakePlayer.m_6117_() && fakePlayer.m_7655_() == hand;
                        boolean sameItem = sameHand && ItemStack.m_41728_(playerStack, fakeStack);
                        if (!sameHand || !sameItem) {
                            fakePlayer.m_21008_(hand, playerStack.m_41777_());
                            fakePlayer.m_6672_(hand);
                        }
                        syncUseItemRemaining(player, fakePlayer);
                    } else if (fakePlayer.m_6117_()) {
                        fakePlayer.m_5810_();
                    }

                    fakePlayer.m_20124_(player.m_20089_());

                    // A sleeping position is set only when m_5803_ is true and m_21257_ has a
                    // value; otherwise m_21258_ is called on the fake.
                    if (player.m_5803_() && player.m_21257_().isPresent()) {
                        setSleepingPos(fakePlayer, player.m_21257_().get());
                    } else {
                        fakePlayer.m_21258_();
                    }
                    fakePlayer.m_20260_(player.m_6144_());
                    fakePlayer.m_6858_(player.m_20142_());
                    fakePlayer.m_20282_(player.m_6069_());
                    fakePlayer.m_6853_(player.m_20096_());

                    fakePlayer.m_8061_(EquipmentSlot.MAINHAND, player.m_21120_(InteractionHand.MAIN_HAND));
                    fakePlayer.m_8061_(EquipmentSlot.OFFHAND, player.m_21120_(InteractionHand.OFF_HAND));

                    // One item kind, Items.f_42680_, is kept off the fake's head:
                    // ItemStack.f_41583_ goes there instead. Any other head item is passed through
                    // unchanged.
                    ItemStack headItem = player.m_6844_(EquipmentSlot.HEAD);
                    if (headItem.m_41720_() == Items.f_42680_) {
                        fakePlayer.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
                    } else {
                        fakePlayer.m_8061_(EquipmentSlot.HEAD, headItem);
                    }
                    fakePlayer.m_8061_(EquipmentSlot.CHEST, player.m_6844_(EquipmentSlot.CHEST));
                    fakePlayer.m_8061_(EquipmentSlot.LEGS, player.m_6844_(EquipmentSlot.LEGS));
                    fakePlayer.m_8061_(EquipmentSlot.FEET, player.m_6844_(EquipmentSlot.FEET));

                    fakePlayer.f_19797_ = player.f_19797_;
                    fakePlayer.m_146867_();
                    fakePlayer.f_19859_ = player.f_19859_;
                    fakePlayer.f_19860_ = player.f_19860_;
                    fakePlayer.f_20884_ = player.f_20884_;
                    fakePlayer.f_20886_ = player.f_20886_;
                    // Returning here keeps the mob-morph code below from also running for a player
                    // who has a player morph.
                    return;
                }

                if (cap.getCurrentMorph() == null) return;

                // Only LivingEntity fakes get synced. A null or non-living fake is left untouched
                // this tick.
                Entity fake = RenderHandler.ensureFakeEntity(player, cap.getCurrentMorph());
                if (fake instanceof LivingEntity livingFake) {
                    EntityType<?> morphType = cap.getCurrentMorph();
                    MorphVariant variant = cap.getCurrentVariant();
                    // The variant is applied only when its type matches the current morph, so a
                    // variant left over from another morph is ignored. It is reapplied on every
                    // tick.
                    if (variant != null && variant.getType() == morphType) {
                        MorphVariantHandler.applyVariantToEntity(livingFake, morphType, variant.getNbtData());
                    }

                    // The speed eases 40% of the way toward target each tick. For example, prev
                    // 0.2 and target 0.6 give 0.2 + 0.4 × 0.4 = 0.36. On a player's first tick
                    // getOrDefault returns the target itself, so there is no jump from zero.
                    if (AnimationMasterFix.canWalkAnimate(morphType)) {
                        float speedMult = AnimationMasterFix.getAnimSpeedMult(morphType);
                        float targetSpeed = player.f_267362_.m_267731_() * speedMult;
                        float prevSpeed = prevWalkSpeed.getOrDefault(playerId, targetSpeed);
                        float smoothedSpeed = prevSpeed + (targetSpeed - prevSpeed) * 0.4f;
                        livingFake.f_267362_.m_267566_(smoothedSpeed, 1.0f);
                        prevWalkSpeed.put(playerId, smoothedSpeed);

                        // The position eases halfway toward the player's each tick: prev 1.0 and
                        // player 2.0 give 1.5. The player's value comes through reflection, so 0
                        // is used if the field could not be found.
                        float playerPos = getWalkPosition(player);
                        float prevPos = prevWalkPos.getOrDefault(playerId, playerPos);
                        float smoothedPos = prevPos + (playerPos - prevPos) * 0.5f;
                        setWalkPosition(livingFake, smoothedPos);
                        prevWalkPos.put(playerId, smoothedPos);
                    }

                    livingFake.f_20911_ = player.f_20911_;
                    livingFake.f_20913_ = player.f_20913_;
                    livingFake.f_20912_ = player.f_20912_;
                    // While f_20911_ is true and f_20913_ is positive, f_20921_ eases halfway
                    // toward f_20913_ / 6. For example, f_20913_ = 3 gives target 0.5, so prev 0.2
                    // becomes 0.35. Otherwise it drops straight to 0.
                    if (player.f_20911_ && player.f_20913_ > 0) {
                        float prev = prevAttackAnim.getOrDefault(playerId, 0.0f);
                        float target = player.f_20913_ / 6.0f;
                        livingFake.f_20921_ = prev + (target - prev) * 0.5f;
                    } else {
                        livingFake.f_20921_ = 0.0f;
                    }
                    prevAttackAnim.put(playerId, livingFake.f_20921_);
                    prevSwingTime.put(playerId, player.f_20913_);
                    // Same use-item handling as the fake-player path: restart only on a change of
                    // hand or item, then copy the remaining count.
                    if (player.m_6117_()) {
                        InteractionHand hand = player.m_7655_();
                        ItemStack playerStack = player.m_21120_(hand);
                        ItemStack fakeStack = livingFake.m_21120_(hand);
                        boolean sameHand = livingFake.m_6117_() && livingFake.m_7655_() == hand;
                        boolean sameItem = sameHand && ItemStack.m_41728_(playerStack, fakeStack);
                        if (!sameHand || !sameItem) {
                            livingFake.m_21008_(hand, playerStack.m_41777_());
                            livingFake.m_6672_(hand);
                        }
                        syncUseItemRemaining(player, livingFake);
                    } else if (livingFake.m_6117_()) {
                        livingFake.m_5810_();
                    }
                    livingFake.m_20124_(player.m_20089_());
                    if (player.m_5803_() && player.m_21257_().isPresent()) {
                        setSleepingPos(livingFake, player.m_21257_().get());
                    } else {
                        livingFake.m_21258_();
                    }
                    livingFake.m_20260_(player.m_6144_());
                    livingFake.m_6858_(player.m_20142_());
                    livingFake.m_20282_(player.m_6069_());
                    livingFake.m_6853_(player.m_20096_());

                    // The instanceof check guards the cast in case the fake built for this type is
                    // not a Camel. While the player's m_6144_ holds, m_245138_ is called;
                    // otherwise m_246761_ is called.
                    if (morphType == EntityType.f_243976_
                        && livingFake instanceof Camel camelFake) {
                        if (player.m_6144_()) {
                            camelFake.m_245138_();
                        } else {
                            camelFake.m_246761_();
                        }
                    }

                    // Rotation and previous-rotation fields are copied before the fake's own tick,
                    // so they become that tick's inputs.
                    livingFake.f_19797_ = player.f_19797_;
                    livingFake.m_146922_(player.m_146908_());
                    livingFake.m_146926_(player.m_146909_());
                    livingFake.f_20883_ = player.f_20883_;
                    livingFake.f_20885_ = player.f_20885_;
                    livingFake.f_20884_ = player.f_20884_;
                    livingFake.f_20886_ = player.f_20886_;
                    livingFake.f_19859_ = player.f_19859_;
                    livingFake.f_19860_ = player.f_19860_;

                    livingFake.m_146867_();

                    // Equipment is set before the tick so the tick sees it. The tick must come
                    // after all the copies above because it rewrites several of them, which
                    // tickLivingForAnimation then restores.
                    syncMobDefaultEquipment(player, livingFake);
                    tickLivingForAnimation(player, livingFake);

                    // The water state is updated for every player with a living fake, but it is
                    // applied only to WaterAnimal fakes.
                    RenderHandler.updateWaterState(player);
                    if (livingFake instanceof WaterAnimal) {
                        RenderHandler.applyWaterStateToFake(livingFake,
                            RenderHandler.isWaterState(player.m_20148_()));
                    }

                    // hostileNear needs a live Monster in the player's box inflated by 4, with
                    // e.m_5833_() false and m_20280_ under 16. anyNear needs a live non-player
                    // LivingEntity in a box inflated by 6.5, with m_20280_ under 42.
                    if (morphType == EntityType.f_20516_
                        && livingFake instanceof Pufferfish puf) {
                        boolean hostileNear = !player.m_9236_().m_6443_(Monster.class,
                            player.m_20191_().m_82400_(4.0D),
                            e -> e.m_6084_() && !e.m_5833_() && e.m_20280_(player) < 16.0D
                        ).isEmpty();
                        boolean anyNear = !player.m_9236_().m_6443_(LivingEntity.class,
                            player.m_20191_().m_82400_(6.5D),
                            e -> e.m_6084_() && e != player && !(e instanceof Player)
                                && e.m_20280_(player) < 42.0D
                        ).isEmpty();
                        // A hostile match wins over any other match, giving target 2, 1 or 0.
                        int target;
                        if (hostileNear) target = 2;
                        else if (anyNear) target = 1;
                        else target = 0;
                        // The value moves at most one step per tick toward target, so going from 0
                        // to 2 takes two ticks, and the Math.min and Math.max calls keep it from
                        // overshooting.
                        if (puf.m_29631_() < target) {
                            puf.m_29618_(Math.min(target, puf.m_29631_() + 1));
                        } else if (puf.m_29631_() > target) {
                            puf.m_29618_(Math.max(target, puf.m_29631_() - 1));
                        }
                    }

                    // This runs last, after tickLivingForAnimation has already reported whether
                    // this tick succeeded.
                    ModdedMorphAnimationBridge.onTick(player, livingFake);

                }
            });
        }
    }

    /**
     * Gives the fake the player's m_20184_ value, runs the fake's own m_8119_ tick, and then
     * overwrites the fields that tick may have changed. The outcome goes to
     * ModdedMorphAnimationBridge.markTickOk, including when an exception occurred.
     */
    private static void tickLivingForAnimation(Player player, LivingEntity livingFake) {
        boolean tickOk = true;
        try {
            livingFake.m_20256_(player.m_20184_());

            // The swing values are saved from the player, not from the fake, so the restore below
            // re-syncs them rather than undoing the fake's tick. savedAttackAnim is not read
            // again.
            int savedSwingTime = player.f_20913_;
            boolean savedSwinging = player.f_20911_;
            float savedAttackAnim = livingFake.f_20921_;

            // The inner catch lets a failing entity tick still reach the restore steps below, with
            // only tickOk recording the failure.
            try {
                livingFake.m_8119_();
            } catch (Throwable t) {
                tickOk = false;
                if (!warnedTypes.contains(livingFake.m_6095_())) {
                    LOGGER.warn("[Morph] entity tick exception ({}): {}", livingFake.m_6095_().m_147048_(), t.getMessage());
                    warnedTypes.add(livingFake.m_6095_());
                }
            }

            livingFake.f_20913_ = savedSwingTime;
            livingFake.f_20911_ = savedSwinging;

            livingFake.f_20912_ = player.f_20912_;
            // This recomputes f_20921_ with no easing and overwrites the eased value set earlier
            // in onClientTick. For example, f_20913_ = 3 gives 0.5. prevAttackAnim still holds the
            // eased value.
            if (player.f_20911_ && player.f_20913_ > 0) {
                livingFake.f_20921_ = player.f_20913_ / 6.0f;
            } else {
                livingFake.f_20921_ = 0.0f;
            }

            float playerMotion = (float) player.m_20184_().m_165924_();
            int pid = player.m_19879_();
            // Movement at or below 0.01, or a type that cannot walk-animate, counts as standing
            // still.
            if (playerMotion > 0.01f && AnimationMasterFix.canWalkAnimate(livingFake.m_6095_())) {
                // The values eased before the tick, speed multiplier included, are put back.
                setWalkPosition(livingFake, prevWalkPos.get(pid));
                // Both map entries were written earlier this tick in onClientTick under the
                // canWalkAnimate check. If one is missing, unboxing null throws, and the outer
                // catch marks the tick as failed.
                setWalkSpeed(livingFake, prevWalkSpeed.get(pid));
            } else {
                // When standing still, the position decays to 60% per tick: 1.0, then 0.6, then
                // 0.36. The speed is forced to 0 both on the fake and in the map, so the next
                // movement eases up from 0.
                float prevP = prevWalkPos.getOrDefault(pid, 0.0f);
                float smoothPos = prevP * 0.6f;
                setWalkPosition(livingFake, smoothPos);
                prevWalkPos.put(pid, smoothPos);
                setWalkSpeed(livingFake, 0.0f);
                prevWalkSpeed.put(pid, 0.0f);
            }
        } catch (Throwable t) {
            tickOk = false;
            if (!warnedTypes.contains(livingFake.m_6095_())) {
                LOGGER.warn("[Morph] tickLivingForAnimation exception ({}): {}", livingFake.m_6095_().m_147048_(), t.getMessage());
                warnedTypes.add(livingFake.m_6095_());
            }
        }

        ModdedMorphAnimationBridge.markTickOk(player.m_19879_(), tickOk);
    }

    /**
     * When both of the player's hands are empty, a few mob types get a fixed main-hand item and an
     * empty off hand, and every other type gets two empty hands. If either hand holds something,
     * m_41777_ of both player stacks is given instead.
     */
    private static void syncMobDefaultEquipment(Player player, LivingEntity livingFake) {
        ItemStack playerMain = player.m_21120_(InteractionHand.MAIN_HAND);
        ItemStack playerOff = player.m_21120_(InteractionHand.OFF_HAND);

        EntityType<?> type = livingFake.m_6095_();
        // A null type leaves all six slots as they were.
        if (type == null) return;

        if (playerMain.m_41619_() && playerOff.m_41619_()) {
            if (type == EntityType.f_20524_ || type == EntityType.f_20481_) {
                livingFake.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
                livingFake.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            } else if (type == EntityType.f_20497_) {
                livingFake.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42425_));
                livingFake.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            } else if (type == EntityType.f_20511_ || type == EntityType.f_20512_) {
                livingFake.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42430_));
                livingFake.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            } else if (type == EntityType.f_20513_) {
                livingFake.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42717_));
                livingFake.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            } else if (type == EntityType.f_20493_) {
                livingFake.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42386_));
                livingFake.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            } else {
                livingFake.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
                livingFake.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
            }
        } else {
            livingFake.m_8061_(EquipmentSlot.MAINHAND, playerMain.m_41777_());
            livingFake.m_8061_(EquipmentSlot.OFFHAND, playerOff.m_41777_());
        }

        // Armour is copied from the player for every type, replacing the four armour slots set in
        // onClientTick with the same stacks.
        livingFake.m_8061_(EquipmentSlot.HEAD, player.m_6844_(EquipmentSlot.HEAD));
        livingFake.m_8061_(EquipmentSlot.CHEST, player.m_6844_(EquipmentSlot.CHEST));
        livingFake.m_8061_(EquipmentSlot.LEGS, player.m_6844_(EquipmentSlot.LEGS));
        livingFake.m_8061_(EquipmentSlot.FEET, player.m_6844_(EquipmentSlot.FEET));
    }

    /**
     * Returns 0 for an id with no entry, as before the first tick or after clearPlayer.
     */
    public static float getPrevAttackAnim(int playerId) {
        return prevAttackAnim.getOrDefault(playerId, 0.0f);
    }

    public static int getPrevSwingTime(int playerId) {
        return prevSwingTime.getOrDefault(playerId, 0);
    }

    /**
     * Removes one id's entries from all four per-player maps. Without this call the entries stay
     * for that id, and the next tick for the same id would ease from stale values. warnedTypes is
     * per type and is not touched.
     */
    public static void clearPlayer(int entityId) {
        prevAttackAnim.remove(entityId);
        prevSwingTime.remove(entityId);
        prevWalkPos.remove(entityId);
        prevWalkSpeed.remove(entityId);
    }
}
