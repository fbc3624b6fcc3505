/*
 * Stand-in for the reader engine's footer callbacks (footer.FooterContainer), which no registry
 * serves: battery, clock and page updates that the reading screen hands on.
 */
package footer;

import page.ReadPage;

public interface FooterContainer {
    void onBatteryChanged(int level, int scale, int status);

    void updateTime();

    void updateFooter(ReadPage<?> page);
}
