package net.evviria.herobrine;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

/** Starts the example world for a test, with the config file's lines the test gives (TOML). */
public final class Play {
    private Play() {}

    public static Main.Session start(Path dir, String... config) {
        try {
            Files.createDirectories(dir.resolve("config"));
            if (config.length > 0)
                Files.writeString(dir.resolve("config/herobrine_recrafted-common.toml"), String.join("\n", config) + "\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Main.Session.start(dir);
    }
}
