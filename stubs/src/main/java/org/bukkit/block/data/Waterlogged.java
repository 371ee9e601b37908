// Stand-in for the game API.
package org.bukkit.block.data;

/**
 * A class here; Bukkit's Waterlogged is an interface.
 */
public class Waterlogged implements BlockData {
    private boolean waterlogged;

    public Waterlogged(boolean waterlogged) {
        this.waterlogged = waterlogged;
    }

    public boolean isWaterlogged() {
        return waterlogged;
    }

    public void setWaterlogged(boolean waterlogged) {
        this.waterlogged = waterlogged;
    }
}
