package com.raldatro.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when the list is scrolled to within a few items of its end. Page 1 is
 * the caller's first load, so the first onLoadMore asks for page 2; a list that shrinks (reloaded
 * from page 1) starts the count again.
 */
abstract class EndlessRecyclerViewScrollListener(private val layoutManager: RecyclerView.LayoutManager) :
    RecyclerView.OnScrollListener() {

    /**
     * A page is requested once lastVisible + 5 > total. Example: with 20 items, last visible 15
     * gives 20, so nothing is requested; last visible 16 gives 21, so page 2 is requested.
     */
    private val visibleThreshold = 5
    private var currentPage = 1
    private var previousTotalItemCount = 0
    /**
     * This starts true, so nothing is requested until the first page has arrived and the count
     * grows above 0.
     */
    private var loading = true

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // With any layout manager other than LinearLayoutManager, no page is ever requested.
        val lastVisibleItemPosition = (layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: return
        val totalItemCount = layoutManager.itemCount
        // A shrinking list restarts at page 1; an emptied list stays loading until items arrive
        // again.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 1
            previousTotalItemCount = totalItemCount
            loading = totalItemCount == 0
        }
        // Only a growing count ends loading; until then no further page is requested.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++
            loading = true
            onLoadMore(currentPage, totalItemCount, recyclerView)
        }
    }

    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView)
}
