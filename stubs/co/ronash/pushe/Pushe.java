/*
 * Stand-in for the Pushe push service's client, which no registry serves.
 * Its server and message delivery can't be had here: initialize only lets the app start.
 */
package co.ronash.pushe;

import android.content.Context;

public class Pushe {

    public static void initialize(Context context, boolean showDialog) {
    }
}
