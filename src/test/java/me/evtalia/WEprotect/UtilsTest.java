/*
 * These tests call the static helpers in Utils directly against a server that is already running.
 * The helpers cover permission checks, finding the region at a player's position, time formatting,
 * colour codes, rounding, random numbers, looking up players by part of a name, sending messages,
 * lightning and region flags. Messages the helpers send are read back through the server's
 * captured output.
 */
package me.evtalia.WEprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.InvalidFlagFormat;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.Collections;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilsTest {

	/**
	 * Every helper message starts with this coloured tag.
	 */
	private static final String PREFIX = ChatColor.BLACK + "[" + ChatColor.BLUE + "WEprotect" + ChatColor.BLACK + "]" + ChatColor.RESET;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private TestServer server;

	@Before
	public void start() throws Exception {
		server = new TestServer(folder.getRoot(), null);
		server.type(TestServer.REGIONS);
		// The overlap region spans x 24 to 26, so anna at x 25 stands in it and in bob's region,
		// while bert at x 50 stands in none.
		server.type("join anna world 25 64 5", "join bert world 50 64 5", "grant alice some.node",
				"region world overlap 24 0 0 26 255 10 bob");
		server.type();
	}

	private static Player player(String name) {
		return Bukkit.getServer().getPlayer(name);
	}

	private static String plain(String text) {
		// Strips each section sign and the code character after it, leaving plain text to compare.
		return text.replaceAll("\u00A7.", "");
	}

	@Test
	public void permissionsAndRegionAtPlayer() throws Exception {
		assertTrue(Utils.checkPerms(player("alice"), "some.node"));
		assertFalse(Utils.checkPerms(player("alice"), "other.node"));
		assertEquals("alice_plot", Utils.getPlotNameAtLocation(player("alice")));
		assertNull(Utils.getPlotNameAtLocation(player("bert")));
		assertTrue(server.type().contains("[bert] " + PREFIX + ChatColor.RED + "No plots were found at your location"));
		// Two regions at anna's position give null, and the regions are listed to her.
		assertNull(Utils.getPlotNameAtLocation(player("anna")));
		String out = server.type();
		assertTrue(out.contains("There are: 2 regions at your location."));
		assertTrue(out.contains("[anna] " + PREFIX + ChatColor.YELLOW + "overlap"));
	}

	@Test
	public void timesAndNumbers() {
		// 90061000 ms is 86400000 + 3600000 + 60000 + 1000, one of each unit.
		assertEquals("1 Days 1 Hours 1 Minutes 1 Seconds", plain(Utils.getTime(90061000)));
		assertEquals("0 Seconds", plain(Utils.getTime(0)));
		// 3725000 ms is 3725 s, which is 62 minutes and 5 seconds; minutes are not carried into
		// hours.
		assertEquals("62 Minutes 5 Seconds", plain(Utils.getTimeMinutes(3725000)));
		// Under one second gives an empty string rather than "0 Seconds".
		assertEquals("", Utils.getTimeMinutes(999));
		try {
			Utils.getTime(-1);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		// Year 19xx is matched because epoch 0 falls in 1969 or 1970, depending on the time zone.
		assertTrue(Utils.convertTimestamp(0).matches("[A-Z][a-z]{2} \\d{1,2}, 19\\d\\d - \\d\\d:\\d\\d:\\d\\d"));
		// &a and &r become colour codes, but &Z is no colour code and is kept as typed.
		assertEquals("\u00A7aGreen &Zkept \u00A7rreset", Utils.processColours("&aGreen &Zkept &rreset"));
		// Half-way inputs are not all rounded the same way: 2.675 gives 2.67, while 1.25 gives
		// 1.3.
		assertEquals(2.67, Utils.roundDouble(2.675, 2), 0);
		assertEquals(1.3, Utils.roundDouble(1.25, 1), 0);
		assertEquals(0, Utils.getRandomInt(0));
		assertEquals(0, Utils.getRandomInt(1));
	}

	@Test
	public void playersByPartialName() throws Exception {
		CommandSender console = Bukkit.getServer().getConsoleSender();
		WEprotect plugin = (WEprotect) Bukkit.getServer().getPluginManager().getPlugin("WEprotect");
		// "be" matches only bert. "zz" matches nobody. "a" matches both alice and anna, so it
		// gives "" and lists them.
		assertEquals("bert", Utils.getOnlinePlayer(console, "be", plugin));
		assertEquals("", Utils.getOnlinePlayer(console, "zz", plugin));
		assertEquals("", Utils.getOnlinePlayer(console, "a", plugin));
		String out = server.type();
		assertTrue(out.contains("[console] zz does not match anyone online"));
		assertTrue(out.contains("[console] a matches too many people online: "));
		assertTrue(out.contains("[console]      alice") && out.contains("[console]      anna"));
	}

	@Test
	public void messagesAndFury() throws Exception {
		Utils.sendMessage("alice", "to a name");
		// No player named nobody is online, so nothing is printed.
		Utils.sendMessage("nobody", "to nobody");
		Utils.sendMessage(player("anna"), "to a player");
		Utils.sendMessage(Bukkit.getServer().getConsoleSender(), "to the console");
		Utils.broadcastMessage("to all");
		// The array holds one world and one string, and only the world gets lightning.
		Utils.furyAllOver(player("alice").getLocation(), new Object[] { player("alice").getWorld(), "not a world" });
		String out = server.type();
		// Sending by name adds an extra reset after the tag.
		assertTrue(out.contains("[alice] " + PREFIX + ChatColor.RESET + "to a name"));
		assertFalse(out.contains("to nobody"));
		assertTrue(out.contains("[anna] " + PREFIX + "to a player"));
		assertTrue(out.contains("[console] " + PREFIX + "to the console"));
		assertTrue(out.contains("[bert] " + PREFIX + "to all") && out.contains("[console] " + PREFIX + "to all"));
		assertTrue(out.contains("[world] lightning effect at 5.0, 64.0, 5.0"));
		assertEquals(out.indexOf("lightning"), out.lastIndexOf("lightning"));
		// The helper also leaves the world's thundering set to false.
		assertTrue(out.contains("[world] thundering false"));
	}

	@Test
	public void regionFlagIsSetFromInput() throws Exception {
		Flag<Integer> flag = new Flag<Integer>() {
			public Integer parseInput(WorldGuardPlugin plugin, CommandSender sender, String input) throws InvalidFlagFormat {
				try {
					return Integer.valueOf(input);
				} catch (NumberFormatException e) {
					throw new InvalidFlagFormat("not a number: " + input);
				}
			}
		};
		ProtectedRegion region = new ProtectedRegion("r", new Vector(0, 0, 0), new Vector(1, 1, 1), Collections.<String>emptyList(),
				Collections.<String>emptyList());
		// The flag's parseInput turns "7" into the stored value.
		Utils.setFlag(region, flag, player("alice"), "7");
		assertEquals(Integer.valueOf(7), region.getFlag(flag));
		try {
			Utils.setFlag(region, flag, player("alice"), "seven");
			fail();
		} catch (InvalidFlagFormat expected) {
			// A failed parse throws and leaves the earlier value in place.
			assertEquals(Integer.valueOf(7), region.getFlag(flag));
		}
	}
}
