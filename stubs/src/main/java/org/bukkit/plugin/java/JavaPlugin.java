// Stand-in of Bukkit's JavaPlugin: made by the server with six arguments, of which the plugins use
// the server and the description.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;

public abstract class JavaPlugin {
    private final Server server;
    private final PluginDescriptionFile description;

    /**
     * Keeps only server and description; Bukkit keeps all six.
     */
    public JavaPlugin(PluginLoader pluginLoader, Server instance, PluginDescriptionFile desc, File folder, File plugin, ClassLoader cLoader) {
        this.server = instance;
        this.description = desc;
    }

    public Server getServer() {
        return server;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public abstract void onEnable();

    public abstract void onDisable();
}
