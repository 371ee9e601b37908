// Stand-in for the game API.
package org.bukkit.block.data;

public interface BlockData {
}
