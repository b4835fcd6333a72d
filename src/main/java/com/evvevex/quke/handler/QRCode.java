/*
 * Renders text into QR code Bitmaps with ZXing. Each variant encodes with UTF-8 and error
 * correction level H, then copies the module matrix pixel by pixel into an ARGB_8888 bitmap. The
 * logo variant also scales a given bitmap into a centre square sized from the static
 * IMAGE_HALFWIDTH, which it resets on every call. Encoding failures are printed and returned as
 * null.
 */
package com.evvevex.quke.handler;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QRCode {
	/**
	 * Half the side of the centre logo square in pixels; createQRCodeWithLogo reassigns it from
	 * size at the start of each call.
	 */
	private static int IMAGE_HALFWIDTH = 100;// 宽度值，影响中间图片大小

	/**
	 * 生成普通的没有LOGO的二维码。
	 */
	public static Bitmap createQRCode(String str) {
		// Uses a default side of 500 pixels.
		return createQRCode(str, 500);
	}

	/**
	 * 生成普通的没有LOGO彩色二维码。
	 */
	public static Bitmap createQR(String str, int bgColor) {
		try {
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// Margin 1 keeps a one-module quiet zone around the code.
			hints.put(EncodeHintType.MARGIN, 1);
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

			QRCodeWriter qrCodeWriter = new QRCodeWriter();
			// QRCodeWriter scales the matrix to the requested 500 by 500, so each bm.get below
			// maps to one output pixel.
			BitMatrix bm = qrCodeWriter.encode(str, BarcodeFormat.QR_CODE, 500,
					500, hints);
			int w = 500;
			int h = 500;
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					if (bm.get(x, y)) {
						pixels[y * w + x] = Color.BLACK;
					} else {
						// Only light modules take bgColor; dark modules stay black whatever colour
						// is passed.
						pixels[y * w + x] = bgColor;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		// Reached only after a WriterException, so callers must handle a null bitmap.
		return null;
	}

	/**
	 * 生成普通的没有LOGO的二维码。
	 */
	public static Bitmap createQRCode(String str, int size) {
		try {
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.MARGIN, 1);
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

			QRCodeWriter qrCodeWriter = new QRCodeWriter();
			BitMatrix bm = qrCodeWriter.encode(str, BarcodeFormat.QR_CODE,
					size, size, hints);
			int w = size;
			int h = size;
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					if (bm.get(x, y)) {
						pixels[y * w + x] = Color.BLACK;
					} else {
						pixels[y * w + x] = Color.WHITE;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 创建带有LOGO的二维码
	 */
	public static Bitmap createQRCodeWithLogo(String content, Bitmap bmp) {
		return createQRCodeWithLogo(content, 500, bmp);
	}

	/**
	 * 创建带有LOGO的二维码
	 */
	public static Bitmap createQRCodeWithLogo(String content, int size,
			Bitmap bmp) {
		try {
			// For example, size 500 gives 71, so the logo is scaled to about 142 by 142 pixels.
			IMAGE_HALFWIDTH = size / 7;
			// 配置参数
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// Margin 0 here, unlike the plain variants, so no quiet zone is added.
			hints.put(EncodeHintType.MARGIN, 0);
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

			QRCodeWriter qrCodeWriter = new QRCodeWriter();
			BitMatrix bm = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE,
					size, size, hints);

			int w = bm.getWidth();
			int h = bm.getHeight();
			int halfW = w / 2;
			int halfH = h / 2;
			Matrix m = new Matrix();
			// The logo is stretched to 2 * IMAGE_HALFWIDTH on each side, regardless of its aspect
			// ratio.
			float sx = (float) 2 * IMAGE_HALFWIDTH / bmp.getWidth();
			float sy = (float) 2 * IMAGE_HALFWIDTH / bmp.getHeight();
			m.setScale(sx, sy);// 设置缩放信息
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
					bmp.getHeight(), m, false);

			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					// The bounds are strict: with halfW 250 and a half width of 71, x runs from
					// 180 to 320, and the logo is sampled at x - 250 + 71, that is at 1 to 141.
					if (x > halfW - IMAGE_HALFWIDTH
							&& x < halfW + IMAGE_HALFWIDTH
							&& y > halfH - IMAGE_HALFWIDTH
							&& y < halfH + IMAGE_HALFWIDTH) {
						pixels[y * w + x] = bmp.getPixel(x - halfW
								+ IMAGE_HALFWIDTH, y - halfH + IMAGE_HALFWIDTH);
					} else {
						if (bm.get(x, y)) {
							pixels[y * size + x] = Color.BLACK;
						} else {
							pixels[y * size + x] = Color.WHITE;
						}
					}

				}
			}
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}
}
