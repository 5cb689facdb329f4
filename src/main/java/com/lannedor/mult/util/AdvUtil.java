/*
 * Builds an AdMob ad request tagged with a fixed set of English and Russian film-related keywords.
 */
package com.lannedor.mult.util;

import com.google.ads.AdRequest;

import java.util.Arrays;
import java.util.HashSet;

public class AdvUtil
{
    public static com.google.ads.AdRequest createAdmobRequest() {
        com.google.ads.AdRequest adRequest = new com.google.ads.AdRequest();
        // A new request and keyword set are created on every call, so callers never share one.
        adRequest.setKeywords(new HashSet<String>(Arrays.asList(
                "movie", "movies", "theater", "cinema", "hollywood",
                "кино", "кинотеатр", "фильм", "фильмы", "бесплатно", "кино онлайн", "мультфильмы"
        )));
        return adRequest;
    }
}
