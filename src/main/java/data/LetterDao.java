package data;

import com.solrivo.learnabc.room.Letter;

import java.util.List;

public interface LetterDao {
    /**
     * Opens the database, so that a first open creates it and AppDatabase's callback seeds it.
     */
    void populate();

    void insertAll(Letter... letters);

    /**
     * Returns the first matching row, or null when none match.
     */
    Letter findByLetterIdAndType(int letterId, LessonType type);

    void update(Letter letter);

    /**
     * All letters of one lesson type, ordered by letter id.
     */
    List<Letter> getLettersByType(LessonType type);
}
