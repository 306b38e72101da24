/*
 * Displays queued SuperToasts one after another by adding their views to a window manager and
 * removing them again. Each step is driven by handler messages. enqueue adds a toast and tries to
 * show the head of the queue. Showing schedules a hide after the toast's duration plus 500 ms, and
 * hiding drops the head and schedules a show of the next toast 500 ms later. Because the handler
 * uses the no-argument constructor, it runs on the Looper of the thread that first calls
 * getInstance.
 */
package com.milanix.itime.view.toast;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 
 *         It use handler message to queue the pending SuperToasts, for display
 *         them at interval time.
 * 
 */
public class ToastManager extends Handler {

    @SuppressWarnings("unused")
    private static final String TAG = "ManagerSuperToast";

    private static ToastManager instance;
    /**
     * The head of the queue is the toast being shown or about to be shown; it stays queued while
     * visible and is polled only when hidden.
     */
    private final Queue<SuperToast> pending = new LinkedBlockingQueue<SuperToast>();

    private static final class MessageCodes {
        /**
         * Three distinct message codes; cancelAll removes exactly these three.
         */
        private static final int SHOW_TOAST = 0x415354;
        private static final int SHOW_NEXT = 0x445354;
        private static final int HIDE_TOAST = 0x525354;

    }

    private ToastManager() {
    }

    /**
     * Lazy singleton; synchronized so that concurrent first calls still create only one instance.
     */
    protected static synchronized ToastManager getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new ToastManager();
            return instance;
        }
    }

    protected void enqueue(final SuperToast toast) {
        pending.add(toast);
        showNext();
    }

    /**
     * Looks only at the head of the queue, so later toasts wait until the head has been hidden and
     * polled.
     */
    private void showNext() {
        SuperToast toast;
        if (!pending.isEmpty()) {
            toast = pending.peek();
            if (!toast.isShowing()) {
                final Message msg = obtainMessage(MessageCodes.SHOW_TOAST);
                msg.obj = toast;
                sendMessage(msg);
            } else {
                // If the toast is showing but we call show next, let's ensure
                // to call it again after it's duration.
                sendDelayed(toast, MessageCodes.SHOW_NEXT, getDelay(toast));
            }
        }
    }

    private void sendDelayed(final SuperToast toast, final int what,
            final long delay) {
        final Message msg = obtainMessage(what);
        msg.obj = toast;
        sendMessageDelayed(msg, delay);
    }

    private long getDelay(final SuperToast toast) {
        return toast.getDuration() + 1000L;
    }

    @Override
    public void handleMessage(final Message msg) {
        final SuperToast toast = (SuperToast) msg.obj;

        switch (msg.what) {
        case MessageCodes.SHOW_TOAST:
            showToast(toast);
            break;
        case MessageCodes.SHOW_NEXT:
            showNext();
            break;
        case MessageCodes.HIDE_TOAST:
            hideToast(toast);
            break;

        default:
            super.handleMessage(msg);
            break;
        }
    }

    /**
     * Example: a 2000 ms toast is added now and gets a hide message 2500 ms later.
     */
    private void showToast(final SuperToast toast) {
        if (!toast.isShowing()) {
            final WindowManager windowsManager = toast.getWindowManager();
            final View view = toast.getView();
            final WindowManager.LayoutParams windowParams = toast.getWindowManagerParams();
            if (windowsManager != null) {
                windowsManager.addView(view, windowParams);
            }
            sendDelayed(toast, MessageCodes.HIDE_TOAST, toast.getDuration()
                    + 500);
        }
    }

    /**
     * Assumes the toast passed in is the queue head, because poll removes the head whichever toast
     * it is.
     */
    protected void hideToast(final SuperToast toast) {
        final WindowManager windowsManager = toast.getWindowManager();
        final View view = toast.getView();

        if (windowsManager != null) {
            pending.poll();
            windowsManager.removeView(view);
            // After the 500 ms gap, the next queued toast, if any, is shown.
            sendDelayed(toast, MessageCodes.SHOW_NEXT, 500L);
        }
    }

    protected void cancelAll() {
        // Removes pending messages first, so no delayed show or hide fires after the views below
        // are removed.
        removeMessages(MessageCodes.SHOW_TOAST);
        removeMessages(MessageCodes.SHOW_NEXT);
        removeMessages(MessageCodes.HIDE_TOAST);

        for (final SuperToast toast : pending) {
            if (toast.isShowing()) {
                toast.getWindowManager().removeView(toast.getView());
            }
        }
        pending.clear();
    }
}
