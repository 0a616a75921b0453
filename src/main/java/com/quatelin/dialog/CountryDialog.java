/*
 * Country picker list that, on confirm, copies its checked entry into the country label of its
 * parent SearchFilterDialog before the base confirm runs.
 */
package com.quatelin.dialog;

import android.support.v4.app.Fragment;

public final class CountryDialog extends ListDialog
{
  @Override
  public final boolean onConfirm()
  {
    Fragment localFragment = getParentFragment();
    if ((localFragment instanceof SearchFilterDialog))
      ((SearchFilterDialog)localFragment).setCountryText(getSelectedItem());
    return super.onConfirm();
  }
}
