/*
 * Asks for a lady ID before composing mail. ContinueClickListener reads the field and starts the
 * lookup. LadyIdTextWatcher, onCreateView and onActionBarAction keep the continue button enabled
 * only while the field has text. A 2013 result takes the first lady map and opens MailEditActivity
 * with it under "lady", with "isCheckIntegral" set to true. The fields are package-private so that
 * both helper classes can read and write them.
 */
package com.quatelin.chatblock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.a.a.ladydetail.ActionBarActivity;
import com.a.a.ladydetail.BaseActivity;
import com.a.a.ladydetail.MailEditActivity;
import com.a.a.e.ResponseEntity;
import com.quatelin.util.ToastUtil;
import com.quatelin.charmingdate.R;
import com.quatelin.framework.emotion.UiUtils;
import com.quatelin.framework.fragment.BaseFragment;
import com.quatelin.framework.view.ActionBarActionListener;
import com.quatelin.framework.view.ActionBarClearListener;
import com.quatelin.framework.view.TransitionType;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MailComposeFragment extends BaseFragment implements ActionBarActionListener, ActionBarClearListener{
   /**
    * Holds the last submitted ID, as ContinueClickListener writes it.
    */
   String ladyId;
   EditText ladyIdEdit;
   Button continueButton;

   /**
    * Both listeners are built when the fragment is constructed and are attached in onCreateView.
    */
   View.OnClickListener clickListener = new ContinueClickListener(this);
   private TextWatcher textWatcher = new LadyIdTextWatcher(this);

   public static MailComposeFragment newInstance() {
      final MailComposeFragment fragment = new MailComposeFragment();

      return fragment;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // Same prefill as the block screen: a field of at most one character gets the site code,
      // with the cursor at index 1.
      if(ladyIdEdit.getText().length() <= 1){
         String text = app.deviceManager.getSiteCode();
         ladyIdEdit.setText(text);
         ladyIdEdit.setSelection(1);
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      final View view = inflater.inflate(R.layout.fragment_compose_mail, container, false);

      ladyIdEdit = (EditText)view.findViewById(R.id.edtLadyId);
      continueButton = (Button)view.findViewById(R.id.btnContinue);
      continueButton.setOnClickListener(clickListener);
      // The watcher fires only on changes, so the starting enabled state is set here.
      continueButton.setEnabled( ladyIdEdit.getText().length() > 0 );

      ladyIdEdit.addTextChangedListener(textWatcher);

      return view;
   }

   @Override
   public final void onDataResult(int taskId, Bundle data) {
      // Every result, whatever its task id, re-enables the button and hides the progress first,
      // undoing ContinueClickListener.
      continueButton.setEnabled(true);
      ( (BaseActivity) getActivity() ).toggleProgress(false);

      if(taskId == 2013){
         @SuppressWarnings("unchecked")
         ResponseEntity result = (ResponseEntity) data.getSerializable("result");
         List<Map<String, Object>> ladies = (List<Map<String, Object>>) result.getDataList();
         // A null or empty list means no lady was found: a toast is shown and no screen is opened.
         if(ladies == null || ladies.size() == 0){
            ToastUtil.showToast(getActivity(), R.string.msg_lady_not_found, Toast.LENGTH_SHORT);
            return;
         }
         // Only the first match is used; an empty or null map counts as not found.
         Map<String, Object> map = ladies.get(0);
         if(map == null || map.isEmpty()){
            ToastUtil.showToast(getActivity(), R.string.msg_lady_not_found, Toast.LENGTH_SHORT);
            return;
         }

         // 启动 编写邮件界面
         Intent intent = new Intent(getActivity(), MailEditActivity.class);
         // The map is cast to Serializable for the extra, so the cast throws if the runtime map
         // type is not Serializable.
         intent.putExtra("lady", (Serializable) map);
         intent.putExtra("isCheckIntegral", true);
         ((BaseActivity) getActivity()).startActivityWithAnim(intent, TransitionType.SLIDE_LEFT);
      }else{
         super.onDataResult(taskId, data);
      }
   }

   @Override
   public final void onActionBarAction(ActionBarActivity actionBar, int menuId) {

      // The null checks cover a call that comes before onCreateView has bound the views.
      if(continueButton != null && ladyIdEdit != null){
         continueButton.setEnabled(ladyIdEdit.getText().length() > 0);
      }
   }

   @Override
   public final void clearRightAction(ActionBarActivity actionBar, int menuId) {

      // Without an attached activity nothing is done, since the keyboard and the progress both
      // need it.
      if(getActivity() != null){
         // hide soft input
         if(ladyIdEdit != null){
            UiUtils.hideSoftInput(getActivity(), ladyIdEdit);
         }

         ( (BaseActivity) getActivity()).toggleProgress(false);
      }

   }
}
