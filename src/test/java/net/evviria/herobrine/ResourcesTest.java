/*
 * Checks the mod's resources against its source and against a running game. The first test joins
 * every .java file under src/main/java into one string and pulls out quoted translation keys and
 * award names with regular expressions. Each key must be in en_us.json, and each award name, plus
 * two added by hand, must have an advancement JSON. The second test starts a session and checks
 * that a recipe, a dimension and an advancement message come through.
 */
package net.evviria.herobrine;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.client.main.Main;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResourcesTest {
    /**
     * This is a relative path, so the tests expect the working directory to be the project root.
     */
    private static final Path RES = Path.of("src/main/resources");

    private static String code() throws IOException {
        StringBuilder all = new StringBuilder();
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            // Casting files::iterator to Iterable lets a for-each loop read each .java file in
            // turn. The texts are appended with no separator, and try-with-resources closes the
            // walk stream.
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) all.append(Files.readString(p));
        }
        return all.toString();
    }

    /**
     * Collects capture group 1 of every match into a TreeSet, so duplicates collapse and the names
     * come out sorted. Text with no match gives an empty set.
     */
    private static Set<String> found(String text, String regex) {
        Set<String> out = new TreeSet<>();
        Matcher m = Pattern.compile(regex).matcher(text);
        while (m.find()) out.add(m.group(1));
        return out;
    }

    @Test
    void everyKeyAndAwardTheCodeNamesHasItsFile() throws IOException {
        String code = code();
        JsonObject lang = JsonParser.parseString(Files.readString(RES.resolve("assets/herobrine_recrafted/lang/en_us.json"))).getAsJsonObject();
        List<String> missing = new ArrayList<>();
        // Matches a quoted string of the form prefix.herobrine_recrafted.rest, where rest must not
        // end in a dot. The lookahead skips a string followed by +: in
        // "chat.herobrine_recrafted.line" + i the key is built at run time, so it is not looked
        // up.
        for (String key : found(code, "\"([a-z_]+\\.herobrine_recrafted\\.[a-z0-9_.]*[a-z0-9_])\"(?!\\s*\\+)"))
            if (!lang.has(key)) missing.add(key);
        // Captures only a string literal passed as award's second argument. An award call whose
        // name is a variable or an expression is not found here.
        Set<String> awards = found(code, "award\\(\\s*\\w+\\s*,\\s*\"([a-z_]+)\"\\s*\\)");
        // The two names added by hand need advancement files as well. Because awards is a set, a
        // name also found in the code still counts once.
        awards.addAll(List.of("herobrine_mercy", "herobrine_farewell"));
        for (String a : awards)
            if (!Files.exists(RES.resolve("data/herobrine_recrafted/advancements/" + a + ".json"))) missing.add(a + ".json");
        // Comparing against an empty list makes one failure report every missing key and file
        // together.
        assertEquals(List.of(), missing);
        // The 30 includes the two names added by hand and counts distinct names only.
        assertEquals(30, awards.size());
    }

    @Test
    void theGameReadsTheModsData(@TempDir Path dir) {
        Main.Session s = Play.start(dir);
        s.run("/give @s herobrine_recrafted:code_fragment 3");
        // Three code fragments are refused and a fourth makes the craft succeed, so the recipe
        // takes four.
        assertTrue(s.run("craft removed_eye").contains("Missing ingredients"));
        s.run("/give @s herobrine_recrafted:code_fragment 1");
        assertTrue(s.run("craft removed_eye").contains("Crafted 1 [Removed Eye]"));
        // The server must hold a level under a key built from the arena id.
        assertNotNull(s.server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, HerobrineMod.id("arena"))));
        HerobrineMod.award(s.player, "herobrine_sighting");
        String seen = s.drain();
        assertTrue(seen.contains("Dev has made the advancement"), seen);
        // If the advancement's key text appears in the output, its title was not translated.
        assertFalse(seen.contains("advancements.herobrine_recrafted"), seen);
        s.stop();
    }
}
