// Stand-in for WorldGuard (not the real one): the regions of one world.
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

public class RegionManager {

	private final List<ProtectedRegion> regions = new ArrayList<ProtectedRegion>();

	/**
	 * Unlike WorldGuard, which keys regions by id, a second region with the same id is kept beside
	 * the first.
	 */
	public void addRegion(ProtectedRegion region) {
		regions.add(region);
	}

	/** Every region whose bounds hold the point. */
	public ApplicableRegionSet getApplicableRegions(Vector position) {
		List<ProtectedRegion> found = new ArrayList<ProtectedRegion>();
		for (ProtectedRegion region : regions) {
			if (region.contains(position)) {
				found.add(region);
			}
		}
		return new ApplicableRegionSet(found);
	}

	public ApplicableRegionSet getApplicableRegions(Location location) {
		return getApplicableRegions(new Vector(location.getX(), location.getY(), location.getZ()));
	}
}
