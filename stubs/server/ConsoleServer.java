// Stand-in for a Minecraft server, not the real one: it loads the plug-in from plugin.yml, hands it
// the commands of the lines README.md lists and runs its scheduled tasks. The console holds every
// permission.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.LinkedBlockingQueue;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer implements Server, BukkitScheduler, CommandSender {
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<Long, List<Runnable>> tasks = new HashMap<>();
	private final JavaPlugin plugin;
	private final Map<String, Object> commands;
	private long ticks;
	private int taskIds;

	@SuppressWarnings("unchecked")
	public ConsoleServer() throws ReflectiveOperationException {
		Bukkit.setServer(this);
		Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		commands = (Map<String, Object>) description.get("commands");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
	}

	public Player getPlayer(String name) {
		// Only the exact name matches here, ignoring case, whereas Bukkit's getPlayer also matches
		// a name prefix.
		return players.get(name.toLowerCase());
	}

	public BukkitScheduler getScheduler() {
		return this;
	}

	public int broadcastMessage(String message) {
		for(Player player : players.values()) {
			player.sendMessage(message);
		}
		return players.size();
	}

	/**
	 * The plugin argument is ignored here, whereas Bukkit ties the task to its plugin. A task runs
	 * only when tick reaches the tick it was scheduled for.
	 */
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.computeIfAbsent(ticks + delay, tick -> new ArrayList<>()).add(task);
		return ++taskIds;
	}

	public void tick() {
		List<Runnable> due = tasks.remove(++ticks);
		if(due != null) {
			due.forEach(Runnable::run);
		}
	}

	public void console(String line) {
		String[] words = line.trim().split("\\s+");
		CommandSender sender = words[0].equals("console") ? this : getPlayer(words[0]);
		if(words.length == 2 && (words[0].equals("join") || words[0].equals("op"))) {
			players.put(words[1].toLowerCase(), new Player(words[1], words[0].equals("op")));
		} else if(words.length == 2 && words[0].equals("quit")) {
			players.remove(words[1].toLowerCase());
		} else if(words.length > 1 && words[1].startsWith("/") && sender != null) {
			String label = words[1].substring(1);
			for(String name : commands.keySet()) {
				if(name.equalsIgnoreCase(label)) {
					plugin.onCommand(sender, new Command(name), label, Arrays.copyOfRange(words, 2, words.length));
				}
			}
		}
	}

	public void sendMessage(String message) {
		System.out.println("[CONSOLE] " + ChatColor.stripColor(message));
	}

	public boolean hasPermission(String permission) {
		return true;
	}

	public String getName() {
		return "CONSOLE";
	}

	public static void main(String[] args) throws Exception {
		ConsoleServer server = new ConsoleServer();
		LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			Scanner in = new Scanner(System.in);
			while(in.hasNextLine()) {
				lines.add(in.nextLine());
			}
		});
		reader.start();
		while(reader.isAlive() || !lines.isEmpty() || !server.tasks.isEmpty()) {
			for(String line; (line = lines.poll()) != null;) {
				server.console(line);
			}
			server.tick();
			Thread.sleep(50);
		}
	}
}
