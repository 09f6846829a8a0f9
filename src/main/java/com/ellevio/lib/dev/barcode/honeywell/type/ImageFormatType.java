/*
 * Enumerates image output formats, including KIM, three TIFF forms, uncompressed binary or
 * grayscale, JPEG and bitmap, with toString supplying the label.
 */
package com.ellevio.lib.dev.barcode.honeywell.type;

public enum ImageFormatType {
	
	Kim( 0, "KIM" ),
	Tiff( 1, "TIFF binary" ),
	TiffG4( 2, "TIFF binary group 4, compressed" ),
	TiffGray( 3, "TIFF grayscale" ),
	UncompBinary( 4, "Uncompressed Binary" ),
	UncompGray( 5, "Uncompressed Grayscale" ),
	Jpeg( 6, "JPEG" ),
	Bmp( 8, "Bitmap" );
	
	private String label;
	
	ImageFormatType( int code, String label ) {
		this.label = label;
	}
	
	@Override
	public String toString() {
		return this.label;
	}

}
