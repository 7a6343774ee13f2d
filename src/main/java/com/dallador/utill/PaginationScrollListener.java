package com.dallador.utill;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Infinite scroll for the paged product lists: once the last loaded row is on screen, and no page
 * is loading and the last one has not been reached, asks the host for the next page. Works with a
 * LinearLayoutManager or a GridLayoutManager (a subclass of it).
 */
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Rows per page, the rowLimit every product request sends.
     */
    public static final int PAGE_SIZE = 6;

    private final LinearLayoutManager layoutManager;
    /**
     * When true, more is asked only once the list holds at least one full page; a shorter first
     * page is then the whole result.
     */
    private final boolean checkPageSize;

    public PaginationScrollListener(LinearLayoutManager layoutManager, boolean checkPageSize) {
        this.layoutManager = layoutManager;
        this.checkPageSize = checkPageSize;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        if (isLoading() || isLastPage() || totalItemCount == 0) {
            return;
        }
        if (checkPageSize && totalItemCount < PAGE_SIZE) {
            return;
        }
        if (firstVisibleItemPosition >= 0 && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
            loadMoreItems();
        }
    }

    protected abstract void loadMoreItems();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
