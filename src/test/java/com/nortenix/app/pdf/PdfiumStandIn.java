/*
 * Supplies what PdfRenderer needs from pdfium in tests. pdf writes a minimal PDF whose pages carry
 * only a MediaBox. Processor.create reads those boxes back into the static sizes list and installs
 * a PdfDocumentProxy, and Document answers page sizes and renders pages from sizes and COLORS.
 * sizes is cleared on each create, so every Document describes the file opened last.
 */
package com.nortenix.app.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfDocumentProxy;
import android.graphics.pdf.PdfProcessor;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stands in for the native PDF library (pdfium) behind android.graphics.pdf.PdfRenderer, which
 * Robolectric does not have: opening reads the page sizes (MediaBox of each page object) of the
 * file, and rendering fills page i with the colour COLORS[i % 3]. PdfRenderer's and PdfProcessor's
 * own Java code runs as on a device, checks included (PdfProcessor.renderPage refuses any bitmap
 * but ARGB_8888).
 */
public class PdfiumStandIn {

	/**
	 * Page i renders as COLORS[i % 3]; the three colours are far apart, so one pixel tells the
	 * pages apart.
	 */
	public static final int[] COLORS = { Color.rgb(200, 40, 40), Color.rgb(40, 160, 40), Color.rgb(40, 40, 200) };
	static final List<int[]> sizes = new ArrayList<>();

	/** A plain PDF with one page object a size (width, height). */
	public static byte[] pdf(int[]... pageSizes) {
		// Objects 1 and 2 are the catalog and the page tree, and page k (counting from 0) is
		// object k + 3, so two pages give the kids 3 0 R 4 0 R.
		StringBuilder s = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n2 0 obj << /Type /Pages /Kids [");
		for (int i = 0; i < pageSizes.length; i++)
			s.append(i + 3).append(" 0 R ");
		s.append("] /Count ").append(pageSizes.length).append(" >> endobj\n");
		for (int i = 0; i < pageSizes.length; i++)
			s.append(i + 3).append(" 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 ")
					.append(pageSizes[i][0]).append(' ').append(pageSizes[i][1]).append("] >> endobj\n");
		s.append("trailer << /Root 1 0 R >>\n%%EOF\n");
		return s.toString().getBytes(StandardCharsets.US_ASCII);
	}

	@Implements(value = PdfProcessor.class, isInAndroidSdk = false)
	public static class Processor {
		@org.robolectric.annotation.RealObject
		PdfProcessor real;

		@Implementation
		protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
			byte[] data;
			try (FileInputStream in = new FileInputStream(input.getFileDescriptor())) {
				data = in.readAllBytes();
			}
			// Cleared before matching, so sizes from a file opened by an earlier create are not
			// carried over.
			sizes.clear();
			// Matches each /Type /Page followed by whitespace, which leaves out /Pages, then
			// lazily the nearest /MediaBox [0 0 w h]; for a file from pdf, each page object gives
			// one (w, h) in file order. A box that does not start at 0 0 is not matched.
			Matcher m = Pattern.compile("/Type\\s*/Page\\s.*?/MediaBox\\s*\\[\\s*0\\s+0\\s+(\\d+)\\s+(\\d+)\\s*\\]")
					.matcher(new String(data, StandardCharsets.ISO_8859_1));
			while (m.find())
				sizes.add(new int[] { Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) });
			// A file with no matching page object fails here as unreadable.
			if (sizes.isEmpty())
				throw new IOException("file not in PDF format or corrupted");
			// The proxy is built by reflection with handle 1 and sizes.size() pages and stored in
			// the processor's mPdfDocument field; calls on it go to the Document methods below.
			PdfDocumentProxy doc = ReflectionHelpers.callConstructor(PdfDocumentProxy.class,
					ClassParameter.from(long.class, 1L), ClassParameter.from(int.class, sizes.size()));
			ReflectionHelpers.setField(real, "mPdfDocument", doc);
		}
	}

	@Implements(value = PdfDocumentProxy.class, isInAndroidSdk = false)
	public static class Document {
		@Implementation
		protected int getPageWidth(int page) {
			// The page number indexes sizes directly, so a page past the last parsed one throws
			// IndexOutOfBoundsException.
			return sizes.get(page)[0];
		}

		@Implementation
		protected int getPageHeight(int page) {
			return sizes.get(page)[1];
		}

		@Implementation
		protected boolean render(int page, Bitmap bitmap, int left, int top, int right, int bottom, float[] transform, int mode, int flags, boolean annotations) {
			// The whole bitmap is filled, regardless of the target rectangle and transform, so
			// every pixel of a rendered page has the page's colour.
			new Canvas(bitmap).drawColor(COLORS[page % COLORS.length]);
			return true;
		}

		/**
		 * No page state is kept, so retaining, releasing and destroying do nothing.
		 */
		@Implementation
		protected void retainPage(int page) {
		}

		@Implementation
		protected void releasePage(int page) {
		}

		@Implementation
		protected void destroy() {
		}
	}
}
