package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Bitmap font renderer that draws characters from a sprite sheet.
 * Each character is stored as a sub-image at a known offset in the font bitmap.
 * Supports color tinting with a recolor cache.
 */
final class ImageFont {
    /** Character-to-pixel-offset mapping array. */
    private final int[] charOffsets;
    /** Character widths array. */
    private final int[] charWidths;
    /** Character set string in render order. */
    private final String charset;
    /** Color of the current tinted image. */
    private int cachedColor;
    /** Cached recolored image. */
    private Bitmap cachedImage;
    /** Cache of color keys for recently rendered tints. */
    private int[] cacheKeys;
    /** Cache of recolored images for recently used tints. */
    private Bitmap[] cacheImages;
    /** Pixel buffer used for recoloring the font image. */
    private int[] cachedPixels;
    /** Width of the base font image in pixels. */
    private final int imageWidth;
    /** Height of the base font image in pixels. */
    private final int imageHeight;
    /** Distance from the top of the glyphs to the baseline in pixels. */
    protected int baseline;

    /**
     * Creates a new image font from a sprite sheet and character layout data.
     * @param fontImage   bitmap image containing all character glyphs
     * @param offsets     per-character pixel offset array
     * @param widths      per-character width array
     * @param charset     character set string specifying glyph order
     * @param baseline    baseline offset in pixels
     */
    ImageFont(Bitmap fontImage, int[] offsets, int[] widths, String charset, int baseline) {
        this.charOffsets = offsets;
        this.charWidths = widths;
        this.charset = charset;
        this.baseline = baseline;

        imageWidth = fontImage.image.getWidth();
        imageHeight = fontImage.image.getHeight();
        cachedPixels = new int[imageWidth * imageHeight];
        fontImage.getPixels(cachedPixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);

        final int redMask = 0x00FF0000;
        // Convert red channel to alpha for tinting
        for (int i = 0; i < cachedPixels.length; i++) {
            // Moves the red byte into alpha and clears RGB, so the base image is black with
            // coverage from red. Example: 0xFFC08040 gives 0xC0000000.
            cachedPixels[i] = (cachedPixels[i] & redMask) << 8;
        }

        // cachedColor is still 0 here, so this black image already serves drawing in color 0
        // without recoloring.
        cachedImage = Bitmap.fromRgb(cachedPixels, imageWidth, imageHeight, true);

        final DisplayManager display = DisplayManager.getCurrent();
        // While paused, no tint slots are made and the pixel buffer is dropped; drawString
        // rebuilds it from cachedImage when a tint is needed.
        if (!display.isPaused()) {
            cacheKeys = new int[2];
            cacheImages = new Bitmap[2];
            // Initialize color cache with default image
            for (int i = 0; i < cacheKeys.length; i++) {
                // Both slots start out holding color 0 and the base image.
                cacheKeys[i] = cachedColor;
                cacheImages[i] = cachedImage;
            }
        } else {
            cachedPixels = null;
        }
    }

    /**
     * Returns the pixel width of a string rendered with this font.
     * @param text the string to measure
     * @return pixel width, or 0 for null/empty strings
     */
    protected final int stringWidth(String text) {
        if (text == null || text.length() == 0) {
            return 0;
        }

        final int textLength = text.length();
        int widthSum = 0;

        for (int i = 0; i < textLength; i++) {
            char c = text.charAt(i);
            int charIndex = charset.indexOf(c);
            // Characters missing from charset add no width, and drawString skips them the same
            // way.
            widthSum += charIndex < 0 ? 0 : charWidths[charIndex];
        }
        return widthSum;
    }

    /**
     * Returns the height of this font in pixels.
     * @return font height
     */
    protected final int getHeight() {
        // The whole sheet height is the line height.
        return imageHeight;
    }

    /**
     * Draws a string using this image font at the specified position and anchor.
     * Supports horizontal center/right and vertical baseline/bottom anchors.
     * @param g      graphics context
     * @param text   string to render (may be encoded)
     * @param x      x position anchor
     * @param y      y position anchor
     * @param anchor anchor flags (combination of LEFT/HCENTER/RIGHT | TOP/BASELINE/BOTTOM)
     */
    protected final void drawString(Painter g, String text, int x, int y, int anchor) {
        int drawX = x;
        int drawY = y;
        if (text == null || text.length() == 0) {
            return;
        }

        // Decode encoded text if needed
        if (StringUtil.isEscaped(text)) {
            // Unescape before measuring so the anchor offsets match the glyphs that are drawn.
            text = StringUtil.unescape(text);
        }

        int textWidth = stringWidth(text);

        // Horizontal anchor adjustment
        if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            // HCENTER wins over RIGHT if both are set; odd widths lose half a pixel to integer
            // division.
            drawX = x - textWidth / 2;
        } else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
            drawX = x - textWidth;
        }

        // Vertical anchor adjustment
        if ((anchor & Graphics.BASELINE) == Graphics.BASELINE) {
            drawY = y - baseline;
        } else if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
            drawY = y - imageHeight;
        }

        final int length = text.length();
        int currentX = drawX;

        // Apply color tint if current color differs from cached
        int currentColor = g.getColor();
        if (currentColor != cachedColor) {
            boolean found = false;
            if (!DisplayManager.getCurrent().isPaused() && cacheKeys != null) {
                for (int i = 0; i < cacheKeys.length; i++) {
                    // Swap: the hit slot takes the outgoing color and image, and the hit becomes
                    // active, so no recoloring is needed.
                    if (cacheKeys[i] == currentColor) {
                        cacheKeys[i] = cachedColor;
                        Bitmap temp = cacheImages[i];
                        cachedColor = currentColor;
                        cacheImages[i] = cachedImage;
                        cachedImage = temp;
                        found = true;
                        break;
                    }
                }
                // Not cached: shift the cache and keep the current tint in front
                if (!found) {
                    // Evict the oldest slot and push the outgoing tint to the front; a new image
                    // is built below.
                    for (int i = cacheKeys.length - 1; i > 0; i--) {
                        cacheKeys[i] = cacheKeys[i - 1];
                        cacheImages[i] = cacheImages[i - 1];
                    }
                    cacheKeys[0] = cachedColor;
                    cacheImages[0] = cachedImage;
                }
            }
            // If no cached version, create a new tinted image
            if (!found) {
                cachedColor = currentColor & 0x00FFFFFF;
                // Any earlier tint works as the source, because recoloring keeps alpha and alpha
                // is all that matters.
                if (cachedPixels == null) {
                    Bitmap img = cachedImage;
                    int width = img.image.getWidth();
                    int height = img.image.getHeight();
                    int[] pixels = new int[width * height];
                    img.getPixels(pixels, 0, width, 0, 0, width, height);
                    cachedPixels = pixels;
                }
                // Replace RGB while keeping alpha channel
                for (int i = 0; i < cachedPixels.length; i++) {
                    // Example: color 0x336699 on pixel 0xC0000000 gives 0xC0336699.
                    cachedPixels[i] = cachedColor | (cachedPixels[i] & 0xFF000000);
                }
                cachedImage = Bitmap.fromRgb(
                        cachedPixels, imageWidth, imageHeight, true);
                if (DisplayManager.getCurrent().isPaused()) {
                    cachedPixels = null;
                }
            }
        }

        // Draw each character from the image font sheet
        int savedClipX = g.getClipX();
        int savedClipY = g.getClipY();
        int savedClipWidth = g.getClipWidth();
        int savedClipHeight = g.getClipHeight();
        // The whole string is skipped when its row lies outside the clip vertically.
        if (savedClipY > drawY + imageHeight
                || savedClipY + savedClipHeight < drawY) {
            return;
        }

        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            int charIdx = charset.indexOf(c);
            if (charIdx >= 0) {
                // clipRect only narrows, so each glyph is limited to its own cell inside the
                // caller's clip. The sheet is shifted left by the glyph's offset. Example: offset
                // 40 at currentX 10 draws the sheet at -30.
                g.clipRect(
                        currentX, drawY, charWidths[charIdx], imageHeight);
                if (g.getClipWidth() > 0
                        && g.getClipHeight() > 0) {
                    g.drawImage(
                            cachedImage, currentX - charOffsets[charIdx],
                            drawY, Graphics.TOP | Graphics.LEFT);
                }
                currentX += charWidths[charIdx];
                // Restore the caller's clip so the next glyph is not clipped by this one's cell.
                g.setClip(
                        savedClipX, savedClipY, savedClipWidth, savedClipHeight);
            }
        }
    }

    public final String toString() {
        return this.getClass().getName();
    }

    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        ImageFont other = (ImageFont) obj;
        // Arrays use Object.equals, so they match only when both fonts share the same instance.
        // The tint fields change on every drawString color change, so equality and hashCode can
        // change after drawing.
        if (this.cacheImages != other.cacheImages
                && (this.cacheImages == null
                        || !this.cacheImages.equals(other.cacheImages))) {
            return false;
        }
        if (this.charset != other.charset
                && (this.charset == null
                        || !this.charset.equals(other.charset))) {
            return false;
        }
        if (this.cachedImage != other.cachedImage) {
            if (this.cachedImage == null) {
                return false;
            }
            Bitmap thisImg = this.cachedImage;
            Bitmap otherImg = other.cachedImage;
            if (!thisImg.image.equals(otherImg.image)) {
                return false;
            }
        }
        if (this.charOffsets != other.charOffsets
                && (this.charOffsets == null
                        || !this.charOffsets.equals(other.charOffsets))) {
            return false;
        }
        if (this.charWidths != other.charWidths
                && (this.charWidths == null
                        || !this.charWidths.equals(other.charWidths))) {
            return false;
        }
        if (this.imageWidth != other.imageWidth) {
            return false;
        }
        if (this.baseline != other.baseline) {
            return false;
        }
        if (this.imageHeight != other.imageHeight) {
            return false;
        }
        if (this.cachedPixels != other.cachedPixels
                && (this.cachedPixels == null
                        || !this.cachedPixels.equals(other.cachedPixels))) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        final int seed = 5;
        final int multiplier = 53;
        int hash = seed;
        int cacheHash = (this.cacheImages != null
                ? this.cacheImages.hashCode() : 0);
        hash = multiplier * hash + cacheHash;
        hash = multiplier * hash
                + (this.charset != null ? this.charset.hashCode() : 0);
        hash = multiplier * hash
                + (this.cachedImage != null ? this.cachedImage.hashCode() : 0);
        hash = multiplier * hash
                + (this.charOffsets != null ? this.charOffsets.hashCode() : 0);
        hash = multiplier * hash
                + (this.charWidths != null ? this.charWidths.hashCode() : 0);
        hash = multiplier * hash + this.imageWidth;
        hash = multiplier * hash + baseline;
        hash = multiplier * hash + imageHeight;
        hash = multiplier * hash
                + (this.cachedPixels != null ? this.cachedPixels.hashCode() : 0);
        return hash;
    }
}
