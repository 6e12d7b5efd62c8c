/*
 * Bukkit plugin that reports time elapsed since the plugin object was created, measured from
 * serverStart, which is set when it is constructed. On enable it registers an inner listener for
 * player commands. /uptime replies to the sender; /sayuptime broadcasts to everyone, for operators
 * only. Both use GetUptimeString.
 */
package com.elbenix.diddiz.Uptime;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Uptime extends JavaPlugin {
	
    // Player listener
    private UptimePlayerListener uptimePlayerListener = new UptimePlayerListener();
    
    // Log Server Start
    private long serverStart = System.currentTimeMillis();
    
	public Uptime(PluginLoader pluginLoader, Server instance, PluginDescriptionFile desc, File folder, File plugin, ClassLoader cLoader) {
        super(pluginLoader, instance, desc, folder, plugin, cLoader);
    }
    
	public void onEnable() {
		PluginManager pm = getServer().getPluginManager();
        
        pm.registerEvent(Event.Type.PLAYER_COMMAND, this.uptimePlayerListener, Event.Priority.Normal, this);
    	
		Logger logger = Logger.getLogger("Minecraft");
		logger.info("Uptime v" + this.getDescription().getVersion() + " by SampleAuthor enabled");
	}
	
	public void onDisable() {
		Logger logger = Logger.getLogger("Minecraft");
		logger.info("Uptime disabled");
    }

	class UptimePlayerListener extends PlayerListener {

        public void onPlayerCommand(PlayerChatEvent event) {
	    	// Commands already cancelled are left alone and get no reply.
	    	if (event.isCancelled()) return;
	    	
	    	if (event.getMessage().equalsIgnoreCase("/uptime")) {
	    		event.getPlayer().sendMessage(GetUptimeString());
	    		event.setCancelled(true);
	    	} else if (event.getMessage().equalsIgnoreCase("/sayuptime") && event.getPlayer().isOp()) {
	    		getServer().broadcastMessage("§d[Server] " + GetUptimeString());
	    		event.setCancelled(true);
	    	}
        }
    }

	private String GetUptimeString() {
		// Example: diff 90061000 ms gives 1d 1h 1m 1s. Each unit is its whole count, modulo the
		// next larger unit.
		final long diff = System.currentTimeMillis() - this.serverStart;
		final int days = (int)(diff/86400000);
		final int hours = (int)(diff/3600000 % 24);
		final int minutes = (int)(diff/60000 % 60);
		final int seconds = (int)(diff/1000 % 60);
		return "Uptime: " + days + "d " + hours + "h " + minutes + "m " + seconds +"s";
	}
}
