/*
 * Binds the layout_cyc_edit_text layout to six typed views. inflate adds the layout's views
 * directly into the given parent and binds that parent, so getRoot returns the parent. bind can
 * also be used alone on any view that already holds these children. Lookups run in a fixed order,
 * and the first missing id is reported in a NullPointerException.
 */
package com.oblebex.rider.lib_sdk_base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.lib_sdk_base.R;

public final class LayoutCycEditTextBinding implements ViewBinding {
    /**
     * Declared as a plain View because bind makes no cast, and after inflate it is the caller's
     * parent.
     */
    @NonNull
    private final View rootView;
    @NonNull
    public final LinearLayout bgInput;
    @NonNull
    public final EditText editText;
    @NonNull
    public final ImageView ivDelete;
    @NonNull
    public final ImageView ivVisible;
    @NonNull
    public final TextView tvTips;
    @NonNull
    public final TextView tvVerify;

    private LayoutCycEditTextBinding(@NonNull View rootView, @NonNull LinearLayout bgInput, @NonNull EditText editText, @NonNull ImageView ivDelete, @NonNull ImageView ivVisible, @NonNull TextView tvTips, @NonNull TextView tvVerify) {
        this.rootView = rootView;
        this.bgInput = bgInput;
        this.editText = editText;
        this.ivDelete = ivDelete;
        this.ivVisible = ivVisible;
        this.tvTips = tvTips;
        this.tvVerify = tvVerify;
    }

    @NonNull
    public static LayoutCycEditTextBinding bind(@NonNull View view) {
        // Each step stores the next id before looking it up, so at the throw id names the first
        // view that was absent. For example, with bg_input and edit_text present but iv_delete
        // absent, the message names iv_delete.
        int id = R.id.bg_input;
        LinearLayout bgInput = ViewBindings.findChildViewById(view, id);
        if (bgInput != null) {
            id = R.id.edit_text;
            EditText editText = ViewBindings.findChildViewById(view, id);
            if (editText != null) {
                id = R.id.iv_delete;
                ImageView ivDelete = ViewBindings.findChildViewById(view, id);
                if (ivDelete != null) {
                    id = R.id.iv_visible;
                    ImageView ivVisible = ViewBindings.findChildViewById(view, id);
                    if (ivVisible != null) {
                        id = R.id.tv_tips;
                        TextView tvTips = ViewBindings.findChildViewById(view, id);
                        if (tvTips != null) {
                            id = R.id.tv_verify;
                            TextView tvVerify = ViewBindings.findChildViewById(view, id);
                            if (tvVerify != null) {
                                return new LayoutCycEditTextBinding(view, bgInput, editText, ivDelete, ivVisible, tvTips, tvVerify);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static LayoutCycEditTextBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Explicit check despite @NonNull: the annotation is not enforced at run time, so a null
        // parent fails here with the message "parent" instead of deeper inside inflate.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.layout_cyc_edit_text, parent);
        return bind(parent);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
