// Stand-in for the game API.
package org.bukkit.event;

public enum EventPriority {
    MONITOR
}
