package app.core.contract.view;

import com.app.activity.write.novel.novelsetting.NovelSettingPresenter;
import com.app.base.BaseView;
import com.app.beans.write.NovelSettingBean;

import java.util.List;

/**
 * A screen of the novel's settings, as NovelSettingPresenter drives it: it shows the loaded
 * categories and closes once a change that ends the screen has been saved.
 */
public interface NovelSettingView extends BaseView<NovelSettingPresenter> {

    void showSettings(List<NovelSettingBean> settings);

    void closeView();
}
