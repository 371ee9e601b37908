// Stand-in for the game API.
package org.bukkit;

import java.util.Set;

/**
 * One material per tag here; Bukkit's tags list every coral type.
 */
public enum Tag {
    CORALS(Material.TUBE_CORAL_FAN),
    WALL_CORALS(Material.TUBE_CORAL_WALL_FAN),
    CORAL_PLANTS(Material.TUBE_CORAL);

    private final Set<Material> materials;

    Tag(Material... materials) {
        this.materials = Set.of(materials);
    }

    public boolean isTagged(Material material) {
        return materials.contains(material);
    }
}
