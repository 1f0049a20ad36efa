/*
 * Forwards process lifecycle events to MyApplication: ON_STOP calls onAppBackgrounded, ON_START
 * calls onAppForegrounded, and every other event is ignored.
 */
package com.galvolin.humiditymonitor;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MyApplication_LifecycleAdapter implements GeneratedAdapter {

    final MyApplication mReceiver;

    MyApplication_LifecycleAdapter(MyApplication receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods( LifecycleOwner owner, Lifecycle.Event event,
                             boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // MyApplication has no any-event handlers, so these calls do nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            // When a logger is given, the method runs only if the logger approves the call.
            if (!hasLogger || logger.approveCall("onAppBackgrounded", 1)) {
                mReceiver.onAppBackgrounded();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onAppForegrounded", 1)) {
                mReceiver.onAppForegrounded();
            }
        }
    }
}
