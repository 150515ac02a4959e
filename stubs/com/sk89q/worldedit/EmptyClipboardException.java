// Stand-in for WorldEdit (not the real one): thrown when the clipboard is empty.
package com.sk89q.worldedit;

public class EmptyClipboardException extends Exception {
}
