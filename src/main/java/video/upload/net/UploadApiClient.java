/*
 * Builds one shared Retrofit client for the upload service and exposes its VideoApi. Every request
 * passes a network interceptor that adds the user's cookie from AppConfig. Responses go through
 * JsonConverterFactory, and the RxJava2 call adapter lets VideoApi methods return Flowables.
 */
package video.upload.net;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class UploadApiClient {

    private static UploadApiClient instance;
    private Retrofit retrofit;
    private OkHttpClient httpClient = new OkHttpClient.Builder()
            .addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // Values are read from AppConfig on each request, giving for example ywkey=K;
                    // ywguid=G; with a trailing separator, and HashMap order decides which pair
                    // comes first.
                    StringBuilder cookies = new StringBuilder();
                    Map<String, String> cookieParams = new HashMap<>();
                    cookieParams.put("ywkey", AppConfig.getInstance().getUserKey());
                    cookieParams.put("ywguid", AppConfig.getInstance().getUserGuid());

                    for(String key: cookieParams.keySet()){
                        String value = cookieParams.get(key);
                        cookies.append(String.format("%s=%s; ", key, value));
                    }

                    Request request = chain.request();
                    // addHeader appends a Cookie header and does not replace one already on the
                    // request.
                    Request newRequest = request.newBuilder()
                            //添加cookie
                            .addHeader("Cookie", cookies.toString())
                            .build();
                    return chain.proceed(newRequest);
                }
            })
            .connectTimeout(10, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build();

    private UploadApiClient(){
        // The base URL is fixed here, so configure must set the test flag before the first
        // getInstance; later changes to that flag do not switch servers.
        retrofit = new Retrofit.Builder()
                .client(httpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(JsonConverterFactory.createDefault())
                .baseUrl(resolveBaseUrl())
                .build();
    }

    private String resolveBaseUrl(){
        return AppConfig.getInstance().isTestServer() ? "http://test-server.example" : "https://release-server.example";
    }


    public synchronized static UploadApiClient getInstance(){
       if(instance==null){
           instance = new UploadApiClient();
       }
       return instance;
   }

    /**
     * Retrofit builds a new proxy on each call.
     */
    public VideoApi getVideoApi(){
       return retrofit.create(VideoApi.class);
    }
}
