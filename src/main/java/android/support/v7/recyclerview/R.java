package android.support.v7.recyclerview;

public final class R {
  
  public static final class styleable {
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_layoutManager = 1;
    public static final int RecyclerView_reverseLayout = 2;
    public static final int RecyclerView_spanCount = 3;
    public static final int RecyclerView_stackFromEnd = 4;
    public static final int[] RecyclerView = { android.R.attr.orientation, 2130837674, 2130837739, 2130837752, 2130837758 };
  }
}
