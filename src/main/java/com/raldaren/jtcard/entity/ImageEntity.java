/*
 * Serializable holder for one image path, with a public field and bean accessors.
 */
package com.raldaren.jtcard.entity;

import java.io.Serializable;

public class ImageEntity implements Serializable {
	public String imagePath;

	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
