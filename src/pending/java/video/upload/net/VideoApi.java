package video.upload.net;

import com.ixlefen.vodupload.entity.HttpResponse;
import com.ixlefen.vodupload.entity.Signature;

import java.util.HashMap;

import io.reactivex.Flowable;

import retrofit2.j.o;

/**
 * Both endpoints post the same parameter map and return HttpResponse<Signature>. A non-zero server
 * code arrives as ServerException from JsonResponseBodyConverter.
 */
public interface VideoApi {

    /**
     * 获取视频上传签名
     */
    @retrofit2.j.e_2
    @o("/video/applySignature")
    Flowable<HttpResponse<Signature> /* 返回结果的对象类型 */>
    applySignature(@retrofit2.j.d_2 HashMap<String, Object> stringObjectHashMap);



    /***
     * 保存视频信息
     */
    @retrofit2.j.e_2
    @o ("/video/saveVideo")
    Flowable<HttpResponse<Signature>>
    saveVideo(@retrofit2.j.d_2 HashMap<String, Object> stringObjectHashMap);
}
