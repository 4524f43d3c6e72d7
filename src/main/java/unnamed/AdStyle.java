/*
 * Three ad styles that carry no data or behaviour beyond their names.
 */
package unnamed;

/**
 * Enum defining ad styles
 */
public enum AdStyle {
	
	//  Ad styles
	normal(),
	secondStyle(),
	thirdstyle();
	
	/**
	 * Constructor
	 */
	AdStyle() {
	}
}
