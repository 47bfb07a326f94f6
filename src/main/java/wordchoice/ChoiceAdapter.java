/*
 * Lists a round's words as item_word buttons in a RecyclerView. Each bind sets the text and a
 * fresh click listener that reports the word, its bind-time position and the pressed button.
 */
package wordchoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.solrivo.learnabc.R;

import java.util.List;

/**
 * One button per word. A tap hands the word, its position and its button to the listener.
 */
public class ChoiceAdapter extends RecyclerView.Adapter<ChoiceAdapter.ViewHolder> {

    private final Context context;
    private final List<String> words;
    private final OnChoiceClickListener listener;

    public ChoiceAdapter(Context context, List<String> words, OnChoiceClickListener listener) {
        this.context = context;
        this.words = words;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's root must be a Button; any other root throws ClassCastException here.
        return new ViewHolder((Button) LayoutInflater.from(context).inflate(R.layout.item_word, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String word = words.get(position);
        holder.button.setText(word);
        // The holder's button is passed so the listener can act on that view; the position is
        // boxed to Integer by the listener's signature.
        holder.button.setOnClickListener(v -> listener.onChoiceClicked(word, position, holder.button));
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    public interface OnChoiceClickListener {
        void onChoiceClicked(String text, Integer position, Button button);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final Button button;

        ViewHolder(Button button) {
            super(button);
            this.button = button;
        }
    }
}
