package app.work;

/**
 * The work a WorkEnqueuer schedules. Nothing schedules work yet, so it holds nothing.
 */
public final class WorkSpec {
}
