/*
 * Stand-in server (not a Minecraft server): it does the host's part for WEprotect. It makes a world,
 * registers the WorldEdit and WorldGuard stand-ins, loads the plug-in by the plugin.yml on its class
 * path and enables it; then each line from standard input sets something up or is typed, and at the
 * end of the input the plug-in is disabled. Every message that reaches someone is printed with whom.
 *
 *   join NAME WORLD X Y Z                    a player joins, or moves, at that world and position
 *   op NAME                                  he is made op
 *   grant NAME NODE                          he is granted a permission node
 *   region WORLD ID X1 Y1 Z1 X2 Y2 Z2 OWNERS [MEMBERS]   a cuboid region; names joined by commas
 *   select NAME X1 Y1 Z1 [X2 Y2 Z2]          his selection in his world; one corner leaves it incomplete
 *   clipboard NAME OX OY OZ DX DY DZ W H L   his clipboard: origin, offset and size
 *   chat NAME TEXT                           he types TEXT in chat
 *   anything else                            a console command, such as: weprotect reload
 */
package standin;

import com.sk89q.worldedit.CuboidClipboard;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer {

	private static final Logger LOGGER = Logger.getLogger("Minecraft");

	private final Server server;
	private final PrintStream out;
	private final WorldEditPlugin worldEdit = new WorldEditPlugin();
	private final WorldGuardPlugin worldGuard = new WorldGuardPlugin();
	private final JavaPlugin plugin;

	/** Starts the server and enables the plug-in, whose data folder lies in pluginsFolder. */
	public StandInServer(File pluginsFolder, PrintStream out) throws ReflectiveOperationException {
		this.out = out;
		server = new Server(out);
		Bukkit.setServer(server);
		server.createWorld("world");
		LOGGER.setUseParentHandlers(false);
		for (Handler handler : LOGGER.getHandlers()) {
			LOGGER.removeHandler(handler);
		}
		LOGGER.addHandler(new Handler() {
			public void publish(LogRecord record) {
				server.tell("console", record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		server.getPluginManager().addPlugin("WorldEdit", worldEdit);
		server.getPluginManager().addPlugin("WorldGuard", worldGuard);
		PluginDescriptionFile description = new PluginDescriptionFile(StandInServer.class.getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(description, new File(pluginsFolder, description.getName()));
		server.getPluginManager().addPlugin(description.getName(), plugin);
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		StandInServer standIn = new StandInServer(new File("plugins"), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			try {
				standIn.type(line);
			} catch (RuntimeException e) {
				System.out.println("bad line: " + line + " (" + e + ")");
			}
		}
		standIn.stop();
	}

	public void stop() {
		plugin.onDisable();
	}

	/** Takes one line of input. */
	public void type(String line) {
		String[] w = line.trim().split("\\s+");
		switch (w[0]) {
		case "":
			break;
		case "join":
			Location location = new Location(server.createWorld(w[2]), num(w[3]), num(w[4]), num(w[5]));
			if (server.getPlayer(w[1]) == null) {
				server.addPlayer(new Player(w[1], location));
			} else {
				server.getPlayer(w[1]).teleport(location);
			}
			break;
		case "op":
			server.getPlayer(w[1]).setOp(true);
			break;
		case "grant":
			server.getPlayer(w[1]).addPermission(w[2]);
			break;
		case "region":
			worldGuard.getRegionManager(server.createWorld(w[1])).addRegion(new ProtectedRegion(w[2], vector(w, 3), vector(w, 6),
					Arrays.asList(w[9].split(",")), w.length > 10 ? Arrays.asList(w[10].split(",")) : Collections.<String>emptyList()));
			break;
		case "select":
			Player player = server.getPlayer(w[1]);
			worldEdit.getSession(player).setSelection(player.getWorld(), vector(w, 2), w.length > 7 ? vector(w, 5) : null);
			break;
		case "clipboard":
			worldEdit.getSession(server.getPlayer(w[1])).setClipboard(new CuboidClipboard(vector(w, 8), vector(w, 2), vector(w, 5)));
			break;
		case "chat":
			chat(server.getPlayer(w[1]), line.trim().split("\\s+", 3)[2]);
			break;
		default:
			if (!dispatch(server.getConsoleSender(), line.trim())) {
				server.tell("console", "Unknown command: " + w[0]);
			}
		}
	}

	private void chat(Player player, String text) {
		if (!text.startsWith("/")) {
			server.broadcastMessage("<" + player.getName() + "> " + text);
			return;
		}
		PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
		server.getPluginManager().callEvent(event);
		out.println(player.getName() + " typed " + text + ": " + (event.isCancelled() ? "cancelled" : "passed on"));
		if (!event.isCancelled()) {
			// Player commands the plug-in lacks are dropped silently; a server answers that the
			// command is unknown.
			dispatch(player, text.substring(1));
		}
	}

	/** Hands a command of the plug-in to its executor; false when the plug-in has no such command. */
	private boolean dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.split("\\s+");
		Command command = plugin.getCommand(words[0]);
		if (command == null) {
			return false;
		}
		// What the executor throws reaches the caller; a server catches it and reports an internal
		// error to the sender.
		command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		return true;
	}

	private static double num(String word) {
		return Double.parseDouble(word);
	}

	private static Vector vector(String[] w, int from) {
		return new Vector(num(w[from]), num(w[from + 1]), num(w[from + 2]));
	}
}
