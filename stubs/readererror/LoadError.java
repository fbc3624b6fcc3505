/*
 * Stand-in for the reader engine's load error (readererror.LoadError), which no registry serves.
 */
package readererror;

public class LoadError extends Exception {
    public LoadError(String message) {
        super(message);
    }
}
