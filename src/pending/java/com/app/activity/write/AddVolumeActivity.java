/*
 * Creates a new volume for a novel from a name and an introduction typed by the user. The volume
 * list, chapter and novel come from DataStore. The last volume in the list supplies both the next
 * volume number shown in the toolbar and the volume id sent with the request. The toolbar's right
 * action posts an add request to the volume endpoint. On success it broadcasts event 36865 on the
 * default EventBus and closes; any other response code only shows the server's message.
 */
package com.app.activity.write;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.app.activity.base.ActivityBase;
import com.app.beans.event.EventBusType;
import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.app.beans.write.Volume;
import com.app.commponent.HttpTool;
import com.app.net.base.ApiCallback;
import com.app.net.base.ApiResponse;
import com.app.net.request.HttpRequester;
import com.app.utils.StringUtils;
import com.app.view.LoadingDialog;
import com.app.view.Toolbar;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddVolumeActivity extends ActivityBase {
    private Toolbar toolbar;
    private List<Volume> volumeList = new ArrayList<>();
    private Novel novel;
    private Chapter chapter;
    private String volumeNumberText;
    private EditText volumeNameInput;
    private EditText volumeIntroInput;
    private LinearLayout volumeListLayout;
    private LoadingDialog loadingHelper;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_volume);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackButton(this);
        try {
            // A stored value of the wrong type throws ClassCastException, which closes the screen;
            // null values pass these casts unchanged.
            volumeList = (List<Volume>) DataStore.get("VolumeList");
            chapter = (Chapter) DataStore.get("Chapter");
            novel = (Novel) DataStore.get("Novel");
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        if (null != volumeList) {
            // Numbers the new volume one past the last volume's sort value, so a last sort of 3
            // builds the label from formatNumber(4).
            volumeNumberText = "" + StringUtils.formatNumber(volumeList.get(volumeList.size() - 1).getVolumeSort() + 1) + "";
            toolbar.setCenterText(volumeNumberText);
        } else {
            toolbar.setCenterText("");
        }

        initViews();

        toolbar.setRightText("");

        toolbar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a volume list nothing is sent and no loading indicator appears.
                if (volumeList == null) {
                    return;
                }
                // Shown over the form before the request and hidden again in both callbacks,
                // whichever way the request ends.
                loadingHelper.showLoading(volumeListLayout, true);

                final Volume volume = new Volume();
                // The novel takes priority. Without it, the chapter supplies the novel id and VIP
                // flag. The flag is reduced to 0 or 1, so a flag of 2 is sent as 0.
                if (novel == null) {
                    volume.setNovelId(chapter.getNovelId());

                    if (chapter.getVipFlag() != 1) {
                        volume.setVipFlag(0);
                    } else {
                        volume.setVipFlag(1);
                    }
                } else {
                    volume.setNovelId(novel.getNovelId());

                    if (novel.getVipFlag() != 1) {
                        volume.setVipFlag(0);
                    } else {
                        volume.setVipFlag(1);
                    }
                }
                // The volume id sent is the last listed volume's own id, and all ids go into the
                // request as decimal strings.
                volume.setVolumeId(volumeList.get(volumeList.size() - 1).getVolumeId());
                volume.setVolumeTitle(volumeNameInput.getText().toString());
                volume.setShowTitle(volumeNumberText + " " + volumeNameInput.getText().toString());
                volume.setVolumeDesc(volumeIntroInput.getText().toString());

                final HttpRequester httpRequester = new HttpRequester(AddVolumeActivity.this);
                HashMap<String, String> params = new HashMap<>();
                params.put("novelId", Long.toString(volume.getNovelId()));
                params.put("volumeId", Long.toString(volume.getVolumeId()));
                params.put("type", "add");
                params.put("vipFlag", Integer.toString(volume.getVipFlag()));
                params.put("volumeTitle", volume.getVolumeTitle());
                params.put("volumeDesc", volume.getVolumeDesc());

                httpRequester.request(HttpTool.Url.OPERATEVOLUME.toString(), params, new ApiCallback.ResponseCallback<ApiResponse>() {

                    @Override
                    public void onSuccess(ApiResponse response) {
                        // Only code 2000 counts as success; event 36865 then notifies other
                        // subscribers before the screen closes.
                        if (response.getCode() == 2000) {
                            EventBus.getDefault().post(new EventBusType<>(36865));
                            finish();
                        } else {
                            ToastHelper.showToast((String) response.getMessage());
                        }
                        if (loadingHelper != null) {
                            loadingHelper.hideLoading();
                        }

                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (loadingHelper != null) {
                            loadingHelper.hideLoading();
                        }
                    }
                });
            }
        });
    }

    private void initViews() {
        loadingHelper = new LoadingDialog(this);
        volumeListLayout = (LinearLayout) findViewById(R.id.ll_add_volume);
        volumeNameInput = (EditText) findViewById(R.id.et_volume_name);
        volumeIntroInput = (EditText) findViewById(R.id.et_intro_volume_add);

    }
}
