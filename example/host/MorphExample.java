// The host's part: loads the mod through the stand-in loader, builds a small world and turns one
// host action a line from standard input into game and input events. No mod logic lives here.
package host;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import morph.Config;
import morph.KeyBindings;
import morph.MorphCapabilityProvider;
import morph.MorphMode;
import net.geforcemods.securitycraft.ConfigHandler;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.fml.ModLoader;

/**
 * Holds one small world on two sides, a server side and a client side whose entities share ids,
 * and drives it from text commands through run. The constructor must finish before run is called.
 * After that, each run reports only what it changed. serverPlayer is the one field that changes
 * after construction, because respawn replaces it.
 */
public class MorphExample {
    /**
     * A box large enough to hold every entity spawned here, so a query over it stands for all
     * entities; find and main use it.
     */
    private static final AABB EVERYWHERE = new AABB(-1e7, -1e7, -1e7, 1e7, 1e7, 1e7);
    public final MinecraftServer server;
    public final ServerLevel serverLevel;
    public final ClientLevel clientLevel;
    public ServerPlayer serverPlayer;
    public final LocalPlayer localPlayer;
    public final Minecraft mc = Minecraft.m_91087_();
    /**
     * Index into localPlayer.messages of the first message not yet reported; run advances it, so
     * each message is printed once.
     */
    private int messagesShown;

    /** Loads the mod, builds both levels with the player, another player and a few mobs, and logs in. */
    public MorphExample() {
        // Loading comes first so the mod's handlers are on the bus before the events posted below,
        // ending with the login.
        ModLoader.loadMods(Dist.CLIENT);
        server = new MinecraftServer();
        serverLevel = server.m_129783_();
        clientLevel = new ClientLevel();
        GameProfile profile = new GameProfile(UUID.randomUUID(), "Dev");
        serverPlayer = new ServerPlayer(serverLevel, profile);
        serverLevel.m_7967_(serverPlayer);
        localPlayer = new LocalPlayer(clientLevel, profile);
        // The client player takes the server player's id, so an id read on one side finds the
        // matching entity on the other, as kill relies on.
        localPlayer.m_20234_(serverPlayer.m_19879_());
        clientLevel.m_7967_(localPlayer);
        mc.m_91268_().width = 960;
        mc.m_91268_().height = 540;
        mc.f_91073_ = clientLevel;
        mc.f_91074_ = localPlayer;
        mc.m_91152_(null);

        GameProfile alex = new GameProfile(UUID.randomUUID(), "Alex");
        String textures = "{\"textures\":{\"SKIN\":{\"url\":\"http://textures.example/skin/alex\",\"metadata\":{\"model\":\"slim\"}}}}";
        // The second player's profile carries a textures property holding the JSON above,
        // Base64-encoded at run time.
        alex.getProperties().put("textures", new Property("textures",
                Base64.getEncoder().encodeToString(textures.getBytes(StandardCharsets.UTF_8))));
        ServerPlayer other = new ServerPlayer(serverLevel, alex);
        serverLevel.m_7967_(other);
        // Alex exists on both sides with one id, like the host player, which gives kill a player
        // victim that unlocks a player morph.
        RemotePlayer remote = new RemotePlayer(clientLevel, alex);
        remote.m_20234_(other.m_19879_());
        clientLevel.m_7967_(remote);

        // Each data string is in the small format spawn parses: braces around comma-separated
        // key:value pairs, each value either a byte ending in b or a quoted string.
        spawn(EntityType.f_20520_, "{Color:14b}");
        spawn(EntityType.f_20520_, "{Color:0b}");
        spawn(EntityType.f_20557_, null);
        spawn(EntityType.f_20501_, "{IsBaby:1b}");
        spawn(EntityType.f_20553_, "{variant:\"minecraft:black\"}");
        spawn(EntityType.f_20516_, null);
        // Posted last, once both players and all mobs exist.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(serverPlayer));
    }

    /** A mob in the server level and its copy, with the same id, in the client level. */
    private void spawn(EntityType<?> type, String data) {
        Entity mob = type.m_20615_(serverLevel);
        if (data != null) {
            CompoundTag tag = new CompoundTag();
            // The first and last characters, the braces, are dropped, the rest is split at commas,
            // and each pair is split at its first colon only. For {variant:"minecraft:black"} this
            // gives key variant and value "minecraft:black", whose quotes are stripped before it
            // is stored as a string. For {Color:14b} the b is removed and 14 is stored as a byte.
            for (String pair : data.substring(1, data.length() - 1).split(",")) {
                String[] kv = pair.split(":", 2);
                if (kv[1].startsWith("\"")) tag.m_128359_(kv[0], kv[1].substring(1, kv[1].length() - 1));
                else tag.m_128344_(kv[0], Byte.parseByte(kv[1].replace("b", "")));
            }
            // The parsed tag is handed to the mob before the mob goes into serverLevel.
            mob.m_20258_(tag);
        }
        serverLevel.m_7967_(mob);
        Entity copy = type.m_20615_(clientLevel);
        copy.m_20234_(mob.m_19879_());
        // The copy is loaded from the mob's own saved tag, taken after the data was applied, so
        // both sides hold the same data.
        copy.m_20258_(mob.m_20240_(new CompoundTag()));
        clientLevel.m_7967_(copy);
    }

    /** Runs one host action and returns what it changed. */
    public String run(String line) {
        // The line is split on runs of whitespace: a[0] is the action, and its arguments start at
        // a[1].
        String[] a = line.trim().split("\\s+");
        List<String> out = new ArrayList<>();
        // Remembered so that the screen is reported only when an action changed it.
        String screenBefore = screenName();
        switch (a[0]) {
            case "tick" -> {
                // tick 5 runs five ticks, a plain tick runs one, and zero or a negative count runs
                // none.
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) tick();
            }
            case "kill" -> {
                Entity victim = find(a[1]);
                if (victim instanceof LivingEntity living) {
                    // The damage source names serverPlayer, so the mod's death handling credits
                    // the host player with the kill.
                    living.m_6667_(new DamageSource(serverPlayer));
                    // A killed mob leaves the client too; a player stays (and respawns).
                    Entity copy = clientLevel.m_6815_(victim.m_19879_());
                    if (copy != null && !(copy instanceof Player)) copy.m_146870_();
                    out.add("killed " + EntityType.m_20613_(victim.m_6095_()) + " #" + victim.m_19879_());
                } else {
                    out.add("no such entity: " + a[1]);
                }
            }
            case "key" -> key(a[1]);
            case "click" -> {
                double x = Double.parseDouble(a[1]), y = Double.parseDouble(a[2]);
                int button = a.length > 3 ? Integer.parseInt(a[3]) : 0;
                if (mc.f_91080_ != null) mc.f_91080_.m_6375_(x, y, button);
                // Checked again because the press may have closed or replaced the screen.
                if (mc.f_91080_ != null) mc.f_91080_.m_6348_(x, y, button);
            }
            case "type" -> {
                // Everything after the word type, trimmed, is sent one character at a time. So
                // type  cow sends c, o and w; spaces inside the text are sent too.
                for (char c : line.trim().substring(4).trim().toCharArray()) {
                    if (mc.f_91080_ != null) mc.f_91080_.m_5534_(c, 0);
                }
            }
            case "keycode" -> {
                if (mc.f_91080_ != null) mc.f_91080_.m_7933_(Integer.parseInt(a[1]), 0, a.length > 2 ? Integer.parseInt(a[2]) : 0);
            }
            case "scroll" -> {
                if (mc.f_91080_ != null) mc.f_91080_.m_6050_(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            }
            case "drag" -> {
                // The grid (384 px) and its scrollbar area (24 px) are centred; the bar stands 8 px right of the grid.
                double x = ((mc.f_91080_ != null ? mc.f_91080_.f_96543_ : 0) - 384 - 24) / 2 + 384 + 8;
                double y0 = Double.parseDouble(a[1]), y1 = Double.parseDouble(a[2]);
                if (mc.f_91080_ != null) {
                    mc.f_91080_.m_6375_(x, y0, 0);
                    // One press at y0, one drag straight to y1 carrying the whole distance as its
                    // delta, then a release at y1.
                    mc.f_91080_.m_7979_(x, y1, 0, 0, y1 - y0);
                    mc.f_91080_.m_6348_(x, y1, 0);
                }
            }
            case "window" -> {
                mc.m_91268_().width = Integer.parseInt(a[1]);
                mc.m_91268_().height = Integer.parseInt(a[2]);
            }
            case "mouse" -> {
                // The given position is stored doubled, so mouse 100 50 stores 200 and 100.
                mc.f_91067_.f_91507_ = Double.parseDouble(a[1]) * 2;
                mc.f_91067_.f_91508_ = Double.parseDouble(a[2]) * 2;
            }
            // The mouse position is used only when both coordinates are given; with fewer, render
            // gets 0, 0.
            case "render" -> out.addAll(render(a.length > 2 ? Integer.parseInt(a[1]) : 0, a.length > 2 ? Integer.parseInt(a[2]) : 0));
            case "state" -> out.addAll(state());
            // The mode name is upper-cased first, so full and cosmetic both work. A name that
            // MorphMode lacks makes valueOf throw, and that exception ends main's loop.
            case "mode" -> Config.MODE.set(MorphMode.valueOf(a[1].toUpperCase()));
            case "respawn" -> respawn();
            case "logout" -> MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(serverPlayer));
            case "serverstart" -> {
                MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
                // The ConfigHandler value is read after the event, so it shows what the handlers
                // left it at.
                out.add("securitycraft trickScannersWithPlayerHeads = " + ConfigHandler.SERVER.trickScannersWithPlayerHeads.get());
            }
            default -> out.add("unknown action: " + a[0]);
        }
        // Every message added since the last action is reported, in order.
        while (messagesShown < localPlayer.messages.size()) {
            out.add("message: " + localPlayer.messages.get(messagesShown++).getString());
        }
        // Compares simple class names, so only a change of screen class is reported.
        if (!screenName().equals(screenBefore)) out.add("screen: " + screenName());
        return String.join("\n", out);
    }

    private String screenName() {
        return mc.f_91080_ == null ? "none" : mc.f_91080_.getClass().getSimpleName();
    }

    /** One game tick: the players' ticks on the server and on the client, then the client tick. */
    public void tick() {
        // Server players come first, then client players, gathered into a copy so that handlers
        // which add or remove players cannot disturb this loop.
        List<Player> players = new ArrayList<>(serverLevel.m_6907_());
        players.addAll(clientLevel.m_6907_());
        for (Player p : players) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** A key press: to the open screen if there is one, else to the key mappings, handled on the next tick. */
    public void key(String name) {
        KeyMapping mapping = switch (name) {
            case "morph" -> KeyBindings.MORPH_KEY;
            case "demorph" -> KeyBindings.DEMORPH_KEY;
            case "next" -> KeyBindings.NEXT_MORPH_KEY;
            case "prev" -> KeyBindings.PREV_MORPH_KEY;
            case "ability" -> KeyBindings.ABILITY_KEY;
            // Any other name, favorite included, means the favourite key.
            default -> KeyBindings.FAVORITE_KEY;
        };
        int code = mapping.getKey().m_84873_();
        if (mc.f_91080_ != null) {
            mc.f_91080_.m_7933_(code, 0, 0);
            // The screen gets both a key press and a typed character, made by casting the key code
            // to a char and lower-casing it, so screens that read either kind of input see the
            // key.
            mc.f_91080_.m_5534_(Character.toLowerCase((char) code), 0);
        } else {
            KeyMapping.m_90835_(mapping.getKey());
            // A tick runs right away, so the press is handled within this action.
            tick();
        }
    }

    /** Draws the open screen and the client's players; returns what was drawn. */
    public List<String> render(int mouseX, int mouseY) {
        List<String> out = new ArrayList<>();
        if (mc.f_91080_ != null) {
            GuiGraphics graphics = new GuiGraphics();
            // The screen records what it draws in graphics.drawn, which becomes the output; the
            // partial tick is 0.
            mc.f_91080_.m_88315_(graphics, mouseX, mouseY, 0.0f);
            out.addAll(graphics.drawn);
        }
        // Cleared first, so the output lists only the players drawn by this render.
        mc.m_91290_().rendered.clear();
        PlayerRenderer renderer = new PlayerRenderer();
        for (AbstractClientPlayer p : clientLevel.m_6907_()) {
            renderer.render(p, 0.0f, new PoseStack(), null, 0);
        }
        for (String r : mc.m_91290_().rendered) out.add("world: " + r);
        return out;
    }

    public List<String> state() {
        List<String> out = new ArrayList<>();
        // Both sides are written with the same write used for saving, so matching lines mean the
        // client copy agrees with the server.
        out.add("server cap: " + MorphCapabilityProvider.write(serverPlayer.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null)));
        out.add("client cap: " + MorphCapabilityProvider.write(localPlayer.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null)));
        out.add(String.format("attributes: max health %.1f, health %.1f, speed %.3f, attack %.1f, armor %.1f, size %s",
                serverPlayer.m_21133_(Attributes.f_22276_), serverPlayer.m_21223_(), serverPlayer.m_21133_(Attributes.f_22279_),
                serverPlayer.m_21133_(Attributes.f_22281_), serverPlayer.m_21133_(Attributes.f_22284_), serverPlayer.getPersistentData()));
        out.add(String.format("client attributes: max health %.1f, speed %.3f, size %s", localPlayer.m_21133_(Attributes.f_22276_),
                localPlayer.m_21133_(Attributes.f_22279_), localPlayer.getPersistentData()));
        // The same flag that MorphAbilityHandler.clearPassives turns off.
        out.add("flying allowed: " + serverPlayer.m_150110_().f_35936_);
        return out;
    }

    /** Death and respawn: a new server player takes the old one's place through PlayerEvent.Clone. */
    public void respawn() {
        ServerPlayer old = serverPlayer;
        // The new player has the old one's profile and id, so localPlayer, which shares that id,
        // still matches it.
        serverPlayer = new ServerPlayer(serverLevel, old.m_36316_());
        serverPlayer.m_20234_(old.m_19879_());
        // Posted as a death while the old player is still in the level, before it is removed, so
        // the clone handler can copy the morph state from it.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(serverPlayer, old, true));
        serverLevel.removeEntity(old);
        serverLevel.m_7967_(serverPlayer);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(serverPlayer, false));
    }

    private Entity find(String what) {
        // Player names are tried first, ignoring case, so alex finds Alex. Next, a number is taken
        // as an entity id. Otherwise the text is matched against m_135815_ of each entity's type
        // id, and the first match wins.
        for (Player p : serverLevel.m_6907_()) {
            if (p.m_36316_().getName().equalsIgnoreCase(what)) return p;
        }
        try {
            // A number that is no entity's id gives null here, with no fallback to type names.
            return serverLevel.m_6815_(Integer.parseInt(what));
        } catch (NumberFormatException e) {
            for (Entity e2 : serverLevel.m_6443_(Entity.class, EVERYWHERE, x -> true)) {
                if (EntityType.m_20613_(e2.m_6095_()).m_135815_().equals(what)) return e2;
            }
            return null;
        }
    }

    public static void main(String[] args) throws Exception {
        MorphExample host = new MorphExample();
        System.out.println("World ready. Entities:");
        // Lists every entity's id, type and saved tag, so the user can see what kill accepts.
        for (Entity e : host.serverLevel.m_6443_(Entity.class, EVERYWHERE, x -> true)) {
            System.out.println("  #" + e.m_19879_() + " " + EntityType.m_20613_(e.m_6095_()) + " " + e.m_20240_(new CompoundTag()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Reads until the end of input. Blank lines are skipped; every other line is echoed after
        // > and followed by its output. An empty output prints nothing.
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            String out = host.run(line);
            if (!out.isEmpty()) System.out.println(out);
        }
    }
}
