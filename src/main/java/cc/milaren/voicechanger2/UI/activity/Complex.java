package cc.milaren.voicechanger2.UI.activity;

/**
 * Immutable complex number. Every arithmetic method returns a new instance and leaves both
 * operands unchanged.
 */
class Complex {
    private final double imag;
    private final double real;

    public Complex(double real, double imag) {
        this.real = real;
        this.imag = imag;
    }

    public double abs() {
        // hypot avoids the overflow or underflow that squaring each part first could cause.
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

    /**
     * (a+bi)(c+di) = (ac−bd) + (ad+bc)i. For example, (1+2i)(3+4i) = −5 + 10i.
     */
    public Complex multiply(Complex b) {
        double d = this.real;
        double d2 = b.real;
        double d3 = this.imag;
        double d4 = b.imag;
        return new Complex((d * d2) - (d3 * d4), (d * d4) + (d3 * d2));
    }

    @Override
    public String toString() {
        StringBuilder sb;
        String valueOf;
        String sb2;
        if (this.imag == 0.0d) {
            sb = new StringBuilder();
            sb.append(this.real);
            sb.append("");
        } else if (this.real == 0.0d) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append(this.imag);
            sb3.append("i");
            sb = sb3;
        } else {
            double d = this.imag;
            if (d < 0.0d) {
                sb2 = this.real + " - " + (-this.imag) + "i";
            } else {
                StringBuilder sb4 = new StringBuilder();
                sb4.append(this.real);
                sb4.append(" + ");
                sb4.append(this.imag);
                sb4.append("i");
                sb2 = sb4.toString();
            }
            valueOf = sb2;
            return String.valueOf(valueOf);
        }
        valueOf = sb.toString();
        return String.valueOf(valueOf);
    }
}
