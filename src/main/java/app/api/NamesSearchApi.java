/*
 * Thin wrappers over RetrofitClient's names service. Each turns the call into a buffered Flowable
 * and returns the raw HttpResponse, leaving code checks and unwrapping to the subscriber.
 */
package app.api;

import com.app.beans.write.NamesSearchConfBean;
import com.app.beans.write.NamesSearchResultBean;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;

import io.reactivex.Flowable;

import java.util.HashMap;

public class NamesSearchApi {

  public Flowable<HttpResponse<NamesSearchResultBean>> searchNames(HashMap<String, String> params) {
    return RetrofitClient.getInstance().getNamesApi().getNames(params).toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
  }
  public Flowable<HttpResponse<NamesSearchConfBean>> getNamesSearchConf() {
    return RetrofitClient.getInstance().getNamesApi().getNamesSearchConf().toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
  }

  /**
   * The params map goes to the nameReport call, not to getNames.
   */
  public Flowable<HttpResponse> searchNamesByParams(HashMap<String, String> params) {
    return RetrofitClient.getInstance().getNamesApi().nameReport(params).toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
  }
}
