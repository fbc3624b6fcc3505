package app.core.contract.chapter;

import com.app.base.BasePresenter;
import com.app.beans.write.NamesSearchConfBean;
import com.app.beans.write.NamesSearchResultBean;

import java.util.List;

/**
 * The random-name tool: its options, a search with the chosen options, and copying a name.
 */
public interface NameSearchPresenterContract extends BasePresenter {
    void searchNames(NamesSearchConfBean.ItemBean language, List<NamesSearchConfBean.ItemBean> genderSelected,
                     List<NamesSearchConfBean.ItemBean> wordsNumSelected);

    void loadNameSearchConfig();

    void copyNameAndRecord(NamesSearchResultBean.NamelistBean selectedNameBean, String novelId, String chapterId);
}
