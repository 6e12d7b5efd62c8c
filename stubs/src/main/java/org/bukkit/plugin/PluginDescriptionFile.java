// Stand-in of Bukkit's PluginDescriptionFile: the "key: value" lines of a plugin's plugin.yml.
package org.bukkit.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PluginDescriptionFile {
    private final Properties yml = new Properties();

    public PluginDescriptionFile(InputStream pluginYml) throws IOException {
        // Read as Java properties, unlike Bukkit, which parses YAML.
        yml.load(pluginYml);
    }

    public String getMain() {
        return yml.getProperty("main");
    }

    public String getVersion() {
        return yml.getProperty("version");
    }
}
