/*
 * Declares the two form-encoded POSTs of the upload service. Every params entry becomes a form
 * field, and both replies are unwrapped into Signature, from which UploadTask reads the signature,
 * custom key, app id and video id.
 */
package video.upload.net;

import com.app.network.HttpResponse;
import com.ixlefen.vodupload.entity.Signature;

import java.util.HashMap;

import io.reactivex.Flowable;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface VideoApi {

    /**
     * 获取视频上传签名
     */
    @FormUrlEncoded
    @POST("/video/applySignature")
    Flowable<HttpResponse<Signature> /* 返回结果的对象类型 */>
    applySignature(@FieldMap HashMap<String, Object> stringObjectHashMap);



    /***
     * 保存视频信息
     */
    @FormUrlEncoded
    @POST ("/video/saveVideo")
    Flowable<HttpResponse<Signature>>
    saveVideo(@FieldMap HashMap<String, Object> stringObjectHashMap);
}
