package com.onesignal;

/** Stand-in for the push service's opened-notification result: its notification id and its link. */
public class aa {
    /** The id of the notification on the device. */
    public int c;
    public Payload d;

    public aa(int notificationId, String launchUrl) {
        c = notificationId;
        d = new Payload();
        d.k = launchUrl;
    }

    public static class Payload {
        /** The link the notification opens. */
        public String k;
    }
}
