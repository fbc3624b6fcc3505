/*
 * Stand-in for the reader engine's screen size holder (readerkit.ReaderScreenSize), which no
 * registry serves: the size the reading screen lays pages out for.
 */
package readerkit;

public class ReaderScreenSize {
    public static int screenWidth;
    public static int screenHeight;
}
