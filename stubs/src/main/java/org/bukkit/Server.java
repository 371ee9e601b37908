// Stand-in for the game server, with a console.
package org.bukkit;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final World world = new World();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, Command> commands = new HashMap<>();

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public World getWorld() {
        return world;
    }

    public Command getPluginCommand(String name) {
        return commands.get(name);
    }

    public JavaPlugin load(ClassLoader loader, File pluginsFolder) throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        ((Map<?, ?>) description.get("commands")).keySet().forEach(name -> commands.put((String) name, new Command()));
        String name = (String) description.get("name");
        JavaPlugin plugin = loader.loadClass((String) description.get("main"))
            .asSubclass(JavaPlugin.class).getConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name));
        plugin.onEnable();
        return plugin;
    }

    public void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ");
        // An unregistered command name throws NullPointerException here, whereas Bukkit's
        // dispatchCommand returns false.
        commands.get(words[0]).execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        return commands.get(words[0]).tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void placeBlock(Player player, int x, int y, int z, Material type) throws ReflectiveOperationException {
        Block block = world.getBlockAt(x, y, z);
        block.setType(type, true);
        pluginManager.callEvent(new BlockPlaceEvent(block, player));
        // Queued tasks run right after the event here, not on a later server tick.
        scheduler.tick();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        for (String jar : args) {
            URL url = new File(jar).toURI().toURL();
            server.load(new URLClassLoader(new URL[] {url}, Server.class.getClassLoader()), new File("plugins"));
        }
        CommandSender console = new CommandSender("console", Set.of("*"));
        Scanner input = new Scanner(System.in);
        while (input.hasNext()) {
            String word = input.next();
            if (word.equals("place")) {
                server.placeBlock(new Player(input.next(), Set.of("*")), input.nextInt(), input.nextInt(), input.nextInt(),
                    Material.valueOf(input.next().toUpperCase()));
            } else if (word.equals("tab")) {
                System.out.println(server.tabComplete(console, input.nextLine().substring(1)));
            } else {
                server.dispatchCommand(console, word + input.nextLine());
            }
        }
    }
}
