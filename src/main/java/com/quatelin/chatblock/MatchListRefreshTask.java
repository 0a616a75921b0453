/*
 * Starts the first paged match request with search type 1, using the fragment's pager and
 * condition; MatchListFragment posts it 180 ms after its activity is created.
 */
package com.quatelin.chatblock;

import com.quatelin.mail.task.PagedListTask;

final class MatchListRefreshTask implements Runnable {

    final MatchListFragment matchFragment;

    MatchListRefreshTask(MatchListFragment matchFragment) {
        this.matchFragment = matchFragment;
    }

    @Override
    public final void run() {
        this.matchFragment.app.startTask(new PagedListTask(MatchListFragment.class.getName(), this.matchFragment.pager.getPageNumber() + "", this.matchFragment.pager.getPageSize() + "", this.matchFragment.condition, 1));
    }
}
