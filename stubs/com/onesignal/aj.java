package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the push service: no server is reached. Starting it keeps the opened-notification
 * handler it was given, through which an opened notification is delivered.
 */
public class aj {
    private static k openedHandler;

    public interface k {
        void a(aa result);
    }

    public static Builder b(Context context) {
        return new Builder();
    }

    /** Delivers an opened notification to the kept handler, as the service does on a tap. */
    public static void notificationOpened(aa result) {
        if (openedHandler != null) {
            openedHandler.a(result);
        }
    }

    public static class Builder {
        private k handler;

        public Builder a(k handler) {
            this.handler = handler;
            return this;
        }

        /** Starts the service. */
        public void a() {
            openedHandler = handler;
        }
    }
}
