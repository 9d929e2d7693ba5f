package cc.milaren.voicechanger2.UI.activity;

class FFT {
    // recursive radix-2 FFT; the input length must be a power of two
    public static Complex[] transform(Complex[] complexArr) {
        int length = complexArr.length;
        // Base case returns a fresh array, so callers may reuse their own input array.
        if (length == 1) {
            return new Complex[]{complexArr[0]};
        } else if (length % 2 == 0) {
            int i = length / 2;
            Complex[] complexArr2 = new Complex[i];
            for (int i2 = 0; i2 < i; i2++) {
                complexArr2[i2] = complexArr[i2 * 2];
            }
            Complex[] transform = transform(complexArr2);
            // Reusing the buffer for odd samples is fine because transform always returns a new
            // array.
            for (int i3 = 0; i3 < i; i3++) {
                complexArr2[i3] = complexArr[(i3 * 2) + 1];
            }
            Complex[] transform2 = transform(complexArr2);
            Complex[] complexArr3 = new Complex[length];
            for (int i4 = 0; i4 < i; i4++) {
                double d = (double) i4;
                // Twiddle angle −2πk/N. For N=4 and k=1 it is −π/2, giving (0, −1).
                double d2 = (((double) (-2)) * 3.141592653589793d) * d;
                double d3 = (double) length;
                double d4 = d2 / d3;
                double cos = Math.cos(d4);
                double sin = Math.sin(d4);
                Complex complex = new Complex(cos, sin);
                // Butterfly: the first half takes even + twiddle·odd, and the mirrored slot takes
                // even − twiddle·odd.
                complexArr3[i4] = transform[i4].add(complex.multiply(transform2[i4]));
                complexArr3[i4 + i] = transform[i4].subtract(complex.multiply(transform2[i4]));
            }
            return complexArr3;
        } else {
            throw new RuntimeException("N is not a power of 2");
        }
    }
}
