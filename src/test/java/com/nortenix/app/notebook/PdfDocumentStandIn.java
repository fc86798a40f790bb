package com.nortenix.app.notebook;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stands in for the native PDF writer behind android.graphics.pdf.PdfDocument, which Robolectric
 * does not have (its native calls return 0, so a new document counts as closed). Each page gets a
 * bitmap canvas; writeTo writes a plain PDF with one page object per finished page, at its size.
 */
@Implements(PdfDocument.class)
public class PdfDocumentStandIn {

	final List<PdfDocument.PageInfo> pages = new ArrayList<>();
	/** What was drawn on each finished page. */
	final List<Bitmap> drawn = new ArrayList<>();
	Bitmap current;
	/** The document written last. */
	static PdfDocumentStandIn last;

	@Implementation
	protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
		last = this;
		current = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
		return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
				ClassParameter.from(Canvas.class, new Canvas(current)),
				ClassParameter.from(PdfDocument.PageInfo.class, info));
	}

	@Implementation
	protected void finishPage(PdfDocument.Page page) {
		pages.add(page.getInfo());
		drawn.add(current);
	}

	@Implementation
	protected List<PdfDocument.PageInfo> getPages() {
		return pages;
	}

	@Implementation
	protected void writeTo(OutputStream out) throws IOException {
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		List<Integer> offsets = new ArrayList<>();
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < pages.size(); i++)
			kids.append(i + 3).append(" 0 R ");
		offsets.add(pdf.length());
		pdf.append("1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n");
		offsets.add(pdf.length());
		pdf.append("2 0 obj << /Type /Pages /Kids [").append(kids).append("] /Count ").append(pages.size()).append(" >> endobj\n");
		for (int i = 0; i < pages.size(); i++) {
			offsets.add(pdf.length());
			pdf.append(i + 3).append(" 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 ")
					.append(pages.get(i).getPageWidth()).append(' ').append(pages.get(i).getPageHeight()).append("] >> endobj\n");
		}
		int xref = pdf.length();
		pdf.append("xref\n0 ").append(offsets.size() + 1).append("\n0000000000 65535 f \n");
		for (int o : offsets)
			pdf.append(String.format("%010d 00000 n \n", o));
		pdf.append("trailer << /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		out.write(pdf.toString().getBytes(StandardCharsets.US_ASCII));
	}

	@Implementation
	protected void close() {
	}
}
