/*
 * Confirmation dialog for deleting admirer mail. newInstance joins the given ids into one
 * comma-separated string kept in the arguments, and onConfirm starts a MailDeleteTask with that
 * string.
 */
package com.quatelin.adapter;

import com.quatelin.charmingdate.R;
import com.quatelin.dialog.MessageDialog;
import com.quatelin.mail.task.MailDeleteTask;

import java.util.List;

/**
 * @description 移除Admirer
 */
public final class RemoveAdmirerDialog extends MessageDialog {
    
    public static RemoveAdmirerDialog newInstance(List ladyIds, String msg){
        RemoveAdmirerDialog dialog = new RemoveAdmirerDialog();
        
        dialog.createArgs(R.string.title_remove_admirer, R.string.btn_ok, R.string.btn_cancel, msg);
        
        StringBuffer sb = new StringBuffer();
        // Each element is cast to String as it is appended.
        for (String ladyid : (List<String>) ladyIds){
            sb.append(ladyid).append(",");
        }
        
        // Drops the trailing comma, so ids "a" and "b" give "a,b". The list must be non-empty,
        // since otherwise lastIndexOf finds no comma.
        String lady = sb.substring(0, sb.lastIndexOf(","));

        dialog.getArguments().putString("ladyIds", lady);
        return dialog;
    }

    @Override
    public final boolean onConfirm() {
    	String ladyIds = getArguments().getString("ladyIds");
    	application.startTask(new MailDeleteTask(ladyIds, "3"));
        return true;
    }

    @Override
    public final boolean onCancel() {
        return true;
    }

}
