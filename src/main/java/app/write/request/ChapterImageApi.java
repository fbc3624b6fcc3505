/*
 * Uploads one chapter image to UPLOAD_IMG as form part chapterpic through BaseApi.uploadFile,
 * forwarding progress and turning the JSON reply into an ApiResponse.
 */
package app.write.request;

import android.content.Context;

import com.app.commponent.HttpTool.Url;

import app.login.params.ApiResponse;
import app.login.params.BaseApi;

import java.io.File;
import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONObject;

public class ChapterImageApi extends BaseApi {

	public ChapterImageApi(Context context) {
		super(context);
	}

	/**
	 * 上传章节图片
	 * 
	 * @param params
	 * @param file
	 *            文件
	 * @param resultCallback
	 */
	public void uploadChapterImage(HashMap<String, String> params, File file,
			final ProgressCallback<ApiResponse> resultCallback) {
		uploadFile(Url.UPLOAD_IMG.toString(), file, "chapterpic", params, new ProgressCallback<Response>() {

			@Override
			public void onSuccess(Response response) {
				try {
					String responseStr = response.body().string();
					JSONObject json = new JSONObject(responseStr);
					// Both branches call onSuccess: code 2000 carries the result string, and any
					// other code carries that code with the info text. The caller therefore tells
					// them apart by code.
					if (json.getInt("code") == 2000) {
						resultCallback.onSuccess(new ApiResponse(2000,
								json.getString("result")));
					} else if (json.getInt("code") != 2000) {
						resultCallback.onSuccess(new ApiResponse(json.getInt("code"), json
								.getString("info")));
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultCallback.onFail(e);
				}
			}

			@Override
			public void onProgress(int currentSize) {
				resultCallback.onProgress(currentSize);
			}

			@Override
			public void onFail(Exception e) {
				resultCallback.onFail(e);
			}
		});
	}

}
