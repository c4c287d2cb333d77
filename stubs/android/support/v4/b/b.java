// Stand-in for the shrunk support library's context helper: hands on to android.content.Context.
package android.support.v4.b;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Process;

public class b {
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static Drawable a(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
