/*
 * Reads the EXIF orientation tag once and splits it into a horizontal flip flag and a clockwise
 * rotation in degrees. Applied in that order, the flip and rotation turn the image upright.
 * isSwapped reports when the upright image has its width and height exchanged.
 */
package com.lanronia.firemonkey.decode;

import static android.media.ExifInterface.*;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * The EXIF orientation of an image: a horizontal flip, then a clockwise rotation, turn it upright.
 */
final class ExifData {

  private final int orientation;

  ExifData(InputStream stream) throws IOException {
    // A missing tag reads as 0, which matches no case below, so it means no flip and no rotation.
    orientation = new ExifInterface(stream).getAttributeInt(TAG_ORIENTATION, 0);
  }

  boolean isFlippedHorizontally() {
    return switch (orientation) {
      case ORIENTATION_FLIP_HORIZONTAL, ORIENTATION_FLIP_VERTICAL, ORIENTATION_TRANSPOSE,
          ORIENTATION_TRANSVERSE -> true;
      default -> false;
    };
  }

  boolean isRotated() {
    return getRotationDegrees() != 0;
  }

  boolean isSwapped() {
    // True only for 90 and 270 degrees.
    return getRotationDegrees() % 180 != 0;
  }

  int getRotationDegrees() {
    return switch (orientation) {
      case ORIENTATION_ROTATE_90, ORIENTATION_TRANSVERSE -> 90;
      case ORIENTATION_ROTATE_180, ORIENTATION_FLIP_VERTICAL -> 180;
      case ORIENTATION_ROTATE_270, ORIENTATION_TRANSPOSE -> 270;
      default -> 0;
    };
  }
}
