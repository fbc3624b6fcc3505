/*
 * Shows novel categories as radio-style rows, marks the row whose category id matches the one
 * passed in, and handles a tap by either handing the choice back to the calling screen or sending
 * it to the server. The constructor scans the list once to find the preselected row. A tap in a
 * holder updates the adapter-wide selectedPosition and previousPosition, then redraws every row.
 * When novelId is 0 the category goes straight back through setResult and the Activity finishes.
 * Otherwise submitCategory posts it, finishes only on success, and on any other outcome moves the
 * mark back to previousPosition.
 */
package com.app.adapters.write;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.beans.write.DialogNovelCategory;
import com.app.commponent.HttpTool;
import com.app.network.ApiCallbacks;
import app.login.params.ApiResponse;
import com.app.network.HttpRequester;
import com.app.utils.GsonUtils;
import com.app.utils.Logger;
import com.app.view.ToastHelper;
import com.app.view.dialog.LoadingDialog;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DialogNovelCategoryAdapter extends RecyclerView.Adapter<DialogNovelCategoryAdapter.CategoryViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<DialogNovelCategory> categories = new ArrayList<>();
    /**
     * Stays -1 when selectedCategory is null or no row has its id, so no radio button is drawn as
     * selected.
     */
    private int selectedPosition = -1; // 用于标记被选中的item
    /**
     * Holds the row that was selected before the latest tap, so a rejected or failed submit can
     * restore it. It is -1 when nothing had been selected before.
     */
    private int previousPosition = -1;
    private DialogNovelCategory selectedCategory;
    private HttpRequester requester;
    /**
     * The default 0, kept until setNovelId is called, makes a tap only return the category. Any
     * other value makes a tap submit the category for that id.
     */
    long novelId;


    public DialogNovelCategoryAdapter(Context context, List<DialogNovelCategory> categories, DialogNovelCategory selectedCategory) {
        this.context = context;
        this.categories = categories;
        this.inflater = LayoutInflater.from(context);
        this.selectedCategory = selectedCategory;
        // Stops at the first id match. For example, ids [a, b, c] with selectedCategory b give
        // selectedPosition 1. Every item's getCategoryId must be non-null, because equals is
        // called on it.
        for (int i = 0; i < this.categories.size();i ++) {
            if (selectedCategory != null && this.categories.get(i).getCategoryId().equals(selectedCategory.getCategoryId())) {
                selectedPosition = i;
                break;
            }
        }
        requester = new HttpRequester(context);
    }

    public void setNovelId(long novelId) {
        this.novelId = novelId;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_dialog_novel_type_select, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.bind(categories.get(position), position);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        DialogNovelCategory category;
        int position;
        ImageView selectIcon;
        TextView titleView;
        LinearLayout layoutView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_novel_competition_title);
            selectIcon = itemView.findViewById(R.id.iv_novel_competition_select_icon);
            layoutView = itemView.findViewById(R.id.iv_novel_competition_layout);
            layoutView.setOnClickListener(this);
        }

        public void bind(DialogNovelCategory category, int position) {
            this.category = category;
            this.position = position;
            titleView.setText(category.getCategoryName());
            Logger.d("SelectCompetition", "position = " + position  + ", select position = " + selectedPosition);
            // Each bind reads selectedPosition, so one notifyDataSetChanged is enough to move the
            // mark from the old row to the new one.
            selectIcon.setImageResource(selectedPosition == position ?
                    R.mipmap.radio_button_selected : R.mipmap.radio_button_unselected );
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_novel_competition_layout) {
                Logger.d("SelectCompetition", "on Select!" + position);
                // Tapping the row that is already selected submits nothing and just closes the
                // screen.
                if (selectedPosition != position) {
                    previousPosition = selectedPosition;
                    selectedPosition = position;
                    Logger.d("SelectCompetition", "on Select! selected position" + selectedPosition);
                    // The redraw runs before the result or the request, so the new mark shows at
                    // once. It is undone later if the submit does not succeed.
                    notifyDataSetChanged(); // 当点击的item改变时，刷新RecyclerView
                    if (novelId == 0) {
                        // 创建作品，返回值
                        Intent intent = new Intent();
                        // On this path the holder's category comes from bind. An empty string is
                        // sent only if bind never ran.
                        if (category != null) {
                            intent.putExtra("NOVELTYPE", GsonUtils.getGson().toJson(category));
                        } else {
                            intent.putExtra("NOVELTYPE", "");
                        }
                        intent.putExtra("HAS_CHANGE_PARENT", true);
                        // The cast requires the adapter to be built with an Activity as its
                        // Context. Any other Context fails here with ClassCastException.
                        Activity activity = (Activity) context;
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    } else {
                        // 修改作品，调用修改接口
                        submitCategory(category, true);
                    }
                } else {
                    ((Activity)context).finish();
                }
            }
        }
    }

    /**
     * Shows the loading dialog, then posts novelId and the category id to the modify endpoint.
     * Both callbacks dismiss the dialog. category must be non-null, because its id is read before
     * the request is sent.
     */
    private void submitCategory(DialogNovelCategory category, boolean changeParent) {
        LoadingDialog.showInstance(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("novelId", String.valueOf(novelId));
        params.put("category", category.getCategoryId());
        requester.postRequest(HttpTool.Url.MODIFY_SUBMIT.toString(), params, new ApiCallbacks.HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                LoadingDialog.dismissInstance();
                // The server's message is shown whether or not the change was accepted.
                ToastHelper.showToast((String) response.getMessage());
                // Only code 2000 counts as accepted and returns the category with changeParent,
                // which is true when called from the holder's click. Any other code keeps the
                // screen open and restores the previous mark.
                if (response.getCode() == 2000) {
                    Intent intent = new Intent();
                    if (category != null) {
                        intent.putExtra("NOVELTYPE", GsonUtils.getGson().toJson(category));
                    } else {
                        intent.putExtra("NOVELTYPE", "");
                    }
                    intent.putExtra("HAS_CHANGE_PARENT", changeParent);
                    Activity activity = (Activity) context;
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    selectedPosition = previousPosition;
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // On failure the screen stays open, and selectedPosition goes back to the earlier row.
                LoadingDialog.dismissInstance();
                selectedPosition = previousPosition;
                notifyDataSetChanged();
                ToastHelper.showResToast(R.string.error_net);
            }
        });
    }
}
