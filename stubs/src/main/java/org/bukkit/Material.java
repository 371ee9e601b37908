// Stand-in for the game API.
package org.bukkit;

public enum Material {
    AIR, WATER, SPONGE, WET_SPONGE, KELP, KELP_PLANT, SEAGRASS, TALL_SEAGRASS, SEA_PICKLE,
    TUBE_CORAL, TUBE_CORAL_FAN, TUBE_CORAL_WALL_FAN, OAK_SLAB
}
