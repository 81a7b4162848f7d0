/*
 * Computes the scale that fits an image inside a maximum size, and a power-of-two sample size
 * derived from that scale.
 */
package com.lanronia.firemonkey.decode;

/**
 * Calculates how a bitmap is scaled down to fit into a maximum size, aspect ratio kept.
 */
final class DownSampling {

  private DownSampling() {}

  static float calculateScale(float width, float height, int maximumWidth, int maximumHeight) {
    // The smaller of the two axis ratios, so both sides fit; for example, 1000x500 into 300x300
    // gives min(0.3, 0.6) = 0.3.
    return Math.min(maximumWidth / width, maximumHeight / height);
  }

  /** The largest power of two that keeps the sampled size at least the fitted size. */
  static int calculateSampleSize(int width, int height, int maximumWidth, int maximumHeight) {
    float scale = calculateScale(width, height, maximumWidth, maximumHeight);
    int sampleSize = 1;
    // Doubles while the next sample size would still leave the image no smaller than the fitted
    // size. At scale 0.3, 1*2*0.3 = 0.6 passes and 2*2*0.3 = 1.2 stops, giving 2. Any scale above
    // 0.5 keeps 1.
    while (sampleSize * 2 * scale <= 1) {
      sampleSize *= 2;
    }
    return sampleSize;
  }
}
