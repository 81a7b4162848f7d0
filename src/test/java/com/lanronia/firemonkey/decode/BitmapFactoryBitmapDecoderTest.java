/*
 * Runs BitmapFactoryBitmapDecoder end to end under Robolectric. Each test writes a four-colour PNG
 * to a temporary file and tags it with an EXIF orientation. It then decodes the file through a
 * request and checks the output size, density and which colour lands in the top-left quadrant.
 */
package com.lanronia.firemonkey.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.util.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.Okio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapFactoryBitmapDecoderTest {

  private static final int[] QUADRANTS = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE};

  private static Bitmap decode(BufferedSource source, Size maximumSize) throws IOException {
    return BitmapFactoryBitmapDecoder.decode(new BitmapDecodeRequest(
        new BitmapDecodeRequestParams(RuntimeEnvironment.getApplication(), maximumSize)), source);
  }

  /** A PNG in four quadrants, tagged with the orientation. */
  private static BufferedSource image(int width, int height, int orientation) throws IOException {
    Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        // The index is 2*row + column of the pixel's quadrant. For a 40x20 image, the pixel at
        // x=30, y=5 gives 2*0 + 60/40 = 1, which is green.
        image.setPixel(x, y, QUADRANTS[2 * (2 * y / height) + 2 * x / width]);
      }
    }
    File file = File.createTempFile("image", ".png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      image.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    ExifInterface exif = new ExifInterface(file.getPath());
    exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
    // Rewrites the file with the tag, so the source opened next reads the orientation.
    exif.saveAttributes();
    return Okio.buffer(Okio.source(file));
  }

  /** The quadrant shown top-left tells each of the eight orientations apart. */
  private static void assertShown(Bitmap bitmap, int width, int height, int topLeft) {
    assertEquals(new Size(width, height), new Size(bitmap.getWidth(), bitmap.getHeight()));
    assertEquals(160, bitmap.getDensity());
    // Samples the centre of the top-left quadrant of the output.
    assertEquals(QUADRANTS[topLeft], bitmap.getPixel(width / 4, height / 4));
  }

  @Test
  public void decodesAtFullSize() throws IOException {
    // Orientation 1 is upright, and a null size means no limit.
    assertShown(decode(image(40, 20, 1), null), 40, 20, 0);
  }

  @Test
  public void fitsIntoMaximumSizeAsShown() throws IOException {
    // 1000x500 scales by 0.3 to 300x150; 64x32 already fits and is not enlarged.
    assertShown(decode(image(1000, 500, 1), new Size(300, 300)), 300, 150, 0);
    assertShown(decode(image(64, 32, 1), new Size(100, 100)), 64, 32, 0);
    // Orientation 6 rotates 90 degrees, making the image 20x40 upright, and the fit scale is
    // min(20/20, 40/40) = 1. Blue moves from bottom-left to top-left.
    assertShown(decode(image(80, 40, 6), new Size(20, 40)), 20, 40, 2);
  }

  @Test
  public void turnsUprightByExifOrientation() throws IOException {
    assertShown(decode(image(40, 20, 6), null), 20, 40, 2);
    // Orientation 5 flips, which moves red to the top-right, then rotates 270 degrees, which
    // brings red back to the top-left.
    assertShown(decode(image(40, 20, 5), null), 20, 40, 0);
  }

  @Test
  public void refusesBytesThatAreNoImage() {
    assertThrows(BitmapDecodeException.class,
        () -> decode(new Buffer().writeUtf8("not an image"), null));
  }
}
