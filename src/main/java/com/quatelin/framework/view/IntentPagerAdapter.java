package com.quatelin.framework.view;

import android.content.Intent;

/**
 * 分页适配器的附加动作（如黑名单页面），没有时返回null
 */
public interface IntentPagerAdapter {

	Intent getActionIntent();
}
