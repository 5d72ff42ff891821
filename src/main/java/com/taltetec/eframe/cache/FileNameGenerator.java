/*
 * Maps an image URI string to a file name through one generate method.
 */
package com.taltetec.eframe.cache;

public interface FileNameGenerator {

    String generate(String imageUri);
}
