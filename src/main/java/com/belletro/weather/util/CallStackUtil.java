/*
 * Formats the current thread's stack, one frame per line as class.method:line, each followed by "
 * \n". formatStackFrame skips the first four captured frames and prints "<bottom of call stack>"
 * for positions past the end.
 */
package com.belletro.weather.util;

public class CallStackUtil {

    /**
     * With stackTraceLines 3 and a trace of 6 entries, lines show frames 4 and 5 and then the
     * bottom marker.
     */
    public static String getCallStack(int stackTraceLines) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < stackTraceLines; i++) {
            stringBuffer.append(formatStackFrame(trace, i)).append(" \n");
        }
        return stringBuffer.toString();
    }

    private static String formatStackFrame(StackTraceElement[] trace, int i) {
        if(i+4 >= trace.length) {
            return "<bottom of call stack>";
        } else {
            StackTraceElement line = trace[i+4];
            // The class and method names are joined with a "." separator.
            return line.getClassName() + "." + line.getMethodName() + ":" + line.getLineNumber();
        }
    }
}
