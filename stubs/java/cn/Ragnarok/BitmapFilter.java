package cn.Ragnarok;

import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * Stand-in for the bitmap filter library, which is not served. Only changeStyle is offered, with
 * the style ids the app uses (the names are those the app shows for them in
 * CommonUtil.getFilterName). Each style does its named effect in a simple way on the pixels and
 * returns a new ARGB_8888 bitmap; alpha is kept. An unknown id returns an unfiltered copy.
 */
public class BitmapFilter {

	private static final int GRAY_STYLE = 1;
	private static final int RELIEF_STYLE = 2;
	private static final int BLUR_STYLE = 3;
	private static final int OIL_STYLE = 4;
	private static final int NEON_STYLE = 5;
	private static final int PIXELATE_STYLE = 6;
	private static final int TV_STYLE = 7;
	private static final int INVERT_STYLE = 8;
	private static final int BLOCK_STYLE = 9;
	private static final int OLD_STYLE = 10;
	private static final int SHARPEN_STYLE = 11;
	private static final int LIGHT_STYLE = 12;
	private static final int LOMO_STYLE = 13;
	private static final int HDR_STYLE = 14;
	private static final int GAUSSIAN_BLUR_STYLE = 15;
	private static final int SOFT_GLOW_STYLE = 16;
	private static final int SKETCH_STYLE = 17;
	private static final int MOTION_BLUR_STYLE = 18;
	private static final int GOTHAM_STYLE = 19;

	/**
	 * Applies a style. Options by style: blur (radius, default 5), oil (radius, default 5), neon
	 * (red, green, blue of the glow), pixelate (block size, default 10), light (centre x, centre
	 * y, radius), lomo (radius of the undarkened centre), gaussian blur (sigma, default 1.2), soft
	 * glow (strength 0..1, default 0.6), motion blur (x and y travel in pixels).
	 */
	public static Bitmap changeStyle(Bitmap bitmap, int styleNo, Object... options) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] src = new int[w * h];
		bitmap.getPixels(src, 0, w, 0, 0, w, h);
		int[] dst;
		switch (styleNo) {
			case GRAY_STYLE:
				dst = gray(src);
				break;
			case RELIEF_STYLE:
				dst = relief(src, w, h);
				break;
			case BLUR_STYLE:
				dst = boxBlur(src, w, h, intOpt(options, 0, 5));
				break;
			case OIL_STYLE:
				dst = oil(src, w, h, intOpt(options, 0, 5));
				break;
			case NEON_STYLE:
				dst = neon(src, w, h, intOpt(options, 0, 200), intOpt(options, 1, 100), intOpt(options, 2, 50));
				break;
			case PIXELATE_STYLE:
				dst = pixelate(src, w, h, intOpt(options, 0, 10));
				break;
			case TV_STYLE:
				dst = tv(src, w, h);
				break;
			case INVERT_STYLE:
				dst = invert(src);
				break;
			case BLOCK_STYLE:
				dst = block(src);
				break;
			case OLD_STYLE:
				dst = old(src);
				break;
			case SHARPEN_STYLE:
				dst = sharpen(src, w, h);
				break;
			case LIGHT_STYLE:
				dst = light(src, w, h, intOpt(options, 0, w / 2), intOpt(options, 1, h / 2),
						intOpt(options, 2, Math.min(w, h) / 2));
				break;
			case LOMO_STYLE:
				dst = lomo(src, w, h, doubleOpt(options, 0, Math.min(w, h) / 2.0));
				break;
			case HDR_STYLE:
				dst = hdr(src, w, h);
				break;
			case GAUSSIAN_BLUR_STYLE:
				dst = gaussian(src, w, h, doubleOpt(options, 0, 1.2));
				break;
			case SOFT_GLOW_STYLE:
				dst = softGlow(src, w, h, doubleOpt(options, 0, 0.6));
				break;
			case SKETCH_STYLE:
				dst = sketch(src, w, h);
				break;
			case MOTION_BLUR_STYLE:
				dst = motionBlur(src, w, h, intOpt(options, 0, 10), intOpt(options, 1, 0));
				break;
			case GOTHAM_STYLE:
				dst = gotham(src);
				break;
			default:
				dst = src;
				break;
		}
		return Bitmap.createBitmap(dst, w, h, Bitmap.Config.ARGB_8888);
	}

	private static int intOpt(Object[] options, int i, int def) {
		return options != null && options.length > i ? ((Number) options[i]).intValue() : def;
	}

	private static double doubleOpt(Object[] options, int i, double def) {
		return options != null && options.length > i ? ((Number) options[i]).doubleValue() : def;
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : v > 255 ? 255 : v;
	}

	private static int r(int c) {
		return (c >> 16) & 0xff;
	}

	private static int g(int c) {
		return (c >> 8) & 0xff;
	}

	private static int b(int c) {
		return c & 0xff;
	}

	private static int argb(int a, int r, int g, int b) {
		return (a & 0xff000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
	}

	private static int luma(int c) {
		return (r(c) * 299 + g(c) * 587 + b(c) * 114) / 1000;
	}

	private static int[] gray(int[] src) {
		int[] dst = new int[src.length];
		for (int i = 0; i < src.length; i++) {
			int y = luma(src[i]);
			dst[i] = argb(src[i], y, y, y);
		}
		return dst;
	}

	/** Emboss: difference with the upper-left neighbour around mid grey. */
	private static int[] relief(int[] src, int w, int h) {
		int[] dst = new int[src.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = src[y * w + x];
				int p = src[Math.max(y - 1, 0) * w + Math.max(x - 1, 0)];
				int v = clamp(luma(c) - luma(p) + 128);
				dst[y * w + x] = argb(c, v, v, v);
			}
		}
		return dst;
	}

	/** Box blur of the given radius, one horizontal and one vertical pass. */
	private static int[] boxBlur(int[] src, int w, int h, int radius) {
		if (radius < 1) {
			return src.clone();
		}
		int[] tmp = new int[src.length];
		int[] dst = new int[src.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int sr = 0, sg = 0, sb = 0, n = 0;
				for (int k = Math.max(x - radius, 0); k <= Math.min(x + radius, w - 1); k++) {
					int c = src[y * w + k];
					sr += r(c);
					sg += g(c);
					sb += b(c);
					n++;
				}
				tmp[y * w + x] = argb(src[y * w + x], sr / n, sg / n, sb / n);
			}
		}
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				int sr = 0, sg = 0, sb = 0, n = 0;
				for (int k = Math.max(y - radius, 0); k <= Math.min(y + radius, h - 1); k++) {
					int c = tmp[k * w + x];
					sr += r(c);
					sg += g(c);
					sb += b(c);
					n++;
				}
				dst[y * w + x] = argb(src[y * w + x], sr / n, sg / n, sb / n);
			}
		}
		return dst;
	}

	/** Oil paint: each pixel takes the mean colour of the most common brightness level around it. */
	private static int[] oil(int[] src, int w, int h, int radius) {
		final int levels = 20;
		int[] dst = new int[src.length];
		int[] level = new int[src.length];
		for (int i = 0; i < src.length; i++) {
			level[i] = luma(src[i]) * (levels - 1) / 255;
		}
		int[] count = new int[levels];
		int[] sr = new int[levels];
		int[] sg = new int[levels];
		int[] sb = new int[levels];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				Arrays.fill(count, 0);
				Arrays.fill(sr, 0);
				Arrays.fill(sg, 0);
				Arrays.fill(sb, 0);
				for (int yy = Math.max(y - radius, 0); yy <= Math.min(y + radius, h - 1); yy++) {
					for (int xx = Math.max(x - radius, 0); xx <= Math.min(x + radius, w - 1); xx++) {
						int i = yy * w + xx;
						int l = level[i];
						count[l]++;
						sr[l] += r(src[i]);
						sg[l] += g(src[i]);
						sb[l] += b(src[i]);
					}
				}
				int best = 0;
				for (int l = 1; l < levels; l++) {
					if (count[l] > count[best]) {
						best = l;
					}
				}
				int n = count[best];
				dst[y * w + x] = argb(src[y * w + x], sr[best] / n, sg[best] / n, sb[best] / n);
			}
		}
		return dst;
	}

	/** Neon: edges glow in the given colour on black. */
	private static int[] neon(int[] src, int w, int h, int nr, int ng, int nb) {
		int[] dst = new int[src.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = luma(src[y * w + x]);
				int right = luma(src[y * w + Math.min(x + 1, w - 1)]);
				int down = luma(src[Math.min(y + 1, h - 1) * w + x]);
				int edge = Math.min(255, 2 * (Math.abs(c - right) + Math.abs(c - down)));
				dst[y * w + x] = argb(src[y * w + x], nr * edge / 255, ng * edge / 255, nb * edge / 255);
			}
		}
		return dst;
	}

	/** Pixelate: each size x size block takes its mean colour. */
	private static int[] pixelate(int[] src, int w, int h, int size) {
		if (size < 1) {
			size = 1;
		}
		int[] dst = new int[src.length];
		for (int by = 0; by < h; by += size) {
			for (int bx = 0; bx < w; bx += size) {
				int ey = Math.min(by + size, h);
				int ex = Math.min(bx + size, w);
				long sr = 0, sg = 0, sb = 0;
				int n = (ey - by) * (ex - bx);
				for (int y = by; y < ey; y++) {
					for (int x = bx; x < ex; x++) {
						int c = src[y * w + x];
						sr += r(c);
						sg += g(c);
						sb += b(c);
					}
				}
				for (int y = by; y < ey; y++) {
					for (int x = bx; x < ex; x++) {
						dst[y * w + x] = argb(src[y * w + x], (int) (sr / n), (int) (sg / n), (int) (sb / n));
					}
				}
			}
		}
		return dst;
	}

	/** Old TV: dark scan lines every third row and a slight green cast. */
	private static int[] tv(int[] src, int w, int h) {
		int[] dst = new int[src.length];
		for (int y = 0; y < h; y++) {
			boolean scan = y % 3 == 2;
			for (int x = 0; x < w; x++) {
				int c = src[y * w + x];
				int r = r(c), g = g(c) + 15, b = b(c);
				if (scan) {
					r /= 3;
					g /= 3;
					b /= 3;
				}
				dst[y * w + x] = argb(c, r, g, b);
			}
		}
		return dst;
	}

	private static int[] invert(int[] src) {
		int[] dst = new int[src.length];
		for (int i = 0; i < src.length; i++) {
			int c = src[i];
			dst[i] = argb(c, 255 - r(c), 255 - g(c), 255 - b(c));
		}
		return dst;
	}

	/** Block print: black or white by brightness. */
	private static int[] block(int[] src) {
		int[] dst = new int[src.length];
		for (int i = 0; i < src.length; i++) {
			int v = luma(src[i]) >= 128 ? 255 : 0;
			dst[i] = argb(src[i], v, v, v);
		}
		return dst;
	}

	/** Old photo: sepia tone. */
	private static int[] old(int[] src) {
		int[] dst = new int[src.length];
		for (int i = 0; i < src.length; i++) {
			int c = src[i];
			int r = r(c), g = g(c), b = b(c);
			dst[i] = argb(c, (r * 393 + g * 769 + b * 189) / 1000, (r * 349 + g * 686 + b * 168) / 1000,
					(r * 272 + g * 534 + b * 131) / 1000);
		}
		return dst;
	}

	/** Sharpen: 3x3 kernel with centre 5 and -1 at the four sides. */
	private static int[] sharpen(int[] src, int w, int h) {
		int[] dst = new int[src.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = src[y * w + x];
				int up = src[Math.max(y - 1, 0) * w + x];
				int down = src[Math.min(y + 1, h - 1) * w + x];
				int left = src[y * w + Math.max(x - 1, 0)];
				int right = src[y * w + Math.min(x + 1, w - 1)];
				dst[y * w + x] = argb(c, 5 * r(c) - r(up) - r(down) - r(left) - r(right),
						5 * g(c) - g(up) - g(down) - g(left) - g(right),
						5 * b(c) - b(up) - b(down) - b(left) - b(right));
			}
		}
		return dst;
	}

	/** Light: brightens a round spot at (cx, cy), strongest in its centre. */
	private static int[] light(int[] src, int w, int h, int cx, int cy, int radius) {
		int[] dst = new int[src.length];
		double rad = Math.max(radius, 1);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = src[y * w + x];
				double d = Math.hypot(x - cx, y - cy);
				int add = d < rad ? (int) (150 * (1 - d / rad)) : 0;
				dst[y * w + x] = argb(c, r(c) + add, g(c) + add, b(c) + add);
			}
		}
		return dst;
	}

	/** Lomo: stronger contrast and a vignette that darkens beyond the radius from the centre. */
	private static int[] lomo(int[] src, int w, int h, double radius) {
		int[] dst = new int[src.length];
		double cx = w / 2.0, cy = h / 2.0;
		double far = Math.max(Math.hypot(cx, cy) - radius, 1);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = src[y * w + x];
				double d = Math.hypot(x - cx, y - cy);
				double k = d <= radius ? 1 : Math.max(0, 1 - 0.8 * (d - radius) / far);
				dst[y * w + x] = argb(c, (int) (contrast(r(c)) * k), (int) (contrast(g(c)) * k),
						(int) (contrast(b(c)) * k));
			}
		}
		return dst;
	}

	private static int contrast(int v) {
		return clamp((int) ((v - 128) * 1.3 + 128));
	}

	/** HDR look: boosts local detail (difference from a blurred copy). */
	private static int[] hdr(int[] src, int w, int h) {
		int[] blur = boxBlur(src, w, h, 4);
		int[] dst = new int[src.length];
		for (int i = 0; i < src.length; i++) {
			int c = src[i];
			int bl = blur[i];
			dst[i] = argb(c, r(c) + (r(c) - r(bl)), g(c) + (g(c) - g(bl)), b(c) + (b(c) - b(bl)));
		}
		return dst;
	}

	/** Gaussian blur with the given sigma, separable. */
	private static int[] gaussian(int[] src, int w, int h, double sigma) {
		if (sigma <= 0) {
			return src.clone();
		}
		int radius = (int) Math.ceil(3 * sigma);
		double[] kernel = new double[2 * radius + 1];
		for (int k = -radius; k <= radius; k++) {
			kernel[k + radius] = Math.exp(-(k * k) / (2 * sigma * sigma));
		}
		int[] tmp = new int[src.length];
		int[] dst = new int[src.length];
		for (int pass = 0; pass < 2; pass++) {
			int[] in = pass == 0 ? src : tmp;
			int[] out = pass == 0 ? tmp : dst;
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					double sr = 0, sg = 0, sb = 0, sw = 0;
					for (int k = -radius; k <= radius; k++) {
						int xx = pass == 0 ? x + k : x;
						int yy = pass == 0 ? y : y + k;
						if (xx < 0 || xx >= w || yy < 0 || yy >= h) {
							continue;
						}
						int c = in[yy * w + xx];
						double kw = kernel[k + radius];
						sr += r(c) * kw;
						sg += g(c) * kw;
						sb += b(c) * kw;
						sw += kw;
					}
					out[y * w + x] = argb(src[y * w + x], (int) Math.round(sr / sw), (int) Math.round(sg / sw),
							(int) Math.round(sb / sw));
				}
			}
		}
		return dst;
	}

	/** Soft glow: screens a blurred copy over the picture with the given strength. */
	private static int[] softGlow(int[] src, int w, int h, double strength) {
		int[] blur = gaussian(src, w, h, 3);
		int[] dst = new int[src.length];
		for (int i = 0; i < src.length; i++) {
			int c = src[i];
			int bl = blur[i];
			dst[i] = argb(c, screen(r(c), r(bl), strength), screen(g(c), g(bl), strength),
					screen(b(c), b(bl), strength));
		}
		return dst;
	}

	private static int screen(int base, int glow, double strength) {
		return (int) (base + (255 - base) * (glow / 255.0) * strength);
	}

	/** Pencil sketch: grey picture colour-dodged with its blurred negative. */
	private static int[] sketch(int[] src, int w, int h) {
		int[] grayPix = gray(src);
		int[] blurInv = gaussian(invert(grayPix), w, h, 3);
		int[] dst = new int[src.length];
		for (int i = 0; i < src.length; i++) {
			int base = b(grayPix[i]);
			int top = b(blurInv[i]);
			int v = top >= 255 ? 255 : Math.min(255, base * 255 / (255 - top));
			dst[i] = argb(src[i], v, v, v);
		}
		return dst;
	}

	/** Motion blur: mean of the pixels along the line to (x + dx, y + dy). */
	private static int[] motionBlur(int[] src, int w, int h, int dx, int dy) {
		int steps = Math.max(Math.abs(dx), Math.abs(dy));
		if (steps == 0) {
			return src.clone();
		}
		int[] dst = new int[src.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int sr = 0, sg = 0, sb = 0;
				for (int s = 0; s <= steps; s++) {
					int xx = Math.min(Math.max(x + dx * s / steps, 0), w - 1);
					int yy = Math.min(Math.max(y + dy * s / steps, 0), h - 1);
					int c = src[yy * w + xx];
					sr += r(c);
					sg += g(c);
					sb += b(c);
				}
				int n = steps + 1;
				dst[y * w + x] = argb(src[y * w + x], sr / n, sg / n, sb / n);
			}
		}
		return dst;
	}

	/** Gotham: half desaturated, harder contrast, cold blue cast. */
	private static int[] gotham(int[] src) {
		int[] dst = new int[src.length];
		for (int i = 0; i < src.length; i++) {
			int c = src[i];
			int y = luma(c);
			int r = contrast((r(c) + y) / 2) - 10;
			int g = contrast((g(c) + y) / 2);
			int b = contrast((b(c) + y) / 2) + 25;
			dst[i] = argb(c, r, g, b);
		}
		return dst;
	}
}
