// Forge stand-in: only members this mod calls.
package net.minecraftforge.fml;

import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import com.google.gson.JsonParser;
import net.minecraft.locale.Language;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class ModLoader {
    private static boolean loaded;

    /** Host: loads each mod file (folder or jar with META-INF/mods.toml) once. */
    public static void loadMods(Dist dist) {
        if (loaded) return;
        loaded = true;
        FMLEnvironment.dist = dist;
        ModList.get().mods.put("minecraft", new ModContainer("minecraft", "Minecraft"));
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<Class<?>> classes = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) FileSystems.newFileSystem(uri, Map.of());
                Path root = Path.of(uri).getParent().getParent();
                // Only the first [[mods]] table is read, up to the next table header, and only its
                // quoted modId and displayName; Forge reads every [[mods]] entry and the full
                // TOML.
                String mods = Files.readString(root.resolve("META-INF/mods.toml")).split("\\[\\[mods]]", 2)[1].split("\n\\s*\\[", 2)[0];
                String modId = value(mods, "modId"), displayName = value(mods, "displayName");
                ModList.get().mods.put(modId, new ModContainer(modId, displayName != null ? displayName : modId));
                for (Path p : Files.walk(root).toList()) {
                    String name = root.relativize(p).toString().replace(root.getFileSystem().getSeparator(), ".");
                    // Only en_us language files are read, all merged into Language at load; the
                    // game loads the files of the selected language instead.
                    if (name.matches("assets\\..+\\.lang\\.en_us\\.json")) {
                        JsonParser.parseString(Files.readString(p)).getAsJsonObject().entrySet()
                                .forEach(e -> Language.put(e.getKey(), e.getValue().getAsString()));
                    } else if (name.endsWith(".class") && !name.endsWith("-info.class")) {
                        classes.add(Class.forName(name.substring(0, name.length() - 6), false, loader));
                    }
                }
            }
            for (Class<?> c : classes) {
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null) construct(c, mod.value(), classes, dist);
            }
        } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException("mod loading failed", e);
        }
    }

    /** A key's quoted value in the [[mods]] section. */
    private static String value(String section, String key) {
        Matcher m = Pattern.compile("(?m)^\\s*" + key + "\\s*=\\s*\"([^\"]*)\"").matcher(section);
        return m.find() ? m.group(1) : null;
    }

    private static void construct(Class<?> modClass, String modId, List<Class<?>> classes, Dist dist) throws ReflectiveOperationException {
        ModContainer container = ModList.get().mods.computeIfAbsent(modId, id -> new ModContainer(id, id));
        container.eventBus = new EventBus();
        ModLoadingContext.get().activeContainer = container;
        var constructor = modClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        constructor.newInstance();
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !(sub.modid().equals(modId) || sub.modid().isEmpty()) || !Arrays.asList(sub.value()).contains(dist)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.FORGE ? MinecraftForge.EVENT_BUS : container.eventBus).register(c);
        }
        container.eventBus.post(new RegisterCapabilitiesEvent());
        if (dist == Dist.CLIENT) container.eventBus.post(new RegisterKeyMappingsEvent());
    }
}
