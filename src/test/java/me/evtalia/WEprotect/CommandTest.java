/*
 * Each test starts a fresh server over a temporary plugins folder, types console or player lines,
 * and checks the captured output or the config file on disk. Together the tests cover startup
 * writing the default config, the help pages, permission gating and reloading.
 */
package me.evtalia.WEprotect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.bukkit.ChatColor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Start and stop, /weprotect help and /weprotect reload. */
public class CommandTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void startWritesTheDefaultConfigAndStopLogs() throws Exception {
		// A null config leaves no file in place, so the plugin has to write its default config on
		// startup.
		TestServer server = new TestServer(folder.getRoot(), null);
		// With no lines typed, type() returns everything printed since startup, which includes the
		// enable message.
		assertTrue(server.type().contains("[console] [WEprotect] Version 1.0 is now enabled!"));
		assertTrue(server.config().contains("weProtectCheckOwnerOfAll: true"));
		assertTrue(server.config().contains("weProtectCheckWorlds: false"));
		assertTrue(server.stop().contains("[console] WEprotect is now disabled."));
	}

	@Test
	public void helpPagesAndTheirErrors() throws Exception {
		TestServer server = new TestServer(folder.getRoot(), null);
		// Drains the startup output so that the next call holds only the help command's own lines.
		server.type();
		String help = server.type("weprotect help");
		assertTrue(help.contains("[console] " + ChatColor.GREEN + "/weprotect reload -- Loads config file"));
		assertTrue(help.contains(ChatColor.GREEN + "/weprotect help [#] -- Displays this help"));
		assertTrue(server.type("weprotect help x").contains("Incorrect Usage:"));
		// There is a single help page, so both page 2 and page 0 are out of range and get the same
		// message.
		assertTrue(server.type("weprotect help 2").contains("There are only 1 pages available."));
		assertTrue(server.type("weprotect help 0").contains("There are only 1 pages available."));
	}

	@Test
	public void playersNeedTheNodeOrOp() throws Exception {
		TestServer server = new TestServer(folder.getRoot(), null);
		// Only bob is given weprotect.help; alice has neither the node nor op.
		server.type("join alice world 5 64 5", "join bob world 5 64 5", "grant bob weprotect.help");
		String denied = server.type("chat alice /weprotect help", "chat alice /weprotect reload");
		// A denied player's command is not handled by the plugin and goes on to the server.
		assertTrue(denied.contains("alice typed /weprotect help: passed on"));
		assertFalse(denied.contains("Displaying page"));
		assertFalse(denied.contains("loaded from disk"));
		assertTrue(server.type("chat bob /weprotect help").contains("[bob] " + ChatColor.LIGHT_PURPLE + "Displaying page"));
		// Becoming op is enough for alice to reload without the node.
		assertTrue(server.type("op alice", "chat alice /weprotect reload").contains("[alice] " + ChatColor.BLACK + "[" + ChatColor.BLUE
				+ "WEprotect" + ChatColor.BLACK + "]" + ChatColor.RESET + ChatColor.GREEN + "WEprotect config file loaded from disk."));
	}

	@Test
	public void reloadAppliesTheFileAsItIs() throws Exception {
		// World checks are on, and the listed world is the one alice stands in, so the guard
		// applies.
		TestServer server = new TestServer(folder.getRoot(), "weProtectCheckWorlds: true\nweProtectWorlds: [world]\n");
		server.type(TestServer.REGIONS);
		server.type("grant alice worldedit.region.set", "select alice 2 60 2 25 70 10");
		// The selection reaches x 25, inside bob's region, so the command is blocked.
		assertTrue(server.type("chat alice //set stone").contains("cancelled"));
		// Rewriting the file alone changes nothing until the reload on the next line reads it.
		server.writeConfig("weProtectCheckWorlds: true\nweProtectWorlds: [nether]\n");
		server.type("weprotect reload");
		assertTrue(server.type("chat alice //set stone").contains("passed on"));
		// The file was rewritten with two keys only, yet after the reload it also holds this
		// default.
		assertTrue(server.config().contains("weProtectOpsExempt: false"));
	}
}
