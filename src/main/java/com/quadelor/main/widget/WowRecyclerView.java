/*
 * Extends RecyclerView so a plain adapter gets header rows before its items, a progress footer
 * after them, and paging when scrolling nears the end. setAdapter wraps the given adapter in
 * WrapAdapter, whose data observer shifts every inner change by the header count, while headers
 * and footer get view types reserved near Integer.MIN_VALUE. Each scroll runs checkNextPage, which
 * sets loading, posts setRefreshing(true) to add the footer and calls the Pager;
 * setRefreshing(false) removes the footer and clears loading so paging can fire again.
 * ItemClickSupport puts click listeners on attached rows, skipping this view's header and footer
 * rows.
 */
package com.quadelor.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadelor.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with header rows, a "load more" footer row and paging on scroll. The adapter set
 * here is wrapped, so positions seen by the layout manager and by clicks count the headers first.
 * Needs a LinearLayoutManager (or a GridLayoutManager).
 */
public class WowRecyclerView extends RecyclerView {

    /**
     * Once the scroll nears the end, shouldLoad is asked and, if true, loadNextPage is called at
     * once; loading then stays set, blocking further calls, until setRefreshing(false).
     */
    public interface Pager {
        boolean shouldLoad();

        void loadNextPage();
    }

    /**
     * The footer takes MIN_VALUE and headers count up from MIN_VALUE + 1, so the first header gets
     * MIN_VALUE + 1 and the second MIN_VALUE + 2; the inner adapter must not use these types.
     */
    private static final int FOOTER_TYPE = Integer.MIN_VALUE;
    private static final int HEADER_TYPE_BASE = Integer.MIN_VALUE + 1;

    private final List<View> headers = new ArrayList<>();
    /**
     * Parallel to headers: index i holds the view type of header i, and both lists change
     * together.
     */
    private final List<Integer> headerTypes = new ArrayList<>();
    /**
     * Only grows, so a removed header's type is not handed to a later header.
     */
    private int nextHeaderType = 0;

    private Pager pager;
    /**
     * Rows from the end at which paging starts; with 20 rows and threshold 1, the last visible
     * position must reach 18.
     */
    private int threshold = 1;
    @LayoutRes
    private int progressView = 0;
    /**
     * Inflated from progressView on the first footer row and reused after that; setProgressView
     * drops it so the new layout gets inflated.
     */
    private View footer;
    /**
     * refreshing means the footer row is wanted; loading means a page was requested and no
     * setRefreshing(false) has come since.
     */
    private boolean refreshing = false;
    private boolean loading = false;
    /**
     * Null until an adapter is set; header and footer changes are announced only while it exists.
     */
    private WrapAdapter wrapAdapter;

    public WowRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public WowRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WowRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Each scroll, in either direction, rechecks whether to page.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                checkNextPage();
            }
        });
    }

    /**
     * Once the last visible row is within threshold of the end, shows the footer and asks the
     * pager for the next page; it asks again only after setRefreshing(false).
     */
    private void checkNextPage() {
        LinearLayoutManager manager = getLayoutManager();
        // getLayoutManager casts, so a layout manager that is not a LinearLayoutManager throws
        // here; otherwise nothing happens without a pager, while a load is pending or the footer
        // shows, or before an adapter exists.
        if (pager == null || loading || refreshing || manager == null || wrapAdapter == null) return;
        int last = manager.findLastVisibleItemPosition();
        // last counts headers, because the layout manager sees wrapped positions; with 2 headers,
        // 10 items and threshold 1 the count is 12 and paging starts once position 10 is visible.
        // shouldLoad is asked only after both position checks pass.
        if (last != NO_POSITION && last >= wrapAdapter.getItemCount() - 1 - threshold && pager.shouldLoad()) {
            // Set before calling the pager so further scrolls during the load return early.
            loading = true;
            // The adapter can't be changed inside a scroll callback.
            post(new Runnable() {
                @Override
                public void run() {
                    // Skipped when setRefreshing(false) already ran, for example from a
                    // loadNextPage that finished at once, so the footer is not shown after the
                    // load ended.
                    if (loading) setRefreshing(true);
                }
            });
            pager.loadNextPage();
        }
    }

    public Pager getPager() {
        return pager;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * The layout of the footer row shown while the next page loads.
     */
    public void setProgressView(@LayoutRes int layout) {
        progressView = layout;
        footer = null;
    }

    public void setRefreshing(boolean refreshing) {
        // Ending a refresh clears loading even when the footer never showed, and that is what lets
        // checkNextPage ask the pager again.
        if (!refreshing) loading = false;
        if (this.refreshing == refreshing) return;
        this.refreshing = refreshing;
        // Without a footer layout there is no footer row, so only the flag changes.
        if (wrapAdapter != null && progressView != 0) {
            // After the flag flips the count includes the footer, so it sits at count - 1; when
            // turning off the count no longer includes it, so its old position equals the new
            // count.
            if (refreshing) wrapAdapter.notifyItemInserted(wrapAdapter.getItemCount() - 1);
            else wrapAdapter.notifyItemRemoved(wrapAdapter.getItemCount());
        }
    }

    private boolean hasFooter() {
        return refreshing && progressView != 0;
    }

    public boolean isRefreshingView(int position) {
        // The footer, when present, is always the last wrapped position.
        return hasFooter() && wrapAdapter != null && position == wrapAdapter.getItemCount() - 1;
    }

    public boolean isHeaderView(int position) {
        // Positions below the header count are headers, whether or not an adapter is set.
        return position >= 0 && position < headers.size();
    }

    /**
     * The first header, or null when there is none.
     */
    @Nullable
    public View getHeaderView() {
        return headers.isEmpty() ? null : headers.get(0);
    }

    public List<View> getHeadersView() {
        // A copy, so changing the returned list leaves the headers alone.
        return new ArrayList<>(headers);
    }

    public void addHeaderView(@Nullable View view) {
        // Null and a view already added are ignored.
        if (view == null || headers.contains(view)) return;
        headers.add(view);
        headerTypes.add(HEADER_TYPE_BASE + nextHeaderType++);
        // The new header is the last header, just before the first item.
        if (wrapAdapter != null) wrapAdapter.notifyItemInserted(headers.size() - 1);
    }

    /**
     * Removes the first header.
     */
    public void removeHeaderView() {
        if (!headers.isEmpty()) removeHeaderView(headers.get(0));
    }

    public void removeHeaderView(View view) {
        int index = headers.indexOf(view);
        if (index < 0) return;
        headers.remove(index);
        // Types move with their views, so the remaining headers keep the types their holders were
        // made with.
        headerTypes.remove(index);
        if (wrapAdapter != null) wrapAdapter.notifyItemRemoved(index);
    }

    public void removeAllHeadersView() {
        int count = headers.size();
        headers.clear();
        headerTypes.clear();
        // Announced only if there were headers to remove.
        if (wrapAdapter != null && count > 0) wrapAdapter.notifyItemRangeRemoved(0, count);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Unregisters the old wrapper from its inner adapter so its changes stop reaching this
        // view.
        if (wrapAdapter != null) wrapAdapter.release();
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Nullable
    @Override
    public LinearLayoutManager getLayoutManager() {
        return (LinearLayoutManager) super.getLayoutManager();
    }

    private boolean isExtraView(View view) {
        // Headers plus the footer once inflated; ItemClickSupport leaves these rows without
        // listeners.
        return headers.contains(view) || (footer != null && view == footer);
    }

    /**
     * Marks header and footer rows, which the wrapper skips when binding and when passing holder
     * callbacks to the inner adapter.
     */
    private static class ExtraHolder extends ViewHolder {
        ExtraHolder(View view) {
            super(view);
        }
    }

    /**
     * Headers, then the wrapped adapter's items, then the footer while refreshing.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter inner;
        // Forwards inner changes shifted by the current header count; inner position 0 is wrapped
        // position headers.size().
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyItemRangeChanged(positionStart + headers.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headers.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Each moved row is sent as its own move, shifted by the header count.
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + headers.size() + i, toPosition + headers.size() + i);
                }
            }
        };

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            // Stays registered until release, which setAdapter calls before replacing this
            // wrapper.
            inner.registerAdapterDataObserver(observer);
        }

        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            // With 2 headers, 5 items and a shown footer the count is 8.
            return headers.size() + inner.getItemCount() + (hasFooter() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // With 2 headers and 5 items, positions 0 and 1 are headers, 2 to 6 are inner 0 to 4,
            // and 7 is the footer.
            if (position < headers.size()) return headerTypes.get(position);
            int innerPosition = position - headers.size();
            if (innerPosition < inner.getItemCount()) return inner.getItemViewType(innerPosition);
            return FOOTER_TYPE;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == FOOTER_TYPE) {
                if (footer == null) {
                    footer = LayoutInflater.from(parent.getContext()).inflate(progressView, parent, false);
                }
                // The footer and headers are single View instances; detach removes each from any
                // earlier parent so it can be handed to a new holder.
                return new ExtraHolder(detach(footer));
            }
            // Finds which header owns the type; any type not reserved here is created by the inner
            // adapter.
            int headerIndex = headerTypes.indexOf(viewType);
            if (headerIndex >= 0) {
                return new ExtraHolder(detach(headers.get(headerIndex)));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        private View detach(View view) {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            return view;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Headers and the footer carry no data to bind.
            if (holder instanceof ExtraHolder) return;
            // Shifted back by the header count, so wrapped position 2 with 2 headers binds inner
            // item 0.
            inner.onBindViewHolder(holder, position - headers.size());
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (holder instanceof ExtraHolder) return;
            inner.onBindViewHolder(holder, position - headers.size(), payloads);
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            // The inner adapter never sees holders it did not create.
            if (!(holder instanceof ExtraHolder)) inner.onViewRecycled(holder);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            if (!(holder instanceof ExtraHolder)) inner.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (!(holder instanceof ExtraHolder)) inner.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            // Attach and detach pass straight through, since the inner adapter is shown only
            // through this view.
            inner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.onDetachedFromRecyclerView(recyclerView);
        }
    }

    /**
     * Click and long-click listeners for the rows of any RecyclerView; on a WowRecyclerView the
     * header and footer rows are left alone. Positions are the RecyclerView's adapter positions.
     */
    public static class ItemClickSupport {

        public interface OnItemClickListener {
            void onItemClicked(RecyclerView recyclerView, int position, View v);
        }

        public interface OnItemLongClickListener {
            boolean onItemLongClicked(RecyclerView recyclerView, int position, View v);
        }

        private final RecyclerView recyclerView;
        private OnItemClickListener onItemClickListener;
        private OnItemLongClickListener onItemLongClickListener;

        private final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = recyclerView.getChildAdapterPosition(v);
                // NO_POSITION, as for a row being removed, is dropped.
                if (onItemClickListener != null && position != NO_POSITION) {
                    onItemClickListener.onItemClicked(recyclerView, position, v);
                }
            }
        };

        private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = recyclerView.getChildAdapterPosition(v);
                // Returns false, leaving the long click unconsumed, when there is no listener or
                // no position.
                return onItemLongClickListener != null && position != NO_POSITION
                        && onItemLongClickListener.onItemLongClicked(recyclerView, position, v);
            }
        };

        private ItemClickSupport(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            // The tag lets addTo find this instance again, so repeated addTo calls reuse one
            // support per RecyclerView.
            recyclerView.setTag(R.id.item_click_support, this);
            recyclerView.addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    // Each child attaching later gets the listeners that are set at that moment;
                    // detaching needs no cleanup.
                    attach(view);
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                }
            });
        }

        private void attach(View view) {
            // Header and footer rows of a WowRecyclerView get no listeners.
            if (recyclerView instanceof WowRecyclerView && ((WowRecyclerView) recyclerView).isExtraView(view)) return;
            // A listener is installed only when its callback is set; after the callback is
            // cleared, views that already had it do nothing on click.
            if (onItemClickListener != null) view.setOnClickListener(clickListener);
            if (onItemLongClickListener != null) view.setOnLongClickListener(longClickListener);
        }

        private void attachToChildren() {
            // Rows already on screen would otherwise miss a listener set after they attached.
            for (int i = 0; i < recyclerView.getChildCount(); i++) attach(recyclerView.getChildAt(i));
        }

        /**
         * Returns the support already attached to this RecyclerView, or attaches a new one.
         */
        public static ItemClickSupport addTo(RecyclerView view) {
            Object support = view.getTag(R.id.item_click_support);
            return support instanceof ItemClickSupport ? (ItemClickSupport) support : new ItemClickSupport(view);
        }

        public OnItemClickListener getOnItemClickListener() {
            return onItemClickListener;
        }

        public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
            onItemClickListener = listener;
            attachToChildren();
            return this;
        }

        public OnItemLongClickListener getOnItemLongClickListener() {
            return onItemLongClickListener;
        }

        public ItemClickSupport setOnItemLongClickListener(OnItemLongClickListener listener) {
            onItemLongClickListener = listener;
            attachToChildren();
            return this;
        }
    }
}
