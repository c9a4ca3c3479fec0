package com.zensatro.notesmobile.feature.pdf;

import java.util.List;

/**
 * This class contains all options available for PDF export
 */
public class PdfOptions {
	private final boolean includeBackground;
	private final boolean includeNumbers;
	private final String fileName;
	/**
	 * The lists are stored by reference, not copied.
	 */
	private final List pages;
	private final List selectedItems;

	/**
	 * Creates a new export options object
	 * 
	 * @param fileName
	 *            The name of the file that will be generated
	 * @param pages
	 *            List of the positions of the pages included in the PDF
	 * @param background
	 *            True if the background should be included
	 * @param pageNumbers
	 *            True if page numbers should be included
	 * @param selectedItems
	 *            List of items selected
	 */
	public PdfOptions(String fileName, List pages, boolean background,
			boolean pageNumbers, List selectedItems) {
		this.fileName = fileName;
		this.pages = pages;
		this.includeBackground = background;
		this.includeNumbers = pageNumbers;
		// May be null or empty; PdfCreator then renders whole pages.
		this.selectedItems = selectedItems;
	}

	/**
	 * @return True if background is included, false otherwise
	 */
	public boolean isIncludeBackground() {
		return includeBackground;
	}

	/**
	 * @return True if page numbers are included, false otherwise
	 */
	public boolean isIncludeNumbers() {
		return includeNumbers;
	}

	/**
	 * @return The name that the generated file will receive
	 */
	public String getFileName() {
		return fileName;
	}
	
	public List getSelectedItems() {
		return selectedItems;
	}

}
