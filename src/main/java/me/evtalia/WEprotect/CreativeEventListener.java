/*
 * Inspects each command a player types before it runs, and blocks known WorldEdit commands whose
 * affected area would leave a WorldGuard region the player may edit. The handler first lets the
 * command through for exempt ops, unwatched worlds, bypass permissions, unknown commands, and
 * players who lack the WorldEdit or override node. It then parses the arguments and sends the
 * command by category to one of four process methods. Each of these builds two corner points of
 * the area and allows the command only when both corners resolve to the same single region id and
 * pass checkOwner. Otherwise it cancels the event and tells the player why. The lookup tables are
 * filled once in the constructor and only read afterwards.
 */
package me.evtalia.WEprotect;

import com.sk89q.minecraft.util.commands.CommandContext;
import com.sk89q.minecraft.util.commands.CommandException;
import com.sk89q.worldedit.CuboidClipboard;
import com.sk89q.worldedit.EmptyClipboardException;
import com.sk89q.worldedit.IncompleteRegionException;
import com.sk89q.worldedit.LocalPlayer;
import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.Vector2D;
import com.sk89q.worldedit.bukkit.BukkitUtil;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

/**
 * Registered as a Bukkit listener; all of its state is the five command tables below.
 */
public class CreativeEventListener implements Listener {
	// this map contains permissions nodes that player must have to continue
	// past this point
	private HashMap<String, String> worldEditPermissionMap;
	private HashMap<String, String> weProtectPermissions; // if the player has
															// these nodes, they
															// can bypass the
															// worldedit
															// restrictions
	private HashSet<String> regionCommandSet; // contains all the worldedit
												// commands that need a region
												// to work
	private HashSet<String> clipboardCommandSet;
	/**
	 * Commands that make shapes around a position; most are checked by radius through
	 * processRadiusCommand, but the //generate aliases are checked by selection.
	 */
	private HashSet<String> generationCommandSet;
	/**
	 * Commands that act on a radius or depth around the placement position; checked through
	 * processFillCommand or processRadiusCommand.
	 */
	private HashSet<String> utilityCommandSet;

	/**
	 * Fills the lookup tables. Keys are lower-case and include their leading slashes, because the
	 * handler lowercases the first word and looks it up exactly. A command missing from
	 * worldEditPermissionMap is never checked, so a command added to a category set must also be
	 * added here to be reached.
	 */
	CreativeEventListener() {

		worldEditPermissionMap = new HashMap<String, String>();
		worldEditPermissionMap.put("//copy", "worldedit.clipboard.copy");
		worldEditPermissionMap.put("//cut", "worldedit.clipboard.cut");
		worldEditPermissionMap.put("//hollow", "worldedit.region.hollow");
		worldEditPermissionMap.put("//overlay", "worldedit.region.overlay");
		worldEditPermissionMap.put("//naturalize",
				"worldedit.region.naturalize");
		worldEditPermissionMap.put("//walls", "worldedit.region.walls");
		worldEditPermissionMap.put("//faces", "worldedit.region.faces");
		// //outline is checked against the same WorldEdit node as //faces.
		worldEditPermissionMap.put("//outline", "worldedit.region.faces");
		worldEditPermissionMap.put("//smooth", "worldedit.region.smooth");
		worldEditPermissionMap.put("//regen", "worldedit.region.regen");
		worldEditPermissionMap.put("//deform", "worldedit.region.deform");
		worldEditPermissionMap.put("//setbiome", "worldedit.biome.set");
		worldEditPermissionMap.put("//replace", "worldedit.region.replace");
		// Short aliases map to the same node as the full name, so every spelling is gated alike.
		worldEditPermissionMap.put("//re", "worldedit.region.replace");
		worldEditPermissionMap.put("//rep", "worldedit.region.replace");
		worldEditPermissionMap.put("//generate", "worldedit.generation.shape");
		worldEditPermissionMap.put("//gen", "worldedit.generation.shape");
		worldEditPermissionMap.put("//g", "worldedit.generation.shape");
		worldEditPermissionMap.put("//set", "worldedit.region.set");
		worldEditPermissionMap.put("//paste", "worldedit.clipboard.paste");
		worldEditPermissionMap.put("//fill", "worldedit.fill");
		worldEditPermissionMap.put("//fillr", "worldedit.fill.recursive");
		worldEditPermissionMap.put("//hpyramid", "worldedit.generation.pyramid");
		worldEditPermissionMap.put("//pyramid", "worldedit.generation.pyramid");
		worldEditPermissionMap.put("//removenear", "worldedit.removenear");
		// Single-slash spellings are separate keys; without them, "/removenear" would fall through
		// as an unknown command.
		worldEditPermissionMap.put("/removenear", "worldedit.removenear");
		worldEditPermissionMap.put("//drain", "worldedit.drain");
		worldEditPermissionMap.put("//fixwater", "worldedit.fixwater");
		worldEditPermissionMap.put("/fixwater", "worldedit.fixwater");
		worldEditPermissionMap.put("//fixlava", "worldedit.fixlava");
		worldEditPermissionMap.put("/fixlava", "worldedit.fixlava");
		worldEditPermissionMap.put("/removeabove", "worldedit.removeabove");
		worldEditPermissionMap.put("//removeabove", "worldedit.removeabove");
		worldEditPermissionMap.put("/removebelow", "worldedit.removebelow");
		worldEditPermissionMap.put("//removebelow", "worldedit.removebelow");
		worldEditPermissionMap.put("/replacenear", "worldedit.replacenear");
		worldEditPermissionMap.put("//replacenear", "worldedit.replacenear");
		worldEditPermissionMap.put("/snow", "worldedit.snow");
		worldEditPermissionMap.put("//snow", "worldedit.snow");
		worldEditPermissionMap.put("/thaw", "worldedit.thaw");
		worldEditPermissionMap.put("//thaw", "worldedit.thaw");
		worldEditPermissionMap.put("/green", "worldedit.green");
		worldEditPermissionMap.put("//green", "worldedit.green");
		worldEditPermissionMap.put("//ex", "worldedit.extinguish");
		worldEditPermissionMap.put("//ext", "worldedit.extinguish");
		worldEditPermissionMap.put("//extinguish", "worldedit.extinguish");
		worldEditPermissionMap.put("/ex", "worldedit.extinguish");
		worldEditPermissionMap.put("/ext", "worldedit.extinguish");
		worldEditPermissionMap.put("/extinguish", "worldedit.extinguish");
		worldEditPermissionMap.put("//hcyl", "worldedit.generation.cylinder");
		worldEditPermissionMap.put("//cyl", "worldedit.generation.cylinder");
		worldEditPermissionMap.put("//hsphere", "worldedit.generation.sphere");
		worldEditPermissionMap.put("//sphere", "worldedit.generation.sphere");

		// Per-command override nodes, keyed by the same spellings as above. A command with no
		// entry here gives a null override at the lookup in the handler and is let through
		// unchecked.
		weProtectPermissions = new HashMap<String, String>();
		weProtectPermissions.put("//copy", "weprotect.override.copy");
		weProtectPermissions.put("//cut", "weprotect.override.cut");
		weProtectPermissions.put("//hollow", "weprotect.override.hollow");
		weProtectPermissions.put("//overlay", "weprotect.override.overlay");
		weProtectPermissions.put("//naturalize",
				"weprotect.override.naturalize");
		weProtectPermissions.put("//walls", "weprotect.override.walls");
		weProtectPermissions.put("//faces", "weprotect.override.faces");
		weProtectPermissions.put("//outline", "weprotect.override.faces");
		weProtectPermissions.put("//smooth", "weprotect.override.smooth");
		weProtectPermissions.put("//regen", "weprotect.override.regen");
		weProtectPermissions.put("//deform", "weprotect.override.deform");
		weProtectPermissions.put("//setbiome",
				"weprotect.override.biome.set");
		weProtectPermissions.put("//replace", "weprotect.override.replace");
		weProtectPermissions.put("//re", "weprotect.override.replace");
		weProtectPermissions.put("//rep", "weprotect.override.replace");
		weProtectPermissions.put("//generate", "weprotect.override.shape");
		weProtectPermissions.put("//gen", "weprotect.override.shape");
		weProtectPermissions.put("//g", "weprotect.override.shape");
		weProtectPermissions.put("//set", "weprotect.override.set");
		weProtectPermissions.put("//paste", "weprotect.override.paste");
		weProtectPermissions.put("//fill", "weprotect.override.fill");
		weProtectPermissions.put("//fillr", "weprotect.override.fill.recursive");
		weProtectPermissions.put("//hpyramid", "weprotect.override.pyramid");
		weProtectPermissions.put("//pyramid", "weprotect.override.pyramid");
		weProtectPermissions.put("//removenear",
				"weprotect.override.removenear");
		weProtectPermissions.put("/removenear", "weprotect.override.removenear");
		weProtectPermissions.put("//drain", "weprotect.override.drain");
		weProtectPermissions.put("//fixwater", "weprotect.override.fixwater");
		weProtectPermissions.put("/fixwater", "weprotect.override.fixwater");
		weProtectPermissions.put("//fixlava", "weprotect.override.fixlava");
		weProtectPermissions.put("/fixlava", "weprotect.override.fixlava");
		weProtectPermissions.put("/removeabove",
				"weprotect.override.removeabove");
		weProtectPermissions.put("//removeabove",
				"weprotect.override.removeabove");
		weProtectPermissions.put("/removebelow",
				"weprotect.override.removebelow");
		weProtectPermissions.put("//removebelow",
				"weprotect.override.removebelow");
		weProtectPermissions.put("/replacenear",
				"weprotect.override.replacenear");
		weProtectPermissions.put("//replacenear",
				"weprotect.override.replacenear");
		weProtectPermissions.put("/snow", "weprotect.override.snow");
		weProtectPermissions.put("//snow", "weprotect.override.snow");
		weProtectPermissions.put("/thaw", "weprotect.override.thaw");
		weProtectPermissions.put("//thaw", "weprotect.override.thaw");
		weProtectPermissions.put("/green", "weprotect.override.green");
		weProtectPermissions.put("//green", "weprotect.override.green");
		weProtectPermissions.put("//ex", "weprotect.override.extinguish");
		weProtectPermissions.put("//ext", "weprotect.override.extinguish");
		weProtectPermissions.put("//extinguish",
				"weprotect.override.extinguish");
		weProtectPermissions.put("/ex", "weprotect.override.extinguish");
		weProtectPermissions.put("/ext", "weprotect.override.extinguish");
		weProtectPermissions.put("/extinguish", "weprotect.override.extinguish");
		weProtectPermissions.put("//hcyl", "weprotect.override.cylinder");
		weProtectPermissions.put("//cyl", "weprotect.override.cylinder");
		weProtectPermissions.put("//hsphere", "weprotect.override.sphere");
		weProtectPermissions.put("//sphere", "weprotect.override.sphere");

		// Membership here routes a command to processSelectionCommand, which checks the corners of
		// the player's current selection.
		regionCommandSet = new HashSet<String>();
		String regionCommands[] = { "//set", "//replace", "//re", "//rep",
				"//overlay", "//walls", "//outline", "//faces", "//smooth",
				"//deform", "//hollow", "//regen", "//naturalize", "//setbiome" };
		regionCommandSet.addAll(Arrays.asList(regionCommands));

		// //copy and //cut are checked against the selection; //paste is checked against where the
		// clipboard would land.
		clipboardCommandSet = new HashSet<>();
		String clipboardCommands[] = { "//copy", "//cut", "//paste" };
		clipboardCommandSet.addAll(Arrays.asList(clipboardCommands));

		// Each name here must also be handled by one of the generation branches in the handler, or
		// it passes with no area check.
		generationCommandSet = new HashSet<>();
		String generationCommands[] = { "//hcyl", "//cyl", "//hsphere",
				"//sphere", "//pyramid", "//hpyramid", "//generate", "//gen",
				"//g" };
		generationCommandSet.addAll(Arrays.asList(generationCommands));

		// Each name here reaches one of the utility branches; a name that matches none of them is
		// let through without an area check.
		utilityCommandSet = new HashSet<>();
		String utilityCommands[] = { "//snow", "/snow", "//thaw", "/thaw",
				"//fillr", "//fixlava", "/fixlava", "//fixwater", "/fixwater",
				"//removeabove", "/removeabove", "//removebelow",
				"/removebelow", "//removenear", "/removenear",
				"//replacenear", "/replacenear", "//ex", "//ext",
				"//extinguish", "/ex", "/ext", "/extinguish", "//fill",
				"//green", "/green", "//drain" };
		utilityCommandSet.addAll(Arrays.asList(utilityCommands));

	}

	/**
	 * Standalone entry point that prints the sizes of its own copies of the tables. It shares no
	 * state with a listener instance, so its counts reflect only the lists written inside it.
	 */
	public static void main(String args[]) {

		// A TreeMap here collapses duplicate keys, the same way the listener's HashMap does.
		Map<String, String> weProtectPermissions = new TreeMap<String, String>();
		weProtectPermissions.put("//copy", "weprotect.override.copy");
		weProtectPermissions.put("//cut", "weprotect.override.cut");
		weProtectPermissions.put("//hollow", "weprotect.override.hollow");
		weProtectPermissions.put("//overlay", "weprotect.override.overlay");
		weProtectPermissions.put("//naturalize",
				"weprotect.override.naturalize");
		weProtectPermissions.put("//walls", "weprotect.override.walls");
		weProtectPermissions.put("//faces", "weprotect.override.faces");
		weProtectPermissions.put("//outline", "weprotect.override.faces");
		weProtectPermissions.put("//smooth", "weprotect.override.smooth");
		weProtectPermissions.put("//regen", "weprotect.override.regen");
		weProtectPermissions.put("//deform", "weprotect.override.deform");
		weProtectPermissions.put("//setbiome",
				"weprotect.override.biome.set");
		weProtectPermissions.put("//replace", "weprotect.override.replace");
		weProtectPermissions.put("//re", "weprotect.override.replace");
		weProtectPermissions.put("//rep", "weprotect.override.replace");
		weProtectPermissions.put("//generate", "weprotect.override.shape");
		weProtectPermissions.put("//gen", "weprotect.override.shape");
		weProtectPermissions.put("//g", "weprotect.override.shape");
		weProtectPermissions.put("//set", "weprotect.override.set");
		weProtectPermissions.put("//paste", "weprotect.override.paste");
		weProtectPermissions.put("//fill", "weprotect.override.fill");
		weProtectPermissions.put("//fillr", "weprotect.override.fill.recursive");
		weProtectPermissions.put("//hpyramid", "weprotect.override.pyramid");
		weProtectPermissions.put("//pyramid", "weprotect.override.pyramid");
		weProtectPermissions.put("//removenear",
				"weprotect.override.removenear");
		weProtectPermissions.put("/removenear", "weprotect.override.removenear");
		weProtectPermissions.put("//drain", "weprotect.override.drain");
		weProtectPermissions.put("//fixwater", "weprotect.override.fixwater");
		weProtectPermissions.put("/fixwater", "weprotect.override.fixwater");
		weProtectPermissions.put("//fixlava", "weprotect.override.fixlava");
		weProtectPermissions.put("/fixlava", "weprotect.override.fixlava");
		weProtectPermissions.put("/removeabove",
				"weprotect.override.removeabove");
		weProtectPermissions.put("//removeabove",
				"weprotect.override.removeabove");
		weProtectPermissions.put("/removebelow",
				"weprotect.override.removebelow");
		weProtectPermissions.put("//removebelow",
				"weprotect.override.removebelow");
		weProtectPermissions.put("/replacenear",
				"weprotect.override.replacenear");
		weProtectPermissions.put("//replacenear",
				"weprotect.override.replacenear");
		weProtectPermissions.put("/snow", "weprotect.override.snow");
		weProtectPermissions.put("//snow", "weprotect.override.snow");
		weProtectPermissions.put("/thaw", "weprotect.override.thaw");
		weProtectPermissions.put("//thaw", "weprotect.override.thaw");
		weProtectPermissions.put("/green", "weprotect.override.green");
		weProtectPermissions.put("//green", "weprotect.override.green");
		weProtectPermissions.put("//ex", "weprotect.override.extinguish");
		weProtectPermissions.put("//ext", "weprotect.override.extinguish");
		weProtectPermissions.put("//extinguish",
				"weprotect.override.extinguish");
		weProtectPermissions.put("/ex", "weprotect.override.extinguish");
		weProtectPermissions.put("/ext", "weprotect.override.extinguish");
		weProtectPermissions.put("/extinguish", "weprotect.override.extinguish");
		weProtectPermissions.put("//hcyl", "weprotect.override.cylinder");
		weProtectPermissions.put("//cyl", "weprotect.override.cylinder");
		weProtectPermissions.put("//hsphere", "weprotect.override.sphere");
		weProtectPermissions.put("//sphere", "weprotect.override.sphere");

		String regionCommands[] = { "//set", "//replace", "//re", "//rep",
				"//overlay", "//walls", "//outline", "//faces", "//smooth",
				"//deform", "//hollow", "//regen", "//naturalize", "//setbiome" };
		String clipboardCommands[] = { "//copy", "//cut", "//paste" };
		String generationCommands[] = { "//hcyl", "//cyl", "//hsphere",
				"//sphere", "//pyramid", "//hpyramid", "//generate", "//gen",
				"//g" };
		String utilityCommands[] = { "//snow", "/snow", "//thaw", "/thaw",
				"//fillr", "//fixlava", "/fixlava", "//fixwater", "/fixwater",
				"//removeabove", "/removeabove", "//removebelow",
				"/removebelow", "//removenear", "/removenear",
				"//replacenear", "/replacenear", "//ex", "//ext",
				"//extinguish", "/ex", "/ext", "/extinguish", "//fill",
				"//green", "/green", "//drain" };

		System.out.println(weProtectPermissions.size()
				+ " = size of weprotect commands");
		System.out.println(regionCommands.length
				+ " = size of region commands");
		System.out.println(clipboardCommands.length
				+ " = size of clipboard commands");
		System.out.println(generationCommands.length
				+ " = size of generation commands");
		System.out.println(utilityCommands.length
				+ " = size of utilityCommands");

	}

	/**
	 * Called by Bukkit before the command text is dispatched, so cancelling the event stops the
	 * command from running at all.
	 */
	@EventHandler
	public void onPlayerCommandPreProcess(PlayerCommandPreprocessEvent event) {
		// Splits on single spaces; for "//SET stone", split is ["//SET", "stone"] and command
		// becomes "//set".
		String split[] = event.getMessage().split(" ");
		String command = split[0].toLowerCase();
		CommandContext args = null;
		Player player = event.getPlayer();

		// Ops are skipped only when the plugin setting allows it; otherwise they go through the
		// same checks as anyone else.
		if (WEprotect.areOpsExempt()) {
			if (player.isOp()) {
				return; // player is op and ops are exempt;
			}
		}

		// When world filtering is on, only worlds the plugin lists are checked.
		if (WEprotect.checkWorlds()) {
			if (!WEprotect.isWeProtectWorld(player.getWorld())) {
				return;
			}
		}

		if (player.hasPermission("weprotect.override.all")) {
			return; // player has bypass all permission
		}

		// Any command not in the table is returned here, before any parsing.
		if (!worldEditPermissionMap.containsKey(command)) {
			return; // worldedit commands we don't know about, i'll give them a
					// pass
		}

		String worldEditPermission = worldEditPermissionMap.get(command);
		// Returning does not cancel the event; the command is left to run its normal course.
		if (!player.hasPermission(worldEditPermission)) {
			return; // player doesn't have permission to use this
					// command.
		}

		// A missing override entry yields null, and the condition below then lets the command
		// through.
		String overridePermission = weProtectPermissions.get(command);
		if (overridePermission != null
				&& !player.hasPermission(overridePermission)) {

			// Bukkit's Player type is itself a CommandSender, so playerSender ends up as the same
			// object as player.
			Player playerSender = null;
			if (player instanceof CommandSender) {
				playerSender = player;
			}

			if (playerSender == null) {
				return; // if the command sender is null then we can't reliably
						// display messages, so we'll
						// just allow it.
			}

			try {
				// CommandContext treats split[0] as the command name, so argument index 0 below is
				// the first word after it; flags such as -p and -o are pulled out during parsing.
				args = new CommandContext(split);
			} catch (CommandException e2) {
				return; // we couldn't parse the command, so we'll just allow it
			}

			// Each category first honours its own group override node before doing any area check.
			if (clipboardCommandSet.contains(command)) {
				if (player.hasPermission("weprotect.override.clipboard")) {
					return; // player has the override permission, feel free to
							// continue
				}

				if (command.equals("//copy") || command.equals("//cut")) {
					processSelectionCommand(playerSender,
							player, event, command, args);
				} else if (command.equals("//paste")) {
					processPasteCommand(playerSender, player,
							event, command, args);
				}

			} else if (generationCommandSet.contains(command)) {
				if (player.hasPermission("weprotect.override.generation")) {
					return; // player has the override permission, feel free to
							// continue
				}
				// Radii start at 1 so that a command given with no radius argument still gets a
				// minimal check around the placement position.
				double xRadius = 1, yRadius = 1, zRadius = 1;
				if (command.equals("//hcyl") || command.equals("//cyl")) {
					// restrict radius of //cyl and //hcyl
					if (args.argsLength() > 1) {
						// The radius argument is either "x" or "x,z"; each value is raised to at
						// least 1.
						String radiuses[] = args.getString(1).split(",");
						try {
							switch (radiuses.length) {
							case 1:
								xRadius = zRadius = Math.max(1,
										Double.parseDouble(radiuses[0]));
								break;
							case 2:
								xRadius = Math.max(1,
										Double.parseDouble(radiuses[0]));
								zRadius = Math.max(1,
										Double.parseDouble(radiuses[1]));
								break;
							// Three or more comma-separated values are not handled, so the command
							// passes without a check.
							default:
								return; // we couldn't parse the command
							}
						} catch (NumberFormatException nfe) {
							// A non-numeric radius cancels the command instead of letting it
							// through.
							Utils.sendMessage((CommandSender) playerSender,
									ChatColor.RED
											+ "Radius specified is not a number.");
							event.setCancelled(true);
							return;
						}

						// The third argument is the cylinder height. For "//cyl stone 5,3 4",
						// xRadius is 5, zRadius is 3 and yRadius is 4; the call below passes 3, so
						// the checked box spans from the base layer up 3 blocks, which is 4
						// layers.
						yRadius = args.argsLength() > 2 ? args.getInteger(2)
								: 1;
					}
					// Pyramid mode is used so that the box grows upward from the base instead of
					// extending below it.
					processRadiusCommand(null, player,
							playerSender, event, xRadius,
							yRadius - 1, zRadius, true);
				} else if (command.equals("//hsphere")
						|| command.equals("//sphere")) {
					// restrict radius of //sphere and //hsphere
					if (args.argsLength() > 1) {
						// Sphere radii are "r" for all three axes or "x,y,z"; two values fall to
						// the default case and pass unchecked.
						String radiuses[] = args.getString(1).split(",");
						try {

							switch (radiuses.length) {
							case 1:
								xRadius = yRadius = zRadius = Math.max(1,
										Double.parseDouble(radiuses[0]));
								break;
							case 3:
								xRadius = Math.max(1,
										Double.parseDouble(radiuses[0]));
								yRadius = Math.max(1,
										Double.parseDouble(radiuses[1]));
								zRadius = Math.max(1,
										Double.parseDouble(radiuses[2]));
								break;
							default:
								return; // we couldn't parse the command
							}
						} catch (NumberFormatException nfe) {
							Utils.sendMessage((CommandSender) playerSender,
									ChatColor.RED
											+ "Radius specified is not a number.");
							event.setCancelled(true);
							return;
						}
					}
					// An optional "true" or "yes" in the third argument marks a raised sphere.
					boolean raised = args.argsLength() > 2 ? (args.getString(2)
							.equalsIgnoreCase("true") || args.getString(2)
							.equalsIgnoreCase("yes")) : false;

					// A null position makes processRadiusCommand centre on the placement position;
					// a raised sphere instead centres yRadius blocks higher.
					Vector pos = null;
					if (raised) {
						LocalSession session = WEprotect.getWorldEdit()
								.getSession(player);

						LocalPlayer localPlayer = WEprotect.getWorldEdit()
								.wrapCommandSender(playerSender);
						try {
							pos = session.getPlacementPosition(localPlayer);
						} catch (IncompleteRegionException irr) {
							return; // no position selected
						}
						// Example: with radii 4,6,4 and raised, the centre moves up 6, so the
						// checked box spans y from the placement height to 12 above it.
						pos = pos.add(0, yRadius, 0);
					}
					processRadiusCommand(pos, player,
							playerSender, event, xRadius,
							yRadius, zRadius, false);

				} else if (command.equals("//hpyramid")
						|| command.equals("//pyramid")) {
					// restrict radius of //pyramid and //hpyramid
					if (args.argsLength() > 1) {
						// For "//pyramid stone 5", the offsets passed are all 4, so the box covers
						// x and z within 4 of the base and the 4 layers above it. With no size
						// argument no check is made.
						double radius = Math.max(1, args.getInteger(1));
						xRadius = zRadius = yRadius = radius;
						processRadiusCommand(null, player,
								playerSender, event, xRadius
										- 1, yRadius - 1, zRadius - 1, true);
					}

				} else if (command.equals("//generate")
						|| command.equals("//gen") || command.equals("//g")) {
					// The //generate aliases act on the current selection, so they reuse the
					// selection check.
					processSelectionCommand(playerSender,
							player, event, command, args);
				}

			} else if (regionCommandSet.contains(command)) {
				if (player.hasPermission("weprotect.override.region")) {
					return; // player has the override permission, feel free to
							// continue
				}

				processSelectionCommand(playerSender, player,
						event, command, args);

			} else if (utilityCommandSet.contains(command)) {
				if (player.hasPermission("weprotect.override.utility")) {
					return; // player has the override permission, feel free to
							// continue
				}
				// The 40-block default is used only by the extinguish commands; the other utility
				// commands default to a radius of 10.
				final int defaultRadius = 40;
				double radius = 10;
				int depth = 0;

				if (command.equals("//fill")) {
					if (args.argsLength() > 1) {
						// //fill reads radius at index 1 and depth at index 2, defaulting depth to
						// 1.
						radius = Math.max(1, args.getDouble(1));
						depth = args.argsLength() > 2 ? Math.max(1,
								args.getInteger(2)) : 1;
					}
					// Depth is passed as -depth + 1, so for "//fill water 5 3" the box goes from
					// the placement height down 2 blocks, which is 3 layers.
					processFillCommand(player, playerSender,
							event, radius, -depth + 1);
				} else if (command.equals("//fillr")) {
					if (args.argsLength() > 1) {
						radius = Math.max(1, args.getDouble(1));
						// //fillr has no separate depth, so the radius truncated to an integer is
						// used; radius 7.5 gives depth 7.
						depth = (int) radius;
					}
					processFillCommand(player, playerSender,
							event, radius, -depth);
				} else if ((command.equals("//removebelow") || command
						.equals("/removebelow"))) {
					// Wrapped to read the world's maximum height for the depth cap.
					LocalPlayer lPlayer = WEprotect.getWorldEdit()
							.wrapCommandSender(playerSender);
					if (args.argsLength() > 0) {
						radius = Math.max(1, args.getDouble(0));
					}
					// default radius is 10; the depth is capped at the
					// world height

					depth = args.argsLength() > 1 ? Math.min(lPlayer
							.getWorld().getMaxY() + 1, args.getInteger(1) + 2)
							: lPlayer.getWorld().getMaxY() + 1;
					processFillCommand(player, playerSender,
							event, radius, -depth);
				} else {
					if (command.equals("//removeabove")
							|| command.equals("/removeabove")) {
						LocalPlayer lPlayer = WEprotect.getWorldEdit()
								.wrapCommandSender(playerSender);
						if (args.argsLength() > 0) {
							radius = Math.max(1, args.getDouble(0));
						}
						
						// The upward reach is capped at maxY, and processFillCommand clamps the
						// upper corner again against the world's height.
						depth = args.argsLength() > 1 ? Math.min(
								lPlayer.getWorld().getMaxY(),
								args.getInteger(1) + 2) : lPlayer
								.getWorld().getMaxY();
						// Depth is passed as a positive number here, so the box extends upward
						// from the placement position.
						processFillCommand(player,
								playerSender, event, radius,
								depth);
					} else if (command.equals("//replacenear")
							|| command.equals("/replacenear")) {

						if (args.argsLength() > 0) {
							// Radius is read as an integer and applied equally on all three axes
							// to form a cube.
							radius = Math.max(1, args.getInteger(0));
						} else {
							radius = 10;
						}


						processRadiusCommand(null, player,
								playerSender, event, radius,
								radius, radius, false);
					} else if (command.equals("//removenear")
							|| command.equals("/removenear")) {

						if (args.argsLength() > 0) {
							// The radius comes from argument index 1, with 50 when that argument
							// is absent; so "/removenear item 20" checks radius 20 and
							// "/removenear item" checks 50. With no arguments the radius stays 10.
							radius = Math.max(1, args.getInteger(1, 50));
						}
						processRadiusCommand(null, player,
								playerSender, event, radius,
								radius, radius, false);
					} else if (command.equals("//snow") || (command.equals("/snow"))
							|| command.equals("//thaw")
							|| command.equals("/thaw")
							|| command.equals("//green")
							|| command.equals("/green")) {
						// One optional radius at index 0, at least 1, defaulting to 10.
						radius = args.argsLength() > 0 ? Math.max(1,
								args.getDouble(0)) : 10;
						processRadiusCommand(null, player,
								playerSender, event, radius,
								radius, radius, false);
					} else if (isCommandExtinguish(command)) {
						radius = args.argsLength() > 0 ? Math.max(1,
								args.getInteger(0)) : defaultRadius;
						processRadiusCommand(null, player,
								playerSender, event, radius,
								radius, radius, false);
					} else if (command.equals("//drain")
							|| command.equals("//fixlava")
							|| command.equals("/fixlava")
							|| command.equals("//fixwater")
							|| command.equals("/fixwater")) {
						// These commands clamp the radius to at least 0 instead of 1, so a zero
						// radius checks only the placement block itself.
						radius = args.argsLength() > 0 ? Math.max(0,
								args.getDouble(0)) : radius;
						processRadiusCommand(null, player,
								playerSender, event, radius,
								radius, radius, false);
					}

				}

			}

		}
	}

	/**
	 * Checks the corners of the player's WorldEdit selection in the player's current world. A
	 * missing or incomplete selection is allowed, except for the //setbiome case handled in the
	 * catch block.
	 */
	private void processSelectionCommand(CommandSender sender, Player player,
			PlayerCommandPreprocessEvent event, String command,
			CommandContext args) {
		LocalSession session = WEprotect.getWorldEdit().getSession(player);
		Region region;

		try {
			region = session.getSelection(BukkitUtil.getLocalWorld(player
					.getWorld()));

			com.sk89q.worldguard.LocalPlayer wgLPlayer = WEprotect
					.getWorldGuard().wrapPlayer(player);
			Vector min = region.getMinimumPoint();
			Vector max = region.getMaximumPoint();
			// The top corner is raised 2 blocks for //overlay, so the blocks above the selection
			// are checked as well.
			if (command.equals("//overlay")) {
				max = max.add(0, 2, 0);
			}
			// Only the minimum and maximum corners are tested; the blocks between them are not
			// examined.
			String p1 = getPlotNameAtLocation(min, wgLPlayer, player.getWorld()), p2 = getPlotNameAtLocation(
					max, wgLPlayer, player.getWorld());

			// Marks both corners in the world when debug mode is on.
			debugPosition(player, sender, min);
			debugPosition(player, sender, max);

			// Both corners must fall in the same single region. If neither corner lies in any
			// region, both names are null, so areSameStrings returns false and the command is
			// cancelled.
			if (areSameStrings(p1, p2)) {
				// both in same plot
				if (checkOwner(min, wgLPlayer, player.getWorld())) {
					if (checkOwner(max, wgLPlayer, player.getWorld())) {
						return;
					}
				}
			}

			// Reached when the corners differ in region, lie in no region, lie in overlapping
			// regions, or fail checkOwner.
			Utils.sendMessage(sender, ChatColor.RED
					+ "The worldedit selection extends into someone elses region");
			Utils.sendMessage(sender, ChatColor.RED
					+ "Shorten your selection so that it will fit into your region.");

			event.setCancelled(true);
			return;
		} catch (IncompleteRegionException ire) {
			// worldedit selection is incomplete
			if (command.equalsIgnoreCase("//setbiome")) {
				// With the -p flag, //setbiome works without a selection, so the player's own
				// column is checked instead.
				if (args.hasFlag('p')) {

					LocalPlayer lp = WEprotect.getWorldEdit()
							.wrapCommandSender(sender);
					com.sk89q.worldguard.LocalPlayer wgLPlayer = WEprotect
							.getWorldGuard().wrapPlayer(player);
					// Converting to a 2D vector drops the player's height before the ownership
					// check.
					Vector2D pos = lp.getPosition().toVector2D();
					Vector v = pos.toVector();
					// Only checkOwner is applied here, not the region-name match used for
					// selections.
					if (!checkOwner(v, wgLPlayer, player.getWorld())) {
						Utils.sendMessage(
										sender,
										ChatColor.RED
												+ "The worldedit clipboard you are trying to paste extends into someone elses region");
						Utils.sendMessage(sender, ChatColor.RED
										+ "Shorten your clipboard selection so that it will fit into your region.");
						event.setCancelled(true);
						return;
					}
				}
			}
			return; // player has incomplete selection, that's allowed.
		}

	}

	/**
	 * Computes the box the clipboard would fill and checks its two corners.
	 */
	private void processPasteCommand(CommandSender sender, Player player,
			PlayerCommandPreprocessEvent event, String command,
			CommandContext args) {
		LocalSession session = WEprotect.getWorldEdit().getSession(player);
		LocalPlayer lPlayer = WEprotect.getWorldEdit().wrapCommandSender(
				sender);
		CuboidClipboard clipboard;
		com.sk89q.worldguard.LocalPlayer wgLPlayer = WEprotect.getWorldGuard()
				.wrapPlayer(player);
		try {
			clipboard = session.getClipboard();

			// With -o the paste uses the clipboard's stored origin as-is; otherwise it uses the
			// placement position shifted by the clipboard's offset.
			boolean atOrigin = args.hasFlag('o');
			Vector pos = atOrigin ? clipboard.getOrigin() : session
					.getPlacementPosition(lPlayer);
			Vector startPosition = (atOrigin ? pos : pos.add(clipboard
					.getOffset()));
			// The far corner is the start plus size minus one on each axis. A 10 by 5 by 8
			// clipboard starting at (100, 64, 200) ends at (109, 68, 207).
			Vector endPosition = new Vector(clipboard.getWidth() - 1,
					clipboard.getHeight() - 1, clipboard.getLength() - 1)
					.add(startPosition);

			debugPosition(player, sender, startPosition);
			debugPosition(player, sender, endPosition);

			String p1 = getPlotNameAtLocation(startPosition, wgLPlayer,
					player.getWorld()), p2 = getPlotNameAtLocation(
					endPosition, wgLPlayer, player.getWorld());

			if (areSameStrings(p1, p2)) {
				// both in same plot
				if (checkOwner(startPosition, wgLPlayer, player.getWorld())) {
					if (checkOwner(endPosition, wgLPlayer, player.getWorld())) {
						return;
					}
				}
			}

			Utils.sendMessage(
							sender,
							ChatColor.RED
									+ "The worldedit clipboard you are trying to paste extends into someone elses region");
			Utils.sendMessage(sender, ChatColor.RED
					+ "Shorten your clipboard selection so that it will fit into your region.");
			event.setCancelled(true);
			return;
		} catch (EmptyClipboardException ecb) {
			return; // no selection, do nothing
		} catch (IncompleteRegionException ire) {
			return; // no selection, do nothing
		}

	}

	/**
	 * Checks a square area of the given radius around the placement position. Negative depth
	 * reaches downward and positive depth reaches upward.
	 */
	private void processFillCommand(Player player, CommandSender sender,
			PlayerCommandPreprocessEvent event, double radius, int depth) {
		LocalSession session = WEprotect.getWorldEdit().getSession(player);
		LocalPlayer localPlayer = WEprotect.getWorldEdit().wrapCommandSender(
				sender);
		com.sk89q.worldguard.LocalPlayer wgLPlayer = WEprotect.getWorldGuard()
				.wrapPlayer(player);
		Vector pos, v1, v2;
		// The radius is rounded up, so 4.2 becomes 5.
		radius = Math.ceil(radius);
		try {
			pos = session.getPlacementPosition(localPlayer);
			// With the placement position at (0, 64, 0), radius 5 and depth -3, v1 is (5, 64, 5)
			// and v2 is (-5, 61, -5).
			v1 = new Vector(radius, 0, radius).add(pos);
			v2 = new Vector(-radius, depth, -radius).add(pos);
			// Only v2 is clamped to the world's height range, because v1 always stays at the
			// placement height.
			if (v2.getY() >= localPlayer.getWorld().getMaxY()) {
				v2 = v2.setY(localPlayer.getWorld().getMaxY());
			}
			if (v2.getY() <= 0) {
				v2 = v2.setY(0);
			}

			debugPosition(player, sender, v1);
			debugPosition(player, sender, v2);

			String p1 = getPlotNameAtLocation(v1, wgLPlayer, player.getWorld()), p2 = getPlotNameAtLocation(v2, wgLPlayer,player.getWorld());

			// Same two-corner rule as the selection check: one shared region id, and both corners
			// must pass checkOwner.
			if (areSameStrings(p1, p2)) {
				// both in same plot
				if (checkOwner(v1, wgLPlayer, player.getWorld())) {
					if (checkOwner(v2, wgLPlayer, player.getWorld())) {
						return;
					}
				}
			}
			Utils.sendMessage(sender, ChatColor.RED
					+ "The worldedit selection extends into someone elses region");
			Utils.sendMessage(sender, ChatColor.RED
					+ "Shorten your selection so that it will fit into your region.");

			event.setCancelled(true);
			return;
		} catch (IncompleteRegionException e) {
			return; // worldedit selection is incomplete, don't have to worry
		}

	}

	/**
	 * Checks a box around a centre given in blocks per axis. In pyramid mode the box runs from the
	 * centre upward; otherwise it extends in both directions on every axis.
	 */
	private void processRadiusCommand(Vector startPos, Player player,
			CommandSender sender, PlayerCommandPreprocessEvent event,
			double xRadius, double yRadius, double zRadius, boolean isPyramid) {
		LocalSession session = WEprotect.getWorldEdit().getSession(player);
		LocalPlayer localPlayer = WEprotect.getWorldEdit().wrapCommandSender(
				sender);
		com.sk89q.worldguard.LocalPlayer wgLPlayer = WEprotect.getWorldGuard()
				.wrapPlayer(player);
		Vector pos, v1, v2;
		// Rounding up each radius keeps fractional radii from shrinking the checked box.
		xRadius = Math.ceil(xRadius);
		yRadius = Math.ceil(yRadius);
		zRadius = Math.ceil(zRadius);
		try {
			// The placement position is always requested, so a player with no placement position
			// is let through even when startPos is supplied.
			pos = session.getPlacementPosition(localPlayer);

			if (startPos != null) {
				pos = startPos;
			}

			if (isPyramid) {
				v1 = new Vector(xRadius, 0, zRadius).add(pos);
				v2 = new Vector(-xRadius, yRadius, -zRadius).add(pos);
			} else {

				// For radius 3 around (10, 70, 10), the corners are (13, 73, 13) and (7, 67, 7).
				v1 = new Vector(xRadius, yRadius, zRadius).add(pos);
				v2 = new Vector(-xRadius, -yRadius, -zRadius).add(pos);
			}

			debugPosition(player, sender, v1);
			debugPosition(player, sender, v2);

			String p1 = getPlotNameAtLocation(v1, wgLPlayer, player.getWorld()), p2 = getPlotNameAtLocation(
					v2, wgLPlayer, player.getWorld());

			if (areSameStrings(p1, p2)) {
				// both in same plot
				if (checkOwner(v1, wgLPlayer, player.getWorld())) {
					if (checkOwner(v2, wgLPlayer, player.getWorld())) {
						return;
					}
				}
			}
			Utils.sendMessage(sender, ChatColor.RED
					+ "The worldedit selection extends into someone elses region");
			Utils.sendMessage(sender, ChatColor.RED
					+ "Shorten your selection so that it will fit into your region.");

			event.setCancelled(true);
			return;
		} catch (IncompleteRegionException e) {
			// Thrown by getPlacementPosition when no position is available; the command is
			// allowed.
			return; // worldedit selection is incomplete, don't have to worry
		}

	}

	/**
	 * The handler already lowercases the command, so the case-insensitive comparison behaves the
	 * same as an exact one there.
	 */
	private boolean isCommandExtinguish(String command) {
		if (command.equalsIgnoreCase("//ex")
				|| command.equalsIgnoreCase("//ext")
				|| command.equalsIgnoreCase("//extinguish")
				|| command.equalsIgnoreCase("/ex")
				|| command.equalsIgnoreCase("/ext")
				|| command.equalsIgnoreCase("/extinguish")) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if any enabled rule passes: ownership first, then membership, then build
	 * rights. Which rules apply comes from the plugin's settings. A world with no region manager
	 * always fails.
	 */
	private boolean checkOwner(Vector position,
			com.sk89q.worldguard.LocalPlayer wgPlayer, World world) {
		ApplicableRegionSet regions = getRegionSetAtLocation(position,
				wgPlayer, world);
		if (regions != null) {
			// "Any" ownership is consulted only when "all" ownership is turned off; the same
			// pairing applies to membership below.
			if (WEprotect.checkOwnerOfAll()) {
				if (regions.isOwnerOfAll(wgPlayer)) {
					return true;
				}
			} else if (WEprotect.checkOwnerOfAny()) {
				for (ProtectedRegion region : regions) {
					if (region.isOwner(wgPlayer)) {
						return true;
					}
				}
			}
			if (WEprotect.checkMemberOfAll()) {

				if (regions.isMemberOfAll(wgPlayer)) {
					return true;
				}
			} else if (WEprotect.checkMemberOfAny()) {
				for (ProtectedRegion region : regions) {
					if (region.isMember(wgPlayer)) {
						return true;
					}
				}
			}
			if (WEprotect.checkBuild()) {

				if (regions.canBuild(wgPlayer)) {
					return true;
				}
			}
		}

		return false;
	}

	/*
	 * Checks if all the strings are the same. Returns false if parameter array
	 * is null, if any of the strings is null, or if the strings are not all
	 * the same; an empty array counts as the same.
	 */
	private boolean areSameStrings(String... strings) {
		// start holds the first value; every later value must equal it. For ("a", "a") the result
		// is true, and for ("a", null) it is false.
		String start = null;

		if (strings == null) {
			return false;
		}

		for (String value : strings) {
			if (value == null) {
				return false;
			}

			if (start == null) {
				start = value;
			} else if (!value.equals(start)) {
				return false;
			}
		}

		return true;
	}

	// spawns a block at the location, ONLY if debug is enabled
	private void debugPosition(Player player, CommandSender sender, Vector position) {
		if (WEprotect.isDebugEnabled()) {
			int x = position.getBlockX();
			int y = position.getBlockY();
			int z = position.getBlockZ();
			Block block = player.getWorld().getBlockAt(
					new Location(player.getWorld(), x, y, z));
			Utils.sendMessage(sender, block.toString());
			block.setType(Material.DIAMOND_BLOCK);
		}
	}

	// returns name or null if there was no protection or more than one region
	private String getPlotNameAtLocation(Vector position,
			com.sk89q.worldguard.LocalPlayer wgPlayer, World world) {
		// With no region manager for the world, null is returned, and the caller then treats the
		// corners as mismatched.
		RegionManager regionManager = WEprotect.getWorldGuard()
				.getRegionManager(world);
		if (regionManager == null) {
			return null;
		}
		ApplicableRegionSet regions = regionManager
				.getApplicableRegions(position);

		if (regions != null) {
			// Overlapping regions give a size above one and so yield null, just as an unprotected
			// spot does; the loop returns the single id on its first pass.
			if (regions.size() == 1) {
				for (ProtectedRegion protectedRegion : regions) {
					return protectedRegion.getId();
				}
			}
		}
		return null;

	}

	/**
	 * Gives the full set of regions at a point for checkOwner; null when the world has no region
	 * manager.
	 */
	private ApplicableRegionSet getRegionSetAtLocation(Vector position,
			com.sk89q.worldguard.LocalPlayer wgPlayer, World world) {
		RegionManager regionManager = WEprotect.getWorldGuard()
				.getRegionManager(world);
		if (regionManager == null) {
			return null;
		}
		return regionManager.getApplicableRegions(position);

	}

}
