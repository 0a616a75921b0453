package com.a.a.ladydetail;

import android.content.Context;
import android.widget.TextView;

import com.quatelin.charmingdate.R;
import com.quatelin.dialog.ListDialog;
import com.quatelin.chat.model.CheckableItem;
import com.quatelin.framework.emotion.StringUtil;

import java.util.ArrayList;
import java.util.List;

public final class SeekOptionDialog extends ListDialog
{
    /**
     * Shared by all instances and kept after the dialog is dismissed. It is parsed as an index
     * into labels on confirm, so "0" shows labels[0].
     */
    static String selectedValue = "0";
    private String labels[];
    private List options;
    private String values[];

    public SeekOptionDialog()
    {
    }

    public static SeekOptionDialog newInstance(Context context)
    {
        SeekOptionDialog seekoptiondialog = new SeekOptionDialog();
        seekoptiondialog.options = new ArrayList();
        seekoptiondialog.labels = context.getResources().getStringArray(R.array.seek_text);
        seekoptiondialog.values = context.getResources().getStringArray(R.array.seek_value);
        // Pairs labels[i] with values[i], so values needs at least as many entries as labels.
        for (int i = 0; i < seekoptiondialog.labels.length; i++)
        {
            CheckableItem checkableitem = new CheckableItem();
            checkableitem.setTitle(seekoptiondialog.labels[i]);
            checkableitem.setValue(seekoptiondialog.values[i]);
            seekoptiondialog.options.add(checkableitem);
        }

        seekoptiondialog.createArgsWithPosition(0, seekoptiondialog.options, selectedValue, -1);
        return seekoptiondialog;
    }

    @Override
    public final boolean onConfirm()
    {
        int i;
        if (StringUtil.isEmpty(selectedValue = getSelectedItem()))
        {
            // An empty selection falls back to index 0.
            i = 0;
        } else
        {
            // The value is used as a label index, so "2" shows labels[2]. A non-numeric value
            // throws NumberFormatException, and an index past the end of labels throws as well.
            i = Integer.valueOf(selectedValue).intValue();
        }
        ((TextView)getActivity().findViewById(R.id.tvSeek)).setText(labels[i]);
        return super.onConfirm();
    }

}
