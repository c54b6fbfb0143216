/*
 * Queues requests by id, binds to the messenger service when the first request arrives, and sends
 * each request once a Messenger exists. Replies return to this handler on the main looper and are
 * matched by arg1 to the pending request, which then completes its task. A disconnect or a failed
 * send closes the queue for good. Every pending task fails with that exception, the map is
 * cleared, the service is unbound, and later enqueue calls return false.
 */
package ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.LinkedHashMap;
import java.util.Map;

final class RequestQueue extends Handler implements ServiceConnection {

    private final MessengerIpcClient client;
    /**
     * Insertion order means that requests queued before the bind are sent in the order they were
     * enqueued once the connection is made.
     */
    private final Map<Integer, IpcRequest<?>> requests = new LinkedHashMap<>();
    private Messenger service;
    private boolean closed;

    RequestQueue(MessengerIpcClient client, Messenger service) {
        super(Looper.getMainLooper());
        this.client = client;
        this.service = service;
    }

    synchronized boolean enqueue(IpcRequest<?> request) {
        if (closed) {
            return false;
        }
        requests.put(request.id, request);
        if (service != null) {
            send(request);
        } else if (requests.size() == 1) {
            Context context = MessengerIpcClient.getContext(client);
            context.bindService(new Intent("ipc.MESSENGER_IPC").setPackage(context.getPackageName()),
                    this, Context.BIND_AUTO_CREATE);
        }
        return true;
    }

    @Override
    public synchronized void onServiceConnected(ComponentName name, IBinder binder) {
        service = new Messenger(binder);
        for (IpcRequest<?> request : requests.values()) {
            send(request);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        close(new RemoteException("service disconnected"));
    }

    private void send(IpcRequest<?> request) {
        MessengerIpcClient.getExecutor(client).execute(() -> {
            Message message = Message.obtain(null, request.what, request.id, 0);
            message.setData(request.data);
            // Replies are sent to this handler, so they arrive on the main looper.
            message.replyTo = new Messenger(this);
            try {
                service.send(message);
            } catch (RemoteException e) {
                close(e);
            }
        });
    }

    @Override
    public synchronized void handleMessage(Message message) {
        // Looks up the request by arg1, which send set to the request id; a reply with no matching
        // pending request is dropped.
        IpcRequest<?> request = requests.remove(message.arg1);
        if (request != null) {
            request.handleResponse(message.getData());
        }
    }

    // Once only: unbindService may call onServiceDisconnected again.
    private synchronized void close(Exception exception) {
        if (!closed) {
            closed = true;
            for (IpcRequest<?> request : requests.values()) {
                request.taskSource.getTask().completeExceptionally(exception);
            }
            requests.clear();
            MessengerIpcClient.getContext(client).unbindService(this);
        }
    }
}
