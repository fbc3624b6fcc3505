/*
 * Stand-in for the Luban image-compression library (top.zibin.luban), which no registry serves:
 * decides which paths are compressed.
 */
package top.zibin.luban;

public interface CompressionPredicate {
    /** Returns true when the image at this path is to be compressed. */
    boolean apply(String path);
}
