/*
 * Message dialog whose body is an HTML-rendered TextView. The factory methods store the title,
 * button ids, message and an optional finish-host flag in the arguments Bundle. onConfirm reads
 * that flag back and finishes the host activity when it is set. Subclasses build their arguments
 * with createArgs or createArgsOkOnly and override onConfirm while still calling this version.
 */
package com.quatelin.dialog;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.UiUtils;

public class MessageDialog extends BaseDialog
{
  public static MessageDialog newInstance(int paramInt1, int paramInt2, int paramInt3, CharSequence paramCharSequence, boolean paramBoolean)
  {
    MessageDialog localMessageDialog = new MessageDialog();
    localMessageDialog.createArgsFull(paramInt1, paramInt2, paramInt3, paramCharSequence, paramBoolean);
    return localMessageDialog;
  }

  public static MessageDialog newInstance(int paramInt1, int paramInt2, CharSequence paramCharSequence)
  {
    // Passes 0 for the third button id and false for finishing the host, so confirming only closes
    // the dialog.
    return newInstance(paramInt1, paramInt2, 0, paramCharSequence, false);
  }

  private Bundle createArgsFull(int paramInt1, int paramInt2, int paramInt3, CharSequence paramCharSequence, boolean paramBoolean)
  {
    Bundle localBundle = putArgs(paramInt1, 0, paramInt2, paramInt3);
    localBundle.putCharSequence("message", paramCharSequence);
    localBundle.putBoolean("isCanfinish", paramBoolean);
    return localBundle;
  }

  public final Bundle createArgs(int paramInt1, int paramInt2, int paramInt3, CharSequence paramCharSequence)
  {
    Bundle localBundle = putArgs(paramInt1, 0, paramInt2, paramInt3);
    // No isCanfinish entry is stored here, so getBoolean in onConfirm returns its default of
    // false.
    localBundle.putCharSequence("message", paramCharSequence);
    return localBundle;
  }

  public final Bundle createArgsOkOnly(int paramInt, CharSequence paramCharSequence)
  {
    return createArgsFull(paramInt, R.string.btn_ok, 0, paramCharSequence, false);
  }

  @Override
  public final View createView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup)
  {
    String str = getArguments().getString("message");
    TextView localTextView = new TextView(getActivity());
    // 10 dp converted to pixels for the current display density and applied on all four sides.
    int i = UiUtils.dpToPx(getActivity(), 10.0F);
    localTextView.setPadding(i, i, i, i);
    // Messages may carry HTML markup, and the movement method set next lets embedded links respond
    // to taps.
    localTextView.setText(Html.fromHtml(str));
    localTextView.setMovementMethod(LinkMovementMethod.getInstance());
    return localTextView;
  }

  @Override
  public final void onDataResult(int paramInt, Bundle paramBundle)
  {
  }

  @Override
  public boolean onConfirm()
  {
    Bundle localBundle = getArguments();
    if (localBundle.getBoolean("isCanfinish"))
      getActivity().finish();
    return super.onConfirm();
  }
}
