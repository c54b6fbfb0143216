/*
 * Request whose task completes with the reply's Bundle as its value, passed through unchanged.
 */
package ipc;

import android.os.Bundle;

final class TwoWayRequest extends IpcRequest<Bundle> {

    TwoWayRequest(int id, int what, Bundle data) {
        super(id, what, data);
    }

    @Override
    void handleResponse(Bundle response) {
        taskSource.getTask().complete(response);
    }
}
