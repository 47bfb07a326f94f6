/*
 * Shows each Category as an item_category card in a RecyclerView. Each bind sets only the card
 * image and a fresh click listener. The holder caches the ImageView, so binding skips the view
 * lookup.
 */
package categorylist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrivo.learnabc.R;

import java.util.List;
import java.util.function.BiConsumer;

import data.Category;

/**
 * Cards of the categories carousel. A tap hands the category and its position to the listener.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    private final Context context;
    /**
     * Held by reference: the item count follows its size, so changes appear only after the adapter
     * is notified.
     */
    private final List<Category> categories;
    private final BiConsumer<Category, Integer> onCategoryClick;

    public CategoryAdapter(Context context, List<Category> categories, BiConsumer<Category, Integer> onCategoryClick) {
        this.context = context;
        this.categories = categories;
        this.onCategoryClick = onCategoryClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Category category = categories.get(position);
        holder.image.setImageResource(category.getImageRes());
        // The position is captured at bind time; if the list changes without a rebind, the
        // callback gets the old index.
        holder.itemView.setOnClickListener(v -> onCategoryClick.accept(category, position));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.category_image);
        }
    }
}
