package k0;

import java.util.ArrayList;

// Trims an exception's stack trace before it is thrown.
public final class i_2
{
    /**
     * Drops every frame of the named class, so the trace starts at the caller of that class.
     */
    public static void f(Throwable throwable, String className)
    {
        ArrayList<StackTraceElement> kept = new ArrayList<>();
        for (StackTraceElement element : throwable.getStackTrace()) {
            if (!element.getClassName().equals(className)) {
                kept.add(element);
            }
        }
        throwable.setStackTrace(kept.toArray(new StackTraceElement[0]));
    }
}
