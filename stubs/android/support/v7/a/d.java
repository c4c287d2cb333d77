// Stand-in for the shrunk support library's activity base: hands on to android.app.Activity.
package android.support.v7.a;

import android.app.Activity;

public class d extends Activity {
    public a g() {
        return new a(getActionBar());
    }
}
