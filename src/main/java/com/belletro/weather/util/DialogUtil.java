/*
 * Builds and shows the app's dialogs: LeBottomSheet confirmation and list sheets tinted with
 * calendar_primary, and AlertDialogs built from a caller-supplied layout. Each helper wraps the
 * caller's listeners, so a null listener is allowed. The bottom-sheet wrappers close the sheet
 * after forwarding a click, while the AlertDialog buttons only forward clicks. showBottomSheetList
 * is createBottomSheetList followed by appear, so callers that need the sheet before it opens use
 * the create method.
 */
package com.belletro.weather.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.belletro.weathercal.R;
import com.letv.shared.widget.LeBottomSheet;

import java.util.List;
import java.util.Map;

public class DialogUtil {

    /**
     * Shows a sheet with an OK action and a cancel action and returns it already visible;
     * isCancelable only controls whether a touch outside closes it.
     */
    public static LeBottomSheet showBottomSheet(Context context, final OnClickListener onOkListener, final OnClickListener onCancelListener,
                                                final String[] checkboxs,
                                                String okTitle, String title, boolean isCancelable) {
        final LeBottomSheet bottomSheet = new LeBottomSheet(context);
        // Both click wrappers share this Dialog so that each can dismiss it directly.
        final Dialog dialog = bottomSheet.getmDialog();
        dialog.setCanceledOnTouchOutside(isCancelable);

        // Both wrappers call the caller's listener first and then dismiss the dialog, so the
        // listener still runs while the sheet is showing.
        bottomSheet.setStyle(5, new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (onOkListener != null) {
                    onOkListener.onClick(view);
                }
                dialog.dismiss();
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCancelListener != null) {
                    onCancelListener.onClick(view);
                }
                dialog.dismiss();
            }
        }, null, checkboxs, okTitle, title, null, context.getResources().getColor(R.color.calendar_primary), false);

        bottomSheet.appear();
        return bottomSheet;
    }

    /**
     * Configures a list sheet but does not show it, so call appear on the result. Picking an item
     * or cancelling forwards to the matching listener and then hides the sheet.
     */
    public static LeBottomSheet createBottomSheetList(Context context, final List<Map<String, Object>> checkboxMapList, String[] checkboxs, final OnItemClickListener onItemClickListener,
                                                      final OnClickListener onCancelListener, String okTitle, String title, boolean isCancelable, boolean isInitOpen) {

        final LeBottomSheet bottomSheet = new LeBottomSheet(context);

        bottomSheet.setCancelable(isCancelable);

        bottomSheet.setStyle(context, checkboxMapList, checkboxs, new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, view, position, id);
                }
                bottomSheet.disappear();
            }
        }, false, okTitle, title, false, new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCancelListener != null) {
                    onCancelListener.onClick(view);
                }
                bottomSheet.disappear();
            }
        });
        bottomSheet.setCheckBoxItemColor(context.getColor(R.color.calendar_primary));
        return bottomSheet;
    }

    /**
     * The layout must contain TextViews with the ids title, content, ok and cancel, or
     * findViewById returns null and setText throws. Neither button dismisses the dialog, so
     * callbacks that should close it must call dismiss on the returned AlertDialog.
     */
    public static AlertDialog showAlertDialog(Context context,int layoutRes, String title, String cotent, String positiveText, String negativeText,final View.OnClickListener onPositvie,final View.OnClickListener onNegative) {
        View dialogViewLayout = View.inflate(context,layoutRes,null);
        TextView tvTitle = dialogViewLayout.findViewById(R.id.title);
        tvTitle.setText(title);
        TextView tvContent = dialogViewLayout.findViewById(R.id.content);
        tvContent.setText(cotent);

        TextView btnOk = dialogViewLayout.findViewById(R.id.ok);
        btnOk.setText(positiveText);
        TextView btnCancel = dialogViewLayout.findViewById(R.id.cancel);
        btnCancel.setText(negativeText);

        // The wrapper lets a null callback leave the button without effect instead of failing on
        // click.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onPositvie != null){
                    onPositvie.onClick(v);
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onNegative != null){
                    onNegative.onClick(v);
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogViewLayout);
        // The dialog is created from the inflated view alone, so the builder's own title and
        // buttons stay unused and only the layout's buttons act.
        final AlertDialog dialog = builder.create();

        dialog.show();
        return dialog;
    }
    /**
     * Same as showAlertDialog without the content text; the layout needs only the title, ok and
     * cancel ids.
     */
    public static AlertDialog showSimpleAlertDialog(Context context,int layoutRes, String title, String positiveText, String negativeText,final View.OnClickListener onPositvie,final View.OnClickListener onNegative) {
        View dialogViewLayout = View.inflate(context,layoutRes,null);
        TextView tvTitle = dialogViewLayout.findViewById(R.id.title);
        tvTitle.setText(title);

        TextView btnOk = dialogViewLayout.findViewById(R.id.ok);
        btnOk.setText(positiveText);
        TextView btnCancel = dialogViewLayout.findViewById(R.id.cancel);
        btnCancel.setText(negativeText);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onPositvie != null){
                    onPositvie.onClick(v);
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onNegative != null){
                    onNegative.onClick(v);
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogViewLayout);
        final AlertDialog dialog = builder.create();

        dialog.show();
        return dialog;
    }

    public static void showBottomSheetList(Context context, final List<Map<String, Object>> checkboxMapList, String[] checkboxs, final OnItemClickListener onItemClickListener,
                                           final OnClickListener onCancelListener, String okTitle, String title, boolean isCancelable) {
        // Passes true for isInitOpen, then opens the sheet right away.
        LeBottomSheet leBottomSheet = createBottomSheetList(context, checkboxMapList, checkboxs, onItemClickListener, onCancelListener, okTitle, title, isCancelable, true);
        leBottomSheet.appear();
    }
}
