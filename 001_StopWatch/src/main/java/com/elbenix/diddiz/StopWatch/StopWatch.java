/*
 * A Bukkit plugin that gives each player up to six named stopwatches, driven by "/sw" chat
 * commands. onEnable registers the inner listener for command events. The listener fetches or
 * creates the caller's Session through GetSession. It then finds a StopWatchData in that session's
 * list by case-insensitive name, starts, stops or reads it, and formats the elapsed milliseconds
 * with GetTimeString. Sessions are kept only in an in-memory list and are matched by player name,
 * ignoring case.
 */
package com.elbenix.diddiz.StopWatch;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StopWatch extends JavaPlugin {
    private StopWatchPlayerListener stopWatchPlayerListener = new StopWatchPlayerListener();

    /**
     * Holds one entry per distinct player name. Nothing in this class removes entries, so the list
     * grows with each new player who uses /sw.
     */
    private ArrayList<Session> sessions = new ArrayList<Session> ();

    public StopWatch(PluginLoader pluginLoader, Server instance, PluginDescriptionFile desc, File folder, File plugin, ClassLoader cLoader) {
        super(pluginLoader, instance, desc, folder, plugin, cLoader);
    }

    public void onEnable() {
    	PluginManager pm = getServer().getPluginManager();
    	pm.registerEvent(Event.Type.PLAYER_COMMAND, stopWatchPlayerListener, Event.Priority.Normal, this);

        Logger logger = Logger.getLogger("Minecraft");
        logger.info("StopWatch v" + getDescription().getVersion() + " by PluginAuthor enabled");
    }

    public void onDisable() {
        Logger logger = Logger.getLogger("Minecraft");
        logger.info("StopWatch disabled");
    }

    class StopWatchPlayerListener extends PlayerListener {
		@Override
		public void onPlayerCommand(PlayerChatEvent event){
			String[] split = event.getMessage().split(" ");

			// Only messages whose first word is /sw, in any case, are handled here. All other
			// messages are left untouched and are not cancelled.
			if(split[0].equalsIgnoreCase("/sw")){
				Player player = event.getPlayer();
				// The session is fetched, and created if needed, even for a bare "/sw" with no
				// argument.
				Session session = GetSession(player);
				if(split.length == 1){
					player.sendMessage("§cNo argument. Type /sw help for help");
				} else {
					if(split[1].equalsIgnoreCase("start")){
						String name;
						// The name defaults to "default". Words after the third are ignored, so a
						// name cannot contain spaces.
						if(split.length >= 3) name = split[2];
						else name = "default";

						// indexOf relies on StopWatchData.equals, so a name-only probe finds an
						// existing watch regardless of case; for example, "Lap" matches "lap".
						int idx = session.stopWatches.indexOf(new StopWatchData(name));
						if(idx == -1){
							// The cap of six is checked only when a new watch is created.
							// Restarting an existing watch does not count against it.
							if(session.stopWatches.size() < 6){
								session.stopWatches.add(new StopWatchData(name, true));
								player.sendMessage("§aStopwatch " + name + " started");
							} else {
								player.sendMessage("§cYou can only have 6 stopwatches");
							}
						} else {
							if(!session.stopWatches.get(idx).IsRunning()){
								// Start resets both start and stop, so a restart counts from zero
								// rather than resuming the earlier time.
								session.stopWatches.get(idx).Start();
								player.sendMessage("§aStopwatch " + name + " restarted");
							} else {
								player.sendMessage("§cStopwatch " + name + " is alredy started");
							}
						}
					} else if(split[1].equalsIgnoreCase("stop")){
						String name;
						if(split.length >= 3) name = split[2];
						else name = "default";

						int idx = session.stopWatches.indexOf(new StopWatchData(name));
						if(idx != -1){
							if(session.stopWatches.get(idx).IsRunning()){
								session.stopWatches.get(idx).Stop();
								player.sendMessage("§aStopwatch " + name + " stopped");
								// After Stop, GetDiff returns the frozen span from start to stop.
								player.sendMessage(GetTimeString(session.stopWatches.get(idx).GetDiff()));
							} else {
								player.sendMessage("§cStopwatch " + name + " is alredy stopped");
							}
						} else {
							player.sendMessage("§cStopwatch " + name + " is not started");
						}
					} else if(split[1].equalsIgnoreCase("read")){
						String name;
						if(split.length >= 3) name = split[2];
						else name = "default";

						int idx = session.stopWatches.indexOf(new StopWatchData(name));
						if(idx != -1){
							if(session.stopWatches.get(idx).IsRunning()){
								player.sendMessage("§dStopwatch " + name + " is still running");
								player.sendMessage(GetTimeString(session.stopWatches.get(idx).GetDiff()));
							} else {
								player.sendMessage(GetTimeString(session.stopWatches.get(idx).GetDiff()));
							}
						} else {
							player.sendMessage("§cStopwatch " + name + " is not started");
						}
					} else if(split[1].equalsIgnoreCase("list")){
						player.sendMessage("Stopwatch list:");
						for(StopWatchData sw:session.stopWatches){
							if(sw.IsRunning())
								player.sendMessage(sw.name + ": " + GetTimeString(sw.GetDiff()) + " (running)");
							else
								player.sendMessage(sw.name + ": " + GetTimeString(sw.GetDiff()) + " (stopped)");
						}
					} else if(split[1].equalsIgnoreCase("help")){
						player.sendMessage("§dStopWatch Commands:");
						player.sendMessage("§d/sw start [name] //Starts a stopwatch");
						player.sendMessage("§d/sw stop [name] //Stops a stopwatch");
						player.sendMessage("§d/sw read [name] //Reads the time from a stopwatch");
						player.sendMessage("§d/sw list //Lists all stopwatches");
					} else {
						player.sendMessage("§cWrong argument. Type /sw help for help");
					}
				}

				// Every /sw message is cancelled, whichever branch ran, including the error
				// replies.
				event.setCancelled(true);
			}
		}
	}

	private class Session{
		public String user;
		public ArrayList <StopWatchData> stopWatches;

		public Session(Player player){
			stopWatches = new ArrayList<StopWatchData> ();
			this.user = player.getName();
		}

		@Override
		public boolean equals(Object obj)
		{
			if(obj == null) return false;
			// Names are compared ignoring case, so "Steve" and "steve" share one session.
			if(!user.equalsIgnoreCase(((Session)obj).user)) return false;
			return true;
		}
	}
	
	class StopWatchData{
		/**
		 * A stop value of 0 marks the watch as running. Start sets stop back to 0, and Stop sets
		 * it to the current time.
		 */
		long start;
		long stop;
		
		String name;
		
		/**
		 * This constructor serves as the lookup probe. It leaves start and stop at 0, so on its
		 * own it would report running.
		 */
		StopWatchData(String name){
			this.name = name;
		}
		StopWatchData(String name, boolean autostart){
			this.name = name;
			if(autostart) Start();
		}
		boolean IsRunning(){
			if(stop == 0) return true;
			return false;
		}
		long GetDiff(){
			// While the watch runs, elapsed time is measured up to the current clock reading.
			if(stop == 0) return (System.currentTimeMillis() - start);
			return (stop - start);
		}
		void Start(){
			start = System.currentTimeMillis();
			stop = 0;
		}
		void Stop(){
			stop = System.currentTimeMillis();
		}
		
		@Override
		public boolean equals(Object obj)
		{
			if(obj == null) return false;
			if(!name.equalsIgnoreCase(((StopWatchData)obj).name)) return false;
			return true;
		}
	}

    private Session GetSession(Player player){
		// The lookup uses a probe Session. On a miss, it adds a new Session and recurses; the
		// second call finds that entry because equals matches on the same name.
		int idx = sessions.indexOf(new Session(player));
		if(idx != -1){
			return sessions.get(idx);
		}else{
			sessions.add(new Session(player));
			return GetSession(player);
		}
	}

    /**
     * Milliseconds are truncated. For example, 90061000 gives "1d 1h 1m 1s" and 3605000 gives "1h
     * 0m 5s". Leading zero units are dropped, but once a larger unit is printed, each smaller unit
     * is shown even when it is zero.
     */
    private String GetTimeString(long in){
    	int days = (int)(in / 86400000);
    	int hours = (int)(in / 3600000 % 24);
    	int minutes = (int)(in / 60000 % 60);
    	int seconds = (int)(in / 1000 % 60);

    	String out = "";
    	if(days > 0) out += days+"d ";
    	if(hours > 0|| out.length() > 0) out += hours+"h ";
    	if(minutes > 0 || out.length() > 0) out += minutes+"m ";
    	out += seconds+"s";

    	return out;
    }

}
