/*
 * Turns a raw nine-patch PNG that still carries its 1-pixel marker border into a stretchable
 * drawable at runtime. decodeBitmap decodes the stream and has buildNinePatchChunk read the black
 * border pixels into a binary chunk. It then crops the border off and stores the chunk in the
 * bitmap's private mNinePatchChunk field by reflection. decodeDrawable reads the padding back out
 * with applyPadding and wraps the bitmap in a NinePatchDrawable. The chunk has a 32-byte header,
 * with counts in bytes 1 to 3 and little-endian padding ints at offsets 12, 16, 20 and 24,
 * followed by the x divs, the y divs and one int per cell.
 */
package com.ixrilio.h5game.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

public class NinePatchDecoder {

	private static final int CHUNK_VERSION = 1;

	public static Drawable decodeDrawable(InputStream is) throws Exception {
		Drawable drawable;
		Bitmap bm = decodeBitmap(is);
		// Without a chunk the image was not a valid nine-patch and is drawn unstretched.
		if (bm.getNinePatchChunk() == null) {
			drawable = new BitmapDrawable(bm);
		} else {
			Rect rect = new Rect();
			NinePatchDecoder.applyPadding(bm.getNinePatchChunk(), rect);
			drawable = new NinePatchDrawable(bm, bm.getNinePatchChunk(), rect, null);
		}
		return drawable;
	}

	public static Bitmap decodeBitmap(InputStream is) throws Exception {
		Bitmap srcBm = BitmapFactory.decodeStream(is);
		Bitmap bm;
		byte[] chunk = NinePatchDecoder.buildNinePatchChunk(srcBm);
		if (NinePatch.isNinePatchChunk(chunk)) {
			// Only a bitmap that produced a valid chunk is cropped by one pixel on each side;
			// otherwise the source is returned with its border intact.
			bm = Bitmap.createBitmap(srcBm, 1, 1, srcBm.getWidth() - 2, srcBm.getHeight() - 2);
			srcBm.recycle();
			Field f = bm.getClass().getDeclaredField("mNinePatchChunk");
			f.setAccessible(true);
			f.set(bm, chunk);
		} else {
			bm = srcBm;
		}
		return bm;
	}

	public static void applyPadding(byte[] chunk, Rect padding) {
		padding.left = readChunkInt(chunk, 12);
		padding.right = readChunkInt(chunk, 16);
		padding.top = readChunkInt(chunk, 20);
		padding.bottom = readChunkInt(chunk, 24);
	}

	/**
	 * Needs a width and height of at least 3, because the marker arrays have length width - 2 and
	 * height - 2 and their first element is read. Example for a top-row interior of [0, B, B, 0,
	 * 0], where B is black: the changes at 1 and 3 give two divs and three x cells. If the first
	 * pixel is black, the div at 0 removes one cell; if the last is black, an extra div at the
	 * array length also removes one.
	 */
	public static byte[] buildNinePatchChunk(Bitmap bitmap) throws IOException {

		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();

		int xDivCount = 0, yDivCount = 0;

		// Write out chunk header
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// 32字节的头部：版本号、分界点个数、格子块数和padding，稍后回填
		for (int i = 0; i < 32; i++)
			baos.write(0);

		// Build xRanges
		int[] xDivs = new int[width - 2];// 9.png去掉1px边框剩下的宽度

		// 读取顶部边框的像素
		bitmap.getPixels(xDivs, 0, width, 1, 0, width - 2, 1);

		// 第一个点是否为黑色
		boolean onEdge = (xDivs[0] == Color.BLACK);
		// 最后一个点是否为黑色
		boolean paddingDiv = (xDivs[xDivs.length - 1] == Color.BLACK);

		int lastX = 0;
		// 颜色发生变化的位置记为一个分界点
		for (int x = 0, len = xDivs.length; x < len; ++x)
		{
			// lastX starts at 0, so any pixel value that differs from its predecessor counts as a
			// boundary, not only black.
			if (lastX != xDivs[x]) {
				xDivCount++;
				lastX = xDivs[x];
				writeChunkInt(baos, x);
			}
		}
		// 最后一个点为黑色时再补一个分界点
		if (paddingDiv) {
			xDivCount++;
			writeChunkInt(baos, xDivs.length);
		}

		// X方向的格子块数
		int xCells = xDivCount + 1;
		if (onEdge)
			xCells--;
		if (paddingDiv)
			xCells--;

		// 读取左侧边框的像素
		int[] yDivs = new int[height - 2];// 垂直yRanges的分界点
		bitmap.getPixels(yDivs, 0, 1, 0, 1, 1, height - 2);
		onEdge = (yDivs[0] == Color.BLACK);
		paddingDiv = (yDivs[yDivs.length - 1] == Color.BLACK);

		int lastY = 0;
		for (int y = 0, len = yDivs.length; y < len; ++y) {
			if (lastY != yDivs[y]) {
				// 同上理
				yDivCount++;
				lastY = yDivs[y];
				writeChunkInt(baos, y);
			}
		}
		if (paddingDiv) {
			yDivCount++;
			writeChunkInt(baos, yDivs.length);
		}

		// Y方向的格子块数
		int yCells = yDivCount + 1;
		if (onEdge)
			yCells--;
		if (paddingDiv)
			yCells--;

		for (int j = 0; j < xCells * yCells; j++)
			writeChunkInt(baos, 1);
		// 获得chunk
		byte[] chunk = baos.toByteArray();
		chunk[0] = CHUNK_VERSION;
		// 写x,y的分界点个数
		chunk[1] = (byte) xDivCount;
		chunk[2] = (byte) yDivCount;
		// 写格子块数
		chunk[3] = (byte) (xCells * yCells);

		// 填充padding 即绘制的png时需空出的边界值
		fillPadding(bitmap, chunk);

		return chunk;
	}

	private static void fillPadding(Bitmap bitmap, byte[] np) {
		// 由底边和右边边框上的黑色像素确定padding
		int xPixels[] = new int[bitmap.getWidth() - 2];
		bitmap.getPixels(xPixels, 0, xPixels.length, 1, bitmap.getHeight() - 1, xPixels.length, 1);
		// Left padding is the index of the first black pixel on the bottom row. Right padding is
		// the distance from the last black pixel to the right end: with 10 interior pixels and
		// black at 2 through 6, left is 2 and right is 10 - 6 - 1 = 3. With no black pixel, the
		// zero-filled header leaves the padding at 0.
		for (int x = 0; x < xPixels.length; ++x) {
			if (Color.BLACK == xPixels[x]) {
				writeIntAt(np, 12, x);
				break;
			}
		}
		for (int x = xPixels.length - 1; x >= 0; x--) {
			if (Color.BLACK == xPixels[x]) {
				writeIntAt(np, 16, xPixels.length - x - 1);
				break;
			}
		}

		int yPixels[] = new int[bitmap.getHeight() - 2];
		bitmap.getPixels(yPixels, 0, 1, bitmap.getWidth() - 1, 1, 1, yPixels.length);

		for (int y = 0; y < yPixels.length; ++y) {
			if (Color.BLACK == yPixels[y]) {
				writeIntAt(np, 20, y);
				break;
			}
		}
		for (int y = yPixels.length - 1; y >= 0; y--) {
			if (Color.BLACK == yPixels[y]) {
				writeIntAt(np, 24, yPixels.length - y - 1);
				break;
			}
		}
	}

	private static void writeChunkInt(OutputStream out, int v) throws IOException {
		out.write(v & 0xFF);
		out.write((v >> 8) & 0xFF);
		out.write((v >> 16) & 0xFF);
		out.write((v >> 24) & 0xFF);
	}

	private static void writeIntAt(byte[] b, int offset, int v) {
		b[offset] = (byte) v;
		b[offset + 1] = (byte) (v >> 8);
		b[offset + 2] = (byte) (v >> 16);
		b[offset + 3] = (byte) (v >> 24);
	}

	private static int readChunkInt(byte[] bs, int from) {
		int b1 = bs[from] & 0xFF;
		int b2 = bs[from + 1] & 0xFF;
		int b3 = bs[from + 2] & 0xFF;
		int b4 = bs[from + 3] & 0xFF;
		return b1 << 0 | b2 << 8 | b3 << 16 | b4 << 24;
	}
}
