package com.lanronia.firemonkey.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Size;

import java.io.IOException;

import okio.BufferedSource;

/**
 * Decodes bitmaps using the bitmap factory.
 */
final class BitmapFactoryBitmapDecoder {

  private BitmapFactoryBitmapDecoder() {}

  /**
   * Decodes a bitmap using the specified request. If a size is specified the bitmap is scaled
   * down to fit into this size.
   *
   * @param request The request specifying the source of the bitmap.
   * @param source  The source from where we decode the bitmap.
   * @return The decoded bitmap which is ready to use.
   * @throws IOException Is thrown if the source could not be read.
   */
  static Bitmap decode(BitmapDecodeRequest request, BufferedSource source)
      throws IOException {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = 1;
    options.inJustDecodeBounds = true;
    // peek() reads ahead without consuming the source, so the full decode below still starts at
    // the first byte.
    BitmapFactory.decodeStream(source.peek().inputStream(), null, options);
    // Zero or negative bounds mean the format was not recognised.
    if (options.outWidth <= 0 || options.outHeight <= 0) {
      throw new BitmapDecodeException("Could not decode the bounds of the bitmap.");
    }

    BitmapDecodeRequestParams params = request.getParams();
    ExifData exif = new ExifData(source.peek().inputStream());

    // Calculate the original size in px
    Size originalSize = exif.isSwapped()
        ? new Size(options.outHeight, options.outWidth)
        : new Size(options.outWidth, options.outHeight);

    // Then we check if we should scale and down sample the bitmap
    Size maximumSize = params.getMaximumSize();
    int sampleSize = 1;
    if (maximumSize != null &&
        (maximumSize.getWidth() < originalSize.getWidth()
            || maximumSize.getHeight() < originalSize.getHeight())) {
      // The sample size uses the orientation-corrected size, so the limits apply to the image as
      // displayed.
      sampleSize = DownSampling.calculateSampleSize(originalSize.getWidth(),
                originalSize.getHeight(),
            maximumSize.getWidth(),
                maximumSize.getHeight());

      float scale = DownSampling
            .calculateScale((float) originalSize.getWidth() / sampleSize,
          (float) originalSize.getHeight() / sampleSize,
          maximumSize.getWidth(), maximumSize.getHeight());
      // The remaining scale is applied through the ratio of target density to source density
      options.inDensity = Integer.MAX_VALUE;
      // The decoder scales by inTargetDensity / inDensity, so a large inDensity keeps precision.
      // For scale 0.5 the target is 2147483648 * 0.5 = 1073741824.
      options.inTargetDensity = Math.round(Integer.MAX_VALUE * scale);
    }

    options.inSampleSize = sampleSize;
    options.inJustDecodeBounds = false;

    // Decode the stream
    Bitmap bitmap = BitmapFactory.decodeStream(source.inputStream(), null, options);
    if (bitmap != null) {
      // This stops further density scaling when drawn on this display.
      bitmap.setDensity(params.getContext().getResources().getDisplayMetrics().densityDpi);
    } else {
      throw new BitmapDecodeException("Could not decode the bitmap.");
    }

    return revertExifTransformations(bitmap, exif);
  }

  private static Bitmap revertExifTransformations(Bitmap bitmap, ExifData exif) {
    if (!exif.isFlippedHorizontally() && !exif.isRotated()) {
      return bitmap;
    }

    Matrix matrix = new Matrix();
    // The flip is added before the rotation, so it is applied to the unrotated pixels.
    if (exif.isFlippedHorizontally()) {
        matrix.postScale(-1, 1);
    }
    if (exif.isRotated()) {
        matrix.postRotate(exif.getRotationDegrees());
    }

    final Bitmap transformedBitmap = Bitmap.createBitmap(
        bitmap,
        0,
        0,
        bitmap.getWidth(),
        bitmap.getHeight(),
        matrix,
        true);

    // createBitmap can return the same instance, which must not be recycled.
    if (transformedBitmap != bitmap) {
      bitmap.recycle();
    }
    return transformedBitmap;
  }
}
