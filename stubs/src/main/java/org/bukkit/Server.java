// Stand-in of the Minecraft server and its Bukkit Server type: the members the plugins call, and a
// console main that loads plugin jars and hands typed chat lines to them.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, Player> players = new LinkedHashMap<String, Player>();

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Bukkit's Server has no join method; in this stub a player is known only once added here,
     * keyed by name, so a second player with that name replaces the first.
     */
    public void join(Player player) {
        players.put(player.getName(), player);
    }

    /**
     * Only players added through join receive the message, in join order.
     */
    public void broadcastMessage(String message) {
        for (Player player : players.values()) player.sendMessage(message);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
        for (String path : args) {
            File jar = new File(path).getAbsoluteFile();
            URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader());
            PluginDescriptionFile desc = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
            JavaPlugin plugin = (JavaPlugin) loader.loadClass(desc.getMain())
                    .getConstructor(PluginLoader.class, Server.class, PluginDescriptionFile.class, File.class, File.class, ClassLoader.class)
                    .newInstance(null, server, desc, jar.getParentFile(), jar, loader);
            plugin.onEnable();
            plugins.add(plugin);
        }

        List<String> ops = Arrays.asList(System.getProperty("ops", "").split(","));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;) {
            String[] words = line.trim().split(" ", 2);
            if (words.length < 2) continue;
            Player player = server.players.get(words[0]);
            if (player == null) server.join(player = new Player(words[0], ops.contains(words[0])));
            if (!words[1].startsWith("/")) continue;
            PlayerChatEvent event = new PlayerChatEvent(player, words[1]);
            server.getPluginManager().callEvent(event);
            if (!event.isCancelled()) player.sendMessage("Unknown command");
        }
        for (JavaPlugin plugin : plugins) plugin.onDisable();
    }
}
