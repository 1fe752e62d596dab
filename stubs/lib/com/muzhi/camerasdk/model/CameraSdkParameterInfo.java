/*
 * Stand-in for the camera SDK's parameter holder (com.muzhi.camerasdk.model), written for this app.
 * Goes to PhotoPickActivity in the "extra_camerasdk_parameter" extra with the number of images
 * wanted, and comes back in the same extra with the paths of the picked image files.
 */
package com.muzhi.camerasdk.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CameraSdkParameterInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String EXTRA_PARAMETER = "extra_camerasdk_parameter";

	private int max_image = 1;
	public ArrayList<String> image_list = new ArrayList<String>();

	public int getMax_image() {
		return max_image;
	}

	public void setMax_image(int max_image) {
		this.max_image = max_image;
	}

	public ArrayList<String> getImage_list() {
		return image_list;
	}
}
