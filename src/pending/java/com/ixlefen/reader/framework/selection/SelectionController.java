/*
 * Turns the reader's gesture callbacks into a text selection on rendered pages. A long press on a
 * page of type 3 or 4 starts edit mode with both anchors at the touch point. Drags move the end
 * anchor and refresh the highlighted ranges, and up, fling or cancel either commit the selection
 * or leave edit mode. While dragging there are two page-turn paths: in scroll-flip mode a finger
 * near the top or bottom content edge starts a turn-page scroll; otherwise resting on a handle
 * line posts message 10, which turns one page after 800 ms. turnPageCount, dragState and
 * delayRunner are shared by both paths, and delayRunner replays the last drag once the turned page
 * has refreshed.
 */
package com.ixlefen.reader.framework.selection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.Nullable;

import com.ixlefen.component.task.ReaderTaskHandler;
import com.ixlefen.component.task.ordinal.ReaderIOTask;
import com.ixlefen.reader.framework.view.MagnifierView;
import com.ixlefen.reader.framework.view.pageflip.scrollpage.ScrollFlipView;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import engine.ReaderEnvironment;
import engine.ReaderRenderContext;
import engine.SelectionListener;

import com.app.utils.DensityUtils;
import util.PointMath;
import util.SelectionGeometry;

import model.SearchWord;
import model.SelectionModel;

import page.ReadPage;
import line.LineLocation;
import touch.FlipTouchPoint;
import app.reporter.log.Logger2;
import trace.ReaderTrace;
import metrics.LayoutMetrics;
import hittest.TextHitTester;
import mark.MarkLine;
import mark.MarkRegion;
import paragraph.ParaEndController;
import chapter.ChapterManager;
import chapter.DrawStateManager;
import loader.PageLoader;
import context.PageContext;

/**
 * Selection controller that receives the gesture callbacks from the reader.
 * It keeps the selection range (startAnchor -> endAnchor) and manages the
 * magnifier, the mark pop and automatic page turning while dragging a selection.
 */
public class SelectionController extends BaseSelectionController implements Handler.Callback {
	private static final String TAG = "SelectionController";
	/**
	 * Created once in the constructor. It is shown at the drag point by updateMagnifier,
	 * onScrollSelection and onPageRefreshed, and faded out on commit and on exit.
	 */
	private final MagnifierView magnifier;
	/**
	 * Set to true only by startEditMode and cleared by exitEditMode. Most gesture handlers return
	 * it so that the reader treats the gesture as consumed while a selection exists.
	 */
	private boolean inEditMode;
	// When set, touch up does not move the selection.
	private boolean touchOnSelection = false;
	/**
	 * Net number of pages turned during this selection: plus one per next-page turn and minus one
	 * per previous-page turn. A step is rolled back when the flip view refuses the turn, and the
	 * value is reset to 0 in exitEditMode.
	 */
	private int turnPageCount = 0; 
	// State flag indicating if finger is dragging handles or not.
	public boolean handleDragged;
	/**
	 * Replays the last drag through runDelayedSelect. It is armed when a paged (non-scroll) turn
	 * starts, runs from onPageRefreshed or onCommitSelection, and is set back to null by
	 * runDelayedSelect itself.
	 */
	private Runnable delayRunner;
	// The starting page of current selection.
	private ReadPage firstSelectedPage = null;
	// The ending page of current selection.
	private ReadPage lastSelectedPage = null;
	// This flag is used to indicate that user is flipping to the next/pre page 
	// by pressing on end/start handle.
	private boolean turningPage = false;

	/**
	 * Bound to the main looper with this object as its callback, so message 10 from handleTurnPage
	 * is handled by handleMessage on the UI thread. The message is removed on down, fling, up,
	 * exit, and whenever the finger leaves the start handle.
	 */
	private final Handler messageHandler;
	/**
	 * Snapshot of the latest drag. It is read later by runDelayedSelect, updateMagnifier, the
	 * turn-page callbacks and onPageRefreshed, so it must be filled before any of those run.
	 */
	private final ScrollState dragState;
	/**
	 * Only used in scroll-flip mode. It is true while a gesture that began near a content edge is
	 * still near an edge, and while it is set scrollPageForSelection starts no new turn-page
	 * scroll.
	 */
	private boolean edgeScrolling=false;

	public SelectionController(Context context) {
		super(context);
		magnifier=new MagnifierView(appContext);
		// The handler is tied to the main looper whatever thread builds the controller, so delayed
		// turn messages always run on the UI thread.
		messageHandler = new Handler(Looper.getMainLooper(), this);
		dragState = new ScrollState();
	}

	/**
	 * currentEvent holds the drag point remapped onto the page under the clamped finger, not the
	 * raw event. deltaX and deltaY are stored as onScrollSelection received them.
	 */
	public static class ScrollState {
		FlipTouchPoint downEvent;
		FlipTouchPoint currentEvent;
		float deltaY;
		float deltaX;
		ReadPage page;
	}

	/**
	 * In paged mode this hides the magnifier, arms delayRunner and sets turningPage, so the next
	 * onPageRefreshed replays the drag and shows the magnifier again. The counter is lowered
	 * before scrollToPrePage and restored if that call returns false. Direction is reported as 1
	 * for the previous page to notifyTurnBlocked and notifyTurnFailed, and as -1 for the next
	 * page.
	 */
	private void tryTurnPrePage(ReadPage curPage) {
		if (!flipView.isScrollFlip()) {
			updateMagnifier(false);
			delayRunner = createDelayRunner();
			turningPage = true;
		}
		turnPageCount--;
		if (!flipView.scrollToPrePage(curPage)) {
			turnPageCount++;
			finishAndNotify.notifyTurnBlocked(1);
		}
	}

	/**
	 * True only in scroll-flip mode, when the view y lies above the top edge margin plus the top
	 * padding. For example, with an edge of 40 and padding of 20, any y below 60 counts.
	 */
	private boolean isNearTopEdge(FlipTouchPoint event){
		int topEdge= (int) LayoutMetrics.getTopEdge(pageConfig.getStyle());
		return topEdge+flipView.getPageTopPadding()>event.getViewPoint().y && flipView.isScrollFlip();
	}

	/**
	 * The limit is the container height minus the bottom padding minus the bottom edge margin. For
	 * example, 2000 - 20 - 40 = 1940, so y > 1940 counts as near the bottom, and only in
	 * scroll-flip mode.
	 */
	private boolean isNearBottomEdge(FlipTouchPoint event){
		int bottomEdge=flipView.getContainerHeight()-flipView.getPageBottomPadding()-(int)
				LayoutMetrics.getBottomEdge(pageConfig.getStyle());
		return bottomEdge<event.getViewPoint().y && flipView.isScrollFlip();
	}

	/**
	 * Bottom and top edges are checked in that order, and both branches return early. If a scroll
	 * is already pending toward this page, a blocked turn is reported instead of starting another
	 * scroll. A finger away from both edges falls through to stopScroll, which ends any running
	 * turn-page scroll.
	 */
	private void scrollPageForSelection(final FlipTouchPoint currentEvent, ReadPage page) {
		if (isNearBottomEdge(currentEvent)) {
			if (isScrollPending() && isOnScrollTarget(page)) {
				finishAndNotify.notifyTurnBlocked(-1);
				return;
			}
			if (!edgeScrolling) {
				moveToNextLine(page, new ScrollFlipView.TurnPageCallback() {
					@Override
					public LineLocation getTargetLine() {
						// Once the length limit is reached, the last line of the last range
						// becomes the target where the scroll stops. Returning null leaves the
						// scroll without a target line.
						if (isSelectionFillingPage()) {
							return selectedRanges.get(selectedRanges.size() - 1).lastLine;
						}
						return null;
					}

					@Override
					public void onScrollProgress() {
						// Content moves under a finger that stays still, so each scroll step works
						// out the end anchor again. It takes the page under the clamped finger,
						// turns the view point into page coordinates by subtracting that page's
						// top offset, and snaps the result to a fully visible line.
						endAnchor.page = flipView.getPageAt(clampPointToContent(dragState.currentEvent.getViewPoint()));
						endAnchor.point.set(dragState.currentEvent.getViewPoint());
						endAnchor.point.offset(0, -endAnchor.page.getTopOffset());
						clampPointToLine(endAnchor.point, endAnchor.page);
						refreshSelection();
					}

					@Override
					public void onTurnPageStopped() {
						finishAndNotify.notifyTurnFailed(-1);
					}

					@Override
					public void onTargetLineVisible() {
						finishAndNotify.notifyTurnBlocked(-1);
					}

					@Override
					public void onTargetPageReached() {
						finishAndNotify.onSelectionFull();
					}

					@Override
					public boolean canContinueScroll() {
						// The total number of selected lines decides whether the scroll may go on.
						// moveToNextLine checks this before starting.
						return finishAndNotify.canScrollMore(countSelectedLines());
					}
				});
			}
			return;
		} else if (isNearTopEdge(currentEvent)) {
			if (isScrollPending() && isOnScrollTarget(page)) {
				finishAndNotify.notifyTurnBlocked(1);
				return;
			}
			if (!edgeScrolling) {
				// Mirror of the bottom branch. The target is the first line of the first range,
				// and blocked or failed turns use direction 1.
				moveToPreLine(page, new ScrollFlipView.TurnPageCallback() {
					@Override
					public LineLocation getTargetLine() {
						if (isSelectionFillingPage()) {
							return selectedRanges.get(0).firstLine;
						}
						return null;
					}

					@Override
					public void onScrollProgress() {
						endAnchor.page = flipView.getPageAt(clampPointToContent(dragState.currentEvent.getViewPoint()));
						endAnchor.point.set(dragState.currentEvent.getViewPoint());
						endAnchor.point.offset(0, -endAnchor.page.getTopOffset());
						clampPointToLine(endAnchor.point, endAnchor.page);
						refreshSelection();
					}

					@Override
					public void onTurnPageStopped() {
						finishAndNotify.notifyTurnFailed(1);
					}

					@Override
					public void onTargetLineVisible() {
						finishAndNotify.notifyTurnBlocked(1);
					}

					@Override
					public void onTargetPageReached() {
						finishAndNotify.onSelectionFull();
					}

					@Override
					public boolean canContinueScroll() {
						return finishAndNotify.canScrollMore(countSelectedLines());
					}
				});
			}
			return;
		}
		this.flipView.stopScroll();
	}

	/**
	 * Changes point in place so it stays on fully visible lines. A y above the first fully visible
	 * line plus 2dp moves to that line's y plus 2dp, and a y below the last one moves to its y.
	 * Each move happens only when the hit-tested line differs and the page contains that line.
	 * With no fully visible line, the top and bottom padding values serve as the limits.
	 */
	private void clampPointToLine(PointF point,ReadPage page) {
		LineLocation curLine=TextHitTester.findClosestLine(
				point.x,point.y, page);
		LineLocation firstLine = this.flipView.getFirstCompletelyVisibleLine();
		LineLocation lastLine = this.flipView.getLastCompletelyVisibleLine();
		Float textTopLimit= Float.valueOf(this.flipView.getPageTopPadding());
		Float textLastLimit= Float.valueOf(this.flipView.getPageBottomPadding());
		if(firstLine!=null){
			textTopLimit=firstLine.getY();
		}
		if(lastLine!=null){
			textLastLimit=lastLine.getY();
		}
		float originY=point.y;
		if(originY< textTopLimit+ DensityUtils.dp2px(2f)
				&& curLine!=firstLine
		&&page.getLines().contains(firstLine)){
			point.set(point.x,firstLine.getY()+DensityUtils.dp2px(2f));
			if(curLine!=null){
				Logger2.e(TAG, "resetPointFirst fix firstLine from:" + curLine.getIndex() + " to:" + firstLine.getIndex());
			}
		}else if(point.y> textLastLimit
				&& curLine!=lastLine
				&&page.getLines().contains(lastLine)){
			point.set(point.x,lastLine.getY());
			if(curLine!=null){
				Logger2.e(TAG, "resetPointLast fix lastLine from:" + curLine.getIndex() + " to:" + lastLine.getIndex());
			}
		}
	}
	/**
	 * Returns a new point and leaves the input unchanged. y is limited to the range from top edge
	 * plus top padding up to view height minus bottom padding minus (bottom edge minus 5dp). For
	 * example, with 2000 - 20 - (40 - 15), the largest y is 1955. Points in the margins therefore
	 * still resolve to a content page.
	 */
	private PointF clampPointToContent(PointF point) {
		int viewHeight=flipView.getContainerHeight();
		PointF newPoint = new PointF();
		newPoint.set(point);
		newPoint.y = Math.max((int) LayoutMetrics.getTopEdge(pageConfig.getStyle())
						+this.flipView.getPageTopPadding(), newPoint.y);
		newPoint.y = Math.min(viewHeight - this.flipView.getPageBottomPadding()-(
				(int) LayoutMetrics.getBottomEdge(pageConfig.getStyle()) - DensityUtils.dp2px(5f)), newPoint.y);
		return newPoint;
	}

	/**
	 * A forward scan of the page buffer sets firstSelectedPage to the first page with this buff id
	 * that has a selected line. A backward scan sets lastSelectedPage in the same way. Either
	 * field keeps its old value when no matching page has a selected line.
	 */
	private void updateSelectedPages(Long buffPageId) {
		List<ReadPage> readPages = this.flipView.getPageBuff();
		selectPageLoop: for (int i = 0; i < readPages.size(); i++) {
			ReadPage readPage = readPages.get(i);
			if (readPage.getBuffId() != buffPageId) {
				continue;
			}
			Iterator<LineLocation> lineListIterator = readPage.getLines().iterator();
			while (true) {
				if (!lineListIterator.hasNext()) {
					break;
				} else if (lineListIterator.next().getSelectionState().isSelected()) {
					this.firstSelectedPage = readPage;
					break selectPageLoop;
				}
			}
		}
		for (int i = readPages.size() - 1; i >= 0; i--) {
			ReadPage readPage2 = readPages.get(i);
			if (readPage2.getBuffId() == buffPageId) {
				List<LineLocation> lineList2 = readPage2
						.getLines();
				int j = lineList2.size() - 1;
				while (j >= 0) {
					LineLocation curLine=lineList2.get(j);
					if (curLine.getSelectionState().isSelected()) {
						this.lastSelectedPage = readPage2;
						return;
					}
					j--;
				}
			}
		}
	}

	/**
	 * Adds up lineCount over every range and gives 0 when no range is selected.
	 */
	private int countSelectedLines() {
		int count = 0;
		for (SelectionModel.SelectionRange range : this.selectedRanges) {
			count += range.lineCount;
		}
		Logger2.e(TAG, "selected line count:" + count);
		return count;
	}

	/**
	 * Searches the current page forward from prev, including prev itself, and returns the first
	 * selectable line. Lines are compared by identity, so it returns null when prev is null or is
	 * not a line of the current page.
	 */
	private LineLocation findLineAfter(LineLocation prev) {
		if (prev == null) {
			return null;
		}
		List<LineLocation> lines = this.flipView.getCurrentPage().getLines();
		boolean matchStart=false;
		for (int i1 = 0; i1 < lines.size(); i1++) {
			LineLocation curLine=lines.get(i1);
			if (curLine== prev) {
				matchStart=true;
			}
			if(matchStart&&curLine.isSelectable()){
				return curLine;
			}
		}
		return null;
	}

	@Nullable
	private LineLocation findLineBefore(LineLocation next) {
		if (next == null) {
			return null;
		}
		List<LineLocation> lines = this.flipView.getCurrentPage().getLines();
		boolean matchStart=false;
		for (int curIndex = lines.size() - 1; curIndex >= 0; curIndex--) {
			LineLocation curLine=lines.get(curIndex);
			if (curLine == next) {
				matchStart=true;
			}
			if(matchStart&&curLine.isSelectable()){
				return curLine;
			}
		}
		return null;
	}

	/**
	 * Pages are compared by buff id, not by identity. A null page, an empty range list, or a first
	 * range without a page all count as a different page.
	 */
	private boolean isSamePageAsSelectionStart(ReadPage page) {
		if (page == null || this.selectedRanges.isEmpty() || this.selectedRanges.get(0) == null) {
			return false;
		}
		ReadPage startPage = this.selectedRanges.get(0).page;
		if (startPage == null ||  page.getBuffId() != startPage.getBuffId()) {
			return false;
		}
		return true;
	}

	/**
	 * Runs after a paged turn. The pending drag y is capped at the bottom of the last selectable
	 * line of the new current page, falling back to the first line's bottom, in both view and page
	 * coordinates. For example, with a limit of 1500 and a top offset of 100, the page y is capped
	 * at 1400. The capped drag is then replayed and the pop holder is invalidated 80 ms later.
	 */
	private void runDelayedSelect() {
		Logger2.d(TAG, "run delay runner start");
		ReadPage currentPage = this.flipView.getCurrentPage();
		if (currentPage == null) {
			return;
		}
		LineLocation firstLine = currentPage.getFirstLine();
		if (firstLine == null) {
			return;
		}
		int dragLimit = firstLine.getLayout().getBottom();
		List<LineLocation> lines = currentPage.getLines();
		if (lines != null) {
			for (int i = lines.size() - 1; i >= 0; i--) {
				LineLocation lineRect = lines.get(i);
				if (lineRect.isSelectable()) {
					dragLimit = lineRect.getLayout().getBottom();
					break;
				}
			}
		}
		float curY=dragState.currentEvent.getViewPoint().y;
		if (curY > dragLimit) {
			dragState.currentEvent.getViewPoint().y = dragLimit;
		}
		if (dragState.currentEvent.getPagePoint().y > dragLimit - currentPage.getTopOffset()) {
			dragState.currentEvent.getPagePoint().y = dragLimit - currentPage.getTopOffset();
		}
		onScrollSelection(
				dragState.downEvent, dragState.currentEvent,
				dragState.deltaX, dragState.deltaY, this.flipView.getCurrentPage());
		delayRunner = null;
		Logger2.d(TAG, "run delay runner end");
		this.flipView.getSelPopHolder().postInvalidateDelayed(80);
	}

	/**
	 * Asks the callback first. If more scrolling is allowed, it starts a turn-page scroll of mode
	 * 2 toward the page's buff id; otherwise onTurnPageStopped reports a failed turn right away.
	 */
	private void moveToNextLine(ReadPage nextPage, ScrollFlipView.TurnPageCallback callback) {
		Logger2.e(TAG, "moveToNextLine startTurnPageScroll buffId:" + nextPage.getBuffId());
		if (callback.canContinueScroll()) {
			this.flipView.startTurnPageScroll(2, nextPage.getBuffId(), callback);
		} else {
			callback.onTurnPageStopped();
		}
	}

	/**
	 * Same as moveToNextLine, but starts the scroll with mode 1.
	 */
	private void moveToPreLine(ReadPage prevPage, ScrollFlipView.TurnPageCallback callback) {
		Logger2.e(TAG, "moveToPreLine startTurnPageScroll buffId:" + prevPage.getBuffId());
		if (callback.canContinueScroll()) {
			this.flipView.startTurnPageScroll(1, prevPage.getBuffId(), callback);
		} else {
			callback.onTurnPageStopped();
		}
	}

	/**
	 * The hit area is the line's start rect stretched by 10000 to the left and upward, so any
	 * point above or left of that rect's right and bottom edges counts. It also requires the first
	 * word of the current range to lie inside that start rect, meaning the selection really begins
	 * on this line.
	 */
	private boolean isOnStartHandle(FlipTouchPoint point, LineLocation firstRect) {
		Rect hitArea=new Rect(firstRect.getLayout().getStartRect());
		hitArea.left = -10000;
		hitArea.top = -10000;
		int x=(int)point.getPagePoint().x;
		int y=(int)point.getPagePoint().y;
		boolean result=false;
		if (this.currentRange != null && !currentRange.words.isEmpty()) {
			Rect searchRect=this.currentRange.words.get(0).rect;
			if (firstRect.getLayout().getStartRect().contains(searchRect) &&hitArea.contains(x, y)) {
				result= true;
			}
		}
		return result;
	}

	/**
	 * The line's end rect is stretched by 10000 to the right and downward. The last word of the
	 * current range must contain that end rect, meaning the selection really ends on this line.
	 */
	private boolean isOnEndHandle(FlipTouchPoint point, LineLocation lastRect) {
		int x=(int)point.getPagePoint().x;
		int y=(int)point.getPagePoint().y;
		Rect hitArea=new Rect(lastRect.getLayout().getEndRect());
		hitArea.right += 10000;
		hitArea.bottom += 10000;
		boolean result=false;
		if (this.currentRange != null && !this.currentRange.words.isEmpty()) {
			List<SearchWord> words=this.currentRange.words;
			Rect searchRect=words.get(words.size() - 1).rect;
			if (searchRect.contains(lastRect.getLayout().getEndRect()) && hitArea.contains(x, y)) {
				return true;
			}
		}
		return result;
	}

	/**
	 * Schedules a one-page turn when the finger rests on the end handle of the last selectable
	 * visible line (next page) or on the start handle of the first one (previous page). Anywhere
	 * else it cancels a pending turn. Turns are refused at the first or last selected page, and at
	 * the length limit unless there are several ranges and the end anchor is off the boundary
	 * range. It returns true only when a turn is already queued.
	 */
	private boolean handleTurnPage(FlipTouchPoint event, final ReadPage page) {
		final LineLocation firstLine = findLineAfter(this.flipView.getFirstCompletelyVisibleLine());
		final LineLocation lastRect = findLineBefore(this.flipView.getLastCompletelyVisibleLine());
		if (lastRect != null && isOnEndHandle(event, lastRect)) {
			if (page == this.lastSelectedPage) {
				finishAndNotify.notifyTurnBlocked(-1);
				return false;
			}
			if (isSelectionFillingPage()) {
				if (this.selectedRanges.size() == 1) {
					return false;
				}
				if (this.endAnchor.page == this.selectedRanges.get(this.selectedRanges.size() - 1).page) {
					return false;
				}
			}
			if (this.messageHandler.hasMessages(10)) {
				return true;
			}
			if (canTurnToNextPage(page)) {
				finishAndNotify.onTurnPageStart(1);
				final Message msg = this.messageHandler.obtainMessage(10);
				msg.arg1 = 1;
				msg.obj = page;
				ReaderTrace.e(TAG, "handleTurnPage: send message next page！turnPageCount：" + this.turnPageCount);
				// The 800 ms delay means the finger must stay on the handle. Leaving it, or
				// lifting the finger, removes message 10 before it fires.
				this.messageHandler.sendMessageDelayed(msg, 800);
			}
		} else if (firstLine == null || !isOnStartHandle(event, firstLine)) {
			ReaderTrace.e(TAG,"handleTurnPage: removeMessages————WAITING_TURN_PAGE");
			this.messageHandler.removeMessages(10);
		} else if (page == this.firstSelectedPage) {
			finishAndNotify.notifyTurnBlocked(1);
			return false;
		} else if (isSelectionFillingPage() && !(this.selectedRanges.size() != 1 && this.endAnchor.page != this.selectedRanges.get(0).page)) {
			return false;
		} else if (this.messageHandler.hasMessages(10)) {
			return true;
		} else if (canTurnToPrePage(page)) {
			finishAndNotify.onTurnPageStart(-1);
			final Message msg = this.messageHandler.obtainMessage(10);
			msg.arg1 = -1;
			msg.obj = page;
			ReaderTrace.e(TAG,"handleTurnPage: send message pre page");
			this.messageHandler.sendMessageDelayed(msg, 800);
		}
		return false;
	}

	/**
	 * Takes the buffer entry after page. A different buff id reports a blocked turn; otherwise
	 * canTurnPage gets the absolute value of the counter after this step, for example 0 becomes 1.
	 * A missing next page reports a failed turn.
	 */
	private boolean canTurnToNextPage(ReadPage page) {
		List<ReadPage> pageList = this.flipView.getPageBuff();
		ReadPage nextPage = null;
		if (pageList != null) {
			int curInd = pageList.indexOf(page);
			if (pageList.size() > curInd + 1) {
				nextPage = pageList.get(curInd + 1);
			}
		}
		if (nextPage != null && page.getBuffId() != nextPage.getBuffId()) {
			finishAndNotify.notifyTurnBlocked(-1);
			return false;
		}
		Logger2.d(TAG, "check can turn page next pageCount =" + this.turnPageCount);
		if (nextPage != null && this.finishAndNotify.canTurnPage(Math.abs(this.turnPageCount + 1), nextPage)) {
			return true;
		}
		finishAndNotify.notifyTurnFailed(-1);
		return false;
	}

	/**
	 * Mirror of tryTurnPrePage. The counter is raised first and lowered again when
	 * scrollToNextPage returns false.
	 */
	private void tryTurnNextPage(ReadPage currentPage) {
		if (!this.flipView.isScrollFlip()) {
			updateMagnifier(false);
			this.delayRunner = createDelayRunner();
			this.turningPage = true;
		}
		this.turnPageCount++;
		if (!this.flipView.scrollToNextPage(currentPage)) {
			this.turnPageCount--;
			finishAndNotify.notifyTurnBlocked(-1);
		}
	}

	/**
	 * Takes the buffer entry before page. The check passes |turnPageCount - 1|, so a counter of -1
	 * asks canTurnPage about 2 pages.
	 */
	private boolean canTurnToPrePage(ReadPage page) {
		List<ReadPage> pageList = this.flipView.getPageBuff();
		ReadPage prevPage = null;
		if (pageList != null) {
			int curInd = pageList.indexOf(page) - 1;
			if (curInd >= 0) {
				prevPage = pageList.get(curInd);
			}
		}
		if (prevPage != null && page.getBuffId() != prevPage.getBuffId()) {
			finishAndNotify.notifyTurnBlocked(1);
			return false;
		}
		Logger2.d(TAG, "check can turn page pre pageCount =" + this.turnPageCount);
		if (prevPage != null && this.finishAndNotify.canTurnPage(Math.abs(this.turnPageCount - 1), prevPage)) {
			return true;
		}
		finishAndNotify.notifyTurnFailed(1);
		return false;
	}

	@Override
	@Nullable
	public SelectionController2.LineHighlight getPageHighlight(ReadPage page) {
		for (SelectionController2.LineHighlight highlight : this.lineHighlights) {
			if (highlight.page == page) {
				return highlight;
			}
		}
		return null;
	}

	@Override
	protected void updateMagnifier(boolean show) {
		super.updateMagnifier(show);
		if (show) {
			if (!this.turningPage && dragState.currentEvent != null && this.currentRange != null) {
				this.magnifier.show(dragState.currentEvent.getViewPoint(), this.currentRange);
				return;
			}
			return;
		}
		this.magnifier.fadeOut();
	}

	@Override
	public boolean onDownSelection(FlipTouchPoint event, ReadPage currentPage) {
		Logger2.d(TAG, "onDown: isInEditMode:" + this.inEditMode);
		this.messageHandler.removeMessages(10);
		if(this.selectionListener!=null && !this.selectionListener.isSelectionEnabled()){
			return false;
		}
		float x=event.getPagePoint().x;
		float y=event.getPagePoint().y;
		if(isInEditMode()){
			if(!isPointOnSelection(x,y,currentPage)){
				return true;
			}
			if (selectHandleAt(x, y,currentPage)) {
				if (isMarkPopShowing()) {
					hideMarkPopup();
				}
				return true;
			} else {
				exitEditMode();
				return true;
			}
		}else{
			if(isMarkPopShowing()){
				return true;
			}
		}
		return false;
	}

	/**
	 * Each word rect is grown by hitPadding on every side, since subtracting a negative value
	 * enlarges it, and is tested with inclusive left and top and exclusive right and bottom. Any
	 * exception is treated as a miss.
	 */
	public boolean isPointOnSelection(float x,float y,ReadPage curPage){
		try {
			SelectionModel.SelectionRange range = findSelectionRange(curPage);
			if (range == null ||range.words==null) {
				return false;
		}
		for(SearchWord searchWord : range.words){
			Rect searchRect=searchWord.rect;
			int left=searchRect.left+(-hitPadding);
			int top=searchRect.top+(-hitPadding);
			int right=searchRect.right-(-hitPadding);
			int bottom=searchRect.bottom-(-hitPadding);
			if(left<right&&top<bottom&&x>=left&&x<right&&y>=top&&y<bottom){
				return true;
			}
		}
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean onLongPressSelect(FlipTouchPoint event, ReadPage currentPage) {
		if(currentPage==null){
			return false;
		}
		if(this.selectionListener!=null && !this.selectionListener.isSelectionEnabled()){
			return false;
		}
		if(isMarkPopShowing()){
			hideMarkPopup();
		}
		Logger2.d(TAG, "onLongPress(),isInEditMode:" + isInEditMode());
		if (!isInEditMode()) {
			int cateType=currentPage.getPageType();
			if(cateType==3||cateType==4){
				float x=event.getPagePoint().x;
				float y=event.getPagePoint().y;
				this.dragState.currentEvent=event;
				return startEditMode(x, y,currentPage);
			}
		}else{
			exitEditMode();
		}
		return false;
	}


	/**
	 * Hit-tests a selectable line and puts both anchors at the touch point. Any existing edit mode
	 * is left before the selection is refreshed. handleDragged is set so the drag that follows
	 * moves the end anchor without the user first grabbing a handle.
	 */
	public boolean startEditMode(float x, float y,ReadPage clickedPage) {
		LineLocation clickLine= TextHitTester.findLineAt(x,y, clickedPage);
		if(clickLine==null || !clickLine.isSelectable()) {
			return false;
		}
		boolean canSelect=false;
		this.startAnchor=new SelectionController2.SelectionAnchor();
		this.startAnchor.page=clickedPage;
		this.startAnchor.point.set(x, y);
		this.endAnchor=new SelectionController2.SelectionAnchor();
		this.endAnchor.page=clickedPage;
		this.endAnchor.point.set(x, y);
		this.touchOnSelection = false;
		Logger2.d(TAG, "startEditMode(): isInEditMode:" + this.inEditMode);
		if (isInEditMode()) {
			exitEditMode();
		}
		Logger2.e(TAG,"startEditMode");
		if(clickedPage==null){
			return false;
		}
		int cateType=clickedPage.getPageType();
		if(cateType!=3 && cateType!=4){
			return false;
		}
		refreshSelection();
		this.inEditMode = true;
		this.handleDragged = true;
		if (this.selectionListener != null) {
			this.selectionListener.onSelectionStarted();
		}
		canSelect=true;
		return canSelect;
	}

	@Override
	public boolean onScrollSelection(FlipTouchPoint downEvent, FlipTouchPoint event, float dX, float dY,  ReadPage currentPage) {
		Logger2.d(TAG, "onScroll dx" + dX + " dy" + dY);
		if (!this.handleDragged) {
			return  isInEditMode();
		}
		if (this.selectionListener != null && !this.selectionListener.isSelectionEnabled()) {
			return false;
		}
		if (currentPage == null) {
			return false;
		}
		if(this.flipView.isScrollFlip()){
			// A new gesture is detected by a down event that differs from the stored one. Edge
			// scrolling latches on when such a gesture starts near an edge, and clears once the
			// finger leaves both edge zones.
			if(!downEvent.equals(dragState.downEvent)&&(isNearTopEdge(downEvent)||isNearBottomEdge(downEvent))){
				edgeScrolling=true;
			}
			if(edgeScrolling&&!isNearTopEdge(event)&&!isNearBottomEdge(event)){
				edgeScrolling=false;
			}
		}
		ReadPage localGetPage=this.flipView.getPageAt(clampPointToContent(event.getViewPoint()));
		FlipTouchPoint mappedEvent=SelectionGeometry.toTouchPoint(event.getViewPoint(), localGetPage);
		this.dragState.downEvent=downEvent;
		this.dragState.currentEvent=mappedEvent;
		this.dragState.deltaX=dX;
		this.dragState.deltaY=dY;
		this.dragState.page=localGetPage;
		updateDragStart(mappedEvent.getPagePoint(), localGetPage);
		if(this.flipView.isScrollFlip()){
			Logger2.e(TAG, "resetPointBefore " + mappedEvent.getPagePoint() + " " + mappedEvent.getViewPoint());
			clampPointToLine(mappedEvent.getPagePoint(), localGetPage);
		}else{
			ReadPage currentReadPage = this.flipView.getCurrentPage();
			if (currentReadPage == null || currentReadPage.getFirstLine() == null) {
				return isInEditMode();
			}
		}
		// In scroll-flip mode a drag onto a page other than the one where the selection starts
		// does not move the anchor.
		if (this.flipView.isScrollFlip()&&!isSamePageAsSelectionStart(localGetPage) ) {
			return isInEditMode();
		}
		// The magnifier only follows the finger if it is already visible, a range exists, and the
		// finger is on the selection's start page.
		if (!(this.magnifier.getVisibility() != View.VISIBLE || currentRange==null ||
				!isSamePageAsSelectionStart(localGetPage))) {
			this.magnifier.show(mappedEvent.getViewPoint(), this.currentRange);
		}
		this.endAnchor.page=localGetPage;
		this.endAnchor.point.set(mappedEvent.getPagePoint());
		// The selection is not recomputed while a flip animation is running.
		if (!this.flipView.isFlipping()) {
			refreshSelection();
		}
		if (this.flipView.isScrollFlip()) {
			scrollPageForSelection(mappedEvent, localGetPage);
			return isInEditMode();
		} else {
			updateSelectedPages( localGetPage.getBuffId());
			if (isSelectionFillingPage()) {
				finishAndNotify.onSelectionFull();
			}
			if(handleTurnPage(mappedEvent, localGetPage)){
				return true;
			}
		}
		return isInEditMode();
	}

	/**
	 * Adds up text length minus trimLength over all ranges. In scroll-flip mode it also counts
	 * characters of the current range: mode 1 adds startIndex, and mode 2 adds the characters
	 * after endIndex plus one. For example, ranges of 120 (trim 2) and 80 characters give 198; in
	 * mode 1 with startIndex 5 that becomes 203, which reaches a limit of 200.
	 */
	private boolean isSelectionFillingPage() {
		int charTotal = 0;
		for (int i = 0; i < this.selectedRanges.size(); i++) {
			SelectionModel.SelectionRange selectionRange = this.selectedRanges.get(i);
			int selectionTotal = selectionRange.text.length();
			charTotal += selectionTotal - selectionRange.trimLength;
		}
		int charTotal2;
		if (this.flipView.isScrollFlip()) {
			if (this.flipView.getScrollMode() == 1) {
				charTotal += this.currentRange.startIndex;
			} else if (this.flipView.getScrollMode() == 2) {
				charTotal += (this.currentRange.lastLine.getLayout().getChars().length - this.currentRange.endIndex) + 1;
			}
		}
		charTotal2 = charTotal;
		return charTotal2 >= this.finishAndNotify.getMaxSelectLength();
	}

	/**
	 * Cancels a pending turn. In edit mode the selection is moved unless touchOnSelection is set.
	 * After a handle drag the selection is committed on the page under the clamped finger;
	 * otherwise a touch off the selection leaves edit mode and a touch on it commits the current
	 * page.
	 */
	private boolean handleUpOrCancel2(FlipTouchPoint event,ReadPage currentPage) {
		ReaderTrace.e(TAG,"removeMessages handle up cancel");
		this.messageHandler.removeMessages(10);
		Logger2.d(TAG, "handleUpOrCancel(),isInEditMode:" + this.isInEditMode());
		if(isInEditMode()) {
			float x1=event.getPagePoint().x;
			float y1=event.getPagePoint().y;
			this.onTouchMoveSelection(x1, y1,currentPage);
			if (this.handleDragged) {
				this.handleDragged = false;
				onCommitSelection(this.flipView.getPageAt(this.clampPointToContent(event.getViewPoint())));
			} else if (!isPointOnSelection(x1, y1,currentPage)) {
				exitEditMode();
				return true;
			} else {
				onCommitSelection(currentPage);
				return true;
			}
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Only the second assignment decides the result, so the flag ends up true exactly when the
	 * current page point is near the start anchor.
	 */
	public void updateDragStart(PointF currentPoint, ReadPage page) {
		if (page != this.startAnchor.page) {
			this.touchOnSelection = true;
		}
		this.touchOnSelection = SelectionGeometry.isNearPoint(this.startAnchor.point, currentPoint.x, currentPoint.y);
	}

	/**
	 * Uses the first and last word rects of the page's highlight, grown by hitPadding, and counts
	 * a hit only while that handle is visible. If the touch is closer to the start anchor, the
	 * anchors are swapped so the handle being dragged always becomes the end anchor.
	 */
	public boolean selectHandleAt(float x, float y,ReadPage curPage) {
		SelectionController2.LineHighlight lineHighlight = getPageHighlight(curPage);
		if (lineHighlight == null) {
			return false;
		}
		Rect startSearchRect = lineHighlight.words.get(0).rect;
		List<SearchWord> lineWords = lineHighlight.words;
		Rect endRect = lineWords.get(lineWords.size() - 1).rect;
		Rect expandedStart = new Rect();
		if (startSearchRect != null) {
			expandedStart = new Rect(startSearchRect);
			expandedStart.inset(-hitPadding, -hitPadding);
		}
		Rect expandedEnd = new Rect();
		if (endRect != null) {
			expandedEnd = new Rect(endRect);
			expandedEnd.inset(-hitPadding, -hitPadding);
		}
		boolean onTopHandle = false;
		int ix=(int) x;
		int iy=(int) y;
		if (expandedStart.contains(ix, iy) && lineHighlight.startHandleVisible) {
			onTopHandle = true;
		} else if (expandedEnd.contains(ix, iy) && lineHighlight.endHandleVisible) {
			onTopHandle = true;
		}
		if(!onTopHandle){
			return false;
		}
		// Keep the handle being dragged as the end anchor.
		if ( PointMath.distance(this.startAnchor.point, new PointF(x, y))
				< PointMath.distance(this.endAnchor.point, new PointF(x, y))) {
			this.startAnchor.point.set(this.endAnchor.point);
			this.startAnchor.page=this.endAnchor.page;
			this.endAnchor.point.set(x,y);
			this.endAnchor.page=curPage;
		}
		this.handleDragged=true;
		return true;
	}

	private Runnable createDelayRunner() {
		return new Runnable() {
			@Override
			public void run() {
				runDelayedSelect();
			}
		};
	}



	@Override
	public void onPageRefreshed() {
		super.onPageRefreshed();
		if (this.delayRunner != null) {
			this.delayRunner.run();
		}
		if (this.turningPage && this.handleDragged && this.currentRange != null) {
			this.magnifier.show(dragState.currentEvent.getViewPoint(), this.currentRange);
		}
		this.turningPage = false;
	}

	@Override
	public void destroy() {
		exitEditMode();
	}

	@Override
	public boolean onScrollIgnored(FlipTouchPoint event, ReadPage currentPage) {
		return false;
	}

	@Override
	public boolean onLongPressIgnored(FlipTouchPoint event, ReadPage currentPage) {
		return false;
	}

	@Override
	public boolean onCancelGesture(FlipTouchPoint downEvent, FlipTouchPoint event, ReadPage currentPage) {
		Logger2.e(TAG, "onCancel(),isInEditMode:" + this.isInEditMode());
		if (isInEditMode() || isMarkPopShowing()) {
			exitEditMode();
			return true;
		}
		return false;
	}

	@Override
	public boolean onFlingSelection(FlipTouchPoint downEvent, FlipTouchPoint event,  float x, float y, ReadPage currentPage) {
		Logger2.d(TAG, "onFling(),isInEditMode():" + this.isInEditMode());
		this.flipView.stopScroll();
		this.messageHandler.removeMessages(10);
		if (isInEditMode()) {
			this.onCommitSelection(this.flipView.getPageAt(this.clampPointToContent(event.getViewPoint())));
			return true;
		} else if (this.isMarkPopShowing()) {
			hideMarkPopup();
		}
		return false;
	}

	@Override
	public boolean onScrollUpNoFling(FlipTouchPoint downEvent, FlipTouchPoint event, ReadPage currentPage) {
		Logger2.e(TAG, "onScrollUpWithoutFling(),isInEditMode:" + this.isInEditMode());
		this.flipView.stopScroll();
		return handleUpOrCancel2(event, currentPage);
	}
	@Override
	public boolean onDoubleTap(FlipTouchPoint event, ReadPage currentPage) {
		return false;
	}

	@Override
	public boolean onSingleTapSelection(FlipTouchPoint event, ReadPage currentPage, Vector<ReadPage> bufferPages) {
		Logger2.d(TAG, "handSingleTap(),isInEditMode():" + this.isInEditMode());
		float x1=event.getPagePoint().x;
		float y1=event.getPagePoint().y;
		if(!isInEditMode()){
			List<MarkRegion> markRegions=this.flutterChannel.findMarksAt((int)x1, (int)y1, currentPage);
			if(markRegions!=null && markRegions.size()>0){
				return dispatchMarkTap(markRegions, 1);
			}
			if(isMarkPopShowing()){
				hideMarkPopup();
				return true;
			}
		}else if (isInEditMode()) {
			exitEditMode();
			return true;
		}
		return false;
	}

	@Override
	public boolean onLongPressUp2(FlipTouchPoint event,ReadPage page) {
		Logger2.d(TAG, "onLongPressUp(),isInEditMode:" + this.isInEditMode());
		return handleUpOrCancel2(event,page);
	}

	public boolean isMarkPopShowing(){
		return this.markPopShowing;
	}

	/**
	 * Clears the flag and notifies the listener even when no pop was showing.
	 */
	public void hideMarkPopup(){
		this.markPopShowing=false;
		Logger2.e("SelectionController", "hideMarkPop");
		if(selectionListener!=null){
			selectionListener.onMarkPopHidden();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 10) {
			if (msg.arg1 > 0) {// check for turn page when move selection handle to last line
				ReaderTrace.e(TAG,"start turn next page by msg");
				tryTurnNextPage((ReadPage) msg.obj);
			} else {// check for turn page when move selection handle to first line
				ReaderTrace.e(TAG,"start turn pre page by msg");
				tryTurnPrePage((ReadPage) msg.obj);
			}
			return true;
		}
		return false;
	}

	public void onTouchMoveSelection(float touchX, float touchY, ReadPage currentPage) {
		if (!this.touchOnSelection) {
			moveSelection(touchX, touchY, currentPage);
		}
	}

	@Override
	protected void onCommitSelection(ReadPage page){
		if(this.delayRunner!=null && !this.flipView.isScrollFlip()){
			Logger2.d(TAG, "checkNeedShowPopWhenTouchUp runner is not null ");
			this.messageHandler.removeCallbacks(this.delayRunner);
			this.delayRunner.run();
		}
		magnifier.fadeOut();
		super.onCommitSelection(page);
	}
	@Override
	public void exitEditMode() {
		this.inEditMode = false;
		this.handleDragged = false;
		this.markPopShowing=false;
		hideMarkPopup();
		clearSelection();
		updateMagnifier(false);
		this.turnPageCount = 0;
		ReaderTrace.e(TAG,"removeMessages cancel edit");
		this.messageHandler.removeMessages(10);
		if (this.selectionListener != null) {
			this.selectionListener.onSelectionCancelled();
		}
		this.magnifier.fadeOut();
	}

	@Override
	public MagnifierView getMagnifierView() {
		return this.magnifier;
	}

	@Override
	public boolean isInEditMode() {
		return this.inEditMode;
	}

	@Override
	public void cacheChapterSelection(final long chapterId, final List<ReadPage> pages) {
		ReaderTaskHandler.getInstance().addTask(new ReaderIOTask() {
			@Override
			public void run() {
				super.run();
				SelectionController.this.flutterChannel.clearChapter(chapterId);
				SelectionController.this.flutterChannel.cacheChapter(chapterId, pages);
				SelectionController.this.pageRefresher.refresh();
			}
		});
	}
	@Override
	public void cacheSelectionForPages(List<ReadPage> pages) {
		cacheChapterSelection(-1, pages);
	}
	@Override
	public void drawMarkLines(Canvas canvas, ReadPage page) {
		List<MarkLine> lines=this.flutterChannel.getMarkLines(page);
		if(lines!=null&&lines.size()>0){
			// currentThreadTimeMillis measures the calling thread's time, so the logged cost is
			// the drawing thread's time and not wall-clock time.
			long stime=SystemClock.currentThreadTimeMillis();
			this.finishAndNotify.drawMarkLines(canvas, lines);
			long usedTime=SystemClock.currentThreadTimeMillis()-stime;
			Logger2.e(TAG,"drawMarkLine end cost:"+usedTime+" "+page);
		}
	}

	@Override
	public void attachDependencies(SelectionListener listener, ReaderEnvironment readerEnvironment,
								   ParaEndController paraEndController, ChapterManager chapterManager,
								   PageLoader pageLoader, ReaderRenderContext readerRenderContext,
								   PageContext pageContext, DrawStateManager pageRefresher) {
		super.attachDependencies(listener, readerEnvironment, paraEndController, chapterManager,
				pageLoader, readerRenderContext, pageContext, pageRefresher);
	}
}
