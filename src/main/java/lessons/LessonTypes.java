package lessons;

import data.LessonType;

public class LessonTypes {

    /**
     * The lesson of the letter categories: index 0 to 3 for categories 1 to 4.
     */
    public static LessonType fromIndex(int index) {
        return LessonType.values()[index];
    }
}
