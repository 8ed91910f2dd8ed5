package paths;

import java.io.File;

/**
 * This system's file name separator and the other one of '/' and '\'.
 */
public final class PathSeparators {
    public static final char SYSTEM_SEPARATOR = File.separatorChar;
    /**
     * Example: where the system separator is '\\', this is '/'.
     */
    public static final char OTHER_SEPARATOR = SYSTEM_SEPARATOR == '/' ? '\\' : '/';
}
