package app.core.contract.chapter;

import com.app.base.BaseView;
import com.app.beans.write.NamesSearchConfBean;
import com.app.beans.write.NamesSearchResultBean;

import java.util.List;

/**
 * The random-name screen: the options, the names found, none, or a failed request.
 */
public interface NameSearchView extends BaseView<NameSearchPresenterContract> {
    void showNameSearchConfig(NamesSearchConfBean bean);

    void showNameResults(List<NamesSearchResultBean.NamelistBean> names);

    void showEmptyResult();

    void showError();
}
