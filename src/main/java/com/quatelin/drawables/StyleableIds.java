/*
 * Groups int arrays of fixed values with named index constants, where each constant named
 * Prefix_name is a zero-based position into the array named Prefix. Code reads one value by
 * combining the two; for example, TabBar[TabBar_sliderColor] is the third TabBar entry. The
 * constants must stay in step with the array order, since nothing here checks them.
 */
package com.quatelin.drawables;

public final class StyleableIds {
	
	/**
	 * Seven indices, 0 to 6, for the seven-entry TabBar array; TabBar_bottomLineHeight = 6 is its
	 * last entry.
	 */
	public static final int TabBar_verticalLineColor  = 0;
	public static final int TabBar_textColor          = 1;
	public static final int TabBar_sliderColor        = 2;
	public static final int TabBar_bottomLineColor    = 3;
	public static final int TabBar_verticalLineWidth  = 4;
	public static final int TabBar_sliderHeight       = 5;
	public static final int TabBar_bottomLineHeight   = 6;
	
	/**
	 * Only the order of this array matters to the constants above, which refer to positions and
	 * not to the values.
	 */
	public static final int[] TabBar = new int[] {
		 2130771976
		,2130771977
		,2130771978
		,2130771979
		,2130771980
		,2130771981
		,2130771982
	};
	
	/**
	 * Five indices, 0 to 4, for ActionBar; ActionBar_progressBarBgResId = 4 selects the last of
	 * its five entries.
	 */
	public static final int ActionBar_actionVerticalLineColor  = 0;
	public static final int ActionBar_actionTextColor          = 1;
	public static final int ActionBar_actionTextSize           = 2;
	public static final int ActionBar_actionItemBackground     = 3;
	public static final int ActionBar_progressBarBgResId       = 4;
	
	public static final int[] ActionBar = new int[] {
		2130771983
	   ,2130771984
	   ,2130771985
	   ,2130771986
	   ,2130771987
	};
	
	/**
	 * Four indices for the four MenuItemRow entries; MenuItemRow_tip = 2 picks the third.
	 */
	public static final int MenuItemRow_menu_icon   = 0;
	public static final int MenuItemRow_text        = 1;
	public static final int MenuItemRow_tip         = 2;
	public static final int MenuItemRow_tipIcon     = 3;
	
	public static final int[] MenuItemRow = new int[] {
		 2130771968
		,2130771969
		,2130771970
		,2130771971
	};
	
	/**
	 * ChannelItemRow also has four entries, indexed 0 to 3 in the order text, desc, icon, siteId.
	 */
	public static final int ChannelItemRow_channel_text   = 0;
	public static final int ChannelItemRow_channel_desc   = 1;
	public static final int ChannelItemRow_channel_icon   = 2;
	public static final int ChannelItemRow_channel_siteId = 3;
	
	public static final int[] ChannelItemRow = new int[] {
		 2130771972
		,2130771973
		,2130771974
		,2130771975
	};
	
	/**
	 * A two-entry array, with labelArray at index 0 and keyArray at index 1.
	 */
	public static final int MapDataView_labelArray  = 0;
	public static final int MapDataView_keyArray    = 1;
	
	public static final int[] MapDataView = new int[] {
		 2130772005
		,2130772006
	};

    /**
     * QpidGallery pairs spacing at index 0 with gravity at index 1.
     */
    public static final int QpidGallery_spacing = 0;
    public static final int QpidGallery_gravity = 1;

    public static final int[] QpidGallery = new int[] {
            2130772007,
            2130772008
    };


    /**
     * Nineteen indices, 0 to 18, for the nineteen-entry PullToRefresh array. For example,
     * PullToRefresh_ptrMode = 4 selects the fifth entry, and PullToRefresh_ptrDrawableBottom = 18
     * selects the last.
     */
    public static final int PullToRefresh_ptrRefreshableViewBackground = 0;

    public static final int PullToRefresh_ptrHeaderBackground = 1;

    public static final int PullToRefresh_ptrHeaderTextColor = 2;

    public static final int PullToRefresh_ptrHeaderSubTextColor = 3;

    public static final int PullToRefresh_ptrMode = 4;

    public static final int PullToRefresh_ptrShowIndicator = 5;

    public static final int PullToRefresh_ptrDrawable = 6;

    public static final int PullToRefresh_ptrDrawableStart = 7;

    public static final int PullToRefresh_ptrDrawableEnd = 8;

    public static final int PullToRefresh_ptrOverScroll = 9;

    public static final int PullToRefresh_ptrHeaderTextAppearance = 10;

    public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;

    public static final int PullToRefresh_ptrAnimationStyle = 12;

    public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;

    public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;

    public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;

    public static final int PullToRefresh_ptrAdapterViewBackground = 16;

    public static final int PullToRefresh_ptrDrawableTop = 17;

    public static final int PullToRefresh_ptrDrawableBottom = 18;

    /**
     * Entries appear two to a source line, so index 13 (ptrScrollingWhileRefreshingEnabled) is the
     * second value on the seventh line, and index 18 stands alone on the tenth.
     */
    public static final int[] PullToRefresh = {
            2130772009, 2130772010,
            2130772011, 2130772012,
            2130772013, 2130772014,
            2130772015, 2130772016,
            2130772017, 2130772018,
            2130772019, 2130772020,
            2130772021, 2130772022,
            2130772023, 2130772024,
            2130772025, 2130772026,
            2130772027
    };

    /**
     * Seventeen indices, 0 to 16, for the seventeen-entry AppTheme array;
     * AppTheme_actionbar_item_devider = 16 is the last.
     */
    public static final int AppTheme_top_bar_bg = 0;
    public static final int AppTheme_top_leftbtn = 1;
    public static final int AppTheme_nav_switch_btn = 2;
    public static final int AppTheme_icon_back = 3;
    public static final int AppTheme_top_rightbtn = 4;
    public static final int AppTheme_menu_tab_bg = 5;
    public static final int AppTheme_nav_bg_bm = 6;
    public static final int AppTheme_nav_divide_line_bm = 7;
    public static final int AppTheme_nav_group_bg_bm = 8;
    public static final int AppTheme_nav_group2_bg_bm = 9;
    public static final int AppTheme_nav_main_title_bg_bm = 10;
    public static final int AppTheme_nav_right_shadow_bm = 11;
    public static final int AppTheme_nav_channel_item_bg = 12;
    public static final int AppTheme_viewpager_tabbar = 13;
    public static final int AppTheme_common_actionbar_bg = 14;
    public static final int AppTheme_actionbar_item_bg = 15;
    public static final int AppTheme_actionbar_item_devider = 16;
    /**
     * As with PullToRefresh, the entries come in pairs, so indices 0 to 15 fill eight lines and
     * index 16 stands alone on the ninth.
     */
    public static final int[] AppTheme = {
            2130771988, 2130771989,
            2130771990, 2130771991,
            2130771992, 2130771993,
            2130771994, 2130771995,
            2130771996, 2130771997,
            2130771998, 2130771999,
            2130772000, 2130772001,
            2130772002, 2130772003,
            2130772004
    };

}
