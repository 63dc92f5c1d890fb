/*
 * Binds the item_third_app_segment_tab layout, whose views are inflated straight into a
 * caller-supplied parent, so the binding's root is that parent rather than a view of its own. bind
 * requires the indicator and tv_name children and throws, naming the first one that is missing.
 */
package com.oblebex.rider.lib_sdk_base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.lib_sdk_base.R;
import com.oblebex.rider.widget.RTextView;

public final class ItemThirdAppSegmentTabBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final RTextView indicator;
    @NonNull
    public final TextView tvName;

    private ItemThirdAppSegmentTabBinding(@NonNull View rootView, @NonNull RTextView indicator, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.indicator = indicator;
        this.tvName = tvName;
    }

    @NonNull
    public static ItemThirdAppSegmentTabBinding bind(@NonNull View view) {
        // id is updated before each lookup so the throw below names whichever of the two ids was
        // not found first.
        int id = R.id.indicator;
        RTextView indicator = ViewBindings.findChildViewById(view, id);
        if (indicator != null) {
            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(view, id);
            if (tvName != null) {
                return new ItemThirdAppSegmentTabBinding(view, indicator, tvName);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ItemThirdAppSegmentTabBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the inflated views to parent, so bind then runs on
        // parent and getRoot returns the caller's ViewGroup.
        inflater.inflate(R.layout.item_third_app_segment_tab, parent);
        return bind(parent);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
