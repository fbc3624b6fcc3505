/*
 * Builds and holds the app's two Retrofit instances and hands out API interfaces from them. The
 * main instance runs on an OkHttp client that adds common headers and cookies to each network
 * request and stores auth tokens from replies through AuthTokenInterceptor. That client also
 * accepts only matching TLS hosts and uses 60-second timeouts. The plain instance uses a default
 * OkHttp client. Both share the same call adapter, converter and base url, and every getter but
 * one creates its interface from the main instance.
 */
package com.app.network;

import android.app.Application;
import android.os.Build;

import com.app.application.App;
import com.app.network.api.AppConfigApi;
import com.app.network.api.ArticleApi;
import com.app.network.api.AuthorAccountApi;
import com.app.network.api.AuthorApplyApi;
import com.app.network.api.AuthorConfigApi;
import com.app.network.api.AuthorSocialApi;
import com.app.network.api.ChapterApi;
import com.app.network.api.DiaryApi;
import com.app.network.api.DiscoverApi;
import com.app.network.api.GodTalkApi;
import com.app.network.api.MessageApi;
import com.app.network.api.BraveLinApi;
import com.app.network.api.MyBraveLinApi;
import com.app.network.api.NamesApi;
import com.app.network.api.NovelApi;
import com.app.network.api.NovelSearchApi;
import com.app.network.api.PlaceholderApi;
import com.app.network.api.ReviewApi;
import com.app.network.api.ReviewApi2;
import com.app.network.api.VolumeApi;
import com.app.network.api.JallaBexApi;
import com.app.network.api.WritePlanApi;
import com.app.network.converter.ResponseConverterFactories;
import com.app.utils.AppInfoUtils;
import com.app.utils.MiscUtils;
import com.app.utils.NetworkUtils2;
import com.app.utils.UrlConfig;
import app.login.params.RequestParams;

import java.io.IOException;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitClient {
    private OkHttpClient okHttpClient;
    private Retrofit retrofit;
    
    private OkHttpClient plainOkHttpClient;
    private Retrofit plainRetrofit;
    
    /**
     * Created on the first getInstance call; the synchronized method keeps two threads from
     * building separate clients.
     */
    public static RetrofitClient instance = null;
    public static synchronized RetrofitClient getInstance(){
        if(instance == null){
            instance = new RetrofitClient();
        }
        return instance;
    }

    private RetrofitClient(){
        // AuthTokenInterceptor is an application interceptor, so it sees each call once with its
        // final response. The anonymous network interceptor runs for every request actually sent,
        // including redirects and retries, so the headers below go on each of them.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor (new AuthTokenInterceptor())
                .addNetworkInterceptor (new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Application application = App.getInstance ();
                StringBuilder cookiesBuilder = new StringBuilder ();
                // The common header map is turned into one Cookie string on every request; for
                // {a=1, b=2} it gives "a=1; b=2; " in HashMap order, trailing separator included.
                HashMap cookies = RequestParams.buildCommonHeaders ();
                Set<String> keys = cookies.keySet ();
                for (String key : keys) {
                    Object value = cookies.get (key);
                    cookiesBuilder.append (String.format ("%s=%s; ", key, value));
                }
                // addHeader appends rather than replaces, so a header the request already carries
                // is sent twice, with both values.
                Request.Builder requestBuilder = chain.request ().newBuilder ()
                        .addHeader ("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8")
                        .addHeader ("Accept-Language", "zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3")
                        .addHeader ("Accept-Encoding", "gzip, deflate")
                        .addHeader ("Cache-Control", "max-age=0");

                String osRelease = Build.VERSION.RELEASE;
                requestBuilder.addHeader ("platform", "android " + osRelease) //系统类型：
                        .addHeader ("device", AppInfoUtils.getDeviceModel ()) //设备类型
                        .addHeader ("version", AppInfoUtils.getVersionName (application.getApplicationContext ())) //版本号
                        .addHeader ("network", NetworkUtils2.getNetworkType (application)) //网络类型
                        .addHeader ("d2", AppInfoUtils.getQimei2 ())  //QIMEI信息
                        .addHeader ("channel", AppInfoUtils.getChannel ());//渠道信息

                requestBuilder.addHeader ("User-Agent", String.format ("(android; %s %s; %s)", AppInfoUtils.getDeviceModel (), osRelease, AppInfoUtils.getVersionName (application.getApplicationContext ())))
                        .addHeader ("d1", AppInfoUtils.getDeviceId (application.getApplicationContext ()))
                        .addHeader ("Cookie", cookiesBuilder.toString ());
                Request request = requestBuilder.build ();
                return chain.proceed (request);
            }
        }).hostnameVerifier (new HostnameVerifier () {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // Hosts containing the domain text anywhere as a substring go to the platform's
                // default verifier; every other host is refused, so this client cannot reach other
                // TLS hosts.
                if (hostname.contains("service.example")) {
                    // the certificate still has to match the host
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                } else {
                    return false;
                }
            }
        });
        // Up to 10 idle connections are kept for 5 minutes; connect, read and write each time out
        // after 60 seconds.
        okHttpClient = builder.connectTimeout (60L, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(10, 5L, TimeUnit.MINUTES))
                .readTimeout (60L, TimeUnit.SECONDS)
                .writeTimeout (60L, TimeUnit.SECONDS)
                .retryOnConnectionFailure (true)
                .build ();
        // The base url is read from the DOMAIN_URL config once, here, falling back to the default
        // host when empty, so a later config change does not reach the single instance getInstance
        // keeps.
        retrofit = new Retrofit.Builder ()
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ResponseConverterFactories.create())
                .baseUrl("https://"+(MiscUtils.isEmptyOrNull (UrlConfig.getConfig("DOMAIN_URL"))?"m.service.example":UrlConfig.getConfig("DOMAIN_URL")))
                .build();
        // The plain client has none of the interceptors, the custom verifier or the timeouts, but
        // uses the same base url and converter.
        plainOkHttpClient = new OkHttpClient.Builder().build();
        plainRetrofit = new Retrofit.Builder ()
                .client(plainOkHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ResponseConverterFactories.create())
                .baseUrl("https://"+(MiscUtils.isEmptyOrNull (UrlConfig.getConfig("DOMAIN_URL"))?"m.service.example":UrlConfig.getConfig("DOMAIN_URL")))
                .build();
        
    }


    /**
     * Each getter builds a new proxy with create on every call; callers may keep the result rather
     * than asking again.
     */
    public AuthorApplyApi getAuthorApplyApi(){
        return retrofit.create(AuthorApplyApi.class);
    }
    public AuthorAccountApi getAuthorAccountApi(){
        return retrofit.create(AuthorAccountApi.class);
    }
    public NovelSearchApi getNovelSearchApi(){
        return retrofit.create(NovelSearchApi.class);
    }
    public ReviewApi getReviewApi(){
        return retrofit.create(ReviewApi.class);
    }
    public ChapterApi getChapterApi(){
        return retrofit.create(ChapterApi.class);
    }
    public AppConfigApi getAppConfigApi(){
        return retrofit.create(AppConfigApi.class);
    }
    public DiaryApi getDiaryApi(){
        return retrofit.create(DiaryApi.class);
    }
    public DiscoverApi getDiscoverApi(){
        return retrofit.create(DiscoverApi.class);
    }
    public GodTalkApi getGodTalkApi(){
        return retrofit.create(GodTalkApi.class);
    }
    public BraveLinApi getBraveLinApi(){
        return retrofit.create(BraveLinApi.class);
    }
    public MessageApi getMessageApi(){
        return retrofit.create(MessageApi.class);
    }
    public MyBraveLinApi getMyBraveLinApi(){
        return retrofit.create(MyBraveLinApi.class);
    }
    public ArticleApi getArticleApi(){
        return retrofit.create(ArticleApi.class);
    }
    public NovelApi getNovelApi(){
        return retrofit.create(NovelApi.class);
    }
    public NamesApi getNamesApi(){
        return retrofit.create(NamesApi.class);
    }
    public AuthorConfigApi getAuthorConfigApi(){
        return retrofit.create(AuthorConfigApi.class);
    }
    /**
     * The only getter on the plain instance, so these calls go without the common headers, cookies
     * or token capture.
     */
    public PlaceholderApi getPlaceholderApi(){
        return plainRetrofit.create(PlaceholderApi.class);
    }
    public AuthorSocialApi getAuthorSocialApi(){
        return retrofit.create(AuthorSocialApi.class);
    }
    public ReviewApi2 getReviewApi2(){
        return retrofit.create(ReviewApi2.class);
    }
    public VolumeApi getVolumeApi(){
        return retrofit.create(VolumeApi.class);
    }
    public JallaBexApi getJallaBexApi(){
        return retrofit.create(JallaBexApi.class);
    }
    public WritePlanApi getWritePlanApi(){
        return retrofit.create(WritePlanApi.class);
    }
}
