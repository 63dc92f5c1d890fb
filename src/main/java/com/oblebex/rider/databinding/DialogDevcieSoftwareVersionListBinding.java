/*
 * Collects the typed views of the device software version list dialog: a close icon, a TabLayout
 * and a ViewPager2, and four texts for the title, beta tag, content description and version info.
 * Construction goes only through bind, which both inflate overloads call. bind checks the seven
 * ids in the order img_close, tab_layout, tv_beta, tv_content_desc, tv_title, tv_version_info,
 * view_pager. It leaves the labeled block at the first null, so the thrown message names exactly
 * that id.
 */
package com.oblebex.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.oblebex.rider.R;

/**
 * Typed references to the views of R.layout.dialog_devcie_software_version_list: the close button,
 * the device's name, beta tag and versions, and the Release/Beta tabs over their pages.
 */
public final class DialogDevcieSoftwareVersionListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgClose;

  /**
   * tabLayout and viewPager are separate references and nothing here links them, so keeping the
   * tabs in step with the pages is up to the caller.
   */
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvBeta;

  @NonNull
  public final TextView tvContentDesc;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVersionInfo;

  /**
   * A ViewPager2, so its pages come from a RecyclerView.Adapter that the caller sets.
   */
  @NonNull
  public final ViewPager2 viewPager;

  private DialogDevcieSoftwareVersionListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgClose, @NonNull TabLayout tabLayout, @NonNull TextView tvBeta,
      @NonNull TextView tvContentDesc, @NonNull TextView tvTitle, @NonNull TextView tvVersionInfo,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.tabLayout = tabLayout;
    this.tvBeta = tvBeta;
    this.tvContentDesc = tvContentDesc;
    this.tvTitle = tvTitle;
    this.tvVersionInfo = tvVersionInfo;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDevcieSoftwareVersionListBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false); without a parent, the root gets no container
    // from which to build layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDevcieSoftwareVersionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_devcie_software_version_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDevcieSoftwareVersionListBinding bind(@NonNull View rootView) {
    // id tracks the current lookup. For example, if tv_beta is absent, the break leaves id equal
    // to R.id.tv_beta, and the remaining four views are never searched.
    int id;
    missingId: {
      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_beta;
      TextView tvBeta = ViewBindings.findChildViewById(rootView, id);
      if (tvBeta == null) {
        break missingId;
      }

      id = R.id.tv_content_desc;
      TextView tvContentDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvContentDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_version_info;
      TextView tvVersionInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionInfo == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The parameter order follows the constructor, where four TextViews sit side by side;
      // swapping two of them would compile and bind the wrong text.
      return new DialogDevcieSoftwareVersionListBinding((LinearLayout) rootView, imgClose,
          tabLayout, tvBeta, tvContentDesc, tvTitle, tvVersionInfo, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
