/*
 * Immutable complex-number value type with arithmetic and elementary functions. Every operation
 * builds a new instance from the two final parts and never changes the receiver. Division is
 * composed from reciprocal and multiply, and tan2 is composed from sin, cos and divide, so a zero
 * denominator flows through all three as NaN parts rather than as an exception.
 */
package com.ralsadex.mhs.phone.dailyhealth.common;

/**
 * @描述: 创建一个不可变的复数对象
 */
public class Complex {
	private final double real; // 实数部分 
	private final double imag; // 虚数部分

	/**
	 * 生成一个复数 real + imag*i
	 */
	public Complex(double real, double imag) {
		this.real = real;
		this.imag = imag;
	}

	/**
	 * 返回该复数的字符串表示
	 */
	@Override
	public String toString() {
		// Zero parts are dropped and a negative imaginary part is printed as a minus with its
		// magnitude: (3,0) gives "3.0", (0,4) gives "4.0i" and (5,-6) gives "5.0 - 6.0i".
		if (imag == 0) {
			return real + "";
		}
		else if (real == 0) {
			return imag + "i";
		}
		else if (imag < 0) {
			return real + " - " + (-imag) + "i";
		}
		else {
			return real + " + " + imag + "i";
		}
	}

	/**
	 * 返回该复数的绝对值
	 */
	public double abs() {
		// Math.hypot avoids overflow in the intermediate squares; for example, (3,4) gives 5.0.
		return Math.hypot(real, imag);
	}

	/**
	 * 返回该复数的相角
	 */
	public double arg() {
		// atan2 uses the signs of both parts to pick the quadrant and returns a value in [-π, π];
		// for example, (-1,0) gives π.
		return Math.atan2(imag, real);
	}

	/**
	 * a复数加上b复数
	 */
	public Complex add(Complex b) {
		Complex a = this;
		double real = a.real + b.real;
		double imag = a.imag + b.imag;
		return new Complex(real, imag);
	}

	/**
	 * a复数减去b复数
	 */
	public Complex subtract(Complex b) {
		Complex a = this;
		double real = a.real - b.real;
		double imag = a.imag - b.imag;
		return new Complex(real, imag);
	}

	/**
	 * a复数乘以b复数
	 */
	public Complex multiply(Complex b) {
		Complex a = this;
		// (a+bi)(c+di) = (ac−bd) + (ad+bc)i; for example, (5+6i)(−3+4i) = −39 + 2i.
		double real = a.real * b.real - a.imag * b.imag;
		double imag = a.real * b.imag + a.imag * b.real;
		return new Complex(real, imag);
	}

	/**
	 * 此复数乘以一个标量因子
	 */
	public Complex scale(double alpha) {
		return new Complex(alpha * real, alpha * imag);
	}

	/**
	 * 返回此复数的共轭复数
	 */
	public Complex conjugate() {
		return new Complex(real, -imag);
	}

	/**
	 * 返回此复数的倒数
	 */
	public Complex reciprocal() {
		// 1/(x+yi) = (x−yi)/(x²+y²). For 0+0i the scale is 0, so both parts become NaN (0.0/0.0)
		// and no exception is thrown.
		double scale = real * real + imag * imag;
		return new Complex(real / scale, -imag / scale);
	}

	/**
	 * a复数除于b复数
	 */
	public Complex divide(Complex b) {
		Complex a = this;
		// For example, (5+6i)/(−3+4i): the reciprocal is (−0.12, −0.16), and the product is 0.36 −
		// 1.52i.
		return a.multiply(b.reciprocal());
	}

	/**
	 * @return 复数的实部
	 */
	public double getReal() {
		return real;
	}

	/**
	 * @return 复数的虚部
	 */
	public double getImaginary() {
		return imag;
	}

	/**
	 * @return 复数的指数
	 */
	public Complex exp() {
		// This uses Euler's formula: e^(x+iy) = e^x(cos y + i sin y).
		return new Complex(Math.exp(real) * Math.cos(imag), Math.exp(real) * Math.sin(imag));
	}

	/**
	 * @return 复数的正弦
	 */
	public Complex sin() {
		// sin(x+iy) = sin x cosh y + i cos x sinh y; cos below uses the matching identity with a
		// negated sinh term.
		return new Complex(Math.sin(real) * Math.cosh(imag), Math.cos(real) * Math.sinh(imag));
	}

	/**
	 * @return 复数的余弦
	 */
	public Complex cos() {
		return new Complex(Math.cos(real) * Math.cosh(imag), -Math.sin(real) * Math.sinh(imag));
	}

	/**
	 * @return 复数的正切
	 */
	public Complex tan2() {
		return sin().divide(cos());
	}

	/**
	 * 两个复数实部和虚部分别相加
	 * 
	 * @return a + b
	 */
	public static Complex sum(Complex a, Complex b) {
		// The static form gives the same result as a.add(b).
		double real = a.real + b.real;
		double imag = a.imag + b.imag;
		return new Complex(real, imag);
	}

	/**
	 * 测试
	 */
	public static void main(String[] args) {
		Complex a = new Complex(5.0, 6.0);
		Complex b = new Complex(-3.0, 4.0);

		System.out.println("a            = " + a);
		System.out.println("b            = " + b);
		System.out.println("Re(a)        = " + a.getReal());
		System.out.println("Im(a)        = " + a.getImaginary());
		System.out.println("b + a        = " + b.add(a));
		System.out.println("a - b        = " + a.subtract(b));
		System.out.println("a * b        = " + a.multiply(b));
		System.out.println("b * a        = " + b.multiply(a));
		System.out.println("a / b        = " + a.divide(b));
		// Because of double rounding, this line may print a value that differs slightly from a.
		System.out.println("(a / b) * b  = " + a.divide(b).multiply(b));
		System.out.println("conj(a)      = " + a.conjugate());
		System.out.println("|a|          = " + a.abs());
		System.out.println("tan(a)       = " + a.tan2());
	}
}
