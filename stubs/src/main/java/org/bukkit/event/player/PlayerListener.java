// Stand-in of Bukkit's PlayerListener: plugins override the events they handle.
package org.bukkit.event.player;

public class PlayerListener {
    public void onPlayerCommand(PlayerChatEvent event) {
    }
}
