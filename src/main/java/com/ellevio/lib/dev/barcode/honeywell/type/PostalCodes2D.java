/*
 * Enumerates postal symbology selections: off, a single postal code, or a combination of several.
 * toString returns each one's readable label.
 */
package com.ellevio.lib.dev.barcode.honeywell.type;

public enum PostalCodes2D {

	/**
	 * Constants are grouped by content, not by number. Codes 0 to 30 each appear once but out of
	 * order, so a code cannot be found from its position among the values.
	 */
	Off( 0, "Off" ),
	AustralianPost( 1, "Australian Post" ),
	BritishPost( 7, "British Post" ),
	/**
	 * Canadian Post takes 30, the highest code, even though it is declared fourth.
	 */
	CanadianPost( 30, "Canadian Post" ),
	IntelligentMailBarCode( 10, "Intelligent Mail Bar Code" ),
	JapanesePost( 3, "Japanese Post" ),
	KIXPost( 4, "KIX Post" ),
	PlanetCode( 5, "Planet Code" ),
	Postal4i( 9, "Postal-4i" ),
	Postnet( 6, "Postnet" ),
	/**
	 * This label and several later ones use a typographic right single quote in B’, so matching on
	 * label text must use that character rather than an ASCII apostrophe.
	 */
	PostnetWithBFields( 11, "Postnet with B and B’ Fields" ),
	InfoMail( 2, "InfoMail" ),
	InfoMailAndBritishPost( 8, "InfoMail and British Post" ),
	/**
	 * The combinations from here to the end use codes 12 to 29, each exactly once. For example,
	 * Planet and Postnet is 12, and the four-way set with B fields is 29.
	 */
	IntelligentMailBarCodeAndPostnetWithBFields( 20, "Intelligent Mail Bar Code and Postnet with B and B’ Fields" ),
	PostnetAndPostal4i( 14, "Postnet and Postal-4i" ),
	PostnetAndIntelligentMailBarCode( 16, "Postnet and Intelligent Mail Bar Code" ),
	Postal4iAndIntelligentMailBarCode( 17, "Postal-4i and Intelligent Mail Bar Code" ),
	Postal4iAndPostnetWithBFields( 19, "Postal-4i and Postnet with B and B’ Fields" ),
	PlanetAndPostnet( 12, "Planet and Postnet" ),
	PlanetAndPostnetWithBFields( 18, "Planet and Postnet with B and B’ Fields" ),
	PlanetAndPostal4i( 13, "Planet and Postal-4i" ),
	PlanetAndIntelligentMailBarCode( 15, "Planet and Intelligent Mail Bar Code" ),
	PlanetPostnetAndPostal4i( 21, "Planet, Postnet, and Postal-4i" ),
	PlanetPostnetAndIntelligentMailBarCode( 22, "Planet, Postnet, and Intelligent Mail Bar Code" ),
	PlanetPostal4iAndIntelligentMailBarCode( 23, "Planet, Postal-4i, and Intelligent Mail Bar Code" ),
	PostnetPostal4iAndIntelligentMailBarCode( 24, "Postnet, Postal-4i, and Intelligent Mail Bar Code" ),
	PlanetPostal4iAndPostnetWithBFields( 25, "Planet, Postal-4i, and Postnet with B and B’ Fields" ),
	PlanetIntelligentMailBarCodeAndPostnetWithBFields( 26, "Planet, Intelligent Mail Bar Code, and Postnet with B and B’ Fields" ),
	Postal4iIntelligentMailBarCodeAndPostnetWithBFields( 27, "Postal-4i, Intelligent Mail Bar Code, and Postnet with B and B’ Fields" ),
	PlanetPostal4iIntelligentMailBarCodeAndPostnet( 28, "Planet, Postal-4i, Intelligent Mail Bar Code, and Postnet" ),
	PlanetPostal4iIntelligentMailBarCodeAndPostnetWithBFields( 29, "Planet, Postal-4i, Intelligent Mail Bar Code, and Postnet with B and B’ Fields" );

	private String label;
	
	PostalCodes2D( int code, String label ) {
		this.label = label;
	}
	
	public String toString() {
		return this.label;
	}
	
}
