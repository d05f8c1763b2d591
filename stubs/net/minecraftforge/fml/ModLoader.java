// Stand-in for the host (Forge): finds each META-INF/mods.toml on the class path, scans its root for the
// @Mod class and the @Mod.EventBusSubscriber classes, constructs each mod with its own mod bus, fires
// registration, and on the client runs setup: tint handlers, renderers, then model baking.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Loads mods in the order the class loader returns their mods.toml files and, within a file, in
 * table order; Forge instead orders mods by their declared dependencies. Registration then posts
 * one event per listed registry to every mod bus.
 */
public final class ModLoader {
    /** A [[mods]] table's modId; the tables after it (dependencies) name other mods. */
    private static final Pattern MOD_ID = Pattern.compile("(?m)^\\[\\[mods]]\\s*(?:^(?!\\[).*\\R)*?^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static final List<String> MOD_IDS = new ArrayList<>();
    private static final List<IEventBus> MOD_BUSES = new ArrayList<>();
    private static boolean loaded;

    private ModLoader() {}

    public static List<String> modIds() { return Collections.unmodifiableList(MOD_IDS); }

    /** Loads every mod on the class path and fires registration, once per process. */
    public static synchronized void load(Dist dist) {
        if (loaded) return;
        loaded = true;
        FMLEnvironment.dist = dist;
        // Air and stone are the only vanilla blocks registered here, unlike Minecraft's full block
        // registry.
        ForgeRegistries.BLOCKS.register(new ResourceLocation("air"), Blocks.AIR);
        ForgeRegistries.BLOCKS.register(new ResourceLocation("stone"), Blocks.STONE);
        try {
            for (URL url : Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                Path toml = pathOf(url.toURI());
                // Every class under the jar or folder root is loaded, without being initialised,
                // so its annotations can be read; Forge reads them from scanned class files
                // instead.
                List<Class<?>> classes = scan(toml.getParent().getParent());
                Matcher m = MOD_ID.matcher(Files.readString(toml));
                while (m.find()) construct(m.group(1), classes);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException("mod loading failed", e);
        }
        for (ForgeRegistry<?> registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS,
                ForgeRegistries.BLOCK_ENTITY_TYPES, Registries.f_279569_)) {
            postModBus(new RegisterEvent(registry));
        }
    }

    private static void construct(String modId, List<Class<?>> classes) throws ReflectiveOperationException {
        IEventBus modBus = new EventBus();
        MOD_IDS.add(modId);
        MOD_BUSES.add(modBus);
        Language.load(modId);
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod == null || !mod.value().equals(modId)) continue;
            FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
            c.getConstructor().newInstance();
            FMLJavaModLoadingContext.set(null);
        }
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !sub.modid().equals(modId) || !List.of(sub.value()).contains(FMLEnvironment.dist)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }
    }

    /** Client setup: tint handlers, block entity renderers, then the models. */
    public static void clientSetup(Minecraft mc) {
        postModBus(new RegisterColorHandlersEvent.Block(mc.getBlockColors()));
        postModBus(new RegisterColorHandlersEvent.Item(mc.getItemColors()));
        postModBus(new EntityRenderersEvent.RegisterRenderers(mc.m_167982_()));
        reloadResources(mc);
    }

    /** Bakes every model, the additional ones the mods ask for included, then reports baking done. */
    public static void reloadResources(Minecraft mc) {
        Set<ResourceLocation> additional = new LinkedHashSet<>();
        postModBus(new ModelEvent.RegisterAdditional(additional));
        mc.m_91304_().bake(additional);
        postModBus(new ModelEvent.BakingCompleted(mc.m_91304_()));
    }

    public static void postModBus(Event event) {
        for (IEventBus bus : MOD_BUSES) bus.post(event);
    }

    private static Path pathOf(URI uri) throws IOException {
        if (!"jar".equals(uri.getScheme())) return Path.of(uri);
        try {
            FileSystems.newFileSystem(uri, Map.of());
        } catch (FileSystemAlreadyExistsException ignored) {
            // already open
        }
        return Path.of(uri);
    }

    private static List<Class<?>> scan(Path root) throws IOException {
        List<Class<?>> out = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String name = root.relativize(p).toString().replace('\\', '/');
                if (!name.endsWith(".class") || name.endsWith("-info.class")) continue;
                try {
                    out.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, ModLoader.class.getClassLoader()));
                } catch (ClassNotFoundException | LinkageError e) {
                    // not loadable here; not a mod class
                }
            }
        }
        return out;
    }
}
