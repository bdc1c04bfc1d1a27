/*
 * Forwards each candidate point that ZXing reports while decoding to the viewfinder overlay, which
 * stores it and draws it on its next frame.
 */
package com.jalrirex.qrcode.ui.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class PossiblePointCallback implements ResultPointCallback {

  private final ViewfinderView viewfinder;

  public PossiblePointCallback(ViewfinderView viewfinder) {
    this.viewfinder = viewfinder;
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
    viewfinder.addPossibleResultPoint(point);
  }

}
