// Stand-in for the game API. Slabs, sea pickles and corals set in water are waterlogged.
package org.bukkit.block;

import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Waterlogged;

public class Block {
    private static final Set<Material> WATERLOGGABLE = EnumSet.of(Material.OAK_SLAB, Material.SEA_PICKLE,
        Material.TUBE_CORAL, Material.TUBE_CORAL_FAN, Material.TUBE_CORAL_WALL_FAN);

    private final Location location;
    private Material type;
    private boolean waterlogged;

    public Block(Location location, Material type) {
        this.location = location;
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type, boolean applyPhysics) {
        waterlogged = this.type == Material.WATER && WATERLOGGABLE.contains(type);
        this.type = type;
    }

    public Block getRelative(BlockFace face) {
        return location.getWorld().getBlockAt(
            location.getBlockX() + face.x, location.getBlockY() + face.y, location.getBlockZ() + face.z);
    }

    public Location getLocation() {
        return location;
    }

    public BlockData getBlockData() {
        return WATERLOGGABLE.contains(type) ? new Waterlogged(waterlogged) : new BlockData() { };
    }

    /**
     * Only the waterlogged flag is taken and the type is kept, whereas Bukkit's setBlockData
     * replaces the whole state, material included; applyPhysics is ignored in both setters here.
     */
    public void setBlockData(BlockData data, boolean applyPhysics) {
        if (data instanceof Waterlogged written) {
            waterlogged = written.isWaterlogged();
        }
    }
}
