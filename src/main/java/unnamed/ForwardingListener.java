/*
 * Passes start, view-update and stop callbacks on to a replaceable delegate listener, dropping
 * them while no delegate is set. setDelegate and the callbacks lock the instance, so a swap
 * through setDelegate waits for any running callback.
 */
package unnamed;

import android.view.View;

import javax.annotation.concurrent.GuardedBy;

public final class ForwardingListener implements ViewListener {

    @GuardedBy("this")
    public ViewListener delegate;

    @Override
    public final synchronized void onStart() {
        if (delegate != null) {
            delegate.onStart();
        }
    }

    @Override
    public final synchronized void onViewUpdated(final View view) {
        if (delegate != null) {
            delegate.onViewUpdated(view);
        }
    }

    /**
     * Passing null detaches the delegate, and later callbacks are ignored.
     */
    public final synchronized void setDelegate(ViewListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final synchronized void onStop() {
        if (delegate != null) {
            delegate.onStop();
        }
    }
}
