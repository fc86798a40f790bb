/*
 * Affine transform value built on android.graphics.Matrix. Every factory and operation copies the
 * source matrix into a new instance, so inputs are never changed. Angles come in as radians and
 * are converted to the degrees Matrix expects. Each operation applies its step after the existing
 * transform.
 */
package com.nortenix.app.Common;

import android.graphics.Matrix;

public class CGAffineTransform
{
	private Matrix m;
	
	private CGAffineTransform()
	{	
		m = new Matrix();
	}
	
	private CGAffineTransform(Matrix m)
	{
		this.m = new Matrix(m);
	}
	
	public static CGAffineTransform make(float a, float b, float c, float d, float tx, float ty)
	{
		CGAffineTransform r = new CGAffineTransform();
		// Packs a, b, c, d, tx, ty into Matrix's row-major 3x3 layout: [a c tx; b d ty; 0 0 1].
		float[] t = new float[] { a, c, tx, b, d, ty, 0, 0, 1 };
		r.m.setValues(t);
		return r;
	}
	
	public static CGAffineTransform makeRotation(float radian)
	{
		CGAffineTransform r = new CGAffineTransform();
		// Radians to degrees: for radian = π/2, d = (π/2·180)/π = 90.
		double d = radian * 180.0f;
		d /= Math.PI;
		r.m.setRotate((float)d);
		return r;
	}
	
	public static CGAffineTransform makeScale(float x, float y)
	{
		CGAffineTransform r = new CGAffineTransform();
		r.m.setScale(x, y);
		return r;
	}
	
	public static CGAffineTransform makeTranslation(float x, float y)
	{
		CGAffineTransform r = new CGAffineTransform();
		r.m.setTranslate(x, y);
		return r;
	}
	
	public static CGAffineTransform rotate(CGAffineTransform t, float radian)
	{
		CGAffineTransform r = new CGAffineTransform(t.m);
		double d = radian * 180.0f;
		d /= Math.PI;
		r.m.postRotate((float)d);
		return r;
	}
	
	public static CGAffineTransform scale(CGAffineTransform t, float x, float y)
	{
		CGAffineTransform r = new CGAffineTransform(t.m);
		r.m.postScale(x, y);
		return r;
	}
	
	public static CGAffineTransform translate(CGAffineTransform t, float x, float y)
	{
		CGAffineTransform r = new CGAffineTransform(t.m);
		r.m.postTranslate(x, y);
		return r;
	}
	
	public static CGAffineTransform concat(CGAffineTransform t1, CGAffineTransform t2)
	{
		CGAffineTransform r = new CGAffineTransform(t1.m);
		// postConcat applies t2 after t1, so a point is transformed by t1 first.
		r.m.postConcat(t2.m);		
		return r;
	}
	
	public static CGAffineTransform identity()
	{
		return new CGAffineTransform();
	}
	
	@Override
	public String toString()
	{
		return this.m.toShortString();
	}
	
	public static CGAffineTransform xm_new( Matrix other ) { return new CGAffineTransform(other); }
	/**
	 * Returns a copy, so changing the result leaves this transform unchanged.
	 */
	public Matrix xm_matrixclone() { return new Matrix(m); }
}
