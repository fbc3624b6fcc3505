/*
 * Fetches name-search results and the name-search configuration, and saves a search's conditions
 * and record, through NamesSearchApi. Each call becomes a Flowable through a map step that accepts
 * only code 2000 and otherwise emits a ServerException with the server's code and info. The
 * request parameter maps go to the API as given, so the caller decides which keys are sent.
 */
package app.repository2;

import com.app.beans.write.NamesSearchConfBean;
import com.app.beans.write.NamesSearchResultBean;
import com.app.network.ApiResult;
import com.app.network.HttpResponse;
import com.app.network.ServerException;

import app.api.NamesSearchApi;

import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;

public class NamesSearchRepository {
    private NamesSearchApi service;

    public NamesSearchRepository(NamesSearchApi service) {
        this.service = service;
    }

    //获取名字搜索结果
    public io.reactivex.Flowable<List<NamesSearchResultBean.NamelistBean>> getNamesSearchResults(HashMap<String, String> params) {
        return service.searchNames(params)
                .map(new Function<HttpResponse<NamesSearchResultBean>, List<NamesSearchResultBean.NamelistBean>>() {
                    @Override
                    public List<NamesSearchResultBean.NamelistBean> apply(
                            HttpResponse<NamesSearchResultBean> response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        // Only the name list is emitted; the other fields of NamesSearchResultBean
                        // are dropped.
                        return response.getResults().getNamelist();
                    }
                });
    }


    /**
     * 获取名字搜素配置
     */
    public io.reactivex.Flowable<NamesSearchConfBean> getNamesSearchConfig() {
        return service.getNamesSearchConf()
                .map(new Function<HttpResponse<NamesSearchConfBean>, NamesSearchConfBean>() {
                    @Override
                    public NamesSearchConfBean apply(HttpResponse<NamesSearchConfBean> response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        return response.getResults();
                    }
                });
    }

    //保存名字搜素条件与记录
    public io.reactivex.Flowable<ApiResult> saveNamesSearchRecord(HashMap<String, String> params) {
        // The raw HttpResponse type is used because no payload is read; only the code and info
        // matter.
        return service.searchNamesByParams(params).map(new Function<HttpResponse, ApiResult>() {
            @Override
            public ApiResult apply(HttpResponse response) throws Exception {
                if (response.getCode() != 2000) {
                    throw new ServerException(response.getCode(), response.getInfo());
                }
                // The code is fixed at 2000 because any other code has already thrown above.
                return new ApiResult(2000, response.getInfo());
            }
        });
    }
}
