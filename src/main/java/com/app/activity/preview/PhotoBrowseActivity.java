package com.app.activity.preview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen browser of one or more photos (local paths or URLs), opened from a thumbnail. When
 * it is opened with deletion allowed, "删除" closes it with the result extra isDelete = true so the
 * caller drops the photo.
 */
public class PhotoBrowseActivity extends AppCompatActivity {
    static final String EXTRA_PHOTOS = "PhotoBrowseActivity.PHOTOS";
    static final String EXTRA_INDEX = "PhotoBrowseActivity.INDEX";
    static final String EXTRA_CAN_DELETE = "PhotoBrowseActivity.CAN_DELETE";

    /**
     * Opens the browser at photos[index] for a result. from, width and height describe the
     * thumbnail it was opened from.
     */
    public static void startForResult(Activity activity, List<String> photos, int index, View from,
                                      int width, int height, boolean canDelete, int requestCode) {
        Intent intent = new Intent(activity, PhotoBrowseActivity.class);
        intent.putStringArrayListExtra(EXTRA_PHOTOS, new ArrayList<>(photos));
        intent.putExtra(EXTRA_INDEX, index);
        intent.putExtra(EXTRA_CAN_DELETE, canDelete);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<String> photos = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos == null ? 0 : photos.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(PhotoBrowseActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(v -> finish());
                ImageLoader.loadImage(photos.get(position), image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_INDEX, 0));
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (getIntent().getBooleanExtra(EXTRA_CAN_DELETE, false)) {
            TextView delete = new TextView(this);
            delete.setText("删除");
            delete.setTextColor(Color.WHITE);
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            delete.setPadding(padding, padding, padding, padding);
            delete.setOnClickListener(v -> {
                setResult(RESULT_OK, new Intent().putExtra("isDelete", true));
                finish();
            });
            root.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        setContentView(root);
    }
}
