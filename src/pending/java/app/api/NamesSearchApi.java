package app.api;

import com.app.beans.write.NamesSearchConfBean;
import com.app.beans.write.NamesSearchResultBean;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;

import io.reactivex.Flowable;

import java.util.HashMap;

/**
 * Thin pass-through to the names search service. No response code is checked, so callers must test
 * for 2000.
 */
public class NamesSearchApi {

  public Flowable<HttpResponse<NamesSearchResultBean>> searchNames(HashMap<String, String> params) {
    return RetrofitClient.getInstance().getNamesSearchService().searchNames(params);
  }
  public Flowable<HttpResponse<NamesSearchConfBean>> getNamesSearchConf() {
    return RetrofitClient.getInstance().getNamesSearchService().getNamesSearchConf();
  }

  public Flowable<HttpResponse> searchNamesByParams(HashMap<String, String> params) {
    return RetrofitClient.getInstance().getNamesSearchService().searchNamesByParams(params);
  }
}
