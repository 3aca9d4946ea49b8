package org.dalnonix.net;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

// The stand-in proxy started as the README's start does, in a new folder under target/it with the
// built jar in plugins/: the players' lines are typed in, what the players receive is read out.
class StandIn {

    final Path dir;
    private OutputStream in;
    private BufferedReader out;
    private final List<String> lines = new ArrayList<>();

    StandIn() throws IOException {
        // Each proxy gets a fresh folder, so it starts with no config file and no players.
        dir = Files.createTempDirectory(Paths.get(""), "proxy");
        Files.createDirectories(dir.resolve("plugins/DalnoNix"));
        // The system property jar must name the built plugin jar.
        Files.copy(Paths.get(System.getProperty("jar")), dir.resolve("plugins/GalaxyParty.jar"));
    }

    StandIn disable(String server) throws IOException {
        // Overwrites the whole config with one disabled server. The plugin reads it at start or on
        // /party reload.
        Files.write(dir.resolve("plugins/DalnoNix/config.yml"), ("Options:\n  Servers_Disabled:\n  - " + server + "\n").getBytes(StandardCharsets.UTF_8));
        return this;
    }

    StandIn start(String... properties) throws IOException {
        List<String> command = new ArrayList<>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        for (String property : properties) {
            command.add("-D" + property);
        }
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add("net.md_5.bungee.BungeeCord");
        // stderr goes to a file so an unread pipe cannot fill up and block the proxy.
        Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectError(dir.resolve("log").toFile()).start();
        in = process.getOutputStream();
        out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        return this;
    }

    StandIn type(String... chat) throws IOException {
        in.write((String.join("\n", chat) + "\n").getBytes(StandardCharsets.UTF_8));
        in.flush();
        return this;
    }

    // what the players have received up to the given line, or to the end once the typing is closed
    List<String> read(String last) throws IOException {
        // Blocks until that line arrives or input ends, so a line that never comes hangs while the
        // typing is open. lines keeps growing across calls.
        for (String line; (line = out.readLine()) != null; ) {
            lines.add(line);
            if (line.equals(last)) {
                break;
            }
        }
        return lines;
    }

    List<String> stop() throws IOException {
        // Closing stdin ends the proxy's read loop. read(null) never matches, so it reads to the
        // end.
        in.close();
        return read(null);
    }

    static List<String> run(String... chat) throws IOException {
        return new StandIn().start().type(chat).stop();
    }

    // the lines that make a party: the leader invites each member, who accepts
    static String party(String leader, String... members) {
        List<String> chat = new ArrayList<>();
        for (String member : members) {
            // The member types first to come online before the invite.
            chat.add(member + " /party list\n" + leader + " /party invite " + member + "\n" + member + " /party accept " + leader);
        }
        return String.join("\n", chat);
    }

    static void has(List<String> out, String... expected) {
        for (String line : expected) {
            // Checks presence only, not order or count.
            assertTrue(line + " not in " + out, out.contains(line));
        }
    }
}
