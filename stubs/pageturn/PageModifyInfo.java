/*
 * Stand-in for the reader engine's page modification info (pageturn.PageModifyInfo), which no
 * registry serves. The preview's engine stand-in hands none.
 */
package pageturn;

public class PageModifyInfo {
}
