// Stand-in for Forge's mod loading (FML): reads the mod id from META-INF/mods.toml, finds the @Mod class by scanning
// the class path folder that holds it, constructs it with its mod event bus, registers every class of the mod's
// package carrying @Mod.EventBusSubscriber for this dist (CLIENT) on the Forge or mod bus, then fires the start-up
// events: RegisterEvent, FMLCommonSetupEvent, RegisterKeyMappingsEvent, RegisterParticleProvidersEvent.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

public final class StandInLoader {
    private static Object mod;

    private StandInLoader() {}

    /** Declares the optional mods present, then loads the mod once per JVM; returns the constructed @Mod instance. */
    public static synchronized Object load(String... optionalMods) {
        for (String id : optionalMods) ModList.get().declare(id);
        if (mod != null) return mod;
        try {
            ClassLoader loader = StandInLoader.class.getClassLoader();
            String modId;
            try (InputStream in = loader.getResourceAsStream("META-INF/mods.toml")) {
                Matcher matcher = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                if (!matcher.find()) throw new IllegalStateException("mods.toml names no mod");
                modId = matcher.group(1);
            }
            ModList.get().declare(modId);
            Path root = Path.of(loader.getResource("META-INF/mods.toml").toURI()).getParent().getParent();
            List<Class<?>> classes = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                    String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                    try {
                        classes.add(Class.forName(name, false, loader));
                    } catch (LinkageError | ClassNotFoundException unloadable) {
                        // Not a class of this program.
                    }
                }
            }
            Class<?> modClass = classes.stream()
                    .filter(type -> type.isAnnotationPresent(Mod.class) && type.getAnnotation(Mod.class).value().equals(modId))
                    .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class"));
            IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
            mod = modClass.getDeclaredConstructor().newInstance();
            String prefix = modClass.getPackageName() + ".";
            for (Class<?> type : classes) {
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && type.getName().startsWith(prefix) && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
                }
            }
            modBus.post(new RegisterEvent());
            modBus.post(new FMLCommonSetupEvent());
            modBus.post(new RegisterKeyMappingsEvent(Minecraft.m_91087_().keyMappings()));
            modBus.post(new RegisterParticleProvidersEvent(Minecraft.m_91087_().particleEngine()));
            return mod;
        } catch (IOException | URISyntaxException | ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not load the mod", exception);
        }
    }
}
