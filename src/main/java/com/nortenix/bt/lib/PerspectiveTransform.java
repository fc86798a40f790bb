package com.nortenix.bt.lib;

import android.graphics.PointF;

/**
 * 3x3 projective transform (row-major, m22 normally 1).
 * A point (x, y) maps to ((m00 x + m01 y + m02) / w, (m10 x + m11 y + m12) / w),
 * w = m20 x + m21 y + m22. scale, translate and rotate are applied after the current
 * mapping, in the order they are called.
 */
public class PerspectiveTransform {

	double m00, m01, m02;
	double m10, m11, m12;
	double m20, m21, m22;

	/**
	 * Identity.
	 */
	public PerspectiveTransform() {
		m00 = 1; m01 = 0; m02 = 0;
		m10 = 0; m11 = 1; m12 = 0;
		m20 = 0; m21 = 0; m22 = 1;
	}

	PerspectiveTransform(double a00, double a01, double a02, double a10, double a11, double a12, double a20, double a21, double a22) {
		m00 = a00; m01 = a01; m02 = a02;
		m10 = a10; m11 = a11; m12 = a12;
		m20 = a20; m21 = a21; m22 = a22;
	}

	/**
	 * Maps the quad src to the quad dst, corner i to corner i (four points each, clockwise from
	 * top-left).
	 */
	public static PerspectiveTransform getQuadToQuad(PointF[] src, PointF[] dst) {
		PerspectiveTransform squareToDst = getSquareToQuad(dst);
		PerspectiveTransform squareToSrc = getSquareToQuad(src);
		return squareToDst.multiply(squareToSrc.adjoint());
	}

	/**
	 * Maps the unit square (0,0) (1,0) (1,1) (0,1) to the four corners q[0]..q[3].
	 */
	static PerspectiveTransform getSquareToQuad(PointF[] q) {
		double x0 = q[0].x, y0 = q[0].y;
		double x1 = q[1].x, y1 = q[1].y;
		double x2 = q[2].x, y2 = q[2].y;
		double x3 = q[3].x, y3 = q[3].y;

		double dx3 = x0 - x1 + x2 - x3;
		double dy3 = y0 - y1 + y2 - y3;

		if (dx3 == 0 && dy3 == 0) {
			// parallelogram: affine
			return new PerspectiveTransform(x1 - x0, x3 - x0, x0,
					y1 - y0, y3 - y0, y0,
					0, 0, 1);
		}

		double dx1 = x1 - x2, dx2 = x3 - x2;
		double dy1 = y1 - y2, dy2 = y3 - y2;
		double den = dx1 * dy2 - dx2 * dy1;
		double g = (dx3 * dy2 - dx2 * dy3) / den;
		double h = (dx1 * dy3 - dx3 * dy1) / den;

		return new PerspectiveTransform(x1 - x0 + g * x1, x3 - x0 + h * x3, x0,
				y1 - y0 + g * y1, y3 - y0 + h * y3, y0,
				g, h, 1);
	}

	// this x b
	PerspectiveTransform multiply(PerspectiveTransform b) {
		return new PerspectiveTransform(
				m00 * b.m00 + m01 * b.m10 + m02 * b.m20,
				m00 * b.m01 + m01 * b.m11 + m02 * b.m21,
				m00 * b.m02 + m01 * b.m12 + m02 * b.m22,
				m10 * b.m00 + m11 * b.m10 + m12 * b.m20,
				m10 * b.m01 + m11 * b.m11 + m12 * b.m21,
				m10 * b.m02 + m11 * b.m12 + m12 * b.m22,
				m20 * b.m00 + m21 * b.m10 + m22 * b.m20,
				m20 * b.m01 + m21 * b.m11 + m22 * b.m21,
				m20 * b.m02 + m21 * b.m12 + m22 * b.m22);
	}

	// inverse up to a scale factor, which a projective mapping ignores
	PerspectiveTransform adjoint() {
		return new PerspectiveTransform(
				m11 * m22 - m12 * m21, m02 * m21 - m01 * m22, m01 * m12 - m02 * m11,
				m12 * m20 - m10 * m22, m00 * m22 - m02 * m20, m02 * m10 - m00 * m12,
				m10 * m21 - m11 * m20, m01 * m20 - m00 * m21, m00 * m11 - m01 * m10);
	}

	void set(PerspectiveTransform t) {
		m00 = t.m00; m01 = t.m01; m02 = t.m02;
		m10 = t.m10; m11 = t.m11; m12 = t.m12;
		m20 = t.m20; m21 = t.m21; m22 = t.m22;
	}

	public PointF transform(float x, float y) {
		double w = m20 * x + m21 * y + m22;
		double tx = (m00 * x + m01 * y + m02) / w;
		double ty = (m10 * x + m11 * y + m12) / w;
		return new PointF((float) tx, (float) ty);
	}

	public void scale(double scaleX, double scaleY) {
		set(new PerspectiveTransform(scaleX, 0, 0, 0, scaleY, 0, 0, 0, 1).multiply(this));
	}

	public void translate(double translateX, double translateY) {
		set(new PerspectiveTransform(1, 0, translateX, 0, 1, translateY, 0, 0, 1).multiply(this));
	}

	// degrees, clockwise on a y-down screen, about (pivotX, pivotY)
	public void rotate(double degree, double pivotX, double pivotY) {
		double rad = Math.toRadians(degree);
		double c = Math.cos(rad);
		double s = Math.sin(rad);
		set(new PerspectiveTransform(c, -s, pivotX - c * pivotX + s * pivotY,
				s, c, pivotY - s * pivotX - c * pivotY,
				0, 0, 1).multiply(this));
	}
}
