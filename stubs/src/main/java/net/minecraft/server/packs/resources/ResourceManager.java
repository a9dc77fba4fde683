// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManager (host class; not the real game).
package net.minecraft.server.packs.resources;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

/** The server's data packs: every data/<namespace>/... file on the classpath (the mod's resources). */
public class ResourceManager {
    public static final ResourceManager DATA = new ResourceManager("data");
    private final String root;

    public ResourceManager(String root) {
        this.root = root;
    }

    /** The JSON files under data/<namespace>/<folder>/, by id <namespace>:<path without .json>. */
    public Map<ResourceLocation, JsonObject> listJson(String folder) {
        Map<ResourceLocation, JsonObject> out = new LinkedHashMap<>();
        try {
            // Only folders and jars on the classpath named by root are read, unlike the game's
            // resource manager, which also reads the packs in the world's datapacks folder.
            Enumeration<URL> roots = ResourceManager.class.getClassLoader().getResources(root);
            while (roots.hasMoreElements()) scan(roots.nextElement(), folder, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    private void scan(URL url, String folder, Map<ResourceLocation, JsonObject> out) throws IOException {
        if ("file".equals(url.getProtocol())) {
            Path base;
            try {
                base = Paths.get(url.toURI());
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
            try (Stream<Path> files = Files.walk(base)) {
                for (Path p : (Iterable<Path>) files::iterator) {
                    if (Files.isRegularFile(p)) add(base.relativize(p).toString().replace('\\', '/'), folder, Files.newInputStream(p), out);
                }
            }
        } else if ("jar".equals(url.getProtocol())) {
            JarURLConnection c = (JarURLConnection) url.openConnection();
            c.setUseCaches(false);
            try (JarFile jar = c.getJarFile()) {
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    JarEntry e = entries.nextElement();
                    if (!e.isDirectory() && e.getName().startsWith(root + "/")) {
                        add(e.getName().substring(root.length() + 1), folder, jar.getInputStream(e), out);
                    }
                }
            }
        }
    }

    // rel is "<namespace>/<folder>/<path>.json"
    private static void add(String rel, String folder, InputStream in, Map<ResourceLocation, JsonObject> out) throws IOException {
        try (in) {
            int slash = rel.indexOf('/');
            if (slash < 0 || !rel.endsWith(".json")) return;
            String rest = rel.substring(slash + 1);
            if (!rest.startsWith(folder + "/")) return;
            String path = rest.substring(folder.length() + 1, rest.length() - ".json".length());
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            // When two classpath roots hold the same id, the first one scanned is kept, unlike the
            // game, where the file from the higher-priority pack replaces the lower one.
            out.putIfAbsent(new ResourceLocation(rel.substring(0, slash), path), json);
        }
    }
}
