// Stand-in of Bukkit's Player: a name, an op flag, and messages printed on the console.
package org.bukkit.entity;

public class Player {
    private final String name;
    private final boolean op;

    public Player(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    /**
     * Prints to the console, unlike Bukkit, which sends to the player.
     */
    public void sendMessage(String message) {
        System.out.println("[to " + name + "] " + message);
    }
}
