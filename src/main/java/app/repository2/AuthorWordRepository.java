/*
 * Wraps the word-search API calls for author word configuration and book recommendations in RxJava
 * Flowables that unwrap the server's HttpResponse envelope. Each method maps a response with code
 * 2000 to its payload. Any other code becomes a ServerException carrying the server's code and
 * info, which the Flowable emits as an error instead of a value.
 */
package app.repository2;

import com.app.beans.write.AuthorWordConfig;
import com.app.beans.write.RecommendBookBean;
import com.app.beans.write.SearchResult;
import com.app.network.HttpResponse;
import com.app.network.ServerException;

import app.api.WordSearchApi;

import io.reactivex.functions.Function;

import java.util.List;

public class AuthorWordRepository {
    private WordSearchApi service;

    public AuthorWordRepository(WordSearchApi service) {
        this.service = service;
    }

    //加载作者字词配置
    public io.reactivex.Flowable<AuthorWordConfig> loadAuthorWords(String ulevel, String activeStatus, String gradeLevel) {
        return service.fetchAuthorWordConfig(ulevel, activeStatus, gradeLevel)
                .map(new Function<HttpResponse<AuthorWordConfig>, AuthorWordConfig>() {
                    @Override
                    public AuthorWordConfig apply(HttpResponse<AuthorWordConfig> response) throws Exception {
                        // Any code but 2000 counts as failure here, including other 2xxx codes.
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        return response.getResults();
                    }
                });
    }

    public io.reactivex.Flowable<List<RecommendBookBean>> loadRecommendBooks(String keyword, String bookType) {
        return service
                .searchWords(keyword, bookType)
                .map(new Function<HttpResponse<SearchResult>, List<RecommendBookBean>>() {
                    @Override
                    public List<RecommendBookBean> apply(HttpResponse<SearchResult> response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        // Only the search list inside the result reaches the caller; the rest of
                        // SearchResult is dropped.
                        return response.getResults().getSearchList();
                    }
                });
    }
}
