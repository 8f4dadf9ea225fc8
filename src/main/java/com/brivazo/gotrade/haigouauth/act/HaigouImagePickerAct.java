/*
 * Holds the intent extra key for a selected image path.
 */
package com.brivazo.gotrade.haigouauth.act;

@SuppressWarnings("UnusedDeclaration")
public class HaigouImagePickerAct {

    public static final String SELECTED_IMAGE_PATH = "selected_image_path";

}
