/*
 * Drives the plugin end to end on the stub server: start writes an optional config.yml into a
 * temporary plugins folder and loads the plugin named by the class path's plugin.yml, and tests
 * then send commands, request completions or place a sponge. Replies come from each sender's
 * recorded messages. The stub world is water below y 63, so a sponge at y 60 is surrounded by
 * water.
 */
package de.branetix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BraneTixPluginTest {
    @TempDir
    Path plugins;
    Server server;
    Player alex = new Player("alex", Set.of("branetix.use"));

    Path config;

    /**
     * Can be called twice in one test: each call builds a fresh server and world over the same
     * folder, so a null text keeps the file already there.
     */
    void start(String text) throws Exception {
        config = plugins.resolve("BraneTix/config.yml");
        Files.createDirectories(config.getParent());
        if (text != null) {
            Files.writeString(config, text);
        }
        server = new Server();
        server.load(getClass().getClassLoader(), plugins.toFile());
    }

    /**
     * Clears first so the list returned holds only this command's replies.
     */
    List<String> run(CommandSender sender, String line) {
        sender.getMessages().clear();
        server.dispatchCommand(sender, line);
        return sender.getMessages();
    }

    Block block(int x, int y, int z) {
        return server.getWorld().getBlockAt(x, y, z);
    }

    /**
     * Neighbours go east in order, at x = 1, 2, 3 on y 60; messages are not cleared, so this
     * returns everything alex was sent since start.
     */
    String placeSponge(Material... neighbours) throws Exception {
        for (int i = 0; i < neighbours.length; i++) {
            block(i + 1, 60, 0).setType(neighbours[i], false);
        }
        server.placeBlock(alex, 0, 60, 0, Material.SPONGE);
        return String.join("", alex.getMessages());
    }

    @Test
    void enablingWritesEveryDefaultKeyAndKeepsOldValues() throws Exception {
        start(null);
        String written = Files.readString(config);
        // Restarting with only base-radius must add each missing key and keep 3, so the file
        // matches the first one, key order and layout included.
        start("drain:\n  base-radius: 3\n");
        assertEquals(written.replace("base-radius: 7", "base-radius: 3"), Files.readString(config));
    }

    @Test
    void infoShowsTheRadiusSettingsAndOtherArgumentsTheUsage() throws Exception {
        start(null);
        List<String> info = List.of("BraneTix", "Base radius: 7", "Extra radius per sponge: 2", "Max radius: 32");
        assertEquals(info, run(alex, "branetix"));
        assertEquals(info, run(alex, "branetix INFO"));
        assertEquals(List.of("/branetix info", "/branetix reload"), run(alex, "branetix help"));
    }

    @Test
    void reloadNeedsAdminAndReadsTheEditedConfig() throws Exception {
        start(null);
        Files.writeString(config, "drain:\n  base-radius: 4\n");
        assertEquals(List.of("You do not have permission to reload BraneTix."), run(alex, "branetix reload"));
        assertEquals("Base radius: 7", run(alex, "branetix").get(1));
        CommandSender admin = new CommandSender("admin", Set.of("branetix.admin"));
        assertEquals(List.of("BraneTix reloaded."), run(admin, "branetix reload"));
        assertEquals("Base radius: 4", run(alex, "branetix").get(1));
    }

    @Test
    void tabCompletesTheFirstArgumentIgnoringCase() throws Exception {
        start(null);
        assertEquals(List.of("reload"), server.tabComplete(alex, "branetix RE"));
    }

    @Test
    void placedSpongeDrainsWaterWithinTheRadius() throws Exception {
        start(null);
        // 1073 is the water within dx*dx+dy*dy+dz*dz <= 49 and y <= 62: 1419 lattice points in a
        // radius-7 ball, less 345 in the layers dy 3 to 7, less the sponge's own block.
        assertEquals("[BraneTix] 1 sponge(s), radius 7, drained 1073 block(s).", placeSponge());
    }

    @Test
    void maxRadiusIsNotBelowTheBaseRadiusTheCubeShapeAndNoMessage() throws Exception {
        start("drain:\n  max-radius: 5\n  spherical: false\nmessages:\n  enabled: false\n");
        assertEquals("", placeSponge());
        // (7, 53, 7) is the cube corner at offset 7 on each axis, outside any radius-7 sphere, so
        // air there shows the radius stayed 7 despite max-radius 5.
        assertEquals(Material.AIR, block(7, 53, 7).getType());
    }

    @Test
    void plantsAreRemovedAndWaterloggedBlocksDriedUnlessTurnedOff() throws Exception {
        for (boolean on : new boolean[] {true, false}) {
            start("drain:\n  dry-waterlogged-blocks: " + on + "\n  remove-aquatic-plants: " + on + "\n");
            placeSponge(Material.KELP, Material.TUBE_CORAL_WALL_FAN, Material.OAK_SLAB);
            assertEquals(on ? Material.AIR : Material.KELP, block(1, 60, 0).getType());
            assertEquals(on ? Material.AIR : Material.TUBE_CORAL_WALL_FAN, block(2, 60, 0).getType());
            assertEquals(!on, ((Waterlogged) block(3, 60, 0).getBlockData()).isWaterlogged());
        }
    }

    @Test
    void spongesTouchingByAFaceWidenTheRadiusUpToTheMaximum() throws Exception {
        start("drain:\n  max-radius: 8\n");
        block(-1, 61, 0).setType(Material.SPONGE, false);
        // (-1, 61, 0) touches only by an edge, so the two are the placed and wet sponges; 7 + 2 =
        // 9 is capped at 8, and the 33-character prefix leaves the drained count unchecked.
        assertEquals("[BraneTix] 2 sponge(s), radius 8,", placeSponge(Material.WET_SPONGE).substring(0, 33));
    }

    @Test
    void clusterStopsAtTheMaxClusterSize() throws Exception {
        start("drain:\n  max-cluster-size: 2\n");
        block(0, 61, 0).setType(Material.SPONGE, false);
        block(-1, 60, 0).setType(Material.SPONGE, false);
        // Four sponges touch by faces, but the count stops at 2: 7 + 2 = 9, under the default max
        // of 32.
        assertEquals("[BraneTix] 2 sponge(s), radius 9,", placeSponge(Material.SPONGE).substring(0, 33));
    }

    @Test
    void nothingDrainsWithoutPermissionOrWhenTheSpongeIsGoneBeforeTheTick() throws Exception {
        start(null);
        server.placeBlock(new Player("bob", Set.of()), 0, 60, 0, Material.SPONGE);
        // Fires alex's place event without a tick, so any task it queues runs only after the
        // sponge is removed; bob's placement has already ticked by then.
        server.getPluginManager().callEvent(new BlockPlaceEvent(block(0, 60, 0), alex));
        block(0, 60, 0).setType(Material.AIR, false);
        server.getScheduler().tick();
        assertEquals(Material.WATER, block(1, 60, 0).getType());
    }
}
