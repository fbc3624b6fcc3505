/*
 * Thin pass-through to the volume service from RetrofitClient; both methods return raw
 * HttpResponse streams without checking the code, leaving that to callers such as
 * VolumeRepository.
 */
package app.api;

import com.app.beans.write.Volume;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.List;

public class VolumeApi {
    public Flowable<HttpResponse<List<Volume>>> fetchVolumes(String classSign) {
        return RetrofitClient.getInstance().getVolumeApi().getVolumeList(classSign);
    }

    public Flowable<HttpResponse> submitData(HashMap<String, String> params) {
        return RetrofitClient.getInstance().getVolumeApi().operateVolume(params);
    }
}
