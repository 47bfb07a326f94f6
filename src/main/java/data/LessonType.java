package data;

/**
 * The lesson a letter's progress belongs to. Stored by ordinal, so reordering the constants
 * changes the meaning of saved rows.
 */
public enum LessonType {
    PAINT,
    LEARN,
    TRACING,
    CHOOSE,
    PRONOUNCE
}
