package highlight;

import com.app.beans.write.NovelTag;
import com.app.network.ServerException;

import java.util.List;

import app.repository.NovelTagRepository;
import io.reactivex.Flowable;
import processor.SelectionProcessor;
import result.TagSyncResult;

/**
 * A work's quick-phrase tags, kept on the server (remote) and on the device (local).
 */
public class SelectionHighlightState {
    private final SelectionProcessor remote;
    private final NovelTagRepository local;

    public SelectionHighlightState(SelectionProcessor remote, NovelTagRepository local) {
        this.remote = remote;
        this.local = local;
    }

    /**
     * Sends tags made on the device to the server. The tags it answers, each with its idx, replace
     * the stored ones; any answer but 2000 fails as a ServerException and leaves them as they were.
     */
    public Flowable<TagSyncResult> syncTags(String cbid, List<NovelTag.Tag> tags) {
        return remote.syncTags(cbid, tags).map(response -> {
            if (response.getCode() != 2000) {
                throw new ServerException(response.getCode(), response.getInfo());
            }
            NovelTag novelTag = new NovelTag();
            novelTag.setCBID(cbid);
            local.saveTags(novelTag, response.getResults());
            return new TagSyncResult(response.getInfo());
        });
    }
}
