/*
 * Turns the marquee banner layout, a single TextView root, into a binding. inflate builds the view
 * and passes it to bind. bind exposes that same view both as getRoot and as tvMarquee, with no id
 * lookups.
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

public final class MarqueeBannerBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvMarquee;

  private MarqueeBannerBinding(@NonNull TextView rootView, @NonNull TextView tvMarquee) {
    this.rootView = rootView;
    this.tvMarquee = tvMarquee;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static MarqueeBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarqueeBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens only through the addView call below, so attachToParent set to true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.marquee_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarqueeBannerBinding bind(@NonNull View rootView) {
    // A null root is reported as a NullPointerException named "rootView" instead of failing inside
    // the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The banner field and the root are the same TextView instance, so changing one changes the
    // other.
    TextView tvMarquee = (TextView) rootView;

    return new MarqueeBannerBinding((TextView) rootView, tvMarquee);
  }
}
