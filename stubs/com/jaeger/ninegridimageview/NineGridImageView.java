/*
 * Stand-in for the nine-grid image library's view (com.jaeger.ninegridimageview), which no
 * registry serves. Only the members the app calls. It lays out up to nine images in a grid of
 * square cells: three columns, or two for four images, and one cell for a single image; each
 * image view comes from the adapter, which also fills it and hears its taps.
 */
package com.jaeger.ninegridimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NineGridImageView<T> extends ViewGroup {

    /** Four images fill a two by two grid; otherwise the grid has three columns. */
    public static final int STYLE_GRID = 0;
    public static final int STYLE_FILL = 1;

    private static final int MAX_SIZE = 9;
    private final int gap;
    private int columns;
    private int rows;
    private int cellSize;
    private List<T> images = new ArrayList<>();
    private NineGridImageViewAdapter<T> adapter;
    private ItemImageClickListener<T> itemImageClickListener;

    public NineGridImageView(Context context) {
        this(context, null);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(NineGridImageViewAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setItemImageClickListener(ItemImageClickListener<T> listener) {
        this.itemImageClickListener = listener;
    }

    /** Shows the first nine of the images; an empty or null list hides the grid. */
    public void setImagesData(List<T> list, int spanType) {
        removeAllViews();
        images = list == null ? new ArrayList<>() : new ArrayList<>(list.subList(0, Math.min(MAX_SIZE, list.size())));
        if (images.isEmpty() || adapter == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int size = images.size();
        columns = size == 1 ? 1 : (size == 4 && spanType == STYLE_GRID) ? 2 : 3;
        rows = (size + columns - 1) / columns;
        for (int i = 0; i < size; i++) {
            final int index = i;
            final ImageView imageView = adapter.generateImageView(getContext());
            imageView.setOnClickListener(v -> {
                adapter.onItemImageClick(getContext(), imageView, index, images);
                if (itemImageClickListener != null) {
                    itemImageClickListener.onItemImageClick(getContext(), imageView, index, images);
                }
            });
            imageView.setOnLongClickListener(v -> adapter.onItemImageLongClick(getContext(), imageView, index, images));
            addView(imageView);
            adapter.onDisplayImage(getContext(), imageView, images.get(i));
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = 0;
        if (!images.isEmpty()) {
            cellSize = Math.max(0, (width - gap * 2) / 3);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY));
            }
            height = cellSize * rows + gap * (rows - 1) + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (cellSize + gap) * (i % columns);
            int top = getPaddingTop() + (cellSize + gap) * (i / columns);
            getChildAt(i).layout(left, top, left + cellSize, top + cellSize);
        }
    }
}
