/*
 * Empty interface with no members, usable only as a type marker.
 */
package app.jallabex.contract;

public interface WCSplingMarker {

}
