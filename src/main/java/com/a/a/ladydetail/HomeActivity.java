/*
 * Runs the main screen: a SlidingPaneLayout with MenuFragment on the left. The right side holds
 * either one fragment (openChildFragment) or a ViewPager of fragments with a TabBar
 * (openChildFragmentSet). Each open first removes the previous page set through
 * clearChildFragment, rebuilds the content root, resets the action bar with the menu icon, and
 * records menuName. Tab taps move the ViewPager, and pageChangeListener then tells the shown
 * fragment through dispatchFragment and the previous one through clearRightAction. onCreate
 * records the visit time in lastHomeMillis and restores menu, page and online status from saved
 * state or intent extras, unless handleIntent has already closed the screen.
 */
package com.a.a.ladydetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.ui.widget.ActionBar;
import com.common.ui.widget.ActionBarListener;
import com.common.ui.widget.OnTabSelectedListener;
import com.common.ui.widget.SlidingPanelListener;
import com.common.ui.widget.SlidingPaneLayout;
import com.common.ui.widget.TabBar;
import com.common.ui.widget.TabItemView;
import com.galbeto.app.core.ShortCutBroadcastReceiver;
import com.quatelin.charmingdate.R;
import com.quatelin.dialog.ChannelChoiceDialog;
import com.quatelin.chatblock.MyPhotoFragment;
import com.quatelin.chatblock.PaymentWebFragment;
import com.quatelin.chatblock.VerifyContactDetailsFragment;
import com.quatelin.framework.emotion.Logger;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.image.ImageCache;
import com.quatelin.framework.view.BaseFragmentPagerAdapter;
import com.quatelin.framework.view.ActionBarActionListener;
import com.quatelin.framework.view.ActionBarClearListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用程序进入后，第一个进入页面，左侧是SlidingMenu，右侧是子页面。
 * 子页面可以是单个Fragment，也可以是由ViewPager和TabBar组成的一组Fragment。
 */
public class HomeActivity extends BaseActivity implements ActionBarListener,
        OnTabSelectedListener {
    final static String logTag = HomeActivity.class.getSimpleName();

    /** 当前菜单项 */
    public String menuName;
    /** 是否滑出页面 */
    public boolean slideToChild;
    /** 当前页面的位置（索引下标） */
    int childPosition = 0;

    /**
     * 当前子页面的适配器
     */
    BaseFragmentPagerAdapter pageAdapter;
    /**
     * Set only while a page set is open. It is null after clearChildFragment and while a single
     * fragment is shown.
     */
    ViewPager viewPager;
    /**
     * Like viewPager, non-null only while a page set is open. pageChangeListener and onTabSelected
     * use it.
     */
    public TabBar tabBar;
    SlidingPaneLayout slidingPane;
    /**
     * Looked up in onCreate from R.id.frag_home_menu, and given the online status there.
     */
    MenuFragment menuFragment;
    /**
     * The online status given to menuFragment, taken from saved state or from the account manager.
     */
    private int statusSelected;
    // 缓存：子页面的引用
    private HashMap cachedFragments = new HashMap();

    /**
     * Finds the pager by id in the current layout each time, instead of using the viewPager field.
     */
    public final ViewPager getViewPager() {
        return (ViewPager) findViewById(R.id._frame_home_viewpager);
    }

    /**
     * 干掉子页面
     */
    private void clearChildFragment() {
        // Order matters: the adapter destroys its pages while still attached to viewPager, then
        // the pager drops the adapter, then the tabs are removed. Each reference is set to null so
        // the next open starts empty.
        if (pageAdapter != null) {
            pageAdapter.destroyPages(viewPager);
            pageAdapter = null;
        }

        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager = null;
        }

        if (tabBar != null) {
            tabBar.removeAllTabs();
            tabBar.setVisibility(View.GONE);
            tabBar = null;
        }

        cachedFragments.clear();
    }

    /**
     * Tells a newly shown fragment it is active. An ActionBarActionListener gets its position, and
     * an ActionBarListener is set as the action bar's listener.
     */
    void dispatchFragment(Fragment f, int position) {
        if (f instanceof ActionBarActionListener) {
            ((ActionBarActionListener) f).onActionBarAction(this, position);
        }

        if (f instanceof ActionBarListener) {
            ActionBarListener l = (ActionBarListener) f;
            getCustomActionBar().setActionListener(l);
        }
    }

    /**
     * Expects the open page set to hold a MyPhotoFragment at position 1 and a
     * VerifyContactDetailsFragment at position 2. Any other types there make the casts throw
     * ClassCastException.
     */
    public final void refreshFragments(Map map) {
        ((MyPhotoFragment) getFragment(1)).setPhotoInfo(map);
        VerifyContactDetailsFragment f = (VerifyContactDetailsFragment) getFragment(2);
        f.setContactData(map);
    }

    /**
     * 获取指定位置的子页面
     */
    public final Fragment getFragment(int position) {
        // Takes the adapter from the pager in the current layout, so a page set has to be open
        // first.
        BaseFragmentPagerAdapter adapter = (BaseFragmentPagerAdapter) getViewPager().getAdapter();
        return adapter.getFragment(position);
    }

    /**
     * 滑出左侧菜单
     */
    public final void openMenu() {
        // Opening also unlocks the menu for sliding. A pane that is already open is left as it is.
        if (!slidingPane.isOpen()) {
            slidingPane.openPane();
            slidingPane.setMenuLocked(false);
        }
    }

    /** 导航条上黑名单按钮的点击事件 */
    private View.OnClickListener blockClickListener = new HomeClickListener(this);

    /** 监听页面切换事件 */
    OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        // -1 means no page has been shown yet, so the first selection sends no clearRightAction.
        int lastPage = -1;
        // The page set that lastPage belongs to.
        BaseFragmentPagerAdapter lastAdapter;

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // A different adapter means a new page set. lastPage is forgotten so that no
            // clearRightAction goes to a page of the old set.
            if (lastAdapter != pageAdapter) {
                lastAdapter = pageAdapter;
                lastPage = -1;
            }
            int count = pageAdapter.getCount();
            // Positions outside the adapter's range only update childPosition.
            if (position >= 0 && position < count) {
                // 通知当前页面显示
                Fragment f = pageAdapter.getFragment(position);
                if (f != null) {
                    dispatchFragment(f, position);
                }

                // 通知上个页面关闭
                if (lastPage != -1 && lastPage != position) {
                    // Skipped when the same page is selected again. Going from page 0 to page 2
                    // sends clearRightAction to page 0 after page 2 has been dispatched.
                    f = pageAdapter.getFragment(lastPage);
                    if (f instanceof ActionBarClearListener) {
                        ((ActionBarClearListener) f).clearRightAction(HomeActivity.this, lastPage);
                    }
                }

                // Keeps the tab indicator in step when pages change by swiping.
                tabBar.setSelectedIndex(position);
                lastPage = position;
            }

            // Saved in onSaveInstanceState and given back to MenuFragment after the screen is
            // recreated.
            childPosition = position;
        }
    };

    /**
     * 点击tabbar的某项时，切换到对应页面
     */
    @Override
    public final void onTabSelected(TabItemView tab) {
        // Tab positions match page positions because tabs are added in adapter order. When the
        // position changes, onPageSelected does the dispatching.
        int position = tab.getPosition();
        viewPager.setCurrentItem(position, true);
    }

    /**
     * 打开个子页面
     */
    public final void openChildFragment(String menuName, Fragment fragment, String title, int skinIndex) {
        Logger.debug(logTag, "openChildFragment(%s)", title);

        // Removes any open page set, so viewPager and tabBar are null while a single fragment is
        // shown.
        clearChildFragment();

        // 创建子页面
        ViewGroup root = getContentRoot();
        // The single-fragment layout has to be inflated before the transaction can place the
        // fragment into R.id._frame_home_fragment.
        root.removeAllViews();
        LayoutInflater.from(this).inflate(R.layout.frame_home_fragment, root);

        // 添加到界面母版
        getSupportFragmentManager().beginTransaction().replace(R.id._frame_home_fragment, fragment, title).commit();

        // A single fragment has only one position, so childPosition goes back to 0.
        childPosition = 0;
        slidingPane.closePane();

        // 初始化ActionBar
        ActionBar actionBar = getCustomActionBar();
        actionBar.setTitle(title);
        UiUtils.applyActionBarTheme(this, actionBar, skinIndex);
        actionBar.setContent(R.id.frame_actionbar_left_container, R.drawable.icon_menu, 2);
        // The right slot is hidden for every new page, whatever the previous page showed there.
        actionBar.hideItem(R.id.frame_actionbar_right_container);

        this.menuName = menuName;

        // The new fragment is dispatched as position 0, so its action-bar listeners take effect at
        // once.
        if (fragment != null) {
            dispatchFragment(fragment, 0);
        }
    }

    /**
     * Removes any single fragment left in R.id._frame_home_fragment. The adapter is stored before
     * the pager is attached, because onPageSelected reads pageAdapter. The method builds one tab
     * per page using the tabLayouts weights, adds an optional block image, and selects defautPage.
     */
    public final void openChildFragmentSet(String menuName, BaseFragmentPagerAdapter adpater, String title, boolean showBlock, int defautPage, int skinIndex, int[] tabLayouts) {
        Logger.debug(logTag, "openChildFragmentSet(%s)", title);
        clearChildFragment();
        Fragment single = getSupportFragmentManager().findFragmentById(R.id._frame_home_fragment);
        if (single != null) {
            getSupportFragmentManager().beginTransaction().remove(single).commit();
        }

        // Must be set before setAdapter and setCurrentItem, since onPageSelected reads it and
        // compares it with the last adapter it saw.
        this.pageAdapter = adpater;

        // 初始化ActionBar
        ActionBar actionBar = getCustomActionBar();
        actionBar.setTitle(title);
        UiUtils.applyActionBarTheme(this, actionBar, skinIndex);
        actionBar.setContent(R.id.frame_actionbar_left_container, R.drawable.icon_menu, 2);
        actionBar.hideItem(R.id.frame_actionbar_right_container);

        // 初始化ViewPager和TabBar
        int tabBarColor = 0;
        ViewGroup root = getContentRoot();
        root.removeAllViews();
        root = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.frame_home_viewpager, root);

        viewPager = (ViewPager) root.findViewById(R.id._frame_home_viewpager);
        // Keeps up to three pages alive on each side of the current one, so a set of four pages
        // all stay in memory.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adpater);
        viewPager.setOnPageChangeListener(pageChangeListener);

        slidingPane.closePane();

        this.tabBar = (TabBar) root.findViewById(R.id._frame_home_tabbar);
        this.tabBar.setVisibility(View.VISIBLE);

        tabBar.setTabWeights(tabLayouts);

        // skinIndex picks the indicator and bottom-line color. Any value other than 0, 1, 4, 5 or
        // 99 leaves tabBarColor at 0, and the TabBar keeps its own colors.
        switch (skinIndex) {
            case 0:
                tabBarColor = R.color.chn_viewpager_tabbar;
                break;
            case 1:
                tabBarColor = R.color.ida_viewpager_tabbar;
                break;
            case 4:
                tabBarColor = R.color.chd_viewpager_tabbar;
                break;
            case 5:
                tabBarColor = R.color.lat_viewpager_tabbar;
                break;
            case 99:
                tabBarColor = R.color.common_viewpager_tabbar;
                break;
        }

        if (tabBarColor != 0) {
            int color2 = getResources().getColor(tabBarColor);
            tabBar.setIndicatorColor(color2);
            tabBar.setBottomLineColor(color2);
        }

        // 添加TAB项
        int size = adpater.getCount();
        for (int i = 0; i < size; ++i) {
            CharSequence pageTitle = adpater.getPageTitle(i);
            // One tab per adapter page, labelled with getPageTitle. onTabSelected moves the pager
            // to the same index.
            tabBar.addTab(tabBar.createTab().setLabel(pageTitle).setTabListener(this));
        }

        // 添加黑名单按钮
        if (showBlock) {
            ImageView img = new ImageView(this);
            img.setImageResource(R.drawable.block_icon);
            img.setOnClickListener(blockClickListener);

            tabBar.addImageTab(img);
        }

        // Measured once, after every tab including the block image has been added.
        tabBar.measureTabs();

        // 当前选中哪项
        viewPager.setCurrentItem(defautPage);
        // Recorded here directly, because onPageSelected may not run for defautPage.
        this.childPosition = defautPage;

        if (defautPage == 0) {  // 可能setCurrentItem后不会自动执行dispatchFragment，所以在这里不论如何手工执行一次
            Fragment f = adpater.getFragment(defautPage);
            if (f != null) {
                dispatchFragment(f, defautPage);
            }
        }

        this.menuName = menuName;
    }

    @Override
    public final void onDataResult(int requestId, Bundle data) {
        // For -99997, a ChannelChoiceDialog with the login-forbidden message is shown only when
        // none exists yet or the last one is not showing. Repeated results therefore give one
        // visible dialog. Every id then goes on to the base class.
        switch (requestId) {
            //需要重新登录时处理
            case -99997: {
                if (switchDialog == null) {
                    switchDialog = ChannelChoiceDialog.newInstance(
                            getResources().getString(R.string.msg_login_forbit_tips));
                    switchDialog.show(getSupportFragmentManager(),
                            "switchDialog");
                } else if (switchDialog.getDialog() == null || !switchDialog.getDialog().isShowing()) {
                    switchDialog = ChannelChoiceDialog.newInstance(
                            getResources().getString(R.string.msg_login_forbit_tips));
                    switchDialog.show(getSupportFragmentManager(),
                            "switchDialog");
                }
            }
            break;

            default:
                break;

        }
        super.onDataResult(requestId, data);
    }

    /**
     * The last dialog shown for -99997. It is kept only to check whether it is still showing.
     */
    private ChannelChoiceDialog switchDialog;


    @Override
    public final void onActionItemClick(ActionBar a, View c, int slot) {
        if (slot == R.id.frame_actionbar_left_container) {
            Fragment f = getSupportFragmentManager().findFragmentById(R.id._frame_home_fragment);
            if (f != null) {
                if (f instanceof PaymentWebFragment) {
                    PaymentWebFragment paymentWebFragment = (PaymentWebFragment) f;
                    if (paymentWebFragment.webView != null && paymentWebFragment.webView.canGoBack()) {
                        paymentWebFragment.goBackInWebView();
                    } else if (!slidingPane.isOpen()) {
                        slidingPane.openPane();
                        slidingPane.setMenuLocked(false);
                    }
                } else if (!slidingPane.isOpen()) {
                    slidingPane.openPane();
                    slidingPane.setMenuLocked(false);
                }
            } else
                if (!slidingPane.isOpen()) {
                    slidingPane.openPane();
                    slidingPane.setMenuLocked(false);
                }
        }
    }

    // 滑动菜单的回调
    private SlidingPanelListener slidingPaneListener = new HomeMenuCallback(this);

    /**
     * Opens at position 0 with the menu pane showing, not the child page.
     */
    public static Intent createIntent(Context context, MenuType menu) {
        return createIntent(context, menu, 0, false);
    }

    /**
     * 创建跳转到指定页面
     *
     * @param context
     * @param menuName
     *            要进入的左侧菜单项
     * @param position
     *            指定子页面的位置
     * @param slideToChild
     *            是否要直接滑出子页面
     * @return
     */
    public static Intent createIntent(Context context, MenuType menuName, int position, boolean slideToChild) {
        // menuName is stored as the enum's name and read back as a string in onCreate.
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("menuName", menuName.name());
        intent.putExtra("slideToChild", slideToChild);
        intent.putExtra("childPosition", position);

        return intent;
    }

    /**
     * 创建一个滑出子页面的intent
     *
     * @param context
     * @param menuName
     *            要进入的左侧菜单项
     */
    public static Intent createSlideIntent(Context context, MenuType menuName) {
        // Same as createIntent(context, menuName, 0, true).
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("menuName", menuName.name());
        intent.putExtra("slideToChild", true);
        intent.putExtra("childPosition", 0);

        return intent;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A true result means the intent sent the user elsewhere or closed this screen, so no
        // layout is built.
        if (handleIntent(getIntent()) == false) {
            // GetCodeActivity offers Skip for 30 days after the last Home visit.
            application.getPrefsEditor().putLong("lastHomeMillis", System.currentTimeMillis()).commit();
            // 设置本页面的布局
            setContentLayout(R.layout.frame_with_slidingmenu_actionbar);

            // 初始化SlidingMenu
            slidingPane = (SlidingPaneLayout) findViewById(R.id.sliding_pane_layout);
            slidingPane.setupSliding();
            slidingPane.setupChildren();
            slidingPane.setSliderFadeColor(getResources().getColor(R.color.sliding_menu_cover_fade));  // 飞进来之后，背景页面蒙上一层灰色半透
            slidingPane.applyFadeColor();
            slidingPane.setPanelSlideListener(slidingPaneListener);

            // 重新设置主菜单的宽度，使其宽度比屏幕少一段
            View left = findViewById(R.id.frag_home_menu);
            // The menu width is the screen width minus sliding_pane_right_size, which leaves a
            // strip of the child page visible. A 1080 px screen with a 120 px margin gives a 960
            // px menu.
            DisplayMetrics dm = UiUtils.getDisplayMetrics2(this);
            int rightMargin = getResources().getDimensionPixelSize(R.dimen.sliding_pane_right_size);
            int width = dm.widthPixels - rightMargin;
            left.getLayoutParams().width = width;

            // 右侧子页面的布局参数
            LinearLayout right = (LinearLayout) findViewById(R.id.frame_home_right);
            right.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            SlidingPaneLayout.LayoutParams rightLp = new SlidingPaneLayout.LayoutParams();
            // Weight 1 lets the right page fill the width the pane gives it.
            rightLp.weight = 1.0F;
            right.setLayoutParams(rightLp);

            menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.frag_home_menu);
            // Saved state takes priority over intent extras. Without a menuName extra, the
            // LIVE_CHAT menu is used.
            if (savedInstanceState != null) {
                menuName = savedInstanceState.getString("menuName");
                slideToChild = savedInstanceState.getBoolean("slideToChild");
                childPosition = savedInstanceState.getInt("childPosition", 0);
            } else {
                Intent intent = getIntent();
                menuName = intent.getStringExtra("menuName");
                if (menuName == null) {
                    menuName = MenuType.LIVE_CHAT.name();
                }

                childPosition = intent.getIntExtra("childPosition", 0);
                slideToChild = intent.getBooleanExtra("slideToChild", false);
            }

            MenuFragment menu = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.frag_home_menu);
            if (menu != null) {
                menu.selectMenuItem(menuName, childPosition);
            } else {
                Logger.warn(logTag, "找不到R.id.frag_home_menu");
            }

            // When slideToChild is true the child page shows; otherwise the menu stays open.
            if (slideToChild) {
                slidingPane.closePane();
            } else {
                slidingPane.openPane();
            }
            if (savedInstanceState != null) {
                statusSelected = savedInstanceState.getInt("statusSelected");
            } else {
                statusSelected = application.accountManager.getOnlineStatus();
            }
            // Looked up again in case the first lookup returned null.
            if (menuFragment == null){
                menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.frag_home_menu);
            }
            menuFragment.setStatus(statusSelected);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared image cache's memory when the home screen is destroyed.
        ImageCache.getInstance(application).clearMemory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first goes back one page in a PaymentWebFragment with history, and
        // otherwise opens a closed menu. Those cases return false without calling super, so the
        // screen stays open. Only when the menu is already open does the key reach super's default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            Fragment f = getSupportFragmentManager().findFragmentById(R.id._frame_home_fragment);
            if (f != null) {
                if (f instanceof PaymentWebFragment) {
                    PaymentWebFragment paymentWebFragment = (PaymentWebFragment) f;
                    if (paymentWebFragment.webView != null && paymentWebFragment.webView.canGoBack()) {
                        paymentWebFragment.goBackInWebView();
                        return false;
                    } else if (!slidingPane.isOpen()) {
                        slidingPane.openPane();
                        slidingPane.setMenuLocked(false);
                        return false;
                    }
                } else if (!slidingPane.isOpen()) {
                    slidingPane.openPane();
                    slidingPane.setMenuLocked(false);
                    return false;
                }
            }

            // Covers screens with no single fragment, such as an open page set.
            if (!slidingPane.isOpen()) {
                slidingPane.openPane();
                slidingPane.setMenuLocked(false);
                return false;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only handleIntent runs here. A plain new intent does not change the menu or page shown.
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("menuName", menuName);
        // Whether the child page is showing is saved as the opposite of the pane's open state.
        outState.putBoolean("slideToChild", !slidingPane.isOpen());
        outState.putInt("childPosition", childPosition);
        // The online status is read again from the account manager, not from the statusSelected
        // field.
        outState.putInt("statusSelected", application.accountManager.getOnlineStatus());
    }

    /**
     * 处理来自Intent的特殊指令
     *
     * @param i
     * @return true, intent中有指令, 并做了相应的处理, 本Activity不应该显示出来<br>
     *         false, intent中无特殊控制指令, 本Activity应该正常显示
     */
    private boolean handleIntent(Intent i) {
        boolean b;

        // Checked in order: gotoLogin, then justfinish, then the shortcut action. The first match
        // wins and the screen closes.
        if (i.getBooleanExtra("gotoLogin", false)) {
            // 关掉Home页面，到登录页面
            Logger.error(logTag, "关掉Home页面，到登录页面");

            Intent intent = LoginActivity.createIntent(this, null);
            startActivity(intent);

            finish();
            b = true;
        }
        else if (i.getBooleanExtra("justfinish", false)) {
            // 关掉Home页面
            Logger.error(logTag, "关掉Home页面");

            finish();
            b = true;
        }
        else if ("com.quatelin.SHORTCUT_LAUNCHER".equals(i.getAction())) {
            // 桌面快捷方式：交给ShortCutBroadcastReceiver打开女士详情
            sendBroadcast(new Intent(i).setClass(this, ShortCutBroadcastReceiver.class));
            finish();
            b = true;
        }
        else {
            b = false;
        }

        return b;
    }
}
