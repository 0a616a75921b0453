package com.quatelin.framework.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.quatelin.chat.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The selection rules of the list adapters: rows are selected by id (the idKey value of a Map row,
 * getValue() of a Checkable row); select mode can be left, which clears the selection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectableListAdapterTest {

    static final class Adapter extends SelectableListAdapter {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }

    private static Map row(String id) {
        Map map = new HashMap();
        map.put("womanid", id);
        return map;
    }

    private static Adapter adapterWith(String... ids) {
        Adapter adapter = new Adapter();
        adapter.setIdField("womanid");
        for (String id : ids) {
            adapter.appendData(Collections.singletonList(row(id)));
        }
        return adapter;
    }

    @Test
    public void toggleSelectsAndDeselectsByIdKey() {
        Adapter adapter = adapterWith("C1", "C2", "C3");
        adapter.toggleSelection(0, null);
        adapter.toggleSelection(2, null);
        assertEquals(Arrays.asList("C1", "C3"), adapter.getSelectedItems());
        assertTrue(adapter.isSelected(row("C3")));

        adapter.toggleSelection(0, null);
        assertEquals(Arrays.asList("C3"), adapter.getSelectedItems());
        assertFalse(adapter.isSelected(adapter.getItem(0)));
    }

    @Test
    public void selectAllThenClearSelection() {
        Adapter adapter = adapterWith("C1", "C2", "C3");
        adapter.toggleSelection(1, null);
        adapter.selectAll();
        assertEquals(3, adapter.getSelectedItems().size());

        adapter.clearSelection();
        assertTrue(adapter.getSelectedItems().isEmpty());
    }

    @Test
    public void leavingSelectModeClearsTheSelection() {
        Adapter adapter = adapterWith("C1", "C2");
        adapter.enterSelectMode();
        adapter.toggleSelection(1, null);
        assertTrue(adapter.isSelectMode());

        adapter.exitEditMode();
        assertFalse(adapter.isSelectMode());
        assertTrue(adapter.getSelectedItems().isEmpty());

        adapter.toggleSelectMode();
        assertTrue(adapter.isSelectMode());
        adapter.toggleSelectMode();
        assertFalse(adapter.isSelectMode());
    }

    @Test
    public void replacingTheDataClearsTheSelectionAndAppendingKeepsIt() {
        Adapter adapter = adapterWith("C1", "C2");
        adapter.toggleSelection(0, null);
        adapter.appendData(Arrays.asList(row("C3")));
        assertEquals(Arrays.asList("C1"), adapter.getSelectedItems());
        assertEquals(3, adapter.getCount());

        adapter.setData(Arrays.asList(row("C1")));
        assertTrue(adapter.getSelectedItems().isEmpty());
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void checkableRowsAreSelectedByValueAndMarkedChecked() {
        UserInfo first = new UserInfo();
        first.userId = "C7";
        UserInfo second = new UserInfo();
        second.userId = "C8";
        Adapter adapter = new Adapter();
        List rows = Arrays.asList(first, second);
        adapter.setData(rows);

        adapter.toggleSelection(1, null);
        assertEquals(Arrays.asList("C8"), adapter.getSelectedItems());
        assertTrue(second.isChecked());
        assertFalse(first.isChecked());

        adapter.selectAll();
        adapter.exitEditMode();
        assertFalse(first.isChecked());
        assertFalse(second.isChecked());
    }
}
