/*
 * Handles the continue button of MailComposeFragment. An empty ID gets a toast. Any other ID
 * disables the button, shows progress and starts a LadyQueryTask tagged with MailComposeFragment's
 * class name; the fragment's onDataResult undoes the first two.
 */
package com.quatelin.chatblock;

import android.view.View;
import android.widget.Toast;

import com.a.a.ladydetail.BaseActivity;
import com.quatelin.util.ToastUtil;
import com.quatelin.mail.task.LadyQueryTask;
import com.quatelin.charmingdate.R;

final class ContinueClickListener implements View.OnClickListener {
   final MailComposeFragment fragment;

   ContinueClickListener(MailComposeFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      // Not trimmed, so an ID made only of spaces is still queried.
      fragment.ladyId = fragment.ladyIdEdit.getText().toString();
      if("".equals(fragment.ladyId)){
         ToastUtil.showToast(fragment.getActivity(), R.string.msg_ladyid_empty, Toast.LENGTH_SHORT);
      }else{

         // The disabled button stops further clicks until onDataResult re-enables it.
         fragment.continueButton.setEnabled(false);
         ( (BaseActivity) fragment.getActivity() ).toggleProgress(true);

         fragment.app.startTask(new LadyQueryTask(fragment.ladyId, MailComposeFragment.class.getName()));
      }
   }
}
