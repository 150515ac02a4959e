/*
 * Main plugin class: on enable it makes sure config.yml exists in the data folder, loads its
 * settings into static fields, writes the full set back to disk, and registers an event listener
 * and the /weprotect command handler. Settings live in static fields so other classes read them
 * through static getters without a plugin reference; they hold configured values only after
 * initConfigVals has run. The reload path, loadAndInit, rereads the file and repeats the same
 * initialisation, so every known key is written back each time. WorldGuard and WorldEdit are
 * looked up by name on demand.
 */
package me.evtalia.WEprotect;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class WEprotect extends JavaPlugin  {


	// configuration variables
	private FileConfiguration creConfig = null;

	/**
	 * Kept in configured order so it can be written back unchanged; the set below holds the same
	 * names for lookups.
	 */
	private static List<String> weProtectWorldList;
	/**
	 * Lookup copy of the world list; duplicate names collapse into one entry.
	 */
	private static HashSet<String> weProtectWorlds;
	private static boolean weProtectOpsExempt;
	private static boolean weProtectCheckOwnerOfAll; 
	private static boolean weProtectCheckMemberOfAll;
	private static boolean weProtectCheckOwnerOfAny; 
	private static boolean weProtectCheckMemberOfAny;
	private static boolean weProtectCheckBuild;
	private static boolean weProtectCheckWorlds;
	/**
	 * Stored in the file under the key weProtectDebug and read through isDebugEnabled.
	 */
	private static boolean debug;


	// Plugin specific variables
	private static Logger _logger = Logger.getLogger("Minecraft");
	/**
	 * Set in onEnable and used as the prefix in log.
	 */
	private static String _pluginName;
	public WEprotect _thisPlugin;

	// Directory
	public static File directory;



	/* *********************************************************************
	 * Plugin events
	 */

	public void onDisable() {
		PluginDescriptionFile yml = this.getDescription();
		_logger.info(yml.getName() + " is now disabled.");
	}

	public void onEnable() {

		PluginDescriptionFile yml = this.getDescription();
		_pluginName = yml.getName();

		// Public static, so it is only meaningful after onEnable has run.
		directory = this.getDataFolder();
		File configFile = new File(directory, "config.yml");

		// A fresh install gets defaults copied in and the bundled config.yml written out; an
		// existing file is used as the user left it, without defaults merged in.
		if (!configFile.exists()) {

			this.getConfig().options().copyDefaults(true);
			this.saveDefaultConfig();

		} else {

			this.getConfig().options().copyDefaults(false);

		}

		// creConfig must be assigned before initConfigVals, which reads only from it.
		creConfig = this.getConfig();

		this.saveConfig();

		// initialize settings

		this.initConfigVals();

		// register events
		PluginManager pm = this.getServer().getPluginManager();

		CreativeEventListener listener = new CreativeEventListener();

		pm.registerEvents(listener, this);

		// command handler
		WEprotectCommandExecutor cmd = new WEprotectCommandExecutor(this);
		// getCommand looks up a command declared in the plugin description, so this name must
		// match the one declared there.
		getCommand("weprotect").setExecutor(cmd);

		log("Version " + yml.getVersion() + " is now enabled!");

	}

	/* **********************************************************************
	 * initConfigVals() - load in any config values
	 */

	public void initConfigVals() {

		// getStringList gives an empty list for a missing key, in which case no world counts as a
		// WEprotect world.
		weProtectWorldList = creConfig.getStringList("weProtectWorlds");
		weProtectWorlds = new HashSet<String>(weProtectWorldList);

		// Defaults for absent keys: only weProtectCheckOwnerOfAll starts true; every other switch
		// starts false.
		weProtectOpsExempt = creConfig.getBoolean("weProtectOpsExempt", false);
		weProtectCheckOwnerOfAll =  creConfig.getBoolean("weProtectCheckOwnerOfAll", true);
		weProtectCheckMemberOfAll = creConfig.getBoolean("weProtectCheckMemberOfAll", false);
		weProtectCheckOwnerOfAny = creConfig.getBoolean("weProtectCheckOwnerOfAny", false);
		weProtectCheckMemberOfAny = creConfig.getBoolean("weProtectCheckMemberOfAny", false);
		weProtectCheckBuild = creConfig.getBoolean("weProtectCheckBuild", false);
		weProtectCheckWorlds = creConfig.getBoolean("weProtectCheckWorlds", false);
		
		debug = creConfig.getBoolean("weProtectDebug", false);
		
		// Writing every value back adds any missing keys to the file with their defaults, so each
		// option appears in config.yml after the first load.
		this.updateConfigFileAndSave();

	}

	public void updateConfigFileAndSave() {

	    
	    // The list, not the set, is written, so order and duplicates in the file are preserved.
	    creConfig.set("weProtectWorlds",weProtectWorldList);
	    creConfig.set("weProtectOpsExempt",weProtectOpsExempt);
	    creConfig.set("weProtectCheckOwnerOfAll",weProtectCheckOwnerOfAll);
	    creConfig.set("weProtectCheckMemberOfAll",weProtectCheckMemberOfAll);
	    creConfig.set("weProtectCheckOwnerOfAny",weProtectCheckOwnerOfAny);
	    creConfig.set("weProtectCheckMemberOfAny", weProtectCheckMemberOfAny);
	    creConfig.set("weProtectCheckBuild", weProtectCheckBuild);
	    creConfig.set("weProtectCheckWorlds", weProtectCheckWorlds);
	    creConfig.set("weProtectDebug", debug);
	    
	    this.saveMyConfig();
	    
	}
	
	
	public static boolean isDebugEnabled() {
		return debug;
	}
	
	public static boolean checkWorlds() {
		return weProtectCheckWorlds;
	}
	
	public static boolean areOpsExempt() {
		return weProtectOpsExempt;
	}

	public static boolean checkOwnerOfAll() {
		return weProtectCheckOwnerOfAll;
	}

	public static boolean checkMemberOfAll() {
		return weProtectCheckMemberOfAll;
	}
	
	public static boolean checkOwnerOfAny() {
		return weProtectCheckOwnerOfAny;
	}
	
	public static boolean checkMemberOfAny() {
		return weProtectCheckMemberOfAny;
	}
	
	public static boolean checkBuild() {
		return weProtectCheckBuild;
	}
	
	/**
	 * Built from the HashSet, so names come out in no fixed order, each followed by a space,
	 * including the last; empty when no worlds are configured.
	 */
	public static String getWeProtectWorlds() {
		String ret = "";
		
		for(String w : weProtectWorlds) {
			ret +=  w + " ";
			
		}
		return ret;
		
	}
	
	/**
	 * Exact, case-sensitive match on the world's name.
	 */
	public static boolean isWeProtectWorld(World world) {
		return weProtectWorlds.contains(world.getName());
	}

	public static boolean isWeProtectWorld(String world) {
		return weProtectWorlds.contains(world);
	}
	
	
	/**
	 * The in-memory settings are saved before the reload, so the file read back is the one just
	 * written, not edits made on disk since.
	 */
	public void reloadConfigs() {

		this.saveMyConfig();
		this.loadConfigFile();

	}

	public void loadConfigFile() {

		// Defaults are not copied during a reload, so the config holds only what the file
		// contains; initConfigVals then supplies its own defaults.
		this.getConfig().options().copyDefaults(false);
		this.reloadConfig();
		creConfig = this.getConfig();

	}


	/**
	 * Order matters: the file must be reread first, because initConfigVals takes its values from
	 * the new creConfig.
	 */
	public void loadAndInit() {

		this.loadConfigFile();
		this.initConfigVals();

	}

	public boolean saveMyConfig() {


		try {

			// Writes to the same data-folder config.yml that onEnable checks for; an IOException
			// is logged and reported through the return value instead of being thrown.
			creConfig.save(new File(this.getDataFolder(), "config.yml"));
			return true;

		} catch (IOException e) {

			log("Could not save Namer config.yml config.");
			return false;

		}

	}

	/* *********************************************************************
	 * log - logs a message to console
	 * 
	 * @param message to display
	 */

	public static void log(String message) {
		// _pluginName is set in onEnable, so a message logged before that shows null in the
		// prefix.
		_logger.info("[" + _pluginName + "] " + message);
	}


	// This is the WG stuff
	

	/**
	 * Used to obtain the WorldGuard plugin handler
	 * 
	 * @return WorldGuardPlugin The WorldGuard passthrough
	 */
	public static WorldGuardPlugin getWorldGuard() {

		// Looked up on every call; returns null when no plugin is registered under this name or it
		// is not a WorldGuardPlugin.
		Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("WorldGuard");

		if ((plugin != null) && (plugin instanceof WorldGuardPlugin)) {

			return (WorldGuardPlugin) plugin;

		} else {

			return null;

		}

	}



	/**
	 * Used to obtain the WorldEdit plugin handler
	 * 
	 * @return WorldEditPlugin The WorldEdit passthrough
	 */
	public static WorldEditPlugin getWorldEdit() {

		// Same lookup as getWorldGuard, returning null when WorldEdit is absent or of another
		// type.
		Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("WorldEdit");

		if ((plugin != null) && (plugin instanceof WorldEditPlugin)) {

			return (WorldEditPlugin) plugin;

		}

		else {

			return null;

		}

	}




}
