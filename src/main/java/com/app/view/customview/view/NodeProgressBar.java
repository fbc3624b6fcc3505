/*
 * Draws a horizontal row of step icons joined by lines, with optional captions underneath, driven
 * by a list of NodeBean states. Layout attributes are read once in the constructor and set the
 * sizes, colors, text styles and five icon resources. The icons are rasterized into bitmaps and
 * paired with preconfigured paints. Each onDraw clears and recomputes the icon centres and caption
 * positions from the measured width, then draws lines, icons and captions in that order, so icons
 * cover the line ends. Taps are matched against the positions from the last draw and reported by
 * index through OnNodeClickListener.
 */
package com.app.view.customview.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.app.beans.NodeBean;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平的阶梯步骤圆点
 */
public class NodeProgressBar extends View {

    /**
     * Starts empty, so getNodeList does not return null before setNodeList is called.
     */
    private List<NodeBean> nodeBeans = new ArrayList<>();
    /**
     * Refilled on each draw. It stays null until the first onDraw that gets past its guards, and
     * onTouchEvent relies on that.
     */
    private List<NodePoint> nodePoints;//圆点的横纵坐标，除去底部文字的坐标往下的偏移量

    /**
     * Filled only while bottomTextEnabled is true, with one entry per node in the same order as
     * nodePoints.
     */
    private List<NodePoint> bottomTextPoints;//底部文字的坐标

    private Paint normalLinePaint, activeLinePaint;//未点亮的连接线，点亮的连接线

    private Context context;

    private int width;//控件宽度
    private int height;

    private int nodeCount;//节点的数量
    private int nodeWidth;//节点宽度
    private int nodeHeight;//节点高度

    private int errorIconRes;//错误
    private int finishedIconRes;//已完成
    private int lockIconRes;//没达到
    private int ongoingIconRes;//正进行
    private int ongoingGrayIconRes;//正进行（灰色）
    /**
     * Multiplier applied to nodeWidth and nodeHeight for every icon except the lock icon, which is
     * always drawn at full node size.
     */
    private float iconScale;//缩放系数

    private boolean bottomTextEnabled;//显示底部文字
    private int bottomTextSize;//底部文字的大小
    private int activeTextColor;//点亮文字颜色
    private int bottomTextMargin;//底部文字距离图标的距离
    private int activeTextStyle;//点亮的底部文字子体风格
    private int normalTextColor;//未点亮的底部文字颜色
    private int normalTextStyle;//未点亮的底部文字子体风格

    private int lineStrokeWidth;//连接线宽
    private int activeLineColor;//点亮的连接线颜色
    private int normalLineColor;//未点亮的连接线颜色
    /**
     * Horizontal slot reserved per node in computePoints. It also sets the left inset of the first
     * node to half this value.
     */
    private int nodeSpacing;//节点之间的间距


    private Paint activeTextPaint;
    private Paint normalTextPaint;
    private Paint bitmapPaint;

    private Bitmap errorIcon;
    private Bitmap finishedIcon;
    private Bitmap lockIcon;
    private Bitmap ongoingIcon;
    private Bitmap ongoingGrayIcon;


    /**
     * Receives the zero-based index of a node whose hit area contained an ACTION_UP.
     */
    public interface OnNodeClickListener {
        /**
         * 节点点击
         */
        void onNodeClick(int nodeIndex);
    }

    OnNodeClickListener nodeClickListener;

    public NodeProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each resource id field must already be set, so this runs after the TypedArray is read. Any
     * icon that cannot be turned into a bitmap stays null, and onDraw then draws nothing at all.
     */
    private void loadIcons(Context context) {
        errorIcon = loadBitmap(context, errorIconRes);
        finishedIcon = loadBitmap(context, finishedIconRes);
        lockIcon = loadBitmap(context, lockIconRes);
        ongoingIcon = loadBitmap(context, ongoingIconRes);
        ongoingGrayIcon = loadBitmap(context, ongoingGrayIconRes);
    }


    private void initActiveTextPaint() {
        activeTextPaint = new Paint();
        activeTextPaint.setTextSize(bottomTextSize);
        activeTextPaint.setColor(activeTextColor);
        activeTextPaint.setTextAlign(Paint.Align.CENTER);
        activeTextPaint.setAntiAlias(true);
        // Style codes: 0 is the default typeface, 1 bold and 2 italic. Any other value leaves the
        // Paint's typeface unset.
        if (0 == activeTextStyle) {
            activeTextPaint.setTypeface(Typeface.DEFAULT);
        } else if (1 == activeTextStyle) {
            activeTextPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else if (2 == activeTextStyle) {
            activeTextPaint.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        }
    }


    private void initNormalTextPaint() {
        normalTextPaint = new Paint();
        normalTextPaint.setTextSize(bottomTextSize);
        normalTextPaint.setColor(normalTextColor);
        normalTextPaint.setTextAlign(Paint.Align.CENTER);
        normalTextPaint.setAntiAlias(true);
        // Unlike the active paint, captions in the normal state are filled and stroked with a
        // one-pixel stroke, which thickens the glyphs slightly.
        normalTextPaint.setStrokeWidth(1);
        normalTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (0 == normalTextStyle) {
            normalTextPaint.setTypeface(Typeface.DEFAULT);
        } else if (1 == normalTextStyle) {
            normalTextPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else if (2 == normalTextStyle) {
            normalTextPaint.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        }
    }


    private void initBitmapPaint() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        // Filtering smooths the icons when drawBitmap scales them from their intrinsic size into
        // the node rectangle.
        bitmapPaint.setFilterBitmap(true);
    }


    /**
     * 初始化各画笔
     */
    private void initPaints() {
        initActiveTextPaint();
        initNormalTextPaint();
        initBitmapPaint();
        initNormalLinePaint();
        initActiveLinePaint();
    }


    private void initActiveLinePaint() {
        activeLinePaint = new Paint();
        activeLinePaint.setColor(activeLineColor);
        activeLinePaint.setStrokeWidth(lineStrokeWidth);
        activeLinePaint.setStyle(Paint.Style.FILL);
        activeLinePaint.setAntiAlias(true);
    }


    private void initNormalLinePaint() {
        normalLinePaint = new Paint();
        normalLinePaint.setColor(normalLineColor);
        normalLinePaint.setStrokeWidth(lineStrokeWidth);
        normalLinePaint.setStyle(Paint.Style.FILL);
        normalLinePaint.setAntiAlias(true);
    }


    /**
     * Draws nodeCount - 1 segments, and the segment from node i to node i + 1 takes node i's
     * nodeState: 2 uses the active paint and every other value the normal paint. Each end is
     * trimmed by half a node width so the line meets the icon edges. For example, centres at 50
     * and 275 with nodeWidth 40 give a line from 70 to 255.
     */
    private void drawLines(Canvas canvas) {
        for (int i = 0; i < nodeCount; i++) {
            NodeBean nodeBean = nodeBeans.get(i);
            // The last node has no following node, so the loop stops before reading index i + 1.
            if (i == nodeCount - 1) break;
            int startX = nodePoints.get(i).x;
            int startY = nodePoints.get(i).y;
            int endX = nodePoints.get(i + 1).x;
            int endY = nodePoints.get(i + 1).y;
            if (1 == nodeBean.getNodeState()) {//普通线
                canvas.drawLine(startX + nodeWidth / 2, startY, endX - nodeWidth / 2, endY, normalLinePaint);
            } else if (2 == nodeBean.getNodeState()) {//点亮的线
                canvas.drawLine(startX + nodeWidth / 2, startY, endX - nodeWidth / 2, endY, activeLinePaint);
            } else {//普通线
                canvas.drawLine(startX + nodeWidth / 2, startY, endX - nodeWidth / 2, endY, normalLinePaint);
            }
        }
    }


    /**
     * draw the icon in the center
     */
    private void drawNodeIcons(Canvas canvas) {
        // nodeBg codes 1 to 5 choose the error, finished, lock, ongoing and gray ongoing bitmaps;
        // any other value draws no icon for that node. The whole bitmap is stretched into a box
        // centred on the node point. For example, nodeWidth 40 and iconScale 0.5 give a box 20
        // pixels wide, from x - 10 to x + 10.
        for (int i = 0; i < nodeCount; i++) {
            NodeBean nodeBean = nodeBeans.get(i);
            int startX = nodePoints.get(i).x;
            int startY = nodePoints.get(i).y;
            if (1 == nodeBean.getNodeBg()) {
                int iconWidth = errorIcon.getWidth();
                int iconHeight = errorIcon.getHeight();
                Rect rect = new Rect(0, 0, iconWidth, iconHeight);
                RectF rectF = new RectF(startX - nodeWidth * iconScale / 2, startY - nodeHeight * iconScale / 2, startX + nodeWidth * iconScale / 2, startY + nodeHeight * iconScale / 2);
                canvas.drawBitmap(errorIcon, rect, rectF, bitmapPaint);
            } else if (2 == nodeBean.getNodeBg()) {
                int iconWidth = finishedIcon.getWidth();
                int iconHeight = finishedIcon.getHeight();
                Rect rect = new Rect(0, 0, iconWidth, iconHeight);
                RectF rectF = new RectF(startX - nodeWidth * iconScale / 2, startY - nodeHeight * iconScale / 2, startX + nodeWidth * iconScale / 2, startY + nodeHeight * iconScale / 2);
                canvas.drawBitmap(finishedIcon, rect, rectF, bitmapPaint);
            } else if (3 == nodeBean.getNodeBg()) {
                int iconWidth = lockIcon.getWidth();
                int iconHeight = lockIcon.getHeight();
                Rect rect = new Rect(0, 0, iconWidth, iconHeight);
                // The lock icon ignores iconScale and always fills the full nodeWidth by
                // nodeHeight box.
                RectF rectF = new RectF(startX - nodeWidth * 1.0f / 2, startY - nodeHeight * 1.0f / 2, startX + nodeWidth * 1.0f / 2, startY + nodeHeight * 1.0f / 2);
                canvas.drawBitmap(lockIcon, rect, rectF, bitmapPaint);
            } else if (4 == nodeBean.getNodeBg()) {
                int iconWidth = ongoingIcon.getWidth();
                int iconHeight = ongoingIcon.getHeight();
                Rect rect = new Rect(0, 0, iconWidth, iconHeight);
                RectF rectF = new RectF(startX - nodeWidth * iconScale / 2, startY - nodeHeight * iconScale / 2, startX + nodeWidth * iconScale / 2, startY + nodeHeight * iconScale / 2);
                canvas.drawBitmap(ongoingIcon, rect, rectF, bitmapPaint);
            } else if (5 == nodeBean.getNodeBg()) {
                int iconWidth = ongoingGrayIcon.getWidth();
                int iconHeight = ongoingGrayIcon.getHeight();
                Rect rect = new Rect(0, 0, iconWidth, iconHeight);
                RectF rectF = new RectF(startX - nodeWidth * iconScale / 2, startY - nodeHeight * iconScale / 2, startX + nodeWidth * iconScale / 2, startY + nodeHeight * iconScale / 2);
                canvas.drawBitmap(ongoingGrayIcon, rect, rectF, bitmapPaint);
            }
        }

    }


    /**
     * for retrieve the bitmap from the resource
     */
    public static Bitmap loadBitmap(Context context, @DrawableRes int id) {
        // A BitmapDrawable hands back its own bitmap. On Lollipop and later, a VectorDrawable or
        // VectorDrawableCompat is rasterized into a new ARGB_8888 bitmap at its intrinsic size.
        // Any other drawable type, or an exception, yields null, and on older platforms only a
        // BitmapDrawable produces a bitmap.
        Bitmap bitmap = null;
        try {
            Drawable drawable = ContextCompat.getDrawable(context, id);
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                bitmap = bitmapDrawable.getBitmap();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (drawable instanceof VectorDrawable || drawable instanceof VectorDrawableCompat) {
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // The bounds must cover the whole bitmap; otherwise the vector is drawn into
                    // an empty or partial area.
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    private void initAttributes(@Nullable AttributeSet attrs) {
        // Without a context nothing is read, so the paints and icons stay null.
        if (null == context) return;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NodeProgressBar);
        // Values are read by index into the NodeProgressBar styleable. Dimensions and colors
        // default to 0, iconScale to 1 and captions to off, and each icon falls back to a bundled
        // drawable.
        nodeWidth = typedArray.getDimensionPixelSize(15, 0);
        nodeHeight = typedArray.getDimensionPixelSize(8, 0);
        errorIconRes = typedArray.getResourceId(11, R.drawable.icon_error);
        finishedIconRes = typedArray.getResourceId(13, R.drawable.icon_finished);
        lockIconRes = typedArray.getResourceId(12, R.drawable.icon_lock);
        ongoingIconRes = typedArray.getResourceId(10, R.drawable.icon_ongoing);
        ongoingGrayIconRes = typedArray.getResourceId(9, R.drawable.icon_ongoing_gray);

        iconScale = typedArray.getFloat(14, 1);

        bottomTextEnabled = typedArray.getBoolean(1, false);
        bottomTextSize = typedArray.getDimensionPixelSize(3, 0);
        activeTextColor = typedArray.getColor(0, 0);
        bottomTextMargin = typedArray.getDimensionPixelSize(2, 0);
        activeTextStyle = typedArray.getInteger(4, 0);
        normalTextColor = typedArray.getColor(5, 0);
        normalTextStyle = typedArray.getInteger(6, 0);

        lineStrokeWidth = typedArray.getDimensionPixelSize(7, 0);
        activeLineColor = typedArray.getColor(16, 0);
        normalLineColor = typedArray.getColor(18, 0);
        nodeSpacing = typedArray.getDimensionPixelSize(17, 0);
        typedArray.recycle();

        // Icons and paints are built only after every value above is read, because they depend on
        // those resource ids, sizes and colors.
        loadIcons(context);
        initPaints();
    }


    public NodeProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be stored before initAttributes, which reads attributes and loads icons
        // through it.
        this.context = context;
        initAttributes(attrs);
    }

    /**
     * 重置圆点的坐标
     */
    private void resetPoints() {
        // The lists are reused across draws rather than reallocated. Clearing them keeps their
        // indices aligned with nodeBeans after a recompute.
        if (null != nodePoints) {
            nodePoints.clear();
        } else nodePoints = new ArrayList<>();
        if (null != bottomTextPoints) {
            bottomTextPoints.clear();
        } else bottomTextPoints = new ArrayList<>();
    }


    /**
     * 计算节点圆点的横纵坐标
     */
    private void computePoints() {
        // A single node is centred horizontally. Handling it here also avoids the division by
        // nodeCount - 1 in the other branch.
        if (1 == nodeCount) {
            NodePoint nodePoint = new NodePoint();
            nodePoint.x = width / 2;
            // y is half the node height, so each icon's top edge touches the view's top and the
            // captions sit below the icon row.
            nodePoint.y = nodeHeight / 2;
            nodePoints.add(nodePoint);
            if (bottomTextEnabled) {
                NodePoint bottomTextPoint = new NodePoint();
                bottomTextPoint.x = width / 2;
                // The caption centre sits below the icon by bottomTextMargin plus half the text
                // size. For example, nodeHeight 60, margin 10 and size 30 give 85.
                bottomTextPoint.y = nodeHeight + bottomTextMargin + bottomTextSize / 2;
                bottomTextPoints.add(bottomTextPoint);
            } else {
                if (bottomTextEnabled) {
                    NodePoint bottomTextPoint = new NodePoint();
                    bottomTextPoint.x = width / 2;
                    bottomTextPoint.y = nodeHeight + bottomTextMargin + bottomTextSize / 2;
                    bottomTextPoints.add(bottomTextPoint);
                }
            }

        } else {
            //前后间距子节点宽度、间距之后，余下空间再均分
            int remainSpace = (width - nodeSpacing * nodeCount) / (nodeCount - 1);
            // Spacing example: width 1000, nodeSpacing 100 and five nodes give remainSpace (1000 -
            // 500) / 4 = 125. The centres land at 50 + 225 * i, that is 50, 275, 500, 725 and 950,
            // leaving half a spacing at each edge.
            for (int i = 0; i < nodeCount; i++) {
                NodePoint nodePoint = new NodePoint();
                nodePoint.x = nodeSpacing / 2 + remainSpace * i + nodeSpacing * i;
                nodePoint.y = nodeHeight / 2;
                nodePoints.add(nodePoint);
                if (bottomTextEnabled) {
                    NodePoint bottomTextPoint = new NodePoint();
                    bottomTextPoint.x = nodeSpacing / 2 + remainSpace * i + nodeSpacing * i;
                    bottomTextPoint.y = nodeHeight + bottomTextMargin + bottomTextSize / 2;
                    bottomTextPoints.add(bottomTextPoint);
                } else {
                    if (bottomTextEnabled) {
                        NodePoint bottomTextPoint = new NodePoint();
                        bottomTextPoint.x = nodeSpacing / 2 + remainSpace * i + nodeSpacing * i;
                        bottomTextPoint.y = nodeHeight + bottomTextMargin + bottomTextSize / 2;
                        bottomTextPoints.add(bottomTextPoint);
                    }
                }
            }
        }
    }


    /**
     * Returns the stored list itself. If its size changes without a call to setNodeList, nodeCount
     * goes stale and onDraw draws nothing.
     */
    public List<NodeBean> getNodeList() {
        return nodeBeans;
    }

    /**
     * Positions are recomputed on every draw from the current width, and those allocations are why
     * DrawAllocation is suppressed.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws nothing unless the list is non-empty and its size still equals the nodeCount taken
        // in setNodeList.
        if (nodeCount <= 0 || null == nodeBeans || nodeBeans.isEmpty() || nodeBeans.size() != nodeCount) {
            return;
        }
        if (null == errorIcon || null == finishedIcon || null == lockIcon || null == ongoingIcon || null == ongoingGrayIcon)//如果未设置有效的圆点bitmap直接返回
            return;
        // Lines, icons and captions must come after resetPoints and computePoints, since they
        // index into the freshly filled position lists.
        resetPoints();
        computePoints();
        drawLines(canvas);
        drawNodeIcons(canvas);
        //draw the bottom text
        if (bottomTextEnabled) {
            for (int i = 0; i < nodeCount; i++) {
                NodeBean nodeBean = nodeBeans.get(i);
                if (!TextUtils.isEmpty(nodeBean.getBottomText())) {
                    int textPosX = bottomTextPoints.get(i).x;
                    //drawText()的y值是基于下边缘的最后一个baseline计算的，如果要修正该问题，必须对此偏移进行处理
                    int textPosY = (int) (bottomTextPoints.get(i).y + Math.abs((activeTextPaint.ascent() + activeTextPaint.descent()) / 2f));
                    // Captions use the active paint only when nodeTextState is 1. The centring
                    // offset above always comes from activeTextPaint, which shares its text size
                    // with normalTextPaint.
                    if (1 == nodeBean.getNodeTextState()) {
                        canvas.drawText(nodeBean.getBottomText(), textPosX, textPosY, activeTextPaint);
                    } else {
                        canvas.drawText(nodeBean.getBottomText(), textPosX, textPosY, normalTextPaint);
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec size is used whatever its mode, so wrap_content takes the full space the parent
        // offers rather than a size based on content.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //未绘制过节点时坐标列表尚未创建
        if (event.getAction() == MotionEvent.ACTION_UP && null != nodePoints) {
            float eventX = event.getX();
            float eventY = event.getY();
            // A tap counts for a node when it falls strictly within one node width and one node
            // height of the node's centre, a box twice the node size. Every matching node is
            // reported.
            for (int i = 0; i < nodePoints.size(); i++) {
                float minWidth = nodePoints.get(i).x;
                float minHeight = nodePoints.get(i).y;
                if (eventX < minWidth + nodeWidth && eventX > minWidth - nodeWidth) {
                    if (eventY < minHeight + nodeHeight && eventY > minHeight - nodeHeight) {
                        if (null != nodeClickListener) {
                            nodeClickListener.onNodeClick(i);
                        }
                    }
                }
            }
        }
        // Returning true for every event keeps this view receiving the gesture, so the ACTION_UP
        // that follows ACTION_DOWN reaches it.
        return true;
    }

    public void setBottomTxtEnable(boolean bottomTxtEnable) {
        this.bottomTextEnabled = bottomTxtEnable;
        // Invalidating rebuilds caption positions on the next draw, since computePoints fills
        // bottomTextPoints only while captions are enabled.
        invalidate();
    }

    public void setNodeList(@NonNull List<NodeBean> nodeList) {
        // The caller's list is kept by reference, and nodeCount is fixed from its size at this
        // moment.
        this.nodeBeans = nodeList;
        nodeCount = nodeBeans.size();
        invalidate();
    }

    public void setOnNodeClickListener(OnNodeClickListener listener) {
        this.nodeClickListener = listener;
    }


    /**
     * Integer pixel coordinates of the centre of a node or of a caption.
     */
    private static class NodePoint {
        int x;
        int y;
    }

}
