/*
 * Builds a square 3x3 grid of circle images and pairs it with a GestureDrawline that draws the
 * trail and checks the pattern. The constructor computes each cell's bounds once and stores them
 * in GesturePoint objects numbered 1 to 9. It passes that same list to the draw view, so both
 * views share one set of cell geometry and states. setParentView must be called to size both views
 * and add them to a parent, and resetAfter hands the reset to the draw view.
 */
package com.app.view.gestures;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.utils.ScreenUtils;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;



/**
 * 手势内容面板，包含有3*3个View，根据位置选中及绘制轨迹
 */
public class GestureContentView extends ViewGroup {

    /**
     * Cells in index order 0 to 8, each holding its bounds, its image and id i+1; drawView holds
     * this same list instance and changes the cells' states.
     */
    private List<GesturePoint> cells;

    private GestureDrawline drawView;

    private Context context;

    /**
     * 屏幕尺寸
     */
    private int[] screenSize;

    /**
     * 每个格子的宽高
     */
    private int cellSize;

    /**
     * 格子内边距按格子宽高的几分之一计算
     */
    private int margin = 6;

    private boolean verifyMode;

    /**
     * @param context 上下文参数
     * @param verify 是否验证模式
     * @param pattern 手势密码
     * @param callback 手势回调
     */
    public GestureContentView(Context context, boolean verify, String pattern, GestureDrawline.OnPatternListener callback) {
        super(context);
        this.screenSize = ScreenUtils.getScreenSize(context);
        // The panel is 300dp across, split into three columns; at density 2.0, dpToPx(300) is 600,
        // so cellSize is 200.
        this.cellSize = dpToPx(300) / 3;
        this.cells = new ArrayList<>();
        this.context = context;
        this.verifyMode = verify;

        // Must run before drawView is built, because GestureDrawline builds its midpoint table by
        // looking up ids in this list.
        initCells();
        // 创建GestureDrawline实例
        drawView = new GestureDrawline(context, cells, verifyMode, pattern, callback);
    }

    /**
     * 初始化点
     */
    private void initCells() {
        for (int i = 0; i < 9; i++) {
            ImageView ivCell = new ImageView(context);
            ivCell.setBackgroundResource(R.drawable.circle_normal);
            addView(ivCell);
            this.invalidate();
            int row = i / 3;
            int col = i % 3;
            // Each cell is inset by cellSize / margin on every side; with cellSize 200 the inset
            // is 33, so cell 4 (row 1, col 1) spans 233 to 367 on both axes. onLayout places the
            // images with the same formula, so the touch bounds match what is shown.
            int left = col * cellSize + cellSize / margin;
            int top = row * cellSize + cellSize / margin;
            int right = col * cellSize + cellSize - cellSize / margin;
            int bottom = row * cellSize + cellSize - cellSize / margin;
            GesturePoint cell = new GesturePoint(left, right, top, bottom, ivCell, i + 1);
            cells.add(cell);
        }
    }

    /**
     * 布局子控件
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int row = i / 3;//所在行
            int col = i % 3;//所在列
            View childView = getChildAt(i);
            childView.layout(col * cellSize + cellSize / margin, row * cellSize + cellSize / margin,
                    col * cellSize + cellSize - cellSize / margin, row * cellSize + cellSize - cellSize / margin);
        }
    }

    /**
     * 测量子控件
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 测量容器中的每个子控件
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            childView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 设置父View
     */
    public void setParentView(ViewGroup parentView) {
        // 设置容器尺寸：300dp
        int defaultSize = dpToPx(300);
        // The panel and the draw view get the same 300dp square layout size, so the trail and the
        // cells share one coordinate space.
        LayoutParams lp = new LayoutParams(defaultSize, defaultSize);
        this.setLayoutParams(lp);
        drawView.setLayoutParams(lp);
        // 添加GestureDrawline实例
        parentView.addView(drawView);
        // 添加手势面板自身
        parentView.addView(this);
    }

    private int dpToPx(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero: 300dp at density 1.5 gives 450 + 0.5, which truncates to
        // 450.
        return (int) (dp * scale + (dp >= 0 ? 1 : -1) * 0.5f);
    }

    /**
     * A delay of zero or less clears the pattern through a posted task without showing the error
     * path first.
     */
    public void resetAfter(long delayMillis) {
        drawView.resetDelayed(delayMillis);
    }
}
