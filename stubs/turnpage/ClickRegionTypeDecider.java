/*
 * Stand-in for the reader engine's tap-region decider (turnpage.ClickRegionTypeDecider), which no
 * registry serves: a tap in the left third of the page turns back, in the right third forward,
 * and in the middle opens the menu.
 */
package turnpage;

public class ClickRegionTypeDecider {
    public static final int REGION_PREVIOUS = -1;
    public static final int REGION_CENTER = 0;
    public static final int REGION_NEXT = 1;

    public int decide(float x, int width) {
        if (x < width / 3f) {
            return REGION_PREVIOUS;
        }
        return x > width * 2 / 3f ? REGION_NEXT : REGION_CENTER;
    }
}
