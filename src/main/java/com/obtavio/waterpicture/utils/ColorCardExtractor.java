/*
 * Picks representative colors from an image of side-by-side color bars. For each column,
 * analyzeColorRegions averages the squared RGB distance between that column's two neighbours over
 * the middle half of the rows. findBoundaries turns peaks in that profile into column cuts, and
 * each span between two cuts becomes a Region whose most frequent red-green bin gives one color.
 * When there are fewer Regions than requested colors, the code counts exact pixel values on a
 * coarse grid over the whole image and returns the most frequent ones. The two string helpers only
 * format a color and share no state with the rest.
 */
package com.obtavio.waterpicture.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used to extract colors from a picture
 */
public class ColorCardExtractor {

    /**
     * Extract one dominant color from each colorbar in the image
     * @param bitmap The bitmap image
     * @param numberOfColors number of colors to get.
     * @return The list of dominant colors in the picture
     */
    public static List<Integer> extractMainColors(Bitmap bitmap, int numberOfColors) {
        List<Integer> colors = new ArrayList<>();

        // Split the image at detected color boundaries, compute the dominant color of each area;
        // fall back to the whole image when too few areas are found
        List<Region> regions = analyzeColorRegions(bitmap);
        // With more regions than requested, only the leftmost numberOfColors regions are used, in
        // left-to-right order. The fallback can return fewer colors than requested when few pixels
        // pass its brightness filter.
        if (regions.size() >= numberOfColors) {
            for (int i = 0; i < numberOfColors; i++) {
                colors.add(extractDominantColor(bitmap, regions.get(i)));
            }
        } else {
            colors = extractDominantColorsFromWholeImage(bitmap, numberOfColors);
        }

        return colors;
    }

    private static List<Region> analyzeColorRegions(Bitmap bitmap) {
        List<Region> regions = new ArrayList<>();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] columnDifferences = new int[width];

        // Calc variance of colors of different columns
        int yStep = Math.max(1, height / 20);
        // Columns 0 and width-1 have no neighbour on both sides, so they keep a difference of 0.
        // For a height of 400, yStep is 20 and rows 100 to 280 are sampled, giving 10 samples per
        // column.
        for (int x = 1; x < width - 1; x++) {
            int totalDiff = 0;
            int sampleCount = 0;

            for (int y = height / 4; y < height * 3 / 4; y += yStep) {
                int leftColor = bitmap.getPixel(x - 1, y);
                int rightColor = bitmap.getPixel(x + 1, y);
                totalDiff += colorDifference(leftColor, rightColor);
                sampleCount++;
            }

            // When height is below 2 no row is sampled, so the divisor is clamped to 1 and the
            // column scores 0.
            columnDifferences[x] = totalDiff / Math.max(1, sampleCount);
        }

        // Locate the boundaries with significant differences
        List<Integer> boundaries = findBoundaries(columnDifferences);

        // According to the boundaries divide the image
        for (int i = 0; i < boundaries.size() - 1; i++) {
            int left = boundaries.get(i);
            int right = boundaries.get(i + 1);
            // Each region spans horizontally from one cut to the next and vertically over the same
            // middle half used for the column scores.
            regions.add(new Region(left, height / 4, right, height * 3 / 4));
        }
        return regions;
    }

    /**
     * Returns the squared Euclidean RGB distance, from 0 to 3*255*255 = 195075. Alpha is ignored.
     */
    private static int colorDifference(int color1, int color2) {
        int rDiff = Color.red(color1) - Color.red(color2);
        int gDiff = Color.green(color1) - Color.green(color2);
        int bDiff = Color.blue(color1) - Color.blue(color2);
        return rDiff * rDiff + gDiff * gDiff + bDiff * bDiff;
    }

    private static List<Integer> findBoundaries(int[] differences) {
        List<Integer> boundaries = new ArrayList<>();
        // The first cut is always column 0 and the last is always the final index, so N detected
        // peaks yield N+1 regions.
        boundaries.add(0);

        // For a width of 600, minRegionWidth is 20 and the threshold below is 600*5 = 3000. Images
        // narrower than 10 columns skip the loop and keep a single region.
        int minRegionWidth = Math.max(5, differences.length / 30);
        for (int i = minRegionWidth; i < differences.length - minRegionWidth; i += 2) {
            int current = differences[i];

            boolean isPeak = true;
            // Only odd offsets up to minRegionWidth are compared, and a neighbour equal to current
            // also rejects the candidate.
            for (int j = 1; j <= minRegionWidth; j += 2) {
                if (differences[i - j] >= current || differences[i + j] >= current) {
                    isPeak = false;
                    break;
                }
            }

            if (isPeak && current > differences.length * 5) { // 阈值设定
                boundaries.add(i);
                // This skips ahead so the next cut lies at least minRegionWidth + 2 columns away.
                i += minRegionWidth;
            }
        }

        boundaries.add(differences.length - 1);
        return boundaries;
    }

    private static int extractDominantColor(Bitmap bitmap, Region region) {
        // The table is indexed by red and green only, 256 by 256.
        int[][] colorCount = new int[256][256];
        int maxR = 0, maxG = 0, maxB = 0, maxCount = 0;

        int width = region.right - region.left;
        int height = region.bottom - region.top;
        int sampleStep = 1;

        // The sample step is 3 only when both sides exceed 200 pixels, and 2 when both exceed 100.
        if (width > 200 && height > 200) {
            sampleStep = 3;  // 大图像，抽样
        } else if (width > 100 && height > 100) {
            sampleStep = 2;  // 中等图像，中等抽样
        }

        // A 10-pixel margin is skipped on every side. A region 20 or fewer pixels wide or tall
        // samples nothing and returns black, Color.rgb(0, 0, 0).
        for (int x = region.left + 10; x < region.right - 10; x += sampleStep) {
            for (int y = region.top + 10; y < region.bottom - 10; y += sampleStep) {
                int color = bitmap.getPixel(x, y);
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);

                int brightness = r + g + b;
                // Near-black pixels (sum of channels 50 or less) and near-white pixels (750 or
                // more) are not counted.
                if (brightness > 50 && brightness < 750) {
                    // Bins are keyed by red and green only and count their pixels; the blue of the
                    // pixel that takes the lead is kept.
                    colorCount[r][g]++;
                    int frequency = colorCount[r][g];
                    // The comparison is strict, so on a tie the bin that reached the count first
                    // stays in the lead.
                    if (frequency > maxCount) {
                        maxCount = frequency;
                        maxR = r;
                        maxG = g;
                        maxB = b;
                    }
                }
            }
        }

        return Color.rgb(maxR, maxG, maxB);
    }

    private static List<Integer> extractDominantColorsFromWholeImage(Bitmap bitmap, int numberOfColors) {
        Map<Integer, Integer> colorFrequency = new HashMap<>();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // For a 1000 by 1000 image, sqrt gives 1000, and 1000 / 50 = 20 pixels between samples.
        // The step is never below 5.
        int sampleStep = Math.max(5, (int)Math.sqrt(width * height) / 50);

        for (int y = 0; y < height; y += sampleStep) {
            for (int x = 0; x < width; x += sampleStep) {
                int color = bitmap.getPixel(x, y);
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);

                int brightness = r + g + b;
                if (brightness > 50 && brightness < 750) {
                    // The key is the full ARGB int, so pixels that differ only in alpha are
                    // counted separately.
                    colorFrequency.put(color, colorFrequency.getOrDefault(color, 0) + 1);
                }
            }
        }

        List<Map.Entry<Integer, Integer>> entries = new ArrayList<>(colorFrequency.entrySet());
        entries.sort(new Comparator<Map.Entry<Integer, Integer>>() {
            @Override
            public int compare(Map.Entry<Integer, Integer> e1, Map.Entry<Integer, Integer> e2) {
                // Sorts by count, descending. Equal counts keep the HashMap's iteration order.
                return e2.getValue().compareTo(e1.getValue());
            }
        });

        List<Integer> dominantColors = new ArrayList<>();
        // Returns fewer than numberOfColors when fewer distinct colors were counted.
        for (int i = 0; i < Math.min(numberOfColors, entries.size()); i++) {
            dominantColors.add(entries.get(i).getKey());
        }

        return dominantColors;
    }

    private static class Region {
        /**
         * Pixel coordinates; sampling treats right and bottom as exclusive.
         */
        int left, top, right, bottom;

        public Region(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    public static String colorToRGBString(int color) {
        return "R: " + Color.red(color) + ", G: " + Color.green(color) + ", B: " + Color.blue(color);
    }

    public static String colorToHexString(int color) {
        // Masking to the low 24 bits drops alpha, so 0xFF12AB34 becomes "#12AB34".
        return String.format("#%06X", (0xFFFFFF & color));
    }
}
