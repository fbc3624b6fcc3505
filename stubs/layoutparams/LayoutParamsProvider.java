/*
 * Stand-in for the reader engine's margin provider (layoutparams.LayoutParamsProvider), which no
 * registry serves: how far from the page's sides a popup keeps.
 */
package layoutparams;

public interface LayoutParamsProvider {
    int leftMargin();

    int rightMargin();
}
