/*
 * Turns the quality chooser layout, a ScrollView root, into a binding that holds one LinearLayout
 * container found by id. With only one view to find, bind checks that single lookup directly
 * instead of using a labeled block.
 */
package com.live.kingobdsports.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.live.kingobdsports.R;

public final class DialogQualityChooserBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout qualityListContainer;

  private DialogQualityChooserBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout qualityListContainer) {
    this.rootView = rootView;
    this.qualityListContainer = qualityListContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQualityChooserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQualityChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout parameters here; attaching happens through addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_quality_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQualityChooserBinding bind(@NonNull View rootView) {
    int id = R.id.quality_list_container;
    LinearLayout qualityListContainer = ViewBindings.findChildViewById(rootView, id);
    // If the container is not found, binding ends with a NullPointerException that names the
    // resource, so no instance exists without a container.
    if (qualityListContainer == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
          rootView.getResources().getResourceName(id)));
    }

    // The cast requires the layout's root to be a ScrollView.
    return new DialogQualityChooserBinding((ScrollView) rootView, qualityListContainer);
  }
}
