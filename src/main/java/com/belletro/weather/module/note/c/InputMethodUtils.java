/*
 * Calls two InputMethodManager methods through reflection: one reports whether the soft keyboard
 * is showing, and the other asks it to show, passing on a flag and a ResultReceiver. Any failure
 * in lookup or invocation is caught and printed, so the query falls back to false and the request
 * does nothing. In both methods the finally block logs the elapsed milliseconds.
 */
package com.belletro.weather.module.note.c;

import android.content.Context;
import android.os.ResultReceiver;

import com.just.agentweb.LogUtils;

import java.lang.reflect.Method;

public class InputMethodUtils {


    public static boolean isSoftInputShown(Context context) {

        long start = System.currentTimeMillis();
        boolean shown = false;

        try {
            Object imm = context.getSystemService(Context.INPUT_METHOD_SERVICE);
            Class<?> immCls = Class.forName("android.view.inputmethod.InputMethodManager");
            if (imm != null) {
                Method isSoftInputShown = immCls.getMethod("isSoftInputShown");
                if (isSoftInputShown != null) {
                    isSoftInputShown.setAccessible(true);
                    // The reflective result is unboxed to boolean; if the service is unavailable,
                    // shown stays false.
                    shown = (boolean) isSoftInputShown.invoke(imm);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after both success and failure and logs the final value.
            LogUtils.i("NoteInputMethod", "isSoftInputShown " + shown + " use:" + (System.currentTimeMillis() - start));
        }
        return shown;
    }


    public static void showSoftInputUnchecked(Context context, int flag, ResultReceiver showInputResult){

        long start = System.currentTimeMillis();

        try {
            Object imm = context.getSystemService(Context.INPUT_METHOD_SERVICE);
            Class<?> immCls = Class.forName("android.view.inputmethod.InputMethodManager");
            if (imm != null) {
                Method showSoftInputUnchecked = immCls.getMethod("showSoftInputUnchecked", int.class, ResultReceiver.class);
                if (showSoftInputUnchecked != null) {
                    showSoftInputUnchecked.setAccessible(true);
                    showSoftInputUnchecked.invoke(imm, flag, showInputResult);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LogUtils.i("NoteInputMethod", "showSoftInputUnchecked use:" + (System.currentTimeMillis() - start));
        }
    }
}
