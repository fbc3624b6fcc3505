package app.bravelin.contract;

import com.app.base.BaseView;

/**
 * The mid-page vote editor; the presenter closes it with the saved vote as its result.
 */
public interface VoteView extends BaseView<VotePresenter> {
}
