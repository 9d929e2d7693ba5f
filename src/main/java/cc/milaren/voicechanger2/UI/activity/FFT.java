/*
 * Computes the discrete Fourier transform of a Complex array by recursive decimation in time. It
 * splits the input into even- and odd-indexed halves, transforms each half, and combines them with
 * twiddle factors into a new output array.
 */
package cc.milaren.voicechanger2.UI.activity;

class FFT {
    // recursive radix-2 FFT; the input length must be a power of two
    public static Complex[] transform(Complex[] input) {
        int length = input.length;
        if (length == 1) {
            return new Complex[]{input[0]};
        } else if (length % 2 == 0) {
            int half = length / 2;
            Complex[] samples = new Complex[half];
            for (int k = 0; k < half; k++) {
                samples[k] = input[k * 2];
            }
            Complex[] even = transform(samples);
            for (int k = 0; k < half; k++) {
                // The samples buffer can be refilled for the odd half because transform returns a
                // new array and keeps no reference to the one passed in.
                samples[k] = input[(k * 2) + 1];
            }
            Complex[] odd = transform(samples);
            Complex[] result = new Complex[length];
            for (int k = 0; k < half; k++) {
                // The twiddle is e^(-2πik/N); for N = 4 and k = 1 the angle is -π/2, which gives
                // about (0, -1).
                double angle = -2 * Math.PI * k / length;
                Complex twiddle = new Complex(Math.cos(angle), Math.sin(angle));
                // Butterfly step: X[k] = E[k] + wO[k] and X[k+N/2] = E[k] - wO[k], because the
                // twiddle for k+N/2 is the negative of the one for k.
                result[k] = even[k].add(twiddle.multiply(odd[k]));
                result[k + half] = even[k].subtract(twiddle.multiply(odd[k]));
            }
            return result;
        } else {
            throw new RuntimeException("N is not a power of 2");
        }
    }
}
