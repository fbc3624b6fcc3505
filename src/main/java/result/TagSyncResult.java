package result;

/**
 * What the server answers when a work's quick-phrase tags are synced: its message to the author.
 */
public class TagSyncResult {
    private final String message;

    public TagSyncResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
