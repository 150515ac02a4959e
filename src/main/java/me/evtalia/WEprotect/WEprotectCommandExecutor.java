/*
 * Handles /weprotect: the first argument selects reload or help, and anything else, including no
 * arguments, shows help. Players need the matching permission or op status for either subcommand,
 * while a non-player sender such as the console skips the check. Every path returns true, so
 * Bukkit never prints the command's usage text; problems are reported as messages instead. Reload
 * goes through the plugin's loadAndInit, and help prints a fixed list through a paging helper.
 */
package me.evtalia.WEprotect;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class WEprotectCommandExecutor implements CommandExecutor {

		/**
		 * Plugin instance used to reload settings.
		 */
		private WEprotect _plugin;

		WEprotectCommandExecutor(WEprotect plugin) {

			_plugin = plugin;
		}

		
		public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

			Player player = null;

			// player stays null for the console or other non-player senders, and the subcommands
			// treat null as exempt from permission checks.
			if (sender instanceof Player) { player = (Player) sender; }

			if (args.length == 0) { return runHelpCommand(sender, player, args); }

			// Subcommand names are matched case-insensitively.
			if (args[0].equalsIgnoreCase("help")) {
				return runHelpCommand(sender, player, args);

			} else if (args[0].equalsIgnoreCase("reload")) {

			return runLoadCommand(sender, player, args);


			} else { return runHelpCommand(sender, player, args); }

			

		}


		private boolean runLoadCommand(CommandSender sender, Player player, String[] args) {


			if (!(player == null)) {

				// Either the weprotect.reload permission or op status is enough.
				if (!Utils.checkPerms(player, "weprotect.reload") && !player.isOp()) {

					sender.sendMessage(ChatColor.RED + "Insufficient permissions for this command");
					return true;
				}
			} 

			// Rereads config.yml from disk and reinitialises the static settings, then writes the
			// file back.
			_plugin.loadAndInit();

			Utils.sendMessage(sender, ChatColor.GREEN + "WEprotect config file loaded from disk.");
			return true;

				

		}

		

		/**
		 * Show the help page to the user *
		 */
		private boolean runHelpCommand(CommandSender sender, Player player, String[] args) {

			// Two entries, so everything fits on page 1.
			String[] helpList = { "/weprotect reload -- Loads config file", "/weprotect help [#] -- Displays this help" };



			if (!(player == null)) {

				if (!Utils.checkPerms(player, "weprotect.help") && !player.isOp()) {

					sender.sendMessage(ChatColor.RED + "Insufficient permissions for this command");
					return true;

				}

			}

			// They can have a page
			if ((args.length == 1) || (args.length == 0)) {

				// No page argument shows page 1.
				sender.sendMessage(ChatColor.RED + "WEprotect User Commands:");
				this.printArray(helpList, 1, sender);
				return true;

			} else if (args.length > 1) {

				try {

					// args[1] is read as a page for any subcommand routed here, so "/weprotect foo
					// 2" asks for page 2; text that is not a number gets the usage message.
					int page = Integer.parseInt(args[1]);

					sender.sendMessage(ChatColor.RED + "WEprotect User Commands:");
					this.printArray(helpList, page, sender);

					return true;

				} catch (NumberFormatException ex) {

					sender.sendMessage(ChatColor.RED + "Incorrect Usage:");
					sender.sendMessage(ChatColor.RED + "/weprotect help [#]");
					return true;

				}

			} else {

				sender.sendMessage(ChatColor.RED + "Incorrect Usage:");
				sender.sendMessage(ChatColor.RED + "/weprotect help [#]");
				return true;

			}


		}

		/**
		 * Displays the help string *
		 */
		private void printArray(Object[] array, int page, CommandSender sender) {

			// Each page shows up to 8 entries.
			int lines = 8; // lines per page
			int pages; // will contain the total number of pages

			// decide w/ page offset
			if (array.length < lines) {

				pages = 1;

			} else {

				// With 8 or more entries the count divides by lines - 3, which is 5, and rounds
				// down; 10 entries give 2 pages.
				pages = (int) Math.floor((double) array.length / (double) (lines - 3));

			}

			// Out-of-range requests, including 0 or negative pages, only report the page count.
			if (page < 1 || page > pages) {

				sender.sendMessage(ChatColor.YELLOW + " There are only " + pages + " pages available.");
				return;

			}

			// send page header
			sender.sendMessage(ChatColor.LIGHT_PURPLE + "Displaying page " + ChatColor.GOLD + page + ChatColor.LIGHT_PURPLE + " out of "
			    + ChatColor.GOLD + pages);

			// Page p covers indices 8*(p-1) to 8*p-1, stopping at the array's end; with 10
			// entries, page 2 prints indices 8 and 9.
			for (int i = lines * (page - 1); i < (lines * page); i++) {

				if (i >= array.length) {

					break;

				} else {

					sender.sendMessage(ChatColor.GREEN + array[i].toString());

				}

			}


		} // End method

	}
