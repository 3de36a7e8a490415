/*
 * Looks up six views of a PlaceCheckInActivity by resource id and stores them in the activity's
 * fields, then nulls those fields again in unbind. The one-argument constructor searches from the
 * window's decor view, and the two-argument one lets the caller choose the root view. Each lookup
 * uses ButterKnife's required-view helper, which fails with an exception naming the field when the
 * id is absent or the view has another type, so a layout change breaks binding at once rather than
 * later.
 */
package com.syvanix.oa.features.attendance.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.syvanix.oa.R;
import com.syvanix.oa.view.WaveView;

public class PlaceCheckInActivity_ViewBinding implements Unbinder {
  private PlaceCheckInActivity target;

  public PlaceCheckInActivity_ViewBinding(PlaceCheckInActivity target) {
    // Delegates with the decor view so that lookups cover the whole window, including the title
    // bar views.
    this(target, target.getWindow().getDecorView());
  }

  public PlaceCheckInActivity_ViewBinding(PlaceCheckInActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvSignTip = Utils.findRequiredViewAsType(source, R.id.tv_place_sign_tip, "field 'tvSignTip'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_place_check, "field 'mMapView'", MapView.class);
    target.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", WaveView.class);
    target.relocationImg = Utils.findRequiredViewAsType(source, R.id.img_relocation, "field 'relocationImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    PlaceCheckInActivity target = this.target;
    // unbind works only once per binding: the target is nulled just below, so a second call hits
    // this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // activity.
    this.target = null;

    target.tvTitle = null;
    target.tvSignTip = null;
    target.tvTime = null;
    target.mMapView = null;
    target.waveView = null;
    target.relocationImg = null;
  }
}
