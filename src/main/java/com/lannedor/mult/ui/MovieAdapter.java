/*
 * Turns a list row position into a Movie for callers.
 */
package com.lannedor.mult.ui;

import com.lannedor.mult.data.Movie;

public interface MovieAdapter {

    public Movie getMovie(int position) throws Exception;

}
