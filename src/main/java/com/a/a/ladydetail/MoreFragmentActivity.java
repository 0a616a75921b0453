package com.a.a.ladydetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quatelin.charmingdate.R;

/**
 * A stack of fragments under the action bar: replaceFragment sets the first page, pushFragment
 * opens a page that back (or popFragment) closes again.
 */
public class MoreFragmentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.AppTheme_Common);
		setContentView(R.layout.frg_replace);
	}

	/**
	 * 设置首页，不入回退栈
	 */
	public final void replaceFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.frg_replace, fragment, "list").commit();
	}

	/**
	 * 打开下一页，回退时关闭
	 */
	public final void pushFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.push_in_right_to_left, R.anim.push_out_right_to_left,
						R.anim.push_in_left_to_right, R.anim.push_out_left_to_right)
				.replace(R.id.frg_replace, fragment).addToBackStack(null).commit();
	}

	/**
	 * 关闭当前页，回到上一页
	 */
	public final void popFragment() {
		getSupportFragmentManager().popBackStack();
	}

	/**
	 * The title goes to the action bar, not to the window.
	 */
	@Override
	public void setTitle(int titleId) {
		getCustomActionBar().setTitleResource(titleId);
	}
}
