/*
 * Turns a response body into the requested type, but only after checking the common envelope's
 * code and throwing ServerException when that code is non-zero.
 */
package video.upload.net;

import com.google.gson.Gson;
import com.ixlefen.vodupload.entity.BaseResponseBean;
import com.app.network.ServerException;
import com.app.utils.Logger;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private static final String TAG = JsonResponseBodyConverter.class.getName();
    private final Gson gson;
    private final Type type;

    JsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String json = value.string();
        Logger.log(TAG, "response =" + json);
        try {
            // The JSON is parsed twice, first as BaseResponseBean to check the code: for example,
            // code 3 with message m throws ServerException(3, m), and only code 0 reaches the
            // typed parse.
            BaseResponseBean baseResponse = gson.fromJson(json, BaseResponseBean.class);
            if (baseResponse.getCode() != 0) {
                throw new ServerException(baseResponse.getCode(), baseResponse.getMessage());
            }
            return gson.fromJson(json, type);
        } finally {
            value.close();
        }
    }
}
