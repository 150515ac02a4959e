// Stand-in for WorldEdit (not the real one): a player's selection, clipboard and placement position.
package com.sk89q.worldedit;

import com.sk89q.worldedit.regions.Region;

import org.bukkit.World;

public class LocalSession {

	private World selectionWorld;
	private Vector pos1, pos2;
	private CuboidClipboard clipboard;

	/** Set by the stand-in server; a null corner leaves the selection incomplete. */
	public void setSelection(World world, Vector pos1, Vector pos2) {
		this.selectionWorld = world;
		this.pos1 = pos1;
		this.pos2 = pos2;
	}

	public Region getSelection(LocalWorld world) throws IncompleteRegionException {
		if (pos1 == null || pos2 == null || selectionWorld != world.world) {
			throw new IncompleteRegionException();
		}
		return new Region(pos1, pos2);
	}

	public void setClipboard(CuboidClipboard clipboard) {
		this.clipboard = clipboard;
	}

	public CuboidClipboard getClipboard() throws EmptyClipboardException {
		if (clipboard == null) {
			throw new EmptyClipboardException();
		}
		return clipboard;
	}

	/** The block the player stands in. */
	public Vector getPlacementPosition(LocalPlayer player) throws IncompleteRegionException {
		Vector position = player.getPosition();
		return new Vector(position.getBlockX(), position.getBlockY(), position.getBlockZ());
	}
}
