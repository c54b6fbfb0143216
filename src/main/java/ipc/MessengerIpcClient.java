/*
 * Gives the process one shared client that wraps each outgoing message (a what code plus a Bundle)
 * in a numbered request and places it in a request queue, returning that request's task. Two-way
 * requests give a Bundle task and one-way requests a Void task. Numbering and queue replacement
 * both run under the instance lock.
 */
package ipc;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class MessengerIpcClient {

    private static MessengerIpcClient instance;
    private final Context   context;
    private final ScheduledExecutorService executor;
    private RequestQueue    queue = new RequestQueue(this, null);
    private int             nextId = 1;

    static Context getContext(MessengerIpcClient client) {
        return client.context;
    }

    static ScheduledExecutorService getExecutor(MessengerIpcClient client) {
        return client.executor;
    }

    MessengerIpcClient(Context context, ScheduledExecutorService executorService) {
        this.executor = executorService;
        // Keeping the application context means the long-lived singleton does not hold on to the
        // caller's activity or service.
        this.context = context.getApplicationContext();
    }

    public final tasks.Task<Bundle> sendWithReply(int what, Bundle bundle)
    {
        return send(new TwoWayRequest(nextRequestId(), what, bundle));
    }

    public final tasks.Task<Void> sendNoReply(int what, Bundle bundle)
    {
        return send(new OneWayRequest(nextRequestId(), what, bundle));
    }

    private final synchronized <T> tasks.Task<T> send(IpcRequest<T> r) {
        if (Log.isLoggable("MessengerIpcClient", Log.DEBUG))
        {
            // The extra 9 is the length of "Queueing ".
            StringBuilder sb = new StringBuilder(String.valueOf(r).length() + 9);
            sb.append("Queueing ");
            sb.append(r);
            Log.d("MessengerIpcClient", sb.toString());
        }

        // The current queue refuses new requests once it is closed; start a fresh one
        if (!this.queue.enqueue(r)) {
            this.queue = new RequestQueue(this, null);
            this.queue.enqueue(r);
        }

        return r.taskSource.getTask();
    }

    private final synchronized int nextRequestId()
    {
        // Returns the old value before incrementing, so the first request gets id 1 and the second
        // gets 2.
        int i = nextId;
        nextId += 1;
        return i;
    }

    public static synchronized MessengerIpcClient getInstance(Context context) {

        if (instance == null) {
            // Runs only on the first call; later calls return the existing instance and ignore
            // their context argument.
            internal.ModuleInitializer.initialize();
            // A pool of one gives a single worker thread, and the unconfigurable wrapper stops
            // holders from reconfiguring it.
            instance = new MessengerIpcClient(context, Executors.unconfigurableScheduledExecutorService(
                            Executors.newScheduledThreadPool(1, new concurrent.NamedThreadFactory("MessengerIpcClient"))));
        }
        return instance;
    }

}
