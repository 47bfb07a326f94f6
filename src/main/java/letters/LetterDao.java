/*
 * Declares looking up one letter by name and folder, and inserting letters in a batch.
 */
package letters;

public interface LetterDao {
    Letter findByNameAndFolder(String name, String folder);

    void insert(Letter ... letters);
}
