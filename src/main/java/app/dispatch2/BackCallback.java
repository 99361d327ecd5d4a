/*
 * Forwards a platform back-invoked event to one target chosen by kind: kind 0 invokes a ShareTask
 * and discards its result, and any other kind runs a Runnable.
 */
package app.dispatch2;

import android.window.OnBackInvokedCallback;

public final class BackCallback implements OnBackInvokedCallback {
    public final int kind;
    public final Object target;

    public BackCallback(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void onBackInvoked() {
        switch (this.kind) {
            default:
                ((Runnable)this.target).run();
                break;
            case 0:
                ((ShareTask)this.target).call();
                break;
        }
    }
}
