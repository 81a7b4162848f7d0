/*
 * Wraps one set of decode parameters so the decoder receives them as a single request object.
 */
package com.lanronia.firemonkey.decode;

/**
 * A request to decode a bitmap.
 */
final class BitmapDecodeRequest {

  private final BitmapDecodeRequestParams params;

  BitmapDecodeRequest(BitmapDecodeRequestParams params) {
    this.params = params;
  }

  BitmapDecodeRequestParams getParams() {
    return params;
  }
}
