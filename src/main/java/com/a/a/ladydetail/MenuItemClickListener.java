package com.a.a.ladydetail;

import android.view.View;

import com.quatelin.util.MenuItemRow;

final class MenuItemClickListener
    implements android.view.View.OnClickListener
{

    final MenuFragment fragment;

    MenuItemClickListener(MenuFragment menufragment)
    {
        fragment = menufragment;
    }

    @Override
    public final void onClick(View view)
    {
        String s = ((MenuItemRow)view).getTitle();
        // The row must carry a MenuType tag; without one, null is passed on.
        MenuType menutype = (MenuType)view.getTag();
        MenuFragment.onMenuItemClicked(fragment, menutype, s);
    }
}
