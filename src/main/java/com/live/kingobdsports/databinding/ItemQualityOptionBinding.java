/*
 * Turns the quality option item layout, whose root is itself a TextView, into a binding without
 * any id lookups. bind reuses the root as the text field, so getRoot and qualityOptionText return
 * the same object.
 */
package com.live.kingobdsports.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.live.kingobdsports.R;

public final class ItemQualityOptionBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView qualityOptionText;

  private ItemQualityOptionBinding(@NonNull TextView rootView,
      @NonNull TextView qualityOptionText) {
    this.rootView = rootView;
    this.qualityOptionText = qualityOptionText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQualityOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQualityOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with the parent's layout parameters and is attached only when
    // requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_quality_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQualityOptionBinding bind(@NonNull View rootView) {
    // A null argument becomes a NullPointerException with the message "rootView" before any cast
    // is tried.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself serves as the text view, so a root that is not a TextView throws a
    // ClassCastException here.
    TextView qualityOptionText = (TextView) rootView;

    return new ItemQualityOptionBinding((TextView) rootView, qualityOptionText);
  }
}
