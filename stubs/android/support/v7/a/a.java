// Stand-in for the shrunk support library's action bar: hands on to android.app.ActionBar.
package android.support.v7.a;

import android.app.ActionBar;

public class a {
    private final ActionBar actionBar;

    a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void a(float elevation) {
        actionBar.setElevation(elevation);
    }

    public void b(int options) {
        actionBar.setDisplayOptions(options);
    }

    public void a(int resId) {
        actionBar.setCustomView(resId);
    }
}
