package com.app.mvp.novel;

import com.app.base.BasePresenter;
import com.app.base.BaseView;
import com.app.beans.write.NovelAttr;
import com.app.beans.write.NovelChooseChannel;

import java.util.List;

/**
 * A page of the novel form and the presenter that loads its data: the site's field rules, the
 * channels to choose from and the suggested text.
 */
public interface FirstPageContract {

    interface FirstPageView extends BaseView<FirstPagePresenter> {

        void showNovelAttr(NovelAttr novelAttr);

        void showChannels(List<NovelChooseChannel> novelChannels);

        void showHint(String hint);
    }

    interface FirstPagePresenter extends BasePresenter {

        void loadData();
    }
}
