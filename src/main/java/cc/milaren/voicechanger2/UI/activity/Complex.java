/*
 * Immutable complex number with double parts. add, subtract and multiply each return a new
 * instance and leave both operands unchanged.
 */
package cc.milaren.voicechanger2.UI.activity;

class Complex {
    private final double imag;
    private final double real;

    public Complex(double real, double imag) {
        this.real = real;
        this.imag = imag;
    }

    public double abs() {
        // hypot avoids overflow and underflow from squaring the parts directly; for 3 + 4i it
        // returns 5.0.
        return Math.hypot(this.real, this.imag);
    }

    public double getImag() {
        return this.imag;
    }

    public Complex subtract(Complex b) {
        return new Complex(this.real - b.real, this.imag - b.imag);
    }

    public Complex add(Complex b) {
        return new Complex(this.real + b.real, this.imag + b.imag);
    }

    public double getReal() {
        return this.real;
    }

    public Complex multiply(Complex b) {
        // Uses (a+bi)(c+di) = (ac-bd) + (ad+bc)i; for example (1+2i)(3+4i) gives -5 + 10i.
        return new Complex((this.real * b.real) - (this.imag * b.imag), (this.real * b.imag) + (this.imag * b.real));
    }

    @Override
    public String toString() {
        // A zero imaginary part prints only the real part, so 2 + 0i prints "2.0". A negative one
        // prints with a minus sign, so 1 - 2i prints "1.0 - 2.0i".
        if (this.imag == 0.0d) {
            return String.valueOf(this.real);
        } else if (this.real == 0.0d) {
            return this.imag + "i";
        } else if (this.imag < 0.0d) {
            return this.real + " - " + (-this.imag) + "i";
        }
        return this.real + " + " + this.imag + "i";
    }
}
