/*
 * A CompletableFuture subtype with nothing added, used as the task type.
 */
package tasks;

import java.util.concurrent.CompletableFuture;

public class Task<T> extends CompletableFuture<T> {
}
