/*
 * Part of the local server stand-in (see LocalServer): one area's paths. Each class of the
 * package localserver.handlers that implements this is made once per server start with its
 * no-argument constructor, keeps in its fields what the app sends, and registers its paths.
 */
package localserver;

public interface Handlers {

    void register(LocalServer.Routes routes);
}
