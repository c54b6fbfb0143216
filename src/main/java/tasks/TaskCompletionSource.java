/*
 * Owns one Task created up front and always hands out that same instance.
 */
package tasks;

public class TaskCompletionSource<T> {

    private final Task<T> task = new Task<>();

    public Task<T> getTask() {
        return task;
    }
}
