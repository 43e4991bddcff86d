/*
 * Draws a TextView's text itself, line by line from its Layout, stretching each line that does not
 * end in a newline to the full view width. For each such line, drawJustifiedLine spreads the
 * leftover width evenly between characters. A leading two-space indent is kept fixed at the start.
 * Other lines are drawn as they are, and the baseline moves down by one line height per line.
 */
package br.com.cyvivio.componentes;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView {
	/**
	 * Set in onDraw and read by drawJustifiedLine, so that method only works during a draw pass.
	 */
	private int viewWidth;
	private int baselineY;

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void drawJustifiedLine(Canvas canvas, int startIndex, String line, float lineWidth) {
		float x = 0.0F;
		float preOffset = 0.0F;
		
		String parsedLine = line;
		
		if (hasIndent(startIndex, parsedLine)) {
			canvas.drawText("  ", x, baselineY, getPaint());
			preOffset = StaticLayout.getDesiredWidth("  ", getPaint());
			parsedLine = parsedLine.substring(2);
		}
		
		// Extra gap added after every character. For example, a 300 px view, a 280 px line and 11
		// characters give (300 - 280) / 10 = 2 px per gap.
		float spaceWidth = (viewWidth - lineWidth) / (parsedLine.length() - 1);
		
		for (int i = 0; i < parsedLine.length(); i++) {
			String character = String.valueOf(parsedLine.charAt(i));
			float charWidth = StaticLayout.getDesiredWidth(character, getPaint());
			canvas.drawText(character, x + preOffset, baselineY, getPaint());
			// x advances by each glyph's own width plus the gap, so the last character ends at the
			// view's width.
			x += charWidth + spaceWidth;
		}
	}

	private boolean hasIndent(int startIndex, String line) {
		// Needs more than three characters, so a bare "  " or "  a" is justified as normal text.
		return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
	}
	
	private boolean needsJustify(String line) {
		// Lines ending in '\n' close a paragraph and stay ragged, and empty lines are skipped.
		return line.length() != 0 && line.charAt(line.length() - 1) != '\n';
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Get the paint, this is the paint of the TextView (Paint)
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		// Copies the view's current state onto the shared paint so colour and state match what
		// TextView would draw.
		paint.drawableState = getDrawableState();
		// Get the available width, this is the width of the TextView
		viewWidth = getMeasuredWidth();
		// The cast requires the text to be held as a plain String.
		String text = (String) getText();
		
		// Initialize y for drawing text
		baselineY = 0; // init value for the loop
		// The first baseline sits one text size below the top.
		baselineY = (int) (baselineY + getTextSize());
		// Draw each line of the layout
		Layout layout = getLayout();
		for (int i = 0; i < layout.getLineCount(); i++) {
			int lineStart = layout.getLineStart(i);
			int lineEnd = layout.getLineEnd(i);
			String line = text.substring(lineStart, lineEnd);
			
			// Measured from the full text and the line's offsets, so the width includes any
			// trailing space or newline in the line.
			float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
			
			if (needsJustify(line)) {
				drawJustifiedLine(canvas, lineStart, line, width);
			} else {
				canvas.drawText(line, 0, baselineY, paint);
			}
			
			baselineY += getLineHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
}
