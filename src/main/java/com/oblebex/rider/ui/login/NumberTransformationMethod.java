/*
 * Masks phone-style text for display by keeping the first three characters, replacing characters
 * four to seven with asterisks and keeping everything after unchanged.
 */
package com.oblebex.rider.ui.login;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class NumberTransformationMethod implements TransformationMethod {

    public NumberTransformationMethod() {}

    @Override
    @NotNull
    public CharSequence getTransformation(@Nullable CharSequence charsequence, @Nullable View view) {
        String s;
        if (charsequence != null && charsequence.length() != 0) {
            // i is the exclusive end of the masked span, capped at 7: "13812345678" gives
            // "138****5678", a five-character "12345" gives "123**", and "12" passes through
            // unchanged.
            int i = Math.min(7, charsequence.length());
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append(charsequence.subSequence(0, Math.min(3, charsequence.length())).toString());
            for (int j = 0; j < i - 3; j++) {
                stringbuilder.append('*');
            }
            if (i < charsequence.length()) {
                stringbuilder.append(charsequence.subSequence(i, charsequence.length()).toString());
            }
            s = stringbuilder.toString();
        } else {
            // Null or empty input is shown as an empty string.
            s = "";
        }
        return s;
    }

    /**
     * Focus changes do not affect the masking.
     */
    @Override
    public void onFocusChanged(@Nullable View view, @Nullable CharSequence charsequence, boolean flag, int i, @Nullable Rect rect) {}
}
