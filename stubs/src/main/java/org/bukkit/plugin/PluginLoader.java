// Stand-in of Bukkit's PluginLoader: a type only, handed to a plugin's constructor.
package org.bukkit.plugin;

public interface PluginLoader {
}
