/*
 * Plugs Gson into Retrofit. Request bodies are serialised to JSON through a type adapter, and
 * response bodies are parsed by a converter that first rejects any reply whose server code is
 * non-zero.
 */
package video.upload.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Objects;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    private JsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static JsonConverterFactory createDefault() {
        return create(new Gson());
    }

    /**
     * A null Gson fails at once with NullPointerException instead of on the first request.
     */
    public static JsonConverterFactory create(Gson gson) {
        return new JsonConverterFactory(Objects.requireNonNull(gson, "gson == null"));
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The adapter is resolved once here, when Retrofit asks for a converter, and is reused for
        // every body that converter writes.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new JsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        return new JsonResponseBodyConverter<>(gson, type);
    }
}
