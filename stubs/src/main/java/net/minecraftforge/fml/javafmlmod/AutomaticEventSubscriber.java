// Stand-in for Forge's net.minecraftforge.fml.javafmlmod.AutomaticEventSubscriber (host class; not the real game).
package net.minecraftforge.fml.javafmlmod;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Finds the classes marked @Mod.EventBusSubscriber for a mod and registers their static
 * @SubscribeEvent methods on the bus each names (the game bus by default), as FML does at load.
 */
public class AutomaticEventSubscriber {
    private AutomaticEventSubscriber() {
    }

    /** Registers every subscriber class of modId among the given classes; returns those registered. */
    public static List<Class<?>> inject(String modId, List<Class<?>> classes) {
        List<Class<?>> done = new ArrayList<>();
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null) {
                continue;
            }
            String owner = sub.modid().isEmpty() ? modIdOf(c) : sub.modid();
            if (!modId.equals(owner) || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) {
                continue;
            }
            sub.bus().bus().get().register(c);
            done.add(c);
        }
        return done;
    }

    /** Scans the package (and its subpackages) on the class path and registers the subscribers of modId found there. */
    public static List<Class<?>> inject(String modId, String packageName) {
        return inject(modId, scan(packageName));
    }

    private static String modIdOf(Class<?> c) {
        Mod mod = c.getAnnotation(Mod.class);
        return mod == null ? "" : mod.value();
    }

    /** Every class in the package and its subpackages, loaded without running their static initialisers. */
    public static List<Class<?>> scan(String packageName) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        String dir = packageName.replace('.', '/');
        List<String> names = new ArrayList<>();
        try {
            Enumeration<URL> roots = loader.getResources(dir);
            for (URL url : Collections.list(roots)) {
                if ("file".equals(url.getProtocol())) {
                    Path base = Paths.get(url.toURI());
                    try (Stream<Path> files = Files.walk(base)) {
                        files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                            String rel = base.relativize(p).toString().replace(java.io.File.separatorChar, '/');
                            names.add(dir + "/" + rel);
                        });
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarURLConnection con = (JarURLConnection) url.openConnection();
                    try (JarFile jar = con.getJarFile()) {
                        for (JarEntry e : Collections.list(jar.entries())) {
                            if (e.getName().startsWith(dir + "/") && e.getName().endsWith(".class")) {
                                names.add(e.getName());
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        List<Class<?>> out = new ArrayList<>();
        Collections.sort(names);
        for (String n : names) {
            String cn = n.substring(0, n.length() - ".class".length()).replace('/', '.');
            if (cn.endsWith("package-info") || cn.endsWith("module-info")) {
                continue;
            }
            try {
                out.add(Class.forName(cn, false, loader));
            } catch (ClassNotFoundException | LinkageError e) {
                // a class that cannot be loaded cannot be a subscriber either
            }
        }
        return out;
    }
}
