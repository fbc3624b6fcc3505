/*
 * Forwards two search-interface calls, a word-config lookup and a helper-word search. Both return
 * their typed HttpResponse untouched, so callers read the code and results themselves.
 */
package app.api;

import com.app.beans.write.AuthorWordConfig;
import com.app.beans.write.SearchResult;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;

import io.reactivex.Flowable;

import java.util.HashMap;

/**
 *
 * 作者配置接口
 */
public class WordSearchApi {

    public Flowable<HttpResponse<AuthorWordConfig>> fetchAuthorWordConfig(String authorId,
                                                                          String cardId,
                                                                          String cbId) {
        // Raw response from NovelSearchApi; the caller checks the code.
        return RetrofitClient.getInstance().getNovelSearchApi().getAuthorWordConfig(authorId, cardId, cbId);
    }

    // 作者辅助词搜索
    public Flowable<HttpResponse<SearchResult>> searchWords(String searchWord,
                                                    String CBID) {
        // The keys "searchWord" and "CBID" are spelled exactly as the server receives them. Null
        // arguments are still placed in the map.
        HashMap<String, String> params = new HashMap<>();
        params.put("searchWord", searchWord);
        params.put("CBID", CBID);
        return RetrofitClient.getInstance().getNovelSearchApi().searchNovel(params);
    }
}
