/*
 * Binds the layout_list_item layout. Its views are inflated into the caller's parent, which then
 * becomes the binding root. bind requires two ImageViews and two TextViews under the given view
 * and creates the binding only when all four are found.
 */
package com.oblebex.rider.lib_sdk_base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oblebex.rider.lib_sdk_base.R;

public final class LayoutListItemBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final ImageView imageEnd;
    @NonNull
    public final ImageView imageStart;
    @NonNull
    public final TextView tvDesc;
    @NonNull
    public final TextView tvTitle;

    private LayoutListItemBinding(@NonNull View rootView, @NonNull ImageView imageEnd, @NonNull ImageView imageStart, @NonNull TextView tvDesc, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.imageEnd = imageEnd;
        this.imageStart = imageStart;
        this.tvDesc = tvDesc;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static LayoutListItemBinding bind(@NonNull View view) {
        // Lookups run image_end, image_start, tv_desc, tv_title, and id always holds the one being
        // checked. So if tv_desc is missing, the exception names tv_desc even when tv_title is
        // missing too.
        int id = R.id.image_end;
        ImageView imageEnd = ViewBindings.findChildViewById(view, id);
        if (imageEnd != null) {
            id = R.id.image_start;
            ImageView imageStart = ViewBindings.findChildViewById(view, id);
            if (imageStart != null) {
                id = R.id.tv_desc;
                TextView tvDesc = ViewBindings.findChildViewById(view, id);
                if (tvDesc != null) {
                    id = R.id.tv_title;
                    TextView tvTitle = ViewBindings.findChildViewById(view, id);
                    if (tvTitle != null) {
                        // view is passed as root without a cast, so any View is accepted,
                        // including the parent ViewGroup handed over by inflate.
                        return new LayoutListItemBinding(view, imageEnd, imageStart, tvDesc, tvTitle);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static LayoutListItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.layout_list_item, parent);
        // Binds the parent rather than a separately returned root, so getRoot later returns that
        // same parent.
        return bind(parent);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
