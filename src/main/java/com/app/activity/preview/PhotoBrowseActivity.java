/*
 * Builds its screen in code: a black frame holding a ViewPager with one ImageView per URL and,
 * when deleting is allowed, a delete label over the top end corner. Both launch helpers share one
 * intent builder that puts the URLs, the start index and the delete flag into extras, and onCreate
 * reads them back. Tapping a picture closes the screen without a result; tapping delete closes it
 * with RESULT_OK.
 */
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
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.utils.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows pictures full screen, one page each, from the one at "index". With "canDelete" it offers
 * to delete the picture and answers RESULT_OK with "isDelete" set.
 */
public class PhotoBrowseActivity extends Activity {

    public static void start(Activity activity, List<String> urls, int index, View from, int width, int height) {
        // Opens the browser without delete and without waiting for a result.
        activity.startActivity(intent(activity, urls, index, false));
    }

    public static void startForResult(Activity activity, List<String> urls, int index, View from, int width, int height,
                                      boolean canDelete, int requestCode) {
        activity.startActivityForResult(intent(activity, urls, index, canDelete), requestCode);
    }

    private static Intent intent(Activity activity, List<String> urls, int index, boolean canDelete) {
        Intent intent = new Intent(activity, PhotoBrowseActivity.class);
        // The extra needs an ArrayList, so the list is copied into one.
        intent.putStringArrayListExtra("urls", new ArrayList<>(urls));
        intent.putExtra("index", index);
        intent.putExtra("canDelete", canDelete);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent without URLs gives a pager with no pages.
        final List<String> urls = getIntent().getStringArrayListExtra("urls") == null
                ? new ArrayList<>() : getIntent().getStringArrayListExtra("urls");
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as its key, so an identity check is
                // enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(PhotoBrowseActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(v -> finish());
                // Pages are built as the pager asks for them, so each image loads only when its
                // page is created.
                ImageLoadUtils.loadImage(urls.get(position), image);
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The key is the ImageView, so it can be removed directly.
                container.removeView((View) object);
            }
        });
        // Set after the adapter so that the pager has pages to move to; without an index, the
        // first picture is shown.
        pager.setCurrentItem(getIntent().getIntExtra("index", 0));
        root.addView(pager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (getIntent().getBooleanExtra("canDelete", false)) {
            TextView delete = new TextView(this);
            delete.setText("删除");
            delete.setTextColor(Color.WHITE);
            // Converts 16 dp to pixels, for example 48 on a screen with density 3.
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            delete.setPadding(padding, padding, padding, padding);
            delete.setOnClickListener(v -> {
                Intent result = new Intent();
                result.putExtra("isDelete", true);
                // Nothing is deleted here; the result only sets isDelete to true.
                setResult(RESULT_OK, result);
                finish();
            });
            // Added after the pager, so it is drawn on top of the pictures.
            root.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        setContentView(root);
    }
}
