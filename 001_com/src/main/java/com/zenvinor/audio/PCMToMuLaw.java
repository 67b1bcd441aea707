package com.zenvinor.audio;

/**
 * Converts 16-bit linear PCM samples to 8-bit G.711 mu-law bytes.
 */
public class PCMToMuLaw {

	private static final int BIAS = 0x84;
	private static final int CLIP = 32635;

	public PCMToMuLaw() {
	}

	/**
	 * Encodes every sample of pcm into out, starting at offset.
	 *
	 * @return the number of samples written
	 */
	public int PcmToMuLaw(short pcm[], byte out[], int offset) {
		for (int i = 0; i < pcm.length; i++) {
			out[offset + i] = encode(pcm[i]);
		}
		return pcm.length;
	}

	static byte encode(int sample) {
		int sign = (sample >> 8) & 0x80;
		if (sign != 0)
			sample = -sample;
		if (sample > CLIP)
			sample = CLIP;
		sample += BIAS;
		int exponent = 7;
		for (int mask = 0x4000; (sample & mask) == 0 && exponent > 0; mask >>= 1)
			exponent--;
		int mantissa = (sample >> (exponent + 3)) & 0x0F;
		return (byte) ~(sign | (exponent << 4) | mantissa);
	}
}
