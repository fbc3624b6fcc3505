/*
 * Shows a scrollable, letter-indexed list of countries and regions with their dialling codes, and
 * returns the one the user taps to the calling activity. The list comes from a JSON string held in
 * the class and is parsed with Gson each time loadCountries runs, with four entries pinned at the
 * top. The same list object is then handed to the index bar, the sticky-header decoration and the
 * adapter. Loading runs on every onResume and on pull-to-refresh. A tap packs the name and a
 * "+"-prefixed code into the result intent, and an EventBus subscription, held from onCreate to
 * onDestroy, can also close the screen.
 */
package com.app.main.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapters.me.CountryCodeAdapter;
import com.app.beans.CountryCodeBean;
import com.app.beans.event.EventBusType;
import com.app.author.base.BaseModelActivity;
import com.app.utils.JsonUtils;
import com.app.utils.NetworkUtils;
import com.app.utils.ViewUtils;
import com.app.view.OnItemClickListener;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.google.gson.reflect.TypeToken;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.authorapp.R;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

import de.greenrobot.event.EventBus;
public class CountryCodeActivity extends BaseModelActivity implements OnItemClickListener {

    /**
     * Close button and title bar; its back button goes through onBackPressed, which finishes
     * without setResult, so the caller gets the default cancelled result.
     */
    protected CustomToolBar toolBar;

    /**
     * Side letter bar; it receives the layout manager in onCreate and the loaded list in
     * loadCountries, and stays hidden until updateIndexBarVisibility finds items.
     */
    private IndexBar indexBar;
    /**
     * Sticky group header drawn over the list; it must get the same list as the adapter and index
     * bar, or headers would not match the rows beneath them.
     */
    private SuspensionDecoration suspensionDecoration;

    /**
     * Pull-to-refresh container; startRefresh and finishRefresh check it for null, so they are
     * harmless if called before onCreate has found it.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private SmartRefreshLayout refreshLayout;
    private MaterialHeader materialHeader;
    private View toolbarShadow;
    private View toolbarDivider;

    List<CountryCodeBean> countryCodes;
    CountryCodeAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * Source data as a JSON array of objects with "name" and "code" fields, matching the
     * CountryCodeBean fields Gson fills; code holds digits only, since onItemClick adds the "+"
     * itself.
     */
    String countryJson = "[{\"name\":\"安哥拉\",\"code\":\"244\"},{\"name\":\"阿富汗\",\"code\":\"93\"},{\"name\":\"阿尔巴尼亚\",\"code\":\"355\"}," +
            "{\"name\":\"阿尔及利亚\",\"code\":\"213\"},{\"name\":\"安道尔共和国\",\"code\":\"376\"},{\"name\":\"安圭拉\",\"code\":\"1264\"}," +
            "{\"name\":\"安提瓜和巴布达\",\"code\":\"1268\"},{\"name\":\"阿根廷\",\"code\":\"54\"},{\"name\":\"亚美尼亚\",\"code\":\"374\"}," +
            "{\"name\":\"阿森松\",\"code\":\"247\"},{\"name\":\"澳大利亚\",\"code\":\"61\"},{\"name\":\"奥地利\",\"code\":\"43\"}," +
            "{\"name\":\"阿塞拜疆\",\"code\":\"994\"},{\"name\":\"巴哈马\",\"code\":\"1242\"},{\"name\":\"巴林\",\"code\":\"973\"}," +
            "{\"name\":\"孟加拉国\",\"code\":\"880\"},{\"name\":\"巴巴多斯\",\"code\":\"1246\"},{\"name\":\"白俄罗斯\",\"code\":\"375\"}," +
            "{\"name\":\"比利时\",\"code\":\"32\"},{\"name\":\"伯利兹\",\"code\":\"501\"},{\"name\":\"贝宁\",\"code\":\"229\"}," +
            "{\"name\":\"百慕大群岛\",\"code\":\"1441\"},{\"name\":\"玻利维亚\",\"code\":\"591\"},{\"name\":\"博茨瓦纳\",\"code\":\"267\"}," +
            "{\"name\":\"巴西\",\"code\":\"55\"},{\"name\":\"文莱\",\"code\":\"673\"},{\"name\":\"保加利亚\",\"code\":\"359\"}," +
            "{\"name\":\"布基纳法索\",\"code\":\"226\"},{\"name\":\"缅甸\",\"code\":\"95\"},{\"name\":\"布隆迪\",\"code\":\"257\"}," +
            "{\"name\":\"喀麦隆\",\"code\":\"237\"},{\"name\":\"加拿大\",\"code\":\"1\"},{\"name\":\"开曼群岛\",\"code\":\"1345\"}," +
            "{\"name\":\"中非共和国\",\"code\":\"236\"},{\"name\":\"乍得\",\"code\":\"235\"},{\"name\":\"智利\",\"code\":\"56\"}," +
            "{\"name\":\"中国大陆\",\"code\":\"86\"},{\"name\":\"哥伦比亚\",\"code\":\"57\"},{\"name\":\"刚果\",\"code\":\"242\"}," +
            "{\"name\":\"库克群岛\",\"code\":\"682\"},{\"name\":\"哥斯达黎加\",\"code\":\"506\"},{\"name\":\"古巴\",\"code\":\"53\"}," +
            "{\"name\":\"塞浦路斯\",\"code\":\"357\"},{\"name\":\"捷克\",\"code\":\"420\"},{\"name\":\"丹麦\",\"code\":\"45\"}," +
            "{\"name\":\"吉布提\",\"code\":\"253\"},{\"name\":\"多米尼加共和国\",\"code\":\"1809\"},{\"name\":\"厄瓜多尔\",\"code\":\"593\"}," +
            "{\"name\":\"埃及\",\"code\":\"20\"},{\"name\":\"萨尔瓦多\",\"code\":\"503\"},{\"name\":\"爱沙尼亚\",\"code\":\"372\"}," +
            "{\"name\":\"埃塞俄比亚\",\"code\":\"251\"},{\"name\":\"斐济\",\"code\":\"679\"},{\"name\":\"芬兰\",\"code\":\"358\"}," +
            "{\"name\":\"法国\",\"code\":\"33\"},{\"name\":\"法属圭亚那\",\"code\":\"594\"},{\"name\":\"法属波利尼西亚\",\"code\":\"689\"}," +
            "{\"name\":\"加蓬\",\"code\":\"241\"},{\"name\":\"冈比亚\",\"code\":\"220\"},{\"name\":\"格鲁吉亚\",\"code\":\"995\"}," +
            "{\"name\":\"德国\",\"code\":\"49\"},{\"name\":\"加纳\",\"code\":\"233\"},{\"name\":\"直布罗陀\",\"code\":\"350\"}," +
            "{\"name\":\"希腊\",\"code\":\"30\"},{\"name\":\"格林纳达\",\"code\":\"1473\"},{\"name\":\"关岛\",\"code\":\"1671\"}," +
            "{\"name\":\"危地马拉\",\"code\":\"502\"},{\"name\":\"几内亚\",\"code\":\"224\"},{\"name\":\"圭亚那\",\"code\":\"592\"}," +
            "{\"name\":\"海地\",\"code\":\"509\"},{\"name\":\"洪都拉斯\",\"code\":\"504\"},{\"name\":\"中国香港\",\"code\":\"852\"}," +
            "{\"name\":\"匈牙利\",\"code\":\"36\"},{\"name\":\"冰岛\",\"code\":\"354\"},{\"name\":\"印度\",\"code\":\"91\"}," +
            "{\"name\":\"印度尼西亚\",\"code\":\"62\"},{\"name\":\"伊朗\",\"code\":\"98\"},{\"name\":\"伊拉克\",\"code\":\"964\"}," +
            "{\"name\":\"爱尔兰\",\"code\":\"353\"},{\"name\":\"以色列\",\"code\":\"972\"},{\"name\":\"意大利\",\"code\":\"39\"}," +
            "{\"name\":\"科特迪瓦\",\"code\":\"225\"},{\"name\":\"牙买加\",\"code\":\"1876\"},{\"name\":\"日本\",\"code\":\"81\"}," +
            "{\"name\":\"约旦\",\"code\":\"962\"},{\"name\":\"柬埔寨\",\"code\":\"855\"},{\"name\":\"哈萨克斯坦\",\"code\":\"7\"}," +
            "{\"name\":\"肯尼亚\",\"code\":\"254\"},{\"name\":\"韩国\",\"code\":\"82\"},{\"name\":\"科威特\",\"code\":\"965\"}," +
            "{\"name\":\"吉尔吉斯斯坦\",\"code\":\"996\"},{\"name\":\"老挝\",\"code\":\"856\"},{\"name\":\"拉脱维亚\",\"code\":\"371\"}," +
            "{\"name\":\"黎巴嫩\",\"code\":\"961\"},{\"name\":\"莱索托\",\"code\":\"266\"},{\"name\":\"利比里亚\",\"code\":\"231\"}," +
            "{\"name\":\"利比亚\",\"code\":\"218\"},{\"name\":\"列支敦士登\",\"code\":\"423\"},{\"name\":\"立陶宛\",\"code\":\"370\"}," +
            "{\"name\":\"卢森堡\",\"code\":\"352\"},{\"name\":\"中国澳门\",\"code\":\"853\"},{\"name\":\"马达加斯加\",\"code\":\"261\"}," +
            "{\"name\":\"马拉维\",\"code\":\"265\"},{\"name\":\"马来西亚\",\"code\":\"60\"},{\"name\":\"马尔代夫\",\"code\":\"960\"}," +
            "{\"name\":\"马里\",\"code\":\"223\"},{\"name\":\"马耳他\",\"code\":\"356\"},{\"name\":\"马里亚那群岛\",\"code\":\"1670\"}," +
            "{\"name\":\"马提尼克\",\"code\":\"596\"},{\"name\":\"毛里求斯\",\"code\":\"230\"},{\"name\":\"墨西哥\",\"code\":\"52\"}," +
            "{\"name\":\"摩尔多瓦\",\"code\":\"373\"},{\"name\":\"摩纳哥\",\"code\":\"377\"},{\"name\":\"蒙古\",\"code\":\"976\"}," +
            "{\"name\":\"蒙特塞拉特岛\",\"code\":\"1664\"},{\"name\":\"摩洛哥\",\"code\":\"212\"},{\"name\":\"莫桑比克\",\"code\":\"258\"}," +
            "{\"name\":\"纳米比亚\",\"code\":\"264\"},{\"name\":\"瑙鲁\",\"code\":\"674\"},{\"name\":\"尼泊尔\",\"code\":\"977\"}," +
            "{\"name\":\"荷属安的列斯\",\"code\":\"599\"},{\"name\":\"荷兰\",\"code\":\"31\"},{\"name\":\"新西兰\",\"code\":\"64\"}," +
            "{\"name\":\"尼加拉瓜\",\"code\":\"505\"},{\"name\":\"尼日尔\",\"code\":\"227\"},{\"name\":\"尼日利亚\",\"code\":\"234\"}," +
            "{\"name\":\"朝鲜\",\"code\":\"850\"},{\"name\":\"挪威\",\"code\":\"47\"},{\"name\":\"阿曼\",\"code\":\"968\"}," +
            "{\"name\":\"巴基斯坦\",\"code\":\"92\"},{\"name\":\"巴拿马\",\"code\":\"507\"},{\"name\":\"巴布亚新几内亚\",\"code\":\"675\"}," +
            "{\"name\":\"巴拉圭\",\"code\":\"595\"},{\"name\":\"秘鲁\",\"code\":\"51\"},{\"name\":\"菲律宾\",\"code\":\"63\"}," +
            "{\"name\":\"波兰\",\"code\":\"48\"},{\"name\":\"葡萄牙\",\"code\":\"351\"},{\"name\":\"波多黎各\",\"code\":\"1787\"}," +
            "{\"name\":\"卡塔尔\",\"code\":\"974\"},{\"name\":\"留尼旺\",\"code\":\"262\"},{\"name\":\"罗马尼亚\",\"code\":\"40\"}," +
            "{\"name\":\"俄罗斯\",\"code\":\"7\"},{\"name\":\"圣卢西亚\",\"code\":\"1758\"},{\"name\":\"东萨摩亚(美)\",\"code\":\"684\"}," +
            "{\"name\":\"西萨摩亚\",\"code\":\"685\"},{\"name\":\"圣马力诺\",\"code\":\"378\"},{\"name\":\"圣多美和普林西比\",\"code\":\"239\"}," +
            "{\"name\":\"沙特阿拉伯\",\"code\":\"966\"},{\"name\":\"塞内加尔\",\"code\":\"221\"},{\"name\":\"塞舌尔\",\"code\":\"248\"}," +
            "{\"name\":\"塞拉利昂\",\"code\":\"232\"},{\"name\":\"新加坡\",\"code\":\"65\"},{\"name\":\"斯洛伐克\",\"code\":\"421\"}," +
            "{\"name\":\"斯洛文尼亚\",\"code\":\"386\"},{\"name\":\"所罗门群岛\",\"code\":\"677\"},{\"name\":\"索马里\",\"code\":\"252\"}," +
            "{\"name\":\"南非\",\"code\":\"27\"},{\"name\":\"西班牙\",\"code\":\"34\"},{\"name\":\"斯里兰卡\",\"code\":\"94\"}," +
            "{\"name\":\"圣文森特和格林纳丁斯\",\"code\":\"1784\"},{\"name\":\"苏丹\",\"code\":\"249\"},{\"name\":\"苏里南\",\"code\":\"597\"}," +
            "{\"name\":\"斯威士兰\",\"code\":\"268\"},{\"name\":\"瑞典\",\"code\":\"46\"},{\"name\":\"瑞士\",\"code\":\"41\"}," +
            "{\"name\":\"叙利亚\",\"code\":\"963\"},{\"name\":\"中国台湾\",\"code\":\"886\"},{\"name\":\"塔吉克斯坦\",\"code\":\"992\"}," +
            "{\"name\":\"坦桑尼亚\",\"code\":\"255\"},{\"name\":\"泰国\",\"code\":\"66\"},{\"name\":\"多哥\",\"code\":\"228\"}," +
            "{\"name\":\"汤加\",\"code\":\"676\"},{\"name\":\"特立尼达和多巴哥\",\"code\":\"1868\"},{\"name\":\"突尼斯\",\"code\":\"216\"}," +
            "{\"name\":\"土耳其\",\"code\":\"90\"},{\"name\":\"土库曼斯坦\",\"code\":\"993\"},{\"name\":\"乌干达\",\"code\":\"256\"}," +
            "{\"name\":\"乌克兰\",\"code\":\"380\"},{\"name\":\"阿拉伯联合酋长国\",\"code\":\"971\"},{\"name\":\"英国\",\"code\":\"44\"}," +
            "{\"name\":\"美国\",\"code\":\"1\"},{\"name\":\"乌拉圭\",\"code\":\"598\"},{\"name\":\"乌兹别克斯坦\",\"code\":\"998\"}," +
            "{\"name\":\"委内瑞拉\",\"code\":\"58\"},{\"name\":\"越南\",\"code\":\"84\"},{\"name\":\"也门\",\"code\":\"967\"}," +
            "{\"name\":\"津巴布韦\",\"code\":\"263\"},{\"name\":\"扎伊尔\",\"code\":\"243\"},{\"name\":\"赞比亚\",\"code\":\"260\"}]";

    /**
     * Only ever shows the bar: with zero items it keeps whatever visibility it already had, so it
     * never hides an index that is already visible.
     */
    private void updateIndexBarVisibility() {
        if (adapter.getItemCount() > 0) indexBar.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the refresh header animation programmatically; used from onResume so the screen shows
     * loading feedback while the list is filled.
     */
    private void startRefresh() {
        if (refreshLayout != null)
            refreshLayout.autoRefresh();
    }

    /**
     * Stops the header animation; both loadCountries and the refresh listener call this, so a
     * refresh is closed whether or not a reload happened.
     */
    private void finishRefresh() {
        if (refreshLayout != null)
            refreshLayout.finishRefresh();
    }

    /**
     * Builds a fresh list on each call rather than reusing the previous one, so repeated onResume
     * calls do not pile up the pinned entries. The unchecked cast is needed because Gson's
     * fromJson with a Type returns a raw type.
     */
    private void loadCountries() {
        List<CountryCodeBean> codes = (List<CountryCodeBean>) JsonUtils.getGson().fromJson(countryJson, new TypeToken<List<CountryCodeBean>>() {}.getType());
        // 设置置顶的国家和地区
        CountryCodeBean countryCodeBeanC = new CountryCodeBean("中国大陆");
        // Each pinned bean gets its code and the top flag set by hand, because the parsed JSON
        // entries never set that flag.
        countryCodeBeanC.setCode("86");
        countryCodeBeanC.setTop(true);
        // Inserts at fixed indices 0 to 3 in order, so the pinned block reads mainland, Hong Kong,
        // Macau, Taiwan; reordering these add calls would reorder the block. The same four also
        // remain among the parsed entries.
        codes.add(0, countryCodeBeanC);
        CountryCodeBean countryCodeBeanH = new CountryCodeBean("中国香港");
        countryCodeBeanH.setCode("852");
        countryCodeBeanH.setTop(true);
        codes.add(1, countryCodeBeanH);
        CountryCodeBean countryCodeBeanM = new CountryCodeBean("中国澳门");
        countryCodeBeanM.setCode("853");
        countryCodeBeanM.setTop(true);
        codes.add(2, countryCodeBeanM);
        CountryCodeBean countryCodeBeanT = new CountryCodeBean("中国台湾");
        countryCodeBeanT.setCode("886");
        countryCodeBeanT.setTop(true);
        codes.add(3, countryCodeBeanT);

        // 更新indexBar数据并重绘
        indexBar.setmSourceDatas(codes)
                .invalidate();
        // The decoration and index bar get the same list instance as the adapter, so a position in
        // the list means the same row in all three.
        suspensionDecoration.setmDatas(codes);
        // 更新adapter数据
        adapter.setCodes(codes);
        // A full notifyDataSetChanged is used because the whole list is replaced, not edited in
        // place.
        adapter.notifyDataSetChanged();
        updateIndexBarVisibility();
        // Closes the header that startRefresh opened in onResume; without this the spinner would
        // keep turning after the data is shown.
        finishRefresh();
    }

    @Override
    public void onItemClick(View v, int position) {
        // The position comes from the adapter's click callback and is read back through the
        // adapter, so it follows the pinned-first order built in loadCountries.
        CountryCodeBean data = adapter.getCountryCode(position);
        Intent intent = new Intent();
        intent.putExtra("CountryCodeActivity.COUNTRY_NAME", data.getName());
        // The caller receives the code with a plus sign, e.g. a bean with code "852" yields
        // "+852"; the extra keys are plain strings the caller must match exactly.
        intent.putExtra("CountryCodeActivity.COUNTRY_CODE", "+" + data.getCode());
        // RESULT_OK plus finish hands the choice to the caller's onActivityResult and closes the
        // picker right away.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_code);
        // EventBus throws if a subscriber registers twice, so registration is checked first;
        // onDestroy removes it to match.
        if (!EventBus.getDefault().isRegistered(CountryCodeActivity.this))
            EventBus.getDefault().register(CountryCodeActivity.this);

        toolbarShadow = findViewById(R.id.toolbar_shadow);
        toolbarDivider = findViewById(R.id.toolbar_divider);
        // bind toolbar views
        ViewUtils.bindToolbarViews(toolbarShadow, toolbarDivider);
        // toolbar
        toolBar = findViewById(R.id.toolbar);
        // Shows a close icon in place of a back arrow, taken from another library's resources.
        toolBar.setLeftButtonIcon(com.zhihu.matisse.R.drawable.ic_close_vert);
        toolBar.setBackButtonOnClickListener(v -> onBackPressed());
        toolBar.setTitle(R.string.cert_nation);

        // 下拉刷新
        refreshLayout = findViewById(R.id.srl_layout);
        // 设置刷新头颜色
        materialHeader = findViewById(R.id.srl_header);
        materialHeader.setColorSchemeColors(getResources().getColor(R.color.brand_1_1));
        materialHeader.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.gray_2));
        // Keeps the list in place while the header is pulled, so the header draws over the rows
        // instead of pushing them down.
        refreshLayout.setEnableHeaderTranslationContent(false);

        RecyclerView mRvContent = findViewById(R.id.rv_content);
        // The adapter and decoration are created before any data exists; real data arrives later
        // through setCodes and setmDatas in loadCountries.
        adapter = new CountryCodeAdapter(this, countryCodes);
        adapter.setOnItemClickListener(this);
        layoutManager = new LinearLayoutManager(this);
        mRvContent.setLayoutManager(layoutManager);
        mRvContent.setAdapter(adapter);
        mRvContent.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        suspensionDecoration = new SuspensionDecoration(this, countryCodes);
        mRvContent.addItemDecoration(suspensionDecoration);
        indexBar = findViewById(R.id.indexBar);
        // The index bar is given the list's layout manager so that tapping a letter can scroll the
        // same RecyclerView.
        indexBar.setNeedRealIndex(false)
                .setmLayoutManager(layoutManager);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshEvent) {
                // With no network the list is not reloaded and only a toast appears; the rows
                // already shown stay as they were.
                if (NetworkUtils.isNetworkAvailable(CountryCodeActivity.this))
                    loadCountries();
                else ToastHelper.showResToast(R.string.warning_network_unavailable);
                // Called even after loadCountries, which already finishes the refresh, so the
                // header also closes on the no-network path.
                finishRefresh();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the guarded register in onCreate, so the bus keeps no reference to a destroyed
        // activity.
        if (EventBus.getDefault().isRegistered(CountryCodeActivity.this))
            EventBus.getDefault().unregister(CountryCodeActivity.this);
    }

    /**
     * EventBus finds this handler by its name and calls it on the main thread; nothing here calls
     * it directly, hence the suppression.
     */
    @SuppressWarnings({"unused"})
    public void onEventMainThread(EventBusType<Object> eventBusType) {
        switch (eventBusType.getId()) {
            // Only this event id closes the screen, and it does so without setting a result; every
            // other id is ignored.
            case 65537:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list is rebuilt from the JSON string each
        // time; startRefresh comes first so the header is showing before loadCountries closes it.
        startRefresh();
        // Called before loading, when the adapter may still be empty and the bar stays as it was;
        // loadCountries calls it again once the adapter has items.
        updateIndexBarVisibility();
        loadCountries();

    }
}
