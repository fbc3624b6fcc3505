package processor;

import com.app.beans.write.NovelTag;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.utils.GsonUtil;

import java.util.List;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

/**
 * The server side of a work's quick-phrase tags.
 */
public class SelectionProcessor {

    /** Sends the work's tags; the server answers them all, each with the idx it keeps it under. */
    public Flowable<HttpResponse<List<NovelTag.Tag>>> syncTags(String cbid, List<NovelTag.Tag> tags) {
        return RetrofitClient.getInstance().getNovelApi().syncPhrases(cbid, GsonUtil.getGson().toJson(tags))
                .toFlowable(BackpressureStrategy.BUFFER);
    }
}
