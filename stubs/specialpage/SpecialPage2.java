/*
 * Stand-in for the reader engine's special page content (specialpage.SpecialPage2), which no
 * registry serves: the content of a page that is not chapter text. The preview's engine stand-in
 * makes only text pages.
 */
package specialpage;

public class SpecialPage2 {
}
