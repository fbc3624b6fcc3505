/*
 * Stand-in for the reader engine's render event (render.FlipRenderEvent), which no registry
 * serves: handed to headers and footers when the page style changes.
 */
package render;

public class FlipRenderEvent {
}
