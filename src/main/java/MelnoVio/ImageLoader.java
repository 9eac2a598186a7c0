/*
 * Loads images from the JAR and resizes them. loadScaledImage loads by resource path and passes
 * the image to scaleImage, which rounds the scaled size and hands it to resample. resample works
 * in sixteenths of a pixel and chooses its method from the width alone. When the target is at
 * least as wide, it averages every source pixel that a target pixel covers, weighted by covered
 * area. When the target is narrower, it blends the up to four pixels around each target pixel
 * centre. Both paths weight colour by source alpha and return a new RGB image with alpha.
 */
package MelnoVio;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageLoader {
	private static ImageLoader instance;

	private ImageLoader() {
	}

	/**
	 * Creates the single instance on first call and reuses it afterwards.
	 */
	public static ImageLoader getInstance() {
		if (instance == null)
			instance = new ImageLoader();
		return instance;
	}

	public final Image loadScaledImage(String path, float scale) {
		Image loadedImage = loadImage(path);
		return scaleImage(loadedImage, scale);
	}

	public final Image loadImage(String path) {
		InputStream stream = null;
		try {
			stream = getClass().getResourceAsStream(path);
			return Image.createImage(stream);
		} catch (Exception e) {
			// Any failure, including a resource that is not there, becomes an unchecked exception
			// naming the path.
			throw new RuntimeException("ImageLoader failed to load image:"
					+ path + " " + e.getMessage());
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
			}
		}
	}

	public static Image scaleImage(Image image, float scale) {
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, scale 1.5 on
		// width 21 gives 31.5 + 0.5, truncated to 32.
		return resample(image, (int) (scale * image.getWidth() + 0.5),
				(int) (scale * image.getHeight() + 0.5));
	}

	/*
	 * Enlarging uses weighted area sampling, shrinking uses bilinear filtering.
	 * Positions are fixed point with 4 fractional bits.
	 */
	public static Image resample(Image imgSrc, int dstWidth, int dstHeight) {
		int width;
		Image result = imgSrc;
		// The branch depends only on width, so an image that keeps its width but changes height
		// also goes through area sampling.
		if ((width = imgSrc.getWidth()) <= dstWidth) {
			int[] srcPixels = new int[imgSrc.getHeight() * imgSrc.getWidth()];
			imgSrc.getRGB(srcPixels, 0, imgSrc.getWidth(), 0, 0,
					imgSrc.getWidth(), imgSrc.getHeight());

			int[] rgbArray = new int[dstWidth * dstHeight];

			int srcWidth = imgSrc.getWidth();
			int[] xDst = new int[(dstWidth + 1)];
			for (int i = 0; i <= dstWidth; i++) {
				// Column boundaries in sixteenths of a source pixel; for example, srcWidth 3 and
				// dstWidth 4 give 0, 12, 24, 36, 48.
				xDst[i] = ((i * srcWidth << 4) / dstWidth);
			}

			int[] xp = new int[dstWidth];
			int[] _xp = new int[dstWidth];
			for (int i = 0; i < dstWidth; i++) {
				// xp is how much of its first source column a target pixel covers, and _xp how
				// much of its last; for target 1 above, 12 to 24 gives xp 4 and _xp 8, a total of
				// 12.
				xp[i] = (16 - xDst[i] % 16);
				_xp[i] = (xDst[(i + 1)] % 16);
			}

			int srcHeight = imgSrc.getHeight();
			int[] yDst = new int[(dstHeight + 1)];
			for (int i = 0; i <= dstHeight; i++) {
				yDst[i] = ((i * srcHeight << 4) / dstHeight);
			}

			for (int y = 0; y < dstHeight; y++) {
				int y1 = yDst[y];
				int y2 = yDst[(y + 1)];

				int iFrom = y1 >>> 4;
				int iTo = y2 >>> 4;

				int iPer2 = 16 - y1 % 16;
				int fPer = y2 % 16;

				for (int x = 0; x < dstWidth; x++) {
					int x1 = xDst[x];
					int x2 = xDst[(x + 1)];

					int jFrom = x1 >>> 4;
					int jTo = x2 >>> 4;

					int weightSum = 0;
					int alphaWeight = 0;
					int alpha = 0;
					int rsum = 0;
					int gsum = 0;
					int bsum = 0;

					for (int p = iFrom; p <= iTo; p++) {
						int iPer = 16;
						// When a target row lies inside one source row, its weight is simply its
						// span.
						if (iFrom == iTo) {
							iPer = y2 - y1;
						}
						else if (p == iFrom) {
							iPer = iPer2;
						}
						else if (p == iTo) {
							iPer = fPer;
						}
						// A zero weight happens when a boundary falls exactly on a pixel edge; the
						// last boundary is srcHeight * 16, so skipping it keeps row iTo =
						// srcHeight from being read.
						if (iPer != 0) {
							for (int q = jFrom; q <= jTo; q++) {
								int jPer = 16;
								if (jFrom == jTo) {
									jPer = x2 - x1;
								}
								else if (q == jFrom) {
									jPer = xp[x];
								}
								else if (q == jTo) {
									jPer = _xp[x];
								}
								// The same zero weight on the last column boundary keeps column
								// srcWidth, one past the end, from being indexed.
								if (jPer != 0) {
									int nPer = jPer * iPer;

									weightSum += nPer;

									int nARGB = srcPixels[(q + p
											* imgSrc.getWidth())];
									int srcAlpha = nARGB >>> 24;
									// Fully transparent pixels add to weightSum, which lowers the
									// output alpha, but add nothing to the colour sums.
									if (srcAlpha != 0) {
										int aPer = srcAlpha * nPer;
										alphaWeight += aPer;
										rsum += aPer * (nARGB >>> 16 & 0xFF);
										gsum += aPer * (nARGB >>> 8 & 0xFF);
										bsum += aPer * (nARGB & 0xFF);
									}
								}
							}
						}
					}
					if (alphaWeight > 0) {
						// Output alpha is the area-weighted mean alpha, and each channel is the
						// alpha-weighted mean. With no visible source pixel, the result stays 0,
						// which is transparent black.
						alpha = alphaWeight / weightSum;
						rsum /= alphaWeight;
						gsum /= alphaWeight;
						bsum /= alphaWeight;
					}
					rgbArray[(x + y * dstWidth)] = alpha << 24 | rsum << 16
							| gsum << 8 | bsum;
				}
			}
			result = Image.createRGBImage(rgbArray, dstWidth, dstHeight, true);
		}
		else if (width > dstWidth) {
			int[] srcPixels = new int[imgSrc.getHeight() * imgSrc.getWidth()];
			imgSrc.getRGB(srcPixels, 0, imgSrc.getWidth(), 0, 0,
					imgSrc.getWidth(), imgSrc.getHeight());

			int[] rgbArray = new int[dstWidth * dstHeight];

			int srcWidth = imgSrc.getWidth();
			int[] xDst = new int[dstWidth];
			int max = srcWidth - 1 << 4;
			for (int j = 0; j < dstWidth; j++) {
				// Centre of target pixel j in source sixteenths, minus half a pixel; for example,
				// srcWidth 4 and dstWidth 2 give 8 and 40, which are 0.5 and 2.5 source pixels.
				xDst[j] = ((((j << 1) + 1) * srcWidth << 3) / dstWidth - 8);
				if (xDst[j] < 0) {
					xDst[j] = 0;
				}
				else {
					// The clamp to (srcWidth - 1) * 16 keeps the left neighbour inside the row.
					if (xDst[j] > max) {
						xDst[j] = max;
					}
				}
			}
			int srcHeight = imgSrc.getHeight();
			int[] yDst = new int[dstHeight];
			int maxY = srcHeight - 1 << 4;

			for (int j = 0; j < dstHeight; j++) {
				yDst[j] = ((((j << 1) + 1) * srcHeight << 3) / dstHeight - 8);
				if (yDst[j] < 0) {
					yDst[j] = 0;
				}
				else {
					if (yDst[j] > maxY) {
						yDst[j] = maxY;
					}
				}
			}
			int[] jDst = new int[2];
			int[] nyDst = new int[2];
			int[] nxs = new int[2];
			int[] nys = new int[2];

			for (int y = 0; y < dstHeight; y++) {
				nyDst[0] = (yDst[y] >>> 4);
				nys[1] = (yDst[y] & 0xF);
				nys[0] = (16 - nys[1]);
				// With no fractional part, the second neighbour repeats the first and gets weight
				// 0, so a centre clamped to the last row never reads past it.
				nyDst[1] = (nys[1] == 0 ? nyDst[0] : nyDst[0] + 1);

				for (int x = 0; x < dstWidth; x++) {
					jDst[0] = (xDst[x] >>> 4);
					nxs[1] = (xDst[x] & 0xF);
					nxs[0] = (16 - nxs[1]);
					// Same rule for columns: a zero fraction means only column jDst[0]
					// contributes.
					jDst[1] = (nxs[1] == 0 ? jDst[0] : jDst[0] + 1);

					int weightSum = 0;
					int alphaWeight = 0;
					int alpha = 0;
					int rsum = 0;
					int gsum = 0;
					int bsum = 0;
					for (int p = 0; p < 2; p++) {
						for (int q = 0; q < 2; q++) {
							if ((nys[p] != 0) && (nxs[q] != 0)) {
								int nPer = nxs[q] * nys[p];
								weightSum += nPer;

								int nARGB = srcPixels[(jDst[q] + nyDst[p]
										* imgSrc.getWidth())];
								int srcAlpha = nARGB >>> 24;
								if (srcAlpha != 0) {
									int aPer = srcAlpha * nPer;
									alphaWeight += aPer;
									rsum += aPer * (nARGB >>> 16 & 0xFF);
									gsum += aPer * (nARGB >>> 8 & 0xFF);
									bsum += aPer * (nARGB & 0xFF);
								}
							}
						}
					}
					if (alphaWeight > 0) {
						alpha = alphaWeight / weightSum;
						rsum /= alphaWeight;
						gsum /= alphaWeight;
						bsum /= alphaWeight;
					}
					rgbArray[(x + y * dstWidth)] = alpha << 24 | rsum << 16
							| gsum << 8 | bsum;
				}
			}
			result = Image.createRGBImage(rgbArray, dstWidth, dstHeight,
					true);
		}
		return result;
	}
}
