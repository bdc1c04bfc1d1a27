// Replacement for chanven CommonPullToRefresh (com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter):
// a GridView with full-width header rows above and footer rows below the items. The item click
// listener receives the position in the set adapter (header and footer cells are not clickable).
package com.chanven.lib.cptr.loadmore;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class GridViewWithHeaderAndFooter extends GridView {

    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private ListAdapter originalAdapter;
    private HeaderFooterAdapter wrapper;
    // no initializer: GridView's constructor sets it (android:numColumns) before field initializers run
    private int requestedColumns;
    private int usedColumns;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addHeaderView(View view) {
        if (!headers.contains(view)) {
            headers.add(view);
            if (wrapper != null) wrapper.notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        if (!footers.contains(view)) {
            footers.add(view);
            if (wrapper != null) wrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (wrapper != null && originalAdapter != null) {
            originalAdapter.unregisterDataSetObserver(wrapper.observer);
        }
        originalAdapter = adapter;
        wrapper = adapter == null ? null : new HeaderFooterAdapter();
        if (adapter != null) {
            adapter.registerDataSetObserver(wrapper.observer);
        }
        super.setAdapter(wrapper);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int item = position - headerCells();
                if (originalAdapter != null && item >= 0 && item < originalAdapter.getCount()) {
                    listener.onItemClick(parent, view, item, id);
                }
            }
        });
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        requestedColumns = numColumns;
        if (wrapper != null) wrapper.notifyDataSetChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // with auto-fit the column count is only known after measuring
        if (wrapper != null && columns() != usedColumns) {
            wrapper.notifyDataSetChanged();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private int columns() {
        int n = requestedColumns > 0 ? requestedColumns : getNumColumns();
        return n > 0 ? n : 1;
    }

    private int headerCells() {
        return headers.size() * columns();
    }

    /** Holds one header/footer view and measures it to the whole width of the grid. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            if (width <= 0) width = MeasureSpec.getSize(widthMeasureSpec);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** Empty cell next to a header/footer, as tall as that header/footer. */
    private static class PlaceholderView extends View {
        View owner;

        PlaceholderView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int h = owner == null || owner.getVisibility() == GONE ? 0 : owner.getMeasuredHeight();
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h);
        }
    }

    private class HeaderFooterAdapter extends BaseAdapter {
        private static final int TYPE_FULL = 0;
        private static final int TYPE_PLACEHOLDER = 1;

        final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        private int itemCells() {
            int n = originalAdapter.getCount();
            int c = columns();
            return footers.isEmpty() ? n : (n + c - 1) / c * c;
        }

        @Override
        public int getCount() {
            usedColumns = columns();
            return headerCells() + itemCells() + footers.size() * columns();
        }

        /** The header/footer view at this cell row, or null for an item cell. */
        private View fixedViewAt(int position) {
            int c = columns();
            if (position < headerCells()) return headers.get(position / c);
            int rest = position - headerCells() - itemCells();
            if (rest >= 0) return footers.get(rest / c);
            return null;
        }

        @Override
        public Object getItem(int position) {
            int item = position - headerCells();
            if (item >= 0 && item < originalAdapter.getCount()) return originalAdapter.getItem(item);
            return null;
        }

        @Override
        public long getItemId(int position) {
            int item = position - headerCells();
            if (item >= 0 && item < originalAdapter.getCount()) return originalAdapter.getItemId(item);
            return -1;
        }

        /**
         * Header and footer cells are never enabled, so they can never be clicked. The library's
         * wrapper enables the first cell of a header or footer row when that view was added as
         * selectable, which is the default for addHeaderView(View) and addFooterView(View).
         */
        @Override
        public boolean isEnabled(int position) {
            int item = position - headerCells();
            return item >= 0 && item < originalAdapter.getCount() && originalAdapter.isEnabled(item);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            return originalAdapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int item = position - headerCells();
            if (item >= 0 && item < originalAdapter.getCount()) {
                int type = originalAdapter.getItemViewType(item);
                return type < 0 ? type : type + 2;
            }
            if (fixedViewAt(position) != null && position % columns() == 0) return TYPE_FULL;
            return TYPE_PLACEHOLDER;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int item = position - headerCells();
            if (item >= 0 && item < originalAdapter.getCount()) {
                return originalAdapter.getView(item, convertView, parent);
            }
            View fixed = fixedViewAt(position);
            if (fixed != null && position % columns() == 0) {
                FullWidthLayout holder = new FullWidthLayout(parent.getContext());
                if (fixed.getParent() instanceof ViewGroup) {
                    ((ViewGroup) fixed.getParent()).removeView(fixed);
                }
                holder.addView(fixed);
                return holder;
            }
            PlaceholderView placeholder = convertView instanceof PlaceholderView
                    ? (PlaceholderView) convertView : new PlaceholderView(parent.getContext());
            placeholder.owner = fixed;
            return placeholder;
        }
    }
}
