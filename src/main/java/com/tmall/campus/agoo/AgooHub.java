/*
 * Singleton hub that fans out Agoo registration-state changes and push messages to registered
 * listeners, doing all of its work on a dedicated HandlerThread named "AgooHub". The public
 * add/remove methods and the package-private dispatch methods only post a Message. handleMessage
 * then runs on that thread, so the listener lists are read and changed by one thread only, and
 * callbacks reach listeners there. Because registration is queued too, a listener added before a
 * later dispatch from the same thread receives that dispatch.
 */
package com.tmall.campus.agoo;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Agoo hub
 */
public class AgooHub implements Handler.Callback{

    /**
     * Created eagerly when the class loads, which also starts the background thread.
     */
    private static final AgooHub instance = new AgooHub();

    /**
     * Private message codes used only by handleMessage; they are separate from the public STATE_*
     * values passed to dispatchStateChanged.
     */
    private static final int M_DISPATCH_STATE_REGISTERED = 0;
    private static final int M_DISPATCH_STATE_UNREGISTERED = 1;
    private static final int M_DISPATCH_MESSAGE = 2;
    private static final int M_ADD_STATE_LISTENER = 3;
    private static final int M_REMOVE_STATE_LISTENER = 4;
    private static final int M_ADD_MESSAGE_LISTENER = 5;
    private static final int M_REMOVE_MESSAGE_LISTENER = 6;

    /**
     * Both lists are created lazily on the first add and touched only on the handler thread, so
     * they need no locking.
     */
    private List<IAgooStateListener> stateListeners;
    private List<IAgooMessageListener> agooMessageListeners;
    private Handler handler;

    public static AgooHub getInstance() {
        return instance;
    }

    private AgooHub() {
        init();
    }

    private void init() {
        // No code here quits this thread, so its looper keeps serving the singleton's messages.
        HandlerThread thread = new HandlerThread("AgooHub");
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }

    /**
     * add message listener
     * @param l
     *            agoo message listener
     */
    public void addMessageListener(IAgooMessageListener l) {
        // Null listeners are dropped before queueing, so the handle* methods never receive null.
        if (l != null) {
            handler.obtainMessage(M_ADD_MESSAGE_LISTENER, l).sendToTarget();
        }
    }

    /**
     * remove an agoo message listener
     * @param l
     *            agoo message listener
     */
    public void removeMessageListener(IAgooMessageListener l) {
        if (l != null) {
            handler.obtainMessage(M_REMOVE_MESSAGE_LISTENER, l).sendToTarget();
        }
    }

    /**
     * add state listener
     * @param l
     *            agoo state listener
     */
    public void addStateListener(IAgooStateListener l) {
        if (l != null) {
            handler.obtainMessage(M_ADD_STATE_LISTENER, l).sendToTarget();
        }

    }

    /**
     * remove an agoo state listener
     * @param l
     *            agoo state listener
     */
    public void removeStateListener(IAgooStateListener l) {
        if (l != null) {
            handler.obtainMessage(M_REMOVE_STATE_LISTENER, l).sendToTarget();
        }
    }

    void dispatchMessage(String type, String message) {
        if (type != null && message != null) {
            // Both strings travel as a two-element array; if either is null, the dispatch is
            // dropped.
            handler.obtainMessage(M_DISPATCH_MESSAGE, new String[] { type, message }).sendToTarget();
        }
    }

    void dispatchStateChanged(int state) {
        // Only STATE_REGISTERED maps to the registered dispatch; any other value, such as 0 or 5,
        // is dispatched as unregistered.
        handler.obtainMessage(state == STATE_REGISTERED ? M_DISPATCH_STATE_REGISTERED : M_DISPATCH_STATE_UNREGISTERED).sendToTarget();
    }


    public static final int STATE_REGISTERED = 1;

    public static final int STATE_UNREGISTERED = 0;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            case M_DISPATCH_STATE_REGISTERED:
                handleDispatchRegistered((String) msg.obj);
                break;

            case M_DISPATCH_STATE_UNREGISTERED:
                handleDispatchUnRegistered((String) msg.obj);
                break;

            case M_DISPATCH_MESSAGE:
                handleDispatchMessage((String[]) msg.obj);
                break;

            case M_ADD_STATE_LISTENER:
                handleAddStateListener((IAgooStateListener) msg.obj);
                break;

            case M_REMOVE_STATE_LISTENER:
                handleRemoveStateListener((IAgooStateListener) msg.obj);
                break;

            case M_ADD_MESSAGE_LISTENER:
                handleAddMessageListener((IAgooMessageListener) msg.obj);
                break;

            case M_REMOVE_MESSAGE_LISTENER:
                handleRemoveMessageListener((IAgooMessageListener) msg.obj);
                break;

            default:
                break;
        }
        // Returning true marks every message as consumed, including unknown codes.
        return true;
    }

    private void handleAddStateListener(IAgooStateListener l) {
        if (stateListeners == null) {
            stateListeners = new ArrayList<IAgooStateListener>(3);
        }

        // The contains check keeps a listener from being added twice, so it receives each dispatch
        // once.
        if (!stateListeners.contains(l)) {
            stateListeners.add(l);
        }
    }

    private void handleRemoveStateListener(IAgooStateListener l) {
        if (stateListeners != null) {
            stateListeners.remove(l);
        }
    }

    private void handleAddMessageListener(IAgooMessageListener l) {
        if (agooMessageListeners == null) {
            agooMessageListeners = new ArrayList<IAgooMessageListener>(3);
        }

        if (!agooMessageListeners.contains(l)) {
            agooMessageListeners.add(l);
        }
    }

    private void handleRemoveMessageListener(IAgooMessageListener l) {
        if (agooMessageListeners != null) {
            agooMessageListeners.remove(l);
        }
    }

    private void handleDispatchRegistered(String deviceId) {
        if (stateListeners != null) {
            for (IAgooStateListener l : stateListeners) {
                l.onRegistered(deviceId);
            }
        }
    }

    private void handleDispatchUnRegistered(String reason) {
        if (stateListeners != null) {
            for (IAgooStateListener l : stateListeners) {
                l.onUnRegistered(reason);
            }
        }
    }

    private void handleDispatchMessage(String[] data) {
        // The length check matches the array built in dispatchMessage; listeners are called in the
        // order they were added.
        if (data != null && data.length == 2 && agooMessageListeners != null) {
            for (IAgooMessageListener l : agooMessageListeners) {
                l.onMessage(data[0], data[1]);
            }
        }
    }
}
