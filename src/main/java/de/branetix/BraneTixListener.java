/*
 * Drains water around a sponge that a permitted player has just placed, with a reach that grows
 * with the number of sponges touching it. The place handler only filters and schedules; the
 * scheduled task checks the block again, walks the connected sponges breadth-first up to a
 * configured cap, turns that count into a radius through the settings, and clears each block in a
 * cube or sphere around the placed sponge. Settings are fetched from the plugin on each drain, so
 * the listener itself holds no mutable state.
 */
package de.branetix;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Tag;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

public class BraneTixListener implements Listener {
    /**
     * Only the six face-adjacent directions, so sponges touching just at an edge or corner do not
     * count as one cluster.
     */
    private static final BlockFace[] NEIGHBORS = {
        BlockFace.NORTH,
        BlockFace.EAST,
        BlockFace.SOUTH,
        BlockFace.WEST,
        BlockFace.UP,
        BlockFace.DOWN
    };

    private final BraneTixPlugin plugin;

    public BraneTixListener(BraneTixPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * MONITOR with ignoreCancelled runs after the other handlers and skips placements that any of
     * them cancelled, so draining only follows placements that stand.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        Block placed = event.getBlockPlaced();
        if (!isSponge(placed.getType())) {
            return;
        }

        Player player = event.getPlayer();
        if (!player.hasPermission("branetix.use")) {
            return;
        }

        // Drain on a later tick, after the placement has been applied
        plugin.getServer().getScheduler().runTask(plugin, () -> drainAroundCluster(placed, player));
    }

    /**
     * Only the placed sponge is used as the centre; the rest of the cluster only widens the
     * radius, not the area's position.
     */
    private void drainAroundCluster(Block placed, Player player) {
        // The sponge may have been removed before the task ran
        if (!isSponge(placed.getType())) {
            return;
        }

        // Read when the task runs, so a reload between placement and drain already applies to this
        // drain.
        BraneTixPlugin.BraneTixSettings settings = plugin.getSettings();
        Set<Location> cluster = findCluster(placed, settings.maxClusterSize());
        int radius = settings.radiusForClusterSize(cluster.size());
        int drained = drainWater(placed.getLocation(), radius, settings);

        if (settings.messagesEnabled() && drained > 0) {
            player.sendMessage(ChatColor.AQUA + "[BraneTix] " + ChatColor.GRAY
                + cluster.size() + " sponge(s), radius " + ChatColor.YELLOW + radius
                + ChatColor.GRAY + ", drained " + ChatColor.YELLOW + drained + ChatColor.GRAY + " block(s).");
        }
    }

    /**
     * Breadth-first search from the origin over same-face sponge neighbours; the returned set
     * always holds the origin, so its size is at least 1 and at most maxClusterSize.
     */
    private Set<Location> findCluster(Block origin, int maxClusterSize) {
        Set<Location> visited = new HashSet<>();
        Queue<Block> queue = new ArrayDeque<>();
        visited.add(origin.getLocation());
        queue.add(origin);

        // Checked both here and inside the face loop so the set never grows past the cap; with a
        // cap of 1 the loop does not run and only the origin is returned.
        while (!queue.isEmpty() && visited.size() < maxClusterSize) {
            Block current = queue.remove();
            for (BlockFace face : NEIGHBORS) {
                if (visited.size() >= maxClusterSize) {
                    break;
                }
                Block neighbor = current.getRelative(face);
                Location location = neighbor.getLocation();
                if (visited.contains(location) || !isSponge(neighbor.getType())) {
                    continue;
                }

                visited.add(location);
                queue.add(neighbor);
            }
        }

        return visited;
    }

    /**
     * Visits every block of the cube of side 2r+1 around the centre, so radius 7 checks 15 × 15 ×
     * 15 = 3375 positions, and returns how many of them drainBlock changed.
     */
    private int drainWater(Location center, int radius, BraneTixPlugin.BraneTixSettings settings) {
        int changed = 0;
        int centerX = center.getBlockX();
        int centerY = center.getBlockY();
        int centerZ = center.getBlockZ();
        int radiusSquared = radius * radius;

        for (int x = centerX - radius; x <= centerX + radius; x++) {
            for (int y = centerY - radius; y <= centerY + radius; y++) {
                for (int z = centerZ - radius; z <= centerZ + radius; z++) {
                    // With radius 2, offset (2, 1, 0) has squared distance 5 > 4 and is skipped in
                    // spherical mode but drained in cube mode.
                    if (settings.spherical() && squaredDistance(centerX, centerY, centerZ, x, y, z) > radiusSquared) {
                        continue;
                    }

                    Block block = center.getWorld().getBlockAt(x, y, z);
                    if (drainBlock(block, settings)) {
                        changed++;
                    }
                }
            }
        }

        return changed;
    }

    /**
     * Checks run in order, so a block changes in at most one way and counts once; the sponge at
     * the centre matches none of them.
     */
    private boolean drainBlock(Block block, BraneTixPlugin.BraneTixSettings settings) {
        Material material = block.getType();
        if (material == Material.WATER) {
            // The false argument turns off physics updates, so neighbouring water is not told to
            // flow back while the area is still being cleared.
            block.setType(Material.AIR, false);
            return true;
        }

        if (settings.removeAquaticPlants() && isAquaticPlant(material)) {
            block.setType(Material.AIR, false);
            return true;
        }

        if (settings.dryWaterloggedBlocks()) {
            BlockData data = block.getBlockData();
            // The flag is changed on the fetched data and only takes effect once that data is
            // written back below.
            if (data instanceof Waterlogged waterlogged && waterlogged.isWaterlogged()) {
                waterlogged.setWaterlogged(false);
                block.setBlockData(data, false);
                return true;
            }
        }

        return false;
    }

    private boolean isSponge(Material material) {
        return material == Material.SPONGE || material == Material.WET_SPONGE;
    }

    private boolean isAquaticPlant(Material material) {
        return material == Material.KELP
            || material == Material.KELP_PLANT
            || material == Material.SEAGRASS
            || material == Material.TALL_SEAGRASS
            || material == Material.SEA_PICKLE
            || Tag.CORALS.isTagged(material)
            || Tag.WALL_CORALS.isTagged(material)
            || Tag.CORAL_PLANTS.isTagged(material);
    }

    /**
     * No overflow risk, as the radius is clamped to at most 96 and each term stays small.
     */
    private int squaredDistance(int x1, int y1, int z1, int x2, int y2, int z2) {
        int dx = x1 - x2;
        int dy = y1 - y2;
        int dz = z1 - z2;
        return dx * dx + dy * dy + dz * dz;
    }
}
