/*
 * One static method that throws IllegalStateException on every call, whatever view is passed.
 */
package android.support.v4.media.session;

import android.view.View;

public abstract class b_2 {

    /** Its callers expect it never to return normally. */
    public static void a(View view) {
        throw new IllegalStateException("b_2.a does not return");
    }
}
