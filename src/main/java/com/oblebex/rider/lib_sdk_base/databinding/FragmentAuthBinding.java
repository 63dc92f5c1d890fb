/*
 * Binds the fragment_auth layout, whose root is a ConstraintLayout, to fourteen typed view fields.
 * inflate creates the tree and hands its root to bind. bind looks up every required id in a fixed
 * order and either builds the binding through the private constructor or throws, naming the first
 * id it could not find. All fields are final and set only in the constructor, so a binding keeps
 * pointing at the views of the one tree it was bound to.
 */
package com.oblebex.rider.lib_sdk_base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.lib_sdk_base.R;
import com.oblebex.rider.ui.components.CycEditText;
import com.oblebex.rider.widget.RTextView;

public final class FragmentAuthBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final RTextView actionBtn;
    @NonNull
    public final CycEditText editText1;
    @NonNull
    public final CycEditText editText2;
    @NonNull
    public final ImageView imgCheck;
    @NonNull
    public final Barrier inputBarrier;
    @NonNull
    public final Barrier inputBottomBarrier;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final LinearLayout privacyContainer;
    @NonNull
    public final TextView tvChangeMode;
    @NonNull
    public final TextView tvPrivacyPolicy;
    @NonNull
    public final TextView tvResetPassword;
    @NonNull
    public final TextView tvTips;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvUserAgreement;

    @NonNull
    public static FragmentAuthBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating with no parent: the root gets no layout parameters from a parent
        // and is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAuthBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here so that inflate returns the inflated root itself
        // rather than the parent, which is what bind needs; the parent still supplies layout
        // parameters, and attaching happens by hand below.
        View root = inflater.inflate(R.layout.fragment_auth, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true while parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Only bind calls this, and only after all fourteen lookups returned a view, so no argument
     * here is null.
     */
    private FragmentAuthBinding(@NonNull ConstraintLayout rootView, @NonNull RTextView actionBtn, @NonNull CycEditText editText1, @NonNull CycEditText editText2, @NonNull ImageView imgCheck, @NonNull Barrier inputBarrier, @NonNull Barrier inputBottomBarrier, @NonNull ImageView ivBack, @NonNull LinearLayout privacyContainer, @NonNull TextView tvChangeMode, @NonNull TextView tvPrivacyPolicy, @NonNull TextView tvResetPassword, @NonNull TextView tvTips, @NonNull TextView tvTitle, @NonNull TextView tvUserAgreement) {
        this.rootView = rootView;
        this.actionBtn = actionBtn;
        this.editText1 = editText1;
        this.editText2 = editText2;
        this.imgCheck = imgCheck;
        this.inputBarrier = inputBarrier;
        this.inputBottomBarrier = inputBottomBarrier;
        this.ivBack = ivBack;
        this.privacyContainer = privacyContainer;
        this.tvChangeMode = tvChangeMode;
        this.tvPrivacyPolicy = tvPrivacyPolicy;
        this.tvResetPassword = tvResetPassword;
        this.tvTips = tvTips;
        this.tvTitle = tvTitle;
        this.tvUserAgreement = tvUserAgreement;
    }

    @NonNull
    public static FragmentAuthBinding bind(@NonNull View view) {
        // id is reassigned before each lookup so that, when a lookup fails, it still holds the
        // missing id and the throw after the nested checks can name it. Checks run from action_btn
        // down to tvUserAgreement, and only the first missing view is reported. Example: if
        // action_btn and edit_text_1 exist but edit_text_2 does not, id holds R.id.edit_text_2 at
        // the throw and the message ends with its resource name.
        int id = R.id.action_btn;
        // findChildViewById searches the views under view for the id and returns null when none
        // matches, which each if below tests.
        RTextView actionBtn = ViewBindings.findChildViewById(view, id);
        if (actionBtn != null) {
            id = R.id.edit_text_1;
            CycEditText editText1 = ViewBindings.findChildViewById(view, id);
            if (editText1 != null) {
                id = R.id.edit_text_2;
                CycEditText editText2 = ViewBindings.findChildViewById(view, id);
                if (editText2 != null) {
                    id = R.id.img_check;
                    ImageView imgCheck = ViewBindings.findChildViewById(view, id);
                    if (imgCheck != null) {
                        id = R.id.input_barrier;
                        Barrier inputBarrier = ViewBindings.findChildViewById(view, id);
                        if (inputBarrier != null) {
                            id = R.id.input_bottom_barrier;
                            Barrier inputBottomBarrier = ViewBindings.findChildViewById(view, id);
                            if (inputBottomBarrier != null) {
                                id = R.id.iv_back;
                                ImageView ivBack = ViewBindings.findChildViewById(view, id);
                                if (ivBack != null) {
                                    id = R.id.privacy_container;
                                    LinearLayout privacyContainer = ViewBindings.findChildViewById(view, id);
                                    if (privacyContainer != null) {
                                        id = R.id.tv_change_mode;
                                        TextView tvChangeMode = ViewBindings.findChildViewById(view, id);
                                        if (tvChangeMode != null) {
                                            id = R.id.tv_privacy_policy;
                                            TextView tvPrivacyPolicy = ViewBindings.findChildViewById(view, id);
                                            if (tvPrivacyPolicy != null) {
                                                id = R.id.tv_reset_password;
                                                TextView tvResetPassword = ViewBindings.findChildViewById(view, id);
                                                if (tvResetPassword != null) {
                                                    id = R.id.tv_tips;
                                                    TextView tvTips = ViewBindings.findChildViewById(view, id);
                                                    if (tvTips != null) {
                                                        id = R.id.tv_title;
                                                        TextView tvTitle = ViewBindings.findChildViewById(view, id);
                                                        if (tvTitle != null) {
                                                            id = R.id.tvUserAgreement;
                                                            TextView tvUserAgreement = ViewBindings.findChildViewById(view, id);
                                                            if (tvUserAgreement != null) {
                                                                // Reached only when every lookup succeeded; the cast
                                                                // requires the bound view to be a ConstraintLayout,
                                                                // otherwise ClassCastException is thrown.
                                                                return new FragmentAuthBinding((ConstraintLayout) view, actionBtn, editText1, editText2, imgCheck, inputBarrier, inputBottomBarrier, ivBack, privacyContainer, tvChangeMode, tvPrivacyPolicy, tvResetPassword, tvTips, tvTitle, tvUserAgreement);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed check falls through to here; getResourceName turns the numeric id into a
        // readable package:type/name string for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
