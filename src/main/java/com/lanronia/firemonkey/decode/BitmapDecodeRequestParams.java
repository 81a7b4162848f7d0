/*
 * Holds the context and the maximum size a decode should fit into.
 */
package com.lanronia.firemonkey.decode;

import android.content.Context;
import android.util.Size;

/**
 * The parameters of a decode request.
 */
final class BitmapDecodeRequestParams {

  private final Context context;
  /**
   * The tests pass null here to decode at full size.
   */
  private final Size maximumSize;

  BitmapDecodeRequestParams(Context context, Size maximumSize) {
    this.context = context;
    this.maximumSize = maximumSize;
  }

  Context getContext() {
    return context;
  }

  Size getMaximumSize() {
    return maximumSize;
  }
}
