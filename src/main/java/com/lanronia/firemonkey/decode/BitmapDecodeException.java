/*
 * An IOException subtype, so decode failures travel with ordinary read errors.
 */
package com.lanronia.firemonkey.decode;

import java.io.IOException;

/**
 * Is thrown if a bitmap could not be decoded.
 */
final class BitmapDecodeException extends IOException {

  BitmapDecodeException(String message) {
    super(message);
  }
}
