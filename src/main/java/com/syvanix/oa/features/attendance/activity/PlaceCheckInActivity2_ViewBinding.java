package com.syvanix.oa.features.attendance.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.syvanix.oa.R;
import com.syvanix.oa.view.WaveView;

/**
 * Binds the five views by id. findRequiredViewAsType throws if a view is missing or has another
 * type.
 */
public class PlaceCheckInActivity2_ViewBinding implements Unbinder {
  private PlaceCheckInActivity2 target;

  public PlaceCheckInActivity2_ViewBinding(PlaceCheckInActivity2 target) {
    // Uses the window's decor view as the root of the search.
    this(target, target.getWindow().getDecorView());
  }

  public PlaceCheckInActivity2_ViewBinding(PlaceCheckInActivity2 target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_place_check, "field 'mMapView'", MapView.class);
    target.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", WaveView.class);
    target.relocationImg = Utils.findRequiredViewAsType(source, R.id.img_relocation, "field 'relocationImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    PlaceCheckInActivity2 target = this.target;
    // Unbinding is allowed only once. After it, the bound fields are null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvTime = null;
    target.mMapView = null;
    target.waveView = null;
    target.relocationImg = null;
  }
}
