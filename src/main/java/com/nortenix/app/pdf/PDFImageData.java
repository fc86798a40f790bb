/*
 * Holds a rendered PDF page image file together with its current width and height.
 */
package com.nortenix.app.pdf;

import java.io.File;

public class PDFImageData {
	public File pdfImageFile = null;
	public int currentWidth = 0;
	public int currentHeight = 0;
	
	public PDFImageData(File file, int width, int height) {
		this.pdfImageFile = file;
		this.currentWidth = width;
		this.currentHeight = height;
	}

}
