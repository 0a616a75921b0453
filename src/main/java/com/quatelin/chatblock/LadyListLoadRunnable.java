package com.quatelin.chatblock;

import com.quatelin.mail.task.PagedListTask;

/**
 * Starts LadySearchListFragment's first page load. The fragment posts this runnable from
 * onActivityCreated. It builds a PagedListTask from the fragment's current page number and size,
 * passed as strings, its shared queryParams, and final argument 1.
 */
final class LadyListLoadRunnable implements Runnable {
    final LadySearchListFragment fragment;

    LadyListLoadRunnable(LadySearchListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        PagedListTask task = new PagedListTask(LadySearchListFragment.class.getName(),
                fragment.pageInfo.getPageNumber() + "",
                fragment.pageInfo.getPageSize() + "",
                fragment.queryParams,
                1);

        // The task is tagged with the fragment's class name, and its result reaches
        // LadySearchListFragment.onDataResult.
        fragment.app.startTask(task);
    }
}
