/*
 * Starts the plugin, keeps the current settings snapshot and answers the branetix command with
 * info, reload and usage replies. On enable the config file is written or topped up with defaults,
 * a settings record is built from it and the listener and command handlers are registered. A
 * reload rereads the file and replaces the whole record, so readers see either the old or the new
 * values, never a mix.
 */
package de.branetix;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point. It owns the current settings snapshot and handles the branetix command.
 */
public class BraneTixPlugin extends JavaPlugin implements CommandExecutor, TabCompleter {
    /**
     * Set in onEnable before the listener or command is registered, so those callers never see it
     * unset.
     */
    private BraneTixSettings settings;

    @Override
    public void onEnable() {
        // Writes the bundled config only if none exists; the next two lines copy in any keys
        // missing from an existing file and save it.
        saveDefaultConfig();
        getConfig().options().copyDefaults(true);
        saveConfig();
        reloadSettings();

        getServer().getPluginManager().registerEvents(new BraneTixListener(this), this);
        getCommand("branetix").setExecutor(this);
        getCommand("branetix").setTabCompleter(this);
        getLogger().info("BraneTix enabled!");
    }

    /**
     * Rereads the file from disk before building the record, so edits made while the server runs
     * are picked up.
     */
    public void reloadSettings() {
        reloadConfig();
        settings = BraneTixSettings.from(this);
    }

    public BraneTixSettings getSettings() {
        return settings;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // No argument behaves like info and shows only the three radius values.
        if (args.length == 0 || args[0].equalsIgnoreCase("info")) {
            sender.sendMessage(ChatColor.GOLD + "BraneTix");
            sender.sendMessage(ChatColor.GRAY + "Base radius: " + ChatColor.YELLOW + settings.baseRadius());
            sender.sendMessage(ChatColor.GRAY + "Extra radius per sponge: " + ChatColor.YELLOW + settings.radiusPerExtraSponge());
            sender.sendMessage(ChatColor.GRAY + "Max radius: " + ChatColor.YELLOW + settings.maxRadius());
            return true;
        }

        // Any sender may view info, but reloading needs the admin permission.
        if (args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("branetix.admin")) {
                sender.sendMessage(ChatColor.RED + "You do not have permission to reload BraneTix.");
                return true;
            }

            reloadSettings();
            sender.sendMessage(ChatColor.GREEN + "BraneTix reloaded.");
            return true;
        }

        sender.sendMessage(ChatColor.YELLOW + "/" + label + " info");
        sender.sendMessage(ChatColor.YELLOW + "/" + label + " reload");
        // Returning true in every branch stops Bukkit from also printing the command's default
        // usage text.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            // Lowercased so that typing RE still completes to reload; only the first argument gets
            // suggestions.
            String prefix = args[0].toLowerCase();
            return List.of("info", "reload").stream()
                .filter(value -> value.startsWith(prefix))
                .toList();
        }

        return List.of();
    }

    /**
     * Immutable snapshot of the drain and message options, built only through from so each number
     * is kept in range.
     */
    public record BraneTixSettings(
        int baseRadius,
        int radiusPerExtraSponge,
        int maxRadius,
        int maxClusterSize,
        boolean spherical,
        boolean dryWaterloggedBlocks,
        boolean removeAquaticPlants,
        boolean messagesEnabled
    ) {
        public static BraneTixSettings from(BraneTixPlugin plugin) {
            // Out-of-range values are pulled to the nearest bound, so 200 becomes 64 and 0 becomes
            // 1.
            int baseRadius = clamp(plugin.getConfig().getInt("drain.base-radius", 7), 1, 64);
            int extraRadius = clamp(plugin.getConfig().getInt("drain.radius-per-extra-sponge", 2), 0, 32);
            // The lower bound is the base radius, so base 10 with max 5 yields a max of 10 and the
            // cap never falls below the base.
            int maxRadius = clamp(plugin.getConfig().getInt("drain.max-radius", 32), baseRadius, 96);
            int maxClusterSize = clamp(plugin.getConfig().getInt("drain.max-cluster-size", 256), 1, 4096);

            return new BraneTixSettings(
                baseRadius,
                extraRadius,
                maxRadius,
                maxClusterSize,
                plugin.getConfig().getBoolean("drain.spherical", true),
                plugin.getConfig().getBoolean("drain.dry-waterlogged-blocks", true),
                plugin.getConfig().getBoolean("drain.remove-aquatic-plants", true),
                plugin.getConfig().getBoolean("messages.enabled", true)
            );
        }

        public int radiusForClusterSize(int clusterSize) {
            // Each sponge after the first adds the extra radius: with defaults 7 and 2, three
            // sponges give 7 + 2 × 2 = 11, and twenty give 45, capped to 32; a count of 0 or 1
            // gives the base.
            int radius = baseRadius + Math.max(0, clusterSize - 1) * radiusPerExtraSponge;
            return Math.min(radius, maxRadius);
        }

        /**
         * Applies the upper bound first, then the lower one.
         */
        private static int clamp(int value, int min, int max) {
            return Math.max(min, Math.min(max, value));
        }
    }
}
