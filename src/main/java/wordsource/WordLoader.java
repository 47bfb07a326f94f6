package wordsource;

import android.content.Context;

import com.solrivo.learnabc.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WordLoader {

    /**
     * The three choices of a round: the given word and two other words from listening_words, in
     * random order.
     */
    public static List<String> loadWords(Context context, String word) {
        final List<String> others = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.listening_words)));
        others.remove(word);
        Collections.shuffle(others);
        final List<String> words = new ArrayList<>(others.subList(0, 2));
        words.add(word);
        Collections.shuffle(words);
        return words;
    }
}
