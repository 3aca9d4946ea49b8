/*
 * Stand-in for the BungeeCord proxy, which no registry serves: no network, servers or clients.
 * It loads plugins/ through the API's real PluginManager and reads "<player> <chat line>" lines
 * from standard input (see README.md); each message a player gets is printed as "[<player>] <text>".
 * A player has the permissions that the system property perms.<player> lists, comma-separated.
 */
package net.md_5.bungee;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.ServerSwitchEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class BungeeCord extends ProxyServer {

    private final Logger logger = Logger.getLogger("BungeeCord");
    private final PluginManager pluginManager = new PluginManager(this);
    private final Map<String, ProxiedPlayer> players = new HashMap<>();

    public static BungeeCord getInstance() {
        return (BungeeCord) ProxyServer.getInstance();
    }

    public static void main(String[] args) throws IOException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        BungeeCord proxy = new BungeeCord();
        ProxyServer.setInstance(proxy);
        File plugins = new File("plugins");
        plugins.mkdir();
        proxy.pluginManager.detectPlugins(plugins);
        proxy.pluginManager.loadPlugins();
        proxy.pluginManager.enablePlugins();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split(" ", 2);
            ProxiedPlayer player = proxy.players.computeIfAbsent(words[0], proxy::join);
            String chat = words.length > 1 ? words[1] : "";
            if (chat.startsWith("/server ")) {
                player.connect(server(chat.substring(8).trim()));
            } else if (chat.startsWith("/")) {
                proxy.pluginManager.dispatchCommand(player, chat.substring(1));
            }
        }
    }

    private ProxiedPlayer join(String name) {
        // Every player starts on a server named lobby, where BungeeCord would choose one through
        // its configuration and reconnect handler.
        ServerInfo[] server = {server("lobby")};
        return (ProxiedPlayer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ProxiedPlayer.class}, (self, method, args) -> {
            switch (method.getName()) {
                case "getName":
                case "toString":
                    return name;
                case "equals":
                    return self == args[0];
                case "hashCode":
                    return System.identityHashCode(self);
                case "hasPermission":
                    return Arrays.asList(System.getProperty("perms." + name, "").split(",")).contains(args[0]);
                case "sendMessage":
                    System.out.println("[" + name + "] " + (args[0] instanceof String ? args[0] : text((BaseComponent[]) args[0])));
                    return null;
                case "getServer":
                    return answer(Server.class, "getInfo", server[0]);
                // BungeeCord connects asynchronously and fires ServerSwitchEvent only after the
                // new server accepts the player; this switches at once and fires the event inside
                // connect.
                case "connect":
                    ServerInfo from = server[0];
                    server[0] = (ServerInfo) args[0];
                    pluginManager.callEvent(new ServerSwitchEvent((ProxiedPlayer) self, from));
                    return null;
                default:
                    throw no();
            }
        });
    }

    private static String text(BaseComponent[] parts) {
        StringBuilder text = new StringBuilder();
        for (BaseComponent part : parts) {
            text.append(part.toPlainText());
            if (part.getClickEvent() != null) {
                text.append(" (").append(part.getClickEvent().getValue()).append(")");
            }
        }
        return text.toString();
    }

    private static ServerInfo server(String name) {
        return answer(ServerInfo.class, "getName", name);
    }

    // An object of the given interface that answers one method with the value, and no other.
    private static <T> T answer(Class<T> type, String method, Object value) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, m, args) -> {
            if (m.getName().equals(method)) {
                return value;
            }
            throw no();
        }));
    }

    private static UnsupportedOperationException no() {
        return new UnsupportedOperationException("not in the stand-in proxy");
    }

    public Logger getLogger() { return logger; }
    public ProxiedPlayer getPlayer(String name) { return players.get(name); }
    public PluginManager getPluginManager() { return pluginManager; }
    /**
     * Always empty here, while BungeeCord returns the disabled commands from its config.yml.
     */
    public Collection<String> getDisabledCommands() { return Collections.emptyList(); }
    /**
     * Only isLogCommands answers, always with false; every other ProxyConfig method throws.
     */
    public ProxyConfig getConfig() { return answer(ProxyConfig.class, "isLogCommands", false); }

    public String getName() { throw no(); }
    public String getVersion() { throw no(); }
    public String getTranslation(String name, Object... args) { throw no(); }
    /**
     * Throws here, while BungeeCord returns the online players.
     */
    public Collection<ProxiedPlayer> getPlayers() { throw no(); }
    public ProxiedPlayer getPlayer(UUID uuid) { throw no(); }
    public Map<String, ServerInfo> getServers() { throw no(); }
    public ServerInfo getServerInfo(String name) { throw no(); }
    public ConfigurationAdapter getConfigurationAdapter() { throw no(); }
    public void setConfigurationAdapter(ConfigurationAdapter adapter) { throw no(); }
    public ReconnectHandler getReconnectHandler() { throw no(); }
    public void setReconnectHandler(ReconnectHandler handler) { throw no(); }
    public void stop() { throw no(); }
    public void stop(String reason) { throw no(); }
    public void registerChannel(String channel) { throw no(); }
    public void unregisterChannel(String channel) { throw no(); }
    public Collection<String> getChannels() { throw no(); }
    public String getGameVersion() { throw no(); }
    public int getProtocolVersion() { throw no(); }
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { throw no(); }
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { throw no(); }
    public CommandSender getConsole() { throw no(); }
    public File getPluginsFolder() { throw no(); }
    public TaskScheduler getScheduler() { throw no(); }
    public int getOnlineCount() { throw no(); }
    public void broadcast(String message) { throw no(); }
    public void broadcast(BaseComponent... message) { throw no(); }
    public void broadcast(BaseComponent message) { throw no(); }
    public Collection<ProxiedPlayer> matchPlayer(String name) { throw no(); }
    public Title createTitle() { throw no(); }
}
