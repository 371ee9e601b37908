// Stand-in for the game API: a flat ocean, water below y 63 and air above.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
    private final Map<Location, Block> blocks = new HashMap<>();

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(new Location(this, x, y, z),
            location -> new Block(location, y < 63 ? Material.WATER : Material.AIR));
    }
}
