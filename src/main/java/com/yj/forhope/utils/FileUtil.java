/*
 * Both public lists come from one folder scan that keeps regular files whose lower-cased name ends
 * with one of the given endings, so "A.JPG" counts as an image and a folder named "x.mp4" is
 * skipped. Results are absolute paths in the order Arrays.sort gives Files, which compare by path
 * name.
 */
package com.yj.forhope.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FileUtil {
    public static List<String> getImageNames(String folder) {
        return list(folder, ".jpg", ".jpeg", ".png", ".bmp", ".webp");
    }

    public static List<String> getVideos(String folder) {
        return list(folder, ".mp4", ".3gp", ".mkv", ".avi", ".mov", ".ts", ".flv");
    }

    // Full paths of the files in folder with one of the endings, by name; empty when it is missing.
    private static List<String> list(String folder, String... endings) {
        List<String> paths = new ArrayList<>();
        File[] files = new File(folder).listFiles();
        if (files == null) return paths;
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            for (String ending : endings) {
                if (file.isFile() && name.endsWith(ending)) {
                    paths.add(file.getAbsolutePath());
                    break;
                }
            }
        }
        return paths;
    }
}
