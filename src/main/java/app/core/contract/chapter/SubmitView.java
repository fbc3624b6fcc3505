package app.core.contract.chapter;

import com.app.base.BaseView;

/**
 * The screen that applies to lift a ban; the presenter closes it once the application is sent.
 */
public interface SubmitView extends BaseView<SubmitPresenter> {
}
