/*
 * Computes the discrete Fourier transform by recursively splitting the samples into even and odd
 * indexes, and gets the inverse from the forward transform of the conjugates. Each call returns a
 * new array and only reads its input.
 */
package com.ralsadex.mhs.phone.dailyhealth.common;

/**
 * Radix-2 fast Fourier transform over Complex values, as WalkCounter filters the accelerometer
 * signal. The length must be a power of two.
 */
public class Fft {

	public static Complex[] transform(Complex[] x) {
		int n = x.length;
		if (n == 1) {
			return new Complex[] { x[0] };
		}
		if (n % 2 != 0) {
			throw new IllegalArgumentException("length is not a power of 2");
		}
		Complex[] half = new Complex[n / 2];
		for (int k = 0; k < n / 2; k++) {
			half[k] = x[2 * k];
		}
		// The same half buffer is refilled with the odd samples after this call, which works
		// because transform returns a new array and does not keep its argument.
		Complex[] even = transform(half);
		for (int k = 0; k < n / 2; k++) {
			half[k] = x[2 * k + 1];
		}
		Complex[] odd = transform(half);
		Complex[] y = new Complex[n];
		for (int k = 0; k < n / 2; k++) {
			// For example, with n = 4 and k = 1 the angle is -π/2, so the factor is (0, -1).
			double kth = -2 * k * Math.PI / n;
			Complex wk = new Complex(Math.cos(kth), Math.sin(kth)).multiply(odd[k]);
			y[k] = even[k].add(wk);
			y[k + n / 2] = even[k].subtract(wk);
		}
		return y;
	}

	public static Complex[] inverseTransform(Complex[] x) {
		int n = x.length;
		Complex[] y = new Complex[n];
		for (int i = 0; i < n; i++) {
			y[i] = x[i].conjugate();
		}
		y = transform(y);
		for (int i = 0; i < n; i++) {
			y[i] = y[i].conjugate().scale(1.0 / n);
		}
		return y;
	}
}
