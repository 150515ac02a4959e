/*
 * These tests check whether WorldEdit commands typed by a player are cancelled or passed on,
 * depending on whether the area each command would touch stays inside regions that player may
 * edit. start() builds a server with the shared regions and alice's grants. result() picks the
 * verdict out of the output of one typed line, and results() joins the verdicts of several
 * commands into one string such as "passed on;cancelled;". Every verdict is compared against the
 * regions shown in the class comment.
 */
package me.evtalia.WEprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.bukkit.ChatColor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The guard of WorldEdit's commands. Alice stands at 5 64 5 in her region (0 0 0 to 15 255 15, with
 * carol a member); bob's region lies from x 20 to 35.
 */
public class GuardTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Uses a new folder on every call, because some tests start several servers in turn.
	 */
	private TestServer start(String config, String... grants) throws Exception {
		TestServer server = new TestServer(folder.newFolder(), config);
		server.type(TestServer.REGIONS);
		for (String grant : grants) {
			server.type("grant alice " + grant);
		}
		// Drains the setup output so that the first command's output holds only its own verdict.
		server.type();
		return server;
	}

	/** "cancelled;" or "passed on;", as the server told it last in out. */
	private static String result(String out) {
		// Relies on the verdict being the text after the last ": " in the output, as in "alice
		// typed //set stone: cancelled", which gives "cancelled;".
		return out.substring(out.lastIndexOf(": ") + 2).trim() + ";";
	}

	/** The result of each command alice types. */
	private static String results(TestServer server, String... commands) throws Exception {
		String results = "";
		for (String command : commands) {
			// Each type call drains the output, so every result sees only that one command's
			// lines.
			results += result(server.type("chat alice " + command));
		}
		return results;
	}

	@Test
	public void selectionMustStayInOwnRegion() throws Exception {
		TestServer server = start(null, "worldedit.region.set", "worldedit.region.overlay");
		// No selection has been made yet, and //set is passed on.
		assertEquals("passed on;", results(server, "//set stone"));
		server.type("select alice 2 60 2 10 70 10");
		// Corners x 2 to 10 lie inside alice's region (0 to 15).
		assertEquals("passed on;", results(server, "//set stone"));
		// The far corner at x 25 falls inside bob's region (20 to 35).
		String out = server.type("select alice 2 60 2 25 70 10", "chat alice //set stone");
		assertTrue(out.contains(ChatColor.RED + "The worldedit selection extends into someone elses region"));
		assertTrue(out.contains(ChatColor.RED + "Shorten your selection so that it will fit into your region."));
		assertTrue(out.contains("alice typed //set stone: cancelled"));
		server.type("select alice 2 60 2 10 254 10");
		// The same selection, reaching y 254, passes for //set but is cancelled for //overlay.
		assertEquals("passed on;cancelled;", results(server, "//set stone", "//overlay stone"));
	}

	@Test
	public void setbiomeIsChecked() throws Exception {
		TestServer server = start(null, "worldedit.biome.set");
		server.type("select alice 2 60 2 25 70 10");
		assertEquals("cancelled;", results(server, "//setbiome plains"));
		// Only one corner is given, so the selection is incomplete; -p checks the column the
		// player stands in.
		server.type("select alice 2 60 2");
		assertEquals("passed on;", results(server, "//setbiome -p plains"));
		server.type("join alice world 25 64 5");
		// At x 25 alice stands in bob's region, so -p is cancelled, while the plain form with the
		// incomplete selection is passed on.
		assertEquals("cancelled;passed on;", results(server, "//setbiome -p plains", "//setbiome plains"));
	}

	@Test
	public void clipboardMustLandInOwnRegion() throws Exception {
		TestServer server = start(null, "worldedit.clipboard.paste", "worldedit.clipboard.copy");
		// With an empty clipboard, //paste is passed on.
		assertEquals("passed on;", results(server, "//paste"));
		// Origin 22 60 2, offset -2 0 -2, size 5 5 5. Pasting at the player gives x 3 to 7, inside
		// her region. With -o it lands at the origin x 22, in bob's region.
		server.type("clipboard alice 22 60 2 -2 0 -2 5 5 5");
		assertEquals("passed on;cancelled;", results(server, "//paste", "//paste -o"));
		// Width 14 from x 3 reaches x 16, one block past her region's edge at 15.
		server.type("clipboard alice 2 60 2 -2 0 -2 14 5 5");
		assertEquals("cancelled;", results(server, "//paste"));
		server.type("select alice 2 60 2 25 70 10");
		assertEquals("cancelled;", results(server, "//copy"));
	}

	@Test
	public void generationRadiusMustStayInOwnRegion() throws Exception {
		TestServer server = start(null, "worldedit.generation.cylinder", "worldedit.generation.sphere",
				"worldedit.generation.pyramid", "worldedit.generation.shape");
		String out = server.type("chat alice //cyl stone x");
		assertTrue(out.contains(ChatColor.RED + "Radius specified is not a number."));
		assertTrue(out.contains("cancelled"));
		// From x 5, radius 3 spans 2 to 8. Radii "3,20" reach z -15. A height of 200 from y 64
		// passes y 255.
		assertEquals("passed on;cancelled;cancelled;", results(server, "//cyl stone 3 5", "//cyl stone 3,20 5", "//hcyl stone 3 200"));
		// A z radius of 12 from z 5 reaches z -7, outside the region.
		assertEquals("passed on;cancelled;", results(server, "//sphere stone 4", "//sphere stone 4,4,12"));
		server.type("join alice world 5 2 5");
		// From y 2, radius 4 goes below y 0; with the raised argument the command is passed on.
		assertEquals("cancelled;passed on;", results(server, "//hsphere stone 4", "//hsphere stone 4 yes"));
		server.type("join alice world 5 64 5");
		// From x 5, size 12 reaches x -7, while size 5 stays within 0 to 10.
		assertEquals("passed on;cancelled;", results(server, "//pyramid stone 5", "//pyramid stone 12"));
		server.type("select alice 2 60 2 25 70 10");
		assertEquals("cancelled;", results(server, "//g stone x*x"));
	}

	@Test
	public void utilityRadiusMustStayInOwnRegion() throws Exception {
		TestServer server = start(null, "worldedit.fill", "worldedit.removebelow", "worldedit.removenear", "worldedit.snow",
				"worldedit.extinguish", "worldedit.drain", "worldedit.removeabove");
		// From x 5, radius 4 spans 1 to 9, but radius 11 reaches x -6.
		assertEquals("passed on;cancelled;", results(server, "//fill water 4", "//fill water 11"));
		// The single-slash form is checked as well as the double-slash one.
		assertEquals("passed on;cancelled;", results(server, "/removebelow 4 10", "//removebelow 11"));
		assertEquals("passed on;cancelled;", results(server, "//removenear stone 4", "//removenear stone 11"));
		// //snow without a size is cancelled where size 4 fits.
		assertEquals("passed on;cancelled;", results(server, "/snow 4", "//snow"));
		assertEquals("passed on;cancelled;", results(server, "//ex 4", "/ext"));
		assertEquals("cancelled;", results(server, "//drain 11"));
		// without a size: removenear reaches 50 blocks, removebelow and removeabove the whole height
		server.type("region world alice_wide 100 50 100 140 90 140 alice", "join alice world 120 64 120");
		// In alice_wide (x 100 to 140, y 50 to 90), standing at 120, radius 10 fits. A 50 block
		// reach spans 70 to 170. The whole height reaches y 0 below and y 255 above.
		assertEquals("passed on;cancelled;cancelled;cancelled;",
				results(server, "//removenear stone 10", "//removenear stone", "//removebelow", "/removeabove"));
	}

	@Test
	public void whoPassesUntouched() throws Exception {
		// These lines give alice a selection that crosses into bob's region.
		String cross[] = { "grant alice worldedit.region.set", "select alice 2 60 2 25 70 10" };
		TestServer server = start(null, "worldedit.region.set");
		// An unknown WorldEdit command is passed on untouched.
		assertEquals("passed on;", results(server, "//foo"));
		server.type(cross);
		assertEquals("cancelled;", results(server, "//set stone"));
		// //walls over the crossing selection is passed on, unlike //set.
		assertEquals("passed on;", results(server, "//walls stone"));
		server.type("op alice");
		// By default, being op alone does not exempt a player.
		assertEquals("cancelled;", results(server, "//set stone"));
		// Any one of these nodes lets //set through the crossing selection.
		String[] nodes = { "weprotect.override.all", "weprotect.override.set", "weprotect.override.region" };
		for (String node : nodes) {
			server = start(null, "worldedit.region.set", node);
			server.type(cross);
			assertEquals(node, "passed on;", results(server, "//set stone"));
		}
		server = start(null, "worldedit.clipboard.copy", "weprotect.override.clipboard");
		server.type(cross);
		assertEquals("passed on;", results(server, "//copy"));
		server = start(null, "worldedit.generation.cylinder", "weprotect.override.generation");
		assertEquals("passed on;", results(server, "//cyl stone 20 5"));
		server = start(null, "worldedit.fill", "weprotect.override.utility");
		assertEquals("passed on;", results(server, "//fill water 20"));
		// With weProtectOpsExempt true, an op passes where the op in the test above was cancelled.
		server = start("weProtectOpsExempt: true\n", "worldedit.region.set");
		server.type(cross);
		server.type("op alice");
		assertEquals("passed on;", results(server, "//set stone"));
		// Only the listed worlds are checked, and "nether" is not the world alice is in.
		server = start("weProtectCheckWorlds: true\nweProtectWorlds: [nether]\n", "worldedit.region.set");
		server.type(cross);
		assertEquals("passed on;", results(server, "//set stone"));
	}

	@Test
	public void ownershipRules() throws Exception {
		// The first config is empty, so the defaults apply, and the last turns off the only
		// default ownership rule.
		String[] configs = { "", "weProtectCheckOwnerOfAll: false\nweProtectCheckOwnerOfAny: true\n",
				"weProtectCheckOwnerOfAll: false\nweProtectCheckMemberOfAll: true\n",
				"weProtectCheckOwnerOfAll: false\nweProtectCheckMemberOfAny: true\n",
				"weProtectCheckOwnerOfAll: false\nweProtectCheckBuild: true\n", "weProtectCheckOwnerOfAll: false\n" };
		// The results are in the order alice (owner), carol (member), dave (neither). Owner-only
		// rules let alice alone through, member rules let carol through too, and with no rule on
		// everyone is cancelled.
		String[] expected = { "passed on;cancelled;cancelled;", "passed on;cancelled;cancelled;", "passed on;passed on;cancelled;",
				"passed on;passed on;cancelled;", "passed on;passed on;cancelled;", "cancelled;cancelled;cancelled;" };
		for (int i = 0; i < configs.length; i++) {
			String results = "";
			for (String who : new String[] { "alice", "carol", "dave" }) {
				// A fresh server for each player, so each one's grant and selection stand alone.
				TestServer server = start(configs[i]);
				server.type("join " + who + " world 5 64 5", "grant " + who + " worldedit.region.set",
						"select " + who + " 2 60 2 10 70 10");
				results += result(server.type("chat " + who + " //set stone"));
			}
			assertEquals(configs[i], expected[i], results);
		}
	}

	@Test
	public void debugMarksEachCheckedCorner() throws Exception {
		TestServer server = start("weProtectDebug: true\n", "worldedit.region.set");
		server.type("select alice 2 60 2 10 70 10");
		String out = server.type("chat alice //set stone");
		assertTrue(out.contains("Block{world=world,x=2,y=60,z=2,type=AIR}"));
		assertTrue(out.contains("Block{world=world,x=10,y=70,z=10,type=AIR}"));
		// The second run finds the corner turned into a diamond block, so the first check marked
		// it.
		assertTrue(server.type("chat alice //set stone").contains("Block{world=world,x=2,y=60,z=2,type=DIAMOND_BLOCK}"));
	}
}
