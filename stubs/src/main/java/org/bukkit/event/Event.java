// Stand-in of Bukkit's Event: the event type and priority that the plugins register with.
package org.bukkit.event;

public class Event {
    public enum Type { PLAYER_COMMAND }

    /**
     * Only Normal here; Bukkit has more priorities.
     */
    public enum Priority { Normal }
}
