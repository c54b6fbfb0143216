/*
 * Request that expects no payload back: any response completes its task with null.
 */
package ipc;

import android.os.Bundle;

final class OneWayRequest extends IpcRequest<Void> {

    OneWayRequest(int id, int what, Bundle data) {
        super(id, what, data);
    }

    @Override
    void handleResponse(Bundle response) {
        taskSource.getTask().complete(null);
    }
}
