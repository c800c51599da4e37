package com.obtavio.imagepicker.widget.longimage;

/**
 * Factory that creates decoder instances.
 */
public interface DecoderFactory<T> {

    /**
     * Implementations may throw reflection exceptions, so every caller has to handle both.
     */
    T make() throws IllegalAccessException, InstantiationException;

}
