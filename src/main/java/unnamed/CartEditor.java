/*
 * Debounces cart edits. Each call schedules a send one second later on a dedicated background
 * looper, and a new edit for the same cart id within that second cancels the earlier one. As a
 * result only the last edit in a burst reaches CartOrderApi.editCart. The schedule method and the
 * task's run share the CartEditor monitor, which keeps pendingUpdates and each task's cancel flag
 * consistent.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

import com.mirolia.model.Cart;

import java.util.Hashtable;

public class CartEditor {

    /**
     * The listener is read when a task fires, not when it is scheduled, so a listener set later
     * still receives edits that were already pending.
     */
    private CartOrderApi.EditCartCallback listener;
    private HandlerThread thread;
    private Handler handler;
    /**
     * Maps each cart id to the one task still waiting to send for it.
     */
    private Hashtable<Integer, PendingCartUpdate> pendingUpdates;

    public static CartEditor getInstance() {
        if (instance == null) {
            instance = new CartEditor();
        }
        return instance;
    }

    private CartEditor() {
        thread = new HandlerThread("cart_edit");
        thread.start();
        // Tasks posted here run on the "cart_edit" thread, not on the caller's thread.
        handler = new Handler(thread.getLooper());
        pendingUpdates = new Hashtable<>();
    }

    private static CartEditor instance;

    public void setListener(CartOrderApi.EditCartCallback listener) {
        this.listener = listener;
    }

    public synchronized void scheduleCartUpdate(Cart cart, int action, int position) {
        PendingCartUpdate task = new PendingCartUpdate(cart, action, position);
        if (pendingUpdates.containsKey(cart.cartId)) {
            // The old task is marked dead rather than removed from the handler queue: it still
            // runs but sends nothing. For example, three taps on one cart 300 ms apart send once,
            // about one second after the third tap.
            pendingUpdates.get(cart.cartId).cancel();
            pendingUpdates.remove(cart.cartId);
        }
        pendingUpdates.put(cart.cartId, task);
        handler.postDelayed(task, 1000);
    }

    class PendingCartUpdate implements Runnable {
        private boolean enabled = true;
        private Cart cart;
        private int action;
        private int position;

        public PendingCartUpdate(Cart cart, int action, int position) {
            this.cart = cart;
            this.action = action;
            this.position = position;
        }

        public void cancel() {
            this.enabled = false;
        }

        @Override
        public void run() {
            boolean send;
            // The flag check and the removal happen under the same lock as scheduleCartUpdate. A
            // task therefore cannot send after it has been replaced, and cannot remove its
            // replacement's map entry.
            synchronized (CartEditor.this) {
                send = enabled;
                if (send) {
                    pendingUpdates.remove(cart.cartId);
                }
            }
            if (send) {
                // The request is made outside the lock, so a slow call does not hold up new
                // schedules.
                CartOrderApi.editCart(position, action, cart.cartId + "", cart.vegId + "", cart.count + "", cart.price + "", listener);
            }
        }

    }

}
