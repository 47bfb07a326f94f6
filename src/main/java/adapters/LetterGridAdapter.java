/*
 * Binds each Letter to an item_letter cell in a grid. The cell's image is a drawable looked up by
 * a name built from the letter id. When usesProgress is set, the cell also shows a lock for locked
 * letters and three stars, filled up to the letter's star count. Cells may be reused through
 * convertView, so every visibility and image is set again on each bind.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solrivo.learnabc.R;
import com.solrivo.learnabc.room.Letter;

import java.util.List;
import java.util.Locale;
import java.util.function.IntConsumer;

/**
 * Cells of the letter picker: the letter, and with progress its stars and its lock. A tap hands
 * the position to the listener, locked or not.
 */
public class LetterGridAdapter extends BaseAdapter {

    /**
     * Star views in display order; the view at index i is filled when i is below the letter's star
     * count.
     */
    private static final int[] STAR_IDS = {R.id.star_1, R.id.star_2, R.id.star_3};

    private final Context context;
    private final List<Letter> letters;
    private final IntConsumer onLetterClick;
    /**
     * When false, the lock and all stars are hidden, whatever the letter's state.
     */
    private final boolean usesProgress;

    public LetterGridAdapter(Context context, List<Letter> letters, IntConsumer onLetterClick, boolean usesProgress) {
        this.context = context;
        this.letters = letters;
        this.onLetterClick = onLetterClick;
        this.usesProgress = usesProgress;
    }

    @Override
    public int getCount() {
        return letters.size();
    }

    @Override
    public Object getItem(int position) {
        return letters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_letter, parent, false);
        final Letter letter = letters.get(position);

        // Letter id 3 gives mask_03 and 12 gives mask_12. Locale.ENGLISH keeps the digits ASCII
        // under any device locale. getIdentifier returns 0 when no drawable has that name.
        final String maskName = String.format(Locale.ENGLISH, "mask_%02d", letter.getLetterId());
        ((ImageView) view.findViewById(R.id.letter)).setImageResource(
                context.getResources().getIdentifier(maskName, "drawable", context.getPackageName()));

        view.findViewById(R.id.lock).setVisibility(usesProgress && letter.isLocked() ? View.VISIBLE : View.GONE);
        for (int i = 0; i < STAR_IDS.length; i++) {
            final ImageView star = view.findViewById(STAR_IDS[i]);
            star.setVisibility(usesProgress ? View.VISIBLE : View.GONE);
            // With 2 stars, stars 0 and 1 get star and star 2 gets star_empty; the images are set
            // even while hidden.
            star.setImageResource(i < letter.getStars() ? R.drawable.star : R.drawable.star_empty);
        }

        // Set on every bind so a recycled view reports its current position, not the one it was
        // first bound at.
        view.setOnClickListener(v -> onLetterClick.accept(position));
        return view;
    }
}
