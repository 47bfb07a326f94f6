package lesson;

/**
 * The reward dialog's two actions, answered by the lesson that opened it.
 */
public interface LessonCallbacks {
    void nextLesson();

    void replayLesson();
}
