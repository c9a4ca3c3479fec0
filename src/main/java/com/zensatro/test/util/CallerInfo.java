package com.zensatro.test.util;

/**
 * Retrieve runtime caller method and class names.
 *
 */
public class CallerInfo {

    /**
     * Depth of this class within the call stack, used as base index
     * for caller lookups.
     *
     */
    private final static int baseDepth;

    static {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();

        int depth = 0;
        for (StackTraceElement element : elements) {
            depth++;

            if (element.getClassName().equals(CallerInfo.class.getName()))
                break;
        }

        baseDepth = depth;
    }

    /**
     * Basic usage for callerMethodName.
     *
     * @return The caller method name.
     */
    public static String callerMethodName() {
        return methodNameAt(2);
    }

    /**
     * Get the method name for a caller depth
     *
     * @param depth The level of caller method.
     * @return The caller method name, or null if the stack has no such caller.
     */
    private static String methodNameAt(int depth) {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        int index = baseDepth + depth;
        return index < elements.length ? elements[index].getMethodName() : null;
    }

    /**
     * Retrieve the class name for a caller depth.
     *
     * @param depth The level of caller method.
     * @return The caller class name, or null if the stack has no such caller.
     */
    private static String classNameAt(int depth) {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        int index = baseDepth + depth;
        return index < elements.length ? elements[index].getClassName() : null;
    }

    /**
     * Retrieve the current class name.
     *
     * @return The caller class name.
     */
    public static String callerClassName() {
        return callerClassNameAt(2);
    }

    /**
     * Retrieve the class name for a caller depth.
     *
     * @param depth The level of caller method.
     * @return The caller class name.
     */
    private static String callerClassNameAt(int depth) {
        return classNameAt(depth+1);
    }

}
