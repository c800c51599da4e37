/*
 * Fits, per color channel, a straight line in log space between the positions of an image's
 * histogram peaks and five fixed reference values. getHistogram samples every fifth pixel on every
 * fifth row into three 256-bin counts, recycles the bitmap, and keeps the local maxima, merging
 * peaks that lie close together. getcardp takes each channel's five tallest peaks, orders them
 * from highest to lowest bin, and pairs them with the reference logs; getP then does a
 * least-squares fit returning slope and intercept. getBitmapMedium separately returns per-channel
 * medians of a similar sample.
 */
package com.obtavio.waterpicture.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HistogramAnalysisAlg {
    /**
     * Natural logs of five decreasing reference values per channel. Index i is paired with the
     * i-th highest peak bin in getcardp.
     */
    private static double[] cardRef_Rs = new double[]{Math.log(0.676913), Math.log(0.482446), Math.log(0.198289), Math.log(0.09566), Math.log(0.031188)};
    private static double[] cardRef_Gs = new double[]{Math.log(0.669734), Math.log(0.469525), Math.log(0.19733), Math.log(0.097829), Math.log(0.031476)};
    private static double[] cardRef_Bs = new double[]{Math.log(0.645792), Math.log(0.459572), Math.log(0.192681), Math.log(0.10046), Math.log(0.031561)};

    //获得图像直方图

    public static double[][] getHistogram(Bitmap grayBitmap) throws Exception {
        int[] rArray = new int[256];
        int[] gArray = new int[256];
        int[] bArray = new int[256];
        // i is the row and j the column; both advance by 5, so about one pixel in 25 is counted.
        for (int i = 0; i < grayBitmap.getHeight(); i = i + 5) {
            for (int j = 0; j < grayBitmap.getWidth(); j = j + 5) {
                int pixel = grayBitmap.getPixel(j, i);
                int R = Color.red(pixel);
                int G = Color.green(pixel);
                int B = Color.blue(pixel);

                // Count how often each channel value occurs
                rArray[R]++;
                gArray[G]++;
                bArray[B]++;
            }
        }

        // The bitmap is recycled here, so callers must not draw or read it after this call.
        if (!grayBitmap.isRecycled()) {
            grayBitmap.recycle();
        }
        List<Integer> r_max = new ArrayList<>();
        // Each TreeMap maps a peak's bin plus one to its count, in ascending key order.
        Map<Integer,Long> r_maxbyValue = new TreeMap<>();
        List<Integer> g_max = new ArrayList<>();
        Map<Integer,Long> g_maxbyValue = new TreeMap<>();
        List<Integer> b_max = new ArrayList<>();
        Map<Integer,Long> b_maxbyValue = new TreeMap<>();
        for (int i = 0; i < rArray.length; i++) {
            long r = rArray[i];
            // At either end the bin is compared with itself, so bins 0 and 255 can never be peaks.
            long ll = (i == 0) ? r : rArray[i - 1];
            long rr = (i == rArray.length - 1) ? r : rArray[i + 1];
            red:
            if (r > ll && r > rr) {
                if (r_max.size() > 0) {
                    int k = r_max.get(r_max.size() - 1);
                    // k is the previous peak's bin plus one. With peaks at bins 50 and 54, k is 51
                    // and |54 - 51| = 3 <= 5, so they merge. Peaks at 50 and 57 differ by 6 and
                    // stay separate. In the top range, i + k >= 397, the limit tightens to 3.
                    if ((i <= 200 && k <= 200 && Math.abs(i - k) <= 5)
                            || (i + k >= 397 && Math.abs(i - k) <= 3)) {
                        // Only the most recent kept peak is compared. The taller peak survives,
                        // and on equal counts the earlier one stays.
                        if (r > r_maxbyValue.get(k)) {
                            r_max.remove(r_max.size() - 1);
                            r_maxbyValue.remove(k);
                        } else {
                            // Only this channel's peak is dropped; green and blue are still checked
                            // for bin i.
                            break red;
                        }
                    }
                }
                // Storing bin plus one keeps every key positive, so its log in getcardp is
                // defined.
                int rMaxValue = i + 1;
                r_max.add(rMaxValue);
                r_maxbyValue.put(rMaxValue, r);
            }
            long g = gArray[i];
            ll = (i == 0) ? g : gArray[i - 1];
            rr = (i == gArray.length - 1) ? g : gArray[i + 1];
            green:
            if (g > ll && g > rr) {
                if (g_max.size() > 0) {
                    int k = g_max.get(g_max.size() - 1);
                    if ((i <= 200 && k <= 200 && Math.abs(i - k) <= 5)
                            || (i + k >= 397 && Math.abs(i - k) <= 3)) {
                        if (g > g_maxbyValue.get(k)) {
                            g_max.remove(g_max.size() - 1);
                            g_maxbyValue.remove(k);
                        } else {
                            break green;
                        }
                    }
                }
                int gMaxValue = i + 1;
                g_max.add(gMaxValue);
                g_maxbyValue.put(gMaxValue, g);
            }
            long b = bArray[i];
            ll = (i == 0) ? b : bArray[i - 1];
            rr = (i == bArray.length - 1) ? b : bArray[i + 1];
            if (b > ll && b > rr) {
                if (b_max.size() > 0) {
                    int k = b_max.get(b_max.size() - 1);
                    if ((i <= 200 && k <= 200 && Math.abs(i - k) <= 5)
                            || (i + k >= 397 && Math.abs(i - k) <= 3)) {
                        if (b > b_maxbyValue.get(k)) {
                            b_max.remove(b_max.size() - 1);
                            b_maxbyValue.remove(k);
                        } else {
                            // Blue is the last channel handled for a bin, so continue just moves
                            // on to the next bin.
                            continue;
                        }
                    }
                }
                int bMaxValue = i + 1;
                b_max.add(bMaxValue);
                b_maxbyValue.put(bMaxValue, b);
            }
        }

        // Row 0 is red, 1 green, 2 blue; each row holds the slope followed by the intercept.
        double[][] p = new double[3][2];
        p[0] = getcardp(1, r_maxbyValue);
        p[1] = getcardp(2, g_maxbyValue);
        p[2] = getcardp(3, b_maxbyValue);
        return p;
    }

    private static double[] getcardp(int rgb, Map<Integer,Long> p) throws Exception {

        // The peaks are reordered by count, descending, so the sublist below takes the tallest
        // ones.
        p = sortMapByValue(p);

        List<Integer> key = p == null ? new ArrayList<Integer>() : new ArrayList<>(p.keySet());

        // Up to five peaks are used; with fewer than two the fit's matrix is singular and getP
        // throws. An empty map arrives here as null.
        key = key.subList(0, Math.min(key.size(), 5));
        // After sorting ascending and reversing, the highest bin comes first and is paired with
        // the largest reference value.
        Collections.sort(key);
        Collections.reverse(key);

        double[] cardRef = new double[Math.min(key.size(), 5)];
        double[] cardSam = new double[Math.min(key.size(), 5)];

        StringBuffer logText= new StringBuffer();
        for (int i = 0; i < key.size() ; i++) {
            // Despite the array names, cardRef holds the log of each peak position and cardSam
            // holds the reference logs, so the fit maps log peak position to log reference value.
            cardRef[i] = Math.log(key.get(i));
            switch (rgb) {
                case 1:
                    cardSam[i] = cardRef_Rs[i];
                    break;
                case 2:
                    cardSam[i] = cardRef_Gs[i];
                    break;
                case 3:
                    cardSam[i] = cardRef_Bs[i];
                    break;
            }
            logText.append(key.get(i));
            logText.append(",");
        }

        // The chosen peak keys are logged under the tag "drawLine-", highest first.
        Log.d("drawLine-", logText.toString());

        return getP(cardRef, cardSam);
    }

    /**
     * 取中间数
     * @param bitmap
     * @return RGB
     */
    public static int[] getBitmapMedium(Bitmap bitmap){
        List<Integer> r = new ArrayList<>();
        List<Integer> g = new ArrayList<>();
        List<Integer> b = new ArrayList<>();
        // Every fifth pixel on every fifth row is sampled, as in getHistogram, and the bitmap is
        // recycled afterwards.
        for (int i = 0; i < bitmap.getHeight(); i = i + 5) {
            for (int j = 0; j < bitmap.getWidth(); j = j + 5) {
                int pixel = bitmap.getPixel(j, i);
                int R = Color.red(pixel);
                int G = Color.green(pixel);
                int B = Color.blue(pixel);
                r.add(R);
                g.add(G);
                b.add(B);
            }
        }

        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        System.gc();

        Collections.sort(r,new ComparatorByNum());
        Collections.sort(g,new ComparatorByNum());
        Collections.sort(b,new ComparatorByNum());

        // Index size/2 picks the upper middle value for an even count. A bitmap with no pixels
        // leaves the lists empty, and get throws IndexOutOfBoundsException.
        return new int[]{r.get(r.size() / 2), g.get(g.size() / 2), b.get(b.size() / 2)};
    }

    private int findMaxValue(int[] rgbArray) {
        // Returns the largest element, not its index, or -1 for an empty array.
        int maxIndex = -1;
        for (int i = 0; i < rgbArray.length; i++) {
            if (maxIndex < rgbArray[i]) {
                maxIndex = rgbArray[i];
            }
        }
        return maxIndex;
    }

    private static double[] getP(double[] x, double[] y) throws Exception {
        // Each row of the design matrix is [x, 1], so the second coefficient is the intercept.
        double[][] x_d = new double[x.length][2];
        double[][] y_d = new double[x.length][1];

        for(int i = 0; i < x.length; i++) {
            x_d[i][0] = x[i];
            x_d[i][1] = 1.0D;
        }

        for(int i = 0; i < y.length; i++) {
            y_d[i][0] = y[i];
        }

        Matrix xMatrix = new Matrix(x.length, 2, x_d);
        Matrix yMatrix = new Matrix(y.length, 1, y_d);
        // These calls form (XᵀX)⁻¹ XᵀY, the normal-equation solution for least squares.
        Matrix tempMatrix = xMatrix.transpose().multiply(xMatrix).inverse(2);
        tempMatrix = tempMatrix.multiply(xMatrix.transpose().multiply(yMatrix));
        double[] fig = new double[]{tempMatrix.getValue(0, 0), tempMatrix.getValue(1, 0)};
        return fig;
    }

    private static class ComparatorByNum implements Comparator<Integer>{

        @Override
        public int compare(Integer o1, Integer o2) {
            // The difference is taken in int before widening. Channel values 0 to 255 cannot
            // overflow, and the order is ascending.
            long temp = o1 - o2;
            if(temp > 0) {
                return 1;
            } else if(temp < 0){
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * 根据key对map进行排序，默认升序
     * @param map 待排序map
     * @return 排序后的map
     */
    public static Map<Integer, Long> sortMapByKey(Map<Integer, Long> map) {

        // Returns null for null or empty input; otherwise returns a copy ordered by ascending key.
        if (map == null || map.isEmpty()) {
            return null;
        }

        Map<Integer, Long> sortMap = new TreeMap<Integer, Long>(new Comparator<Integer>() {
            @Override
            public int compare(Integer key1, Integer key2) {
                return key1.compareTo(key2);
            }
        });

        sortMap.putAll(map);

        return sortMap;
    }

    public static Map<Integer, Long> sortMapByValue(Map<Integer, Long> map) {

        if (map == null || map.isEmpty()) {
            return null;
        }

        // LinkedHashMap keeps the sorted insertion order. Collections.sort is stable, so equal
        // counts keep the input order, which is ascending key for the TreeMaps built in
        // getHistogram.
        Map<Integer, Long> sortedMap = new LinkedHashMap<>();

        // Convert the map's entry collection to a list
        List<Map.Entry<Integer, Long>> list = new ArrayList<>(map.entrySet());

        // Sort the list by value, descending
        Collections.sort(list, new Comparator<Map.Entry<Integer, Long>>() {
            @Override
            public int compare(Map.Entry<Integer, Long> entry1, Map.Entry<Integer, Long> entry2) {
                return entry2.getValue().compareTo(entry1.getValue());
            }
        });

        // Convert it back to a map
        for (Map.Entry<Integer, Long> entry : list) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }
}
