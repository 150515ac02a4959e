// Stand-in for WorldEdit (not the real one): thrown when the selection is not complete.
package com.sk89q.worldedit;

public class IncompleteRegionException extends Exception {
}
