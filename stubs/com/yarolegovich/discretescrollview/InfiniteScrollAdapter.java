// Stand-in for DiscreteScrollView's endless adapter wrapper: a very long list that repeats the
// wrapped adapter's items, so the carousel scrolls around in both directions.
package com.yarolegovich.discretescrollview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class InfiniteScrollAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
    private final RecyclerView.Adapter<T> inner;

    private InfiniteScrollAdapter(RecyclerView.Adapter<T> inner) {
        this.inner = inner;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public static <T extends RecyclerView.ViewHolder> InfiniteScrollAdapter<T> wrap(RecyclerView.Adapter<T> adapter) {
        return new InfiniteScrollAdapter<>(adapter);
    }

    // the position showing the same item as position, near the middle of the list
    int middlePosition(int position) {
        int count = inner.getItemCount();
        return count == 0 ? 0 : Integer.MAX_VALUE / 2 / count * count + position % count;
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public int getItemViewType(int position) {
        return inner.getItemViewType(position % inner.getItemCount());
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        inner.onBindViewHolder(holder, position % inner.getItemCount());
    }
}
