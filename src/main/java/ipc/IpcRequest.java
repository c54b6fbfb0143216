/*
 * Holds one outgoing message's id, code and payload together with a task that subclasses complete
 * when the reply arrives.
 */
package ipc;

import android.os.Bundle;

import tasks.TaskCompletionSource;

abstract class IpcRequest<T> {

    final int id;
    final int what;
    final Bundle data;
    final TaskCompletionSource<T> taskSource = new TaskCompletionSource<>();

    IpcRequest(int id, int what, Bundle data) {
        this.id = id;
        this.what = what;
        this.data = data;
    }

    abstract void handleResponse(Bundle response);
}
