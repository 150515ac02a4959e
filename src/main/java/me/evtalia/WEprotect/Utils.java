/*
 * Static helpers shared across the plugin: permission checks, setting WorldGuard region flags from
 * text, finding the single region a player stands in, formatting timestamps and durations as
 * coloured chat text, rounding, random numbers, lightning effects, colour-code translation and
 * tagged messaging. Region lookups go through WEprotect.getWorldGuard(), and the region lookup
 * reports to the player through the sendMessage overloads, which add the same coloured WEprotect
 * tag. No method keeps state between calls.
 */
package me.evtalia.WEprotect;

import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.InvalidFlagFormat;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Utils {



	
	/**
	 * Delegates to Bukkit's hasPermission; the command executor adds its own op fallback around
	 * this call.
	 */
	public static boolean checkPerms(Player player, String permission) {

		return player.hasPermission(permission);

	}
	


	  /**
	   * The raw text is parsed by the flag's own parser, which is given the WorldGuard plugin and
	   * the sender; if parsing throws InvalidFlagFormat, region.setFlag is never reached and the
	   * region is left unchanged.
	   */
	  public static <V> void setFlag(ProtectedRegion region, Flag<V> flag, CommandSender sender, String value) throws InvalidFlagFormat {
	        region.setFlag(flag, flag.parseInput(WEprotect.getWorldGuard(), sender, value));
	    }


	/**
	 * Returns the id of the one region covering the player's position, or null after telling the
	 * player why: the set was null, several regions overlap there, or there were none.
	 */
	public static String getPlotNameAtLocation(Player player) {

		RegionManager rm = WEprotect.getWorldGuard().getRegionManager(player.getWorld());
		// get all plots that the player is probably standing in
		ApplicableRegionSet ars = rm.getApplicableRegions(player.getLocation());
		ProtectedRegion pr;

		if (ars == null) {

			Utils.sendMessage(player, ChatColor.RED + "No plots were found at your location.");
			return null;
		} else {

			// Two or more regions make the choice ambiguous, so nothing is returned; for example a
			// plot inside a larger region gives size 2, and both ids are printed so the player can
			// name one.
			if (ars.size() > 1) {

				Utils.sendMessage(player, ChatColor.RED + "There are: " + ars.size() + " regions at your location. Specify the region you wish to rate.");
				for (Iterator<ProtectedRegion> it = ars.iterator(); it.hasNext();) {

					pr = it.next();
					Utils.sendMessage(player, ChatColor.YELLOW + pr.getId());

				}
				return null;

			}

			// Reached only with zero or one region; the loop returns on its first element, so with
			// exactly one region that id is the result.
			for (Iterator<ProtectedRegion> it = ars.iterator(); it.hasNext();) {

				pr = it.next();
				// get plot name
				return pr.getId();

			}

		}

		// Reached only when the set is non-null but empty.
		Utils.sendMessage(player, ChatColor.RED + "No plots were found at your location");
		return null;

	}

	/**
	 * Formats epoch milliseconds as abbreviated month, day, year and 24-hour time, using the JVM's
	 * default time zone and locale.
	 */
	public static String convertTimestamp(long milliseconds) {

		Date date = new Date(milliseconds);
		SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy - HH:mm:ss");

		return sdf.format(date);

	}


	
	/**
	 * Splits a millisecond duration by converting to the largest unit and subtracting it before
	 * taking the next; leftover milliseconds below a second are dropped. Zero days, hours or
	 * minutes are left out, but seconds always appear, each unit in its own colour. Example:
	 * 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second.
	 */
	public static String getTime(long duration) {

		// Negative input is rejected; zero passes and yields just the seconds part, "0 Seconds".
		if (duration < 0) {

			throw new IllegalArgumentException("Duration must be greater than zero!");

		} else {

			long days = TimeUnit.MILLISECONDS.toDays(duration);
			duration -= TimeUnit.DAYS.toMillis(days);
			long hours = TimeUnit.MILLISECONDS.toHours(duration);
			duration -= TimeUnit.HOURS.toMillis(hours);
			long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
			duration -= TimeUnit.MINUTES.toMillis(minutes);
			long seconds = TimeUnit.MILLISECONDS.toSeconds(duration);

			final StringBuilder sb = new StringBuilder(64);

			if (days > 0) {

				sb.append(ChatColor.DARK_GREEN);
				sb.append(days);
				sb.append(" Days ");

			}

			if (hours > 0) {

				sb.append(ChatColor.GREEN);
				sb.append(hours);
				sb.append(" Hours ");
			}

			if (minutes > 0) {

				sb.append(ChatColor.RED);
				sb.append(minutes);
				sb.append(" Minutes ");

			}

			sb.append(ChatColor.LIGHT_PURPLE);
			sb.append(seconds);
			sb.append(" Seconds");

			return (sb.toString());

		}

	}

	/**
	 * Like getTime but without days or hours, so minutes can exceed 59: 3725000 ms gives 62
	 * Minutes 5 Seconds. Both parts are skipped when zero, so anything under 1000 ms returns an
	 * empty string.
	 */
	public static String getTimeMinutes(long duration) {

		if (duration < 0) {

			throw new IllegalArgumentException("Duration must be greater than zero!");

		} else {

			long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
			duration -= TimeUnit.MINUTES.toMillis(minutes);
			long seconds = TimeUnit.MILLISECONDS.toSeconds(duration);

			final StringBuilder sb = new StringBuilder(64);

			if (minutes > 0) {

				sb.append(ChatColor.AQUA);
				sb.append(minutes);
				sb.append(" Minutes ");

			}

			if (seconds > 0) {

				sb.append(ChatColor.LIGHT_PURPLE);
				sb.append(seconds);
				sb.append(" Seconds");

			}

			return (sb.toString());

		}

	}
	
	/**
	 * Rounds half up at the given number of decimal places through BigDecimal, e.g. 3.14159 with 2
	 * places gives 3.14.
	 */
	public static double roundDouble(double value, int places) {
	    BigDecimal bd = new BigDecimal(value);
	    bd = bd.setScale(places, BigDecimal.ROUND_HALF_UP);
	    return bd.doubleValue();
	}

	
	/**
	 * Returns a value from 0 to max-1; a max of zero or less returns 0 instead of reaching
	 * Random.nextInt, which throws for a non-positive bound.
	 */
	public static int getRandomInt(int max) {
		if (max <= 0) { return 0;
		} 
		Random random = new Random();
		return random.nextInt(max);
	}


	/**
	 * Fury for everyone *
	 */
	public static void furyAllOver(Location where, Object[] worlds) {

		// Entries that are not World instances are skipped without error.
		for (int i = 0; i < worlds.length; i++) {

			if (worlds[i] instanceof World) {

				doSoundAndFury(where, (World) worlds[i]);

			}

		}

	}

	/**
	 * @param sender
	 *            the player running the command
	 * @param player
	 *            the user to match (partial name)
	 * @return the full player name if he's online, an empty string if he is not present or several players match
	 */
	public static String getOnlinePlayer(CommandSender sender, String player, WEprotect _plugin) {

		// matchPlayer does partial name matching against online players, so a short fragment can
		// match several names and each one is listed to the sender.
		List<Player> players = _plugin.getServer().matchPlayer(player);

		if (players.size() == 1) {

			return players.get(0).getName();

		} else if (players.size() == 0) {

			sender.sendMessage(player + " does not match anyone online");
			return "";

		} else {

			sender.sendMessage(player + " matches too many people online: ");

			for (int i = 0; i < players.size(); i++) {

				sender.sendMessage("     " + players.get(i).getName());

			}

			return "";

		}

	}

	/**
	 * Does the "fury" thing *
	 */
	public static void doSoundAndFury(Location where, World whatWorld) {

		// strikeLightningEffect shows a bolt without damage or fire; the thunder duration is given
		// in ticks before thundering is switched off.
		whatWorld.strikeLightningEffect(where);
		whatWorld.setThunderDuration(100);
		whatWorld.setThundering(false);

	}

	/**
	 * Replace colour and format codes &0 ... &f, &k ... &o, &r
	 * 
	 * @param str
	 *            text containing &-codes
	 */
	public static String processColours(String str) {
		// Group 2 keeps the code character after the section sign, so "&aHi" becomes "§aHi"; only
		// lowercase letters and digits match, so "&A" is left as is.
		return str.replaceAll("(&([a-fklmnor0-9]))", "\u00A7$2");
	}

	/*
	 * Send messages
	 */

	public static void sendMessage(String name, String message) {
		// Messages for players who are not online are dropped; the RESET here comes after the tag
		// that the Player overload adds.
		OfflinePlayer oPlayer = Bukkit.getServer().getOfflinePlayer(name);
		if (oPlayer.isOnline()) {
			sendMessage(oPlayer.getPlayer(), ChatColor.RESET + message);
		}
	}

	public static void sendMessage(Player player, String message) {
		// The tag ends with RESET so the caller's text starts from default formatting unless it
		// carries its own colour codes.
		player.sendMessage(ChatColor.BLACK + "[" + ChatColor.BLUE + "WEprotect" + ChatColor.BLACK + "]" + ChatColor.RESET + message);
	}

	public static void sendMessage(CommandSender sender, String message) {
		sender.sendMessage(ChatColor.BLACK + "[" + ChatColor.BLUE + "WEprotect" + ChatColor.BLACK + "]" + ChatColor.RESET + message);
	}

	public static void broadcastMessage(String message) {
		// Same tag as sendMessage, sent to every online player.
		Bukkit.getServer().broadcastMessage(ChatColor.BLACK + "[" + ChatColor.BLUE + "WEprotect" + ChatColor.BLACK + "]" + ChatColor.RESET + message);
	}


}
