/*
 * Computes a fixed-point radix-2 FFT in place. Callers fill x with real and y with imaginary
 * samples, call fft(n), and read magnitudes from the returned wamp array. The constructor fills
 * two 64-entry byte tables that each butterfly reads as a twiddle pair. x, y and wamp are public
 * buffers reused on every call, so fft overwrites its input, and calls on one instance must not
 * overlap.
 */
package com.dalnetix.mzdd.utils;

/*
 * 频谱算法
 */
public class MusicAgreement {
    /**
     * N sizes the buffers and PI2 the table span. fft(n) needs n to be a power of two no larger
     * than N; otherwise the reorder and index math leave the arrays.
     */
    private int N = 64;
    private int PI2 = 64;
    public int[] x = new int[N];
    public int[] y = new int[N];
    public byte[] wamp = new byte[N];
    byte[] costab;
    byte[] sintab;


    // 构造函数
    public MusicAgreement() {
        // A local array is filled and then stored in the field. In the second table, entry 0 is
        // never assigned and stays 0 by Java's default.
        byte[] costab = new byte[64];

        costab[0] = (byte) 127;
        costab[1] = (byte) 126;
        costab[2] = (byte) 125;
        costab[3] = (byte) 122;
        costab[4] = 117;
        costab[5] = 112;
        costab[6] = 105;
        costab[7] = 98;
        costab[8] = 91;
        costab[9] = 81;
        costab[10] = 71;
        costab[11] = 60;
        costab[12] = 49;
        costab[13] = 37;
        costab[14] = 25;
        costab[15] = 12;
        costab[16] = 0;
        costab[17] = -12;
        costab[18] = -25;
        costab[19] = -39;
        costab[20] = -49;
        costab[21] = -60;
        costab[22] = -71;
        costab[23] = -81;
        costab[24] = -90;
        costab[25] = -98;
        costab[26] = -106;
        costab[27] = -112;
        costab[28] = -117;
        costab[29] = -122;
        costab[30] = -125;
        costab[31] = -126;
        costab[32] = -127;
        costab[33] = -126;
        costab[34] = -126;
        costab[35] = -122;
        costab[36] = -117;
        costab[37] = -112;
        costab[38] = -106;
        costab[39] = -98;
        costab[40] = -90;
        costab[41] = -81;
        costab[42] = -71;
        costab[43] = -60;
        costab[44] = -49;
        costab[45] = -37;
        costab[46] = -25;
        costab[47] = -12;
        costab[48] = 0;
        costab[49] = 12;
        costab[50] = 25;
        costab[51] = 37;
        costab[52] = 49;
        costab[53] = 60;
        costab[54] = 71;
        costab[55] = 81;
        costab[56] = 90;
        costab[57] = 98;
        costab[58] = 106;
        costab[59] = 112;
        costab[60] = 117;
        costab[61] = 122;
        costab[62] = 125;
        costab[63] = 126;

        this.costab = costab;// 初始化余弦表

        byte[] sintab = new byte[64];

        sintab[1] = 12;
        sintab[2] = 25;
        sintab[3] = 37;
        sintab[4] = 49;
        sintab[5] = 60;
        sintab[6] = 71;
        sintab[7] = 81;
        sintab[8] = 90;
        sintab[9] = 98;
        sintab[10] = 106;
        sintab[11] = 112;
        sintab[12] = 117;
        sintab[13] = 122;
        sintab[14] = 125;
        sintab[15] = 126;
        sintab[16] = 127;
        sintab[17] = 126;
        sintab[18] = 125;
        sintab[19] = 122;
        sintab[20] = 117;
        sintab[21] = 112;
        sintab[22] = 106;
        sintab[23] = 98;
        sintab[24] = 90;
        sintab[25] = 81;
        sintab[26] = 71;
        sintab[27] = 60;
        sintab[28] = 49;
        sintab[29] = 37;
        sintab[30] = 25;
        sintab[31] = 12;
        sintab[32] = 0;
        sintab[33] = -12;
        sintab[34] = -25;
        sintab[35] = -37;
        sintab[36] = -49;
        sintab[37] = -60;
        sintab[38] = -71;
        sintab[39] = -81;
        sintab[40] = -90;
        sintab[41] = -98;
        sintab[42] = -105;
        sintab[43] = -112;
        sintab[44] = -117;
        sintab[45] = -122;
        sintab[46] = -125;
        sintab[47] = -126;
        sintab[48] = -127;
        sintab[49] = -126;
        sintab[50] = -125;
        sintab[51] = -122;
        sintab[52] = -117;
        sintab[53] = -112;
        sintab[54] = -106;
        sintab[55] = -98;
        sintab[56] = -90;
        sintab[57] = -81;
        sintab[58] = -71;
        sintab[59] = -60;
        sintab[60] = -49;
        sintab[61] = -39;
        sintab[62] = -25;
        sintab[63] = -12;
        this.sintab = sintab;// 初始化正弦表
    }

    /**
     * Integer square root: tries each bit from 128 down and keeps it while s*s stays within k. For
     * k=50, bits give 4, 6, then 7 (49 ≤ 50), so the result is 7. It never exceeds 255.
     */
    int sqrt2(int k) {
        int s = 0;
        for (int b = 128; b > 0; b >>= 1) {
            s |= b;
            if (s * s > k) {
                s &= ~b;
            }
        }
        return s;
    }

    public byte[] fft(int n) {
        int a;
        int b = 0;
        int c;
        // 位反转重排
        for (a = 0; a < n - 1; a++) {
            if (a < b) { // 实部交换值
                int tr;
                tr = x[b];
                x[b] = x[a];
                x[a] = tr;
                // 虚部交换值
                int ti;
                ti = y[b];
                y[b] = y[a];
                y[a] = ti;
            }
            // 使B向后移位
            c = n / 2;
            while (c < (b + 1)) {
                b -= c;
                c /= 2;
            }
            b += c;
        }
        int m;
        // Counts the stages: cen is the smallest m with 2^m >= n, for example 6 when n=64.
        int k = 1;
        for (m = 1; m < 8; m++) {
            k *= 2;
            if (k >= n) {
                break;
            }
        }
        int cen = m;
        int zu = n;
        // Each stage halves zu, the group count, while ge, each group's half-width, doubles. For
        // n=64, stage one pairs neighbours (zu=32, ge=1) and the last stage pairs i with i+32
        // (zu=1). c=i*zu stays below n/2.
        for (m = 0; m < cen; m++) { // 外层循环控制蝶型运算次，控制组内循环的次数
            zu /= 2;
            for (k = 0; k < zu; k++) {
                int ge = n / zu / 2;
                for (int i = 0; i < ge; i++) {
                    a = k * ge * 2 + i;
                    b = a + ge;
                    c = i * zu;
                    // With n=64, PI2/n is 1, so qn=c. For n=16 it is 4, spreading c up to 7 across
                    // the table to 28.
                    int qn = PI2 / n * c;
                    // Table entries fit in a signed byte, so >>7 divides each product by 128 to
                    // bring it back to the sample scale.
                    int tr = (x[b] * costab[qn] + y[b] * sintab[qn]) >> 7;
                    int ti = (y[b] * costab[qn] - x[b] * sintab[qn]) >> 7;
                    int p = x[a];
                    int q = y[a];
                    // Halving every result at each stage keeps values from growing, so the output
                    // is roughly the true transform divided by n, for example by 64 when n=64.
                    x[a] = (p + tr) >> 1;
                    y[a] = (q + ti) >> 1;
                    x[b] = (p - tr) >> 1;
                    y[b] = (q - ti) >> 1;
                }
            }
        }
        // 获取振幅
        for (int cc = 0; cc < N; cc++) {
            // All N entries are computed whatever n was. The byte cast wraps roots above 127 to
            // negatives; for example, 200 becomes -56.
            wamp[cc] = (byte) sqrt2((x[cc] * x[cc] + y[cc] * y[cc]));
        }
        return wamp;
    }
}
