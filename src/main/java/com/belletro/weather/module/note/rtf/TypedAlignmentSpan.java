/*
 * A standard alignment span whose type code follows its alignment: ALIGN_NORMAL gives 10,
 * ALIGN_CENTER 11 and ALIGN_OPPOSITE 12. Any other value also gives 10.
 */
package com.belletro.weather.module.note.rtf;

import android.text.Layout;
import android.text.style.AlignmentSpan;

public class TypedAlignmentSpan extends AlignmentSpan.Standard implements TypedStyleMarker, AlignableStyle {

    public TypedAlignmentSpan(Layout.Alignment align) {
        super(align);
    }

    @Override
    public int getType() {
        int which = 10;
        if (getAlignment() != Layout.Alignment.ALIGN_NORMAL) {
            if (getAlignment() == Layout.Alignment.ALIGN_CENTER) {
                which = 11;
            } else if (getAlignment() == Layout.Alignment.ALIGN_OPPOSITE) {
                which = 12;
            }
        }
        return which;
    }
}
