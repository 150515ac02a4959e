// Stand-in for WorldGuard (not the real one): the regions at one point, with the ownership checks over all of them.
package com.sk89q.worldguard.protection;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.Iterator;
import java.util.List;

public class ApplicableRegionSet implements Iterable<ProtectedRegion> {

	private final List<ProtectedRegion> regions;

	public ApplicableRegionSet(List<ProtectedRegion> regions) {
		this.regions = regions;
	}

	public int size() {
		return regions.size();
	}

	public Iterator<ProtectedRegion> iterator() {
		return regions.iterator();
	}

	public boolean isOwnerOfAll(LocalPlayer player) {
		for (ProtectedRegion region : regions) {
			if (!region.isOwner(player)) {
				return false;
			}
		}
		return true;
	}

	public boolean isMemberOfAll(LocalPlayer player) {
		for (ProtectedRegion region : regions) {
			if (!region.isMember(player)) {
				return false;
			}
		}
		return true;
	}

	/** A member of every region here may build, and anyone where there is none. */
	public boolean canBuild(LocalPlayer player) {
		return isMemberOfAll(player);
	}
}
