/*
 * Stand-in for the reader engine (bookreader.BookReader and its builder), which no registry serves
 * and which is not rebuilt: it lays the one chapter that the app hands it (its title on the first
 * line) out into pages by line count, draws a page's lines with Canvas.drawText under the app's
 * header and above its footer, and turns pages on a tap at the side of the page; in scroll mode
 * (page mode 6) the pages stand one under the other in a list. The positions it takes and gives
 * are offsets in the chapter's text, as the editor and read-aloud count them; the title line
 * lies before offset 0. Only the members the app calls.
 */
package bookreader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.reader.engine.QTextPosition;
import com.ixlefen.reader.framework.contract.IPageUnderLiner;
import com.ixlefen.reader.framework.entity.YWReadBookInfo;
import com.ixlefen.reader.framework.view.BaseEngineView;
import com.ixlefen.reader.framework.view.OnSizeChangedListener;
import com.ixlefen.reader.framework.view.ReaderScrollListener;
import com.ixlefen.reader.framework.view.pageflip.FlipViewCreateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import bookdata.BookData;
import chapter.ChapterItem2;
import config.ReadConfig;
import engine.PageContext;
import headerfooter.HeaderFooterFactory;
import headerfooter.HeaderFooterView;
import openbook.OpenBookCallback;
import page.ReadPage;
import pagelayout.PageRect;
import pageturn.PageTurnListener;
import position.ChapterPosition;
import previewcontent.PreviewContentProvider;
import readerkit.BookMarkLineManager;
import readerkit.ReaderResourceProvider;
import readerkit.ReaderScreenSize;
import render.FlipRenderEvent;
import settings.PageInfo;
import specialpage.SpecialPage2;
import turnpage.ClickRegionTypeDecider;
import turnpage.TurnPageConfiguration;

public class BookReader {
    private static final float LINE_SPACING = 1.5f;

    private final Context appContext;
    private final BookData bookData;
    private final PreviewContentProvider contentProvider;
    private final ReadConfig readConfig;
    private final BookMarkLineManager bookMarkLineManager;
    private final TurnPageConfiguration turnPageConfiguration;
    private final ClickRegionTypeDecider clickRegionTypeDecider;
    private final PageTurnListener pageTurnListener;
    private final PageContext pageContext = new PageContext();
    private final PageInfo readSetting = new PageInfo();
    private final ViewController viewController = new ViewController();
    private final LayoutController layoutController = new LayoutController();
    private final PositionController positionController = new PositionController();
    private final CacheController cacheController = new CacheController();
    private final UnderLineController underLineController = new UnderLineController();
    private final List<ReadPage<SpecialPage2>> pages = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private YWReadBookInfo bookInfo;
    private String chapterText;
    private int currentIndex;

    private BookReader(ReaderEngineBuilder builder) {
        appContext = builder.context;
        bookData = builder.bookData;
        contentProvider = builder.contentProvider;
        readConfig = builder.readConfig;
        bookMarkLineManager = builder.bookMarkLineManager;
        turnPageConfiguration = builder.turnPageConfiguration;
        clickRegionTypeDecider = builder.clickRegionTypeDecider;
        pageTurnListener = builder.pageTurnListener;
        readSetting.setPageMode(turnPageConfiguration.getPageMode());
    }

    public static class ReaderEngineBuilder {
        private final Context context;
        private BookData bookData;
        private PreviewContentProvider contentProvider;
        private ReadConfig readConfig;
        private BookMarkLineManager bookMarkLineManager;
        private TurnPageConfiguration turnPageConfiguration;
        private ClickRegionTypeDecider clickRegionTypeDecider;
        private PageTurnListener pageTurnListener;

        public ReaderEngineBuilder(Context context) {
            this.context = context;
        }

        public ReaderEngineBuilder setBookData(BookData bookData) {
            this.bookData = bookData;
            return this;
        }

        public ReaderEngineBuilder setContentProvider(PreviewContentProvider contentProvider) {
            this.contentProvider = contentProvider;
            return this;
        }

        public ReaderEngineBuilder setReadConfig(ReadConfig readConfig) {
            this.readConfig = readConfig;
            return this;
        }

        public ReaderEngineBuilder setResourceProvider(ReaderResourceProvider resourceProvider) {
            return this;
        }

        public ReaderEngineBuilder setBookMarkLineManager(BookMarkLineManager bookMarkLineManager) {
            this.bookMarkLineManager = bookMarkLineManager;
            return this;
        }

        public ReaderEngineBuilder setTurnPageConfiguration(TurnPageConfiguration turnPageConfiguration) {
            this.turnPageConfiguration = turnPageConfiguration;
            return this;
        }

        public ReaderEngineBuilder setClickRegionTypeDecider(ClickRegionTypeDecider clickRegionTypeDecider) {
            this.clickRegionTypeDecider = clickRegionTypeDecider;
            return this;
        }

        public ReaderEngineBuilder setPageTurnListener(PageTurnListener pageTurnListener) {
            this.pageTurnListener = pageTurnListener;
            return this;
        }

        public BookReader build() {
            return new BookReader(this);
        }
    }

    public ViewController getViewController() {
        return viewController;
    }

    public LayoutController getLayoutController() {
        return layoutController;
    }

    public PositionController getPositionController() {
        return positionController;
    }

    public CacheController getCacheController() {
        return cacheController;
    }

    public UnderLineController getUnderLineController() {
        return underLineController;
    }

    public PageInfo getReadSetting() {
        return readSetting;
    }

    public PageContext getPageContext() {
        return pageContext;
    }

    public YWReadBookInfo getBookInfo() {
        return bookInfo;
    }

    /** Puts the reader's view into the parent. */
    public void attach(ViewGroup parent, int index, ViewGroup.LayoutParams params) {
        viewController.container = new FrameLayout(parent.getContext()) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                if (viewController.sizeChangedListener != null) {
                    viewController.sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
                }
            }
        };
        parent.addView(viewController.container, index, params);
    }

    /** Lays out the book's one chapter and shows the page that holds the position. */
    public void openBook(YWReadBookInfo book, QTextPosition position, OpenBookCallback callback) {
        callback.onOpenBookStart();
        bookInfo = book;
        chapterText = contentProvider.getChapterText(bookData);
        paginate(position == null ? bodyStart() : bodyStart() + position.getOffset());
        viewController.showPages();
        callback.onOpenBookSucceed();
        if (viewController.dataActionCallback != null) {
            viewController.dataActionCallback.onDataChanged(true);
        }
        pageTurnListener.onPageChanged(null, pages.get(currentIndex));
    }

    public void release() {
        if (viewController.container != null) {
            viewController.container.removeAllViews();
        }
        pages.clear();
    }

    /** Breaks the chapter into lines that fit the text area, then into pages of whole lines. */
    private void paginate(long keepOffset) {
        int width = ReaderScreenSize.screenWidth;
        int height = ReaderScreenSize.screenHeight;
        pageContext.setPageSize(new PageRect(0, 0, width, height));
        ReadConfig.Insets padding = readConfig.pageLayout().padding();
        paint.setTextSize(readConfig.textSize());
        float textWidth = Math.max(paint.getTextSize(), width - padding.getLeft() - padding.getRight());
        int linesPerPage = Math.max(1, (int) ((height - padding.getTop() - padding.getBottom()) / lineHeight()));
        List<String> lines = new ArrayList<>();
        List<Integer> lineStarts = new ArrayList<>();
        int paraStart = 0;
        for (String para : chapterText.split("\n", -1)) {
            int start = 0;
            while (start < para.length()) {
                int end = start;
                float lineWidth = 0;
                while (end < para.length() && (end == start || lineWidth + paint.measureText(para, end, end + 1) <= textWidth)) {
                    lineWidth += paint.measureText(para, end, end + 1);
                    end++;
                }
                lines.add(para.substring(start, end));
                lineStarts.add(paraStart + start);
                start = end;
            }
            paraStart += para.length() + 1;
        }
        ChapterItem2 chapter = new ChapterItem2();
        chapter.setTitle(bookData.getChapterName());
        pages.clear();
        for (int first = 0; first < lines.size() || first == 0; first += linesPerPage) {
            int last = Math.min(lines.size(), first + linesPerPage);
            int start = first < lines.size() ? lineStarts.get(first) : 0;
            int end = last > 0 ? lineStarts.get(last - 1) + lines.get(last - 1).length() : 0;
            pages.add(new ReadPage<>(chapter, new ArrayList<>(lines.subList(first, last)), start, end));
        }
        currentIndex = 0;
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setPageIndexInfo(new ChapterPosition(i, pages.size()));
            if (pages.get(i).getStartOffset() <= keepOffset) {
                currentIndex = i;
            }
        }
    }

    private float lineHeight() {
        return paint.getTextSize() * LINE_SPACING;
    }

    private long currentOffset() {
        return pages.isEmpty() ? 0 : pages.get(currentIndex).getStartOffset();
    }

    /** Where the chapter's text starts in the text laid out, after the title line. */
    private int bodyStart() {
        return chapterText.indexOf('\n') + 1;
    }

    /** The offset in the chapter's text of the page on screen; 0 on the title's page. */
    private long currentChapterOffset() {
        return Math.max(0, currentOffset() - bodyStart());
    }

    private void relayout() {
        if (chapterText != null) {
            paginate(currentOffset());
            viewController.showPages();
        }
    }

    /** Turns one page forward or back; at either end of the chapter it tells the app instead. */
    private void turnPage(boolean next) {
        int target = currentIndex + (next ? 1 : -1);
        if (target < 0 || target >= pages.size()) {
            if (viewController.viewActionCallback != null) {
                if (next) {
                    viewController.viewActionCallback.onHitBookEnd();
                } else {
                    viewController.viewActionCallback.onHitBookStart();
                }
            }
            return;
        }
        ReadPage<SpecialPage2> current = pages.get(currentIndex);
        ReadPage<SpecialPage2> targetPage = pages.get(target);
        pageTurnListener.onBeforeTurnPage(next, current, targetPage);
        currentIndex = target;
        viewController.showCurrentPage();
        pageTurnListener.onPageTurned(next, current, targetPage);
        pageTurnListener.onPageChanged(current, targetPage);
        if (target == 0) {
            pageTurnListener.onChapterFirstPage();
        } else if (target == pages.size() - 1) {
            pageTurnListener.onChapterEndPage();
        }
    }

    /** Draws one page's lines in the style's colours. */
    private class PageView extends View {
        private int pageIndex;
        private final GestureDetector gestures;

        PageView(Context context, int pageIndex) {
            super(context);
            this.pageIndex = pageIndex;
            gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(@NonNull MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(@NonNull MotionEvent e) {
                    int region = clickRegionTypeDecider.decide(e.getX(), getWidth());
                    if (region == ClickRegionTypeDecider.REGION_CENTER || readSetting.getPageMode() == TurnPageConfiguration.PAGE_MODE_SCROLL) {
                        if (viewController.viewActionCallback != null) {
                            viewController.viewActionCallback.onCenterClick();
                        }
                    } else {
                        turnPage(region == ClickRegionTypeDecider.REGION_NEXT);
                    }
                    return true;
                }

                @Override
                public void onLongPress(@NonNull MotionEvent e) {
                    ReadPage<SpecialPage2> page = pages.get(PageView.this.pageIndex);
                    int line = (int) ((e.getY() - readConfig.pageLayout().padding().getTop()) / lineHeight());
                    List<String> items = page.getPageItems();
                    if (line >= 0 && line < items.size()) {
                        int start = page.getStartOffset();
                        for (int i = 0; i < line; i++) {
                            start = chapterText.indexOf(items.get(i), start) + items.get(i).length();
                        }
                        start = chapterText.indexOf(items.get(line), start);
                        int top = (int) (readConfig.pageLayout().padding().getTop() + line * lineHeight());
                        Rect lineRect = new Rect(readConfig.pageLayout().padding().getLeft(), top,
                                getWidth() - readConfig.pageLayout().padding().getRight(), (int) (top + lineHeight()));
                        bookMarkLineManager.onLineLongPressed(lineRect, lineHeight(), start - bodyStart(),
                                start - bodyStart() + items.get(line).length());
                    }
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return gestures.onTouchEvent(event);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            ReadConfig.Theme theme = readConfig.theme();
            Drawable background = theme.background();
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
            if (pageIndex >= pages.size()) {
                return;
            }
            ReadConfig.Insets padding = readConfig.pageLayout().padding();
            paint.setColor(theme.textColor());
            float baseline = padding.getTop() - paint.ascent();
            for (String line : pages.get(pageIndex).getPageItems()) {
                canvas.drawText(line, padding.getLeft(), baseline, paint);
                baseline += lineHeight();
            }
        }
    }

    public class ViewController {
        private FrameLayout container;
        private View contentView;
        private PageView pageView;
        private RecyclerView pageList;
        private HeaderFooterView header;
        private HeaderFooterView footer;
        private OnSizeChangedListener sizeChangedListener;
        private ReaderScrollListener scrollListener;
        private HeaderFooterFactory headerFooterFactory;
        private BaseEngineView.ViewActionCallback viewActionCallback;
        private BaseEngineView.DataActionCallback dataActionCallback;
        private FlipViewCreateListener flipViewCreateListener;
        private int headerMaskHeight;

        public void setOnSizeChangedListener(OnSizeChangedListener listener) {
            sizeChangedListener = listener;
        }

        public void setOnScrollListener(ReaderScrollListener listener) {
            scrollListener = listener;
        }

        public void setHeaderFooterFactory(HeaderFooterFactory factory) {
            headerFooterFactory = factory;
        }

        public void setViewActionCallback(BaseEngineView.ViewActionCallback viewCallback, BaseEngineView.DataActionCallback dataCallback) {
            viewActionCallback = viewCallback;
            dataActionCallback = dataCallback;
        }

        public void setFlipViewCreateListener(FlipViewCreateListener listener) {
            flipViewCreateListener = listener;
        }

        /** Leaves this height free at the top of the page list in scroll mode, for the header. */
        public void setHeaderMaskHeight(int height) {
            headerMaskHeight = height;
            if (pageList != null) {
                pageList.setPadding(0, height, 0, 0);
            }
        }

        /** The text of the chapter with the given index (the title, a line break, the chapter). */
        public String getChapterContent(int chapterIndex) {
            return chapterText;
        }

        public ReadPage<?> getCurrentPage() {
            return pages.isEmpty() ? null : pages.get(currentIndex);
        }

        /** The page on screen. */
        public List<ReadPage<?>> getBufferedPages() {
            return pages.isEmpty() ? Collections.emptyList() : Collections.singletonList(pages.get(currentIndex));
        }

        /** The first line on screen, or null before the book is open. */
        public LineLocation getFirstCompletelyVisibleLine() {
            if (pages.isEmpty() || pages.get(currentIndex).getPageItems().isEmpty()) {
                return null;
            }
            ReadPage<SpecialPage2> page = pages.get(currentIndex);
            return new LineLocation(page.getChapter().getChapterId(), (int) currentChapterOffset(), page.getPageItems().get(0));
        }

        public void refreshPages() {
            relayout();
        }

        /** Makes the header and footer again (the style may have changed) and redraws them. */
        public void refreshHeaderFooter() {
            removeHeaderFooter();
            showPages();
        }

        /** Takes up the page-turn mode that is stored now: one page at a time, or a scrolled list. */
        public void refreshTurnPageMode() {
            int oldMode = readSetting.getPageMode();
            int newMode = turnPageConfiguration.getPageMode();
            if (oldMode == newMode) {
                return;
            }
            readSetting.setPageMode(newMode);
            if (flipViewCreateListener != null) {
                flipViewCreateListener.beforeFlipViewCreate(oldMode, newMode);
            }
            removeHeaderFooter();
            if (contentView != null) {
                container.removeView(contentView);
                contentView = null;
            }
            showPages();
            if (flipViewCreateListener != null) {
                flipViewCreateListener.afterFlipViewCreate(oldMode, newMode);
            }
        }

        private boolean isScrollMode() {
            return readSetting.getPageMode() == TurnPageConfiguration.PAGE_MODE_SCROLL;
        }

        private void removeHeaderFooter() {
            for (HeaderFooterView view : new HeaderFooterView[]{header, footer}) {
                if (view != null && container != null) {
                    container.removeView(view.getView());
                }
            }
            header = null;
            footer = null;
        }

        private void showPages() {
            if (container == null || pages.isEmpty()) {
                return;
            }
            Context context = container.getContext();
            if (contentView == null) {
                if (isScrollMode()) {
                    pageList = new RecyclerView(context);
                    pageList.setLayoutManager(new LinearLayoutManager(context));
                    pageList.setPadding(0, headerMaskHeight, 0, 0);
                    pageList.setAdapter(new PageAdapter());
                    pageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                            View first = recyclerView.getChildAt(0);
                            if (first != null) {
                                currentIndex = recyclerView.getChildAdapterPosition(first);
                                updateHeaderFooter();
                            }
                            if (scrollListener != null) {
                                scrollListener.onScrollStateChanged(recyclerView, newState);
                            }
                        }

                        @Override
                        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                            if (scrollListener != null) {
                                scrollListener.onScrolled(recyclerView, dx, dy);
                            }
                        }
                    });
                    pageView = null;
                    contentView = pageList;
                } else {
                    pageView = new PageView(context, currentIndex);
                    pageList = null;
                    contentView = pageView;
                }
                container.addView(contentView, 0, new FrameLayout.LayoutParams(-1, -1));
            }
            if (header == null && headerFooterFactory != null) {
                header = isScrollMode() ? headerFooterFactory.createScrollHeader(appContext) : headerFooterFactory.createHeader(context, 0);
                footer = isScrollMode() ? headerFooterFactory.createScrollFooter(appContext) : headerFooterFactory.createFooter(context, 0);
                addEdgeView(header, Gravity.TOP);
                addEdgeView(footer, Gravity.BOTTOM);
            }
            FlipRenderEvent event = new FlipRenderEvent();
            for (HeaderFooterView view : new HeaderFooterView[]{header, footer}) {
                if (view != null) {
                    view.applyTheme(event);
                }
            }
            showCurrentPage();
        }

        private void addEdgeView(HeaderFooterView view, int gravity) {
            if (view == null) {
                return;
            }
            FrameLayout.LayoutParams params = view.getView().getLayoutParams() instanceof FrameLayout.LayoutParams
                    ? (FrameLayout.LayoutParams) view.getView().getLayoutParams()
                    : new FrameLayout.LayoutParams(-1, readConfig.pageLayout().padding().getTop());
            params.gravity = gravity;
            container.addView(view.getView(), params);
        }

        private void showCurrentPage() {
            if (pageView != null) {
                pageView.pageIndex = currentIndex;
                pageView.invalidate();
            } else if (pageList != null) {
                pageList.getAdapter().notifyDataSetChanged();
                pageList.scrollToPosition(currentIndex);
            }
            updateHeaderFooter();
        }

        private void updateHeaderFooter() {
            for (HeaderFooterView view : new HeaderFooterView[]{header, footer}) {
                if (view != null) {
                    view.updateFooter(pages.get(currentIndex));
                }
            }
        }
    }

    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            PageView view = new PageView(parent.getContext(), 0);
            view.setLayoutParams(new RecyclerView.LayoutParams(-1, ReaderScreenSize.screenHeight));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((PageView) holder.itemView).pageIndex = position;
            holder.itemView.invalidate();
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }
    }

    public class LayoutController {
        public void applyTextStyle() {
            relayout();
        }

        public void applyBackground() {
            viewController.showCurrentPage();
        }

        public void applyTypeArea() {
            relayout();
        }

        public void relayoutTypeArea() {
            relayout();
        }

        public void applyLineSpacing() {
            relayout();
        }

        public void applyPadding() {
            relayout();
        }

        /** Brings the page list back to the current page. */
        public void resetScrollState() {
            if (viewController.pageList != null) {
                viewController.pageList.scrollToPosition(currentIndex);
            }
        }
    }

    public class PositionController {
        /** The start of the page on screen, or null before the book is open. */
        public QTextPosition getCurrentPosition() {
            if (pages.isEmpty()) {
                return null;
            }
            QTextPosition position = new QTextPosition();
            position.setChapterPosition(0, currentChapterOffset());
            return position;
        }

        public void goToPosition(QTextPosition position) {
            if (chapterText != null) {
                paginate(bodyStart() + position.getOffset());
                viewController.showPages();
            }
        }
    }

    public class CacheController {
        /** The engine keeps no pages beyond the chapter's own, so there is nothing to drop. */
        public void clearCache() {
        }
    }

    public class UnderLineController {
        /** Where the position lies against the page on screen. */
        public IPageUnderLiner.PointLocation getPointLocation(String bookId, QTextPosition position) {
            long offset = bodyStart() + position.getOffset();
            if (pages.isEmpty() || offset < pages.get(currentIndex).getStartOffset()) {
                return IPageUnderLiner.PointLocation.BEFORE_PAGE;
            }
            return offset <= pages.get(currentIndex).getEndOffset()
                    ? IPageUnderLiner.PointLocation.IN_PAGE : IPageUnderLiner.PointLocation.AFTER_PAGE;
        }
    }

    /** A line on screen: its chapter, the offset in the chapter's text where reading from it starts, its words. */
    public static class LineLocation {
        public final long chapterId;
        public final int offset;
        public final String content;

        LineLocation(long chapterId, int offset, String content) {
            this.chapterId = chapterId;
            this.offset = offset;
            this.content = content;
        }
    }
}
