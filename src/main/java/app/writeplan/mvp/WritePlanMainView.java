/*
 * Requests to load the write plan list and the author info.
 */
package app.writeplan.mvp;

import android.content.Context;

import com.app.base.BasePresenter;

public interface WritePlanMainView extends BasePresenter {
    void loadWritePlanList();
    void loadAuthorInfo(Context context);
}
