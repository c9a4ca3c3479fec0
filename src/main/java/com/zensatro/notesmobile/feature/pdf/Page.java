package com.zensatro.notesmobile.feature.pdf;

import java.util.Locale;

/**
 * One page of a Document: its size in points and its content stream of PDF operators, in PDF
 * user space (origin at the bottom left, y upwards).
 */
public class Page {

	private float width = 595;
	private float height = 842;
	final StringBuilder content = new StringBuilder();
	private Font font;
	private float fontSize;
	private float currentX;
	private float currentY;

	Page() {
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	private void op(String operator, float... operands) {
		for (float operand : operands) {
			content.append(String.format(Locale.US, "%.3f ", operand));
		}
		content.append(operator).append('\n');
	}

	public void beginText() {
		op("BT");
	}

	public void endText() {
		op("ET");
	}

	public void textOut(float x, float y, String text) {
		op("Tm", 1, 0, 0, 1, x, y);
		content.append(font.encode(text)).append(" Tj\n");
	}

	/**
	 * Selects the font for the following text; the index is the font's place in the app's font
	 * list (-1 for a built-in font) and only names the font inside the page.
	 */
	public void setFontAndSize(Font font, int fontIndex, float size, Document document) {
		this.font = font;
		this.fontSize = size;
		content.append('/').append(document.register(font)).append(' ');
		op("Tf", size);
	}

	public float getTextWidth(String text) {
		return font.getWidth(text) * fontSize / 1000f;
	}

	public void setRGBFill(float r, float g, float b) {
		op("rg", r, g, b);
	}

	public void setRGBStroke(float r, float g, float b) {
		op("RG", r, g, b);
	}

	public void setLineWidth(float lineWidth) {
		op("w", lineWidth);
	}

	public void moveTo(float x, float y) {
		op("m", x, y);
		currentX = x;
		currentY = y;
	}

	public void lineTo(float x, float y) {
		op("l", x, y);
		currentX = x;
		currentY = y;
	}

	/** A quadratic curve from the current point, written as the equal cubic one. */
	public void quadTo(float x1, float y1, float x2, float y2) {
		op("c", currentX + 2f / 3f * (x1 - currentX), currentY + 2f / 3f * (y1 - currentY),
				x2 + 2f / 3f * (x1 - x2), y2 + 2f / 3f * (y1 - y2), x2, y2);
		currentX = x2;
		currentY = y2;
	}

	/** A closed circle made of four cubic arcs. */
	public void addCircle(float x, float y, float radius) {
		float k = 0.5523f * radius;
		moveTo(x + radius, y);
		op("c", x + radius, y + k, x + k, y + radius, x, y + radius);
		op("c", x - k, y + radius, x - radius, y + k, x - radius, y);
		op("c", x - radius, y - k, x - k, y - radius, x, y - radius);
		op("c", x + k, y - radius, x + radius, y - k, x + radius, y);
		op("h");
	}

	public void stroke() {
		op("S");
	}

	public void fill() {
		op("f");
	}

	/**
	 * Draws a JPEG file with its lower left corner at (x, y), its pixel size scaled by scaleX and
	 * scaleY and turned by angle degrees counterclockwise around that corner.
	 */
	public void addImage(float x, float y, float scaleX, float scaleY, float angle, String jpegPath, Document document) {
		Document.Image image = document.loadImage(jpegPath);
		if (image == null) {
			return;
		}
		double radians = Math.toRadians(angle);
		float cos = (float) Math.cos(radians);
		float sin = (float) Math.sin(radians);
		float w = image.width * scaleX;
		float h = image.height * scaleY;
		op("q");
		op("cm", w * cos, w * sin, -h * sin, h * cos, x, y);
		content.append('/').append(image.name).append(" Do\n");
		op("Q");
	}
}
