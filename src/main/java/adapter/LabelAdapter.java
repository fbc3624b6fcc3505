/*
 * Feeds a list view with one view per label, built anew on each getView call: a TYPE_LABEL label
 * becomes an icon image, a level becomes the text "Lv" plus its number, and any other type shows
 * its own text. The adapter keeps its own copy of the labels, which refreshData replaces
 * wholesale, and every view's tap hands the label's type to the listener set last, if there is
 * one.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.adapters.me.LabelType;
import com.app.beans.me.LabelBean;
import com.app.utils.DensityUtils2;
import com.app.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The author's labels on the Me tab: the level as text, a label as its icon, and a tap reports
 * the label's type.
 */
public class LabelAdapter extends BaseAdapter {
    public interface OnLabelClickListener {
        void onLabelClick(@NonNull LabelType type);
    }

    private final Context context;
    private final List<LabelBean> labels = new ArrayList<>();
    private OnLabelClickListener listener;

    public LabelAdapter(Context context, List<LabelBean> labels) {
        this.context = context;
        this.labels.addAll(labels);
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.listener = listener;
    }

    public void refreshData(List<LabelBean> labels) {
        List<LabelBean> copy = new ArrayList<>(labels);
        this.labels.clear();
        this.labels.addAll(copy);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public LabelBean getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever refreshData changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LabelBean label = labels.get(position);
        View item;
        if (label.getType() == LabelType.TYPE_LABEL) {
            ImageView icon = new ImageView(context);
            // The height is fixed at 16 dp in pixels, and adjustViewBounds lets the width follow
            // the image's aspect ratio.
            icon.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils2.dp2px(context, 16)));
            icon.setAdjustViewBounds(true);
            ImageLoader.loadImage(label.getIcon(), icon);
            item = icon;
        } else {
            TextView text = new TextView(context);
            text.setText(label.getType() == LabelType.TYPE_LEVEL ? "Lv" + label.getLevel() : label.getText());
            item = text;
        }
        // The lambda captures this position's label, and it reads the listener field at tap time,
        // so a listener set after the view was built still hears the tap.
        item.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLabelClick(label.getType());
            }
        });
        return item;
    }
}
